/*
 * Changes the chip of the active project from an Eclipse action or command handler. On the UI
 * thread it rejects board, BSP-based, "v2.0"-config and MDK/IAR-imported projects, reads the old
 * chip from the project cfg file or a J-Link launch configuration, and asks the user for a
 * "series-device" choice. It then builds a Parameter from the cfg file and the cached CSP data,
 * and retargets every J-Link debug configuration. Under a progress dialog it runs the change
 * script in a background Job and clean-builds on success. On success it records a usage statistic,
 * writes back three cfg entries and refreshes the UI.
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
import org.almetia.studio.project.ui.dialog.ChangeMCUDialog;
import org.almetia.studio.project.ui.server.ChipPackageServerImpl;
import org.almetia.studio.project.ui.util.CspFileUtil;
import org.almetia.studio.project.ui.util.ProjDebugCfgHandler;
import org.almetia.studio.project.ui.util.UpdateProjectUtil;
import org.almetia.studio.verycommon2.core.pack.ChipPackagePojo;
import org.almetia.studio.verycommon2.core.project.RTTGlobeProjModel;

/**
 * 更换芯片功能
 */
public class ChangeDeviceAction extends Action implements IHandler {

	/**
	 * Set false by a failed script run, by a cancelled wait, or by an exception from the progress
	 * dialog. It is read after the dialog returns to decide whether to record statistics and write
	 * back the cfg entries.
	 */
	private boolean isChangeDeviceSuccess = true ;
	/**
	 * Set true by the script Job whether or not it succeeds, so the progress loop stops polling.
	 * It is reset to false before each run so a previous run cannot end the wait early.
	 */
	private boolean isCreateDone = false;
	
	/**
	 * The same string is used as the action id and the command definition id, so the command
	 * binding resolves to this action. One icon serves as both the normal and the hover image.
	 */
	public ChangeDeviceAction() {
		super();
		setId("org.rt-thread.studio.project.ui.action.changedevice") ; //$NON-NLS-1$ 
		setActionDefinitionId("org.rt-thread.studio.project.ui.action.changedevice") ; //$NON-NLS-1$
		setToolTipText(Messages.ChangeDeviceAction_tooltip);
		setText(Messages.ChangeDeviceAction_text);
		setImageDescriptor(Activator.imageDescriptorFromPlugin("org.rt-thread.studio.project.ui" , "icons/changedevice.png")) ;//$NON-NLS-1$ //$NON-NLS-2$
		setHoverImageDescriptor(Activator.imageDescriptorFromPlugin("org.rt-thread.studio.project.ui" , "icons/changedevice.png")) ;//$NON-NLS-1$ //$NON-NLS-2$
	}
	
	@Override
	public void run() {
		
		// Posted to the display thread because every step opens dialogs or reads the active shell.
		// The fields below carry values read here into the background Job and the final
		// write-back.
		Display.getDefault().asyncExec(new Runnable() {
			private String cspPath;
			private String rttRootPath;
			private String oldDeviceName;
			private String oldCspPath;
			private String oldSubSeriesName;
		
			private String  adapter;
			private String osVeriosn;
			private String dvendor;
			private String cfgFilePath;
			private String svdName;
			

			@Override
			public void run() {
				
	
				// Each check below returns early and leaves the project untouched. The order is:
				// board project, user confirmation, BSP-based project, "v2.0" config, then MDK/IAR
				// import.
				IProject projectTemp = RTTGlobeProjModel.getInstance().getActiveProj();
				//判断是否是板卡
				boolean isBoardProject = ProjCfgHanlder.getInstance().isBoardProject(projectTemp);
				if (isBoardProject) {	
					//提示板卡项目不允许更换芯片
					MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.ChangeDevice_tip, Messages.ChangeDeviceAction_35);
					return;
				}
				//确认是否继续更换芯片操作
				boolean isContinue = org.almetia.studio.project.ui.util.MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.ChangeDevice_tip, Messages.ChangeOperateWarnMsg);
				if(!isContinue)return ;
	
				String ProjectName = projectTemp.getProject().getName();	
				//项目的完整路径名称
				String ProjPathTemp = projectTemp.getLocation().toOSString();
				char start = ProjPathTemp.toUpperCase().charAt(0);
				String ProName = ProjPathTemp.substring(1);
				
				// The path is the project location plus "/.settings/" plus the cfg file name, and
				// it is used only for the pre-checks. The path used later is rebuilt from the
				// project location.
				String cfgFilePathTemp = ProjPathTemp + "/" + ".settings" + "/" + RTTConstants.RTTSTUDIO_PROJ_CFG; //$NON-NLS-1$ //$NON-NLS-2$
				//获取项目的转换来源
				String projectConvertFrom = ProjCfgHanlder.getInstance().getProjectConvertFrom(cfgFilePathTemp);
				//判断是否是bsp项目更换芯片
				String isProjBaseBSP = ProjCfgHanlder.getInstance().getIsProjBaseBSP(cfgFilePathTemp);
				if("true".equals(isProjBaseBSP)) { //$NON-NLS-1$
					//弹窗提示
					MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.ChangeDevice_tip, Messages.ChangeDevice_text);
					return; // 中止用户操作
				}		
				//v2.0 配置的项目不支持更换芯片
				if ("v2.0".equals(ProjCfgHanlder.getInstance().getCfgVersion(cfgFilePathTemp))) { //$NON-NLS-1$
					MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.ChangeDeviceAction_4, Messages.ChangeDeviceAction_5);
					return;
				}
	
