/*
 * Replaces the chip of the active project. The action, or the command handler that calls it, first
 * reads the project's settings file and stops for PlatformIO, board, BSP-based, v2.0-config and
 * MDK/IAR-converted projects. It then asks the user to confirm and to pick a new series and
 * device, derives the new CPU, SVD file and chip package path from the cached package list, points
 * J-Link launch configurations at the new device, and fills a Parameter for an external
 * change-device script. The script runs in a background Job while a progress dialog polls two
 * shared flags; on success the project is clean-built, settings are written back, usage is
 * recorded and the workspace refreshed.
 */
package org.almetia.studio.project.ui.action;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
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
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.operation.IRunnableWithProgress;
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
import org.almetia.studio.project.ui.dialog.ChangeMCUDialog;
import org.almetia.studio.project.ui.server.ChipPackageServerImpl;
import org.almetia.studio.project.ui.util.CspFileUtil;
import org.almetia.studio.project.ui.util.ProjDebugCfgHandler;
import org.almetia.studio.project.ui.util.UpdateProjectUtil;
import org.almetia.studio.verycommon2.core.pack.ChipPackagePojo;
import org.almetia.studio.verycommon2.core.project.RTTGlobeProjModel;

/**
 * 更多...更换芯片
 *
 */
@SuppressWarnings("restriction")
public class ChangeDeviceAction extends Action implements IHandler {
	
	/**
	 * Outcome of the last change, read after the progress dialog returns; the Job, the forked
	 * progress runnable and the UI thread all write it.
	 */
	private boolean isChangeDeviceSuccess= true;
	/**
	 * Set by the script Job when it finishes, whether it succeeds or fails, so the polling loop
	 * can stop; reset before each run.
	 */
	private boolean isCreateDone = false;
	
	/**
	 * The same id serves as action id and command definition id, so the toolbar action and a bound
	 * command reach this class.
	 */
	public ChangeDeviceAction() {
		setId("org.rt-thread.studio.project.ui.action.changedevice");
		setActionDefinitionId("org.rt-thread.studio.project.ui.action.changedevice");
		setToolTipText(Messages.ChangeDeviceAction_tooltip);
		setText(Messages.ChangeDeviceAction_text);
		setImageDescriptor(Activator.imageDescriptorFromPlugin("org.rt-thread.studio.project.ui",
				"icons/changedevice.png")); //$NON-NLS-1$
		setHoverImageDescriptor(Activator.imageDescriptorFromPlugin("org.rt-thread.studio.project.ui",
				"icons/changedevice.png")); //$NON-NLS-1$
	}
	
	@Override
	public void run() {
		
		// Work is queued on the UI thread because it opens dialogs. Values the nested Job and
		// progress runnable read are kept as fields of this Runnable, since they are assigned well
		// after declaration and could not be captured as effectively final locals.
		Display.getDefault().asyncExec(new Runnable() {
			private String cspPath;
			private String rttRootPath;
			private String oldDeviceName;
			private String oldCspPath;
			private String oldSubSeriesName;
			private String adapter;
			private String osVeriosn;
			private String dvendor;
			private String cfgFilePath;
			private String svdName;
			@Override
			public void run() {
				
				//检查选择的项目是否存在于平台IO的基础上
				IProject projectTemp = RTTGlobeProjModel.getInstance().getActiveProj();
				// The path is built again later from the same location, so this value is replaced
				// before the script uses it.
				cfgFilePath = projectTemp.getLocation().toOSString()+"/.settings/"+RTTConstants.RTTSTUDIO_PROJ_CFG;
				boolean isPlatformIO = ProjCfgHanlder.getInstance().isProjectBasePlatformIO(cfgFilePath);
				// PlatformIO-based projects are refused before any confirmation is asked.
				if(isPlatformIO) {
					MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.ProjectPkgsUpdateAction_10, Messages.ProjectPkgsUpdateAction_11);
					return ;
				}
				
				//检查选择的项目是否存在于MDK的基础上
				boolean isBoardProject = ProjCfgHanlder.getInstance().isBoardProject(projectTemp);
				boolean isMDK = ProjCfgHanlder.getInstance().isMDKProject(cfgFilePath);
				if (isBoardProject || isMDK) {
					MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.ChangeDevice_tip, Messages.ChangeDeviceAction_35);
					return;
				}
				
				// The project's own dialog returns false when the user declines, which ends the
				// action with nothing changed.
				boolean isContinue = org.almetia.studio.project.ui.util.MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.ChangeDevice_tip, Messages.ChangeOperateWarnMsg);
				if (isContinue == false) {
					return;
				}
				projectTemp.getProject().getName();
				String ProjPathTemp = projectTemp.getLocation().toOSString();
				ProjPathTemp.toUpperCase().charAt(0);
				ProjPathTemp.substring(1);
				String cfgFilePathTemp =ProjPathTemp +"/.settings/"+RTTConstants.RTTSTUDIO_PROJ_CFG;
				String modeType = ProjCfgHanlder.getInstance().getProjectConvertFrom(cfgFilePathTemp);
				String isBoardProj =  ProjCfgHanlder.getInstance().getIsProjBaseBSP(cfgFilePathTemp);
            	// The setting is stored as text, so only the exact string "true" counts as
            	// BSP-based.
            	if("true".equals(isBoardProj)) {
            		MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.ChangeDevice_tip, Messages.ChangeDevice_text);
            		return ;
            	}
            	
