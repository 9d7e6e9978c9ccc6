/*
 * Shared table of names, identifiers and paths for the studio plugins: debugger adapter names,
 * launch file suffixes, launch configuration type and nature IDs, tool and script file names, and
 * paths to toolchains, debuggers and helper executables. Absolute paths are concatenated once at
 * class load from INSTALL_PATH, which comes from the Eclipse install location, and from ENV_ROOT
 * and the plugins folder built on it. Some paths instead keep ${...} variables as literal text for
 * later substitution. Fields that read non-final statics depend on textual declaration order and
 * keep the values seen at load time. getProjectCfgIniFilePath maps a project to its per-project
 * ini file under .settings.
 */
package org.almetia.studio.common.core.constant;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Platform;

public class RTTProConstants {
	/**
	 * Studio version
	 */

	public static final String STUDIO_VERSION = "1.2.0";

	/**
	 * Plugin version
	 */

	public static final String RTT_RPO_PROJECT_GENER_PLUGIN_VERSION = "1.0.30";
	public static final String RTT_KCONFIG_PKG_PLUGIN_VERSION = "1.0.26";

	public static final boolean DEBUG = false;

	public static void TRACE(String logInfo) {
	}

	/**
	 * Debugger
	 */

	public static final String JLINK_ADAPTER_NAME = "J-Link";
	public static final String EJTAG_ADAPTER_NAME = "EJtag";
	public static final String TFTP_ADAPTER_NAME = "TFTP";
	public static final String DIGILENT_JTAG_ADAPTER_NAME = "digilent-JTAG"; //Zynq Digilent JTAG
	public static final String CKLINKLITE_ADAPTER_NAME = "CKLinkLite";
	public static final String OPENOCD_ADAPTER_NAME = "OpenOCD";
	public static final String UDB_ADAPTER_NAME = "UDB";

	public static final String SWD_DEBUG_NAME = "SWD";
	public static final String JTAG_DEBUG_NAME = "JTAG";
	/**
	 * Each suffix is appended to a name prefix to form a launch file name; for example, 'demo'
	 * plus the UDB suffix gives 'demo.UDB.Debug.rttlaunch'.
	 */
	public static final String JLINK_LAUNCH_CFG_FILE_SUFFIX_NAME = ".JLink.Debug.rttlaunch";
	public static final String EJTAG_LAUNCH_CFG_FILE_SUFFIX_NAME = ".EJtag.Debug.rttlaunch";
	public static final String CKLINKLITE_LAUNCH_CFG_FILE_SUFFIX_NAME = ".CKLinkLite.Debug.rttlaunch";
	public static final String UDB_LAUNCH_CFG_FILE_SUFFIX_NAME = ".UDB.Debug.rttlaunch";
	public static final String EXCLUDE_FILE_JSON_NAME = "exclude_list.json";
	public static final String[] SCONS_TARGET_CIC_ACTIONS = new String[] { "update", "init", "remove" };
	public static final String SCONS_TARGET_CIC_BAT_NAME = "scons_target_cic.bat";
	public static final boolean IS_SUPPORT_CIC = true;
	public static final String CONSOLE_VIEW_ID = "org.eclipse.ui.console.ConsoleView";

	/**
	 * Evaluated when the class first loads, so it needs the Eclipse platform's install location.
	 * substring(1) drops the URL path's leading slash, so '/C:/studio/' becomes 'C:/studio/'. This
	 * field is not final, so every path below that reads it must stay declared after it. Those
	 * paths keep the value read at load, and reassigning this field later does not update them.
	 */
	public static String INSTALL_PATH = Platform.getInstallLocation().getURL().getPath().substring(1);// 最后带有"/"
	/**
	 * Uses the instance location URL's full text, scheme included, and appends '.metadata' with no
	 * separator, so the result is that URL text directly followed by '.metadata'.
	 */
	public static String LOG_PARENT_FOLDER_PATH = new StringBuilder(Platform.getInstanceLocation().getURL().toString()).append(".metadata").toString();
	public static String FORUM_URL = "https://forum.example";
	public static String PLATFORM_FOLDER_NAME = "platform";
	public static String PLUGINS_FOLDER_NAME = "plugins";

