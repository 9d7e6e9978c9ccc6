/*
 * Runs the package update command for the active project behind a modal progress dialog, then
 * shows whether it succeeded and, on success, starts a clean build. run() posts the work to the UI
 * thread and reads the project's studio config file to pick the folder the update runs in.
 * executePkgsUpdate then drives a polling loop inside the dialog; the loop schedules one
 * background job and waits for it. The job and the loop share two flags on the anonymous runnable,
 * one marking completion and the other failure, and these flags decide whether a result dialog
 * appears and which one.
 */
package org.almetia.studio.project.ui.action;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.core.project.ProjCfgHanlder;
import org.almetia.studio.common.core.project.ProjectUtil;
import org.almetia.studio.common.ui.dialog.RTTProgressMonitorDialog;
import org.almetia.studio.common.ui.exec.PkgManageExecHandler;
import org.almetia.studio.common.ui.exec.RunBatUtil;
import org.almetia.studio.project.ui.Activator;
import org.almetia.studio.verycommon2.core.project.RTTGlobeProjModel;

public class ProjectPkgsUpdateAction extends Action implements IHandler {

	public ProjectPkgsUpdateAction() {

		setId("org.rt-thread.studio.project.ui.action.pkgupdate"); //$NON-NLS-1$
		setActionDefinitionId("org.rt-thread.studio.project.ui.action.pkgupdate"); //$NON-NLS-1$

		setToolTipText(Messages.ProjectPkgsUpdateAction_0);
		setText(Messages.ProjectPkgsUpdateAction_1);
		setImageDescriptor(Activator.imageDescriptorFromPlugin("org.rt-thread.studio.project.ui", "icons/pkgupdate.png")); //$NON-NLS-1$ //$NON-NLS-2$
		setHoverImageDescriptor(Activator.imageDescriptorFromPlugin("org.rt-thread.studio.project.ui", "icons/pkgupdate.png")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void run() {
		// Display.getCurrent() returns null off the UI thread, so run() has to be called on it;
		// asyncExec then defers the work until the current event finishes.
		Display.getCurrent().asyncExec(new Runnable() {
			// Both flags are written by the background job and read by the polling loop and the UI
			// thread; executePkgsUpdate resets them before each update.
			private boolean isPkgsUpdateSuccess = true;
			private boolean isPkgsUpdateDone = false;

			@Override
			public void run() {
				try {
					// 若为MDK或IAR工程，则需以其所在BSP路径为pkgs --update的路径
					String cfgFilePath = RTTGlobeProjModel.getInstance().getActiveProj().getLocation().toOSString()
							+ "/.settings/" + RTTConstants.RTTSTUDIO_PROJ_CFG; //$NON-NLS-1$
					File cfgFile = new File(cfgFilePath);
					// Without the studio config file the project's origin cannot be read, so
					// nothing runs and no dialog is shown.
					if (!cfgFile.exists()) {
						return;
					}
					String peojectFrom = ProjCfgHanlder.getInstance().getProjectConvertFrom(cfgFilePath);
					String projectPath = null;
					// For these two converted project kinds the update runs one folder up; for
					// example, a project at /ws/bsp/proj runs in /ws/bsp.
					if (peojectFrom.equals("MDK") || peojectFrom.equals("IAR")) { //$NON-NLS-1$ //$NON-NLS-2$
						projectPath = RTTGlobeProjModel.getInstance().getActiveProj().getLocation()
								.removeLastSegments(1).toOSString();
					} else {
						projectPath = RTTGlobeProjModel.getInstance().getActiveProj().getLocation().toOSString();
					}

					executePkgsUpdate(projectPath);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// 弹出pkgs --update执行结果提示框
			private void showResultTipDialog(boolean isPkgsUpgradeSuccess) {
				if (isPkgsUpgradeSuccess) {
					MessageDialog.openInformation(Display.getDefault().getActiveShell(),
							Messages.ProjectPkgsUpdateAction_2, Messages.ProjectPkgsUpdateAction_3);
				} else {
					MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.ProjectPkgsUpdateAction_4,
							Messages.ProjectPkgsUpdateAction_5);
				}
			}

			private void executePkgsUpdate(String projectPath) throws IOException, InterruptedException {
				isPkgsUpdateSuccess = true;
				isPkgsUpdateDone = false;
				try {
					RTTProgressMonitorDialog progressDialog = new RTTProgressMonitorDialog(
							Display.getDefault().getActiveShell(), Messages.ProjectPkgsUpdateAction_6, null, false,
							false);
					IRunnableWithProgress runnable = new IRunnableWithProgress() {
						@Override
						public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
							// The loop reports 10 units every half second, so the 1000-unit bar
							// fills in about 50 seconds; the task is restarted every 100 ticks so
							// the bar starts over.
							monitor.beginTask(Messages.ProjectPkgsUpdateAction_7, 1000);

							Job pkgsUpgradeJob = null;
							// The loop ends only when the user cancels or the job sets the done
							// flag, each checked at the start of a tick, so the dialog closes up
							// to half a second after the job finishes.
							for (int i = 0; i < Integer.MAX_VALUE; i++) {
								if (monitor.isCanceled()) {
									break;
								}
								if (isPkgsUpdateDone) {
									break;
								}
								// The job is created and scheduled only on the first tick; later
								// ticks just sleep and advance the bar.
								if (i == 0) {
									pkgsUpgradeJob = new Job("pkgs --update...") { //$NON-NLS-1$
										@Override
										protected IStatus run(IProgressMonitor arg) {

											PkgManageExecHandler execHandler = null;
											try {
												execHandler = RunBatUtil.runPkgUpdateBat(projectPath, false);
												// Done is set only after runPkgUpdateBat returns, so
												// the loop waits for the whole command; the success
												// flag stays true on this path.
												isPkgsUpdateDone = true;

											} catch (Exception e) {
												// On failure the success flag is cleared before done
												// is set, so when the loop exits the result dialog
												// is a warning.
												isPkgsUpdateSuccess = false;
												isPkgsUpdateDone = true;
												e.printStackTrace();
												if (execHandler != null) {
													Process process = execHandler.getProcess();
													if (process != null) {
														process.destroyForcibly();
													}
												}
											} finally {
												/* 当RTT包管理执行成功后，立即对工程进行编译 */
												if (isPkgsUpdateSuccess) {
													try {
														// The project to build is looked up by the last
														// folder name of the update path, so /ws/proj gives
														// proj; if no project has that name, the build is
														// skipped.
														if (projectPath != null && !projectPath.isEmpty()) {
															String projectName = new Path(projectPath).lastSegment();
															IProject selectProject = ProjectUtil
																	.getProjectByName(projectName);
															if (selectProject != null) {
																// The clean build reports to the dialog's monitor,
																// not the job's own; done is already set by now, so
																// the dialog can close while the build continues in
																// the job.
																selectProject.build(IncrementalProjectBuilder.CLEAN_BUILD,
																		monitor);
															}
														}
													} catch (CoreException e) {
														e.printStackTrace();
													}
												}
											}
											// The job always reports OK; the outcome reaches the
											// user only through the shared flags.
											return Status.OK_STATUS;
										}
									};
									pkgsUpgradeJob.schedule();
								}

								Thread.sleep(500);
								if (i % 100 == 0) {
									monitor.beginTask(Messages.ProjectPkgsUpdateAction_8, 1000);
								}
								monitor.worked(10);
							}
							// Cancelling a running job is cooperative, so its worker thread is
							// interrupted as well as the job being cancelled.
							if (monitor.isCanceled() && pkgsUpgradeJob != null) {
								pkgsUpgradeJob.cancel();
								pkgsUpgradeJob.getThread().interrupt();
							}
							monitor.done();
						}
					};
					// With fork and cancelable both true, the runnable runs on a worker thread
					// while the dialog offers a cancel button; the call returns once the loop
					// ends.
					progressDialog.run(true, true, runnable);
					// If the user cancels before the job finishes, done is still false and no
					// result dialog appears.
					if (isPkgsUpdateDone) {
						showResultTipDialog(isPkgsUpdateSuccess);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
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
		// Command invocation reuses the action path, so it too must run on the UI thread.
		run();
		return null;
	}

	@Override
	public void removeHandlerListener(IHandlerListener handlerListener) {

	}
}
