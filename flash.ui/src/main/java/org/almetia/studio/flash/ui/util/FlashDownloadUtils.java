/*
 * Flashes a built firmware image to a target board and prepares the launch configurations that
 * flashing depends on, with one entry point per debug adapter. Each adapter path reads its
 * settings from an Eclipse launch configuration, asks RTTDebugDownloadUtil for the probe tool's
 * path, and derives the .bin, .hex or .elf file to send from the build artifact. The final step is
 * handed to a RunBatUtil script. Several paths run as background Jobs and report problems through
 * warning dialogs or the shared "Log Console". Static fields carry state between calls: the
 * K-Flash serial port chosen in checkKFlashSerial is later read by startKFlashDownload, so that
 * call must come first.
 */
package org.almetia.studio.flash.ui.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ilg.gnumcueclipse.core.EclipseUtils;
import ilg.gnumcueclipse.debug.gdbjtag.DebugUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.serial.SerialPort;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.internal.ui.DebugUIPlugin;
import org.eclipse.debug.ui.actions.LaunchAction;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.eclipse.ui.console.TextConsole;
import org.eclipse.ui.progress.UIJob;
import org.osgi.service.prefs.Preferences;
import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.core.project.CProjectCoreUtils;
import org.almetia.studio.common.core.project.ProjCfgHanlder;
import org.almetia.studio.common.core.project.ProjectHandleUtil;
import org.almetia.studio.common.console.ConsoleStream;
import org.almetia.studio.common.ui.dialog.KFlashSerialCfgDialog;
import org.almetia.studio.common.ui.exec.GetProgStartAddressHandler;
import org.almetia.studio.common.ui.exec.JlinkVersionExecHandler;
import org.almetia.studio.common.ui.exec.RunBatUtil;
import org.almetia.studio.debug.ui.ProjCfgUIUtil;
import org.almetia.studio.debug.ui.util.RTTDebugDownloadUtil;
import org.almetia.studio.flash.ui.Activator;
import org.almetia.studio.flash.ui.action.ProgramAction;
import org.almetia.studio.local.core.api.impl.UseFunctionApiImpl;
import org.almetia.studio.local.core.pojo.UseFunction;
import org.almetia.studio.project.ui.util.BspFileUtil;
import org.almetia.studio.project.ui.util.CspFileUtil;
import org.almetia.studio.project.ui.util.ProjDebugCfgHandler;
import org.almetia.studio.verycommon2.core.pack.BoardBasicInfo;
import org.almetia.studio.verycommon2.core.pack.BoardPojo;
import org.almetia.studio.verycommon2.core.project.RTTGlobeProjModel;

/**
 * "restriction" silences the discouraged-access warnings raised by the internal DebugUIPlugin used
 * in saveAndBuildBeforeLaunch.
 */
@SuppressWarnings("restriction")
public class FlashDownloadUtils {
	/**
	 * Serial port for K-Flash. It is set, or reset to null, by checkKFlashSerial and read by
	 * startKFlashDownload, which logs a failure instead of flashing while it is null.
	 */
	private static String kflashSerialPort;
	/**
	 * Handle to the WCH programming tool process. Keeping it lets startWCHLinkDownload see that a
	 * tool window is still running and avoid starting a second one.
	 */
	private static Process wchLinkFlashExe;
	/**
	 * Written both on the calling thread and inside the UI-thread dialog in doJLinkDownload. A
	 * static field is used because a value assigned inside the anonymous Runnable must be visible
	 * to the caller after syncExec returns.
	 */
	private static String startAddress;
	/**
	 * Returns null when the project, adapter or list is null, and returns a non-empty list
	 * unchanged. Only an empty list triggers creation, after which the list is fetched again from
	 * ProjDebugCfgHandler for the same project and adapter. An adapter name not matched below
	 * creates nothing, so the re-query may return an empty list.
	 */
	public static List<ILaunchConfiguration> createNewDebugConfiguration(String activeProjName,
			List<ILaunchConfiguration> allLaunchCfgs, String deviceName, String selectedAdapterName) {
		// when project is new import,may not have debug configuration creat it for it
		if (activeProjName == null || selectedAdapterName == null || allLaunchCfgs == null) {
			return null;
		}
		if (allLaunchCfgs.size() == 0) {// not found debug cfg, create it
			Activator.log("no deubg configuration found \ufffd\ufffd create it automaticly -- activeProjName:" + activeProjName
					+ " deviceName:" + deviceName + " selectedAdapterName:" + selectedAdapterName);
			// The deviceName argument is replaced here: the configured device name wins, and the
			// chip name is used when the device name is empty or null.
			if ("".equals(ProjCfgHanlder.getInstance().getDeviceName()) || ProjCfgHanlder.getInstance().getDeviceName() == null) {
				deviceName = ProjCfgHanlder.getInstance().getChipName();
			}else {
				deviceName =  ProjCfgHanlder.getInstance().getDeviceName();
			}
			if ("J-Link".equals(selectedAdapterName)) {
				ProjDebugCfgHandler.getInstance().createAJLinkNewConfiguration(activeProjName, deviceName, "SWD");
			} else if ("ST-LINK".equals(selectedAdapterName)) {
				ProjDebugCfgHandler.getInstance().createASTLinkNewConfiguration(activeProjName, deviceName, "SWD");
			} else if ("DAP-LINK".equals(selectedAdapterName)) {
				ProjDebugCfgHandler.getInstance().createADAPLinkNewConfiguration(activeProjName, deviceName);
			} else if ("NU-LINK".equals(selectedAdapterName)) {
				// NU-LINK, WCH-LINK, FT2232 and Generic-OpenOCD all go through the same OpenOCD
				// factory and differ only in the adapter name passed as the third argument.
				ProjDebugCfgHandler.getInstance().createAOpenOCDNewConfiguration(activeProjName, deviceName, "NU-LINK");
			} else if ("WCH-LINK".equals(selectedAdapterName)) {
				ProjDebugCfgHandler.getInstance().createAOpenOCDNewConfiguration(activeProjName, deviceName, "WCH-LINK");
			} else if ("FT2232".equals(selectedAdapterName)) {
				ProjDebugCfgHandler.getInstance().createAOpenOCDNewConfiguration(activeProjName, deviceName, "FT2232");
			}
			else if ("Generic-OpenOCD".equals(selectedAdapterName)) {
				ProjDebugCfgHandler.getInstance().createAOpenOCDNewConfiguration(activeProjName, deviceName, "Generic-OpenOCD");
			} else if ("QEMU".equals(selectedAdapterName)) {
				// For QEMU the third argument is the emulated board from the project settings
				// rather than a debug interface such as "SWD".
				String eumlator = ProjCfgHanlder.getInstance().getQemuSupportedBoard();
				ProjDebugCfgHandler.getInstance().createAQemuNewConfiguration(activeProjName, deviceName, eumlator);
			}
			allLaunchCfgs = ProjDebugCfgHandler.getInstance().getAllLaunchConfigurations(activeProjName,
					selectedAdapterName);
		}
		return allLaunchCfgs;
	}
	/**
	 * Shared result of getDeviceNameFromRTTLaunchConfig. It is not reset per call, and the
	 * scheduled UIJob reads it when it runs, not when it is created.
	 */
	private static String deviceName = "";