	public static final String JLINK_DEBUGGER_RELATIVE_PATH_NAME = "jlink_debugger_relative_path";
	public static final String EJTAG_DEBUGGER_RELATIVE_PATH_NAME = "ejtag_debugger_relative_path";

	/**
	 * The second variable name equals JLINK_DEBUGGER_RELATIVE_PATH_NAME, and the one on the next
	 * line equals EJTAG_DEBUGGER_RELATIVE_PATH_NAME; keep them in step if either is renamed.
	 */
	public static final String LATEST_JLINK_FORDER_PATH_VARIABLE = "${debugger_install_path}/${jlink_debugger_relative_path}"; // Don't modify, it requires system parsing
	public static final String LATEST_EJTAG_FORDER_PATH_VARIABLE = "${debugger_install_path}/${ejtag_debugger_relative_path}"; // Don't modify, it requires system parsing
	public static final String LATEST_CKLINKLITE_FORDER_PATH_VARIABLE = "${debugger_install_path}/${cklinklite_debugger_relative_path}"; // Don't modify, it requires system parsing

	public static final String[] BOARD_PROJECT_TYPE = new String[] { "rt-thread-secure", "rt-thread" };
	public static final String[] BOARD_OS_TYPE = new String[] { "@full", "@nano", "@notUsed" }; // Must be consistent with @...
	/**
	 * This is the same variable text that prefixes JLINK_DSP_RELATIVE_FOLDER_PATH and
	 * EJTAG_DSP_RELATIVE_FOLDER_PATH below.
	 */
	public static final String USE_RTT_INSTALL_PATH_VARIABLE = "${rtt_install_path}";
	public static final String ENV_VERSION = "env_released";

	/**
	 *   env
	 */

	public static final String ENV_ROOT = new StringBuilder(RTTProConstants.INSTALL_PATH).append(RTTProConstants.PLATFORM_FOLDER_NAME).append("/").append(RTTProConstants.ENV_VERSION).append("/env").toString();
	/**
	 * ENV_ROOT has no trailing slash, hence the leading '/' here. With INSTALL_PATH 'C:/S/',
	 * ENV_ROOT is 'C:/S/platform/env_released/env', so tool paths read
	 * 'C:/S/platform/env_released/env/tools/...'.
	 */
	public static final String CONEMU64_EXE_PATH = new StringBuilder(RTTProConstants.ENV_ROOT).append("/tools/ConEmu/ConEmu64.exe").toString();
	public static final String CONEMU32_EXE_PATH = new StringBuilder(RTTProConstants.ENV_ROOT).append("/tools/ConEmu/ConEmu.exe").toString();

	/**
	 * Plugin PATH
	 */

