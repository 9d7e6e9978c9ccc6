/*
 * Lets the user move the active project to another OS version. The work is queued onto the UI
 * thread. It reads the project's settings file and stops for project kinds it does not handle. It
 * asks for a target version and refuses one that is not downloaded or ranks lower than the current
 * one. The rebuild runs in a background Job while a progress dialog polls the shared flags
 * isChangeSuccess and isCreateDone. On success it does a clean build, stores the new version in
 * the settings, clears the version decorator cache, records a usage statistic and refreshes the
 * UI.
 */
package org.almetia.studio.project.ui.action;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.core.project.ProjCfgHanlder;
import org.almetia.studio.common.entity.Parameter;
import org.almetia.studio.common.dialog.RTTProgressMonitorDialog;
import org.almetia.studio.common.ui.exec.RunBatUtil;
import org.almetia.studio.common.ui.project.ProjectUIUtil;
import org.almetia.studio.local.core.api.impl.UseFunctionApiImpl;
import org.almetia.studio.local.core.enumerate.UseFunctionEnum;
import org.almetia.studio.local.core.pojo.UseFunction;
import org.almetia.studio.project.ui.Activator;
import org.almetia.studio.project.ui.decorator.RTTVersionDecorator;
import org.almetia.studio.project.ui.dialog.ChangeOSversionDialog;
import org.almetia.studio.project.ui.server.ChipPackageServerImpl;
import org.almetia.studio.project.ui.util.CspFileUtil;
import org.almetia.studio.project.ui.util.MessageDialog;
import org.almetia.studio.sdk.manager.page.SDKManager;
import org.almetia.studio.verycommon2.core.pack.PkgUtils;
import org.almetia.studio.verycommon2.core.pack.ResourcePkgPojo;
import org.almetia.studio.verycommon2.core.project.RTTGlobeProjModel;

/**
 * Works both as a JFace Action and as a command handler: execute delegates to run, and the
 * listener and dispose methods do nothing.
 */
public class ChangeOSVersionAction extends Action implements IHandler {

	/**
	 * Outcome of the current change; the dialog flow resets it to true, and a cancel, a job
	 * exception or a dialog exception sets it false. It decides whether the clean build and the
	 * settings update happen.
	 */
	private boolean isChangeSuccess = true;
	/**
	 * Set true by the background job when it ends, whether it worked or failed; the polling loop
	 * in the progress runnable stops once it sees this.
	 */
	private boolean isCreateDone = false;

	public ChangeOSVersionAction() {
		// The id and the command definition id are the same string, so the action and the command
		// it handles share one identifier.
		setId("org.rt-thread.studio.project.ui.action.changeOS");//$NON-NLS-1$
		setActionDefinitionId("org.rt-thread.studio.project.ui.action.changeOS");//$NON-NLS-1$
		setText(Messages.ChangeOSversionAction_text);
		setImageDescriptor(Activator.imageDescriptorFromPlugin("org.rt-thread.studio.project.ui", "icons/changedevice.png"));//$NON-NLS-1$ //$NON-NLS-2$
		setHoverImageDescriptor(Activator.imageDescriptorFromPlugin("org.rt-thread.studio.project.ui", "icons/changedevice.png"));//$NON-NLS-1$ //$NON-NLS-2$
	}

