/*
 * Syncs the active Studio project back into its MDK project by running the MDK project generator,
 * applying the compiler settings, and then refreshing the workspace project. The work is queued on
 * the UI thread. There it checks the project config to confirm the project is MDK-based, clears
 * the "Log Console" and finds the project file through MDKFileUtil. A busy-cursor runnable then
 * schedules a background Job on its first pass. It polls an AtomicBoolean that the Job sets when
 * it finishes.
 */
package org.almetia.studio.project.ui.action;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.TextConsole;
import org.eclipse.ui.progress.IProgressService;
import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.core.project.ProjCfgHanlder;
import org.almetia.studio.common.core.project.ProjectHandleUtil;
import org.almetia.studio.common.exec.ExecHandler;
import org.almetia.studio.common.ui.exec.RunBatUtil;
import org.almetia.studio.verycommon2.core.Activator;
import org.almetia.studio.verycommon2.core.project.RTTGlobeProjModel;
import org.almetia.studio.verycommon2.core.utils.MDKFileUtil;

/**
 * 将Studio项目同步到MDK项目
 */
public class StudioToMDKAction extends Action implements IHandler {
	public StudioToMDKAction() {
		setId("org.rt-thread.studio.project.ui.action.fromStudioToMDK"); //$NON-NLS-1$
		setActionDefinitionId("org.rt-thread.studio.project.ui.action.fromStudioToMDK"); //$NON-NLS-1$
		setText("From Studio To MDK");
	}

	@Override
	public void run() {

		// Display.getCurrent() returns a display only on the UI thread, which is also where the
		// dialogs below have to open.
		Display.getCurrent().asyncExec(new Runnable() {

			@Override
			public void run() {
				IProject currentActiveProj = RTTGlobeProjModel.getInstance().getActiveProj();
				String projectCfgIniFilePath = RTTConstants.getProjectCfgIniFilePath(currentActiveProj);
				boolean isMDKProj = ProjCfgHanlder.getInstance().isMDKProject(projectCfgIniFilePath);
				if (!isMDKProj) {// 判断是否为mdk项目
					MessageDialog.openInformation(Display.getDefault().getActiveShell(),
							Messages.MDKToStudioAction_3,
							Messages.MDKToStudioAction_4);
					return;
				}

				IConsole consoleByName = ProjectHandleUtil.getConsoleByName("Log Console");
				ConsolePlugin.getDefault().getConsoleManager().showConsoleView(consoleByName); // 显示console,并清空内容
				if (consoleByName instanceof TextConsole) {
					((TextConsole) consoleByName).clearConsole();
				}

				String projectPath = currentActiveProj.getLocation().toOSString();
				final String uvprojxPath = MDKFileUtil.getVprojxPath(projectPath);
				if (projectPath == null || uvprojxPath == null) {// 如果未找到，提示不是mdk的项目
					MessageDialog.openInformation(Display.getDefault().getActiveShell(), "Warning",
							"Current project is not a mdk project");
					Activator.log("[StudioToMDKAction] (run):  projectPath == null || uvprojxPath == null");
					return;
				}
				IWorkbench workbench = PlatformUI.getWorkbench();
				IProgressService progressService = workbench.getProgressService();

				ExecHandler handler = new ExecHandler();
				// Arguments are joined with single spaces, e.g. projectPath /w/p and project file
				// /w/p/a.uvprojx give "<exe> --sync -to-mdk --studio-prj-root /w/p
				// /w/p/a.uvprojx".
				String command = RTTConstants.MDK_PROJECT_GEN_EXE_PATH + " --sync -to-mdk --studio-prj-root " + projectPath + " " + uvprojxPath;

				// 工程文件准备，耗时比较大，使用Job进行
				final AtomicBoolean jobDone = new AtomicBoolean(false);
				// Polls every 100 ms; the Job is scheduled only on the first pass, and the loop
				// ends on cancel or once jobDone is set.
				IRunnableWithProgress runnable = monitor -> {
					monitor.beginTask(Messages.StudioToMDKAction_0, 1000);
					// 准备工作
					for (int i = 0; i < Integer.MAX_VALUE; i++) {
						if (monitor.isCanceled()) {
							break;
						}

						if (jobDone.get()) {// 生成mdk项目完成
							break;
						}

						if (i == 0) {
							Job loadPageDataJob = new Job(Messages.StudioToMDKAction_0) {
								@Override
								protected IStatus run(IProgressMonitor arg) {
									try {
										handler.execute(command);
										File jsonFile = new File(projectPath + "/.settings/mdkconfig.json");
										RunBatUtil.runMDKSetCompilerCfgBat(jsonFile.getPath(), uvprojxPath);
									} catch (Exception e) {
										e.printStackTrace();
										Activator.log("[StudioToMDKAction] (run): " + e.getMessage());
									}

									// Set outside the try block, so the poller stops after a
									// failure as well as after success.
									jobDone.set(true);
									return Status.OK_STATUS;
								}

							};
							loadPageDataJob.schedule();
						}

						Thread.sleep(100);
						// At 10 units per pass the 1000-unit bar fills after 100 passes (about 10
						// s), so the task is restarted on every hundredth pass, including pass 0.
						if (i % 100 == 0) {
							monitor.beginTask(Messages.StudioToMDKAction_0, 1000);
						}
						monitor.worked(10);
					}

				};

				try {
					// busyCursorWhile runs the runnable off the UI thread with a busy cursor and
					// opens a progress dialog if it takes long; it returns when the poll loop
					// ends.
					progressService.busyCursorWhile(runnable);
					// 刷新项目
					currentActiveProj.refreshLocal(IResource.DEPTH_INFINITE, null);
				} catch (Exception e) {
					// Errors from waiting or refreshing are printed and logged, and no dialog
					// reports them.
					e.printStackTrace();
					Activator.log("[StudioToMDKAction] (run) :" + e.getMessage());
				}
			}
		});
	}

	@Override
	public void addHandlerListener(IHandlerListener handlerListener) {
	}

	@Override
	public void dispose() {
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Command-framework entry point; it follows the same path as the JFace action and returns
		// null.
		run();
		return null;
	}

	@Override
	public void removeHandlerListener(IHandlerListener handlerListener) {
	}
}