	public static final String RTT_PLUGINS_FOLDER_PATH = new StringBuilder(RTTProConstants.INSTALL_PATH).append(RTTProConstants.PLUGINS_FOLDER_NAME).toString();
	public static final String RTT_PRO_PROJECT_GENER_PLUGIN_ID = "org.rt-thread.studiopro.project.gener";
	/**
	 * Folder of the project generator plugin, named '<id>_<version>' from the two constants; with
	 * INSTALL_PATH 'C:/S/' it is 'C:/S/plugins/<id>_1.0.30'. The builder executables, the flash
	 * script and the UDB bridge folder are all built on this path, so editing the version constant
	 * moves every one of them.
	 */
	public static final String RTT_PRO_PROJECT_GENER_PLUGIN_PATH = new StringBuilder(RTTProConstants.RTT_PLUGINS_FOLDER_PATH).append("/").append(RTTProConstants.RTT_PRO_PROJECT_GENER_PLUGIN_ID).append("_").append(RTTProConstants.RTT_RPO_PROJECT_GENER_PLUGIN_VERSION).toString();
	/**
	 * The same folder without INSTALL_PATH, so it is relative to the install folder:
	 * 'plugins/<id>_<version>'.
	 */
	public static final String RELATIVE_RTT_PRO_PROJECT_GENER_PLUGIN_PATH = new StringBuilder(RTTProConstants.PLUGINS_FOLDER_NAME).append("/").append(RTTProConstants.RTT_PRO_PROJECT_GENER_PLUGIN_ID).append("_").append(RTTProConstants.RTT_RPO_PROJECT_GENER_PLUGIN_VERSION).toString();
	public static final String RTT_PRO_PROJECT_CLEANER_EXE_PATH = new StringBuilder(RTTProConstants.RTT_PRO_PROJECT_GENER_PLUGIN_PATH).append("/builder/project_cleaner.exe").toString();
	public static final String RTT_PRO_PROJECT_LINKER_EXE_PATH = new StringBuilder(RTTProConstants.RTT_PRO_PROJECT_GENER_PLUGIN_PATH).append("/builder/project_linker.exe").toString();
	public static final String RTT_PRO_RK3568_AMP_DOWNLOADBAT_PATH = new StringBuilder(RTTProConstants.RTT_PRO_PROJECT_GENER_PLUGIN_PATH).append("/android_console_tool/windows/flash.bat").toString();// shortcut for AMP

	/**
	 * ToolChain
	 */

	public static final String GNU_GCC_PATH_PROPERTY_NAME = "rtt_gnu_gcc";
	/**
	 * INSTALL_PATH ends with '/', so the suffix starts without one. The result has no trailing
	 * slash, and children such as MIPS_GCC_ABS_PATH add their own.
	 */
	public static final String TOOLCHAIN_INSTALL_PATH = new StringBuilder(RTTProConstants.INSTALL_PATH).append("repo/Extract/ToolChain_Support_Packages").toString();// 最后不带有"/"
	public static final String DEBUGGER_INSTALL_PATH = new StringBuilder(RTTProConstants.INSTALL_PATH).append("repo/Extract/Debugger_Support_Packages").toString();// 最后不带有"/"
	public static final String MIPS_GCC_RELATIVE_PATH_NAME = "mips_gcc_relative_path";
	/**
	 * Equals TOOLCHAIN_INSTALL_PATH plus MIPS_GCC_RELATIVE_PATH. The folder name is spelled out in
	 * both, and the bin path below repeats it, so all three must change together.
	 */
	public static final String MIPS_GCC_ABS_PATH = new StringBuilder(RTTProConstants.TOOLCHAIN_INSTALL_PATH).append("/mips-2015.05/").toString();// 最后带有"/"
	public static final String MIPS_GCC_RELATIVE_PATH = "mips-2015.05/"; // 最后带有"/"
	public static final String MIPS_GCC_BIN_RELATIVE_PATH = "mips-2015.05/bin"; // 最后不带有"/"

	public static final String GNU_BUILD_TOOL_PATH_PROPERTY_NAME = "rtt_build_tool";
	/**
	 * Rooted at INSTALL_PATH, while ENV_GNU_GCC_BIN_PATH below is rooted at ENV_ROOT; the two name
	 * different folders.
	 */
	public static final String GNU_GCC_PATH = new StringBuilder(RTTProConstants.INSTALL_PATH).append("repo/Extract/ToolChain_Support_Packages/ARM/GNU_Tools_for_ARM_Embedded_Processors/5.4.1/bin").toString();// 最后不带有"/"
	public static final String ENV_GNU_GCC_BIN_PATH = new StringBuilder(RTTProConstants.ENV_ROOT).append("/tools/gnu_gcc/arm_gcc/mingw/bin").toString();// 最后不带有"/"
	public static final String GNU_MCU_BUILD_TOOL_PATH = new StringBuilder(RTTProConstants.ENV_ROOT).append("/tools/BuildTools/2.12-20190422-1053/bin").toString();// 最后不带有"/"

	/**
	 * JLink
	 */