	public void run() {
		// Dialogs are opened inside, so the whole flow is posted to the UI thread; run() itself
		// returns at once.
		Display.getDefault().asyncExec(new Runnable() {
			// These fields let values read inside the background job reach the settings update
			// that runs after the progress dialog. newRttPath stays null unless an installed
			// version matches the choice.
			private String newRttPath = null;
			private String oldRttPath;
			private String adapter;
			private String dvendor;
			private String cspPath;
			private String cfgFilePath;
			private String oldOSVersion;

			@Override
			public void run() {
				try {
					boolean isContinue = MessageDialog.openWarning(Display.getDefault().getActiveShell(),
							Messages.ChangeDevice_tip, Messages.ChangeOperateWarnMsg);
					if (!isContinue)
						return;
					IProject project = RTTGlobeProjModel.getInstance().getActiveProj();
					// The settings file is <project location>/.settings/<RTTSTUDIO_PROJ_CFG>;
					// every later read and write uses this path.
					cfgFilePath = project.getLocation().toOSString() + "/.settings/"//$NON-NLS-1$
							+ RTTConstants.RTTSTUDIO_PROJ_CFG;

					// PlatformIO-based projects get an information message and the action ends.
					if (ProjCfgHanlder.getInstance().isProjectBasePlatformIO(cfgFilePath)) {
						org.eclipse.jface.dialogs.MessageDialog.openInformation(
								PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
								Messages.ProjectPkgsUpdateAction_10, Messages.ProjectPkgsUpdateAction_11);
						return;
					}

					boolean isBoardProject = ProjCfgHanlder.getInstance().isBoardProject(project);
					boolean isMDKProject = ProjCfgHanlder.getInstance().isMDKProject(cfgFilePath);
					String projectType = ProjCfgHanlder.getInstance().getProjectType(cfgFilePath);

					// Bare-metal board projects and MDK projects cannot switch OS version.
					if (("bare-metal".equals(projectType) && isBoardProject) || isMDKProject) {
						org.eclipse.jface.dialogs.MessageDialog.openWarning(Display.getDefault().getActiveShell(),
								Messages.ChangeDevice_tip, Messages.ChangeOSVersionAction_13);
						return;
					}

					String projectConvertFrom = ProjCfgHanlder.getInstance().getProjectConvertFrom(cfgFilePath);
					String isProjBaseBSP = ProjCfgHanlder.getInstance().getIsProjBaseBSP(cfgFilePath);
					String cfgVersion = ProjCfgHanlder.getInstance().getCfgVersion(cfgFilePath);
					// Settings with version "v2.0" are refused whether isProjBaseBSP is "true" or
					// "false", each with its own message; any other value lets the flow continue.
					if ("true".equals(isProjBaseBSP) && "v2.0".equals(cfgVersion)) { //$NON-NLS-1$ //$NON-NLS-2$
						org.eclipse.jface.dialogs.MessageDialog.openWarning(Display.getDefault().getActiveShell(),
								Messages.ChangeDevice_tip, Messages.ChangeOSVersionAction_11);
						return;
					}

					if ("false".equals(isProjBaseBSP) && "v2.0".equals(cfgVersion)) { //$NON-NLS-1$ //$NON-NLS-2$
						org.eclipse.jface.dialogs.MessageDialog.openWarning(Display.getCurrent().getActiveShell(),
								Messages.ChangeOSVersionAction_8, Messages.ChangeOSVersionAction_9);
						return;
					}
					
					// Projects converted from MDK or IAR are refused.
					if("MDK".equals(projectConvertFrom) || "IAR".equals(projectConvertFrom)) { //$NON-NLS-1$ //$NON-NLS-2$
						org.eclipse.jface.dialogs.MessageDialog.openWarning(Display.getDefault().getActiveShell(),
								Messages.ChangeDevice_tip, Messages.ChangeOSVersionAction_12);
						return;
					}
					
					String projectName = project.getProject().getName();
					oldOSVersion = ProjCfgHanlder.getInstance().getRTTOsVersion();
					// An empty or "notUsed" version is treated as "bare_metal", which
					// convertOSToNum ranks 0, so the downgrade check below lets any target
					// through.
					if("".equals(oldOSVersion) || "notUsed".equals(oldOSVersion)){
						oldOSVersion = "bare_metal"; //$NON-NLS-1$
					}
					
					CspFileUtil.readCspCache(RTTConstants.CSP_CACHE_FILE_PATH);
					// The choices offered in the picker are the versions listed in the index file,
					// whether or not they are installed.
					List<ResourcePkgPojo> readRttOsVerListAll = PkgUtils.readRttOsVerList(RTTConstants.INDEX_FILE_PATH);
					List<String> osVersionAll = new ArrayList<String>();
					for (int i = 0; i < readRttOsVerListAll.size(); i++) {
						osVersionAll.add(readRttOsVerListAll.get(i).getVersion());
					}

					ChangeOSversionDialog dialog = new ChangeOSversionDialog(oldOSVersion,
							Display.getDefault().getActiveShell(), osVersionAll.toArray(new String[0]));
					int result = dialog.open();
					if (result != Window.OK)
						return;

					boolean openConfirm = org.eclipse.jface.dialogs.MessageDialog.openConfirm(dialog.getShell(),
							Messages.ConfirmChangeTip, Messages.ConfirmChangeMsg);
					// Declining the confirmation reopens the picker; a choice made there is applied,
					// and cancelling it ends the action.
					if (!openConfirm && dialog.open() != Window.OK) {
						return;
					}

					// The chosen entry is read as a String; it is checked against installed
					// versions next.
					String newOSversion = (String) dialog.getFirstResult();

					Boolean isDownload = false;
					ChipPackageServerImpl chipPackageServerImpl = new ChipPackageServerImpl();
					List<ResourcePkgPojo> rttOsVersionIsDownload = chipPackageServerImpl
							.getRttOsVersions(RTTConstants.SDK_SOURCE_CODE_DVENDOR_PATH, RTTConstants.INDEX_FILE_PATH);
					for (int i = 0; i < rttOsVersionIsDownload.size(); i++) {
						// Matching is by substring, and the loop does not stop, so when several
						// installed entries contain the chosen text, the last one supplies
						// newRttPath.
						if (rttOsVersionIsDownload.get(i).getVersion().toString().contains(newOSversion)) {
							newRttPath = rttOsVersionIsDownload.get(i).getPath();
							isDownload = true;
						}
					}

					// A version that is not installed opens the SDK manager after the warning, and
					// the action ends without changes.
					if (!isDownload) {
						org.eclipse.jface.dialogs.MessageDialog.openWarning(Display.getCurrent().getActiveShell(),
								Messages.ChangeOSVersionAction_15, Messages.ChangeOSVersionAction_16);
						SDKManager.getInstance().run();
						return;
					}

					// Versions are compared by rank. From "4.0.3" (rank 2) to "nano" (rank 1) is
					// refused because 2 > 1. From "4.0.3" to "lts" (both rank 2) is allowed.
					if (convertOSToNum(oldOSVersion) > convertOSToNum(newOSversion)) {
						org.eclipse.jface.dialogs.MessageDialog.openWarning(Display.getCurrent().getActiveShell(),
								Messages.ChangeOSVersionAction_20, Messages.ChangeOSVersionAction_21);
						return;
					}

					try {

						// Only projects with one of these two natures get the progress dialog and
						// the rebuild.
						if (project.hasNature("org.eclipse.cdt.core.rttnature") //$NON-NLS-1$
								|| project.hasNature("org.rt-thread.studio.rttnature")) { //$NON-NLS-1$
							// Both flags are reset before each run because this action object, and
							// so these fields, are reused between invocations.
							isChangeSuccess = true;
							isCreateDone = false;

							RTTProgressMonitorDialog dialog1 = new RTTProgressMonitorDialog(
									Display.getDefault().getActiveShell(), Messages.ChangeOSVersionAction_38, null, false, false);

							IRunnableWithProgress runnable = new IRunnableWithProgress() {

								@Override
								public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

									// The bar has 1000 units. Each pass sleeps 250 ms and adds 10,
									// so it fills after 100 passes (25 s). At that point beginTask
									// restarts it, so a long job makes the bar wrap rather than
									// stop.
									monitor.beginTask(Messages.ChangeOSVersionAction_41, 1000);
									for (int i = 0; i < Integer.MAX_VALUE; i++) {

										// Cancelling only stops the waiting and marks failure; the
										// scheduled job is not cancelled and may still finish its
										// work.
										if (monitor.isCanceled()) {
											isChangeSuccess = false;
											break;
										}
										
										if(isCreateDone) {
											break;
										}

										// The job is scheduled only on the first pass; later
										// passes just poll the flags.
										if (i == 0) {
											Job loadPageDataJob = new Job(Messages.ChangeOSVersionAction_40) {
												@Override
												protected IStatus run(IProgressMonitor monitor) {
													String projectType = null;
													Parameter updateParameter = null;
													try {
														// Board projects use a single script that takes only
														// the new version and its install path; other
														// projects first gather their device settings.
														if (isBoardProject) {
															RunBatUtil.runUpdateBoardProjectOsVersionBat(newOSversion, newRttPath);
														} else {

															String deviceName = ProjCfgHanlder.getInstance()
																	.getChipName(cfgFilePath);
															String toolChain = ProjCfgHanlder.getInstance()
																	.getToolChain(cfgFilePath);
															projectType = ProjCfgHanlder.getInstance()
																	.getProjectType(cfgFilePath);
															String oldProjectType = projectType;
															String subSeriesName = ProjCfgHanlder.getInstance()
																	.getSubSeriesName(cfgFilePath);
															String cpuName = ProjCfgHanlder.getInstance()
																	.getCpuName(cfgFilePath);
															String uartName = ProjCfgHanlder.getInstance()
																	.getUartName(cfgFilePath);
															String txPinName = ProjCfgHanlder.getInstance()
																	.getTxPinName(cfgFilePath);
															String rxPinName = ProjCfgHanlder.getInstance()
																	.getRxPinName(cfgFilePath);
															String outputProjectPath = ProjCfgHanlder.getInstance()
																	.getOutputProjectPath(cfgFilePath);

															String rttNanoPath = ProjCfgHanlder.getInstance()
																	.getRttNanoPath(cfgFilePath);
															String rttPath = ProjCfgHanlder.getInstance()
																	.getRttPath(cfgFilePath);
															adapter = ProjCfgHanlder.getInstance()
																	.getAdapterName(cfgFilePath);
															dvendor = ProjCfgHanlder.getInstance()
																	.getDvendorName(cfgFilePath);
															// Keeps the output path as stored, before the
															// backslash conversion below, for the script's
															// outputProjectName argument.
															String outputProjectName = outputProjectPath;

															Boolean isNano = false;
															// A target whose name contains "nano" switches the
															// project type to "rtt_nano"; any other target gives
															// "rtt".
															if (newOSversion.contains("nano")) { //$NON-NLS-1$
																oldRttPath = ProjCfgHanlder.getInstance()
																		.getRttNanoPath(cfgFilePath);
																projectType = "rtt_nano"; //$NON-NLS-1$
																isNano = true;
															} else {
																oldRttPath = ProjCfgHanlder.getInstance()
																		.getRttPath(cfgFilePath);
																projectType = "rtt"; //$NON-NLS-1$
																isNano = false;
															}

															cspPath = RTTConstants.INSTALL_PATH
																	+ ProjCfgHanlder.getInstance()
																			.getCspPath(cfgFilePath);
															updateParameter = new Parameter();
															// The regex "\\\\" matches one backslash, so Windows
															// separators become forward slashes.
															cspPath = cspPath.replaceAll("\\\\", "/"); //$NON-NLS-1$ //$NON-NLS-2$
															oldRttPath = oldRttPath.replaceAll("\\\\", "/"); //$NON-NLS-1$ //$NON-NLS-2$
															outputProjectPath = outputProjectPath.replaceAll("\\\\", "/");//$NON-NLS-1$ //$NON-NLS-2$

															updateParameter.setCsp_path(cspPath);
															// Only one of the two OS paths in the parameter gets
															// the new path; the other is set to an empty string.
															if (newOSversion.contains("nano")) { //$NON-NLS-1$
																updateParameter.setRtt_nano_path(newRttPath);
																updateParameter.setRtt_path(""); //$NON-NLS-1$
															} else {
																updateParameter.setRtt_path(newRttPath);
																updateParameter.setRtt_nano_path(""); //$NON-NLS-1$
															}
															updateParameter.setTool_chain(toolChain);
															updateParameter.setProject_type(projectType);
															updateParameter.setSub_series_name(subSeriesName);
															updateParameter.setChip_name(deviceName);
															// A stored cpu name of "None" leaves the parameter's
															// cpu name unset.
															if (!"None".equals(cpuName)) { //$NON-NLS-1$
																updateParameter.setCpu_name(cpuName);
															}
															updateParameter.setUart_name(uartName);
															updateParameter.setTx_pin_name(txPinName);
															updateParameter.setRx_pin_name(rxPinName);
															// Clock settings are fixed values here, not read
															// from the project.
															updateParameter.setClock_source("hsi"); //$NON-NLS-1$
															updateParameter.setSource_freq("null"); //$NON-NLS-1$
															updateParameter.setTarget_freq("null"); //$NON-NLS-1$
															updateParameter.setProject_name(projectName);
															updateParameter.setOutput_project_path(outputProjectPath);

															RunBatUtil.runCreateChangeOSversionBat(newOSversion, cfgFilePath,
																	cspPath, rttPath, rttNanoPath, isNano, subSeriesName,
																	deviceName, cpuName, uartName, txPinName, rxPinName,
																	projectName, oldProjectType, outputProjectName,
																	updateParameter);
														}
														// Signals the polling loop to stop; success is left
														// as it was.
														isCreateDone = true;
													} catch (Exception e) {
														isChangeSuccess = false;
														isCreateDone = true;
														e.printStackTrace();
													}
													return Status.OK_STATUS;
												}
											};
											loadPageDataJob.schedule();
										}

										Thread.sleep(250);
										if (i % 100 == 0) {
										
											monitor.beginTask(Messages.ChangeOSVersionAction_41, 1000);
										}

										monitor.worked(10);
									}
									monitor.done();

									// The clean build runs on the dialog's worker thread with the
									// same monitor, only after a change that was not cancelled and
									// did not fail.
									if (isChangeSuccess) {
										try {
											if (project != null)
												project.build(IncrementalProjectBuilder.CLEAN_BUILD, monitor);
										} catch (CoreException e) {
											e.printStackTrace();
										}
									}
								}

							};

							// With fork set to true the runnable runs off the UI thread. The call
							// returns after it ends, so the flags checked below hold its result.
							dialog1.run(true, true, runnable);
						}


					} catch (InterruptedException e) {
						isChangeSuccess = false;
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						isChangeSuccess = false;
						e.printStackTrace();
					} catch (CoreException e) {
						isChangeSuccess = false;
						e.printStackTrace();
					}				

					// Non-board projects also store the adapter and dvendor names read inside the
					// job. Both paths store the new version and clear the decorator's version map
					// so labels are computed again.
					if (isChangeSuccess) {
						
						if (!isBoardProject) {
							ProjCfgHanlder.getInstance().setAdapterName(adapter, cfgFilePath);
							ProjCfgHanlder.getInstance().setRttVersion(newOSversion, cfgFilePath);
							ProjCfgHanlder.getInstance().setDvendorName(dvendor, cfgFilePath); 
							RTTVersionDecorator.versionMap.clear();
						}
						
						RTTVersionDecorator.versionMap.clear();
						ProjCfgHanlder.getInstance().setRttVersion(newOSversion, cfgFilePath);
						// The usage record is sent with the CHANGED_CHIP type.
						statisticsFunctionUse(UseFunctionEnum.CHANGED_CHIP.getType());
						ProjectUIUtil.refreshInUIJob();
					}
				} catch (IOException e) {
					// An IOException from reading the settings ends the flow, with only a stack
					// trace printed.
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Sends a usage record with the given operation type from a background job; errors are printed
	 * and the job always returns OK_STATUS.
	 */
	private void statisticsFunctionUse(int type) {
		new Job("change osversion...") { //$NON-NLS-1$
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					UseFunction useFunction = new UseFunction();
					useFunction.setStudioOperationType(type);
					UseFunctionApiImpl api = new UseFunctionApiImpl();
					api.addUseFunctionData(useFunction);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return Status.OK_STATUS;
			}
		}.schedule();

	}

	/**
	 * The checks run in order and the first match wins. "bare_metal" gives 0, any name containing
	 * "nano" gives 1, and "lts", "latest" or a three-part number such as "4.1.0" gives 2. Any
	 * other string gives 0.
	 */
	private int convertOSToNum(String OSversion) {
		if (OSversion.contains("bare")) //$NON-NLS-1$
			return 0;
		if (OSversion.contains("nano")) //$NON-NLS-1$
			return 1;
		if (OSversion.contains("lts")) //$NON-NLS-1$
			return 2;
		if (OSversion.contains("latest")) //$NON-NLS-1$
			return 2;
		if (OSversion.matches("\\d+.\\d+.\\d+"))//$NON-NLS-1$
			return 2;
		return 0;
	}

	@Override
	public void addHandlerListener(IHandlerListener handlerListener) {
	}

	@Override
	public void dispose() {
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The command path runs the same flow as the action and returns no result.
		run();
		return null;
	}

	@Override
	public void removeHandlerListener(IHandlerListener handlerListener) {

	}

}
