/*
 * Lets the user move the active project to another installed chip support package version, as both
 * a toolbar action and a command handler. The work runs on the UI thread: it reads the project's
 * settings file, turns away project kinds it cannot change, and offers the installed versions,
 * accepting only ones found in the download cache. It then points each matching launch
 * configuration's SVD path at the new version. Next, a background job regenerates the project
 * through a batch utility while a modal progress dialog polls two shared flags. On success, the
 * adapter, OS version and vendor are written back and the tree is refreshed.
 */
package org.almetia.studio.project.ui.action;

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
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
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
import org.almetia.studio.project.ui.dialog.ChangeCSPversionDialog;
import org.almetia.studio.project.ui.server.ChipPackageServerImpl;
import org.almetia.studio.project.ui.util.CspFileUtil;
import org.almetia.studio.project.ui.util.ProjDebugCfgHandler;
import org.almetia.studio.project.ui.util.UpdateProjectUtil;
import org.almetia.studio.sdk.manager.page.SDKManager;
import org.almetia.studio.verycommon2.core.pack.ChipPackagePojo;
import org.almetia.studio.verycommon2.core.project.RTTGlobeProjModel;

public class ChangeCSPVersionAction extends Action implements IHandler{
	/**
	 * Cleared by any failure in regeneration, the progress dialog or cancellation; decides at the
	 * end whether settings are written back and usage is recorded.
	 */
	private boolean isChangeSuccess = true;
	/**
	 * Set by the background regeneration job when it finishes, whether it worked or not; the
	 * progress loop polls it every 250 ms to know when to stop.
	 */
	private boolean isCreateDone = false;
    /**
     * 构造函数被调用
     */
	public ChangeCSPVersionAction() {
		// The action id and the command definition id are the same string, so toolbar and
		// key-binding invocations resolve to this object.
		setId("org.rt-thread.studio.project.ui.action.changeCSP");//$NON-NLS-1$
		
		setActionDefinitionId("org.rt-thread.studio.project.ui.action.changeCSP"); //$NON-NLS-1$ 
		setToolTipText(Messages.ChangeCSPversionAction_text);
		setImageDescriptor(Activator.imageDescriptorFromPlugin(Activator.PLUGIN_ID, "icons/changedevice.png"));
		setHoverImageDescriptor(Activator.imageDescriptorFromPlugin(Activator.PLUGIN_ID, "icons/changedevice.png"));
	}

