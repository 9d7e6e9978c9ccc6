/*
 * Cleans and then fully rebuilds the active project in a background workspace job, after saving
 * open editors. With no active project an information dialog is shown instead. The job is marked
 * as a user job and shown on the taskbar icon. Build errors are only logged.
 */
package org.almetia.studio.project.ui.action;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.internal.ide.actions.BuildUtilities;
import org.eclipse.ui.progress.IProgressConstants2;
import org.almetia.studio.project.ui.Activator;
import org.almetia.studio.project.ui.util.MessageDialog;
import org.almetia.studio.verycommon2.core.project.RTTGlobeProjModel;

/**
 * 类描述： 执行rebuild的项目
 * 
 */
public class RebuildAction extends Action implements IHandler {

	public RebuildAction() {
		setId("org.rt-thread.studio.project.ui.action.rebuild"); //$NON-NLS-1$
		setActionDefinitionId("org.rt-thread.studio.project.ui.action.rebuild"); //$NON-NLS-1$
		setToolTipText(Messages.RebuildAction_2);
		setText(Messages.RebuildAction_2);
		setImageDescriptor(
				Activator.imageDescriptorFromPlugin("org.rt-thread.studio.project.ui", "icons/rebuild_exec.png")); //$NON-NLS-1$
		setHoverImageDescriptor(
				Activator.imageDescriptorFromPlugin("org.rt-thread.studio.project.ui", "icons/rebuild_exec.png")); //$NON-NLS-1$
	}

	@Override
	public void addHandlerListener(IHandlerListener handlerListener) {
	}

	@Override
	public void dispose() {
	}

	@Override
	public void run() {
		// Read once here; the job below builds this project even if another project becomes active
		// while it runs.
		IProject currentActiveProj = RTTGlobeProjModel.getInstance().getActiveProj();

		if (currentActiveProj == null) {
			MessageDialog.openInformation(null, Messages.RebuildAction_0, Messages.RebuildAction_1);
			return;
		}

		// 首先保存打开的编辑页面
		BuildUtilities.saveEditors(null);

		// 在后台Job中执行清理和编译
		Job job = new WorkspaceJob(Messages.RebuildAction_2) {
			// Both builds report to the job's monitor, and they run in sequence so the full build
			// starts from cleaned output.
			public IStatus runInWorkspace(final IProgressMonitor monitor) {
				IStatus status = null;
				try {
					// 首先做一次clear
					currentActiveProj.build(IncrementalProjectBuilder.CLEAN_BUILD, monitor);
					// 然后做一次rebuild
					currentActiveProj.build(IncrementalProjectBuilder.FULL_BUILD, monitor);
				} catch (CoreException e) {
					// A failure in either build is logged with its message; when the clean fails,
					// the full build is skipped because both builds share this try block.
					Activator.log("[RebuildAction](rebuild):" + e.getMessage());
				}

				if (status == null) {
					status = Status.OK_STATUS;
				}
				return status;
			}
		};
		// Shows the job's progress on the taskbar icon as well.
		job.setProperty(IProgressConstants2.SHOW_IN_TASKBAR_ICON_PROPERTY, Boolean.TRUE);
		// Marks the job as started by the user, so the workbench shows its progress to the user.
		job.setUser(true);
		job.schedule();
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Command-framework entry point; it returns null because no result is needed.
		run();
		return null;
	}

	@Override
	public void removeHandlerListener(IHandlerListener handlerListener) {
	}

}