	public static final String JLINK_EXE_PATH = new StringBuilder(RTTProConstants.LATEST_JLINK_FORDER_PATH_VARIABLE).append(File.separator).append("JLink.exe").toString();
	/**
	 * Like JLINK_EXE_PATH, this stays a template: only the executable name is appended, using the
	 * host File.separator after the '/'-joined variables.
	 */
	public static final String JLINK_GDB_SERVER_EXE_PATH = new StringBuilder(RTTProConstants.LATEST_JLINK_FORDER_PATH_VARIABLE).append(File.separator).append("JLinkGDBServerCL.exe").toString();
	public static final String JLINK_JFLASHARM_EXE_PATH = new StringBuilder(RTTProConstants.LATEST_JLINK_FORDER_PATH_VARIABLE).append(File.separator).append("JFlash.exe").toString();
	public static final String JLINK_DSP_RELATIVE_FOLDER_PATH = "${rtt_install_path}/repo/Extract/Debugger_Support_Packages/SEGGER/J-Link/"; // 最后带有"/"
	/**
	 * Absolute form of the folder that JLINK_DSP_RELATIVE_FOLDER_PATH writes with
	 * ${rtt_install_path}, plus a version subfolder and no trailing slash.
	 */
	public static final String JLINK_DSP_ABS_FOLDER_PATH = new StringBuilder(RTTProConstants.INSTALL_PATH).append("repo/Extract/Debugger_Support_Packages/SEGGER/J-Link/v7.80a").toString();
	public static final String JLINK_VENDOR_DSP_ABS_FOLDER_PATH = new StringBuilder(RTTProConstants.INSTALL_PATH).append("/repo/Extract/Debugger_Support_Packages/SEGGER/J-Link/").toString();// 末尾带"/"

	/**
	 * Ejtag
	 */

	public static String EJTAG_EXE_NAME = "ejtag_debug_usb.exe";
	public static String MIPSEL_GDB_EXE_NAME = "mipsel-gdb.exe";
	public static String EJTAG_BAT_NAME = "ejtag.bat";
	/**
	 * Reads EJTAG_EXE_NAME, which is not final and so must stay declared above this line; the
	 * value is fixed at load.
	 */
	public static String EJTAG_EXE_PATH = new StringBuilder(RTTProConstants.LATEST_EJTAG_FORDER_PATH_VARIABLE).append(File.separator).append(RTTProConstants.EJTAG_EXE_NAME).toString(); 
	/**
	 * The prefix comes from RTTConstants.INSTALL_PATH, not this class's INSTALL_PATH, so that
	 * class's value decides where this path starts.
	 */
	public static String MIPSEL_GDB_EXE_PATH = new StringBuilder(RTTConstants.INSTALL_PATH).append("repo/Extract/Debugger_Support_Packages/RealThread/EJTAG/").append(RTTProConstants.MIPSEL_GDB_EXE_NAME).toString(); 
	public static final String EJTAG_DSP_ABS_FOLDER_PATH = new StringBuilder(RTTProConstants.INSTALL_PATH).append("repo/Extract/Debugger_Support_Packages/RealThread/EJTAG/").toString(); // 最后带有"/"
	/**
	 * Template twin of EJTAG_DSP_ABS_FOLDER_PATH: the same tail, with ${rtt_install_path} in place
	 * of INSTALL_PATH.
	 */
	public static final String EJTAG_DSP_RELATIVE_FOLDER_PATH = "${rtt_install_path}/repo/Extract/Debugger_Support_Packages/RealThread/EJTAG/"; // 最后带有"/"


	/**
	 * T3-JLink
	 */
	public static String T3_MULTICORE_BAT="t3_mutilcore.bat";
	public static String T3_JLINK_MULTICORE_BAT = "t3_jlink_mutilcore.bat";
	public static String RK3568_DOWNLAOD_BAT = "rk3568_download.bat";

	/**
	 * CKLinkLite
	 */

