/*
 * Opens the managed-build settings property page for the project that the global project model
 * reports as active. If no project is active, it shows an information dialog and stops. Both entry
 * points, the JFace action's run() and the command handler's execute(), end in run(), so a menu,
 * toolbar or command invocation behaves the same way. After the dialog closes with OK, the project
 * is refreshed one level deep. A usage record is then sent from a background job, so building and
 * submitting it does not hold the UI thread.
 */
package org.almetia.studio.project.ui.action;

import java.util.Collections;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.core.sys.MACUtil;
import org.almetia.studio.local.core.api.impl.UseFunctionApiImpl;
import org.almetia.studio.local.core.enumerate.UseFunctionEnum;
import org.almetia.studio.local.core.pojo.UseFunction;
import org.almetia.studio.project.ui.Activator;
import org.almetia.studio.verycommon2.core.project.RTTGlobeProjModel;

public class OpenBuildConfigAction extends Action implements IHandler {

	public OpenBuildConfigAction() {

		// The action id and the command definition id are the same string, which ties this action
		// to the command that key bindings and the handler use.
		setId("org.rt-thread.studio.project.ui.action.openbuildconfig"); //$NON-NLS-1$
		setActionDefinitionId("org.rt-thread.studio.project.ui.action.openbuildconfig"); //$NON-NLS-1$

		setToolTipText(Messages.ProjectOpenBuildConfigAction_9);
		setText(Messages.ProjectOpenBuildConfigAction_10);
		setImageDescriptor(Activator.imageDescriptorFromPlugin("org.rt-thread.studio.project.ui", "icons/openbuildconfig.png")); //$NON-NLS-1$ //$NON-NLS-2$
		setHoverImageDescriptor(Activator.imageDescriptorFromPlugin("org.rt-thread.studio.project.ui", "icons/openbuildconfig.png")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void addHandlerListener(IHandlerListener handlerListener) {

	}

	@Override
	public void dispose() {

	}

	@Override
	public void run() {
		IProject currentActiveProj = RTTGlobeProjModel.getInstance().getActiveProj();
		if (currentActiveProj == null) {
			MessageDialog.openInformation(null, Messages.ProjectOpenBuildConfigAction_11,
					Messages.ProjectOpenBuildConfigAction_12);
			return;
		}

		// The page id selects the build settings page inside the project's property dialog; the
		// null page filter lists all property pages, and the empty data map passes no initial
		// data.
		PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(Display.getDefault().getActiveShell(),
				currentActiveProj, "org.eclipse.cdt.managedbuilder.ui.properties.Page_BuildSettings", null, //$NON-NLS-1$
				Collections.EMPTY_MAP);
		// On cancel nothing is refreshed and no usage is recorded.
		if (dialog.open() == Window.OK) {
			try {
				// 刷新当前工程
				currentActiveProj.refreshLocal(IResource.DEPTH_ONE, null);
			} catch (CoreException e) {
				e.printStackTrace();
			}
			statisticsFunctionUse(UseFunctionEnum.BUILD_CONFIGURATION.getType());
		}
	}

	/**
	 * 统计功能的使用
	 */
	private void statisticsFunctionUse(int type) {
		// The job runs off the UI thread; any exception from building or sending the record is
		// printed, and the job still reports OK, so a failed record never reaches the user.
		new Job("build config statistics...") { //$NON-NLS-1$

			@Override
			protected IStatus run(IProgressMonitor monitor) {

				try {
					UseFunction useFunction = new UseFunction();
					// The address is kept in a shared static field, so once it is set, later
					// recorded uses skip the lookup.
					if (RTTConstants.MAC_ADDRESS == null) {
						RTTConstants.MAC_ADDRESS = MACUtil.getWindowsMACAddress();
					}
					useFunction.setUserName(RTTConstants.MAC_ADDRESS);
					useFunction.setStudioOperationType(type);
					UseFunctionApiImpl useFunctionApiImpl = new UseFunctionApiImpl();
					useFunctionApiImpl.addUseFunctionData(useFunction);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return Status.OK_STATUS;
			}
		}.schedule();
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Command invocation reuses the action path; the null return is the handler's result
		// value.
		run();
		return null;
	}

	@Override
	public void removeHandlerListener(IHandlerListener handlerListener) {

	}
}
