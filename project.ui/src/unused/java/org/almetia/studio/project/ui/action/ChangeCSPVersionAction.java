/*
 * Lets the user switch the active project's chip support package (CSP) to another version. Both
 * run() and the command-framework execute() post the work to the UI thread. There it rejects
 * unsupported projects and offers the CSP versions found for the project's vendor and sub-series.
 * A chosen version that is not downloaded opens the SDK manager instead. Otherwise the code
 * rewrites J-Link SVD paths, runs the change script in a background job while a progress dialog
 * polls shared flags, and on success cleans the build, restores adapter, OS version and vendor in
 * the project config, and records usage.
 */
package org.almetia.studio.project.ui.action;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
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
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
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
import org.almetia.studio.project.ui.dialog.ChangeCSPversionDialog;
import org.almetia.studio.project.ui.server.ChipPackageServerImpl;
import org.almetia.studio.project.ui.util.CspFileUtil;
import org.almetia.studio.project.ui.util.ProjDebugCfgHandler;
import org.almetia.studio.project.ui.util.UpdateProjectUtil;
import org.almetia.studio.sdk.manager.page.SDKManager;
import org.almetia.studio.verycommon2.core.pack.ChipPackagePojo;
import org.almetia.studio.verycommon2.core.project.RTTGlobeProjModel;

/**
 * 调用切换器件命令
 */
public class ChangeCSPVersionAction extends Action implements IHandler {

	/**
	 * Outcome of the current change, shared by the UI runnable, the progress runnable and the job;
	 * reset to true before each script run, set false on a script exception, a cancel before
	 * completion, or an interrupted, invocation or core exception, and read at the end to decide
	 * on build and config restore.
	 */
	private boolean isChangeSuccess=true;
	/**
	 * Set true by the background job whether the script returns or throws; the progress loop stops
	 * polling as soon as it is true, so it is reset to false before each run.
	 */
	private boolean isCreateDone =false;

