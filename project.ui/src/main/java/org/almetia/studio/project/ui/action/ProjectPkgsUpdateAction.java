/*
 * Runs the packages update for the active project and, when it succeeds, clean-builds and
 * refreshes the matching workspace project. The work is queued on the UI thread, where the project
 * config file under .settings decides what happens. If there is no such file, nothing is done; a
 * PlatformIO-based project only gets an information dialog; a project converted from MDK or IAR is
 * updated from its parent directory. A modal progress dialog then polls two flags held by the
 * queued runnable while a background Job runs the update script and sets them. The result dialog
 * appears only once the Job has marked itself done.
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
import org.eclipse.core.resources.IResource;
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
import org.eclipse.ui.PlatformUI;
import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.core.project.ProjCfgHanlder;
import org.almetia.studio.common.core.project.ProjectUtil;
import org.almetia.studio.common.dialog.RTTProgressMonitorDialog;
import org.almetia.studio.common.ui.exec.PkgManageExecHandler;
import org.almetia.studio.common.ui.exec.RunBatUtil;
import org.almetia.studio.project.ui.Activator;
import org.almetia.studio.verycommon2.core.project.RTTGlobeProjModel;

/**
 * 项目的更新功能
 */
public class ProjectPkgsUpdateAction extends Action implements IHandler {

	public ProjectPkgsUpdateAction() {
		setId("org.rt-thread.studio.project.ui.action.pkgupdate"); //$NON-NLS-1$
		setActionDefinitionId("org.rt-thread.studio.project.ui.action.pkgupdate"); //$NON-NLS-1$
		setToolTipText(Messages.ProjectPkgsUpdateAction_0);
		setText(Messages.ProjectPkgsUpdateAction_1);
		setImageDescriptor(Activator.imageDescriptorFromPlugin("org.rt-thread.studio.project.ui", "icons/pkgupdate.png")); //$NON-NLS-1$
		setHoverImageDescriptor(
				Activator.imageDescriptorFromPlugin("org.rt-thread.studio.project.ui", "icons/pkgupdate.png")); //$NON-NLS-1$
	}

