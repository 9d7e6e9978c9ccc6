package org.almetia.studio.common.ui.exec;

import java.io.File;
import java.io.IOException;

import org.almetia.studio.common.console.ConsoleStream;
import org.almetia.studio.common.core.Activator;
import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.core.file.BatFileCreateUtil;
import org.almetia.studio.common.core.file.UTF8FileUtil;
import org.almetia.studio.common.entity.Parameter;
import org.almetia.studio.common.exec.ExecHandler;
import org.almetia.studio.verycommon2.core.file.CommonFileUtil;
import org.almetia.studio.verycommon2.core.pack.BaseBoardProject;
import org.eclipse.core.runtime.Path;

/**
 * Runs the scripts of the outside tools: probe downloads, the project generator, the MDK bridge,
 * the package manager and PlatformIO. Each method has {@link BatFileCreateUtil} write the .bat
 * (and its json parameter file), runs it as "cmd /c" through an {@link ExecHandler}, which shows
 * the output in the Log Console, and returns when the script has ended. Call from a job, not
 * from the UI thread.
 */
public final class RunBatUtil {

	/**
	 * Folder the program was started from. Scripts that do not change to a folder of their own
	 * run here, as a program started without a folder would.
	 */
	private static final String START_DIR = System.getProperty("user.dir");

	/**
	 * Only static methods exist here; no instances are made.
	 */
	private RunBatUtil() {
	}

	public static void runSTProgramerBat(String debugInterface, boolean verifyFlash, String elfPath,
			String connectMode, String otherOptions, String resetMode, boolean isResetRun, String eraseType,
			boolean isExternal, String externalPath, String stlinkCLIFolderPath)
			throws IOException, InterruptedException {
		String bat = BatFileCreateUtil.createSTM32ProgrammerBat(debugInterface, verifyFlash, elfPath, connectMode,
				otherOptions, resetMode, isResetRun, eraseType, isExternal, externalPath, stlinkCLIFolderPath);
		// The script runs with the STM32 programmer folder as working folder.
		run(new ExecHandler(), bat, stlinkCLIFolderPath);
	}

	/**
	 * @return the handler, which holds the version J-Link reported
	 */
	public static JlinkVersionExecHandler runJlinkVersionBat(String jlinkExePath, String ipValue)
			throws IOException, InterruptedException {
		// The handler is returned after the script has ended, so its version is final. It is ""
		// when no banner matched or no script was run.
		JlinkVersionExecHandler handler = new JlinkVersionExecHandler();
		run(handler, BatFileCreateUtil.createJlinkVersionBat(jlinkExePath, ipValue), START_DIR);
		return handler;
	}

	/**
	 * @return the handler, which holds the start address of the program in the elf file
	 */
	public static GetProgStartAddressHandler runProgStartAddressBat(String elfPath)
			throws IOException, InterruptedException {
		// Same as above: the address is final on return, and "" when nothing was run or no loaded
		// section was listed.
		GetProgStartAddressHandler handler = new GetProgStartAddressHandler();
		run(handler, BatFileCreateUtil.createGetProgStartAddressBat(elfPath), START_DIR);
		return handler;
	}

	/**
	 * Downloads with J-Link Commander. Nothing is run for the device "unknown", nor when no
	 * J-Link version is known, because the command line depends on it.
	 */
	public static void runJlinkDownloadBat(String debugInterface, String jlinkVersion, String jlinkInitSpeed,
			String jlinkExePath, String deviceName, String filePath, String startAddress, String ipValue,
			String usbId, boolean isHexDownload, boolean runAfterDownload, int eraseMode, String eraseStartAddr,
			String eraseEndAddr) throws IOException, InterruptedException {
		// The version usually comes from runJlinkVersionBat, which gives "" when J-Link printed no
		// banner.
		if (jlinkVersion == null || jlinkVersion.isEmpty()) {
			ConsoleStream.getConsoleOut().println("J-Link reported no version, so nothing was downloaded.");
			return;
		}
		String bat = BatFileCreateUtil.createJlinkDownloadBat(debugInterface, jlinkVersion, jlinkInitSpeed,
				jlinkExePath, deviceName, filePath, startAddress, ipValue, usbId, isHexDownload, runAfterDownload,
				eraseMode, eraseStartAddr, eraseEndAddr);
		run(new ExecHandler(), bat, START_DIR);
	}

