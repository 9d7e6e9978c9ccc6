/*
 * Flashes the active project's build output to a target board through a selectable debug adapter,
 * as one object that serves as toolbar action, command handler and workbench pulldown. run()
 * checks its preconditions on the UI thread, disables itself and sets the global downloading flag,
 * then either starts a KFlash or WCH-LINK download directly or schedules a background Job. That
 * Job picks a launch configuration, sends MDK and PlatformIO projects to their batch scripts,
 * checks the ELF file, calls the FlashDownloadUtils routine for the adapter, and restores the flag
 * and enabled state in its finally block. The drop-down menu is rebuilt from the project config
 * each time it is requested, and its check-box entries write the chosen adapter back through
 * ProjCfgHanlder, which the next run() reads. The fields selectedAdapterName, deviceName and
 * selectedLaunchConfiguration are shared between run(), its Job and the menu entries.
 */
package org.almetia.studio.flash.ui.action;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate2;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.eclipse.ui.progress.UIJob;
import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.core.debug.RTTDebugUtil;
import org.almetia.studio.common.core.flash.RTTFlashUtils;
import org.almetia.studio.common.core.project.CProjectCoreUtils;
import org.almetia.studio.common.core.project.ProjCfgHanlder;
import org.almetia.studio.common.core.project.ProjectUtil;
import org.almetia.studio.common.ui.exec.RunBatUtil;
import org.almetia.studio.common.ui.project.ProjectUIUtil;
import org.almetia.studio.debug.ui.util.RTTDebugDownloadUtil;
import org.almetia.studio.flash.ui.Activator;
import org.almetia.studio.flash.ui.util.FlashDownloadUtils;
import org.almetia.studio.flash.ui.util.ProgramDurationMonitor;
import org.almetia.studio.local.core.enumerate.UseFunctionEnum;
import org.almetia.studio.project.ui.util.CspFileUtil;
import org.almetia.studio.project.ui.util.ProjDebugCfgHandler;
import org.almetia.studio.sdk.manager.page.SDKManager;
import org.almetia.studio.verycommon2.core.project.RTTGlobeProjModel;
import org.almetia.studio.verycommon2.core.utils.MDKFileUtil;

/**
 * The restriction suppression covers the use of the internal IDEWorkbenchPlugin preference store;
 * execute() and run(IAction) both delegate to run(), so all three entry points share the same
 * checks.
 */