	/**
	 * 构造方法
	 */
	public ChangeCSPVersionAction() {
		// Id and command definition id are the same string, tying this action to the command whose
		// handler calls execute().
		this.setId("org.rt-thread.studio.project.ui.action.changeCSP"); //$NON-NLS-1$
		this.setActionDefinitionId("org.rt-thread.studio.project.ui.action.changeCSP"); //$NON-NLS-1$
		this.setToolTipText(Messages.ChangeCSPversionAction_text);
		this.setImageDescriptor(Activator.imageDescriptorFromPlugin("org.rt-thread.studio.project.ui", "icons/changedevice.png")); //$NON-NLS-1$ //$NON-NLS-2$
		this.setHoverImageDescriptor(Activator.imageDescriptorFromPlugin("org.rt-thread.studio.project.ui", "icons/changedevice.png")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * All work is posted with asyncExec so every dialog opens on the UI thread; run() itself
	 * returns immediately.
	 */
	public void run(){
		Display.getDefault().asyncExec(new Runnable() {
			// Fields of the runnable rather than locals, so the backed-up values and config path
			// stay available after the progress dialog for the restore step.
			private String rttRootPath;
			private String adapter;
			private String osVeriosn;
			private String dvendor;
			private String cfgFilePath;

			@Override
			public void run() {
				IProject projectTemp = RTTGlobeProjModel.getInstance().getActiveProj();
				// Rejections come in a fixed order: board project, user confirmation, BSP-based
				// project, config version v2.0, and MDK or IAR conversion; each returns after a
				// warning.
				boolean isBoardProject= ProjCfgHanlder.getInstance().isBoardProject(projectTemp);
				if(isBoardProject) {
					 MessageDialog.openWarning(Display.getDefault().getActiveShell(),
	                            Messages.ChangeDevice_tip,
	                            Messages.ChangeCSPVersionAction_32);
					 return ;
				}
				boolean isContinue = org.almetia.studio.project.ui.util.MessageDialog.openWarning(Display.getDefault().getActiveShell(),
						Messages.ChangeDevice_tip,
                        Messages.ChangeOperateWarnMsg);
				if(false==isContinue) {return ;}

				projectTemp.getProject().getName();
				String ProjPathTemp=projectTemp.getLocation().toOSString();
				ProjPathTemp.toUpperCase().charAt(0);
				ProjPathTemp.substring(1);
				// Project config file lives under the project's .settings folder; it is read here
				// for the rejection checks.
				String cfgFilePathTemp=ProjPathTemp+"/.settings/"+RTTConstants.RTTSTUDIO_PROJ_CFG; //$NON-NLS-1$
				String projectConvertFrom = ProjCfgHanlder.getInstance().getProjectConvertFrom(cfgFilePathTemp);
				String isProjBaseBSP = ProjCfgHanlder.getInstance().getIsProjBaseBSP(cfgFilePathTemp);

				if ("true".equals(isProjBaseBSP)) { //$NON-NLS-1$
					// 基于BSP的项目不能切换芯片
					MessageDialog.openWarning(Display.getDefault().getActiveShell(),
	                        Messages.ChangeDevice_tip,
	                        Messages.ChangeCSPVersionAction_10);
					return ;
				}
                if("v2.0".equals(ProjCfgHanlder.getInstance().getCfgVersion(cfgFilePathTemp))){ //$NON-NLS-1$
                	//以前项目给出统一的提示
					MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.ChangeCSPVersionAction_4, Messages.ChangeCSPVersionAction_5);
					return;
				}
                //IAR和MDK项目不能切换
                if ("MDK".equals(projectConvertFrom) || "IAR".equals(projectConvertFrom)) { //$NON-NLS-1$ //$NON-NLS-2$
                	MessageDialog.openWarning(Display.getDefault().getActiveShell(),
	                        Messages.ChangeDevice_tip,
	                        Messages.ChangeDevice_Other);
					return ;
				}
				//查找当前目录下所有的cspversion列表
				List<String> cspPathListAll = UpdateProjectUtil.getCspPathBySubSeries(ProjCfgHanlder.getInstance().getDvendorName(cfgFilePathTemp), ProjCfgHanlder.getInstance().getSubSeriesName());
				List<String> cspVersionList = new ArrayList<String>();

				for (String cspPath:cspPathListAll) {
					String cspVersion = new Path(cspPath).lastSegment();
					cspVersionList.add(cspVersion);
				}
				//查找软件包管理器下载完成的所有chip支持包列表
				ChipPackageServerImpl chipPackageServerImpl=new ChipPackageServerImpl();
				// Downloaded packages come from the cached CSP list, filtered by sub-series; their
				// versions are used later to check that the chosen version is installed.
				List<ChipPackagePojo> chipPackagePojos=CspFileUtil.readCspCache(RTTConstants.CSP_CACHE_FILE_PATH);
				List<String> cspPtahListIsDownload =chipPackageServerImpl.getAllPackPathBySubSeriesName(chipPackagePojos,ProjCfgHanlder.getInstance().getSubSeriesName());

				List<String> cspVersionListIsDownload = new ArrayList<String>();
				for (String cspPath:cspPtahListIsDownload) {
					String cspVersion = new Path(cspPath).lastSegment();
					cspVersionListIsDownload.add(cspVersion);
				}
				//获取projectCSP版本和CSP求情路径
				String cspPath = ProjCfgHanlder.getInstance().getCspPath();
				//弹出csp版本选择框
				ChangeCSPversionDialog dialog = new ChangeCSPversionDialog(new Path(cspPath).lastSegment(),
						Display.getDefault().getActiveShell(), cspVersionList.toArray(new String[] {}));
				int result = dialog.open();
				//是否切换
				if(result==Dialog.OK){
					// If the user declines the confirmation, the version dialog is shown again,
					// and the action ends unless that dialog is confirmed with OK.
					boolean openConfirm=MessageDialog.openConfirm(dialog.getShell(), Messages.ConfirmChangeTip, Messages.ConfirmChangeMsg);
					if(!openConfirm && dialog.open()!=Dialog.OK){
						return ;
					}

				}else {
					return ;
				}
				//如果是返回，则开始需要替换构建项目的csp
				String newCSPVersion=(String)dialog.getFirstResult();
				// New path is the parent of the current CSP path plus the chosen version, e.g.
				// ".../csp/1.0.0" with choice "1.1.0" gives ".../csp/1.1.0".
				String newCSPPath=new Path(cspPath).removeLastSegments(1)+"/"+newCSPVersion; //$NON-NLS-1$

				//判断新的CSP是否已经存在软件包管理器中
				Boolean  isDownload = false;
				// No early exit; a single matching downloaded version is enough to set the flag.
				for (String csp:cspVersionListIsDownload) {
					if (csp.equals(newCSPVersion)) {
						isDownload = true;
					}
				}
				//没有新的csp，弹出窗提示软件包管理器下载和打开SDK管理器
				if (!isDownload) {
					// When the version is not downloaded the change ends here after opening the
					// SDK manager, so the user must start the action again once the download is
					// done.
					MessageDialog.openWarning(Display.getCurrent().getActiveShell(),
                            Messages.ChangeCSPVersionAction_8, Messages.ChangeCSPVersionAction_9);
                    SDKManager.getInstance().run();
                    return ;
				}

				//重新创建项目
				//先查询当前项目的配置信息
				IProject project=RTTGlobeProjModel.getInstance().getActiveProj();
				String projectName = project.getProject().getName();

				String tempProjPath=project.getLocation().toOSString().replace("\\\\", Messages.ChangeCSPVersionAction_11); //$NON-NLS-1$

				tempProjPath.toUpperCase().charAt(0);
				tempProjPath.substring(1);
				cfgFilePath=tempProjPath+"/.settings/"+RTTConstants.RTTSTUDIO_PROJ_CFG; //$NON-NLS-1$

				String toolChain= ProjCfgHanlder.getInstance().getToolChain(cfgFilePath);
				String projectType = ProjCfgHanlder.getInstance().getProjectType(cfgFilePath);

				String subSeriesName = ProjCfgHanlder.getInstance().getSubSeriesName(cfgFilePath);
				String cpuName = ProjCfgHanlder.getInstance().getCpuName(cfgFilePath);
				String uartName = ProjCfgHanlder.getInstance().getUartName(cfgFilePath);
				String txPinName = ProjCfgHanlder.getInstance().getTxPinName(cfgFilePath);
				String rxPinName = ProjCfgHanlder.getInstance().getRxPinName(cfgFilePath);
				String rttPath = ProjCfgHanlder.getInstance().getRttPath(cfgFilePath);
				String rttNanoPath = ProjCfgHanlder.getInstance().getRttNanoPath(cfgFilePath);
				String mcuName = ProjCfgHanlder.getInstance().getChipName(cfgFilePath);
				String outputProjectPath = ProjCfgHanlder.getInstance().getOutputProjectPath(cfgFilePath);
				//备份 适配器相关信息
				adapter = ProjCfgHanlder.getInstance().getAdapterName(cfgFilePath);
				osVeriosn = ProjCfgHanlder.getInstance().getRTTOsVersion(cfgFilePath);
				dvendor= ProjCfgHanlder.getInstance().getDvendorName(cfgFilePath);
				String outputProjectName = outputProjectPath;

				//构建项目
				Boolean isNano;
				// Nano type is detected by the substring "nano"; the same test below decides which
				// of the two RT-Thread path fields gets the root path while the other is set to
				// empty.
				if(projectType.contains("nano")){ //$NON-NLS-1$
					isNano = true;
				}else{
					isNano =false;
				}

				new ChipPackageServerImpl();
				CspFileUtil.readCspCache(RTTConstants.CSP_CACHE_FILE_PATH);
				rttRootPath = ProjCfgHanlder.getInstance().getRttPath(cfgFilePath);

				projectType.contains("rtt"); //$NON-NLS-1$

				Parameter updateParameter = new Parameter();
				// The regex "\\\\" matches one backslash, so "C:\a\b" becomes "C:/a/b" before the
				// paths go into the parameter.
				newCSPPath = newCSPPath.replaceAll("\\\\", "/"); //$NON-NLS-1$ //$NON-NLS-2$
				rttRootPath = rttRootPath.replaceAll("\\\\", "/"); //$NON-NLS-1$ //$NON-NLS-2$
				outputProjectPath = outputProjectPath.replaceAll("\\\\", "/"); //$NON-NLS-1$ //$NON-NLS-2$
				updateParameter.setCsp_path(newCSPPath);
				if(projectType.contains("nano")) { //$NON-NLS-1$
					updateParameter.setRtt_nano_path(rttRootPath);
					updateParameter.setRtt_path("");   //$NON-NLS-1$
				}else {
					updateParameter.setRtt_path(rttRootPath);
					updateParameter.setRtt_nano_path(""); //$NON-NLS-1$
				}
				updateParameter.setTool_chain(toolChain);
				updateParameter.setProject_type(projectType);
				updateParameter.setSub_series_name(subSeriesName);
				updateParameter.setChip_name(mcuName);
				// A cpu name of "None" is left out of the parameter.
				if(!"None".equals(cpuName)){ //$NON-NLS-1$
					updateParameter.setCpu_name(cpuName);
				}
				updateParameter.setUart_name(uartName);
				updateParameter.setTx_pin_name(txPinName);
				updateParameter.setRx_pin_name(rxPinName);
				// Clock source is fixed to "hsi" and both frequencies are passed as the literal
				// text "null".
				updateParameter.setClock_source("hsi"); //$NON-NLS-1$
				updateParameter.setSource_freq("null"); //$NON-NLS-1$
				updateParameter.setTarget_freq("null"); //$NON-NLS-1$
				updateParameter.setProject_name(projectName);
				updateParameter.setOutput_project_path(outputProjectPath);

				String oldPath = cspPath;
				String oldCspVersion = new Path(cspPath).lastSegment();
				// SVD path attributes of every J-Link launch config are updated by replacing the
				// old version text with the new one, e.g. ".../1.0.0/chip.svd" becomes
				// ".../1.1.0/chip.svd"; a failing config is printed and the loop moves on.
				List<ILaunchConfiguration> cfgList = ProjDebugCfgHandler.getInstance().getAllLaunchConfigurations(projectName, "J-Link");  //$NON-NLS-1$
				for(ILaunchConfiguration cfg : cfgList){
					try {
						if(!newCSPPath.equals(oldPath)){
							ILaunchConfigurationWorkingCopy cpy = cfg.getWorkingCopy();
							String oldSvdFilePath = cpy.getAttribute("ilg.gnumcueclipse.debug.gdbjtag.svdPath",""); //$NON-NLS-1$ //$NON-NLS-2$
							String newSvdFilePath = oldSvdFilePath.replace(oldCspVersion, newCSPVersion);
							cpy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.svdPath", newSvdFilePath); //$NON-NLS-1$
							cpy.doSave();
						}
					} catch (CoreException e) {
						e.printStackTrace();
					}
				}
				try {
					// Only projects with one of these two natures get the script run and the clean
					// build.
					if (projectTemp.hasNature("org.eclipse.cdt.core.rttnature") || projectTemp.hasNature("org.rt-thread.studio.rttnature")) { //$NON-NLS-1$ //$NON-NLS-2$
						ChangeCSPVersionAction.this.isChangeSuccess = true;
						ChangeCSPVersionAction.this.
						isCreateDone = false;
						// Dialog is run forked and cancelable below, so the runnable executes off
						// the UI thread while the user can cancel.
						RTTProgressMonitorDialog progressDialog = new RTTProgressMonitorDialog(
								Display.getDefault().getActiveShell(), Messages.ChangeCSPVersionAction_0, null, false,false);
						IRunnableWithProgress runnable = new IRunnableWithProgress(){
							@Override
							public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
								monitor.beginTask(Messages.ChangeCSPVersionAction_29,
										1000);
								// Polling loop: the first pass schedules the job, then each pass
								// sleeps 250 ms and reports 10 of 1000 units, so the bar fills
								// after 100 passes, which is when beginTask is called again; it
								// stops once the job sets isCreateDone or the user cancels.
								for (int i = 0; i < Integer.MAX_VALUE && !monitor.isCanceled() && !isCreateDone; i++) {

									if(i==0){
										//异步执行切换脚本
										Job loadPageDataJob = new Job(Messages.ChangeCSPVersionAction_30) {
											@Override
											protected IStatus run(IProgressMonitor arg) {
												try {
													// Script call blocks this job until it returns; the
													// parameter and config path built above are passed
													// together with the individual settings.
													RunBatUtil.runCreateChangeCSPVersionBat(cfgFilePath,cspPath,
															rttPath,rttNanoPath,isNano,subSeriesName,mcuName,cpuName,uartName,txPinName,rxPinName,
															projectName,projectType,outputProjectName,updateParameter);
													isCreateDone =true;
												} catch (Exception e) {
													isChangeSuccess = false;
													isCreateDone =true;
													e.printStackTrace();
												}
												// The job always reports OK; success or failure is
												// carried only by isChangeSuccess, not by the
												// job status.
												return Status.OK_STATUS;
											}
										};
										loadPageDataJob.schedule();
									 }
									Thread.sleep(250);
									// Every 100 passes (about 25 seconds) the task is begun again
									// with a second message.
									if(i%100==0){
										monitor.beginTask(Messages.ChangeCSPVersionAction_31,
												1000);
									}
									monitor.worked(10);
								}
								monitor.done();
								// A clean build runs only when the script finished without an
								// exception; a cancel before the script finishes marks the
								// change as failed.
								if(!isCreateDone){
									isChangeSuccess = false;
								}
								if(isChangeSuccess){
									try {
										if(null!=project){
											// Clean build reuses the dialog's monitor, so it runs
											// while the progress dialog is still open.
											project.build(IncrementalProjectBuilder.CLEAN_BUILD, monitor);
										}
									} catch (CoreException e) {
										e.printStackTrace();
									}
								}
							}
						};
						// Interruptions and exceptions thrown by the runnable surface here and are
						// caught below, marking the change as failed.
						progressDialog.run(true, true, runnable);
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
				// Success path: records usage in the background, writes the backed-up values back
				// into the config, and refreshes the UI in a UI job.
				if(isChangeSuccess){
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
	 * 记录统计使用情况
	 */
	private void statisticsFunctionUse(int type){
		// Usage is sent in a background job; any exception is printed and the job always reports
		// OK, so statistics never affect the change result.
		Job job = new Job("change chip statistics...") { //$NON-NLS-1$
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					UseFunction useFunction = new UseFunction();
					//获取本机的mac地址信息
					if(null==RTTConstants.MAC_ADDRESS){
						RTTConstants.MAC_ADDRESS=MACUtil.getWindowsMACAddress();
					}
					useFunction.setUserName(RTTConstants.MAC_ADDRESS);
					useFunction.setStudioOperationType(type);
					UseFunctionApiImpl api = new UseFunctionApiImpl();
					api.addUseFunctionData(useFunction);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return org.eclipse.core.runtime.Status.OK_STATUS;
			}
		};
		job.schedule();
	}

	/**
	 * Listener methods are empty, so handler listeners are never registered or notified.
	 */
	@Override
	public void addHandlerListener(IHandlerListener handlerListener) {
	}

	@Override
	public void dispose() {
	}

	/**
	 * Delegates to run(); since run() only posts the work asynchronously, execute returns null
	 * before the change has even started.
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