	/**
	 * Ends every J-Link Commander process; J-Link versions below 5 stay running after a download.
	 */
	public static void runTaskKillJlinkBat() throws IOException, InterruptedException {
		// The file name is fixed in the temp folder, so every call overwrites the script of the
		// previous one.
		String bat = CommonFileUtil.getSystemTempDir() + "taskkill_jlink.bat";
		// The image name is the last segment of the J-Link path, e.g. ".../JLink.exe" gives
		// "JLink.exe". /IM ends every process of that name, including ones this program did not
		// start, and /F does not ask them to close.
		UTF8FileUtil.writeStr(bat, "taskkill /F /IM " + new Path(RTTConstants.JLINK_EXE_PATH).lastSegment() + "\n");
		run(new ExecHandler(), bat, START_DIR);
	}

	public static void runPyocdBat(String filePath, String deviceName, String dspPath, String flashModeCommand,
			String frequencyCommand, String startAddress) throws IOException, InterruptedException {
		String bat = BatFileCreateUtil.createDAPLinkFlashBat(filePath, deviceName, dspPath, flashModeCommand,
				frequencyCommand, startAddress);
		// The debug support folder is the working folder of the download.
		run(new ExecHandler(), bat, dspPath);
	}

	public static void runKFlashDownloadBat(String projectDir, String serialPort)
			throws IOException, InterruptedException {
		// The project folder is the working folder, so the script sees the project's files by
		// relative path.
		run(new ExecHandler(), BatFileCreateUtil.createKFlashDownloadBat(projectDir, serialPort), projectDir);
	}

	public static void runFT2232DownloadBat(String elfPath, String ft2232Cfg, String dspPath)
			throws IOException, InterruptedException {
		run(new ExecHandler(), BatFileCreateUtil.createFT2232FlashBat(elfPath, ft2232Cfg, dspPath), dspPath);
	}

	/**
	 * With an empty configuration the script is not written again, and the one written last is
	 * run.
	 */
	public static void runNULINKDownloadBat(String elfPath, String dspPath, String nulinkCfg)
			throws IOException, InterruptedException {
		run(new ExecHandler(), BatFileCreateUtil.createNULINKFlashBat(elfPath, dspPath, nulinkCfg), dspPath);
	}

	public static void runKitProg3DownloadBat(String hexPath, String dspPath, String kitProg3Cfg)
			throws IOException, InterruptedException {
		run(new ExecHandler(), BatFileCreateUtil.createKitProg3FlashBat(hexPath, dspPath, kitProg3Cfg), dspPath);
	}

	public static void runGenericOpenocdDownloadBat(String filePath, String dspPath, String openocdCfg)
			throws IOException, InterruptedException {
		run(new ExecHandler(), BatFileCreateUtil.createGenericOpenOCDFlashBat(filePath, dspPath, openocdCfg),
				dspPath);
	}

	/**
	 * Downloads an MDK project with Keil uVision through the MDK bridge.
	 */
	public static void runMDKDownloadBat(String uvprojxPath, String uv4Path) throws IOException, InterruptedException {
		// The MDK bridge runs in the MDK generator folder.
		run(new ExecHandler(), BatFileCreateUtil.createMDKDownloadBat(uvprojxPath, uv4Path),
				RTTConstants.MDK_PROJECT_GEN_EXE_FOLDER_PATH);
	}

	/**
	 * Uploads a PlatformIO project with "platformio run --target upload".
	 */
	public static void runPlatformIODownloadBat(String projectDir) throws IOException, InterruptedException {
		run(new ExecHandler(), BatFileCreateUtil.createPlatformIODownloadBat(projectDir), projectDir);
	}

	/**
	 * Writes the compiler settings of the json file into the Keil project.
	 */
	public static void runMDKSetCompilerCfgBat(String jsonPath, String uvprojxPath)
			throws IOException, InterruptedException {
		run(new ExecHandler(), BatFileCreateUtil.createMDKSetCompilerCfgBat(jsonPath, uvprojxPath),
				RTTConstants.MDK_PROJECT_GEN_EXE_FOLDER_PATH);
	}

	/**
	 * Reads the compiler settings of the Keil project into the json file, which is emptied first.
	 */
	public static void runMDKGetCompilerCfgBat(String jsonPath, String uvprojxPath)
			throws IOException, InterruptedException {
		run(new ExecHandler(), BatFileCreateUtil.createMDKGetCompilerCfgBat(jsonPath, uvprojxPath),
				RTTConstants.MDK_PROJECT_GEN_EXE_FOLDER_PATH);
	}