@SuppressWarnings("restriction")
public class ProgramAction extends Action implements IHandler, IMenuCreator, IWorkbenchWindowPulldownDelegate2 {
	/**
	 * Registering itself as menu creator makes JFace call getMenu() for the drop-down; the id and
	 * the action definition id are the same string, which ties the action to its command.
	 */
	public ProgramAction() {
		setMenuCreator(this);
		setId("org.almetia.studio.flash.ui.action.FlashProgramAction"); //$NON-NLS-1$
		setActionDefinitionId("org.almetia.studio.flash.ui.action.FlashProgramAction"); //$NON-NLS-1$
		setToolTipText(Messages.ProgramAction_0);
		setText(Messages.ProgramAction_1);
		setImageDescriptor(Activator.imageDescriptorFromPlugin("org.rt-thread.studio.flash.ui", "icons/download.png")); //$NON-NLS-1$
		setDisabledImageDescriptor(Activator.imageDescriptorFromPlugin("org.rt-thread.studio.flash.ui", "icons/download.png")); //$NON-NLS-1$
		setHoverImageDescriptor(Activator.imageDescriptorFromPlugin("org.rt-thread.studio.flash.ui", "icons/download.png")); //$NON-NLS-1$
	}
    /**
     * Only tests that the fixed generator executable exists; on a missing file it shows an error
     * dialog with no parent shell and returns false.
     */
    private boolean checkExecPath(){
        File flash_file = new File(RTTConstants.MDK_PROJECT_GEN_EXE_PATH);
        if(!flash_file.exists()){
            MessageDialog.openError(null, Messages.ProgramAction_11, Messages.bind( Messages.ProgramAction_ISEXEFileEXSIT, RTTConstants.MDK_PROJECT_GEN_EXE_PATH));
            return false;
        }
       return true;
    }
	@Override
	public void run() {
        // This check comes before the busy check, so a missing executable is reported even while a
        // download is running.
        if(!checkExecPath()){
            return;
        }
		// The enabled flag doubles as a busy guard: run() disables the action before starting work
		// and every completion path re-enables it, so a second call during a download only gets
		// this dialog.
		if (!isEnabled()) {
			MessageDialog.openInformation(null, Messages.ProgramAction_Alread_Running_Title,
					Messages.ProgramAction_Alread_Running);
			return;
		}
		// An empty or unrecognised stored adapter falls back to J-Link for this run only; the
		// stored value itself is not rewritten here.
		selectedAdapterName = ProjCfgHanlder.getInstance().getCurrentActiveProjAdapter();
		// check select adapter
		if ("".equals(selectedAdapterName) || (!"J-Link".equals(selectedAdapterName)
				&& !"PlatformIO".equals(selectedAdapterName) && !"ST-LINK".equals(selectedAdapterName)
				&& !"QEMU".equals(selectedAdapterName) && !"DAP-LINK".equals(selectedAdapterName)
				&& !"WCH-LINK".equals(selectedAdapterName) && !"KFlash".equals(selectedAdapterName)
				&& !"FT2232".equals(selectedAdapterName) && !"NU-LINK".equals(selectedAdapterName)
				&& !"KitProg3".equals(selectedAdapterName)
				&& !"Generic-OpenOCD".equals(selectedAdapterName))) {
			selectedAdapterName = "J-Link";
		}
		final String activeProjName = RTTGlobeProjModel.getInstance().getActiveProjName();
		final IProject activeProj = RTTGlobeProjModel.getInstance().getActiveProj();
		// Existence is checked by project name, while activeProj is the IProject read separately
		// from the same global model.
		boolean isProjExist = ProjectUtil.isIProjectExist(activeProjName);
		if (!isProjExist) {
			MessageDialog.openInformation(null, Messages.ProgramAction_2, Messages.ProgramAction_3);
			return;
		}
		// Clearing these per-run fields keeps a device name or launch configuration from the
		// previous run from leaking into this one; deviceName is therefore always null when passed
		// to createNewDebugConfiguration.
		deviceName = null;
		selectedLaunchConfiguration = null;
		jlinkExePath = null;

		// Returning here happens before the action is disabled, so the enabled state and the
		// downloading flag stay untouched.
		if (RTTDebugUtil.isDebugRunning()) {
			MessageDialog.openInformation(null, Messages.ProgramAction_4,
				Messages.ProgramAction_5);
			return;
		}

		ProjectUIUtil.setSelectedProject(activeProj);
		// From here on every return path must undo both the disabled state and the downloading
		// flag; the direct-download branches below do so before returning.
		setEnabled(false);
		// set downloading status
		RTTFlashUtils.setDownloading(true);
		RTTConstants.TRACE("Flash Download Disabled!");

		// The KFlash download starts inside the callback after checkKFlashSerial finishes its
		// serial check, while the busy state is cleared as soon as that call returns.
		if ("KFlash".equals(selectedAdapterName)) {
			FlashDownloadUtils.checkKFlashSerial(new KFlashDownloadCallback() {
				@Override
				public void run() {
					FlashDownloadUtils.startKFlashDownload();
				}
			});
			setEnabled(true);
			RTTFlashUtils.setDownloading(false);
			return;
		}else if ("WCH-LINK".equals(selectedAdapterName)) {
			FlashDownloadUtils.startWCHLinkDownload();
			setEnabled(true);
			RTTFlashUtils.setDownloading(false);
			return;
		}

		// The Job runs off the UI thread, so dialogs inside it are posted through UIJob; it
		// captures the final locals and reads and writes the outer fields.
		Job downloadJob = new Job(Messages.ProgramAction_6) {

			@SuppressWarnings("restriction")
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				// Every return inside the try, including early OK and CANCEL returns, passes
				// through the finally block; exceptions are only printed and logged, and the Job
				// then still returns OK.
				try {
					// 得到当前Launch cfg
					List<ILaunchConfiguration> allLaunchCfgs = ProjDebugCfgHandler.getInstance()
						.getAllLaunchConfigurations(activeProjName, selectedAdapterName);
					// new a debug launch cfg
					allLaunchCfgs = FlashDownloadUtils.createNewDebugConfiguration(activeProjName, allLaunchCfgs,
							deviceName, selectedAdapterName);
					// An empty list shows a warning on the UI thread and ends with OK, so the Job
					// framework reports no error of its own.
					if (allLaunchCfgs.size() == 0) {
						// open warning message
						UIJob job = new UIJob("") { //$NON-NLS-1$
							@Override
							public IStatus runInUIThread(IProgressMonitor monitor) {
								MessageDialog.openWarning(Display.getDefault().getActiveShell(),
										Messages.ProgramAction_7, Messages.ProgramAction_8);
								return Status.OK_STATUS;
							}
						};
						job.schedule();
						return Status.OK_STATUS;
					}

					// the first launch configuration is used
					if (allLaunchCfgs.size() == 1) {
						selectedLaunchConfiguration = allLaunchCfgs.get(0);
					} else if (allLaunchCfgs.size() > 1) {
						selectedLaunchConfiguration = allLaunchCfgs.get(0);
					}

					// Reached only when the first list element is null.
					if (selectedLaunchConfiguration == null) {
						return Status.OK_STATUS;
					}
					String projectCfgIniFilePath =RTTConstants.getProjectCfgIniFilePath(activeProj);
					// MDK and PlatformIO projects are handled before the ELF check, so they never
					// need a built ELF file.
					boolean isMDKProj = ProjCfgHanlder.getInstance().isMDKProject(projectCfgIniFilePath);
					if(isMDKProj){
							FlashDownloadUtils.activateLogConsole();
					    	IPreferenceStore store = IDEWorkbenchPlugin.getDefault().getPreferenceStore();
					    	// IPreferenceStore.getString returns an empty string when this key was
					    	// never set, and that value is passed on as the uv4 path.
					    	String uv4Path = store.getString("eclipse.preferences.project.mdk.uv4_path");
							RunBatUtil.runMDKDownloadBat(MDKFileUtil.getVprojxPath(activeProj.getLocation().toOSString()), uv4Path);
						return Status.OK_STATUS;
					}
					boolean projectBasePlatformIO = ProjCfgHanlder.getInstance().isProjectBasePlatformIO(projectCfgIniFilePath);
					if(projectBasePlatformIO){
						    FlashDownloadUtils.activateLogConsole();
							RunBatUtil.runPlatformIODownloadBat(activeProj.getLocation().toOSString());
						return Status.OK_STATUS;
					}

					// 获得build out elf file路径
					IPath buildArtifactLocation = CProjectCoreUtils.getBuildArtifactLocation(activeProj);
					final String elfPathName = buildArtifactLocation.toOSString();
					File elffile = new File(elfPathName);
					if (!elffile.exists()) {
						UIJob job = new UIJob("") { //$NON-NLS-1$
							@Override
							public IStatus runInUIThread(IProgressMonitor monitor) {
								MessageDialog.openWarning(Display.getDefault().getActiveShell(),
										Messages.ProgramAction_14, elfPathName + Messages.ProgramAction_15);
								return Status.OK_STATUS;
							}
						};
						job.schedule();
						return Status.OK_STATUS;
					}

					// The duration monitor starts after the ELF check and stops only when an
					// adapter branch completes normally; the CANCEL returns below skip dm.stop().
					ProgramDurationMonitor dm = new ProgramDurationMonitor();
					dm.start(0);
					if ("J-Link".equals(selectedAdapterName)) {
						deviceName = FlashDownloadUtils.getDeviceNameFromRTTLaunchConfig(selectedLaunchConfiguration,
								selectedAdapterName);
         				// A missing device name cancels the download; the finally block still
         				// restores the busy state.
         				if (deviceName == null || deviceName.isEmpty()) {
							return Status.CANCEL_STATUS;
						}
						// A name longer than 11 characters whose first five characters match stm32
						// in any case is cut to characters 0 to 10, so a 14-character name keeps
						// 11; names of 11 or fewer characters pass unchanged.
						if (deviceName.length() > 11 && deviceName.substring(0, 5).equalsIgnoreCase("stm32")) {
							deviceName = deviceName.substring(0, 11);
						}
						IStatus doJLinkDownload = FlashDownloadUtils.doJLinkDownload(selectedLaunchConfiguration,
								activeProj, elfPathName, deviceName);
						// This is an identity test against the Status.CANCEL_STATUS singleton; any
						// other status, errors included, falls through to dm.stop() and an OK
						// result.
						if (doJLinkDownload == Status.CANCEL_STATUS) {
							return Status.CANCEL_STATUS;
						}
					} else if ("ST-LINK".equals(selectedAdapterName)) {
						IStatus doSTLinkDownload = FlashDownloadUtils.doSTLinkDownload(selectedLaunchConfiguration,
								activeProj, elfPathName);
						if (Status.CANCEL_STATUS == doSTLinkDownload) {
							return Status.CANCEL_STATUS;
						}
					} else if ("DAP-LINK".equals(selectedAdapterName)) {
						deviceName = FlashDownloadUtils.getDeviceNameFromRTTLaunchConfig(selectedLaunchConfiguration,
								selectedAdapterName);
						if (deviceName == null || deviceName.isEmpty()) {
							return Status.CANCEL_STATUS;
						}
						IStatus doDAPLinkDownload = FlashDownloadUtils.doDAPLinkDownload(selectedLaunchConfiguration,
								activeProj, elfPathName, deviceName);
						if (doDAPLinkDownload == Status.CANCEL_STATUS) {
							return Status.CANCEL_STATUS;
						}
					} else if("QEMU".equals(selectedAdapterName)) {
						IStatus doQEMUDownload = FlashDownloadUtils.doQEMUDownload();
						if(doQEMUDownload == Status.CANCEL_STATUS) {
							return Status.CANCEL_STATUS;
						}
					}else if("NU-LINK".equals(selectedAdapterName)) {
						// The start routines for these four adapters return nothing, so their
						// failures are not seen here.
						FlashDownloadUtils.startNULinkDownload(selectedLaunchConfiguration);
					}else if("FT2232".equals(selectedAdapterName)) {
						FlashDownloadUtils.startFT2232Download(selectedLaunchConfiguration);
					}else if("Generic-OpenOCD".equals(selectedAdapterName)) {
						FlashDownloadUtils.startGenericOpenOCDDownload(selectedLaunchConfiguration);
					}else if("KitProg3".equals(selectedAdapterName)){
						// The KitProg3 branch also stores KitProg3 as the project's active adapter
						// before starting the download.
						ProjCfgHanlder.getInstance().setCurrentActiveProjAdapter("KitProg3");
						FlashDownloadUtils.startKitProg3Download(selectedLaunchConfiguration);
					}
					dm.stop();
				} catch (Exception e) {
					e.printStackTrace();
					Activator.log(e);
				} finally {
				    // Runs on the Job thread after every outcome, which is what re-arms the action
				    // for the next run().
				    setEnabled(true);
				    	// clear downloading status
				    RTTFlashUtils.setDownloading(false);
				    RTTConstants.TRACE("Flash Download Enabled!");
				    // The usage statistic is recorded on every path, including cancelled, empty
				    // and failed downloads.
				    FlashDownloadUtils.statistics(UseFunctionEnum.FLASHPROGRAM.getType());
				}
				return Status.OK_STATUS;
			}
		};
		downloadJob.schedule();
	}

	/**
	 * Passed to FlashDownloadUtils.checkKFlashSerial, which calls run() to start the KFlash
	 * download after its serial check.
	 */
	public interface KFlashDownloadCallback {
		public void run();
	}

	/**
	 * Rebuilt on every getMenu call and released in dispose(); null when no project was active at
	 * the last rebuild.
	 */
	private MenuManager dropDownMenuMgr;
	/**
	 * Each rebuild assigns only the entries its branch needs, so the other entry fields keep
	 * earlier instances or stay null.
	 */
	private InnerAction chooseJLinkAction;
	private InnerAction chooseSTLinkAction;
	private InnerAction chooseDAPLinkAction;
	private InnerAction chooseQEMUAction;
	private InnerAction choosePlatformIOLinkAction;
	private InnerAction kflashAction;
	private InnerAction wchLinkAction;
	private InnerAction ft2232Action;
	private InnerAction nulinkAction;
	private InnerAction genericOpenocdAction;
	private InnerAction kitProg3Action;
	/**
	 * Set by the download Job and reset to null at the start of each run(); the FT2232, NU-LINK,
	 * Generic-OpenOCD and KitProg3 menu entries pass its current value.
	 */
	private ILaunchConfiguration selectedLaunchConfiguration;
	private String jlinkExePath;
	/**
	 * Overwritten from the project config at each run() and read by the Job when it chooses the
	 * adapter branch.
	 */
	private String selectedAdapterName = "";
    private Process wchLinkFlashExe;
	private String deviceName;

	@Override
	public void addHandlerListener(IHandlerListener handlerListener) {

	}

	/**
	 * Releases the drop-down manager and, if a process is held, kills it forcibly.
	 */
	@Override
	public void dispose() {
		if (dropDownMenuMgr != null) {
			dropDownMenuMgr.dispose();
			dropDownMenuMgr = null;
		}
		if(wchLinkFlashExe != null){
			wchLinkFlashExe.destroyForcibly();
		}
	}

	/**
	 * The command path; returning null is allowed as a handler result.
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		run();
		return null;
	}

	@Override
	public void removeHandlerListener(IHandlerListener handlerListener) {

	}

	/**
	 * Rebuilds the menu on each request so it reflects the current project and stored adapter;
	 * returns null when no project is active.
	 */
	@Override
	public Menu getMenu(Control parent) {
		createDropDownMenuMgr();
		if (dropDownMenuMgr == null) {
			return null;
		}
		return dropDownMenuMgr.createContextMenu(parent);
	}

	/**
	 * Used for the menu bar pulldown; with no active project it returns an empty menu instead of
	 * null.
	 */
	@Override
	public Menu getMenu(Menu parent) {
		createDropDownMenuMgr();
		Menu menu = new Menu(parent);
		if (dropDownMenuMgr == null) {
			return menu;
		}
		IContributionItem[] items = dropDownMenuMgr.getItems();
		for (int i = 0; i < items.length; i++) {
			IContributionItem item = items[i];
			Object o = item;
			if (item instanceof ActionContributionItem) {
				// A fresh ActionContributionItem around the same action keeps the manager's own
				// item from being filled into a second menu, while the shared action keeps the
				// checked state the same in both; index -1 appends.
				o = new ActionContributionItem(((ActionContributionItem) item).getAction());
			}
			((IContributionItem) o).fill(menu, -1);
		}
		return menu;
	}

	/**
	 * Always disposes the previous manager first, so the branch chosen below depends only on the
	 * current config; priority is KitProg3 adapter, then Generic-OpenOCD adapter, then chip k210,
	 * then a PlatformIO-based project, then the general adapter list.
	 */
	private void createDropDownMenuMgr() {
		if (dropDownMenuMgr != null) {
			dropDownMenuMgr.dispose();
			dropDownMenuMgr = null;
		}
		if (dropDownMenuMgr == null) {
			IProject proj = RTTGlobeProjModel.getInstance().getActiveProj();
			if (proj == null) {
				// The manager stays null here, and both getMenu methods handle that.
				MessageDialog.openInformation(null, Messages.ProgramAction_28, Messages.ProgramAction_29);
				return;
			}
			dropDownMenuMgr = new MenuManager();

			String projectCfgIniFilePath =RTTConstants.getProjectCfgIniFilePath(proj);
			String chipName = ProjCfgHanlder.getInstance().getChipName(projectCfgIniFilePath);
			String adapterName= ProjCfgHanlder.getInstance().getAdapterName(projectCfgIniFilePath);
			// Adapter names are compared case-insensitively here, while run() uses exact matches.
			if("KitProg3".equalsIgnoreCase(adapterName)) {
				kitProg3Action = new InnerAction("KitProg3");
                kitProg3Action.setToolTipText("select KitProg3 for download flash");
                kitProg3Action.setChecked(true);
                dropDownMenuMgr.add(kitProg3Action);
			}else if("Generic-OpenOCD".equalsIgnoreCase(adapterName)) {
				genericOpenocdAction = new InnerAction("Generic-OpenOCD");
				genericOpenocdAction.setToolTipText("select Generic-OpenOCD for download flash");
				genericOpenocdAction.setChecked(true);
				dropDownMenuMgr.add(genericOpenocdAction);
			}else if("k210".equalsIgnoreCase(chipName)) {
                kflashAction = new InnerAction("KFlash");
                kflashAction.setToolTipText("select KFlash for download flash");
                kflashAction.setChecked(true);
                dropDownMenuMgr.add(kflashAction);
			}else if(ProjCfgHanlder.getInstance().isProjectBasePlatformIO(projectCfgIniFilePath)){
				choosePlatformIOLinkAction = new InnerAction(Messages.ProgramAction_PlatformIO);
				choosePlatformIOLinkAction.setToolTipText(Messages.ProgramAction_PlatformIO_Tip);
				choosePlatformIOLinkAction.setChecked(true);
				dropDownMenuMgr.add(choosePlatformIOLinkAction);
			}else {
				// Seven entries are created but only those named by the vendor's debugger list, or
				// the four defaults, are added; FT2232, NU-LINK and WCH-LINK appear only through
				// the vendor list.
				chooseJLinkAction = new InnerAction(Messages.ProgramAction_24);
				chooseJLinkAction.setToolTipText(Messages.ProgramAction_25);

				chooseSTLinkAction = new InnerAction(Messages.ProgramAction_26);
				chooseSTLinkAction.setToolTipText(Messages.ProgramAction_27);

				chooseDAPLinkAction = new InnerAction("DAP-LINK");
				chooseDAPLinkAction.setToolTipText("select DAP-LINK for download flash");

				chooseQEMUAction = new InnerAction(Messages.ProgramAction_QEMU);
				chooseQEMUAction.setToolTipText(Messages.ProgramAction_QEMU_Tip);

				nulinkAction = new InnerAction("NU-LINK");
				nulinkAction.setToolTipText("select NU-LINK for download flash");

				ft2232Action = new InnerAction("FT2232");
				ft2232Action.setToolTipText("select FT2232 for download flash");

				wchLinkAction = new InnerAction("WCH-LINK");
				wchLinkAction.setToolTipText("select WCH-LINK for download flash");


				// add to dropdownMenu
				String defaultAdapter = ProjCfgHanlder.getInstance().getCurrentActiveProjAdapter();
				String boardName = ProjCfgHanlder.getInstance().getBoardName(projectCfgIniFilePath);
				String bspPath = ProjCfgHanlder.getInstance().getBSPPath(projectCfgIniFilePath);
				String boardDeviceVendor = ProjCfgHanlder.getInstance().getBoardDeviceVendor(projectCfgIniFilePath);
				String vendorFromBSPCache="";
				// The vendor comes from the project config when present, otherwise from the BSP
				// cache keyed by board name and BSP path.
				if (boardDeviceVendor == null || boardDeviceVendor.isEmpty()) {
					vendorFromBSPCache = FlashDownloadUtils.getVendorFromBSPCache(boardName, bspPath);
				}else{
					vendorFromBSPCache = boardDeviceVendor;
				}
				Activator.log("vendor from bsp -> "+vendorFromBSPCache);
				List<String> debuggersFromVendor = FlashDownloadUtils.getDebuggersFromVendor(vendorFromBSPCache);
				// A null or empty debugger list falls back to the four default entries.
				if (debuggersFromVendor == null || debuggersFromVendor.size() <= 0) {
					defaultSupportDebugger(defaultAdapter);
				}else {
					// List order becomes menu order; null entries are skipped and unknown names
					// are ignored by addActionToMenu.
					debuggersFromVendor.forEach((e)->{
						if (e == null) {
							return;
						}
						addActionToMenu(defaultAdapter, e);
					});
				}
			}

		}
	}

	/**
	 * Uses exact, case-sensitive matches; a null, empty or unknown adapter leaves J-Link checked,
	 * and QEMU stays unchecked in the null or empty case because the entry was just created.
	 */
	private void defaultSupportDebugger(String defaultAdapter) {
		if (defaultAdapter == null || "".equals(defaultAdapter)) {
			chooseJLinkAction.setChecked(true);
			chooseSTLinkAction.setChecked(false);
			chooseDAPLinkAction.setChecked(false);
		} else {
			if ("J-Link".equals(defaultAdapter)) {
				chooseJLinkAction.setChecked(true);
				chooseSTLinkAction.setChecked(false);
				chooseDAPLinkAction.setChecked(false);
				chooseQEMUAction.setChecked(false);
			} else if ("ST-LINK".equals(defaultAdapter)) {
				chooseJLinkAction.setChecked(false);
				chooseSTLinkAction.setChecked(true);
				chooseDAPLinkAction.setChecked(false);
				chooseQEMUAction.setChecked(false);
			} else if ("DAP-LINK".equals(defaultAdapter)) {
				chooseJLinkAction.setChecked(false);
				chooseSTLinkAction.setChecked(false);
				chooseDAPLinkAction.setChecked(true);
				chooseQEMUAction.setChecked(false);
			} else if ("QEMU".equals(defaultAdapter)) {
				chooseJLinkAction.setChecked(false);
				chooseSTLinkAction.setChecked(false);
				chooseDAPLinkAction.setChecked(false);
				chooseQEMUAction.setChecked(true);
			} else {
				chooseJLinkAction.setChecked(true);
				chooseSTLinkAction.setChecked(false);
				chooseDAPLinkAction.setChecked(false);
				chooseQEMUAction.setChecked(false);
			}
		}
		// The four entries are always added in this fixed order, whichever one is checked.
		dropDownMenuMgr.add(chooseJLinkAction);
		dropDownMenuMgr.add(chooseSTLinkAction);
		dropDownMenuMgr.add(chooseDAPLinkAction);
		dropDownMenuMgr.add(chooseQEMUAction);
	}

	/**
	 * Only ever sets a check, never clears one, relying on the entries being freshly created and
	 * unchecked; a null defaultAdapter never matches because equalsIgnoreCase returns false for
	 * null.
	 */
	private void addActionToMenu(String defaultAdapter, String e) {
		boolean debugEqualsDefaultAdapter = e.equalsIgnoreCase(defaultAdapter);
		if (e.equalsIgnoreCase("J-Link")) {
			if(debugEqualsDefaultAdapter) {
				chooseJLinkAction.setChecked(true);
			}
			dropDownMenuMgr.add(chooseJLinkAction);
		} else if (e.equalsIgnoreCase("ST-LINK")) {
			if(debugEqualsDefaultAdapter) {
				chooseSTLinkAction.setChecked(true);
			}
			dropDownMenuMgr.add(chooseSTLinkAction);
		} else if (e.equalsIgnoreCase("DAP-LINK")) {
			if(debugEqualsDefaultAdapter) {
				chooseDAPLinkAction.setChecked(true);
			}
			dropDownMenuMgr.add(chooseDAPLinkAction);
		}else if (e.equalsIgnoreCase("QEMU")) {
			if(debugEqualsDefaultAdapter) {
				chooseQEMUAction.setChecked(true);
			}
			dropDownMenuMgr.add(chooseQEMUAction);
		}else if (e.equalsIgnoreCase("NU-LINK")) {
		    if(debugEqualsDefaultAdapter) {
			    nulinkAction.setChecked(true);
            }
			dropDownMenuMgr.add(nulinkAction);
		}else if (e.equalsIgnoreCase("FT2232")) {
			if(debugEqualsDefaultAdapter) {
				ft2232Action.setChecked(true);
			}

			dropDownMenuMgr.add(ft2232Action);
		}else if (e.equalsIgnoreCase("WCH-LINK")) {
			if(debugEqualsDefaultAdapter) {
				wchLinkAction.setChecked(true);
			}
			dropDownMenuMgr.add(wchLinkAction);
		}
	}

	@Override
	public void init(IWorkbenchWindow window) {
	}

	/**
	 * The workbench pulldown path; the passed action is ignored.
	 */
	@Override
	public void run(IAction action) {
		run();
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {

	}
	/**
	 * AS_CHECK_BOX makes JFace toggle the checked state before run() is called; the label text is
	 * also the dispatch key, so an entry labelled from Messages only reaches a branch when its
	 * text equals one of the literals below.
	 */
	class InnerAction extends Action {

		InnerAction(String text) {
			super(text, AS_CHECK_BOX);
			this.text = text;
		}

		private final String text;

		@Override
		public void run() {

			// Mutual exclusion among the first four entries is kept by hand, and the stored
			// adapter is what the next run() reads.
			if ("J-Link".equals(text)) {
				chooseSTLinkAction.setChecked(false);
				chooseDAPLinkAction.setChecked(false);
				chooseQEMUAction.setChecked(false);
				ProjCfgHanlder.getInstance().setCurrentActiveProjAdapter("J-Link");
			} else if ("ST-LINK".equals(text)) {
				chooseJLinkAction.setChecked(false);
				chooseDAPLinkAction.setChecked(false);
				chooseQEMUAction.setChecked(false);
				ProjCfgHanlder.getInstance().setCurrentActiveProjAdapter("ST-LINK");
			} else if ("DAP-LINK".equals(text)) {
				chooseSTLinkAction.setChecked(false);
				chooseJLinkAction.setChecked(false);
				chooseQEMUAction.setChecked(false);
				ProjCfgHanlder.getInstance().setCurrentActiveProjAdapter("DAP-LINK");
			} else if ("QEMU".equals(text)) {
				// With no QEMU package path this only offers the SDK manager and leaves the
				// adapter unchanged; otherwise it makes sure a configuration with a board model
				// exists before switching.
				IProject activeProj = RTTGlobeProjModel.getInstance().getActiveProj();
				try {
				List<ILaunchConfiguration> cfgs = ProjDebugCfgHandler.getInstance().getAllLaunchConfigurations(activeProj.getName(), "QEMU");
				boolean toChange = false;
				if(CspFileUtil.getLatestDspPath("QEMU",true).isEmpty()) {
					boolean toDownload = MessageDialog.openQuestion(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.ProgramAction_37, Messages.ProgramAction_38);
					if(toDownload) {
						SDKManager.getInstance().run();
					}
				}else {
					// The size test runs first, so get(0) is reached only on a non-empty list; "?"
					// is the default returned when the board model attribute is absent and marks
					// it as unset.
					if(cfgs.size()==0||"?".equals(cfgs.get(0).getAttribute("ilg.gnumcueclipse.debug.gdbjtag.qemu.gdbServerBoardModel", "?"))) {
						ILaunchConfiguration launchCfg=null;
						if(cfgs.size()==0) {
						launchCfg = ProjDebugCfgHandler.getInstance().createAQemuNewConfiguration(activeProj.getName(), deviceName, "");
						}else {
							launchCfg=cfgs.get(0);
						}
						RTTDebugDownloadUtil.performSelectEmulator(launchCfg, activeProj, true,false);
						toChange =true;
					}else {
						toChange =true;
					}
					
				}
				
				if(toChange) {
					chooseSTLinkAction.setChecked(false);
					chooseJLinkAction.setChecked(false);
					chooseDAPLinkAction.setChecked(false);
					ProjCfgHanlder.getInstance().setCurrentActiveProjAdapter("QEMU");
				}
				} catch (CoreException e) {
					e.printStackTrace();
				}
			}else if ("PlatformIO".equals(text)) {
				try {
					RunBatUtil.runPlatformIODownloadBat(RTTGlobeProjModel.getInstance().getActiveProj().getLocation().toOSString());
				} catch (IOException | InterruptedException e1) {
					e1.printStackTrace();
				}
			}else if ("KFlash".equals(text)) {
				FlashDownloadUtils.checkKFlashSerial(new KFlashDownloadCallback() {
					@Override
					public void run() {
						FlashDownloadUtils.startKFlashDownload();
					}
				});
			}else if ("WCH-LINK".equals(text)) {
				ProjCfgHanlder.getInstance().setCurrentActiveProjAdapter("WCH-LINK");
				FlashDownloadUtils.startWCHLinkDownload();
			}else if ("FT2232".equals(text)) {
				ProjCfgHanlder.getInstance().setCurrentActiveProjAdapter("FT2232");
				FlashDownloadUtils.startFT2232Download(selectedLaunchConfiguration);
			}else if ("NU-LINK".equals(text)) {
				ProjCfgHanlder.getInstance().setCurrentActiveProjAdapter("NU-LINK");
				FlashDownloadUtils.startNULinkDownload(selectedLaunchConfiguration);
			}else if ("Generic-OpenOCD".equals(text)) {
				ProjCfgHanlder.getInstance().setCurrentActiveProjAdapter("Generic-OpenOCD");
				FlashDownloadUtils.startGenericOpenOCDDownload(selectedLaunchConfiguration);
			}else if ("KitProg3".equals(text)) {
				ProjCfgHanlder.getInstance().setCurrentActiveProjAdapter("KitProg3");
				FlashDownloadUtils.startKitProg3Download(selectedLaunchConfiguration);
			}

		}

	}

	/**
	 * Reset to null at the start of every run().
	 */
	public String getJlinkExePath() {
		return jlinkExePath;
	}

	public void setJlinkExePath(String jlinkExePath) {
		this.jlinkExePath = jlinkExePath;
	}

}