	/**
	 * Reads the device name from the adapter-specific attribute of the launch configuration and
	 * returns null when either argument is null. For adapters other than the four listed, no
	 * attribute is read, so the returned value is whatever an earlier call left in the static
	 * field, initially empty. A CoreException is logged, and the current field value is still
	 * returned.
	 */
	public static String getDeviceNameFromRTTLaunchConfig(ILaunchConfiguration selectedLaunchConfiguration,
			String selectedAdapterName) {
		if (selectedLaunchConfiguration == null || selectedAdapterName == null) {
			return null;
		}
		try {
			if("J-Link".equals(selectedAdapterName)) {
				deviceName = selectedLaunchConfiguration.getAttribute(
						"ilg.gnumcueclipse.debug.gdbjtag.jlink.gdbServerDeviceName",//$NON-NLS-1$
						"");//$NON-NLS-1$
			}else if("ST-LINK".equals(selectedAdapterName)) {
				deviceName = selectedLaunchConfiguration.getAttribute(
						"org.almetia.studio.debug.gdbjtag.stlink.gdbServerDeviceName",//$NON-NLS-1$
						"");//$NON-NLS-1$
			}else if("DAP-LINK".equals(selectedAdapterName)) {
				deviceName = selectedLaunchConfiguration.getAttribute(
						"ilg.gnumcueclipse.debug.gdbjtag.pyocd.gdbServerDeviceName",//$NON-NLS-1$
						"");//$NON-NLS-1$
			}else if("QEMU".equals(selectedAdapterName)) {
				deviceName = selectedLaunchConfiguration.getAttribute(
						"ilg.gnumcueclipse.debug.gdbjtag.qemu.gdbServerDeviceName",//$NON-NLS-1$
						"");//$NON-NLS-1$
			}
			// When the configuration has no device name, the project's chip name is used, and the
			// user is warned asynchronously if that is also empty or equals "unknown".
			if (deviceName == null || "".equals(deviceName)) {
				deviceName = ProjCfgHanlder.getInstance().getChipName();
				// UIJob puts the dialog on the UI thread without blocking this method, so the name
				// is returned before the user sees any warning.
				new UIJob("") {
					@Override
					public IStatus runInUIThread(IProgressMonitor monitor) {
						if (deviceName == null || "".equals(deviceName)) {
							MessageDialog.openWarning(Display.getDefault().getActiveShell(),
									org.almetia.studio.flash.ui.action.Messages.ProgramAction_9,
									org.almetia.studio.flash.ui.action.Messages.ProgramAction_10);
						} else {
							if ("unknown".equals(deviceName)) {
								MessageDialog.openWarning(Display.getDefault().getActiveShell(),
										org.almetia.studio.flash.ui.action.Messages.ProgramAction_11,
										org.almetia.studio.flash.ui.action.Messages.ProgramAction_12 + "unknown"
												+ org.almetia.studio.flash.ui.action.Messages.ProgramAction_13);
							}
						}
						return Status.OK_STATUS;
					}
				}.schedule();
			}
			if ("DAP-LINK".equals(selectedAdapterName) && (deviceName == null || deviceName.isEmpty())) {
				ILaunchConfigurationWorkingCopy workingCopy = selectedLaunchConfiguration.getWorkingCopy();
				workingCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.gdbServerDeviceName", deviceName);
				workingCopy.doSave();
				// 如果修改的的是非工作空间的项目，需要其同步文件
				ProjCfgUIUtil.saveLaunchCofigurationToFile(workingCopy);
			}
		} catch (CoreException e) {
			e.printStackTrace();
			Activator.log("[FlashDownload](getDeviceNameFromRTTLaunchConfig) ->" + e.getMessage());
		}
		return deviceName;
	}

	/**
	 * Returns CANCEL_STATUS when there is no configuration or the ST-LINK tool cannot be located.
	 * Otherwise it gathers every download option, falling back to the defaults shown when an
	 * attribute is absent, and returns OK once the programmer script call returns.
	 */
	public static IStatus doSTLinkDownload(ILaunchConfiguration selectedLaunchConfiguration, IProject activeProj,
			String elfPathName) throws CoreException, IOException, InterruptedException {
		if (selectedLaunchConfiguration == null) {
			return Status.CANCEL_STATUS;
		}
		String debugInterface = selectedLaunchConfiguration.getAttribute(
				"org.eclipse.cdt.debug.gdbjtag.core.debugInterface",//$NON-NLS-1$
				"SWD");//$NON-NLS-1$
		boolean verifyFlash = selectedLaunchConfiguration.getAttribute(
				"org.eclipse.cdt.debug.gdbjtag.core.flashVerify",//$NON-NLS-1$
				false);//$NON-NLS-1$
		String connectMode = selectedLaunchConfiguration.getAttribute(
				"org.eclipse.cdt.debug.gdbjtag.core.connectMode",//$NON-NLS-1$
				"NORMAL");//$NON-NLS-1$
		String otherOptions = selectedLaunchConfiguration.getAttribute(
				"org.eclipse.cdt.debug.gdbjtag.core.otherDownloadOption",//$NON-NLS-1$
				"");//$NON-NLS-1$
		String resetMede = selectedLaunchConfiguration.getAttribute(
				"org.eclipse.cdt.debug.gdbjtag.core.resetMode",//$NON-NLS-1$
				" -hardRst");//$NON-NLS-1$
		boolean isResetRun = selectedLaunchConfiguration.getAttribute(
				"org.eclipse.cdt.debug.gdbjtag.core.resetRun",//$NON-NLS-1$
				true);//$NON-NLS-1$
		String eraseType = selectedLaunchConfiguration.getAttribute(
				"org.eclipse.cdt.debug.gdbjtag.core.erase",//$NON-NLS-1$
				"");//$NON-NLS-1$
		boolean isExternal = selectedLaunchConfiguration.getAttribute(
				"org.eclipse.cdt.debug.gdbjtag.core.externalLoaderButton",//$NON-NLS-1$
				false);//$NON-NLS-1$
		// Placeholders in the external loader path are expanded before being handed to the script.
		String externalPath = getExternalLoaderPath(selectedLaunchConfiguration);
		String stlinkCLIPath = (String) RTTDebugDownloadUtil.checkDebuggerAvaliable(activeProj,
				selectedLaunchConfiguration, "ST-LINK", false);
		if (stlinkCLIPath == null) {
			return Status.CANCEL_STATUS;
		}
		// The script needs the folder holding the ST-LINK CLI, not the executable itself. For
		// example, ".../STLink/bin/cli.exe" becomes ".../STLink/bin".
		String stlinkCLIFolderPath = new Path(stlinkCLIPath).removeLastSegments(1).toOSString();
		RunBatUtil.runSTProgramerBat(debugInterface,verifyFlash, elfPathName, connectMode, otherOptions,
				resetMede, isResetRun, eraseType,isExternal, externalPath, stlinkCLIFolderPath);
		return Status.OK_STATUS;
	}