				// MDK/IAR导入的项目不支持更换芯片
				if ("MDK".equals(projectConvertFrom) || "IAR".equals(projectConvertFrom)) //$NON-NLS-1$ //$NON-NLS-2$
				{
					// 弹窗提示
					MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.ChangeDevice_tip, Messages.ChangeDevice_Other);
					return; // 中止用户操作
				}	
				
				//从配置文件中获取旧的芯片名称
				//配置文件中没有值时，则读取jlink调试配置项
				try {
					IProject project = RTTGlobeProjModel.getInstance().getActiveProj();
					String projectName = project.getProject().getName();	
					// 从cfg文件中获取芯片信息
					oldDeviceName = ProjCfgHanlder.getInstance().getChipName();
					oldCspPath = ProjCfgHanlder.getInstance().getCspPath();
					oldSubSeriesName = ProjCfgHanlder.getInstance().getSubSeriesName();
					// An empty chip name is turned into null, so one test triggers the J-Link
					// fallback.
					if("".equals(oldDeviceName))oldDeviceName = null;
					if(oldDeviceName == null) {
						//取jlink 的调试配置里获取
						List<ILaunchConfiguration> cfgList = ProjDebugCfgHandler.getInstance().getAllLaunchConfigurations(projectName, "J-Link");
						for (ILaunchConfiguration cfg : cfgList) {
							// The default "unknown" is skipped like empty, so the first
							// configuration that names a real device wins.
							String deviceName = cfg.getAttribute("ilg.gnumcueclipse.debug.gdbjtag.jlink.gdbServerDeviceName", "unknown");
							if(deviceName != null && !"".equals(deviceName) && !"unknown".equals(deviceName)) {
								oldDeviceName = deviceName;
								break;
							}
						}
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
				
				// 收集列表数据
				ArrayList<String> allSereiesNames = (ArrayList<String>) UpdateProjectUtil.getAllSereiesNames(ProjCfgHanlder.getInstance().getDvendorName(cfgFilePathTemp));
				ChangeMCUDialog changeMCUDialog = new ChangeMCUDialog(Display.getDefault().getActiveShell(), allSereiesNames);
				int result = changeMCUDialog.open();
				if (result == Window.OK) {
					// 弹窗提示
					boolean openConfirm = MessageDialog.openConfirm(changeMCUDialog.getShell(), Messages.ConfirmChangeTip,
							Messages.ConfirmChangeMsg);
					// Declining the confirmation reopens the selection dialog; a choice made
					// there is applied, and cancelling it ends this run.
					if (!openConfirm) {
						// 重新弹出列表选择弹窗
						if (changeMCUDialog.open() != Window.OK) {
							return;
						}
					}
				}


				String newSeriesName = null;
				String newDeviceName = null;
				// The dialog text must split on "-" into exactly two parts. For example
				// "SERIES-CHIP" gives series "SERIES" and device "CHIP". Any other shape leaves
				// newDeviceName null, and the run ends at the next line.
				if(changeMCUDialog.getMessage().split("-").length == 2) {
					newSeriesName = changeMCUDialog.getMessage().split("-")[0];
					newDeviceName = changeMCUDialog.getMessage().split("-")[1];
				}
				if(StringUtils.isEmpty(newDeviceName))return;
			
				// 获取当前项目对象和项目名
				IProject project = RTTGlobeProjModel.getInstance().getActiveProj();
				String projectName = project.getProject().getName();	
				// 获取配置文件的路径
				String tempProjPath = project.getLocation().toOSString().replace("\\\\", "/");
				char start1 = tempProjPath.toUpperCase().charAt(0);
				String ProName1 = tempProjPath.substring(1);
				cfgFilePath = tempProjPath + "/" + ".settings" + "/" + RTTConstants.RTTSTUDIO_PROJ_CFG; //$NON-NLS-1$ //$NON-NLS-2$
				// 获取工具链名称
				String toolChain = ProjCfgHanlder.getInstance().getToolChain(cfgFilePath);
				// 获取项目类型
				String projectType = ProjCfgHanlder.getInstance().getProjectType(cfgFilePath);
				// 获取当前的内核名称
				String cpuName = ProjCfgHanlder.getInstance().getCpuName(cfgFilePath);
				String uartName = ProjCfgHanlder.getInstance().getUartName(cfgFilePath);
				String txPinName = ProjCfgHanlder.getInstance().getTxPinName(cfgFilePath);
				String rxPinName = ProjCfgHanlder.getInstance().getRxPinName(cfgFilePath);
				//获取工程输出路径
				String outputProjectPath = ProjCfgHanlder.getInstance().getOutputProjectPath(cfgFilePath);
				
				//获取调试器
				adapter = ProjCfgHanlder.getInstance().getAdapterName(cfgFilePath);
				
				//获取版本
				osVeriosn = ProjCfgHanlder.getInstance().getRTTOsVersion(cfgFilePath);
				
				dvendor = ProjCfgHanlder.getInstance().getDvendorName(cfgFilePath);
				
				//初始化工程输出
				String outputProjectName = outputProjectPath;
				//初始化Nano标记
				Boolean isNano;
				// Any project type containing "nano" selects the nano flag passed to the script
				// and the nano RT-Thread path in the Parameter.
				if(projectType.contains("nano")) { //$NON-NLS-1$
					isNano = true;
				} else {
					isNano = false;
				}
				ChipPackageServerImpl chipPackageServerImpl = new ChipPackageServerImpl();
			
				// 读取缓存的Csp文件
				List<ChipPackagePojo> chipPackagePojos = CspFileUtil.readCspCache(RTTConstants.CSP_CACHE_FILE_PATH);
				// 根据芯片名称获取内核名称
				List<String> cpuNameFromMcuName = chipPackageServerImpl.getCpuNameFromMcuName(chipPackagePojos, newDeviceName);
				String newCpuName = null;
				// When the cache lists several CPU names for the chip, only the first is used.
				// When it lists none, the Parameter's CPU name is left unset.
				if(cpuNameFromMcuName.size() > 0) {
					newCpuName = cpuNameFromMcuName.get(0);
				}
				
				
				//获取新的svd
				svdName = chipPackageServerImpl.getSvdNameFromMcuName(chipPackagePojos, newDeviceName);

				// 获取新的csp路径
				cspPath = RTTConstants.INSTALL_PATH;
				// The pack path is cut at its last backslash and appended to the install path. For
				// example "\dir\sub\file" keeps "\dir\sub".
				String packPath = chipPackageServerImpl.getPackPath(chipPackagePojos, newSeriesName);

				// 从packPath里截取出csp路径
				packPath = packPath.substring(0, packPath.lastIndexOf("\\")); //$NON-NLS-1$
			
				cspPath = cspPath + packPath;
					
				// The regex "\\\\" matches one backslash, so "C:\a\b" becomes "C:/a/b". The old
				// and new CSP paths are normalised the same way before they reach the script.
				oldCspPath = oldCspPath.replaceAll("\\\\", "/"); //$NON-NLS-1$ //$NON-NLS-2$
				cspPath = cspPath.replaceAll("\\\\", "/"); //$NON-NLS-1$ //$NON-NLS-2$
				
				// 获取 RT—Thread的地址信息
				rttRootPath = ProjCfgHanlder.getInstance().getRttPath(cfgFilePath);
	
				//设置项目类型
				String projectTypeChoose;
				// Project types containing "rtt" are passed to the script as "ALMETIA", and all
				// others as "BAREBOARD".
				if(projectType.contains("rtt")) { //$NON-NLS-1$
					projectTypeChoose = "ALMETIA"; //$NON-NLS-1$
				} else {
					projectTypeChoose = "BAREBOARD"; //$NON-NLS-1$
				}
			
				Parameter updateParameter = new Parameter();
				rttRootPath = rttRootPath.replaceAll("\\\\", "/"); //$NON-NLS-1$ //$NON-NLS-2$
				outputProjectPath = outputProjectPath.replaceAll("\\\\", "/"); //$NON-NLS-1$ //$NON-NLS-2$
				// 填充参数
				updateParameter.setCsp_path(cspPath);
				// Exactly one of the two RT-Thread paths is filled and the other is set to empty,
				// chosen by the same "nano" test as isNano.
				if(projectType.contains("nano")) { //$NON-NLS-1$
					updateParameter.setRtt_nano_path(rttRootPath);	
					updateParameter.setRtt_path(""); //$NON-NLS-1$
				}else {
					updateParameter.setRtt_path(rttRootPath);
					updateParameter.setRtt_nano_path(""); //$NON-NLS-1$
				}
			
				updateParameter.setTool_chain(toolChain);
				updateParameter.setProject_type(projectType);
				updateParameter.setSub_series_name(chipPackageServerImpl.getSubSeriesNameByChipName(chipPackagePojos, newDeviceName));
				updateParameter.setChip_name(newDeviceName);
				if(newCpuName != null) {
					updateParameter.setCpu_name(newCpuName);				
				}
				updateParameter.setUart_name(uartName);
				updateParameter.setTx_pin_name(txPinName);
				updateParameter.setRx_pin_name(rxPinName);
				// The clock source and both frequencies are fixed values here, not read from the
				// old project.
				updateParameter.setClock_source("hsi"); //$NON-NLS-1$
				updateParameter.setSource_freq("null"); //$NON-NLS-1$
				updateParameter.setTarget_freq("null"); //$NON-NLS-1$
				updateParameter.setProject_name(projectName);	
				updateParameter.setOutput_project_path(outputProjectPath);
			
				
				//修改所有J-Link调试配置中的芯片名称和svd
				List<ILaunchConfiguration> cfgList = ProjDebugCfgHandler.getInstance().getAllLaunchConfigurations(projectName, "J-Link");
				for (ILaunchConfiguration cfg : cfgList) {
					try {
						// Each configuration's device name is read into a local, so oldDeviceName
						// keeps the value the change script receives.
						String cfgDeviceName = cfg.getAttribute("ilg.gnumcueclipse.debug.gdbjtag.jlink.gdbServerDeviceName", "unknown");
						// Only configurations whose device differs from the new one are rewritten.
						// The SVD path points under the ${rtt_install_path} variable, or it is
						// cleared when the chip has no SVD name. doSave persists each working
						// copy.
						if(!newDeviceName.equals(cfgDeviceName)) {
							ILaunchConfigurationWorkingCopy cpy = cfg.getWorkingCopy();
							cpy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.jlink.gdbServerDeviceName", newDeviceName);
							
							//设置新的svd
							if(svdName != null && !"".equals(svdName)) {
								String svdFilePath = "${rtt_install_path}" + File.separator + svdName;
								cpy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.svdPath", svdFilePath);
							}else {
								cpy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.svdPath", "");
							}
							
					
							cpy.doSave();
						}
					} catch (CoreException e) {
						e.printStackTrace();
					}
					
				}
				
				try {
					// Only projects with one of these two natures run the script. For any other
					// project the block is skipped, and the success flag keeps its current value.
					if(projectTemp.hasNature("org.eclipse.cdt.core.rttnature") || projectTemp.hasNature("org.rt-thread.studio.rttnature")) { //$NON-NLS-1$ //$NON-NLS-2$
						isChangeDeviceSuccess = true;
						isCreateDone = false;
						RTTProgressMonitorDialog progressDialog = new RTTProgressMonitorDialog(
								Display.getDefault().getActiveShell()
								, Messages.ChangeDeviceAction_0
								, null
								, false
								, false) ;
						// The runnable polls while the script runs in a separate Job, so the
						// dialog can show progress and react to cancel.
						IRunnableWithProgress runnable = new IRunnableWithProgress() {
							@Override
							public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
								
								monitor.beginTask(Messages.ChangeDeviceAction_32, 1000);
								// Each pass sleeps 250 ms and adds 10 of 1000 units, so the bar
								// fills after 100 passes, about 25 seconds. Every 100th pass
								// restarts the task so the bar starts again. The loop ends when
								// the Job sets isCreateDone or the user cancels.
								for (int i = 0 ; i < Integer.MAX_VALUE ; i++) {
									if (!monitor.isCanceled() && !isCreateDone) {
										if (i == 0) {
											
											// The Job is scheduled only on the first pass. Later
											// passes just wait for its flags.
											Job loadPageDataJob = new Job(Messages.ChangeDeviceAction_33) {
												@Override
												protected IStatus run(IProgressMonitor monitor) {
													try {
														RunBatUtil.runCreateChangeDeviceBat(cfgFilePath,
																		oldCspPath, 
																		rttRootPath, 
																		isNano, 
																		oldSubSeriesName, 
																		oldDeviceName, 
																		cpuName, 
																		uartName, 
																		txPinName, 
																		rxPinName, 
																		projectName, 
																		projectTypeChoose, 
																		outputProjectName, 
																		updateParameter); 
														// The Job always returns OK. Failure is reported
														// only through isChangeDeviceSuccess, and
														// isCreateDone is set on both paths so the polling
														// loop can exit.
														isCreateDone = true;
													} catch (Exception e) {
														isChangeDeviceSuccess = false;
														isCreateDone = true;
														e.printStackTrace();
													}
													return Status.OK_STATUS;
												}
											};
											loadPageDataJob.schedule();
										}
										Thread.sleep(250);
										if (i%100 ==0) {
											monitor.beginTask(Messages.ChangeDeviceAction_34, 1000);
										}
										monitor.worked(10);
									}else {
										break;
									}
								}
								monitor.done();
								// Leaving the loop without isCreateDone means the user cancelled,
								// which counts as a failure even if the Job is still running.
								if (!isCreateDone) {
									isChangeDeviceSuccess = false;
								}
								if (isChangeDeviceSuccess) {
									if(project != null) {
										try {
											// A clean build runs only after a successful script,
											// and it uses the dialog's monitor.
											project.build(IncrementalProjectBuilder.CLEAN_BUILD, monitor);
										} catch (CoreException e) {
											e.printStackTrace();
										}
										
									}
								}
							}
						};
						// The runnable is started with both boolean flags set, so run() blocks
						// until it returns. Interruption, a wrapped exception or a nature-check
						// CoreException each mark the change as failed.
						progressDialog.run(true, true, runnable);
					}
					
				} catch (InterruptedException e) {
					isChangeDeviceSuccess = false;
					e.printStackTrace();
				} catch ( InvocationTargetException e) {
					isChangeDeviceSuccess = false;
					e.printStackTrace();
				} catch (CoreException e) {
					isChangeDeviceSuccess = false;
					e.printStackTrace();
				}
				
				// After success, the adapter, RT-Thread version and vendor values read before the
				// script ran are written back, so those three cfg entries keep their pre-change
				// values.
				if (isChangeDeviceSuccess) {
					statisticsFunctionUse(UseFunctionEnum.CHANGED_CHIP.getType());
					//写回调试器、RTT版本和厂商信息
					ProjCfgHanlder.getInstance().setAdapterName(adapter, cfgFilePath);
					ProjCfgHanlder.getInstance().setRttVersion(osVeriosn, cfgFilePath);
					ProjCfgHanlder.getInstance().setDvendorName(dvendor, cfgFilePath);
					ProjectUIUtil.refreshInUIJob();
				}
			
			}
		});
	}
	
	/**
	 * The usage record is sent from a background Job, so the UI thread does not wait on it. Any
	 * error is only printed, and the Job always returns OK.
	 */
	private void statisticsFunctionUse(int type) {
		Job job = new Job("change chip statistics..."){ //$NON-NLS-1$
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					UseFunction useFunction = new UseFunction() ;
					// The MAC address is looked up once and cached in the shared constant. Later
					// calls reuse it as the user name.
					if (RTTConstants.MAC_ADDRESS == null) {
						RTTConstants.MAC_ADDRESS = MACUtil.getWindowsMACAddress();
					}
					useFunction.setUserName(RTTConstants.MAC_ADDRESS);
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

	@Override
	public void addHandlerListener(IHandlerListener handlerListener) {
		
	}

	@Override
	public void dispose() {
		
	}

	/**
	 * The command entry point runs the same flow as the action and returns null. The handler
	 * listener methods are left empty.
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		run();
		return null ;
	}

	@Override
	public void removeHandlerListener(IHandlerListener handlerListener) {
		
	}
	
}