	@Override
	public void run() {
		// Display.getCurrent() returns a display only on the UI thread, so run() has to be called
		// there; the actual work is deferred to a later pass of the event loop.
		Display.getCurrent().asyncExec(new Runnable() {

			// Shared between the polling runnable and the update Job: the Job writes them, and the
			// poller and the result dialog read them. Both are reset at the start of each update.
			private boolean isPkgsUpdateSuccess = true;
			private boolean isPkgsUpdateDone = false;

			@Override
			public void run() {
				try {
					String cfgFilePath = RTTGlobeProjModel.getInstance().getActiveProj().getLocation().toOSString()
							+ "/.settings/" + RTTConstants.RTTSTUDIO_PROJ_CFG;
					File cfgFile = new File(cfgFilePath);
					// Without the studio config file the project is not handled by this action,
					// and it ends without any message.
					if (!cfgFile.exists()) {
						return;
					}

					if (ProjCfgHanlder.getInstance().isProjectBasePlatformIO(cfgFile.getPath())) {
						MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
								Messages.ProjectPkgsUpdateAction_10, Messages.ProjectPkgsUpdateAction_11);
						return;
					}

					String peojectFrom = ProjCfgHanlder.getInstance().getProjectConvertFrom(cfgFilePath);

					String projectPath = null;
					// For MDK or IAR conversions the update runs one level up, e.g. a project at
					// /a/b/proj is updated from /a/b.
					if (peojectFrom.equals("MDK") || peojectFrom.equals("IAR")) { //$NON-NLS-1$ //$NON-NLS-2$
						projectPath = RTTGlobeProjModel.getInstance().getActiveProj().getLocation().removeLastSegments(1)
								.toOSString();// 使用项目的上层目录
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

			// Shows an information dialog on success and a warning on failure; it is called only
			// after the Job has set the done flag.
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
				// Reset so that the outcome of an earlier run neither ends the new poll loop at
				// once nor selects the wrong result dialog.
				isPkgsUpdateSuccess = true;
				isPkgsUpdateDone = false;

				try {
					RTTProgressMonitorDialog progressDialog = new RTTProgressMonitorDialog(
							Display.getDefault().getActiveShell(), Messages.ProjectPkgsUpdateAction_6, null, false,
							false);
					IRunnableWithProgress runnable = new IRunnableWithProgress() {
						@Override
						public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
							monitor.beginTask(Messages.ProjectPkgsUpdateAction_7, 1000);
							Job pkgsUpgradeJob = null;
							// Polls every 500 ms until the user cancels or the Job reports done;
							// the Integer.MAX_VALUE bound makes the wait effectively unbounded.
							for (int i = 0; i < Integer.MAX_VALUE; i++) {
								if (monitor.isCanceled()) {
									break;
								}

								if (isPkgsUpdateDone) {
									break;
								}

								// The Job is created and scheduled only on the first pass; later
								// passes just wait and advance the bar.
								if (i == 0) {
									pkgsUpgradeJob = new Job("pkgs --update...") { //$NON-NLS-1$
										@Override
										protected IStatus run(IProgressMonitor arg) {
											PkgManageExecHandler execHandler = null;
											try {
												execHandler = RunBatUtil.runPkgUpdateBat(projectPath, false, true);
												// Set only after the script call returns without
												// throwing; isPkgsUpdateSuccess keeps its reset
												// value of true in that case.
												isPkgsUpdateDone = true;
											} catch (Exception e) {
												// A failure also sets done, so the poller stops and
												// the warning dialog is shown.
												isPkgsUpdateSuccess = false;
												isPkgsUpdateDone = true;
												e.printStackTrace();
												if (execHandler != null) {
													Process process = execHandler.getProcess();
													if (process != null) {
														process.destroyForcibly();
													}
												}
												return Activator.createStatus(e.getMessage(), e);
											} finally {
												if (isPkgsUpdateSuccess) {// 更新成功后清理并刷新项目
													try {
														if (projectPath != null && !projectPath.isEmpty()) {
															// The workspace project is looked up by the last
															// segment of the update directory, so for MDK or IAR
															// conversions this is the parent folder's name.
															String projectName = new Path(projectPath).lastSegment();
															IProject selectProject = ProjectUtil
																	.getProjectByName(projectName);
															if (selectProject != null) {
																// The clean build reports to the progress dialog's
																// monitor captured from the enclosing runnable, not
																// to the Job's own monitor.
																selectProject.build(
																		IncrementalProjectBuilder.CLEAN_BUILD, monitor);

																selectProject.refreshLocal(IResource.DEPTH_INFINITE, null);
															}
														}
													} catch (CoreException e) {
														e.printStackTrace();
													}
												}
											}
											return Status.OK_STATUS;
										}
									};
									pkgsUpgradeJob.schedule();
								}

								Thread.sleep(500);
								// Each pass adds 10 of 1000 units, so the bar fills after 100
								// passes (about 50 s); restarting the task on every hundredth
								// pass, including pass 0, starts the bar over with the second
								// message.
								if (i % 100 == 0) {
									monitor.beginTask(Messages.ProjectPkgsUpdateAction_8, 1000);
								}
								monitor.worked(10);
							}

							// On cancel, the Job is cancelled and its thread interrupted so the
							// running script call can stop.
							if (monitor.isCanceled()) {// 停止pkgs升级的线程
								if (pkgsUpgradeJob != null) {
									pkgsUpgradeJob.cancel();
									pkgsUpgradeJob.getThread().interrupt();
								}
							}
							monitor.done();
						}
					};
					progressDialog.run(true, true, runnable);
					// If the user cancels before the Job finishes, done is still false and no
					// result dialog is shown.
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
		// Command-framework entry point; it follows the same path as the JFace action and returns
		// null.
		run();
		return null;
	}

	@Override
	public void removeHandlerListener(IHandlerListener handlerListener) {
	}

}