	/**
	 * Flashes the .hex or .bin file that sits beside the ELF, chosen by the flashDownloadHex
	 * attribute. A missing file or an unknown .bin start address ends the method with OK_STATUS
	 * after a warning or a cancelled prompt, so the OK result does not mean a download happened.
	 * Only a missing J-Link executable yields CANCEL_STATUS.
	 */
	public static IStatus doJLinkDownload(ILaunchConfiguration selectedLaunchConfiguration, IProject activeProj,
			String elfPathName, String deviceName) throws CoreException, IOException, InterruptedException {
		String jlinkInitSpeed = selectedLaunchConfiguration.getAttribute(
				"ilg.gnumcueclipse.debug.gdbjtag.jlink.gdbServerDeviceSpeed",//$NON-NLS-1$
				"auto");//$NON-NLS-1$
		String jlinkExePath = (String) RTTDebugDownloadUtil.checkDebuggerAvaliable(activeProj,
				selectedLaunchConfiguration, "J-Link", false);
		if (jlinkExePath == null) {
			return Status.CANCEL_STATUS;
		}
		String debugInterface = selectedLaunchConfiguration.getAttribute(
				"ilg.gnumcueclipse.debug.gdbjtag.jlink.gdbServerDebugInterface",//$NON-NLS-1$
				"SWD");//$NON-NLS-1$
		String gdbConnection = selectedLaunchConfiguration.getAttribute(
				"ilg.gnumcueclipse.debug.gdbjtag.jlink.gdbServerConnection",//$NON-NLS-1$
				"usb");// $NON-NLS-1$
		String ipValue = "";// $NON-NLS-1$
		String usbId = "";// $NON-NLS-1$
		// One address attribute serves both connection kinds. It is read into ipValue for "ip" and
		// into usbId for "usb", matched case-insensitively, and both stay empty for any other
		// value.
		if (gdbConnection != null && gdbConnection.equals("ip")) {
			ipValue = selectedLaunchConfiguration.getAttribute(
					"ilg.gnumcueclipse.debug.gdbjtag.jlink.gdbServerConnectionAddress",//$NON-NLS-1$
					"");// $NON-NLS-1$
		} else if (gdbConnection != null && gdbConnection.equalsIgnoreCase("usb")) {//$NON-NLS-1$
			usbId = selectedLaunchConfiguration.getAttribute(
					"ilg.gnumcueclipse.debug.gdbjtag.jlink.gdbServerConnectionAddress",//$NON-NLS-1$
					"");// $NON-NLS-1$
		}
		// The version is queried first because it is passed to the download script and decides
		// whether the J-Link process is killed afterwards.
		JlinkVersionExecHandler runJlinkVersionBat = RunBatUtil.runJlinkVersionBat(jlinkExePath, ipValue);
		String jlinkVersion = runJlinkVersionBat.getJlinkVersion();
		/*********** flash download hex **********/
		boolean isHexDownload = false;
		String downloadHex  = selectedLaunchConfiguration.getAttribute(
				"ilg.gnumcueclipse.debug.gdbjtag.jlink.flashDownloadHex",//$NON-NLS-1$
				"");// $NON-NLS-1$
		String programPath = "";
		// Keeps the trailing dot. For example, "out/rtthread.elf" becomes "out/rtthread." and then
		// "out/rtthread.hex" or "out/rtthread.bin". For a name not ending in "elf", programPath
		// stays empty and the lookup is for a bare "hex" or "bin".
		if(elfPathName != null && elfPathName.endsWith("elf")) {
			programPath = elfPathName.substring(0, elfPathName.length() - "elf".length());
		}
		String suffix = "";
		String downloadFilePath = "";
		// Only the text "true", in any case, selects hex. An absent or empty attribute, or any
		// other text, selects bin.
		if(downloadHex != null && !downloadHex.isEmpty() && downloadHex.equalsIgnoreCase("true")) {
			isHexDownload = true;
			suffix = "hex";
		}else {
			isHexDownload = false;
			suffix = "bin";
		}
		programPath = programPath.concat(suffix);
		
		if(new File(programPath).exists()) {
			downloadFilePath = programPath;
		}else {
			// Effectively final copies are needed so the anonymous Runnable can read them.
			String filePath = programPath;
			String fileSuffix = suffix;
			// syncExec blocks this thread until the warning is dismissed, and the method then
			// returns without flashing.
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {	
					MessageDialog.openWarning(Display.getDefault().getActiveShell(), org.almetia.studio.flash.ui.action.Messages.ProgramAction_20, org.almetia.studio.flash.ui.action.Messages.bind(filePath + org.almetia.studio.flash.ui.action.Messages.ProgramAction_NotFindHexFile,fileSuffix));
				}
			});
			return Status.OK_STATUS;
		}
		
		/**** begin get Start Address****/
		if(!isHexDownload) {
			startAddress = selectedLaunchConfiguration.getAttribute(
					"ilg.gnumcueclipse.debug.gdbjtag.jlink.binFileStartAddress",//$NON-NLS-1$
					"");// $NON-NLS-1$
			if (startAddress == null || startAddress.isEmpty()) {
				GetProgStartAddressHandler getProgStartAddressHandler = RunBatUtil.runProgStartAddressBat(elfPathName);
				startAddress = getProgStartAddressHandler.getProgStartAddress();
			}
			if (startAddress == null || startAddress.isEmpty()) {
				// Runs the prompt on the UI thread and waits for it. Whatever is entered is
				// written to the static field, which the check below then reads on this thread.
				Display.getDefault().syncExec(new Runnable() {
					@Override
					public void run() {	
						InputDialog inputDialog = new InputDialog(null, org.almetia.studio.flash.ui.action.Messages.ProgramAction_30,
								org.almetia.studio.flash.ui.action.Messages.ProgramAction_31, "", new DecimalInputBox());
						int result = inputDialog.open();
						// On cancel startAddress keeps its empty value, and the download is
						// abandoned with an OK status.
						if(result == Window.OK) {
							startAddress = inputDialog.getValue();
						}
					}
				});
				if(startAddress == null || startAddress.isEmpty()) {
					return Status.OK_STATUS;
				}
			}
		}
		/**** end get Start Address****/
		
		boolean runAfterDownload = selectedLaunchConfiguration.getAttribute(
				"ilg.gnumcueclipse.debug.gdbjtag.jlink.runAfterDownload",//$NON-NLS-1$
				true);
		
		/*************begin flash erase***************/
		int eraseMode = selectedLaunchConfiguration.getAttribute(
				"ilg.gnumcueclipse.debug.gdbjtag.jlink.eraseMode",//$NON-NLS-1$
				0);
		String eraseStartAddr = selectedLaunchConfiguration.getAttribute(
				"ilg.gnumcueclipse.debug.gdbjtag.jlink.eraseStartAddress",//$NON-NLS-1$
				"");// $NON-NLS-1$
		String eraseEndAddr = selectedLaunchConfiguration.getAttribute(
				"ilg.gnumcueclipse.debug.gdbjtag.jlink.eraseEndAddress",//$NON-NLS-1$
				"");// $NON-NLS-1$
		/*************end flash erase***************/
		RunBatUtil.runJlinkDownloadBat(debugInterface, jlinkVersion, jlinkInitSpeed, jlinkExePath, deviceName,
				downloadFilePath, startAddress, ipValue, usbId,isHexDownload, runAfterDownload, eraseMode, eraseStartAddr,eraseEndAddr);
		
		// Only the first character of the version string is compared. For example, "4.98" gives
		// '4' < '5' and the kill runs, while "6.10" gives '6' and it is skipped.
		if (jlinkVersion != null && !"".equals(jlinkVersion) && jlinkVersion.charAt(0) < '5') {
			// J-Link versions below 5: kill the J-Link process after downloading
			RunBatUtil.runTaskKillJlinkBat();
		}
		return Status.OK_STATUS;
	}

	/**
	 * Flashes through pyocd using the erase mode, bus frequency, file kind and optional start
	 * address stored in the configuration. A missing pyocd yields CANCEL_STATUS. A missing image
	 * file yields OK_STATUS after an asynchronous warning, without flashing.
	 */
	public static IStatus doDAPLinkDownload(ILaunchConfiguration selectedLaunchConfiguration, IProject activeProj,
			String elfPathName, String deviceName) throws CoreException, IOException, InterruptedException {

		String pyocdPath = (String) RTTDebugDownloadUtil.checkDebuggerAvaliable(activeProj,
				selectedLaunchConfiguration, "DAP-LINK", false);
		if (pyocdPath == null) {
			return Status.CANCEL_STATUS;
		}
		// The pyocd path's parent folder is passed to the script after Eclipse string variables in
		// it are expanded. The second argument, true, makes an unknown variable raise a
		// CoreException to the caller.
		String dspPath = new Path(pyocdPath).removeLastSegments(1).toOSString();
		dspPath = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(dspPath, true)
				.trim();
		int flashModetype = selectedLaunchConfiguration.getAttribute(
				"ilg.gnumcueclipse.debug.gdbjtag.pyocd.gdbServerFlashMode",//$NON-NLS-1$
				0);
		String flashModeCommand = "";
		// Maps the stored mode to a pyocd erase flag: 0 gives auto, 1 gives chip, and 2 gives
		// sector. Any other value leaves the flag empty.
		switch (flashModetype) {
		case 0:
			flashModeCommand = "--erase=auto";
			break;
		case 1:
			flashModeCommand = "--erase=chip";
			break;
		case 2:
			flashModeCommand = "--erase=sector";
			break;
		default:
			break;
		}
		int frequency = selectedLaunchConfiguration.getAttribute(
				"ilg.gnumcueclipse.debug.gdbjtag.pyocd.gdbServerBusSpeed",//$NON-NLS-1$
				1000000);
		// For example, the default 1000000 gives "--frequency=1000000".
		String frequencyCommand = "--frequency=" + frequency;
		String mode = selectedLaunchConfiguration.getAttribute(
				"ilg.gnumcueclipse.debug.gdbjtag.pyocd.programMode",//$NON-NLS-1$
				"");
		// This local shadows the static startAddress field, so the DAP-LINK path neither reads nor
		// changes the J-Link value.
		String startAddress = selectedLaunchConfiguration.getAttribute(
				"ilg.gnumcueclipse.debug.gdbjtag.pyocd.binFlashStartAddress",//$NON-NLS-1$
				"");
		String downloadFilePath = "";
		// BIN, ELF and HEX are matched exactly and case-sensitively. Any other non-empty mode
		// leaves downloadFilePath empty and the script still runs, while an empty mode is treated
		// as BIN.
		if (mode != null && !mode.isEmpty()) {
			if (mode.equals("BIN")) {// BIN
				// Strips the last three characters and appends "bin". For example, "out/app.elf"
				// becomes "out/app.bin". The input is assumed to end in "elf".
				String binFilePath = elfPathName.substring(0, elfPathName.length() - "elf".length()).concat("bin");
				if (new File(binFilePath).exists()) {
					downloadFilePath = binFilePath;
				} else {
					// The warning is scheduled without waiting for it, and the method returns at
					// once.
					new UIJob("") {
						@Override
						public IStatus runInUIThread(IProgressMonitor monitor) {
							MessageDialog.openWarning(Display.getDefault().getActiveShell(),
									org.almetia.studio.flash.ui.action.Messages.ProgramAction_20,
									binFilePath + org.almetia.studio.flash.ui.action.Messages.ProgramAction_21);
							return Status.OK_STATUS;
						}
					}.schedule();
					return Status.OK_STATUS;
				}
			} else if (mode.equals("ELF")) {// ELF
				if (new File(elfPathName).exists()) {
					downloadFilePath = elfPathName;
				} else {
					new UIJob("") {
						@Override
						public IStatus runInUIThread(IProgressMonitor monitor) {
							MessageDialog.openWarning(Display.getDefault().getActiveShell(),
									org.almetia.studio.flash.ui.action.Messages.ProgramAction_20,
									elfPathName + org.almetia.studio.flash.ui.action.Messages.ProgramAction_NotFindElfFile);
							return Status.OK_STATUS;
						}
					}.schedule();
					return Status.OK_STATUS;
				}
			} else if (mode.equals("HEX")) {// HEX
				String hexFilePath = elfPathName.substring(0, elfPathName.length() - "elf".length()).concat("hex");
				if (new File(hexFilePath).exists()) {
					downloadFilePath = hexFilePath;
				} else {
					new UIJob("") {
						@Override
						public IStatus runInUIThread(IProgressMonitor monitor) {
							MessageDialog.openWarning(Display.getDefault().getActiveShell(),
									org.almetia.studio.flash.ui.action.Messages.ProgramAction_20,
									hexFilePath + org.almetia.studio.flash.ui.action.Messages.ProgramAction_NotFindHexFile);
							return Status.OK_STATUS;
						}
					}.schedule();
					return Status.OK_STATUS;
				}
			}
		} else {// bin
			String binFilePath = elfPathName.substring(0, elfPathName.length() - "elf".length()).concat("bin");
			if (new File(binFilePath).exists()) {
				downloadFilePath = binFilePath;
			} else {
				new UIJob("") {
					@Override
					public IStatus runInUIThread(IProgressMonitor monitor) {
						MessageDialog.openWarning(Display.getDefault().getActiveShell(),
								org.almetia.studio.flash.ui.action.Messages.ProgramAction_20,
								binFilePath + org.almetia.studio.flash.ui.action.Messages.ProgramAction_21);
						return Status.OK_STATUS;
					}
				}.schedule();
				return Status.OK_STATUS;
			}
		}
		RunBatUtil.runPyocdBat(downloadFilePath, deviceName, dspPath, flashModeCommand, frequencyCommand, startAddress);
		return Status.OK_STATUS;
	}
	
	/**
	 * Builds the active project if preferences ask for it and then runs its QEMU launch
	 * configuration. One is created with device "unknown" when none exists. Returns CANCEL_STATUS
	 * when no project is active or the QEMU check fails, and OK_STATUS otherwise, including when
	 * no launch happens.
	 */
	public static IStatus doQEMUDownload() throws CoreException {
		IProject currentActiveProj = RTTGlobeProjModel.getInstance().getActiveProj();
		if (currentActiveProj == null) { 
			Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			MessageDialog.openWarning(shell, "Tips", "Please select a project before debugging."); //$NON-NLS-1$ //$NON-NLS-2$ 
			return Status.CANCEL_STATUS;
		}
		
		saveAndBuildBeforeLaunch(currentActiveProj);
		
		String currentAdpater =  ProjCfgHanlder.getInstance().getCurrentActiveProjAdapter();
		// The adapter comes from the project settings. The "QEMU" check below then decides whether
		// the emulator checks run, and with another adapter the first configuration is launched
		// directly.
		List<ILaunchConfiguration> cfgs = ProjDebugCfgHandler.getInstance().getAllLaunchConfigurations(currentActiveProj.getName(),currentAdpater);

		ILaunchConfiguration launchCfg = null;
		if(cfgs == null || cfgs.size() == 0) {
			launchCfg = ProjDebugCfgHandler.getInstance().createAQemuNewConfiguration(currentActiveProj.getName(),"unknown",""); 
		}else {
			launchCfg = cfgs.get(0);
		}
		boolean toLaunch = true;
		if("QEMU".equals(currentAdpater)) {
			if(launchCfg != null) {
				// The checker returns an ILaunchConfiguration here because the last argument is
				// true, whereas the string-returning calls elsewhere pass false.
				launchCfg = (ILaunchConfiguration) RTTDebugDownloadUtil.checkDebuggerAvaliable(currentActiveProj, launchCfg, "QEMU", true);
				if(launchCfg == null) {
					return Status.CANCEL_STATUS;
				}
				String boardModel = launchCfg.getAttribute("ilg.gnumcueclipse.debug.gdbjtag.qemu.gdbServerBoardModel", "?");
				// "?" is the fallback when no board model is stored. In that case the emulator
				// selection is started instead of this launch.
				if("?".equals(boardModel)){
					toLaunch = false;
					RTTDebugDownloadUtil.performSelectEmulator(launchCfg,currentActiveProj,false,true);
				}
				
			}
		}
		if (launchCfg != null && toLaunch) { // may be null
			ILaunchConfiguration launchCfgCopy = launchCfg;
			// RUN_MODE starts the emulator without attaching the debugger.
			new LaunchAction(launchCfgCopy, ILaunchManager.RUN_MODE).run();
		}
		return Status.OK_STATUS;
	}
	
	/**
	 * Follows the workbench launch preferences. "never" skips saving, "prompt" asks before saving
	 * dirty editors, and any other value saves them without asking. A build follows only when the
	 * build-before-launch preference is on, and after saving only if the save was not refused.
	 */
	private static boolean saveAndBuildBeforeLaunch(IProject currentProject) {
		boolean status = true;
		String saveDirty = DebugUIPlugin.getDefault().getPreferenceStore()
				.getString("org.eclipse.debug.ui.save_dirty_editors_before_launch");
		boolean buildBeforeLaunch = DebugUIPlugin.getDefault().getPreferenceStore()
				.getBoolean("org.eclipse.debug.ui.build_before_launch");
		if (saveDirty.equals("never")) {
			if (buildBeforeLaunch)
				status = doBuild(currentProject);
		} else {
			status = PlatformUI.getWorkbench().saveAllEditors(saveDirty.equals("prompt"));
			if (status && buildBeforeLaunch)
				status = doBuild(currentProject);
		}
		return status;
	}
	
	/**
	 * Queues an incremental build on the UI thread with a busy cursor and returns true as soon as
	 * it is queued, not when the build ends. Build failures are wrapped so they can cross
	 * busyCursorWhile, and are then only printed. false comes back only if asyncExec itself
	 * throws.
	 */
	public static boolean doBuild(IProject currentProject) {
		try {
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					try {
						PlatformUI.getWorkbench().getProgressService().busyCursorWhile(monitor -> {
							try {
								currentProject.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, monitor);
							} catch (CoreException e) {
								throw new InvocationTargetException(e);
							}
						});
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {

			return false;
		}
		return true;

	}

	/**
	 * Decides which serial port K-Flash uses and calls back when one is known. The port saved in
	 * the project preferences is reused only if it is among the ports present right now. Otherwise
	 * the user picks one in a dialog whose OK handler stores the choice, persists it and runs the
	 * callback.
	 */
	public static void checkKFlashSerial(ProgramAction.KFlashDownloadCallback callback) {
		IProject activeProj = RTTGlobeProjModel.getInstance().getActiveProj();
		// The choice is stored per project, under the resources node of the project scope, so each
		// project remembers its own port.
		Preferences prefs = new ProjectScope(activeProj).getNode("org.eclipse.core.resources");
		String serialPort = prefs.get("rtt-studio.preferences.kflash.serial.port", "");
		try {
			String[] ports = SerialPort.list();
			if (serialPort != null && !serialPort.isEmpty() && Arrays.asList(ports).contains(serialPort)) {
				kflashSerialPort = serialPort;
			} else {
				kflashSerialPort = null;
				KFlashSerialCfgDialog dialog = new KFlashSerialCfgDialog();
				dialog.openDialog();
				dialog.getOkBtn().addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						// The shell is disposed before reading the selection, so getSerial must
						// return a value that stays valid after the widgets are gone. A null
						// selection stores nothing and skips the callback.
						dialog.getShell().dispose();
						String serialPort = dialog.getSerial();
						if (serialPort != null) {
							kflashSerialPort = serialPort;
							prefs.put("rtt-studio.preferences.kflash.serial.port", serialPort);
							try {
								// flush writes the node to the project's settings so the port
								// survives a restart. A failure is logged, and the callback still
								// runs with the in-memory value.
								prefs.flush();
							} catch (Exception e1) {
								e1.printStackTrace();
								Activator.log("[FlashDownloadUtils](checkKFlashSerial): " + e1.getMessage());
							}
							callback.run();
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			Activator.log("[FlashDownloadUtils](checkKFlashSerial): " + e.getMessage());
		}
		// When a port was already known, the callback runs here at once. After a dialog choice, it
		// runs from the OK listener instead. A port left from an earlier call is cleared before
		// the dialog opens, so it does not trigger this immediate run.
		if (kflashSerialPort != null) {
			callback.run();
		}
	}

	/**
	 * Clears and shows the log console, then flashes in a background Job using the port from
	 * checkKFlashSerial. Both the Job and the method report OK even when flashing fails, and
	 * failures appear only in the log.
	 */
	public static IStatus startKFlashDownload() {
		activateLogConsole();
		new Job(Messages.ProgramKFlashDownloadTip) {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					IProject activeProj = RTTGlobeProjModel.getInstance().getActiveProj();
					if (kflashSerialPort != null) {
						RunBatUtil.runKFlashDownloadBat(activeProj.getLocation().toOSString(), kflashSerialPort);
					} else {
						Activator.log("[FlashDownloadUtils](startKFlashDownload) Failed ");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Activator.log("[FlashDownloadUtils](startKFlashDownload): " + e.getMessage());
				}
				return Status.OK_STATUS;
			}
		}.schedule();
		return Status.OK_STATUS;
	}

	/**
	 * Records one use of the given operation type through UseFunctionApiImpl on a background Job,
	 * so the caller never waits on it. Errors are only printed.
	 */
	public static void statistics(int type) {
		new Job("handle flash...") {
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
	 * Opens the external WCH programming tool from the newest WCH-LINK support package instead of
	 * flashing directly. An error dialog appears when no package or executable is found. When the
	 * previously started tool is still alive, only a notice is printed to the log console.
	 */
	public static void startWCHLinkDownload() {
		String latestDspPath = CspFileUtil.getLatestDspPath("WCH-LINK", true);
		if (latestDspPath == null || latestDspPath.isEmpty()) {
			MessageDialog.openError(null, org.almetia.studio.flash.ui.action.Messages.ProgramAction_11,
					org.almetia.studio.flash.ui.action.Messages.bind(org.almetia.studio.flash.ui.action.Messages.ProgramAction_NotFindWCHDownloadExeFile,"WCH-RISC-V-MCU-ProgramTool.exe"));
			return;
		}
		MessageConsole fgConsole;
		try {
			fgConsole = ConsoleStream.findConsole("Log Console");
			fgConsole.clearConsole();
			if(wchLinkFlashExe != null && wchLinkFlashExe.isAlive()) {
				printToLogConsole(org.almetia.studio.flash.ui.action.Messages.ProgramAction_ISEXEFileAlReadyOpened);
			}else {
				// For example, a package path "P" gives
				// "P/ProgramTool/WCH-RISC-V-MCU-ProgramTool.exe".
				String exePath = latestDspPath + "/ProgramTool/"+ "WCH-RISC-V-MCU-ProgramTool.exe";
				File exeFile = new File(exePath);
				if(exeFile.exists()) {/* WCH RISC-V MCU ProgramTool.exe exsit */
					// The process is started without waiting for it, and the handle is kept so the
					// next call can tell whether it is still running.
					wchLinkFlashExe = Runtime.getRuntime().exec(exePath);
				}else {
					MessageDialog.openError(null, org.almetia.studio.flash.ui.action.Messages.ProgramAction_11,
							org.almetia.studio.flash.ui.action.Messages.bind(org.almetia.studio.flash.ui.action.Messages.ProgramAction_ISEXEFileEXSIT, exePath));
				}
			}
		} catch (IOException e) {
			printToLogConsole(org.almetia.studio.flash.ui.action.Messages.bind(org.almetia.studio.flash.ui.action.Messages.ProgramAction_StartFailed,"WCH-RISC-V-MCU-ProgramTool.exe")+ "\n" + e.getLocalizedMessage());
			Activator.log("WCH RISC-V MCU_ProgramTool.exe \ufffd\ucce3, \u052d\ufffd\ufffd" + e.getMessage());
		}
	}

	/**
	 * Writes and flushes the message to the shared console stream. A write failure is only logged.
	 */
	private static void printToLogConsole(String msg) {
		MessageConsoleStream consoleOut = ConsoleStream.getConsoleOut();
		try {
			consoleOut.write(msg);
			consoleOut.flush();
		} catch (IOException e1) {
			Activator.log("startWCHLinkDownload \ufffd\ucce3" + e1.getMessage());
		}
	}
	
	/**
	 * Flashes the build artifact through OpenOCD with an FT2232 probe on a background Job, using
	 * the OpenOCD options stored in the configuration. Null configurations are ignored.
	 */
	public static void startFT2232Download(ILaunchConfiguration selectedLaunchConfiguration) {
		if(selectedLaunchConfiguration == null) {
			return ;
		}
		activateLogConsole();
		new Job(Messages.ProgramFT2232DownloadTip) {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					IProject activeProj = RTTGlobeProjModel.getInstance().getActiveProj();
					String openocdPath = (String) RTTDebugDownloadUtil.checkDebuggerAvaliable(activeProj, selectedLaunchConfiguration, "FT2232", false);
					String ft2232Cfg = selectedLaunchConfiguration.getAttribute(
							"ilg.gnumcueclipse.debug.gdbjtag.openocd.gdbServerOther",//$NON-NLS-1$
							"");
					if(ft2232Cfg != null) {
						// A project-relative prefix is rewritten so that resolveAll can expand it.
						// For example, "-f ${workspace_loc}/${ProjName}/ft.cfg" becomes "-f
						// ${project_loc}/ft.cfg" and then an absolute path.
						if (ft2232Cfg.contains("${workspace_loc}/${ProjName}")) {
							ft2232Cfg = ft2232Cfg.replace("${workspace_loc}/${ProjName}", "${project_loc}");
						}
						ICConfigurationDescription buildConfigDescription = EclipseUtils.
								getBuildConfigDescription(selectedLaunchConfiguration);
						String resolveAllCfg = DebugUtils.resolveAll(ft2232Cfg, buildConfigDescription);
						// Backslashes become forward slashes, for example "C:\ws\p/ft.cfg" becomes
						// "C:/ws/p/ft.cfg", so a Windows path passes through the script as one
						// token.
						ft2232Cfg = resolveAllCfg.replace("\\", "/");
					}
					
					// This check comes after the option handling, so a variable that fails to
					// resolve above throws into the catch block before a missing tool is reported.
					if(openocdPath == null) {
						return Status.CANCEL_STATUS;
					}
					String dspPath = new Path(openocdPath).removeLastSegments(1).toOSString();
					dspPath = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(dspPath, true).trim();
					String elfPath = CProjectCoreUtils.getBuildArtifactLocation(activeProj).toOSString();
					if (dspPath != null) {
						RunBatUtil.runFT2232DownloadBat(elfPath, ft2232Cfg, dspPath);
					} else {
						Activator.log("[FlashDownloadUtils](startFT2232Download) Failed ");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Activator.log("[FlashDownloadUtils](startFT2232Download): " + e.getMessage());
				}
				return Status.OK_STATUS;
			}
		}.schedule();
	}
	
	/**
	 * Same flow as the FT2232 path but for NU-LINK. The stored OpenOCD options are passed to the
	 * script as they are, without variable resolution.
	 */
	public static void startNULinkDownload(ILaunchConfiguration selectedLaunchConfiguration) {
		if(selectedLaunchConfiguration == null) {
			return ;
		}
		activateLogConsole();
		new Job(Messages.ProgramNULINKDownloadTip) {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					IProject activeProj = RTTGlobeProjModel.getInstance().getActiveProj();
					String openocdPath = (String) RTTDebugDownloadUtil.checkDebuggerAvaliable(activeProj, selectedLaunchConfiguration, "NU-LINK", false);
					if(openocdPath == null) {
						return Status.CANCEL_STATUS;
					}
					String dspPath = new Path(openocdPath).removeLastSegments(1).toOSString();
					dspPath = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(dspPath, true).trim();
					String elfPath = CProjectCoreUtils.getBuildArtifactLocation(activeProj).toOSString();
					// provide openocd.cfg for nu_link_bat
					String nulinkCfg = selectedLaunchConfiguration.getAttribute(
							"ilg.gnumcueclipse.debug.gdbjtag.openocd.gdbServerOther",//$NON-NLS-1$
							"");
					if (dspPath != null) {
						RunBatUtil.runNULINKDownloadBat(elfPath, dspPath, nulinkCfg);
					} else {
						Activator.log("[FlashDownloadUtils](startNULinkDownload) Failed ");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Activator.log("[FlashDownloadUtils](startNULinkDownload): " + e.getMessage());
				}
				return Status.OK_STATUS;
			}
		}.schedule();
	}
	
	/**
	 * Flashes the .hex beside the ELF through OpenOCD with a KitProg3 probe. It needs both the
	 * tool path and OpenOCD options containing at least one -c or -C command. Otherwise it returns
	 * CANCEL_STATUS without a message.
	 */
	public static void startKitProg3Download(ILaunchConfiguration selectedLaunchConfiguration) {
		if(selectedLaunchConfiguration == null) {
			return ;
		}
		activateLogConsole();
		new Job(Messages.ProgramKitProg3DownloadTip) {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					IProject activeProj = RTTGlobeProjModel.getInstance().getActiveProj();
					String openocdPath = (String) RTTDebugDownloadUtil.checkDebuggerAvaliable(activeProj, selectedLaunchConfiguration, "KitProg3", false);
					if(openocdPath == null) {
						return Status.CANCEL_STATUS;
					}
					String dspPath = new Path(openocdPath).removeLastSegments(1).toOSString();
					dspPath = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(dspPath, true).trim();
					String elfPath = CProjectCoreUtils.getBuildArtifactLocation(activeProj).toOSString();
					// Despite the variable name, this builds the .hex path. For example,
					// "out/app.elf" becomes "out/app.hex".
					String binFilePath = elfPath.substring(0, elfPath.length() - "elf".length()).concat("hex");
					String kitProg3DebugCfg = selectedLaunchConfiguration.getAttribute(
							"ilg.gnumcueclipse.debug.gdbjtag.openocd.gdbServerOther",//$NON-NLS-1$
							"");
					if(kitProg3DebugCfg == null || kitProg3DebugCfg.isEmpty()) {
						return Status.CANCEL_STATUS;
					}
					String  kitProg3Cfg = "";
					// Only the text before the first -c or -C is kept as the config part. For
					// example, "-f kp3.cfg -c init" gives "-f kp3.cfg ". Options without any -c
					// give a single piece, and the method then cancels.
					String[] cfgs = kitProg3DebugCfg.split("-c|-C");
					if(cfgs != null && cfgs.length > 1) {
						kitProg3Cfg = cfgs[0];
					}
					if(kitProg3Cfg == null || kitProg3Cfg.isEmpty()) {
						return Status.CANCEL_STATUS;
					}
					if (dspPath != null) {
						RunBatUtil.runKitProg3DownloadBat(binFilePath, dspPath, kitProg3Cfg);
					} else {
						Activator.log("[FlashDownloadUtils](startKitProg3Download) Failed ");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Activator.log("[FlashDownloadUtils](startKitProg3Download): " + e.getMessage());
				}
				return Status.OK_STATUS;
			}
		}.schedule();
	}
	
	/**
	 * Flashes through a generic OpenOCD setup on a background Job, preferring the .bin beside the
	 * ELF and falling back to the .hex. When neither exists, the script still runs with an empty
	 * file path.
	 */
	public static void startGenericOpenOCDDownload(ILaunchConfiguration selectedLaunchConfiguration) {
		if(selectedLaunchConfiguration == null) {
			return ;
		}
		activateLogConsole();
		new Job(Messages.ProgramGENERICOPENOCDDownloadTip) {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					IProject activeProj = RTTGlobeProjModel.getInstance().getActiveProj();
					String openocdPath = (String) RTTDebugDownloadUtil.checkDebuggerAvaliable(activeProj, selectedLaunchConfiguration, "Generic-OpenOCD", false);
					if(openocdPath == null) {
						return Status.CANCEL_STATUS;
					}
					String dspPath = new Path(openocdPath).removeLastSegments(1).toOSString();
					dspPath = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(dspPath, true).trim();
					String elfPath = CProjectCoreUtils.getBuildArtifactLocation(activeProj).toOSString();
					
					/* check download file */
					String downloadFilePath = "";
					String binFilePath = elfPath.substring(0, elfPath.length() - "elf".length()).concat("bin");
					String hexFilePath = elfPath.substring(0, elfPath.length() - "elf".length()).concat("hex");
					File binFile = new File(binFilePath);
					File hexFile = new File(hexFilePath);
					if(binFile.exists()) {
						downloadFilePath = binFilePath;
					}else if(hexFile.exists()){
						downloadFilePath = hexFilePath;
					}
					
					// provide openocd.cfg for the generic OpenOCD bat
					String openocdCfg = selectedLaunchConfiguration.getAttribute(
							"ilg.gnumcueclipse.debug.gdbjtag.openocd.gdbServerOther",//$NON-NLS-1$
							"");
					Activator.log("[FlashDownloadUtils](hexFilePath)  "+ downloadFilePath);
					if (dspPath != null) {
						RunBatUtil.runGenericOpenocdDownloadBat(downloadFilePath, dspPath, openocdCfg);
					} else {
						Activator.log("[FlashDownloadUtils](startGenericOpenOCDDownload) Failed ");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Activator.log("[FlashDownloadUtils](startGenericOpenOCDDownload): " + e.getMessage());
				}
				return Status.OK_STATUS;
			}
		}.schedule();
	}
	
	/**
	 * Shows the "Log Console" view and empties it, so each download starts with a clean log.
	 * Clearing only happens when the console found is a TextConsole.
	 */
	public static void activateLogConsole() {
		IConsole consoleByName = ProjectHandleUtil.getConsoleByName("Log Console");
		ConsolePlugin.getDefault().getConsoleManager().showConsoleView(consoleByName);
		if (consoleByName instanceof TextConsole) {
			TextConsole console = (TextConsole) consoleByName;
			console.clearConsole();
		}
	}
	/**
	 * Reads the external loader path and expands its placeholders. Install-path placeholders
	 * become the install folder, and that branch skips the workspace expansion. A
	 * "${workspace_loc:/${ProjName}" form gets the active project name and is then resolved by the
	 * variable manager. If that resolution fails, the partly replaced text is returned.
	 */
	private static String getExternalLoaderPath(ILaunchConfiguration configuration) throws CoreException {
		String externalPath =  configuration.getAttribute(
				"org.eclipse.cdt.debug.gdbjtag.core.externalLoader",//$NON-NLS-1$
				"");//$NON-NLS-1$
		if(!externalPath.equals("")) {
			if (externalPath.contains("${rtt_install_path}") || externalPath.contains("${studio_install_path}")) {
				externalPath = externalPath.replace("${rtt_install_path}", RTTConstants.INSTALL_PATH).replace("${studio_install_path}", RTTConstants.INSTALL_PATH);
			}
			else if (externalPath.contains("${workspace_loc:/${ProjName}")) {
				String projName = RTTGlobeProjModel.getInstance().getActiveProjName();
				// For example, "${workspace_loc:/${ProjName}/ld.stldr}" with project "demo"
				// becomes "${workspace_loc:/demo/ld.stldr}", which the variable manager turns into
				// an absolute path.
				externalPath = externalPath.replace("${ProjName}", projName);
				try {
					externalPath = VariablesPlugin.getDefault().getStringVariableManager().
							performStringSubstitution(externalPath, true).trim();
				} catch (CoreException e1) {
					e1.printStackTrace();
				}
			}
		}
		return externalPath;
	}

	/**
	 * Looks up the chip vendor for a board, first in the BSP cache by exact board name. When the
	 * cache has no match, it falls back to the fourth segment of bspPath. Returns null for a null
	 * board name, or a null path with no cache hit.
	 */
	public static String getVendorFromBSPCache(String boardName, String bspPath) {
		if(boardName == null) {
			return null;
		}
		List<BoardPojo> boardPojos = BspFileUtil.readBspCache(RTTConstants.BSP_CACHE_FILE_PATH);
		if(boardPojos != null) {
			for(BoardPojo boardInfo : boardPojos) {
				if(boardInfo != null) {
					BoardBasicInfo board = boardInfo.getBoard();
					if(board != null && board.getName().equals(boardName)) {
						return boardInfo.getChip().getDevice_vendor();
					}
				}
			}
		}
		
		if(bspPath == null) {
			return null;
		}
		IPath path = new Path(bspPath);
		// Segments are counted from zero, so "/a/b/c/Vendor/board" yields "Vendor". A path with
		// fewer than four segments gives null.
		String vendor = path.segment(3);
		if(vendor != null) {
			return vendor;
		}
		return null;
	}
	
	/**
	 * Collects the debuggers listed for a vendor in the vendor support JSON file. The file is an
	 * array of objects, each with a "vendor" string and a "debuggers" array. Vendor names match
	 * case-insensitively, and every matching entry adds its list, so duplicates are kept. An empty
	 * vendor or a read error gives an empty list.
	 */
	public static List<String> getDebuggersFromVendor(String vendor){
		List<String> debuggerList = new ArrayList<String>();
		if(vendor == null || vendor.isEmpty()) {
			return debuggerList;
		}
		File file = new File(RTTConstants.VENDOR_SUPPORT_DEBUGGER_CONFIG_FILE_PATH);
		try {
			String content = FileUtils.readFileToString(file, "UTF-8");
			JSONArray debuggerInfos = JSONArray.parseArray(content);
			if(debuggerInfos != null) {
				Activator.log("VENDOR_SUPPORT_DEBUGGER_CONFIG -> " + debuggerInfos.toJSONString());
				for(Object info : debuggerInfos) {
					if(info != null && info instanceof JSONObject) {
						JSONObject infoObject = (JSONObject) info;
						if(infoObject != null) {
							String vendorStr = (String) infoObject.get("vendor") ;
							if(vendorStr != null && vendorStr.equalsIgnoreCase(vendor)) {
								Object object = infoObject.get("debuggers");
								if(object != null && object instanceof JSONArray) {
									JSONArray debuggers = (JSONArray) object;
									// Each debuggers array is converted to Java strings and
									// appended in file order.
									List<String> javaList = debuggers.toJavaList(String.class);
									debuggerList.addAll(javaList);
								}
							}
							
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return debuggerList;
	}
}