	/**
	 * Converts a Keil MDK project; the generated project lands in ".rtt-studio" beside the
	 * project file. Error output is kept in {@link ImportOtherProjectExceHandler#errorStr}.
	 */
	public static void runImportMDKProjectBat(String mdkProjFilePath, String projectName)
			throws IOException, InterruptedException {
		// errorStr is static and is only set when the converter wrote error output. Imports run at
		// the same time share it.
		run(new ImportOtherProjectExceHandler(), BatFileCreateUtil.importMDKProjectBatCmdBat(mdkProjFilePath,
				projectName), RTTConstants.MDK_PROJECT_GEN_EXE_FOLDER_PATH);
	}

	/**
	 * Converts a Keil or IAR project with the project generator. Error output is kept in
	 * {@link ImportOtherProjectExceHandler#errorStr}.
	 */
	public static void runImportOtherProjectBat(String projFilePath, String projectName, String rttRootPath,
			boolean update) throws IOException, InterruptedException {
		// The working folder is the project generator folder; errorStr is filled as for the MDK
		// import.
		run(new ImportOtherProjectExceHandler(), BatFileCreateUtil.importOtherProjectBatCmdBat(projFilePath,
				projectName, rttRootPath, update), RTTConstants.PROJECT_GEN_EXE_FOLDER_PATH);
	}

	/**
	 * Creates the project "output_project_path/project_name" from a board support package.
	 */
	public static void runCreateBoardProjectBat(BaseBoardProject p) throws IOException, InterruptedException {
		// The getter names with underscores are those of BaseBoardProject.
		String bat = BatFileCreateUtil.createBaseOnBoardProjectBat(p.getBsp_path(), p.getProject_type(),
				p.getProject_name(), p.isFrom_example(), p.getExample_name(), p.getOutput_project_path(),
				p.getAction());
		run(new ExecHandler(), bat, RTTConstants.PROJECT_GEN_EXE_FOLDER_PATH);
	}

	/**
	 * Creates a project from a chip support package.
	 *
	 * @param rttOrNanoPath     RT-Thread or RT-Thread Nano source folder, "" for none
	 * @param projectTypeChoose "ALMETIA" or "BAREBOARD"
	 */
	public static void runCreateRTTMcuBaseProjectBat(String cpuName, String cspPath, String rttOrNanoPath,
			boolean isNano, RttProject p, String projectTypeChoose) throws IOException, InterruptedException {
		// The arguments must stay in the writer's parameter order. Most are Strings, so swapping
		// two still compiles.
		String bat = BatFileCreateUtil.createCreateMcuBaseProjBat(cpuName, cspPath, rttOrNanoPath, isNano,
				p.getSubSeriesName(), p.getMcuName(), p.getUartName(), p.getTxPinName(), p.getRxPinName(),
				p.getProjectName(), p.getOutPutProjectPath(), p.getQemuSupportedBoard(), projectTypeChoose);
		run(new ExecHandler(), bat, RTTConstants.PROJECT_GEN_EXE_FOLDER_PATH);
	}

	/**
	 * Moves the active board project to another RT-Thread version.
	 */
	public static void runUpdateBoardProjectOsVersionBat(String newOSversion, String newRttPath)
			throws IOException, InterruptedException {
		run(new ExecHandler(), BatFileCreateUtil.createBoardChangeOsVersiontBat(newOSversion, newRttPath),
				RTTConstants.PROJECT_GEN_EXE_FOLDER_PATH);
	}

	public static void runCreateChangeOSversionBat(String osVersion, String cfgFilePath, String cspPath,
			String rttPath, String rttNanoPath, Boolean isNano, String subSeriesName, String chipName, String cpuName,
			String uartName, String txPin, String rxPin, String projectName, String projectType,
			String outputProjectPath, Parameter updateParameter) throws IOException, InterruptedException {
		// Sixteen positional arguments, most of them String, so a swap still compiles. Keep the
		// order of createChangeOSveriosnBat.
		String bat = BatFileCreateUtil.createChangeOSveriosnBat(osVersion, cfgFilePath, cspPath, rttPath,
				rttNanoPath, isNano, subSeriesName, chipName, cpuName, uartName, txPin, rxPin, projectName,
				projectType, outputProjectPath, updateParameter);
		run(new ExecHandler(), bat, RTTConstants.PROJECT_GEN_EXE_FOLDER_PATH);
	}