            	//判断配置版本是否支持更换芯片
        		String cfgversion =  ProjCfgHanlder.getInstance().getCfgVersion(cfgFilePathTemp);
        		// Projects whose config version is "v2.0" are refused; other versions still stop
        		// if the project was converted from MDK or IAR.
        		if ("v2.0".equals(cfgversion)) {
        			MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.ChangeDeviceAction_4,
        					Messages.ChangeDeviceAction_5);
        			return;
        		}else {
        			if("MDK".equals(modeType)||"IAR".equals(modeType)) {
	            		MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.ChangeDevice_tip, Messages.ChangeDevice_Other);
	            		return ;
	            	}
	            	
        		}

				try {
					IProject project1 = RTTGlobeProjModel.getInstance().getActiveProj();
					String projectName1 = project1.getProject().getName();
					oldDeviceName = ProjCfgHanlder.getInstance().getChipName();
					oldCspPath = ProjCfgHanlder.getInstance().getCspPath();
					oldSubSeriesName = ProjCfgHanlder.getInstance().getSubSeriesName();
					// An empty chip name is treated the same as a missing one, so the J-Link
					// lookup below fills it.
					if("".equals(oldDeviceName)) {
						oldDeviceName = null;
					}
					// 配置文件中没有芯片名时，从 J-Link 启动配置中获取
					if(oldDeviceName==null) {
						// The first J-Link configuration whose device is neither empty nor the
						// "unknown" default supplies the old device; if none does, it stays null.
						List<ILaunchConfiguration> cfgList = ProjDebugCfgHandler.getInstance().getAllLaunchConfigurations(projectName1, "J-Link");
						for(ILaunchConfiguration cfg:cfgList) {
							String deviceName = cfg.getAttribute("ilg.gnumcueclipse.debug.gdbjtag.jlink.gdbServerDeviceName",
									"unknown");
							if(deviceName!=null&&!"".equals(deviceName)&&!"unknown".equals(deviceName)) {
								oldDeviceName=deviceName;
								break;
							}
						}
						
					}
				} catch (Exception e2) {
					// A failure here is only printed, so the change goes on with whatever old
					// values were read.
					e2.printStackTrace();
				}
				
				
				ArrayList<String> allSereiesNames = (ArrayList<String>) UpdateProjectUtil.getAllSereiesNames(ProjCfgHanlder.getInstance().getDvendorName(cfgFilePathTemp));
				ChangeMCUDialog changeMCUDialog = new ChangeMCUDialog(Display.getDefault().getActiveShell(),allSereiesNames);
				
				int result = changeMCUDialog.open();
				
				// On OK the user confirms again; declining reopens the chooser, whose choice is then
				// applied unless it is cancelled.
				if(result == Window.OK)
				{
					boolean openConfirm = MessageDialog.openConfirm(changeMCUDialog.getShell(), Messages.ConfirmChangeTip,
							Messages.ConfirmChangeMsg);
					if (!openConfirm && changeMCUDialog.open() != Window.OK) {
						return;
					}
				}
				String newSeriesName = null;
				String newDeviceName = null;
				
				// The chooser's message must split on "-" into exactly two parts: "SERIES-DEVICE"
				// gives series "SERIES" and device "DEVICE", while "A-B-C" gives three parts,
				// leaves both null and ends the action at the next check.
				if(changeMCUDialog.getMessage().split("-").length == 2) {
					newSeriesName = changeMCUDialog.getMessage().split("-")[0];
					newDeviceName = changeMCUDialog.getMessage().split("-")[1];
				}
				
				if (newDeviceName == null || StringUtils.isEmpty(newDeviceName)) {
					return;
				}
				
				IProject project = RTTGlobeProjModel.getInstance().getActiveProj();
				String projectName = project.getProject().getName();
				
				String tempProjPath = project.getLocation().toOSString().replace("\\\\", "/");
				tempProjPath.toUpperCase().charAt(0);
				tempProjPath.substring(1);
				cfgFilePath =tempProjPath +"/.settings/"+RTTConstants.RTTSTUDIO_PROJ_CFG;
				
				String toolChain = ProjCfgHanlder.getInstance().getToolChain(cfgFilePath);
				String projectType = ProjCfgHanlder.getInstance().getProjectType(cfgFilePath);
				String cpuName = ProjCfgHanlder.getInstance().getCpuName(cfgFilePath);
				String uartName = ProjCfgHanlder.getInstance().getUartName(cfgFilePath);
				String txPinName = ProjCfgHanlder.getInstance().getTxPinName(cfgFilePath);
				String rxPinName = ProjCfgHanlder.getInstance().getRxPinName(cfgFilePath);
				
				String outputProjectPath = ProjCfgHanlder.getInstance().getOutputProjectPath(cfgFilePath);
				adapter  = ProjCfgHanlder.getInstance().getAdapterName(cfgFilePath);
				osVeriosn =  ProjCfgHanlder.getInstance().getRTTOsVersion(cfgFilePath);
				dvendor =  ProjCfgHanlder.getInstance().getDvendorName(cfgFilePath);
				String outputProjectName = outputProjectPath;
				
				Boolean isNano;
				// Nano is chosen by substring, so any project type containing "nano" passes the
				// nano flag to the script.
				if(projectType.contains("nano")) isNano = true;
				else isNano = false;
				
				ChipPackageServerImpl chipPackageServerImpl = new ChipPackageServerImpl();
				List<ChipPackagePojo> chipPackagePojos = CspFileUtil.readCspCache(RTTConstants.CSP_CACHE_FILE_PATH);
				List<String> cpuNameFromMcuName = chipPackageServerImpl.getCpuNameFromMcuName(chipPackagePojos, newDeviceName);
				String newCpuName = null;
				// The first CPU name listed for the device is used; with none, the Parameter's CPU
				// name is not set below.
				if (cpuNameFromMcuName.size()>0) {
					newCpuName = cpuNameFromMcuName.get(0);
				}
				svdName = chipPackageServerImpl.getSvdNameFromMcuName(chipPackagePojos, newDeviceName);
				cspPath = RTTConstants.INSTALL_PATH;
				String pathName = chipPackageServerImpl.getPackPath(chipPackagePojos, newSeriesName);
				// Only the folder of the pack path is kept: "a\\b\\c" becomes "a\\b", which is
				// appended to the install path.
				pathName = pathName.substring(0, pathName.lastIndexOf("\\"));
				cspPath = cspPath + pathName;
				//统一换为 linux 斜杆
				oldCspPath = oldCspPath.replaceAll("\\\\", "/");
				cspPath = cspPath.replaceAll("\\\\", "/");
				
				rttRootPath = ProjCfgHanlder.getInstance().getRttPath(cfgFilePath);
				String projectTypeChoose;
				
				// Any type containing "rtt" is sent as "ALMETIA", everything else as "BAREBOARD";
				// a type containing both "rtt" and "nano" is "ALMETIA" with the nano path.
				if (projectType.contains("rtt")) {
					projectTypeChoose = "ALMETIA";
				}else projectTypeChoose = "BAREBOARD";
				
				
				String newSubSeriesName;
				
				Parameter updateParameter = new Parameter();
				rttRootPath=rttRootPath.replaceAll("\\\\", "/");
				outputProjectPath=outputProjectPath.replaceAll("\\\\", "/");
				updateParameter.setCsp_path(cspPath);
				// Exactly one of the two RT-Thread paths gets the root path and the other is set
				// to an empty string.
				if (projectType.contains("nano")) {
					updateParameter.setRtt_nano_path(rttRootPath);
					updateParameter.setRtt_path("");
				}else {
					updateParameter.setRtt_path(rttRootPath);
					updateParameter.setRtt_nano_path("");
				};
				
				
				
				updateParameter.setTool_chain(toolChain);
				updateParameter.setProject_type(projectType);
				newSubSeriesName = chipPackageServerImpl.getSubSeriesNameByChipName(chipPackagePojos,newDeviceName);
				updateParameter.setSub_series_name(newSubSeriesName);
				updateParameter.setChip_name(newDeviceName);
				if (newCpuName != null) {
					updateParameter.setCpu_name(newCpuName);
				}
				updateParameter.setUart_name(uartName);
				updateParameter.setTx_pin_name(txPinName);
				updateParameter.setRx_pin_name(rxPinName);
				// Clock settings are fixed: source "hsi" and the literal text "null" for both
				// frequencies.
				updateParameter.setClock_source("hsi");
				updateParameter.setSource_freq("null");
				updateParameter.setTarget_freq("null");
				updateParameter.setProject_name(projectName);
				updateParameter.setOutput_project_path(outputProjectPath);
				
				List<ILaunchConfiguration> cfgList = ProjDebugCfgHandler.getInstance().getAllLaunchConfigurations(projectName, "J-Link");
				
				for (ILaunchConfiguration cfg : cfgList) {
					ILaunchConfigurationWorkingCopy cpy;
					try {
						// The device name of each launch configuration is read into a local, so
						// the old device found above is the one given to the script.
						String cfgDeviceName = cfg.getAttribute("ilg.gnumcueclipse.debug.gdbjtag.jlink.gdbServerDeviceName", "unknown");
						// Configurations already on the new device are left untouched; the others
						// get the new device name and a matching SVD path.
						if (!newDeviceName.equals(cfgDeviceName)) {
							cpy = cfg.getWorkingCopy();
							cpy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.jlink.gdbServerDeviceName", newDeviceName);
							if(svdName != null && !"".equals(svdName)) {
								// The path keeps the install-path variable reference instead of an
								// absolute path.
								String svdFilePath = "${studio_install_path}"+File.separator+svdName;
								cpy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.svdPath", svdFilePath);
							}else {
								// Without an SVD name the old SVD path is cleared so it does not
								// describe the previous chip.
								cpy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.svdPath", "");
							}
							
							cpy.doSave();
						}
					} catch (CoreException e1) {
						// A configuration that fails to update is printed and skipped; the rest
						// are still processed.
						e1.printStackTrace();
					}
				}

				
				try {
					// Only projects with one of these natures run the script; otherwise the
					// success flag keeps its earlier value, which alone decides the steps at the
					// end.
					if(projectTemp.hasNature("org.eclipse.cdt.core.rttnature")||
							projectTemp.hasNature("org.rt-thread.studio.rttnature")) {
						
						// Both flags are reset because they are fields and still hold the previous
						// run's values.
						isChangeDeviceSuccess = true;
						isCreateDone = false;
						RTTProgressMonitorDialog progressDialog = new RTTProgressMonitorDialog(Display.getDefault().getActiveShell(), Messages.ChangeDeviceAction_0, null, false, false);
						IRunnableWithProgress runnable = new IRunnableWithProgress() {
							@Override
							public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
								monitor.beginTask(Messages.ChangeDeviceAction_32, 1000);
								
								// Polls every 250 ms until the user cancels or the Job sets
								// isCreateDone; a cancel before completion marks the change as
								// failed.
								for(int i=0;i<Integer.MAX_VALUE;i++) {
									if(monitor.isCanceled()||isCreateDone) {
										if(!isCreateDone) {
											isChangeDeviceSuccess=false;
										}
										break;
									}
									// The script Job is scheduled once, on the first pass, so the
									// dialog thread stays free to poll.
									if(i==0) {
										Job loadPageDataJob = new Job(Messages.ChangeDeviceAction_33) {
											
											
											@Override
											protected IStatus run(IProgressMonitor arg0) {
												try {
												    RunBatUtil.runCreateChangeDeviceBat(cfgFilePath, oldCspPath, rttRootPath, isNano, oldSubSeriesName,
												    		oldDeviceName, cpuName, uartName, txPinName, rxPinName, projectName,
																projectTypeChoose, outputProjectName, updateParameter);
													// Setting the done flag in both branches lets the
													// polling loop end even when the script throws.
													isCreateDone=true;
												} catch (Exception e) {
													isChangeDeviceSuccess=false;
													isCreateDone=true;
													e.printStackTrace();
												}
												// OK is returned either way; a failure is carried
												// only by isChangeDeviceSuccess.
												return Status.OK_STATUS;
											}
										};
										loadPageDataJob.schedule();
									}
									Thread.sleep(250);
									// Ten units per tick against 1000 fills the bar after 100
									// ticks, about 25 seconds, so the task is restarted every 100
									// ticks to refill it.
									if(i%100==0) {
										monitor.beginTask(Messages.ChangeDeviceAction_34, 1000);
									}
									monitor.worked(10);
								}
							
								monitor.done();
								// The clean build runs only after a successful script, still
								// inside the progress runnable and using its monitor.
								if(isChangeDeviceSuccess) {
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
						// The two true arguments fork the runnable off the UI thread and allow
						// cancelling; its exceptions arrive wrapped in InvocationTargetException.
						progressDialog.run(true, true, runnable);
					}
				} catch (InterruptedException e) {
					isChangeDeviceSuccess = false;
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					isChangeDeviceSuccess = false;
					e.printStackTrace();
				} catch (CoreException e) {
					isChangeDeviceSuccess = false;
					e.printStackTrace();
				}
				// Adapter, OS version and vendor were read from the settings before the script ran
				// and are written back to the same file afterwards.
				if(isChangeDeviceSuccess) {
					statisticsFunctionUse(UseFunctionEnum.CHANGED_CHIP.getType());
					ProjCfgHanlder.getInstance().setAdapterName(adapter, cfgFilePath);
					ProjCfgHanlder.getInstance().setRttVersion(osVeriosn, cfgFilePath);
					ProjCfgHanlder.getInstance().setDvendorName(dvendor, cfgFilePath);
					ProjectUIUtil.refreshInUIJob();
				}
			}

			
		});
	}
	

	
	/**
	 * Records one use of the given function type in a background Job; any failure is printed and
	 * ignored, and the Job always reports OK.
	 */
	private void statisticsFunctionUse(int type) {
        Job job = new Job("handle change chip...") {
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
        };
        job.schedule();
    }

	/**
	 * Handler listeners are not stored, so none are ever notified.
	 */
	@Override
	public void addHandlerListener(IHandlerListener handlerListener) {
		
	}

	@Override
	public void dispose() {
		
	}

	/**
	 * Runs the same flow as the action; it returns at once, before the queued UI work runs, and
	 * always yields null.
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		run();
		return null;
	}

	@Override
	public void removeHandlerListener(IHandlerListener handlerListener) {
		
	}
}