	public static String CKLINKLITE_SERVER_BAT = "cklinklite_gdbserver.bat";
	public static String CKLINKLITE_GDB_BAT = "cklinklite_gdb.bat";
	public static String CKLINKLITE_DOWNLOAD_BAT = "cklinklite_download.bat";
	public static String CKLINKLITE_GDBSERVER_EXE_NAME = "DebugServerConsole.exe";
	public static String CKLINKLITE_GDB_EXE_NAME = "csky-elf-noneabiv2-gdb.exe";
	/**
	 * Template prefix plus the non-final CKLINKLITE_GDBSERVER_EXE_NAME, read once at load. The
	 * next two fields give the absolute folder, and that folder plus the same name.
	 */
	public static String CKLINKLITE_GDBSERVER_EXE_PATH = new StringBuilder("${debugger_install_path}/C-SKY/CSkyDebugServer/bin/").append(RTTProConstants.CKLINKLITE_GDBSERVER_EXE_NAME).toString(); // Don't modify, it requires system parsing
	public static String CKLINKLITE_GDBSERVER_EXE_ABS_FOLDER_PATH = new StringBuilder(RTTProConstants.INSTALL_PATH).append("repo/Extract/Debugger_Support_Packages/C-SKY/CSkyDebugServer/bin/").toString(); // 末尾需要带"/"
	public static String CKLINKLITE_GDBSERVER_EXE_ABS_PATH = new StringBuilder(RTTProConstants.INSTALL_PATH).append("repo/Extract/Debugger_Support_Packages/C-SKY/CSkyDebugServer/bin/").append(RTTProConstants.CKLINKLITE_GDBSERVER_EXE_NAME).toString();
	/**
	 * Template form of the path that CKLINKLITE_GDB_EXE_ABS_PATH spells out; the absolute form's
	 * prefix is the same folder as TOOLCHAIN_INSTALL_PATH.
	 */
	public static String CKLINKLITE_GDB_EXE_PATH = "${toolchain_install_path}/C-SKY/20220421/bin/csky-elf-noneabiv2-gdb.exe"; // Don't modify, it requires system parsing
	public static String CKLINKLITE_GDB_EXE_ABS_PATH = new StringBuilder(RTTProConstants.INSTALL_PATH).append("repo/Extract/ToolChain_Support_Packages/C-SKY/20220421/bin/csky-elf-noneabiv2-gdb.exe").toString();
	/**
	 * Same template-and-absolute pairing as above, here for the riscv64 gdb.
	 */
	public static String CKLINKLITE_RISCV64_GDB_EXE_PATH = "${toolchain_install_path}/C-SKY/riscv64-elf-tools/bin/riscv64-unknown-elf-gdb.exe"; 
	public static String CKLINKLITE_RISCV64_GDB_EXE_ABS_PATH = new StringBuilder(RTTProConstants.INSTALL_PATH).append("repo/Extract/ToolChain_Support_Packages/C-SKY/riscv64-elf-tools/bin/riscv64-unknown-elf-gdb.exe").toString(); 

	/**
	 * FMQL
	 */

	public static final String FMQL_SET_ENV_BAT = "fmql_set_env.bat";
	public static final String RUN_BAT_NAME = "run.bat";
	public static final String FMQL_UPDATE_BAT = "fmql_update.bat";
	public static final String FMQL_DOWNLOAD_FBSL_BAT = "fmql_download_fbsl.bat";
	public static final String FMQL_Debug_FSBL_BAT = "fmql_debug_fsbl.bat";
	public static final String FMQL_DOWNLOAD_RTT_BAT = "fmql_download_almetia.bat";

	/**
	 * Zynq
	 */
	public static String ZYNQ_UPDATE_BAT_NAME = "zynq_update.bat";
	public static String FIXIDE_BAT_NAME = "zynq_fixide.bat";
	public static String DIGILENTJTAG_DOWNLOAD_BAT_NAME = "digilentjtag_download.bat";
	public static String DIGILENTJTAG_DEBUG_BAT_NAME = "digilentjtag_debug.bat";

	/**
	 *  executable artifact 
	 */

	public static final String RTT_EXECUTABLE_ARTIFACT_NAME = "almetia";
	public static final String CKLINKLITE_EXECUTABLE_ARTIFACT_NAME = "almetia-ck810";