	/**
     * 切换当前工程的芯片支持包版本
     */
	public void run() {
      
		// Queued with asyncExec so that run returns at once, while every dialog below opens on the
		// UI thread.
		Display.getDefault().asyncExec(new Runnable() {
			// Filled from the settings file during the change and read again after it, when the
			// writes back to that file happen.
			private String rttRootPath;
			private String adapter;
			private String osVeriosn;
			private String dvendor;
			private String cfgFilePath;
			
			@Override
			public void run() {
				String cfgFilePathTemp;
				IProject projectTemp = RTTGlobeProjModel.getInstance().getActiveProj();
				
				// Every lookup below reads the per-project settings file under the project's
				// .settings folder.
				cfgFilePath = projectTemp.getLocation().toOSString() + "/.settings/"+RTTConstants.RTTSTUDIO_PROJ_CFG;
				
				// PlatformIO-based projects are stopped here with an information message before
				// any other check.
				boolean isBasePlatformIO = ProjCfgHanlder.getInstance().isProjectBasePlatformIO(cfgFilePath);	
				if (isBasePlatformIO) {
					MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.ProjectPkgsUpdateAction_10, Messages.ProjectPkgsUpdateAction_11);
					return;
				}
				boolean isMDKProject = ProjCfgHanlder.getInstance().isMDKProject(cfgFilePath);
				
				boolean isBoardProject = ProjCfgHanlder.getInstance().isBoardProject(projectTemp);
				// Only projects that are neither board nor MDK projects go on; the others get the
				// warning in the else branch at the end.
				if(!isBoardProject && !isMDKProject){
					// Uses the package's own MessageDialog, whose warning returns whether the user
					// chose to continue; declining ends the action.
					boolean isContinue=org.almetia.studio.project.ui.util.MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.ChangeDevice_tip, Messages.ChangeOperateWarnMsg);
					if(!isContinue){
						return;
					}
					projectTemp.getProject().getName();
					String ProjPathTemp = projectTemp.getLocation().toOSString();
					ProjPathTemp.toUpperCase().charAt(0);
					ProjPathTemp.substring(1);
					cfgFilePathTemp = ProjPathTemp + "/.settings/"+RTTConstants.RTTSTUDIO_PROJ_CFG;

					String projectConvertFrom = ProjCfgHanlder.getInstance().getProjectConvertFrom(cfgFilePathTemp); 
					String isProjBaseBSP = ProjCfgHanlder.getInstance().getIsProjBaseBSP(cfgFilePathTemp);

					// Projects built on a BSP are rejected before any version list is built.
					if ("true".equals(isProjBaseBSP)) {
						MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.ChangeDevice_tip, Messages.ChangeCSPVersionAction_10);
						return;
					}
					String version = ProjCfgHanlder.getInstance().getCfgVersion(cfgFilePathTemp);
					// Settings files whose version reads "v2.0" are rejected with their own
					// message.
					if ("v2.0".equals(version)) {
						MessageDialog.openWarning(Display.getCurrent().getActiveShell(),
								Messages.ChangeCSPVersionAction_4, Messages.ChangeCSPVersionAction_5);
						return;
					} 
					// Projects converted from MDK or IAR cannot change their package and stop
					// here.
					if("MDK".equals(projectConvertFrom) || "IAR".equals(projectConvertFrom)){
						MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.ChangeDevice_tip, Messages.ChangeDevice_Other);
						return;
					}
					
					/*
					 * 1.get all system csp path ,add version into cspVersionList.
					 */
					List<String> cspPathListAll = UpdateProjectUtil.getCspPathBySubSeries(ProjCfgHanlder.getInstance().getDvendorName(cfgFilePathTemp), ProjCfgHanlder.getInstance().getSubSeriesName());
					// Each version name is the last path segment, so ".../csp/1.0.2" yields
					// "1.0.2"; these are the choices shown in the dialog.
					List<String> cspVersionList = new ArrayList<String>();
					for(String cspPath : cspPathListAll){
						 String cspVersion = new Path(cspPath).lastSegment();
						 cspVersionList.add(cspVersion);
					}
					
					/*
					 * 2.read the downloaded chip packages from the csp cache file.
					 */
					ChipPackageServerImpl chipPackageServerImpl = new ChipPackageServerImpl();
					List<ChipPackagePojo> chipPackagePojos=CspFileUtil.readCspCache(RTTConstants.CSP_CACHE_FILE_PATH);
					// Only the cached packages of the current sub-series are kept, so a version
					// counts as downloaded only if it shows up here.
					List<String> cspPtahListIsDownload = chipPackageServerImpl.getAllPackPathBySubSeriesName(chipPackagePojos, ProjCfgHanlder.getInstance().getSubSeriesName());
					List<String> cspVersionListIsDownload = new ArrayList<String>();
					for(String cspPath : cspPtahListIsDownload){
						 String cspVersion = new Path(cspPath).lastSegment();
						 cspVersionListIsDownload.add(cspVersion);
					}
					
					String cspPath = ProjCfgHanlder.getInstance().getCspPath();
					// The current version is the last segment of the current package path, and is
					// handed to the dialog along with all the choices.
					String oldCspVersion = new Path(cspPath).lastSegment();
					ChangeCSPversionDialog dialog = new ChangeCSPversionDialog(oldCspVersion,Display.getDefault().getActiveShell(), cspVersionList.toArray(new String[0]));
					int result = dialog.open();
					if (result == Window.OK) {
						boolean openConfirm = MessageDialog.openConfirm(dialog.getShell(), Messages.ConfirmChangeTip, Messages.ConfirmChangeMsg);
						if(!openConfirm){
							// Declining the confirmation reopens the chooser; a choice made
							// there is applied, and cancelling it ends the action.
							if (dialog.open() != Window.OK) {
								return;
							}
						}
						String newCSPVersion = (String) dialog.getFirstResult();
						// The new path swaps only the last segment: "/sdk/csp/1.0.0" with "1.1.0"
						// gives "/sdk/csp/1.1.0".
						String newCSPPath = new Path(cspPath).removeLastSegments(1)+"/"+newCSPVersion;

						// A version that is installed but not in the download cache cannot be
						// used; the user is warned and the SDK manager opens instead.
						Boolean isDownload = false;
						for(String csp : cspVersionListIsDownload){
							if(csp.equals(newCSPVersion)){
								isDownload = true;
							}
						}
						if(!isDownload){
							MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.ChangeCSPVersionAction_8, Messages.ChangeCSPVersionAction_9);
							SDKManager.getInstance().run();
							return;
						}

			    		IProject project = RTTGlobeProjModel.getInstance().getActiveProj();
						String projectName = project.getProject().getName();
						String tempProjPath = project.getLocation().toOSString().replace("\\\\", Messages.ChangeCSPVersionAction_11);
						tempProjPath.toUpperCase().charAt(0);
						tempProjPath.substring(1);
						// Reassigns the Runnable field, which the background job and the final
						// settings writes both use.
						cfgFilePath = tempProjPath+"/.settings/"+RTTConstants.RTTSTUDIO_PROJ_CFG;  

						String toolChain = ProjCfgHanlder.getInstance().getToolChain(cfgFilePath);
						String projectType =ProjCfgHanlder.getInstance().getProjectType(cfgFilePath);
						String subSeriesName = ProjCfgHanlder.getInstance().getSubSeriesName(cfgFilePath);
						String cpuName = ProjCfgHanlder.getInstance().getCpuName(cfgFilePath);
						String uartName = ProjCfgHanlder.getInstance().getUartName(cfgFilePath);
						String txPinName = ProjCfgHanlder.getInstance().getTxPinName(cfgFilePath);
						String rxPinName = ProjCfgHanlder.getInstance().getRxPinName(cfgFilePath);
						String rttPath = ProjCfgHanlder.getInstance().getRttPath(cfgFilePath);
						String rttNanoPath = ProjCfgHanlder.getInstance().getRttNanoPath(cfgFilePath);
						String mcuName = ProjCfgHanlder.getInstance().getChipName(cfgFilePath);
						String outputProjectPath = ProjCfgHanlder.getInstance().getOutputProjectPath(cfgFilePath);
						adapter= ProjCfgHanlder.getInstance().getAdapterName(cfgFilePath);
						osVeriosn= ProjCfgHanlder.getInstance().getRTTOsVersion(cfgFilePath);
						// These three values are only read here and written back unchanged once
						// the change succeeds.
						dvendor=ProjCfgHanlder.getInstance().getDvendorName(cfgFilePath);
						
						// Keeps the output path as read from the file, before the slash conversion
						// below; this form goes to the batch call.
						String outputProjectName = outputProjectPath;
						Boolean isNano;
						if(projectType.contains("nano")){
							isNano=true;
						} else {
							isNano=false;
						}
						new ChipPackageServerImpl();

						CspFileUtil.readCspCache(RTTConstants.CSP_CACHE_FILE_PATH);

						rttRootPath = ProjCfgHanlder.getInstance().getRttPath(cfgFilePath);
						projectType.contains("rtt");
						Parameter updateParameter=new Parameter();
						// The regex "\\\\" matches one backslash, so "C:\sdk\csp" becomes
						// "C:/sdk/csp" in the parameter object.
						newCSPPath=newCSPPath.replaceAll("\\\\","/");
						rttRootPath=rttRootPath.replaceAll("\\\\","/");
						outputProjectPath=outputProjectPath.replaceAll("\\\\", "/");
						updateParameter.setCsp_path(newCSPPath);
						// Exactly one of the two RT-Thread paths is filled, following the project
						// type; the other is set to an empty string.
						if(projectType.contains("nano")){
							updateParameter.setRtt_nano_path(rttRootPath);
							updateParameter.setRtt_path("");
						}else{
							updateParameter.setRtt_path(rttRootPath);
							updateParameter.setRtt_nano_path("");
						}
						updateParameter.setTool_chain(toolChain);
						updateParameter.setProject_type(projectType);
						updateParameter.setSub_series_name(subSeriesName);
						updateParameter.setChip_name(mcuName);
						// A CPU name of "None" leaves the parameter's CPU field unset.
						if(!"None".equals(cpuName)){
							updateParameter.setCpu_name(cpuName);
						}
						updateParameter.setUart_name(uartName);
						updateParameter.setTx_pin_name(txPinName);
						updateParameter.setRx_pin_name(rxPinName);
						// Clock source and frequencies are fixed values, not read from the
						// project.
						updateParameter.setClock_source("hsi");
						updateParameter.setSource_freq("null");
						updateParameter.setTarget_freq("null");
						updateParameter.setProject_name(projectName);
						updateParameter.setOutput_project_path(outputProjectPath);
						

						// Only launch configurations of this project that match the given type
						// string are updated.
						List<ILaunchConfiguration> cfgList = ProjDebugCfgHandler.getInstance().getAllLaunchConfigurations(projectName,"J-Link");
						for (ILaunchConfiguration cfg : cfgList) {
							
							try {
								// The SVD path is changed by swapping text, so
								// ".../1.0.0/chip.svd" becomes ".../1.1.0/chip.svd" and every copy
								// of the old version string is replaced; if one configuration
								// fails, it is printed and the loop goes on.
								if(!newCSPPath.equals(cspPath)) {
									ILaunchConfigurationWorkingCopy cpy = cfg.getWorkingCopy();	
									String oldSvdFilePath = cpy.getAttribute("ilg.gnumcueclipse.debug.gdbjtag.svdPath","");
									String newSvdFilePath = oldSvdFilePath.replace(oldCspVersion, newCSPVersion);
									cpy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.svdPath", newSvdFilePath);
									cpy.doSave();
								}
								
							} catch (CoreException e) {
								e.printStackTrace();
							}
						}	
						
						try {
							// Regeneration runs only for projects with one of these two natures.
							if(projectTemp.hasNature("org.eclipse.cdt.core.rttnature") || projectTemp.hasNature("org.rt-thread.studio.rttnature")){
								// Both flags are reset because this action object, and therefore
								// its fields, is reused on every invocation.
								isChangeSuccess = true;
								isCreateDone = false;
								final RTTProgressMonitorDialog progressDialog = new RTTProgressMonitorDialog(Display.getDefault().getActiveShell(), Messages.ChangeCSPVersionAction_0,null,false, false);
								IRunnableWithProgress runnable = new IRunnableWithProgress() {
									public void run(final IProgressMonitor monitor) throws InvocationTargetException,InterruptedException {
										monitor.beginTask(Messages.ChangeCSPVersionAction_29, 1000);
										// Polls every 250 ms until the job sets the done flag or
										// the user cancels; the job is scheduled only on the first
										// pass.
										for(int i=0;i<Integer.MAX_VALUE;i++){
											if (monitor.isCanceled() || isCreateDone) {
												break;
											}
											if(i==0){
												Job loadPageDataJob=new Job(Messages.ChangeCSPVersionAction_30) {
													@Override
													protected IStatus run(IProgressMonitor arg0) {
														try {
															// Receives the old package path as its own argument
															// and the new path inside the parameter object.
															RunBatUtil.runCreateChangeCSPVersionBat(cfgFilePath, cspPath, rttPath,rttNanoPath,isNano, subSeriesName, mcuName, cpuName,uartName, txPinName, rxPinName, projectName, projectType, outputProjectName,updateParameter);
															isCreateDone=true;
														} catch (Exception e) {
															// The success flag is cleared before the done flag
															// is set, so the poller never sees "done" without
															// the failure.
															isChangeSuccess = false;
															isCreateDone=true;
															e.printStackTrace();
														}
														// Always returns OK; the result is passed back only
														// through the two flags.
														return Status.OK_STATUS;
													}
												};
												loadPageDataJob.schedule();
											}
											Thread.sleep(250);
											// Each tick adds 10 of 1000 units, so the bar fills
											// after 100 ticks (about 25 s) and the task is then
											// restarted to show movement again.
											if(i % 100 == 0) {
												monitor.beginTask(Messages.ChangeCSPVersionAction_31, 1000);
											}
											monitor.worked(10);
										}
										monitor.done();
										// Leaving the loop through cancel without completion is
										// turned into an InterruptedException, which the catch
										// below counts as failure.
										if (!isCreateDone) {
											throw new InterruptedException();
										}
										// After a successful regeneration the project gets a clean
										// build, run under the same progress monitor.
										if(isChangeSuccess && project != null) {
											try {
												project.build(IncrementalProjectBuilder.CLEAN_BUILD, monitor);
											} catch (CoreException e) {
												e.printStackTrace();
											}
										}
									}
								};
								// Forked and cancellable; the call blocks in the modal dialog
								// until the runnable returns.
								progressDialog.run(true, true, runnable);
							}
						} catch (InterruptedException e) {
							isChangeSuccess = false;
							e.printStackTrace();
						} catch(InvocationTargetException e) {
							isChangeSuccess = false;
							e.printStackTrace();
						} catch (CoreException e) {
							isChangeSuccess = false;
							e.printStackTrace();
						}
						
						//切换芯片成功,重设 cfg 中的 adapter 名称、RT-Thread 版本和厂商
						if(isChangeSuccess){
							// Usage is recorded only for a successful change, in a separate
							// background job.
							statisticsFunctionUse(UseFunctionEnum.CHANGED_CHIP.getType());
							ProjCfgHanlder.getInstance().setAdapterName(adapter, cfgFilePath);
							ProjCfgHanlder.getInstance().setRttVersion(osVeriosn, cfgFilePath);
							ProjCfgHanlder.getInstance().setDvendorName(dvendor, cfgFilePath);
							
							ProjectUIUtil.refreshInUIJob();// 刷新工程目录树
						}
						return;
					}
				} else{
					// Board and MDK projects end here with a warning.
					MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.ChangeDevice_tip, Messages.ChangeCSPVersionAction_32);
					return;
				}
			}
		});
	}
	
	/**
	 * 统计功能使用次数
	 * @param num
	 */
	private void statisticsFunctionUse(int num) {
		// Records the usage in a background job so the UI thread does not wait; any error is
		// printed and the job still reports OK.
		new Job("handle change chip...") {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					UseFunction useFunction=new UseFunction();
					useFunction.setStudioOperationType(num);
					UseFunctionApiImpl api=new UseFunctionApiImpl();
					api.addUseFunctionData(useFunction);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return Status.OK_STATUS;
			}
		}.schedule();
	}

	/**
	 * Listeners are not kept, so no handler state change is ever reported.
	 */
	@Override
	public void addHandlerListener(IHandlerListener handlerListener) {
		
	}

	@Override
	public void dispose() {
		
	}

	/**
	 * Command invocation only queues the same UI work as the toolbar action and returns null at
	 * once.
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