	public static void runCreateChangeDeviceBat(String cfgFilePath, String cspPath, String rttRootPath,
			Boolean isNano, String subSeriesName, String chipName, String cpuName, String uartName, String txPin,
			String rxPin, String projectName, String projectTypeChoose, String outputProjectPath,
			Parameter updateParameter) throws IOException, InterruptedException {
		// Keep the parameter order of createChangeDeviceBat; same-typed neighbours such as txPin
		// and rxPin can be swapped without a compile error.
		String bat = BatFileCreateUtil.createChangeDeviceBat(cfgFilePath, cspPath, rttRootPath, isNano,
				subSeriesName, chipName, cpuName, uartName, txPin, rxPin, projectName, projectTypeChoose,
				outputProjectPath, updateParameter);
		run(new ExecHandler(), bat, RTTConstants.PROJECT_GEN_EXE_FOLDER_PATH);
	}

	public static void runCreateChangeCSPVersionBat(String cfgFilePath, String cspPath, String rttPath,
			String rttNanoPath, Boolean isNano, String subSeriesName, String chipName, String cpuName,
			String uartName, String txPin, String rxPin, String projectName, String projectType,
			String outputProjectPath, Parameter updateParameter) throws IOException, InterruptedException {
		// Keep the parameter order of createChangeCSPVersionBat; it matches
		// runCreateChangeOSversionBat except that there is no osVersion.
		String bat = BatFileCreateUtil.createChangeCSPVersionBat(cfgFilePath, cspPath, rttPath, rttNanoPath,
				isNano, subSeriesName, chipName, cpuName, uartName, txPin, rxPin, projectName, projectType,
				outputProjectPath, updateParameter);
		run(new ExecHandler(), bat, RTTConstants.PROJECT_GEN_EXE_FOLDER_PATH);
	}

	/**
	 * Runs "pkgs --update" (when needPkgUpdate) and then, unless the project was imported from
	 * another IDE, "scons --target=eclipse" in the project folder.
	 *
	 * @return the handler, whose process the caller may stop
	 */
	public static PkgManageExecHandler runPkgUpdateBat(String projectPath, boolean isOtherProject,
			boolean needPkgUpdate) throws IOException, InterruptedException {
		PkgManageExecHandler handler = new PkgManageExecHandler();
		// The project folder is the working folder, so "pkgs" and "scons" act on that project.
		run(handler, BatFileCreateUtil.createPkgsUpdateBat(projectPath, isOtherProject, needPkgUpdate), projectPath);
		return handler;
	}

	/**
	 * Creates the project folder and runs "platformio init" in it for the board and, if given,
	 * the framework.
	 */
	public static void runCreatePlatformProjectBat(String pioBoard, String pioFramework, String projectPath)
			throws IOException, InterruptedException {
		// The folder must exist before the process starts, since ProcessBuilder fails to start in
		// a missing working folder. mkdirs returns false when it already exists, which is ignored.
		new File(projectPath).mkdirs();
		StringBuilder cmds = new StringBuilder();
		// "/d" also switches the drive, which is needed when the project is on another drive than
		// the start folder.
		cmds.append("cd /d ").append(projectPath).append("\n");
		cmds.append("set PLATFORMIO_CORE_EXE_FOLDER_PATH=").append(RTTConstants.PLATFORMIO_CORE_EXE_FOLDER_PATH)
				.append("\n");
		// The PlatformIO folder is put first in PATH, so its platformio is found before any other.
		// The change lasts only for this cmd session.
		cmds.append("set PATH=%PLATFORMIO_CORE_EXE_FOLDER_PATH%;%PATH%").append("\n");
		// For board "uno" and framework "arduino" the line reads "platformio init -b uno -O
		// framework=arduino --ide=eclipse". The values are not quoted, so a blank in them splits
		// them into more arguments.
		cmds.append("platformio init -b ").append(pioBoard);
		if (pioFramework != null && !pioFramework.isEmpty()) {
			cmds.append(" -O framework=").append(pioFramework);
		}
		cmds.append(" --ide=eclipse").append("\n");
		// The file name is fixed, so every call overwrites the previous init script.
		String bat = CommonFileUtil.getSystemTempDir() + "platformio_init.bat";
		UTF8FileUtil.writeStr(bat, cmds.toString());
		run(new ExecHandler(), bat, projectPath);
	}

	/**
	 * Runs the script with "cmd /c" in dir and waits for it. A writer that had too little to go
	 * on returns no script (null or ""); that is logged and nothing is run.
	 */
	private static void run(ExecHandler handler, String bat, String dir) throws IOException, InterruptedException {
		// When nothing is run the method returns normally. Callers see only the handler's
		// defaults, e.g. an empty J-Link version.
		if (bat == null || !new File(bat).isFile()) {
			Activator.log("[RunBatUtil] no script to run: " + bat);
			return;
		}
		// "cmd /c" runs the script and then exits, so execute returns when the script has ended.
		handler.execute("cmd /c \"" + bat + "\"", dir);
	}
}