	/**
	 * Debugging Configuration type ID
	 */

	public static final String JLINK_DEBUGGING_CFG_TYPE_ID = "ilg.gnumcueclipse.debug.gdbjtag.jlink.launchConfigurationType";
	public static final String T3_JLINK_DEBUGGING_CFG_TYPE_ID = "ilg.gnumcueclipse.debug.gdbjtag.t3.jlink.launchConfigurationType";
	public static final String EJATG_DEBUGGING_CFG_TYPE_ID = "ilg.gnumcueclipse.debug.gdbjtag.ejtag.launchConfigurationType";
	public static final String CKLINKLITE_DEBUGGING_CFG_TYPE_ID = "ilg.gnumcueclipse.debug.gdbjtag.cklinklite.launchConfigurationType";
	public static final String DIGILENTJTAG_DEBUGGING_CFG_TYPE_ID = "org.almetia.studio.debug.gdbjtag.digilentjtag.launchConfigurationType";
	public static final String RK3568_OPENOCD_DEBUGGING_CFG_TYPE_ID = "org.almetia.studiopro.debug.rk3568.openocd.launchConfigurationType";
	public static final String OPENOCD_DEBUGGING_CFG_TYPE_ID = "ilg.gnumcueclipse.debug.gdbjtag.openocd.launchConfigurationType";
	public static final String XTW_CKLINKLITE_DEBUGGING_CFG_TYPE_ID = "org.almetia.studiopro.debug.xtw.cklinklite.launchConfigurationType";
	public static final String UDB_DEBUGGING_CFG_TYPE_ID = "org.almetia.studio.udb.debug.gdbjtag.launchConfigurationType";
	/**
	 * Project nature ID
	 */

	public static final String RTT_PROJECT_NATURE_ID = "org.eclipse.cdt.core.rttnature";
	public static final String RTT_PROJECT_NATURE_ID2 = "org.rt-thread.studio.rttnature";

	public static final String ACTIVE_PROJECT_DECORATOR_ID = "org.rt-thread.studiopro.project.ui.decorator.activeproj";

	/**
	 * Configuration information
	 */

	public static final String CONFIGURATION = "configuration";
	/**
	 * Built from RTTConstants.INSTALL_PATH and the literal 'configuration', not from CONFIGURATION
	 * above, so changing that constant leaves this path unchanged.
	 */
	public static final String CONFIGURATION_PATH = new StringBuilder(RTTConstants.INSTALL_PATH).append("configuration").toString();

	public static final String SDK_REPO_NAME = "repo";

	/**
	 * With an install prefix of 'C:/S/' this is 'C:/S/repo/Local.zip'; SDK_REPO_PATH below is
	 * 'C:/S/repo', the folder the zip sits in.
	 */
	public static final String SDK_REPO_ZIP_FILE_PATH = new StringBuilder(RTTConstants.INSTALL_PATH).append("repo").append("/").append("Local.zip").toString();
	public static final String SDK_REPO_ZIP_PD = "ZIP_PASSWORD_PLACEHOLDER";
	public static final String SDK_REPO_PATH = new StringBuilder(RTTConstants.INSTALL_PATH).append("repo").toString();
	public static final String SDK_STATUS_NAME = "sdk_status.json";
	/**
	 * With the same prefix this is 'C:/S/configuration/sdk_status.json', a file inside
	 * CONFIGURATION_PATH.
	 */
	public static final String SDK_STATUS_PATH = new StringBuilder(RTTConstants.INSTALL_PATH).append("configuration").append("/").append(RTTProConstants.SDK_STATUS_NAME).toString();
	public static String RTTPROSTUDIO_INI = "studiopro.ini";
	public static String RTTPROSTUDIO_INI_Path = new StringBuilder(RTTProConstants.INSTALL_PATH).append("/").append(RTTProConstants.RTTPROSTUDIO_INI).toString();// 末尾不带"/"
	/**
	 * cppcheck
	 */
	public static final String CPP_CHECK_BINARY_NAME = "cppcheck.exe";
	public static final String CPP_CHECK_BINARY_FOLDER_NAME = "org.rt-thread.studio.cppcheck.exec_1.0.0/cppcheck";
	/**
	 * Joined as RTT_PLUGINS_FOLDER_PATH/folder/executable. The folder name carries its own fixed
	 * version suffix, unlike the generator plugin path, which takes its version from a constant.
	 */
	public static final String CPP_CHECK_BINARY_PATH = new StringBuilder(RTTProConstants.RTT_PLUGINS_FOLDER_PATH).append("/").append(RTTProConstants.CPP_CHECK_BINARY_FOLDER_NAME).append("/").append(RTTProConstants.CPP_CHECK_BINARY_NAME).toString();

