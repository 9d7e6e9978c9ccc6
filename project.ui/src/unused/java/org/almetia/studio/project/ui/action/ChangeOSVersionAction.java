/*
 * Changes the operating-system version of the active project from the UI thread, after a chain of
 * checks on the project's settings file that can end the run with a warning. It offers the
 * versions listed in the index file and confirms the choice. It also requires that the chosen
 * version is already downloaded, opening the SDK manager if not, and refuses a move to a lower
 * rank. The conversion runs as a background Job inside a modal progress dialog; the Job and the
 * progress loop share the flags isChangeSuccess and isCreateDone. On success the project gets a
 * clean build and the new version is written to the settings file. The version decorator cache is
 * then cleared, a usage record is sent and the workspace is refreshed.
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
import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.core.project.ProjCfgHanlder;
import org.almetia.studio.common.core.sys.MACUtil;
import org.almetia.studio.common.entity.Parameter;
import org.almetia.studio.common.ui.dialog.RTTProgressMonitorDialog;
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

public class ChangeOSVersionAction extends Action implements IHandler  {

	/**
	 * Reset to true before each conversion. It is set false by cancelling the progress dialog, by
	 * an exception in the Job, or by an exception from the dialog run, and it decides whether the
	 * settings file is rewritten afterwards.
	 */
	private boolean isChangeSuccess = true;
	/**
	 * Set true by the Job when it ends, whether it succeeded or failed. The progress loop checks
	 * it every 250 ms and stops once it is set.
	 */
	private boolean isCreateDone = false;
	public ChangeOSVersionAction() {
		// The id and the action definition id are the same string, so a command bound to that id
		// reaches this action through execute.
		setId("org.rt-thread.studio.project.ui.action.changeOS");//$NON-NLS-1$
		setActionDefinitionId("org.rt-thread.studio.project.ui.action.changeOS");//$NON-NLS-1$
		setText(Messages.ChangeOSversionAction_text);
		setImageDescriptor(Activator.imageDescriptorFromPlugin("org.rt-thread.studio.project.ui",//$NON-NLS-1$
				"icons/changedevice.png"));//$NON-NLS-1$
		setHoverImageDescriptor(Activator.imageDescriptorFromPlugin("org.rt-thread.studio.project.ui",//$NON-NLS-1$
				"icons/changedevice.png"));//$NON-NLS-1$
	}

	/**
	 * Only queues the work on the display thread and returns at once, so execute returns before
	 * any dialog is shown.
	 */
	public void run() {
		Display.getDefault().asyncExec(new Runnable() {
			
			// These fields are assigned inside the Job and read after the progress dialog returns.
			// adapter and dvendor are set only for non-board projects and are written back only in
			// that case.
			private String oldOSVersion;
			private String oldRttPath;
			private String newRttPath = null;
			
			private String adapter;
			private String dvendor;
			private String cspPath;
			private String cfgFilePath;
			
			public void run() {
				boolean isContinue;
				try {
					// Uses the project's own MessageDialog utility; its result decides whether to
					// go on.
					isContinue = MessageDialog.openWarning(Display.getDefault().getActiveShell(), 
							Messages.ChangeDevice_tip,
							Messages.ChangeOperateWarnMsg);
					
					if(!isContinue) {
						return;
					}
					
				
					IProject project = RTTGlobeProjModel.getInstance().getActiveProj();
					
					// Every ProjCfgHanlder read and write below takes this path, which points into
					// the project's .settings folder.
					cfgFilePath = project.getLocation().toOSString() + "/.settings/" + RTTConstants.RTTSTUDIO_PROJ_CFG;
					boolean isBoardProject = ProjCfgHanlder.getInstance().isBoardProject(project);
					
					String projectType = ProjCfgHanlder.getInstance().getProjectType(cfgFilePath);
					if("bare-metal".equals(projectType) && isBoardProject) {
						org.eclipse.jface.dialogs.MessageDialog.openWarning(Display.getDefault().getActiveShell(), 
								Messages.ChangeDevice_tip,
								Messages.ChangeOSVersionAction_13);
						return;
					}
					
					String projectConvertFrom = ProjCfgHanlder.getInstance().getProjectConvertFrom(cfgFilePath);		
					String isProjBaseBSP =  ProjCfgHanlder.getInstance().getIsProjBaseBSP(cfgFilePath);
					String cfgVersion = ProjCfgHanlder.getInstance().getCfgVersion(cfgFilePath);
					// A v2.0 settings file is refused whatever isProjBaseBSP holds, "true" or
					// "false", each with its own message. Any other isProjBaseBSP value lets it
					// pass.
					if("true".equals(isProjBaseBSP) && "v2.0".equals(cfgVersion)) {
						org.eclipse.jface.dialogs.MessageDialog.openWarning(Display.getDefault().getActiveShell(),Messages.ChangeDevice_tip, Messages.ChangeOSVersionAction_11);
						return;
					}
					if("false".equals(isProjBaseBSP) && "v2.0".equals(cfgVersion)) {
						org.eclipse.jface.dialogs.MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.ChangeOSVersionAction_8, Messages.ChangeOSVersionAction_9);
						return;
					}
					
					if("MDK".equals(projectConvertFrom) || "IAR".equals(projectConvertFrom)) {
						org.eclipse.jface.dialogs.MessageDialog.openWarning(Display.getDefault().getActiveShell(),Messages.ChangeDevice_tip, Messages.ChangeOSVersionAction_12);
						return;
					}
				
					String projectName = project.getProject().getName();
					// An empty or "notUsed" version becomes "bare_metal", so convertOSToNum ranks
					// it 0 and any target counts as an upgrade.
					oldOSVersion = ProjCfgHanlder.getInstance().getRTTOsVersion();
					if("".equals(oldOSVersion) || "notUsed".equals(oldOSVersion)) {
						oldOSVersion = "bare_metal";
					}
					
					
					CspFileUtil.readCspCache(RTTConstants.CSP_CACHE_FILE_PATH);
				
					
					// Only the version strings are kept, in index-file order, to fill the
					// selection dialog.
					List<ResourcePkgPojo> readRttOsVerListAll = PkgUtils.readRttOsVerList(RTTConstants.INDEX_FILE_PATH);
					List<String> osVersionAll = new ArrayList<>();
					for (int i = 0; i < readRttOsVerListAll.size(); i++) {
						osVersionAll.add(readRttOsVerListAll.get(i).getVersion());
					}
					
					ChangeOSversionDialog dialog = new ChangeOSversionDialog(oldOSVersion, 
						Display.getDefault().getActiveShell(),osVersionAll.toArray(new String[0]));
				
					int result = dialog.open();
					// 0 is Window.OK; any other result, such as cancel, ends the run silently.
					if(result == 0) {
					
						boolean openConfirm = org.eclipse.jface.dialogs.MessageDialog.openConfirm(dialog.getShell(), Messages.ConfirmChangeTip, Messages.ConfirmChangeMsg);
						// Declining the confirmation reopens the selection dialog; a choice made
						// there is applied, and cancelling it ends this run.
						if(!openConfirm && dialog.open() != Window.OK) {
							return;
						}
						
						String newOSversion = (String) dialog.getFirstResult();
						Boolean isDownload = false;
						
						ChipPackageServerImpl chipPackageServerImpl= new ChipPackageServerImpl();
						// The match uses contains and does not break, so the last matching entry's
						// path wins. Choosing "v4.0", for example, also matches an entry "v4.0.2"
						// that comes later in the list.
						List<ResourcePkgPojo> rttOsVersionIsDownload = chipPackageServerImpl.getRttOsVersions(RTTConstants.SDK_SOURCE_CODE_DVENDOR_PATH, RTTConstants.INDEX_FILE_PATH);
						for (int j = 0; j < rttOsVersionIsDownload.size(); j++) {
							if(rttOsVersionIsDownload.get(j).getVersion().toString().contains(newOSversion)) {
								newRttPath = rttOsVersionIsDownload.get(j).getPath();
								isDownload = true;
							}
						}
					
						// A version that is not installed ends the run after opening the SDK
						// manager, and the user has to start the action again.
						if(!isDownload) {
							org.eclipse.jface.dialogs.MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.ChangeOSVersionAction_15, Messages.ChangeOSVersionAction_16);
							SDKManager.getInstance().run();
							return;
						}
						
						int convertOSNum = convertOSToNum(oldOSVersion);
						int convertOSToNum = convertOSToNum(newOSversion);
						// Downgrading the OS is not allowed
						if(convertOSNum > convertOSToNum) {
							org.eclipse.jface.dialogs.MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.ChangeOSVersionAction_20, Messages.ChangeOSVersionAction_21);
							return;
						}
						
					
							try {
								// Only projects carrying one of these natures are converted;
								// otherwise isChangeSuccess stays true and the config is
								// still rewritten below.
								if(project.hasNature("org.eclipse.cdt.core.rttnature") || project.hasNature("org.rt-thread.studio.rttnature")) {
								isChangeSuccess = true;
								isCreateDone = false;
								RTTProgressMonitorDialog progressDialog = new RTTProgressMonitorDialog(Display.getDefault().getActiveShell(),Messages.ChangeOSVersionAction_38 , null, false, false);
								IRunnableWithProgress runnable = new IRunnableWithProgress() {
									public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
										// The task is 1000 units and each 250 ms tick adds 10, so
										// the bar fills after 100 ticks (25 s). The beginTask call
										// every 100 ticks then starts it again from empty.
										monitor.beginTask(Messages.ChangeOSVersionAction_41, 1000); 
										// The loop ends only on cancel or when isCreateDone is
										// set; the Integer.MAX_VALUE bound is never expected to be
										// reached.
										for (int i = 0; i < Integer.MAX_VALUE; i++) {
											if (monitor.isCanceled()) {
												isChangeSuccess = false;
												break;
											}
											
											if(isCreateDone) {
												break;
											}
											// Start the background job once, then keep the progress moving until it finishes
											if (i == 0) {
												Job loadPageDataJob = new Job(Messages.ChangeOSVersionAction_40) {
													@Override
													protected IStatus run(IProgressMonitor monitor) {
														try {
															// A board project is updated with a single batch
															// call that takes only the new version and its
															// installed path.
															if(isBoardProject) {
																RunBatUtil.runUpdateBoardProjectOsVersionBat(newOSversion, newRttPath);
															}else {
																
																String deviceName = ProjCfgHanlder.getInstance().getChipName(cfgFilePath);
																String toolChain = ProjCfgHanlder.getInstance().getToolChain(cfgFilePath);				
																String projectType = ProjCfgHanlder.getInstance().getProjectType(cfgFilePath);		
																String oldProjectType = projectType;
																String subSeriesName = ProjCfgHanlder.getInstance().getSubSeriesName(cfgFilePath);				
																String cpuName = ProjCfgHanlder.getInstance().getCpuName(cfgFilePath);				
																String uartName = ProjCfgHanlder.getInstance().getUartName(cfgFilePath);				
																String txPinName =  ProjCfgHanlder.getInstance().getTxPinName(cfgFilePath);				
																String rxPinName =  ProjCfgHanlder.getInstance().getRxPinName(cfgFilePath);
																String outputProjectPath = ProjCfgHanlder.getInstance().getOutputProjectPath(cfgFilePath);
																String rttNanoPath = ProjCfgHanlder.getInstance().getRttNanoPath(cfgFilePath);
																String rttPath	 = ProjCfgHanlder.getInstance().getRttPath(cfgFilePath);
																
																adapter =  ProjCfgHanlder.getInstance().getAdapterName(cfgFilePath);
																dvendor = ProjCfgHanlder.getInstance().getDvendorName(cfgFilePath);
																String outputProjectName = outputProjectPath;
																Boolean isNano = false;
																String newProjectType = null;
																
																// A chosen version containing "nano" selects project
																// type "rtt_nano" and the nano path from the
																// settings file; any other version selects "rtt".
																if(newOSversion.contains("nano")) {
																	oldRttPath = ProjCfgHanlder.getInstance().getRttNanoPath(cfgFilePath);
																	newProjectType = "rtt_nano";
																	isNano = true;
																}else {
																	oldRttPath = ProjCfgHanlder.getInstance().getRttPath(cfgFilePath);																	
																	newProjectType = "rtt";
																}
										
																cspPath = ProjCfgHanlder.getInstance().getCspPath(cfgFilePath);			
																Parameter updateParameter = new Parameter();
																// The regex "\\\\" matches one backslash, so Windows
																// separators become forward slashes before the paths
																// are passed on.
																cspPath = cspPath.replaceAll("\\\\", "/");
																oldRttPath = oldRttPath.replaceAll("\\\\", "/");
																outputProjectPath = outputProjectPath.replaceAll("\\\\", "/");
																updateParameter.setCsp_path(cspPath);
																// Only the path for the chosen kind carries
																// newRttPath; the other path is set to an empty
																// string.
																if(newOSversion.contains("nano")) {
																	updateParameter.setRtt_nano_path(newRttPath);
																	updateParameter.setRtt_path("");
																}else {
																	updateParameter.setRtt_path(newRttPath);
																	updateParameter.setRtt_nano_path("");
																}
																updateParameter.setTool_chain(toolChain);
																updateParameter.setProject_type(newProjectType);
																updateParameter.setSub_series_name(subSeriesName);
																updateParameter.setChip_name(deviceName);
																// A cpu name of "None" means unset, so no cpu name
																// goes into the parameter object in that case.
																if(!"None".equals(cpuName)) {
																	updateParameter.setCpu_name(cpuName);
																}
																updateParameter.setUart_name(uartName);
																updateParameter.setTx_pin_name(txPinName);
																updateParameter.setRx_pin_name(rxPinName);
																updateParameter.setClock_source("hsi");
																updateParameter.setSource_freq("null");
																updateParameter.setTarget_freq("null");
																updateParameter.setProject_name(projectName);
																updateParameter.setOutput_project_path(outputProjectPath);
																
																// The rttPath and rttNanoPath arguments are the raw
																// values from the settings file, while
																// updateParameter carries the newly installed path.
																RunBatUtil.runCreateChangeOSversionBat(newOSversion,cfgFilePath,cspPath,rttPath,rttNanoPath,isNano,
																		subSeriesName,deviceName,cpuName,uartName,txPinName,rxPinName,projectName,oldProjectType,outputProjectName,
																		updateParameter);
																
																
																
															}
															isCreateDone = true;
														}catch(Exception e) {
															// Setting isCreateDone here too makes the progress
															// loop stop on failure instead of running until
															// cancel.
															isChangeSuccess = false;
															isCreateDone = true;
															e.printStackTrace();
														}
														// Returns OK even on failure; failure is reported
														// only through isChangeSuccess.
														return Status.OK_STATUS;
													}
												};
												loadPageDataJob.schedule();
					
											}
											// An interrupt during this sleep leaves run with
											// InterruptedException, which the outer catch turns
											// into a failure.
											Thread.sleep(250);
											if (i % 100 == 0) {
												monitor.beginTask(Messages.ChangeOSVersionAction_41, 1000);
											}
											monitor.worked(10);
										}
										monitor.done();
										// The clean build uses the dialog's monitor and runs only
										// after a successful Job. A build CoreException is only
										// printed, and the settings file is still rewritten.
										if (isChangeSuccess) {
											try {
												if (project != null) {
													project.build(IncrementalProjectBuilder.CLEAN_BUILD, monitor);
													
												}
												
											} catch (CoreException e) {
												e.printStackTrace();
											}
										}
										
									}
								};
								// Fork true runs the runnable outside the UI thread and cancelable
								// true enables the cancel button. The call blocks until the
								// runnable returns, so the checks below see the final flags.
								progressDialog.run(true, true, runnable);
							}
								
							}catch (InterruptedException e) {
								isChangeSuccess = false;
								e.printStackTrace();
							} catch (InvocationTargetException e) {
								isChangeSuccess = false;
								e.printStackTrace();
							} catch (CoreException e) {
								isChangeSuccess = false;
								e.printStackTrace();
							}
						
							// For non-board projects the adapter, version and vendor are written
							// first. The version write and the decorator cache clear below then
							// run for both project kinds, so they repeat for non-board projects.
							if(isChangeSuccess) {
								if(!isBoardProject) {
									ProjCfgHanlder.getInstance().setAdapterName(adapter, cfgFilePath);

									ProjCfgHanlder.getInstance().setRttVersion(newOSversion, cfgFilePath);

									ProjCfgHanlder.getInstance().setDvendorName(dvendor, cfgFilePath);
									RTTVersionDecorator.versionMap.clear();
								}		
								RTTVersionDecorator.versionMap.clear();
								ProjCfgHanlder.getInstance().setRttVersion(newOSversion, cfgFilePath);
								
								// The usage record is sent with the CHANGED_CHIP type and runs in
								// its own background Job.
								statisticsFunctionUse(UseFunctionEnum.CHANGED_CHIP.getType());						
								ProjectUIUtil.refreshInUIJob();
							}
												
					}
							
					
	
				} catch (IOException e) {
					// An IOException from reading the settings or index files only prints a stack
					// trace, and the project is left unchanged.
					e.printStackTrace();
				}
					
				
			}
		});
				
		
	}
	
	/**
	 * Sends one usage record from a background Job. The machine's MAC address is fetched once and
	 * cached in the shared RTTConstants field for later calls. Exceptions are printed and the Job
	 * always returns OK.
	 */
	private void statisticsFunctionUse(int type) {
        Job job = new Job("change chip statistics...") {
              @Override
              protected IStatus run(IProgressMonitor monitor) {
                  try {
              	UseFunction useFunction = new UseFunction();
					if (RTTConstants.MAC_ADDRESS == null) {
						RTTConstants.MAC_ADDRESS = MACUtil.getWindowsMACAddress();
					}
					useFunction.setUserName(RTTConstants.MAC_ADDRESS);
					useFunction.setStudioOperationType(type);
					UseFunctionApiImpl api = new UseFunctionApiImpl();
					api.addUseFunctionData(useFunction);
              	
                  }catch (Exception e) {
                      e.printStackTrace();
                  }
                  return Status.OK_STATUS;
              }
          };
          job.schedule();
      }
	
	/**
	 * Ranks a version string for the downgrade check: bare 0, nano 1, lts/latest/4.0.2 2. Checks
	 * run in this order, so a string containing both "nano" and "lts" ranks 1, and any other
	 * string ranks 2.
	 */
	private int convertOSToNum(String OSversion) {
		if (OSversion.contains("bare")) {
			return 0; 
		}
		if (OSversion.contains("nano")) {
			return 1; 
		}
		if (OSversion.contains("lts")) {
			return 2; 
		}
		if (OSversion.contains("latest")) {
			return 2; 
		}
		if (OSversion.contains("4.0.2")) {
			return 2; 
		}
		return 2;

	}

	/**
	 * No listeners are kept, so handler state changes are never announced.
	 */
	@Override
	public void addHandlerListener(IHandlerListener handlerListener) {
		
	}

	@Override
	public void dispose() {
		
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		run();
		return null;
	}

	@Override
	public void removeHandlerListener(IHandlerListener handlerListener) {

	}
	
	


}