	/**
	 * iperf
	 */
	public static final String JPERF_IPERF_EXEC_NAME = "iperf.exe";
	public static final String JPERF_IPERF_EXEC_FOLDER_NAME = "org.rt-thread.studio.jperf.iperf_1.0.0/exec";
	/**
	 * Same three-part join as the checker path above, with its own versioned folder name.
	 */
	public static final String JPERF_IPERF_EXEC_PATH = new StringBuilder(RTTProConstants.RTT_PLUGINS_FOLDER_PATH).append("/").append(RTTProConstants.JPERF_IPERF_EXEC_FOLDER_NAME).append("/").append(RTTProConstants.JPERF_IPERF_EXEC_NAME).toString();


    /** 
     * UDB bridge
     */
    public static final String UDB_BRIDGE_EXEC_NAME = "udb.exe";
    /**
     * Ends with '/udb/', so the next line appends the executable name without a separator.
     */
    public static final String UDB_BRIDGE_EXEC_FOLDER_PATH = new StringBuilder(RTTProConstants.RTT_PRO_PROJECT_GENER_PLUGIN_PATH).append("/udb/").toString();
    public static final String UDB_BRIDGE_EXEC_PATH = new StringBuilder(RTTProConstants.UDB_BRIDGE_EXEC_FOLDER_PATH).append(UDB_BRIDGE_EXEC_NAME).toString();

    /**
     *  robotframework  rt-thread相关库
     */
    public static final String RF_ALMETIA_AUT_PATH = new StringBuilder(RTTProConstants.ENV_ROOT).append("/tools/python3.7.0/Lib/site-packages/robotframework-3.2-py3.7.egg/robot/libraries").toString();
    public static final String RF_ALMETIA_INI_NAME = "almetia_aut.ini";

    /**
     * SDK 检查更新进度控制文件
     */

    public static final String UPDATE_PROJECT_CFG_KEY = "updateproject";
    /**
     * The two values paired with UPDATE_PROJECT_CFG_KEY; code comparing against them must match
     * this exact lowercase text.
     */
    public static final String UPDATE_PROJECT_CFG_INIT = "init";
    public static final String UPDATE_PROJECT_CFG_COMPLETED = "completed";

    /**
     * Project config file under the project's .settings folder
    */
    public static String RTTSTUDIO_PROJ_CFG = "projcfg.ini";

    /**
     * get the path of projcfg.ini file
     */
    public static String getProjectCfgIniFilePath(IProject project){
        // A null project returns an empty string rather than throwing, so callers must treat an
        // empty result as no path.
        if(project == null) return "";
        // A project with no local file-system location has a null location; that case also returns
        // an empty string.
        if(project.getLocation() != null){
        // Joins the location, '.settings' and the file name with File.separator; for example,
        // location C:\ws\demo on Windows gives C:\ws\demo\.settings\projcfg.ini.
        // RTTSTUDIO_PROJ_CFG is read on each call, so reassigning that non-final field changes
        // later results.
        String projCfgIniPath = new StringBuilder().append(project.getLocation().toOSString()).append(File.separator).append(".settings").append(File.separator).append(RTTSTUDIO_PROJ_CFG).toString();
        return projCfgIniPath;
        }
        return "";
    }



}
