/*
 * Holds the names, flags, version strings and file-system paths that the studio's plugins read
 * through static fields, plus helpers that build BSP, package and per-project settings paths. Most
 * absolute paths are built once during class initialization from INSTALL_PATH, which comes from
 * the running Eclipse platform. The ${...} forms leave the install root to variable substitution
 * done elsewhere. Static initializers run top to bottom, so each derived field sees only fields
 * declared above it; compile-time constants are the exception, because the compiler inlines them.
 * Several non-final fields are process-wide mutable state (login, token, download and progress
 * flags) that any code may reassign, and nothing here synchronizes access to them.
 */
package org.almetia.studio.common.core.constant;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;

/**
 * All members are static; the restriction suppression silences Eclipse compiler warnings about
 * discouraged access for the whole class.
 */
@SuppressWarnings("restriction")
public class RTTConstants {
	// -------------------------------
	// rt-thread studio 版本
	// -------------------------------
	public static final String STUDIO_VERSION = "2.2.9";
	/**
	 * Each plugin version is joined to its plugin id as id_version to name the installed plugin
	 * folder or jar below, so changing one value moves every path built from it. As static final
	 * literals these are compile-time constants that the compiler copies into referencing classes,
	 * which must be recompiled to see a new value.
	 */
	public static final String RTT_APPLICATION_PLUGIN_VERSION = "1.0.136";
	/**
	 * Within this class it is used only by RTT_APPLICATION_ZH_PLUGIN_PATH, which names a folder
	 * without a .jar ending.
	 */
	public static final String RTT_APPLICATION_ZH_PLUGIN_VERSION = "1.0.121";
	/**
	 * Feeds RTT_KCONFIG_EXEC_PLUGIN_PATH, from which the exec folder, both converter executables
	 * and the .config path are derived.
	 */
	public static final String RTT_KCONFIG_EXEC_PLUGIN_VERSION = "1.0.15";
	/**
	 * Feeds both the absolute and the relative generator plugin paths, and through them the
	 * generator, bridge, cleaner, linker, UDB and board-list file paths.
	 */
	public static final String RTT_PROJECT_GENER_PLUGIN_VERSION = "1.0.30";
	/**
	 * Appears in the four package-center page paths and in RTT_PKG_WEB_DIST_PATH, so all five move
	 * together when it changes.
	 */
	public static final String RTT_KCONFIG_PKG_PLUGIN_VERSION = "1.0.26";
	/**
	 * Selects the versioned manual plugin folder that USER_MANUAL_PATH points into.
	 */
	public static final String RTT_MANUAL_PLUGIN_VERSION = "1.0.4";
	/**
	 * Appears in every OS documentation path and in RTT_RTOS_API_PLUGIN_FOLDER_PATH near the end.
	 */
	public static final String RTT_RTOS_API_PLUGIN_VERSION = "1.0.2";
	/**
	 * Feeds MD_EDITOR_INDEX_URL.
	 */
	public static final String RTT_MD_EDITOR_PLUGIN_VERSION = "1.0.5";
	/**
	 * Feeds RTT_INTRO_WELCOME_PATH.
	 */
	public static final String RTT_INTRO_WELCOME_VERSION = "1.0.3";
	/**
	 * Shared by ADVANCED_WEB_PLUGIN_PATH and EXCEPTION_WIKI_DOC_FOLDER_PATH.
	 */
	public static final String RTT_EXCEPTION_ANALYSIS_VERSION = "1.0.2";
	/**
	 * Versions the serial tool plugin folder. That folder holds the two terminal executables as
	 * well as the flash-algorithm parser, the system-info library and the diagnosis database paths
	 * further down.
	 */
	public static final String RTT_SERIAL_PUTTY_PLUGIN_VERSION = "1.0.5";
	/**
	 * Versions the CUBEMX_* folder, jar, executable and ini paths.
	 */
	public static final String RTT_CUBEMX_PLUGIN_VERSION = "1.0.10";
	/**
	 * Used by RTT_BSP_CREATOR_PATH.
	 */
	public static final String RTT_BSP_CREATOR_VERSION = "1.0.26";
	/**
	 * Feeds the tip content folder and both of its html subfolders.
	 */
	public static final String RTT_TIP_OF_DAY_VERSION = "1.0.11";
	/**
	 * Feeds the browser library folder and the plugin jar path, which differ only in ending with
	 * /lib/cef/ versus .jar.
	 */
	public static final String RTT_CEF_BROWSER_VERSION = "1.0.12";
	public static final String RTT_ANOMALY_ANALYSIS_VERSION = "1.0.2";
	public static final String RTT_CONFIG_SETTINGS_VERSION = "1.0.37";
	public static final String RTT_PROJECT_UI_VERSION = "1.0.5";
	public static final String RTT_COMMON_CONFIG_PLUGIN_VERSION = "1.0.1";

	//文档链接
	public static final String BSP_CREATOR_DOCUMENT_LINK = "https://docs.vendor.example/#/development-tools/ide/um/studio-user-manual?id=%e5%bc%80%e5%8f%91%e6%9d%bf%e8%b5%84%e6%ba%90%e5%8c%85%e5%88%b6%e4%bd%9c";
	public static final String MDK_DOCUMENT_LINK = "https://docs.vendor.example/#/development-tools/ide/um/studio-user-manual?id=mdk-%e9%a1%b9%e7%9b%ae%e5%af%bc%e5%85%a5";
	public static final String IAR_DOCUMENT_LINK = "https://docs.vendor.example/#/development-tools/ide/um/studio-user-manual?id=iar-%e9%a1%b9%e7%9b%ae%e5%af%bc%e5%85%a5";
	public static final String OVERSEAS_DOCUMENT_LINK = "https://www.vendor-global.example/document/site/studio/studio-user-manual/";
		
	//M ~ Management
	public static String USER_CENTER_SERVICE_URL = "https://api.vendor.example/studio/";
	
	//U ~ Update
	public static final String RTT_GDBTOOLS_VERSION = "1.0.0";
	/**
	 * Versions EXTERNAL_GDBPY_PLUGIN_PATH, while RTT_GDBTOOLS_VERSION versions
	 * EXTERNAL_GDB_PLUGIN_PATH.
	 */
	public static final String RTT_GDBPYTOOLS_VERSION = "1.0.1";	

	//
	// project type
	//
	public static final String PROJECT_CONVERT_FROM = "project_convert_from";
	/**
	 * Project origin labels; Java string comparison is case-sensitive, so these exact spellings
	 * must be used.
	 */
	public static final String MDK_PROJECT = "MDK";
	public static final String IAR_PROJECT = "IAR";
	public static final String STUDIO_PROJECT = "STUDIO";
	/**
	 * Lower-case labels with underscores, distinct from the hyphenated board values further down.
	 */
	public static final String BARE_METAL_PROJECT = "bare_metal";
	public static final String RTT_NANO_PROJECT = "rtt_nano";
	public static final String RTT_PROJECT = "rtt";

	/**
	 * Hyphenated project types; BOARD_PROJECT_TYPE collects these two in this order.
	 */
	public static final String BOARD_ALMETIA_PROJECT = "rt-thread";
	public static final String BOARD_BARE_METAL_PROJECT = "bare-metal";
	//
	// EXPORT_CONFIG : export button setting
	public static final String SYSTEM_INFO_VALUE = "SystemInfoValue";
	/**
	 * Key texts for export settings; only the keys are defined here, not any stored value.
	 */
	public static final String RUN_AS_ADMIN_VALUE = "RunAsAdminValue";
	// 
	// PREFIX NAME
	public static final String RTT_TRACE_PACKAGE_PREFIX_NAME = "RT_Trace";
	// 
	// FULG FLAG
	public static final boolean ENABLE_STATISTICS = true;
	/**
	 * Compile-time true, so a branch guarded by it is fixed when the calling class is compiled.
	 */
	public static final boolean ENABLE_DATAPUSHER = true;
	/**
	 * Non-final and false at start, so any code may switch the graphical configuration on at run
	 * time; nothing here synchronizes this or the other mutable flags.
	 */
	public static boolean ENABLE_PYCONFIG = false; /* 默认不显示图形化配置界面 */
	public static boolean LOGIN_SUCCESS = true; /* 默认登录成功 */
	/**
	 * Compile-time false, and TRACE tests it, so trace output appears only after this is changed
	 * and the code recompiled.
	 */
	public static final boolean DEBUG = false;
	
	//
	// ARTERY
	//
	public static final String ARTERY_DVENDOR_NAME = "ArteryTek";
	//
	// CONTROL FLAG
	//
	public static int RUN_BOARD_EXEC_COUNT = 0;
	//
	// 仅FLAG
	//
	public static boolean isFromWeb = false;
	/**
	 * Starts as the empty string rather than null, so string methods can be called on it before
	 * any package is chosen.
	 */
	public static String selectPkgId = "";
	//
	// 语言
	//
	public static final String CURRENT_LANG = System.getProperty("osgi.nl");
	/**
	 * CURRENT_LANG above is read once at class load from the osgi.nl system property and is null
	 * when that property is unset. A test written as ZH_LANG.equals(CURRENT_LANG) is then false
	 * instead of throwing.
	 */
	public static final String ZH_LANG = "zh_CN";
	public static final String EN_LANG = "en_US";
	//
	// 调试器名称
	//
	public static final String JLINK_ADAPTER_NAME = "J-Link";
	/**
	 * Adapter display names. ALL_DEBUGGERS and the per-board arrays near the end repeat these
	 * texts as literals, so a rename here must be matched there.
	 */
	public static final String STLINK_ADAPTER_NAME = "ST-LINK";
	public static final String DAPLINK_ADAPTER_NAME = "DAP-LINK";
	public static final String QEMU_ADAPTER_NAME = "QEMU";
	public static final String PlatformIO_ADAPTER_NAME = "PlatformIO";
	public static final String KFLASH_ADAPTER_NAME = "KFlash";
	public static final String OPENOCD_ADAPTER_NAME = "OpenOCD";
	public static final String PYOCD_ADAPTER_NAME = "PyOCD";
	public static final String WCHLINK_ADAPTER_NAME = "WCH-LINK";
	public static final String FT2232_ADAPTER_NAME = "OpenOCD";
	public static final String NULINK_ADAPTER_NAME = "NU-LINK";
	public static final String GENERIC_OPENOCD_ADAPTER_NAME = "Generic-OpenOCD";
	public static final String KITPROG3_ADAPTER_NAME = "KitProg3";
	/**
	 * Download and interface names; SWD and JTAG also appear in DEBUGGER_INTERFACE.
	 */
	public static final String UDB_DOWNLOAD_NAME = "UDB";
	public static final String SWD_DEBUG_NAME = "SWD";
	public static final String JTAG_DEBUG_NAME = "JTAG";
	//
	// 工具链名称
	//
	public static final String GNU_ARM_EMBEDED_GCC_NAME = "GNU-ARM-EMBEDED-GCC";
	/**
	 * RISCV_GCC_NAME holds the same text as TSP_NAME_RISC_V_GCC, and MUSLEABI_GCC_NAME the same as
	 * TSP_NAME_MUSLEABI_GCC.
	 */
	public static final String RISCV_GCC_NAME = "RISC-V-GCC";
	public static final String MUSLEABI_GCC_NAME = "ARM-LINUX-MUSLEABI";
	//
	// 调试配置文件后缀
	//
	public static final String JLINK_LAUNCH_CFG_FILE_SUFFIX_NAME = ".JLink.Debug.rttlaunch";
	/**
	 * Launch file name endings; each ends in .Debug.rttlaunch, which the project-view filter
	 * pattern .*.Debug.rttlaunch also matches.
	 */
	public static final String STLINK_LAUNCH_CFG_FILE_SUFFIX_NAME = ".STLink.Debug.rttlaunch";
	public static final String DAPLINK_LAUNCH_CFG_FILE_SUFFIX_NAME = ".DAPLink.Debug.rttlaunch";
	public static final String QEMU_LAUNCH_CFG_FILE_SUFFIX_NAME = ".Qemu.Debug.rttlaunch";
	public static final String OPENOCD_LAUNCH_CFG_FILE_SUFFIX_NAME = ".OpenOCD.Debug.rttlaunch";
	public static final String PLATFORMIO_LAUNCH_CFG_FILE_SUFFIX_NAME = ".PlatformIO.Debug.rttlaunch";
	public static final String UDB_LAUNCH_CFG_FILE_SUFFIX_NAME = ".UDB.Debug.rttlaunch";
	//
	// 调试配置创建类型
	//
	public static final int CREATE_JLINK_CFG_TYPE = 1;
	/**
	 * Numeric selectors for which launch configurations to create; the values 1 to 6 are distinct,
	 * with CREATE_ALL_CFG_TYPE at 3 between the single-adapter codes.
	 */
	public static final int CREATE_STLINK_CFG_TYPE = 2;
	public static final int CREATE_ALL_CFG_TYPE = 3;
	public static final int CREATE_DAPLINK_CFG_TYPE = 4;
	public static final int CREATE_QEMU_CFG_TYPE = 5;
	public static final int CREATE_PLATFORM_CFG_TYPE = 6;
	/**
	 * Preference key text for the adapter last chosen; the stored value lives elsewhere.
	 */
	public static final String CURRENT_SELECTED_ADAPTER_PREFERENCE_KEY = "current.selected.adapter.preference.key";
	// 时间间隔(毫秒)
	public static final int PKG_UPGRADE_INTERVAL = 14400000;
	/**
	 * 600000 ms is 10 minutes: 600000 / 1000 / 60 = 10.
	 */
	public static final int STATISTICS_USE_TIME_INTERVAL = 600000;
	public static final boolean ENTERPRISE_FLAG = true;

	/**
	 * Prints logInfo to standard output only when DEBUG is true. With DEBUG false the call prints
	 * nothing, though the caller still builds the argument string before the call.
	 */
	public static void TRACE(String logInfo) {
		if (DEBUG) {
			System.out.println(logInfo);
		}
	}

	// 以太网地址
	public static String MAC_ADDRESS = null;

	// ***************************************************************************
	// *************************文档块[开始]:RTT相关的文档定义****************************

	// 视频文件夹
	public static final String VIDEO_TUTORIAL_FOLDER_NAME = "video tutorial";

	/**
	 * A relative path with no install root: plugins/ followed by the plugin id, an underscore and
	 * RTT_BSP_CREATOR_VERSION. A caller must resolve it against a base directory.
	 */
	public static String RTT_BSP_CREATOR_PATH = new StringBuilder("plugins/").append("org.rt-thread.studio.bspcreator").append("_").append(RTT_BSP_CREATOR_VERSION).toString();

	// 论坛信息
	public static final String FOURM_URL = "https://forum.vendor.example";
	public static final String FOURM_URL_EN = "https://www.reddit.com/r/VendorCommunity";
	public static final String HELP_DOC_URL = "https://www.vendor.example/document/site/#/development-tools/ide/um/studio-user-manual";
	public static final String HELP_DOC_URL_EN = "https://www.vendor-global.example/document/site/studio/studio-user-manual";
	// 根目录过滤
	public static final String PROJECT_VIEW_ROOT_FILE_FILTER_REGEX = ".*.targets|.*.bat|.*.json|.*.sh|.*.py|.*.pyc|.*.uvproj|.*.uvoptx|.*.uvprojx|.*.ewd|.*.ewp|.*.eww|.*.uvopt|SConscript|SConstruct|PkgManage|projcfg.ini|Kconfig|.rtmenus|.*.Debug.rttlaunch";
	/**
	 * A plain folder name, not a pattern, for the root folder hidden alongside those files.
	 */
	public static final String PROJECT_VIEW_ROOT_FOLDER_FILTER_NAME = "build";
	/**
	 * An alternation of two header names hidden at the root; like the file pattern it is a regex,
	 * not a list to split.
	 */
	public static final String PROJECT_VIEW_ROOT_UNIT_FILTER_REGEX = "rtconfig_preinc.h|cconfig.h";
	// ***************************************************************************
	// *************************文档块[结束]****************************

	public static final String CONSOLE_VIEW_ID = "org.eclipse.ui.console.ConsoleView";
	// ***************************************************************************
	// *************************包配置模式的定义[开始]*****************************
	public static String PKG_CONFIG_MODE_PREFERENCE_KEY = "pkg.config.mode.preference.key";
	/**
	 * Mode codes for the package configuration preference: 0 for single choice and 1 for multiple
	 * choice.
	 */
	public static int PKG_CONFIG_SINGLE_MODE = 0;
	public static int PKG_CONFIG_MUTI_MODE = 1;
	/**
	 * Copies the value 1 at class load; reassigning PKG_CONFIG_MUTI_MODE later does not change
	 * this default.
	 */
	public static int PKG_DEFAULT_CONFIG_MODE = PKG_CONFIG_MUTI_MODE;// 默认包配置采用多选模式
	// ***************************包配置模式的定义[结束]*****************************

	// *************************常用文件夹名称定义[开始]*****************************
	public static String INSTALL_PATH = Platform.getInstallLocation().getURL().getPath().substring(1);

	/**
	 * INSTALL_PATH above takes the path part of the install location URL and drops its first
	 * character, so a URL path of /D:/Studio/ becomes D:/Studio/. Names are then appended
	 * directly, giving D:/Studio/studio.exe, so these paths rely on the location ending in a
	 * slash. STUDIO_DISK_CHAR takes the first character, D in this example.
	 */
	public static String STUDIO_EXE_PATH = INSTALL_PATH + "studio.exe";

	/**
	 * Unlike INSTALL_PATH, this keeps the whole URL text including its scheme, so an instance
	 * location of file:/C:/ws/ yields file:/C:/ws/.metadata rather than a plain file path.
	 */
	public static String LOG_PARENT_FOLDER_PATH = Platform.getInstanceLocation().getURL().toString() + ".metadata";

	/**
	 * Computed once at class load; reassigning INSTALL_PATH afterwards leaves this and every other
	 * derived path unchanged.
	 */
	public static String JRE_BIN_PATH = INSTALL_PATH + "jre/bin";

	/**
	 * Inserts an explicit slash because JRE_BIN_PATH has none at its end.
	 */
	public static String JRE_BIN_SIGAR_DLL_NAME = JRE_BIN_PATH + "/" + "sigar-amd64-winnt.dll";
	
	public static String FORUM_URL = "https://forum.vendor.example";

	/**
	 * These folder names are appended right after INSTALL_PATH or download paths. They are
	 * non-final, but every path that used them was fixed when the class loaded.
	 */
	public static String PLATFORM_FOLDER_NAME = "platform";

	public static String DOC_FOLDER_NAME = "docs";

	public static String TOOLS_FOLDER_NAME = "tools";

	public static String DOWNLOAD_FOLDER_NAME = "download";

	public static String PLUGINS_FOLDER_NAME = "plugins";
	// *************************常用文件夹名称定义[结束]*****************************

	// *************************GDB路径变量定义[开始]*****************************
	public static final String DEBUGGER_INSTALL_PATH_NAME = "debugger_install_path";
	/**
	 * Names of path variables rather than paths. The ${...} strings below wrap them so that
	 * substitution elsewhere supplies the real directories.
	 */
	public static final String JLINK_DEBUGGER_RELATIVE_PATH_NAME = "jlink_debugger_relative_path";
	public static final String STLINK_DEBUGGER_RELATIVE_PATH_NAME = "stlink_debugger_relative_path";
	public static final String DAPLINK_DEBUGGER_RELATIVE_PATH_NAME = "daplink_debugger_relative_path";
	public static final String QEMU_DEBUGGER_RELATIVE_PATH_NAME = "qemu_debugger_relative_path";

	/**
	 * Absolute counterpart of the ${debugger_install_path} variable, rooted at the install
	 * directory.
	 */
	public static final String DEBUGGER_INSTALL_PATH = INSTALL_PATH + "repo/Extract/Debugger_Support_Packages";
	/**
	 * Concatenation gives ${debugger_install_path}/${jlink_debugger_relative_path}; because every
	 * part is a constant, the whole string is a compile-time constant too.
	 */
	public static final String LATEST_JLINK_FORDER_PATH_VARIABLE = "${" + DEBUGGER_INSTALL_PATH_NAME + "}/" + "${" + JLINK_DEBUGGER_RELATIVE_PATH_NAME + "}";
	public static final String LATEST_STLINK_FORDER_PATH_VARIABLE = "${" + DEBUGGER_INSTALL_PATH_NAME + "}/" + "${" + STLINK_DEBUGGER_RELATIVE_PATH_NAME + "}";
	/**
	 * Same as LATEST_STLINK_FORDER_PATH_VARIABLE plus /tools/bin, the subfolder
	 * STM32_Programmer_CLI_FOLDER_PATH also uses.
	 */
	public static final String LATEST_STLINK_DOWNLOAD_FORDER_PATH_VARIABLE = "${" + DEBUGGER_INSTALL_PATH_NAME + "}/" + "${" + STLINK_DEBUGGER_RELATIVE_PATH_NAME + "}" + "/tools/bin";
	public static final String LATEST_DAPLINK_FORDER_PATH_VARIABLE = "${" + DEBUGGER_INSTALL_PATH_NAME + "}/" + "${" + DAPLINK_DEBUGGER_RELATIVE_PATH_NAME + "}";
	public static final String LATEST_QEMU_FORDER_PATH_VARIABLE = "${" + DEBUGGER_INSTALL_PATH_NAME + "}/" + "${" + QEMU_DEBUGGER_RELATIVE_PATH_NAME + "}";
	/**
	 * These four spell their relative-path variable names inline instead of through a named
	 * constant. Renaming one means editing the literal here and, for three of them, again in the
	 * matching executable paths further down.
	 */
	public static final String LATEST_FT2232_FORDER_PATH_VARIABLE = "${" + DEBUGGER_INSTALL_PATH_NAME + "}/" + "${" + "openocd-hpmicro_debugger_relative_path" + "}/bin";
	public static final String LATEST_NULINK_FORDER_PATH_VARIABLE = "${" + DEBUGGER_INSTALL_PATH_NAME + "}/" + "${" + "openocd-nuvoton_debugger_relative_path" + "}/bin";
	public static final String LATEST_WCHLINK_FORDER_PATH_VARIABLE = "${" + DEBUGGER_INSTALL_PATH_NAME + "}/" + "${" + "wch-link_debugger_debugger_relative_path" + "}";
	public static final String LATEST_KITPROG3_FORDER_PATH_VARIABLE = "${" + DEBUGGER_INSTALL_PATH_NAME + "}/" + "${" + "openocd-infineon_debugger_debugger_relative_path" + "}/bin";
	// *************************GDB路径变量定义[结束]*****************************

	// *************************RTOS API文档定义[开始]*****************************
	public static String RTOS_API_MANUAL_PLUGIN_ID = "org.rt-thread.studio.offline.rtosapi.doc";
	/**
	 * The plugin id and folder combine with the version as INSTALL_PATH + plugins/ + id_version +
	 * /rtosapi/..., giving the documentation roots below.
	 */
	public static String RTOS_API_MANUAL_FOLDER_NAME = "rtosapi";
	public static String OS_DOC_BROWSER_FILE_PATH = "file:///" + INSTALL_PATH + PLUGINS_FOLDER_NAME + "/" + RTOS_API_MANUAL_PLUGIN_ID + "_" + RTT_RTOS_API_PLUGIN_VERSION + "/" + RTOS_API_MANUAL_FOLDER_NAME + "/html/index.html";
	/**
	 * These pages sit one level deeper, under documentation/html, than those of
	 * OS_DOC_BROWSER_FILE_PATH under html.
	 */
	public static String OS_DOC_BROWSER_FILE_EN_PATH = "file:///" + INSTALL_PATH + PLUGINS_FOLDER_NAME + "/" + RTOS_API_MANUAL_PLUGIN_ID + "_" + RTT_RTOS_API_PLUGIN_VERSION + "/" + RTOS_API_MANUAL_FOLDER_NAME + "/documentation/html/index.html";
	/**
	 * Folder forms ending in a slash, so a page name can be appended directly.
	 */
	public static String OS_DOC_KCONFIG_ZH_PATH = "file:///" + INSTALL_PATH + PLUGINS_FOLDER_NAME + "/" + RTOS_API_MANUAL_PLUGIN_ID + "_" + RTT_RTOS_API_PLUGIN_VERSION + "/" + RTOS_API_MANUAL_FOLDER_NAME + "/html/";
	public static String OS_DOC_KCONFIG_EN_PATH = "file:///" + INSTALL_PATH + PLUGINS_FOLDER_NAME + "/" + RTOS_API_MANUAL_PLUGIN_ID + "_" + RTT_RTOS_API_PLUGIN_VERSION + "/" + RTOS_API_MANUAL_FOLDER_NAME + "/documentation/html/";
	public static String OS_DOC_KCONFIG_EN_URL = INSTALL_PATH + PLUGINS_FOLDER_NAME + "/" + RTOS_API_MANUAL_PLUGIN_ID + "_"
			+ RTT_RTOS_API_PLUGIN_VERSION + "/" + RTOS_API_MANUAL_FOLDER_NAME + "/documentation/html/";
	// *************************RTOS API文档定义[结束]*****************************

	// *************************用户手册文件定义[开始]*****************************
	public static String USER_MANUAL_PLUGIN_ID = "org.rt-thread.studio.manual.doc";
	public static String USER_MANUAL_FOLDER_NAME = "manual";
	/**
	 * Absolute path of the manual PDF inside the versioned manual plugin folder.
	 */
	public static String USER_MANUAL_PATH = INSTALL_PATH + PLUGINS_FOLDER_NAME + "/" + USER_MANUAL_PLUGIN_ID + "_" + RTT_MANUAL_PLUGIN_VERSION + "/" + USER_MANUAL_FOLDER_NAME + "/RT-Thread_Studio用户手册.pdf";
	// *************************用户手册文件定义[结束]*****************************

	// *************************BSP IDE SUPPORT & OS SUPPORT [开始]*****************************
	// 专用于BSP's board.json文件的内容
	public static final String[] BOARD_PROJECT_TYPE = new String[] {BOARD_ALMETIA_PROJECT, BOARD_BARE_METAL_PROJECT};
	/**
	 * Both arrays are final references only. Any caller can still reassign their elements, and
	 * such a change is seen everywhere they are read.
	 */
	public static final String[] BOARD_OS_TYPE = new String[] {"@full", "@nano", "@notUsed"};
	// *************************BSP IDE SUPPORT & OS SUPPORT [结束]*****************************
	
	// *************************TOKEN [开始]*****************************
	public static boolean COOKIE_EXISTS = true;
	public static String USER_TOKEN = null;
	// *************************TOKEN [结束]*****************************

	// *************************RTTStudio项目配置vsc定义[开始]*****************************
	public static String RTTSTUDIO_PROJ_CFG = "projcfg.ini";
	// *************************RTTStudio配置ini定义[开始]*****************************	
	public static String PLATFORMIO_INI = "platformio.ini";
	/**
	 * File names only; RTTSTUDIO_INI_Path joins the ini name to INSTALL_PATH.
	 */
	public static String RTTSTUDIO_INI = "studio.ini";
	public static String RTTSTUDIO_INI_Path = INSTALL_PATH + '/' + RTTSTUDIO_INI;
	/**
	 * Reads STUDIO_INSTALL_PATH_VARIABLE through the class name, which Java allows before that
	 * field's declaration. Because that field is a compile-time constant, its text is inlined, so
	 * this yields ${studio_install_path} and not a null.
	 */
	public static final String USE_RTT_INSTALL_PATH_VARIABLE = "${" + RTTConstants.STUDIO_INSTALL_PATH_VARIABLE + "}";
	// *************************RTTStudio配置ini定义[结束]*****************************
	// *************************USER VSC定义[开始]*****************************
	public static String USER_INFORMATION_PATH = INSTALL_PATH + "configuration" + "/user.cookie";
	// *************************USER VSC定义[结束]*****************************
	// *************************权限检查文件标识[开始]*****************************
	public static final String PERMISSION_FILE = INSTALL_PATH + "configuration" + "/approve.check";
	// *************************权限检查文件标识[结束]*****************************
	//*************************启动配置图形化配置[开始]******************************
	//动态启动平台
	public static String PYCONFIG_FILE_PATH = INSTALL_PATH + DOWNLOAD_FOLDER_NAME + "/rt-thread-sdk/rt-thread-src/Latest/tools/pyguiconfig.py";
	//*************************启动配置图形化配置[结束]******************************
	//安装路径所在盘符
	public static char STUDIO_DISK_CHAR = INSTALL_PATH.charAt(0);
	// *************************未知包配置信息前缀[开始]*****************************
	public static String UNKONWN_PKG_DOC_PREFIX = "file://";
	// *************************未知包配置信息前缀[结束]*****************************
	// bsp rtt 分支名称
	public static final String APP_PROJECT_RTT_PATH = "/rt-thread";
	// *************************STLINK路径变量定义[开始]*****************************
	public static String STLINK_PATH_VARIABLE = "stlink_exe_path";
	// 使用${debugger_install_path}/${stlink_debugger_relative_path}代替${stlink_exe_path}
	// ${debugger_install_path}为debugger_install_path之上的父路径，${stlink_debugger_relative_path}为父路径到licensebundle文件夹的字符串，例如:
	// ${debugger_install_path}为"D:\RT-ThreadStudio"，${stlink_debugger_relative_path}为"repo/Extract/Debugger_Support_Packages/STMicroelectronics/ST-LINK_Debugger"
	// ，用户自定义STM32eclipse插件针对的路径为${debugger_install_path}/${stlink_debugger_relative_path}/licensebundle/...
	public static String USE_STLINK_PATH_VARIABLE = "${" + DEBUGGER_INSTALL_PATH_NAME + "}/" + "${" + STLINK_DEBUGGER_RELATIVE_PATH_NAME + "}";
	// *************************STLINK路径变量定义[结束]*****************************
	// *************************OSC调用工具文件保存目录[开始]*****************************
	public static String STLINK_DSP_ABS_FOLDER_PATH = INSTALL_PATH + "repo/Extract/Debugger_Support_Packages/STMicroelectronics/ST-LINK_Debugger/";
	/**
	 * Non-final, but built entirely from constants, including the forward reference to
	 * STUDIO_INSTALL_PATH_VARIABLE. It mirrors STLINK_DSP_ABS_FOLDER_PATH with the install root
	 * left as a variable.
	 */
	public static String STLINK_DSP_RELATIVE_FOLDER_PATH = "${" + RTTConstants.STUDIO_INSTALL_PATH_VARIABLE + "}/" + "repo/Extract/Debugger_Support_Packages/STMicroelectronics/ST-LINK_Debugger/";
	// *************************OSC调用工具文件保存目录[结束]*****************************
	// *************************STLINK GDBSERVER[开始]*****************************
	public static String STLINK_GDBSERVER_EXE_NAME = "ST-LINK_gdbserver.exe";
	/**
	 * Executable, batch and config names that callers join to the debugger folder; only the
	 * executable gets a full path here.
	 */
	public static String STLINK_GDBSERVER_BAT_NAME = "ST-LINK_gdbserver.bat";
	public static String STLINK_GDBSERVER_CFG_NAME = "config.txt";
	/**
	 * Joins USE_STLINK_PATH_VARIABLE, a slash and the executable name, leaving both variables
	 * unresolved for later substitution.
	 */
	public static String STLINK_GDBSERVER_EXE_PATH = USE_STLINK_PATH_VARIABLE + "/" + STLINK_GDBSERVER_EXE_NAME;
	// *************************STLINK GDBSERVER[结束]*****************************
	
	// *************************STM32 CLI[开始]*****************************
	public static String STM32_Programmer_CLI_FOLDER_PATH = USE_STLINK_PATH_VARIABLE + "/" + "tools/bin";
	public static String STM32_Programmer_CLI_BAT_NAME = "stlink_program.bat";
	public static String STM32_Programmer_CLI_EXE_NAME = "STM32_Programmer_CLI.exe";
	/**
	 * The install and run paths below hold identical strings.
	 */
	public static String STM32_Programmer_CLI_EXE_INSTALL_PATH = STM32_Programmer_CLI_FOLDER_PATH + "/" + STM32_Programmer_CLI_EXE_NAME;
	public static String STM32_Programmer_CLI_EXE_PATH = STM32_Programmer_CLI_FOLDER_PATH + "/" + STM32_Programmer_CLI_EXE_NAME;
	// *************************STM32 CLI[结束]*****************************
		
	// *************************FireBirdDB数据文件名定义[开始]*****************************
	public static String RTT_FBDB_FILE_NAME = "RTTDATA.FDB";
	/**
	 * The data file lives in the configuration folder under INSTALL_PATH, next to the cache files
	 * that follow.
	 */
	public static String RTT_FBDB_FILE_PATH = INSTALL_PATH + "configuration" + "/" + RTT_FBDB_FILE_NAME;
	// *************************FireBirdDB数据文件名定义[结束]*****************************
	// *************************PKGCENTER CSP/BSP/TPSP/QEMU数据缓存[开始]*****************************
	public static String CSP_CACHE_FILE_NAME = "csp_cache.json";
	/**
	 * Each cache path is INSTALL_PATH + configuration/ + its file name, for example
	 * D:/Studio/configuration/csp_cache.json.
	 */
	public static String CSP_CACHE_FILE_PATH = INSTALL_PATH + "configuration" + "/" + CSP_CACHE_FILE_NAME;

	public static String BSP_CACHE_FILE_NAME = "bsp_cache.json";
	public static String BSP_CACHE_FILE_PATH = INSTALL_PATH + "configuration" + "/" + BSP_CACHE_FILE_NAME;

	public static String TPSP_CACHE_FILE_NAME = "tpsp_cache.json";
	public static String TPSP_CACHE_FILE_PATH = INSTALL_PATH + "configuration" + "/" + TPSP_CACHE_FILE_NAME;

	public static String QEMU_CACHE_FILE_NAME = "qemu_cache.json";
	public static String QEMU_CACHE_FILE_PATH = INSTALL_PATH + "configuration" + "/" + QEMU_CACHE_FILE_NAME;
	
	// *************************PKGCENTER CSP/BSP/TPSP/QEMU数据[结束]*****************************
	// *************************主页升级库配置[开始]*****************************
	//离线模式下设置的
	public static final String OFFLINE_PRO_SEPERATE = "/";
	/**
	 * Offline marker text and separator; only their literal values are fixed here.
	 */
	public static final String OFFLINE_FLAG = "(offline)";
	
	public static final String SDK_INDEX_MIRROR_URL = "https://api.vendor.example/packages/queries";
	public static final String INDEX_FILE_NAME = "index_all.json";
	/**
	 * Joined the same way as the cache files, so it also lands in the configuration folder.
	 */
	public static final String INDEX_FILE_PATH = INSTALL_PATH + "configuration" + "/" + INDEX_FILE_NAME;
	public static final String RTT_PREFERENCES_FILE_NAME = "rtt_ide_cfg.epf";
	public static final String RTT_PREFERENCES_FILE_PATH = INSTALL_PATH + "configuration" + "/" + RTT_PREFERENCES_FILE_NAME;
	public static final String RTT_PREFERENCES_VARIABLE_FILE_NAME = "org.eclipse.core.variables.prefs";
	/**
	 * Unlike the file above, this one lives in the hidden .settings folder under configuration,
	 * where Eclipse keeps per-node preference files.
	 */
	public static final String RTT_PREFERENCES_VARIABLE_FILE_PATH = INSTALL_PATH + "configuration/.settings/" + RTT_PREFERENCES_VARIABLE_FILE_NAME;
	// *************************主页升级库配置[结束]*****************************

	// *************************环境目录定义[开始]*****************************
	public static final String ENV_VERSION = "env_released";
	/**
	 * With an INSTALL_PATH of D:/Studio/ this is D:/Studio/platform/env_released/env, and every
	 * environment tool path below extends it.
	 */
	public static final String ENV_ROOT = INSTALL_PATH + PLATFORM_FOLDER_NAME + "/" + ENV_VERSION + "/env";
	/**
	 * getPkgFolderPath appends a package category and name to this.
	 */
	public static final String PACKAGES_ROOT_PATH = ENV_ROOT + "/packages/packages";
	public static final String PYTHON_ROOT_NAME = "Python27";
	public static final String PYTHON_ROOT_PATH = ENV_ROOT + "/tools/" + PYTHON_ROOT_NAME;
	/**
	 * Spells out the tools/Python27 part again rather than reusing PYTHON_ROOT_PATH; both give the
	 * same prefix.
	 */
	public static final String PYTHON_EXE_PATH = ENV_ROOT + "/tools/" + PYTHON_ROOT_NAME + "/python.exe";
	public static final String CONEMU_EXE_FOLDER_PATH = ENV_ROOT + "/tools/ConEmu/";
	/**
	 * Startup script inside the console tool's nested folder, one level below where
	 * CONEMU_EXE_FOLDER_PATH ends.
	 */
	public static final String CONEMU_INIFILE_PATH = ENV_ROOT + "/tools/ConEmu/ConEmu/CmdInit.cmd";
	// *************************环境目录定义[结束]*****************************

	// *************************KCONFIG定义[开始]*****************************
	public static final String KCONFIG_IMPORT_PREFIX = "source";
	/**
	 * Kconfig's source keyword and the include target for the package menu; callers decide how the
	 * two are joined.
	 */
	public static final String KCONFIG_IMPORT_PKG_STR = "PKGS_DIR/Kconfig";
	public static final String ENCRYPTED_MENU_JSON_FILE_NAME = ".rtmenus"; //加密后的菜单文件名称
	public static final String KCONFIG_FILE_NAME = "Kconfig";
	public static final String PACKAGE_JSON_NAME = "package.json";
	/**
	 * File names looked up in a project or package; the Kconfig and PkgManage names also appear in
	 * the project-view filter pattern.
	 */
	public static final String PKG_MANAGE_FILE_NAME = "PkgManage";
	// *************************KCONFIG定义[结束]*****************************

	// *************************UPDATE工具定义[开始]*****************************
	public static boolean STM32F1_DOWNLOAD = false;
	/**
	 * Start false and are non-final, so they act as run-time switches per resource, with no
	 * locking in this class.
	 */
	public static boolean STM32F4_DOWNLOAD = false;
	public static boolean STM32L4_DOWNLOAD = false;
	public static boolean QEMU_VEXPRESS_A9_DOWNLOAD = false;
	public static boolean STM32L475_ATK_PANDORA_DOWNLOAD = false;
	public static boolean GNU_ARM_DOWNLOAD = false;
	public static boolean RISC_V_GCC_DOWNLOAD = false;
	public static boolean JLINK_DOWNLOAD = false;
	public static boolean STLINK_DOWNLOAD = false;
	public static boolean PYOCD_DOWNLOAD = false;
	public static boolean QEMU_DOWNLOAD = false;
	// *************************UPDATE工具定义[结束]*****************************
	// *************************资源类型定义[开始]*****************************
	public static final String RESOURCE_TYPE_CSP = "Chip_Support_Packages";
	/**
	 * These folder names are the first segment of the matching *_UNZIPDIR paths below, for example
	 * Chip_Support_Packages in STM32F1_UNZIPDIR.
	 */
	public static final String RESOURCE_TYPE_BSP = "Board_Support_Packages";
	public static final String RESOURCE_TYPE_TSP = "ToolChain_Support_Packages";
	public static final String RESOURCE_TYPE_DSP = "Debugger_Support_Packages";
	// *************************资源类型定义[结束]*****************************

	// *************************开发商定义[开始]*****************************
	public static final String DVENDOR_ST = "STMicroelectronics";
	public static final String DVENDOR_ARM = "ARM";
	// *************************开发商定义[结束]*****************************
	// *************************STM32F1资源定义[开始]*****************************
	public static final String CSP_NAME_STM32F1 = "STM32F1";
	// *************************STM32F1资源定义[结束]*****************************
	// *************************STM32F4资源定义[开始]*****************************
	public static final String CSP_NAME_STM32F4 = "STM32F4";
	// *************************STM32F4资源定义[结束]*****************************
	// *************************STM32L4资源定义[开始]*****************************
	public static final String CSP_NAME_STM32L4 = "STM32L4";
	public static final String BSP_NAME_STM32L475_ATK_PANDORA = "STM32L475-ATK-PANDORA";
	public static final String BSP_NAME_QEMU_VEXPRESS_A9 = "QEMU-VEXPRESS-A9";
	// *************************STM32L4资源定义[结束]*****************************
	// *************************GNU-ARM资源定义[开始]*****************************
	public static final String TSP_NAME_GNU_ARM = "GNU_Tools_for_ARM_Embedded_Processors";
	/**
	 * Together with TSP_NAME_GNU_ARM, these toolchain names match the last folder of
	 * GNU_ARM_UNZIPDIR and RISC_V_GCC_UNZIPDIR.
	 */
	public static final String TSP_NAME_RISC_V_GCC = "RISC-V-GCC";
	public static final String TSP_NAME_MUSLEABI_GCC = "ARM-LINUX-MUSLEABI";
	// *************************GNU-ARM资源定义[结束]*****************************
	// *************************DSP资源定义[开始]*****************************
	public static final String DSP_NAME_JLINK = "J-Link";
	/**
	 * Together with DSP_NAME_JLINK, each debugger resource name matches the final folder of its
	 * *_UNZIPDIR path.
	 */
	public static final String DSP_NAME_STLINK = "ST-LINK_Debugger";
	public static final String DSP_NAME_PYOCD = "PyOCD";
	public static final String DSP_NAME_QEMU = "QEMU";
	// *************************DSP资源定义[结束]**************************************

	// *************************资源下载路径名称[开始]*************************************
	public static final String STM32F1_UNZIPDIR = "Chip_Support_Packages/RealThread/STM32F1/";
	/**
	 * Relative paths under a repository root, each ending in a slash so a version folder can be
	 * appended; the first segment names the resource type.
	 */
	public static final String STM32F4_UNZIPDIR = "Chip_Support_Packages/RealThread/STM32F4/";
	public static final String STM32L4_UNZIPDIR = "Chip_Support_Packages/RealThread/STM32L4/";
	public static final String QEMU_VEXPRESS_A9_UNZIPDIR = "Board_Support_Packages/RealThread/QEMU-VEXPRESS-A9/";
	public static final String STM32L475_ATK_PANDORA_UNZIPDIR = "Board_Support_Packages/RealThread/STM32L475-ATK-PANDORA/";
	public static final String GNU_ARM_UNZIPDIR = "ToolChain_Support_Packages/ARM/GNU_Tools_for_ARM_Embedded_Processors/";
	public static final String RISC_V_GCC_UNZIPDIR = "ToolChain_Support_Packages/RISC-V/RISC-V-GCC/";
	public static final String JLINK_UNZIPDIR = "Debugger_Support_Packages/SEGGER/J-Link/";
	public static final String STLINK_UNZIPDIR = "Debugger_Support_Packages/STMicroelectronics/ST-LINK_Debugger/";
	public static final String PYOCD_UNZIPDIR = "Debugger_Support_Packages/RealThread/PyOCD/";	
	public static final String QEMU_UNZIPDIR = "Debugger_Support_Packages/RealThread/QEMU/";	
	// *************************资源下载路径名称[结束]*************************************
	// *************************RCT可执行文件路径定义[开始]*****************************
	public static final String RCT_EXE_PATH = ENV_ROOT + "/tools/RCT/RT-Thread_Configuration_Tools.exe";
	// *************************RCT可执行文件路径定义[结束]*****************************
	// *************************ConEMU可执行文件路径定义[开始]*****************************
	public static final String CONEMU64_EXE_PATH = ENV_ROOT + "/tools/ConEmu/ConEmu64.exe";
	/**
	 * 32-bit console executable beside the 64-bit one; callers choose between the two.
	 */
	public static final String CONEMU32_EXE_PATH = ENV_ROOT + "/tools/ConEmu/ConEmu.exe";
	// *************************ConEMU可执行文件路径定义[结束]*****************************
	// *************************GIT可执行文件路径定义[开始]*****************************
	public static final String INTERNAL_GIT_EXE_PATH = ENV_ROOT + "/tools/MinGit-2.25.1-32-bit/cmd/git.exe";
	/**
	 * Starts empty and is non-final, so another path can be stored here at run time.
	 */
	public static String gitBinPath = "";
	// *************************GIT可执行文件路径定义[结束]*****************************
	// *************************插件定义[开始]*****************************
	public static final String RTT_PLUGINS_FOLDER_PATH = INSTALL_PATH + PLUGINS_FOLDER_NAME;
	// *************************KCONFIG执行插件[开始]*****************************
	public static final String RTT_KCONFIG_EXEC_PLUGIN_ID = "org.rt-thread.studio.kconfig.exec";
	/**
	 * Spells the plugin id inline instead of using RTT_KCONFIG_EXEC_PLUGIN_ID, so the two must be
	 * kept in step by hand.
	 */
	public static final String RTT_KCONFIG_EXEC_PLUGIN_PATH = RTT_PLUGINS_FOLDER_PATH + "/" + "org.rt-thread.studio.kconfig.exec" + "_" + RTT_KCONFIG_EXEC_PLUGIN_VERSION;
	// *************************KCONFIG执行插件[结束]*****************************
	// *************************RTT分层管理插件[开始]*****************************
	public static final String RTT_APPLICATION_PLUGIN_ID = "org.rt-thread.studio.application";
	/**
	 * Ends in .jar and so names an archive, whereas most plugin paths here name folders.
	 */
	public static final String RTT_APPLICATION_PLUGIN_PATH = RTT_PLUGINS_FOLDER_PATH + "/" + "org.rt-thread.studio.application" + "_" + RTT_APPLICATION_PLUGIN_VERSION + ".jar";
	// *************************RTT分层管理插件[结束]*****************************
	// *************************RTT分层管理中文辅助插件[开始]*****************************
	public static final String RTT_APPLICATION_ZH_PLUGIN_ID = "org.rt-thread.studio.application.nl_zh";
	public static final String RTT_APPLICATION_ZH_PLUGIN_PATH = RTT_PLUGINS_FOLDER_PATH + "/" + "org.rt-thread.studio.application.nl_zh" + "_" + RTT_APPLICATION_ZH_PLUGIN_VERSION;
	// *************************RTT分层管理中文辅助插件[结束]*****************************
	// *************************RTT项目管理插件[开始]*****************************
	public static final String RTT_PROJECT_GENER_PLUGIN_ID = "org.rt-thread.studio.project.gener";
	/**
	 * Relative form starting at plugins/, alongside the absolute form built on
	 * RTT_PLUGINS_FOLDER_PATH.
	 */
	public static final String RELATIVE_RTT_PROJECT_GENER_PLUGIN_PATH = PLUGINS_FOLDER_NAME + "/" + "org.rt-thread.studio.project.gener" + "_" + RTT_PROJECT_GENER_PLUGIN_VERSION;
	public static final String RTT_PROJECT_GENER_PLUGIN_PATH = RTT_PLUGINS_FOLDER_PATH + "/" + "org.rt-thread.studio.project.gener" + "_" + RTT_PROJECT_GENER_PLUGIN_VERSION;
	public static final String RTT_PROJECT_Putty_PLUGIN_ID = "org.rt-thread.studio.serial.putty";
	/**
	 * Both terminal executables sit in the putty subfolder of the versioned serial plugin folder.
	 */
	public static final String RTT_PROJECT_Putty_PLUGIN_PATH = RTT_PLUGINS_FOLDER_PATH + "/" + RTT_PROJECT_Putty_PLUGIN_ID + "_" + RTT_SERIAL_PUTTY_PLUGIN_VERSION + "/putty/putty.exe";
	public static final String RTT_PROJECT_Plink_PLUGIN_PATH = RTT_PLUGINS_FOLDER_PATH + "/" + RTT_PROJECT_Putty_PLUGIN_ID + "_" + RTT_SERIAL_PUTTY_PLUGIN_VERSION + "/putty/plink.exe";
	// *************************RTT项目管理插件[结束]*****************************
	// *************************RTT外部外部GDB插件[开始]*****************************
	public static final String EXTERNAL_GDB_PLUGIN_ID = "org.rt-thread.studio.externaltools.gdbtool";
	public static final String EXTERNAL_GDB_PLUGIN_PATH = RTT_PLUGINS_FOLDER_PATH + "/" + EXTERNAL_GDB_PLUGIN_ID + "_" + RTT_GDBTOOLS_VERSION;
	public static final String EXTERNAL_GDBPY_PLUGIN_ID = "org.rt-thread.studio.externaltools.gdbpytool";
	public static final String EXTERNAL_GDBPY_PLUGIN_PATH = RTT_PLUGINS_FOLDER_PATH + "/" + EXTERNAL_GDBPY_PLUGIN_ID + "_" + RTT_GDBPYTOOLS_VERSION;
	// *************************RTT外部外部GDB插件[结束]*****************************
	// *************************RTT Package Center插件[开始]*****************************
	public static final String RTT_KCONFIG_PKG_PLUGIN_ID = "org.rt-thread.studio.kconfig.pkg";
	/**
	 * Pieces of the package-center page paths: the folder, the two page names and the zh and en
	 * language folders.
	 */
	public static final String RTT_KCONFIG_PKG_FOLDER_NAME = "pkgcenter";
	public static final String RTT_KCONFIG_MAIN_PAGE_NAME = "index.html";
	public static final String RTT_KCONFIG_DETAIL_PAGE_NAME = "detail.html";
	public static final String RTT_KCONFIG_ZH_NAME = "zh";
	public static final String RTT_KCONFIG_EN_NAME = "en";
	/**
	 * Resolves to plugins/<id>_<version>/pkgcenter/zh/index.html under INSTALL_PATH; the other
	 * three differ only in language folder or page name.
	 */
	public static final String PKG_CENTER_ZH_URL = RTT_PLUGINS_FOLDER_PATH + "/" + RTT_KCONFIG_PKG_PLUGIN_ID + "_"
			+ RTT_KCONFIG_PKG_PLUGIN_VERSION + "/" + RTT_KCONFIG_PKG_FOLDER_NAME + "/" + RTT_KCONFIG_ZH_NAME
			+ "/" + RTT_KCONFIG_MAIN_PAGE_NAME;
	public static final String PKG_CENTER_EN_URL = RTT_PLUGINS_FOLDER_PATH + "/" + RTT_KCONFIG_PKG_PLUGIN_ID + "_"
			+ RTT_KCONFIG_PKG_PLUGIN_VERSION + "/" + RTT_KCONFIG_PKG_FOLDER_NAME + "/" + RTT_KCONFIG_EN_NAME
			+ "/" + RTT_KCONFIG_MAIN_PAGE_NAME;
	public static final String PKG_DETAIL_ZH_URL = RTT_PLUGINS_FOLDER_PATH + "/" + RTT_KCONFIG_PKG_PLUGIN_ID + "_"
			+ RTT_KCONFIG_PKG_PLUGIN_VERSION + "/" + RTT_KCONFIG_PKG_FOLDER_NAME + "/" + RTT_KCONFIG_ZH_NAME + "/"
			+ RTT_KCONFIG_DETAIL_PAGE_NAME;
	public static final String PKG_DETAIL_EN_URL = RTT_PLUGINS_FOLDER_PATH + "/" + RTT_KCONFIG_PKG_PLUGIN_ID + "_"
			+ RTT_KCONFIG_PKG_PLUGIN_VERSION + "/" + RTT_KCONFIG_PKG_FOLDER_NAME + "/" + RTT_KCONFIG_EN_NAME + "/"
			+ RTT_KCONFIG_DETAIL_PAGE_NAME;
	/**
	 * The plus chain starts with a String, so the '/' char literals join as text rather than
	 * adding as numbers.
	 */
	public static final String RTT_PKG_WEB_DIST_PATH = INSTALL_PATH + '/' + PLUGINS_FOLDER_NAME + '/'+ RTT_KCONFIG_PKG_PLUGIN_ID + "_" + RTT_KCONFIG_PKG_PLUGIN_VERSION + '/' + "web" + '/' + "dist" + '/';
	// *************************RTT Package Center插件[结束]*****************************

	// *************************Project Ui 插件[开始]*****************************
	public static final String RTT_PROJECT_UI_WEB_PLUGIN_ID = "org.rt-thread.studio.ui.web";
	/**
	 * Folder of the web UI plugin, ending in a slash; RTT_PROJECT_UI_DIST_PATH and the welcome
	 * URLs extend it.
	 */
	public static final String RTT_PROJECT_UI_PATH = INSTALL_PATH + '/' + PLUGINS_FOLDER_NAME + '/' + "org.rt-thread.studio.ui.web" + "_"
	+ RTT_PROJECT_UI_VERSION + '/';
	public static final String RTT_PROJECT_UI_DIST_PATH = RTT_PROJECT_UI_PATH + "webUI" + '/' + "dist" + '/';
	// *************************Project Ui插件[结束]*****************************
	
	// *************************RTT UDB插件[开始]*****************************
	public static final String PROJECT_UDB_EXE_PATH = RTT_PROJECT_GENER_PLUGIN_PATH + "/udb/udb.exe";
	// *************************RTT UDB插件[结束]*****************************
	// *************************RTT Welcome插件[开始]*****************************
	public static final String RTT_INTRO_WELCOME_PLUGIN_ID = "org.rt-thread.studio.intro.welcome";
	public static final String RTT_INTRO_WELCOME_FOLDER_NAME = "content";
	public static final String RTT_INTRO_WELCOME_PAGE_NAME = "root.xhtml";
	/**
	 * Resolves to the root.xhtml page inside the content folder of the versioned welcome plugin.
	 */
	public static final String RTT_INTRO_WELCOME_PATH = RTT_PLUGINS_FOLDER_PATH + "/" + RTT_INTRO_WELCOME_PLUGIN_ID
			+ "_" + RTT_INTRO_WELCOME_VERSION + "/" + RTT_INTRO_WELCOME_FOLDER_NAME + "/" + RTT_INTRO_WELCOME_PAGE_NAME;
	// *************************RTT Welcome插件[结束]*****************************
	// *************************RTT Tip Of Day插件[开始]*****************************
	public static final String RTT_TIP_OF_DAY_PLUGIN_ID = "org.eclipse.nebula.widgets.opal.tipoftheday";
	public static final String RTT_TIP_OF_DAY_CONTENT_FOLDER_NAME = "content";
	
	/**
	 * Content folder of the tip plugin; the html and overseas subfolders below both end in a
	 * slash.
	 */
	public static final String RTT_TIP_OF_DAY_CONTENT_PATH = RTT_PLUGINS_FOLDER_PATH + "/"
			+ RTT_TIP_OF_DAY_PLUGIN_ID + "_"
			+ RTT_TIP_OF_DAY_VERSION + "/" + RTT_TIP_OF_DAY_CONTENT_FOLDER_NAME;
	public static final String RTT_TIP_OF_DAY_HTML_PATH = RTT_TIP_OF_DAY_CONTENT_PATH + "/"+ "html/";
	public static final String RTT_TIP_OF_DAY_OVERSEAS_PATH = RTT_TIP_OF_DAY_CONTENT_PATH + "/"+ "overseas/";
	// *************************RTT Tip Of Day插件[结束]*****************************
	// *************************RTT Markdown Editor插件[开始]*****************************
	public static final String MD_EDITOR_PLUGIN_ID = "org.rt-thread.studio.markdown.edit";
	public static final String MD_EDITOR_FOLDER_NAME = "mdeditor";
	public static final String MD_EDITOR_INDEX_PAGE_NAME = "editor.html";
	/**
	 * Full file path of the editor page inside the versioned editor plugin's mdeditor folder.
	 */
	public static final String MD_EDITOR_INDEX_URL = RTT_PLUGINS_FOLDER_PATH + "/" + MD_EDITOR_PLUGIN_ID + "_"
			+ RTT_MD_EDITOR_PLUGIN_VERSION + "/" + MD_EDITOR_FOLDER_NAME + "/" + MD_EDITOR_INDEX_PAGE_NAME;
	// *************************RTT Markdown Editor插件[结束]*****************************
	// *************************RTT Putty串口工具插件[开始]*****************************
	public static final String Putty_EXE_PATH = RTT_PLUGINS_FOLDER_PATH + "/" + RTT_PROJECT_GENER_PLUGIN_ID;
	// *************************RTT Putty串口工具插件[结束]*****************************
	// *************************RTT项目构件插件[开始]*****************************
	public static final String PROJECT_GEN_FOLDER_NAME = "gener";
	/**
	 * The generator executable lives in the gener folder of the project-generator plugin.
	 */
	public static final String PROJECT_GEN_EXE_NAME = "prj_gen.exe";
	public static final String PROJECT_GEN_EXE_FOLDER_PATH = RTT_PROJECT_GENER_PLUGIN_PATH + "/" + PROJECT_GEN_FOLDER_NAME;
	/**
	 * Gives RTT_PROJECT_GENER_PLUGIN_PATH + /gener/prj_gen.exe.
	 */
	public static final String PROJECT_GEN_EXE_PATH = PROJECT_GEN_EXE_FOLDER_PATH + "/" + PROJECT_GEN_EXE_NAME;
	// 定义空间最大长度
	public static final int PROJECT_SPACE_LIMIT = 120;
	// *************************RTT项目构件插件[结束]*****************************
	// *************************RTT MDK同步工具插件[开始]*****************************
	public static final String MDK_PROJECT_GEN_FOLDER_NAME = "mdk";
	/**
	 * The bridge executable sits in the mdk folder of the same generator plugin.
	 */
	public static final String MDK_PROJECT_GEN_EXE_NAME = "studio-mdk-bridge.exe";
	public static final String MDK_PROJECT_GEN_EXE_FOLDER_PATH = RTT_PROJECT_GENER_PLUGIN_PATH + "/" + MDK_PROJECT_GEN_FOLDER_NAME;
	public static final String MDK_PROJECT_GEN_EXE_PATH = MDK_PROJECT_GEN_EXE_FOLDER_PATH + "/" + MDK_PROJECT_GEN_EXE_NAME;
	/**
	 * Starts with a slash, so it can be appended straight onto a project location to reach its
	 * .settings folder.
	 */
	public static final String MDK_CONFIG_JSON_RELATIVE_PATH = "/.settings/mdkconfig.json";
	// *************************RTT MDK同步工具插件[结束]*****************************
	// *************************RTT 项目清理工具插件[开始]*****************************
	public static final String RTT_PROJECT_CLEANER_EXE_PATH = RTT_PROJECT_GENER_PLUGIN_PATH + "/builder/project_cleaner.exe";
	// *************************RTT 项目清理工具插件[结束]*****************************
	// *************************RTT 链接使用工具[开始]*****************************
	public static final String RTT_PROJECT_LINKER_EXE_PATH = RTT_PROJECT_GENER_PLUGIN_PATH + "/builder/project_linker.exe";
	// *************************RTT 链接使用工具[结束]*****************************
	// *************************插件定义[结束]*****************************

	// ======================== MDK预置目录和IDE默认存放项目目录定义 =======================
	// uv4所在的目录
	public static final String MDK_PREF_UV4_WORKSPACE_PATH = "eclipse.preferences.project.mdk.uv4_path";
	/**
	 * Preference keys, not values, under which the uv4 folder, the project root and the project
	 * file location are kept.
	 */
	public static final String MDK_PREF_PROJECT_ROOT = "eclipse.preferences.project.mdk.projectRoot";
	// UVPROJX 项目文件位置
	public static final String MDK_PREF_UVPROJX_PATH = "eclipse.preferences.project.mdk.uvprojxPath";

	// ======================== 系统用户工作中目录定义 =======================
	public static final String SYSTEM_USER_HOME_PATH = System.getProperty("user.home");
	/**
	 * Uses File.separator, so on Windows this reads .platformio\penv\Scripts; the folder and
	 * executable paths below chain onto it from the user.home folder.
	 */
	public static final String PLATFORMIO_CORE_FOLDER_NAME = ".platformio" + File.separator + "penv" + File.separator + "Scripts";
	public static final String PLATFORMIO_CORE_EXE_NAME = "platformio.exe";
	public static final String PLATFORMIO_CORE_EXE_FOLDER_PATH = SYSTEM_USER_HOME_PATH + File.separator + PLATFORMIO_CORE_FOLDER_NAME;
	public static final String PLATFORMIO_CORE_EXE_PATH = PLATFORMIO_CORE_EXE_FOLDER_PATH + File.separator + PLATFORMIO_CORE_EXE_NAME;

	// ---PLATFORMIO BUILD PATH
	public static final String PLATFORMIO_PATH_PROPERTY_NAME = "platformio_build_core_path";
	public static final String PATH_NAME = "PATH";
	/**
	 * Variable reference form, ${platformio_build_core_path}, of the property name above.
	 */
	public static final String PLATFORMIO_PATH_VARIABLE = "${" + PLATFORMIO_PATH_PROPERTY_NAME + "}";

	// =======================RTT工程管理器插件专用定义[开始]==============================
	// -------------------------------
	// PlatformIO变量
	// -------------------------------
	public static final String PLATFORMIO_FOLDER_NAME = "platformio";
	/**
	 * Board list JSON bundled in the generator plugin's platformio folder.
	 */
	public static final String PLATFORMIO_JSON_PATH = RTT_PROJECT_GENER_PLUGIN_PATH + "/" + PLATFORMIO_FOLDER_NAME + "/" + "platformio_boards.json";
	// -------------------------------
	// EXTERNAL GDB 变量
	// -------------------------------
	public static final String EXTERNAL_GDB_FOLDER_NAME = "gdb";
	public static final String EXTERNAL_GDB_EXE_NAME = "arm-none-eabi-gdb.exe";
	/**
	 * Folder of the external debugger executable inside the versioned gdb tool plugin.
	 */
	public static final String EXTERNAL_GDB_FOLDER_PATH = EXTERNAL_GDB_PLUGIN_PATH + "/" + EXTERNAL_GDB_FOLDER_NAME;
	// =======================RTT工程管理器插件专用定义[结束]==============================
	// =======================RTT Kconfig 分层管理器插件专用定义[开始]==============================
	public static final String EXEC_FOLDER_NAME = "exec";
	/**
	 * Exec folder of the kconfig exec plugin; the two converter paths below rebuild it from the
	 * same pieces rather than using this field.
	 */
	public static final String RTT_KCONFIG_EXEC_PATH = RTT_KCONFIG_EXEC_PLUGIN_PATH + "/" + EXEC_FOLDER_NAME;
	public static final String K2J_EXE_NAME = "k2j.exe";
	public static final String K2J_EXE_PATH = RTT_KCONFIG_EXEC_PLUGIN_PATH + "/" + EXEC_FOLDER_NAME + "/" + K2J_EXE_NAME;
	public static final String KCS_EXE_NAME = "kcs.exe";
	public static final String KCS_EXE_PATH = RTT_KCONFIG_EXEC_PLUGIN_PATH + "/" + EXEC_FOLDER_NAME + "/" + KCS_EXE_NAME;
	/**
	 * Same name as DOT_CONFIG_FILE_NAME further down; CONFIG_FILE_PATH places it at the root of
	 * the kconfig exec plugin folder.
	 */
	public static final String CONFIG_FILE_NAME = ".config";
	public static final String CONFIG_FILE_PATH = RTT_KCONFIG_EXEC_PLUGIN_PATH + "/" + CONFIG_FILE_NAME;
	/**
	 * Command scripts folder inside the environment tree under ENV_ROOT.
	 */
	public static final String CONFIG_FILE_ENV_COPY_PATH = ENV_ROOT + "/tools/scripts/cmds";
	/**
	 * Property and variable names, not paths; the matching install roots are built further down.
	 */
	public static final String GNU_GCC_PATH_PROPERTY_NAME = "rtt_gnu_gcc";
	public static final String EXTERNAL_GDB_TOOL = "external_gdb_tool";
	public static final String TOOLCHAIN_INSTALL_PATH_NAME = "toolchain_install_path";
	public static final String GNU_ARM_EMBEDED_GCC_RELATIVE_PATH_NAME = "gnu_arm_embeded_gcc_relative_path";
	/**
	 * Absolute toolchain root under the install directory, without a trailing slash; the GCC
	 * absolute paths below extend it.
	 */
	public static final String TOOLCHAIN_INSTALL_PATH = INSTALL_PATH + "repo/Extract/ToolChain_Support_Packages";
	public static final String ALMETIA_LOCAL_REPO_NAME = "repo/Local/"; //本地第三方外部工具存储路径
	public static final String ALMETIA_LOCAL_REPO_PATH = INSTALL_PATH + ALMETIA_LOCAL_REPO_NAME; //本地第三方外部工具存储路径
	public static final String LOCAL_STORE_KEY = "local_temp_storage"; //首选项存储标志
	public static final String TOOLCHAIN_TEMP_EXEC_PATH = "temp.toolchain.exec.path"; //首选项存储标志

	/**
	 * Eclipse preference node and key pairs for the ARM and RISC-V toolchain paths; each key text
	 * must be kept exactly as written.
	 */
	public static final String ARM_TOOL_CHAIN_PREFS = "ilg.gnumcueclipse.managedbuild.cross.arm";
	public static final String ARM_TOOL_CHAIN_PREFS_ID = "toolchain.path.1287942917";

	public static final String RISCV_TOOL_CHAIN_PREFS = "ilg.gnumcueclipse.managedbuild.cross.riscv";
	public static final String RISCV_TOOL_CHAIN_PREFS_ID = "toolchain.path.512258282";

	/**
	 * Absolute and relative forms of the same toolchain folder; the bin form adds a fixed version
	 * folder and /bin.
	 */
	public static final String GNU_ARM_EMBEDED_GCC_ABS_PATH = TOOLCHAIN_INSTALL_PATH + "/ARM/GNU_Tools_for_ARM_Embedded_Processors/";
	public static final String GNU_ARM_EMBEDED_GCC_RELATIVE_PATH = "ARM/GNU_Tools_for_ARM_Embedded_Processors/";
	public static final String GNU_ARM_EMBEDED_GCC_BIN_RELATIVE_PATH = "ARM/GNU_Tools_for_ARM_Embedded_Processors/5.4.1/bin";
	public static final String RISCV_GCC_RELATIVE_PATH_NAME = "riscv_gcc_relative_path";

	public static final String RISCV_GCC_RELATIVE_PATH = "RISC-V/RISC-V-GCC/";
	/**
	 * Both point at fixed version folders, so a different installed version needs these strings
	 * changed.
	 */
	public static final String KFLASH_RELATIVE_PATH = "KENDRYTE/OpenOCD-KENDRYTE/0.2.3/bin";
	public static final String RISCV_GCC_K210_RELATIVE_PATH = "KENDRYTE/RISC-V-GCC-KENDRYTE/8.3.0/bin";
	public static final String RISCV_GCC_BIN_RELATIVE_PATH = "RISC-V/RISC-V-GCC/10.1.0/bin";
	/**
	 * Adds a '/' char after TOOLCHAIN_INSTALL_PATH, which has no trailing slash, giving
	 * .../ToolChain_Support_Packages/RISC-V/RISC-V-GCC/.
	 */
	public static final String RISCV_GCC_ABS_PATH = TOOLCHAIN_INSTALL_PATH + '/' + "RISC-V/RISC-V-GCC/";
	public static final String MUSLEABI_RELATIVE_PATH_NAME = "musleabi_relative_path";
	
	public static final String MUSLEABI_GCC_RELATIVE_PATH = "ARM/ARM-LINUX-MUSLEABI/";
	/**
	 * Bin folder nested inside a host-specific directory under the 7.3.0 version folder.
	 */
	public static final String MUSLEABI_GCC_BIN_RELATIVE_PATH = "ARM/ARM-LINUX-MUSLEABI/7.3.0/arm-linux-musleabi_for_i686-w64-mingw32/bin";
	public static final String MUSLEABI_GCC_ABS_PATH = TOOLCHAIN_INSTALL_PATH + '/' + "ARM/ARM-LINUX-MUSLEABI/";
	
	/** cube programmer**/
	public static final String ALGORITHM_FOLDER_PATH = "/debug/stldr";
	/**
	 * Relative subpaths starting with a slash, so they join directly onto a folder path that has
	 * no trailing slash.
	 */
	public static final String EXTERNAL_LOADER_FOLDER_NAME = "/tools/bin/ExternalLoader";
	/** 通用RTT目录指定名称 */
	public static final String RTT_INSTALL_PATH_VARIABLE = "rtt_install_path";
	/**
	 * Bare variable names without ${ }; the relative folder paths throughout this class wrap
	 * STUDIO_INSTALL_PATH_VARIABLE into ${studio_install_path}.
	 */
	public static final String STUDIO_INSTALL_PATH_VARIABLE = "studio_install_path";
	// =======================RTT Kconfig 分层管理器插件专用定义[结束]==============================
	// =======================RTT CefBrowser 文档查看插件专用定义[开始]==============================
	public static final String CEF_BROWSER_PLUGIN_ID = "org.rt-thread.studio.cefbrowser";
	/**
	 * Library folder inside the versioned browser plugin, ending in /lib/cef/; the jar path next
	 * to it names the plugin archive instead.
	 */
	public static final String CEF_BROWSER_FOLDERPATH = RTT_PLUGINS_FOLDER_PATH + '/' + CEF_BROWSER_PLUGIN_ID + "_"
			+ RTT_CEF_BROWSER_VERSION + '/' + "lib" + '/' + "cef" + '/';
	public static final String CEF_BROWSER_PLUGIN_JAR_PATH = RTT_PLUGINS_FOLDER_PATH + '/' + CEF_BROWSER_PLUGIN_ID + "_"
			+ RTT_CEF_BROWSER_VERSION + ".jar";

	/**
	 * Architecture library folder of the bundled runtime, with no trailing slash.
	 */
	public static final String JRE_LIB_AMD64_FOLDER_PATH = INSTALL_PATH + "jre" + '/' + "lib" + '/' + "amd64";
	// =======================RTT CefBrowser 文档查看插件专用定义[结束]==============================
	// =======================工程管理器专用定义[开始]=============================
	public static final String GNU_BUILD_TOOL_PATH_PROPERTY_NAME = "rtt_build_tool";
	public static final String GNU_PLATFORMIO_BUILD_TOOL_PATH_PROPERTY_NAME = "platformio_build_tool";
	/**
	 * Fixed 5.4.1 toolchain bin folder under the install path; the readelf executable path extends
	 * it.
	 */
	public static final String GNU_GCC_PATH = INSTALL_PATH + "repo/Extract/ToolChain_Support_Packages/ARM/GNU_Tools_for_ARM_Embedded_Processors/" + "5.4.1" + "/bin";
	// GCC READELF PARSER 扩展
	public static final String GNU_GCC_READELF_EXE_NAME = "arm-none-eabi-readelf.exe";
	public static final String GNU_GCC_READELF_EXE_PATH = GNU_GCC_PATH + "/" + GNU_GCC_READELF_EXE_NAME;
	public static final String READELF_BAT_NAME = "readelf_progstart_address.bat";
	/**
	 * Build tools bin folder with a dated folder name inside the environment tree.
	 */
	public static final String GNU_MCU_BUILD_TOOL_PATH = ENV_ROOT + "/tools/BuildTools/2.12-20190422-1053" + "/bin";
	public static final String GCC_NAME = "arm-none-eabi-gcc";
	// =======================工程管理器专用定义[结束]=============================
	public static final String CREATE_APP_PROJECT_BASE_PROJECT = "scons_target_ua.bat";
	/**
	 * Script names only; callers choose the folder they run from.
	 */
	public static final String CREATE_APP_PROJECT = "scons_app_target.bat";
	// =======================工程编译专用定义[结束]=============================

	// =======================工程添加路径查看[开始]=============================
	public static final String SDK_MANAGER_ROOT_NAME = "rt-thread-sdk";
	/**
	 * Name pieces for the SDK tree: the manager root, the source root, the bsp folder, and the
	 * stm32 folder name and prefix.
	 */
	public static final String RT_THREAD_SRC_ROOT_NAME = "rt-thread-src";
	public static final String BSP_ROOT_FOLDER_NAME = "bsp";
	public static final String STM32_BSP_FOLDER_NAME = "stm32";
	
	public static final String STM32_BSP_SPECIAL_FOLDER_PREFIX = "stm32";
	/**
	 * This and RT_THREAD_BSC_FOLDER_PATH hold the same string; the BSP helper methods at the end
	 * use the BSC one.
	 */
	public static final String RT_THREAD_SRC_FOLDER_PATH = INSTALL_PATH + "repo/Extract/RT-Thread_Source_Code/RT-Thread";
	/* new RT-Thread BSC */
	public static final String RT_THREAD_BSC_FOLDER_PATH = INSTALL_PATH + "repo/Extract/RT-Thread_Source_Code/RT-Thread";
	/**
	 * Ends in a slash, so a file name can be appended directly.
	 */
	public static final String SVD_FOLDER_PATH = INSTALL_PATH + DOWNLOAD_FOLDER_NAME + '/' + "svd" + '/';
	/* typora .exe path */
	public static final String TYPORA_EXE_PATH = INSTALL_PATH + TOOLS_FOLDER_NAME + '/' + "Typora" + '/' + "bin" + '/' + "typora.exe";
	/**
	 * The variable closes right before repo with no slash between, so the result is a valid path
	 * only when the substituted value ends in a slash.
	 */
	public static final String BOARD_SUPPORT_PACKAGE_PATH = "${" + STUDIO_INSTALL_PATH_VARIABLE
			+ "}repo/Extract/Board_Support_Packages/RealThread/";
	// =======================工程添加路径查看[结束]=============================
	// -------------------------------
	// JLINK 运行程序 调用参数
	// -------------------------------
	public static final String JLINK_EXE_PATH = "${" + DEBUGGER_INSTALL_PATH_NAME + "}"
			+ "/" + "${" + JLINK_DEBUGGER_RELATIVE_PATH_NAME + "}" + File.separator + "JLink.exe";
	/**
	 * Like JLINK_EXE_PATH, joins the variables with / but puts File.separator before the file
	 * name, so on Windows the result mixes / and \. Because File.separator is set at run time,
	 * none of these are compile-time constants.
	 */
	public static final String JLINK_GDB_SERVER_EXE_PATH = "${" + DEBUGGER_INSTALL_PATH_NAME + "}" + "/" + "${"
			+ JLINK_DEBUGGER_RELATIVE_PATH_NAME + "}" + File.separator + "JLinkGDBServerCL.exe";
	public static final String JLINK_JFLASHARM_EXE_PATH = "${" + DEBUGGER_INSTALL_PATH_NAME + "}" + "/" + "${"
			+ JLINK_DEBUGGER_RELATIVE_PATH_NAME + "}" + File.separator + "JFlash.exe";

	// -------------------------------
	// MDK 常量
	// -------------------------------
	public static final String MDK_PROJECT_FILE_NAME = "project.uvproj";
	/**
	 * File names for the .uvproj and .uvprojx project formats.
	 */
	public static final String MDK_XPROJECT_FILE_NAME = "project.uvprojx";
	/**
	 * Tag pair around the device name in project XML; UNKNOWN_DEVICE_NAME is the fallback text.
	 */
	public static final String MDK_DEVICE_BEGIN_TAG = "<Device>";
	public static final String MDK_DEVICE_END_TAG = "</Device>";
	public static final String UNKNOWN_DEVICE_NAME = "unknown";

	// -------------------------------
	// JLINK变量
	// -------------------------------
	public static final String JLINK_DSP_RELATIVE_FOLDER_PATH = "${" + STUDIO_INSTALL_PATH_VARIABLE + "}"
			+ "/repo/Extract/Debugger_Support_Packages/SEGGER/J-Link/";
	/**
	 * Absolute twin of JLINK_DSP_RELATIVE_FOLDER_PATH. The relative form puts /repo after the
	 * variable, while this one appends repo straight onto INSTALL_PATH.
	 */
	public static final String JLINK_DSP_ABS_FOLDER_PATH = INSTALL_PATH + "repo/Extract/Debugger_Support_Packages/SEGGER/J-Link/";

	// -------------------------------
	// QEMU变量
	// -------------------------------
	public static final String QEMU_ARM_EXE_NAME = "qemu-system-arm.exe";
	/**
	 * Emulator executable names for ARM and 32-bit RISC-V targets.
	 */
	public static final String QEMU_RISCV_EXE_NAME = "qemu-system-riscv32.exe";
	/**
	 * Version folders in order. The install paths below always take the last entry, so with this
	 * array they use 0.1.0, and appending a version would change them.
	 */
	public static final String[] QEMU_LATEST_VERSIONS = new String[] {"4.2.0", "0.1.0"};
	public static final String QEMU_INSTALL_FOLDER_PATH = "${" + STUDIO_INSTALL_PATH_VARIABLE + "}"
			+ "/repo/Extract/Debugger_Support_Packages/RealThread/QEMU/";
	public static final String QEMU_INSTALL_ABSOLOUTE_FOLDER_PATH = INSTALL_PATH + "repo/Extract/Debugger_Support_Packages/RealThread/QEMU/";
	/**
	 * Appends QEMU_LATEST_VERSIONS[length - 1], here index 1, giving QEMU_INSTALL_FOLDER_PATH +
	 * 0.1.0.
	 */
	public static final String QEMU_INSTALL_PATH = QEMU_INSTALL_FOLDER_PATH + QEMU_LATEST_VERSIONS[QEMU_LATEST_VERSIONS.length - 1];
	/**
	 * Applies the same last-entry selection to the absolute folder, so both forms point at the
	 * same version folder.
	 */
	public static final String QEMU_INSTALL_ABSOLOUTE_PATH = INSTALL_PATH + 
			"repo/Extract/Debugger_Support_Packages/RealThread/QEMU/" + QEMU_LATEST_VERSIONS[QEMU_LATEST_VERSIONS.length - 1];
	/**
	 * Holds the same text as QEMU_INSTALL_FOLDER_PATH.
	 */
	public static final String QEMU_DSP_RELATIVE_FOLDER_PATH = "${" + STUDIO_INSTALL_PATH_VARIABLE + "}" + "/repo/Extract/Debugger_Support_Packages/RealThread/QEMU/";
	public static final String QEMU_DSP_ABS_FOLDER_PATH = INSTALL_PATH + "repo/Extract/Debugger_Support_Packages/RealThread/QEMU/";
	// K210 KFLASH
	public static final String KFLASH_DSP_RELATIVE_FOLDER_PATH = "${" + STUDIO_INSTALL_PATH_VARIABLE + "}" + "/repo/Extract/Debugger_Support_Packages/KENDRYTE/OpenOCD-KENDRYTE/";
	/**
	 * Absolute form of the flash tool folder; like its relative twin above, it ends in a slash.
	 */
	public static final String KFLASH_DSP_ABS_FOLDER_PATH = INSTALL_PATH + "repo/Extract/Debugger_Support_Packages/KENDRYTE/OpenOCD-KENDRYTE/";
	/**
	 * Always names the ARM emulator executable, written as a literal rather than through
	 * QEMU_ARM_EXE_NAME.
	 */
	public static final String QEMU_EXE_PATH = "${" + DEBUGGER_INSTALL_PATH_NAME + "}"
			+ "/" + "${" + QEMU_DEBUGGER_RELATIVE_PATH_NAME + "}" + File.separator + "qemu-system-arm.exe";

	/**
	 * Launch configuration attribute ids for the emulator's board model, executable, startup and
	 * extra command; each is an exact id string.
	 */
	public static final String QEMU_EMULATOR_ID = "ilg.gnumcueclipse.debug.gdbjtag.qemu.gdbServerBoardModel";
	public static final String QEMU_SERVER_EXECUTABLE_ID = "ilg.gnumcueclipse.debug.gdbjtag.qemu.gdbServerExecutable";
	public static final String QEMU_STARTUP_COMMAND_ID = "ilg.gnumcueclipse.debug.gdbjtag.qemu.gdbServerStartup";
	public static final String QEMU_EXTRA_COMMAND_ID = "ilg.gnumcueclipse.debug.gdbjtag.qemu.gdbServerExtraQemuCmd";
	// -------------------------------
	// DAPLINK 运行程序 调用参数
	// -------------------------------
	public static String PYOCD_EXE_NAME = "pyocd.exe";
	/**
	 * These names are non-final and can be reassigned, but PYOCD_EXE_PATH below copied the
	 * executable name at class load.
	 */
	public static String PYOCD_BAT_NAME = "pyocd.bat";
	public static String DAP_BAT_NAME = "dap.bat";
	
	public static String PYOCD_EXE_PATH = "${" + DEBUGGER_INSTALL_PATH_NAME + "}" + "/" + "${"
			+ DAPLINK_DEBUGGER_RELATIVE_PATH_NAME + "}" + File.separator + PYOCD_EXE_NAME;

	/**
	 * Folder form of PYOCD_EXE_PATH, ending in File.separator.
	 */
	public static String PYOCD_EXE_FIOLDER_PATH = "${" + DEBUGGER_INSTALL_PATH_NAME + "}" + "/" + "${"
			+ DAPLINK_DEBUGGER_RELATIVE_PATH_NAME + "}" + File.separator;

	public static String PYOCD_DSP_ABS_FOLDER_PATH = INSTALL_PATH + "/repo/Extract/Debugger_Support_Packages/RealThread/PyOCD/";
	/**
	 * Writes ${studio_install_path} as a literal instead of through STUDIO_INSTALL_PATH_VARIABLE,
	 * so both must change together.
	 */
	public static String PYOCD_DSP_RELATIVE_FOLDER_PATH = "${studio_install_path}/repo/Extract/Debugger_Support_Packages/RealThread/PyOCD/";

	/**
	 * The flash-algorithm parser, system-info library and diagnosis database all sit inside the
	 * serial tool plugin folder, not in plugins of their own.
	 */
	public static final String RTT_PROJECT_FLM_PARSER_PLUGIN_PATH = RTT_PLUGINS_FOLDER_PATH + "/" + RTT_PROJECT_Putty_PLUGIN_ID + "_"
			+ RTT_SERIAL_PUTTY_PLUGIN_VERSION + "/FLM/flm_parser";
	public static final String SIGAR_DLL_PATH = RTT_PLUGINS_FOLDER_PATH + "/" + RTT_PROJECT_Putty_PLUGIN_ID + "_"
			+ RTT_SERIAL_PUTTY_PLUGIN_VERSION + "/Sigar/sigar-amd64-winnt.dll";
	public static final String DIAGNOSIS_FDB_PATH = RTT_PLUGINS_FOLDER_PATH + "/" + RTT_PROJECT_Putty_PLUGIN_ID + "_"
			+ RTT_SERIAL_PUTTY_PLUGIN_VERSION + "/Firebird/DIAGNOSIS.FDB";
	public static final String FLM_PARSER_BAT_NAME = "FLM_Parser.bat";
	/**
	 * Eclipse variable form in which ${workspace_loc} and ${ProjName} are substituted to reach the
	 * project's flash_algorithm folder.
	 */
	public static final String FLM_PATH = "${workspace_loc}/" + "${ProjName}/flash_algorithm";
	/*
	 * 将prog_start+alloc_start, 1000+1000, 写成 1*1000+1*1000, 再传到FlmParser, 或者是@1#_#1
	 */
	public static final String bootMermoryRegex = "@";
	public static final String flmFilePathRegex = "#_#";

	/**
	 * Eclipse variable form of a project's root folder, substituted per project.
	 */
	public static final String WORKSPACE_PROJECT_VARIABLE = "${workspace_loc}/${ProjName}";
	
	// -------------------------------
	// FT2232 运行程序 调用参数
	// -------------------------------
	public static final String FT2232_DSP_ABS_FOLDER_PATH = INSTALL_PATH + "repo/Extract/Debugger_Support_Packages/HPMicro/OpenOCD-HPMicro/";
	/**
	 * Executable name shared by the three OpenOCD-based paths below; it is non-final, yet those
	 * paths copied it when the class loaded.
	 */
	public static String OPENOCD_EXE_NAME = "openocd.exe";
	public static String FT2232_BAT_NAME = "OpenOCD.bat";
	/**
	 * Concatenates to
	 * ${debugger_install_path}/${openocd-hpmicro_debugger_relative_path}/bin/openocd.exe;
	 * substitution fills in both variables later.
	 */
	public static final String FT2232_OPENOCD_EXE_PATH = "${" + DEBUGGER_INSTALL_PATH_NAME + "}"
			+ "/" + "${" + "openocd-hpmicro_debugger_relative_path" + "}" + "/bin/" + OPENOCD_EXE_NAME;
	
	// -------------------------------
	// NULINK 运行程序 调用参数
	// -------------------------------
	public static final String NULINK_DSP_ABS_FOLDER_PATH = INSTALL_PATH + "repo/Extract/Debugger_Support_Packages/Nuvoton/OpenOCD-Nuvoton/";
	/**
	 * Batch name only; the executable path below follows the same pattern as the FT2232 one with
	 * its own variable name.
	 */
	public static String NULINK_BAT_NAME = "nulink.bat";
	public static final String NULINK_OPENOCD_EXE_PATH = "${" + DEBUGGER_INSTALL_PATH_NAME + "}"
			+ "/" + "${" + "openocd-nuvoton_debugger_relative_path" + "}" + "/bin/" + OPENOCD_EXE_NAME;

	// -------------------------------
	// 通用GENERIC 运行程序 调用参数
	// -------------------------------
	public static String GENERIC_OPENOCD_BAT_NAME = "genericopenocd.bat";
	// -------------------------------
	public static String KitProg3_BAT_NAME = "kitprog3.bat";
	// -------------------------------
	// RK3568 APP TEMPLATE 路径
	// -------------------------------
	public static final String RK3568_APP_TEMPLATE_PATH = INSTALL_PATH + "repo/Extract/Board_Support_Packages/RealThread/RK3568-APP";
	// -------------------------------
	// JLINK 常量
	// -------------------------------
	public static final String JLINK_DOWNLOAD_BAT_NAME = "almetia_jlink_download.bat";
	/**
	 * File names for the download script and its command file; the rerun pair below follows the
	 * same pattern.
	 */
	public static final String JLINK_DOWNLOAD_INIT_FILE_NAME = "almetia_download_init.jlink";
	// JLINK Rerun board
	public static final String JLINK_RERUN_BOARD_BAT_NAME = "almetia_jlink_rerun_board.bat";
	public static final String JLINK_RERUN_BOARD_INIT_FILE_NAME = "almetia_rerun_board.jlink";
	// 激活构建流程
	public static final String SCONS_TARGET_ECLIPSE_BAT_NAME = "create_project.bat";
	/**
	 * Script names for the distribution and import steps; only names are fixed here.
	 */
	public static final String SCONS_DIST_BAT_NAME = "create_dist.bat";
	public static final String IMPORT_PROJECT_DIST_BAT_NAME = "import_project.bat";
	// MDK 导入
	public static final String IMPORT_MDK_PROJECT_DIST_BAT_NAME = "import_mdk_project.bat";
	
	/**
	 * Script and JSON template names for project creation; the templates differ by project kind:
	 * nano, non-nano, bare board, board project and BSP update.
	 */
	public static final String CREATE_MCU_BASE_PROJ_BAT_NAME = "create_mcubase_project.bat";
	public static final String CREATE_BASE_ON_BOARD_BAT_NAME = "create_base_on_board_project.bat";
	public static final String UPDATE_BASE_ON_BOARD_PROJECT_BAT_NAME = "update_base_on_board_project.bat";
	public static final String CREATE_MCU_BASE_PROJ_BAT_NANO_NAME = "rtt_nano_parameter_demo.json";
	public static final String CREATE_MCU_BASE_PROJ_BAT_NOTNANO_NAME = "rtt_parameter_demo.json";
	public static final String CREATE_BARE_BOARD_PROJ_NAME = "bare_metal_parameter_demo.json";
	public static final String CREATE_BOARD_PROJ_JSON_NAME = "board_proj_parameter_demo.json";
	public static final String BSP_PROJECT_GENERATOR_UPDATE_PROJECT_NAME = "bsp_project_generator_update_project_demo.json";
	
	// project generator 
	public static final String PROJECT_TYPE_CHOOSE_BAREBOARD = "BAREBOARD";
	/**
	 * Upper-case project kind labels, separate from the lower-case labels near the top.
	 */
	public static final String PROJECT_TYPE_CHOOSE_ALMETIA = "ALMETIA";
	/* 和变换设备相关的脚本名称*/
	public static final String CREATE_CHANGE_DEVICE_BAT_NAME = "create_change_device_name.bat";
	public static final String SCONS_USECONFIG_BAT_NAME = "create_useconfig.bat";

	// 包管理器益处调用
	public static final String PKGS_UPDATE_BAT_NAME = "pkgs_update.bat";
	// Scons script 更新
	public static final String SCONSCRIPT_UPDATE_BAT_NAME = "sconscript_update.bat";
	/**
	 * The normal and forced upgrade scripts differ only in name.
	 */
	public static final String PKGS_UPGRADE_BAT_NAME = "pkgs_upgrade.bat";
	public static final String PKGS_UPGRADE_Force_BAT_NAME = "pkgs_upgrade_force.bat";
	
	// RCT 调用函数
	public static final String RCT_LAUNCH_BAT_NAME = "rct_start.bat";

	// ENV 调用函数
	public static final String ENV_LAUNCH_BAT_NAME = "env_start.bat";
	// PYCONFIG 调用函数
	public static final String PYCONFIG_LAUNCH_BAT_NAME = "pyconfig_start.bat";
	// congen py 调用
	public static final String CONGENPY_RUN_BAT_NAME = "run_congen.bat";

	// JLINK 结束
	public static final String JLINK_END_NAEM = "jlink_end.bat";
	public static final String JLINK_Version_NAEM = "jlink_version.bat";
	
	public static final String PLATFORM_DOWNLOAD_EXEC_NAME = "platformio_download.bat";
	public static final String KFLASH_DOWNLOAD_EXEC_NAME = "kflash_download.bat";
	// 常用的Git 脚本运行
	public static final String GITCMD_RUN_BAT_NAME = "gitcmds.bat";
	/**
	 * Git helper script names; none of them includes a folder.
	 */
	public static final String GIT_DETECT_BAT_NAME = "detectGit.bat";
	public static final String GIT_EXE_PATH_RETRIVE_BAT_NAME = "exepathretrive.bat";
	public static final String GIT_UPDATE_LATEST_BAT_NAME = "updatelatest.bat";

	/** udb */
	public static final String UDB_DOWNLOAD_BAT_NAME = "udb_download.bat";

	// 通用第三方工具选项
	public static final String ECLIPSE_PROJECT_FILE_NAME = ".project";
	/**
	 * Eclipse project description file names.
	 */
	public static final String ECLIPSE_CPROJECT_FILE_NAME = ".cproject";

	// rtt可执行文件生成名称
	public static final String RTT_EXECUTABLE_ARTIFACT_NAME = "almetia";
	
	// =======================调试器plug-in IDs[开始]==============================
	public static final String JLINK_DEBUGGING_CFG_TYPE_ID = "ilg.gnumcueclipse.debug.gdbjtag.jlink.launchConfigurationType";
	/**
	 * One launch configuration type id per adapter family; PlatformIO_DEBUGGING_CFG_TYPE_ID uses
	 * the generic CDT application launch type.
	 */
	public static final String STLINK_DEBUGGING_CFG_TYPE_ID = "org.almetia.studio.debug.gdbjtag.stlink.launchConfigurationType";
	public static final String PYOCD_DEBUGGING_CFG_TYPE_ID = "ilg.gnumcueclipse.debug.gdbjtag.pyocd.launchConfigurationType";
	public static final String QEMU_DEBUGGING_CFG_TYPE_ID = "ilg.gnumcueclipse.debug.gdbjtag.qemu.launchConfigurationType";
	public static final String OPENOCD_DEBUGGING_CFG_TYPE_ID = "ilg.gnumcueclipse.debug.gdbjtag.openocd.launchConfigurationType";
	public static final String PlatformIO_DEBUGGING_CFG_TYPE_ID = "org.eclipse.cdt.launch.applicationLaunchType";
	public static final String UDB_DEBUGGING_CFG_TYPE_ID = "org.almetia.studio.udb.debug.gdbjtag.launchConfigurationType";
	
	// =======================调试器plug-in IDs[结束]==============================
	
	// NATURE ID
	public static final String RTT_PROJECT_NATURE_ID = "org.eclipse.cdt.core.rttnature";
	/**
	 * Two distinct ids both name the standard project nature, while the app, MDK and IAR natures
	 * each have one.
	 */
	public static final String RTT_PROJECT_NATURE_ID2 = "org.rt-thread.studio.rttnature";
	public static final String RTT_APP_PROJECT_NATURE_ID = "org.rt-thread.studio.rttappnature";
	public static final String MDK_PROJECT_NATURE_ID = "org.rt-thread.studio.mdknature";
	public static final String IAR_PROJECT_NATURE_ID = "org.rt-thread.studio.iarnature";
	/**
	 * Display names of the three project kinds, in this order.
	 */
	public static final String[] RTT_PROJECT_TYPES = new String[] {"RT-Thread", "RT-Thread Nano", "Bare-Board"};

	public static final String ACTIVE_PROJECT_DECORATOR_ID = "org.rt-thread.studio.project.ui.decorator.activeproj";
	public static final String RTT_VERSION_DECORATOR_ID = "org.rt-thread.studio.project.ui.decorator.rttversion";

	/**
	 * Config file names: the current config, its previous copy and the generated header.
	 */
	public static final String DOT_CONFIG_FILE_NAME = ".config";
	public static final String OLD_DOT_CONFIG_FILE_NAME = ".config.old";
	public static final String H_CONFIG_FILE_NAME = "rtconfig.h";
	

	/*
	 * 用于程序是否阻塞调用
	 */
	public static Boolean PROGRESSBOOL = false;
	/**********************************************************************/
	// *******OVERSEA PAGE
	/**********************************************************************/
	public static String WELCOME_URL_ZH = RTT_PROJECT_UI_PATH + "welcome/index.html?lang=zh";
	/**
	 * Welcome URLs append a lang query parameter to the UI plugin folder path; the oversea pair
	 * holds the same strings as the plain pair.
	 */
	public static String WELCOME_URL_EN = RTT_PROJECT_UI_PATH + "welcome/index.html?lang=en";
	public static String WELCOME_URL_OVERSEA_ZH = RTT_PROJECT_UI_PATH + "welcome/index.html?lang=zh";
	public static String WELCOME_URL_OVERSEA_EN = RTT_PROJECT_UI_PATH + "welcome/index.html?lang=en";
	
	public static String SDK_URL = "https://www.vendor.example/studio/sdkmanager/get/index";

	/**
	 * Key names whose texts share one dotted prefix; only the texts are fixed here.
	 */
	public static final String IS_GLOBAL_KEY = "org.almetia.studio.isGlobal";
	public static final String IS_SKIP_CRYPTO_KEY = "org.almetia.studio.skipCrypto";
	public static final String NO_LOGIN_KEY = "org.almetia.studio.noLogin"; /*不登录使用*/
	
	
	/**
	 * Key for the SDK download source and the two source values defined here.
	 */
	public static final String SDK_DOWNLOAD_SOURCE = "SDK_Download_Source";
	public static final String SDK_DOWNLOAD_SOURCE_GITHUB = "github";
	public static final String SDK_DOWNLOAD_SOURCE_GITEE = "gitee";
	//首选项修改，是否使用系统默认浏览器
	public static final String USE_SYSTEMDEFAULT_BROWSER = "org.almetia.studio.browser.systemdefault";
	/**
	 * Preference key texts sharing the same dotted prefix as the keys above.
	 */
	public static final String CMDHISTORY_BACKSPACE_LIMIT = "org.almetia.studio.cmdhistory.backspace.limit";
	public static final String PACKAGE_FORCE_UPDATE_KEY = "org.almetia.studio.packages.forceupdate";
	/**
	 * Status texts for installed and not installed.
	 */
	public static final String INSTALLED = "Installed";
	public static final String NOT_INSTALLED = "Not installed";
	public static final String CONFIGURATION = "configuration";
	public static final String MCU_PACKAGES_NAME = "mcu-packages";
	public static final String TEMP_NAME = "temp";
	public static final String SDK_LOG_NAME = "log";
	/**
	 * INSTALL_PATH + configuration with no trailing slash, so files are joined with an explicit /,
	 * as VENDOR_SUPPORT_DEBUGGER_CONFIG_FILE_PATH does.
	 */
	public static final String CONFIGURATION_PATH = INSTALL_PATH + CONFIGURATION;
	//配置外部工具等软件的下载地址
	public static final String VENDOR_SUPPORT_DEBUGGER_CONFIG_FILE_NAME = "vendor_debugger.json";
	public static final String VENDOR_SUPPORT_DEBUGGER_CONFIG_FILE_PATH = CONFIGURATION_PATH + "/" + VENDOR_SUPPORT_DEBUGGER_CONFIG_FILE_NAME;
	/**
	 * Both folders live under INSTALL_PATH/download/rt-thread-sdk/: one holds MCU packages and the
	 * other temporary files.
	 */
	public static final String MCU_PACKAGES_FOLDER_PATH = INSTALL_PATH + RTTConstants.DOWNLOAD_FOLDER_NAME + "/" + SDK_MANAGER_ROOT_NAME + "/" + MCU_PACKAGES_NAME;
	public static final String TEMP_FOLDER_PATH = INSTALL_PATH + RTTConstants.DOWNLOAD_FOLDER_NAME + "/" + SDK_MANAGER_ROOT_NAME + "/" + TEMP_NAME;
	/**
	 * Reads the workspace root location when the class loads, so initialization needs an open
	 * workspace. If any static initializer throws, the first use gets ExceptionInInitializerError
	 * and later uses get NoClassDefFoundError.
	 */
	public static final String RT_TRACE_DATA_TEMP_FOLDER_PATH = ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString()	+ "/.metadata/Temp/rt-trace/";
	public static final String RT_TRACE_METADATA_FILE_NAME = "metadata";
	public static final String SDK_REPO_NAME = "repo";
	public static final String SDK_DOWNLOAD_NAME = "Download";
	/**
	 * Downloaded archives go under repo/Download and extracted content under repo/Extract, both
	 * below INSTALL_PATH.
	 */
	public static final String SDK_ZIP_PATH = INSTALL_PATH + SDK_REPO_NAME + "/" + SDK_DOWNLOAD_NAME;
	public static final String SDK_Extract_NAME = "Extract";
	public static final String SDK_Extract_PATH = INSTALL_PATH + SDK_REPO_NAME + "/" + SDK_Extract_NAME;
	public static final String SDK_SOURCE_CODE_NAME = "RT-Thread_Source_Code";
	/**
	 * The source tree and its vendor subfolder are both built from the same repo/Extract root.
	 */
	public static final String RTT_SOURCE_CODE_FOLDER_PATH = INSTALL_PATH + SDK_REPO_NAME + "/" + SDK_Extract_NAME + "/" + SDK_SOURCE_CODE_NAME;
	public static final String SDK_SOURCE_CODE_DVENDOR_NAME = "RT-Thread";
	public static final String SDK_SOURCE_CODE_DVENDOR_PATH = INSTALL_PATH + SDK_REPO_NAME + "/" + SDK_Extract_NAME + "/" + SDK_SOURCE_CODE_NAME + "/" + SDK_SOURCE_CODE_DVENDOR_NAME;
	public static final String SDK_CHIPSUPPORT_PACKAGE_NAME = "Chip_Support_Packages";
	public static final String SDK_THIRDPARTY_SUPPORT_PACKAGE_NAME = "ThirdParty_Support_Packages";
	/**
	 * Chip and third-party package folders, each ending in a slash.
	 */
	public static final String SDK_CHIPSUPPORT_PACKAGE_PATH = INSTALL_PATH + SDK_REPO_NAME + "/" + SDK_Extract_NAME + "/" + SDK_CHIPSUPPORT_PACKAGE_NAME + "/";
	public static final String SDK_THIRDPARTY_PACKAGE_PATH = INSTALL_PATH + SDK_REPO_NAME + "/" + SDK_Extract_NAME + "/" + SDK_THIRDPARTY_SUPPORT_PACKAGE_NAME + "/";
	public static final String SDK_STATUS_NAME = "sdk_status.json";
	public static final String SDK_STATUS_FOLDER_PATH = INSTALL_PATH + "configuration"; // sdk_status 文件路径
	/**
	 * Repeats the sdk_status.json literal rather than using SDK_STATUS_NAME, so the two must stay
	 * equal.
	 */
	public static final String SDK_STATUS_PATH = SDK_STATUS_FOLDER_PATH + "/" + "sdk_status.json";
	/**
	 * Nine serial port names in list order.
	 */
	public static final String[] UARTLIST = new String[] {"UART1", "UART2", "UART3", "UART4", "UART5","UART6", "UART7", "UART8", "LPUART1"};
	
	/**
	 * Adapter name lists by board family: four defaults here, then one- or two-entry lists below.
	 */
	public static final String[] DEBUGGER = new String[] {"J-Link", "ST-LINK", "DAP-LINK", "QEMU" }; 
	public static final String[] DEBUGGER_KFLASH = new String[] {"KFlash" };
	public static final String[] DEBUGGER_WCH_LINK = new String[] {"WCH-LINK" };
	public static final String[] DEBUGGER_FT2232_LINK = new String[] {"OpenOCD", "J-Link" };
	public static final String[] DEBUGGER_NU_LINK = new String[] {"NU-LINK" };
	/**
	 * Interface choices, with the same texts as SWD_DEBUG_NAME and JTAG_DEBUG_NAME.
	 */
	public static final String[] DEBUGGER_INTERFACE = new String[] {"SWD", "JTAG"}; 
	public static final String[] DEBUGGER_KITPROG3 = new String[] {"KitProg3"}; 
	/**
	 * Ten adapter names written as literals that equal the *_ADAPTER_NAME texts, so renames must
	 * be repeated here.
	 */
	public static final String[] ALL_DEBUGGERS = new String[] {"J-Link", "ST-LINK", "DAP-LINK", "QEMU",
			"KFlash", "WCH-LINK", "OpenOCD", "NU-LINK", "Generic-OpenOCD","KitProg3" }; 
	/**
	 * Linker script extensions without a leading dot; lds appears in both cases because string
	 * matching is case-sensitive.
	 */
	public static final String[] LINK_SUPPORT_SUFFIX = new String[] {"lds", "LDS", "ld"};
	public static final String RENAME_SUFFIX = "_~to_delete~";
	/**
	 * Log folder under the SDK download tree.
	 */
	public static final String Log_FOLDER_PATH =  INSTALL_PATH + RTTConstants.DOWNLOAD_FOLDER_NAME + "/" + SDK_MANAGER_ROOT_NAME + "/" + SDK_LOG_NAME;
	/**
	 * Upgrade notes file in the configuration folder.
	 */
	public static final String UPGRADE_TXT_PATH = INSTALL_PATH + CONFIGURATION + "/" + "Upgrade.txt";
	// -------------------------------
	// 使用到的第三方工具路径 : CUBEMX JAVA定义
	// -------------------------------
	public static final String JAVA_REALITIVE_PATH = "jre/bin/java.exe";
	/**
	 * The prefix ends with an underscore, so appending RTT_CUBEMX_PLUGIN_VERSION gives the
	 * versioned plugin folder name.
	 */
	public static final String CUBEMX_FOLDER_PREFIX = "org.rt-thread.studio.cubemx_";
	public static final String CUBEMX_FOLDER_PATH = INSTALL_PATH + PLUGINS_FOLDER_NAME + "/" + CUBEMX_FOLDER_PREFIX + RTT_CUBEMX_PLUGIN_VERSION;
	public static final String CUBEMX_JAR_NAME = "STM32CubeMX.jar";
	public static final String CUBEMX_JAR_PATH = CUBEMX_FOLDER_PATH + "/" + CUBEMX_JAR_NAME;
	/**
	 * Registry key path written with doubled backslashes in the literal, which Java reduces to
	 * single separators.
	 */
	public static final String CUBEMX_REGEDIT_PATH = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\App Paths\\STM32CubeMX.exe";
	/**
	 * The executable and the ini sit in the cubemx subfolder, while the jar sits directly in the
	 * plugin folder.
	 */
	public static final String CUBEMX_EXE_PATH = RTT_PLUGINS_FOLDER_PATH + "/" + CUBEMX_FOLDER_PREFIX + RTT_CUBEMX_PLUGIN_VERSION + "/" + "cubemx/cubemx.exe"; 
	public static final String CUBEMX_CONFIG_INI_PATH = RTT_PLUGINS_FOLDER_PATH + "/" + CUBEMX_FOLDER_PREFIX + RTT_CUBEMX_PLUGIN_VERSION + "/" + "cubemx/config.ini";
	// -------------------------------
	// WCH-LINK定义
	// -------------------------------
	public static final String RTT_WCH_LINK_DEBUGGER_RELATIVE_FOLDER_PATH = "${" + STUDIO_INSTALL_PATH_VARIABLE
			+ "}" + "/repo/Extract/Debugger_Support_Packages/WCH/WCH-LINK_Debugger/";
	/**
	 * Absolute form of the relative folder above it; both end in a slash.
	 */
	public static final String RTT_WCH_LINK_DEBUGGER_ABS_FOLDER_PATH = INSTALL_PATH + "repo/Extract/Debugger_Support_Packages/WCH/WCH-LINK_Debugger/";
	// --路径变量定义[开始]
	public static final String RTT_WCH_LINK_FLASH_EXEC_NAME = "WCH-RISC-V-MCU-ProgramTool.exe";
	/**
	 * The executable and its config file both sit in OpenOCD/bin under the same variable-based
	 * folder; the config path repeats the file name as a literal instead of using
	 * RTT_WCH_LINK_CFG_FILE_NAME.
	 */
	public static final String RTT_WCH_LINK_OPENOCD_EXE_PATH = "${" + DEBUGGER_INSTALL_PATH_NAME + "}" + "/" + "${"
			+ "wch-link_debugger_debugger_relative_path" + "}" + "/OpenOCD/bin/" + OPENOCD_EXE_NAME;
	public static final String RTT_WCH_LINK_CFG_FILE_NAME = "wch-riscv.cfg";
	public static final String RTT_WCH_LINK_OPENOCD_CFG_FILE_PATH = "${" + DEBUGGER_INSTALL_PATH_NAME + "}"
		+ "/" + "${" + "wch-link_debugger_debugger_relative_path" + "}" + "/OpenOCD/bin/" + "wch-riscv.cfg";
	// --路径变量定义[结束]
		
	// -------------------FT2232----------------------
	public static final String[] HPMicroDebugger = new String[] {"OpenOCD", "J-Link"}; 
	
	// ---------------------------------------------------------
	// UDB EXE definition 	
	// ---------------------------------------------------------
	public static final String UDB_BRIDGE_EXEC_NAME = "udb.exe";
	/**
	 * The folder ends with a slash, so the executable path appends udb.exe directly;
	 * PROJECT_UDB_EXE_PATH earlier names the same file.
	 */
	public static final String UDB_BRIDGE_EXEC_FOLDER_PATH = RTT_PROJECT_GENER_PLUGIN_PATH + "/udb/";
	public static final String UDB_BRIDGE_EXEC_PATH = UDB_BRIDGE_EXEC_FOLDER_PATH + "udb.exe";

	// WEB插件配置信息
	public static final String ADVANCED_WEB_PLUGIN_FOLDER_NAME = "org.rt-thread.studio.exception.analysis.ui";
	/**
	 * The analysis plugin's web entry page and its documentation folder share the prefix
	 * RTT_PLUGINS_FOLDER_PATH/<folder>_<version>/web/.
	 */
	public static final String ADVANCED_WEB_PLUGIN_PATH = RTT_PLUGINS_FOLDER_PATH + '/' + ADVANCED_WEB_PLUGIN_FOLDER_NAME + "_" + RTT_EXCEPTION_ANALYSIS_VERSION + '/' + "web" + '/' + "dist" + '/'
			+ "index.html";
	public static final String EXCEPTION_WIKI_DOC_FOLDER_PATH = RTT_PLUGINS_FOLDER_PATH + '/'
			+ ADVANCED_WEB_PLUGIN_FOLDER_NAME + "_" + RTT_EXCEPTION_ANALYSIS_VERSION + '/' + "web" + '/' + "doc";
	/**
	 * Documentation root of the OS API plugin, ending in the rtosapi folder and a slash.
	 */
	public static final String RTT_RTOS_API_PLUGIN_FOLDER_PATH = INSTALL_PATH + PLUGINS_FOLDER_NAME + "/"
			+ RTTConstants.RTOS_API_MANUAL_PLUGIN_ID + "_" + RTT_RTOS_API_PLUGIN_VERSION + "/" + RTOS_API_MANUAL_FOLDER_NAME + "/";
	// -------------------------------
	// 动态获得BSP路径
	// -------------------------------
	public static String getOriginBspFolderPath(String selectedAlmetiaVersion) {
		// Builds RT_THREAD_BSC_FOLDER_PATH/<version>[/rt-thread]/bsp, inserting the rt-thread
		// folder only for latest versions. Latest gives <BSC>/Latest/rt-thread/bsp, while v1 gives
		// <BSC>/v1/bsp.
		StringBuffer buf = new StringBuffer();
		buf.append(RT_THREAD_BSC_FOLDER_PATH);
		buf.append("/");
		buf.append(selectedAlmetiaVersion);
		// Matching is case-sensitive on exactly two spellings, so LATEST takes the short form. A
		// null version is first appended as the text null, and then contains throws
		// NullPointerException.
		if (selectedAlmetiaVersion.contains("latest") || selectedAlmetiaVersion.contains("Latest")) {
			buf.append("/rt-thread");
		}
		buf.append("/");
		buf.append("bsp");
		return buf.toString();
	}

	public static String getBspFolderPath(String selectedAlmetiaVersion) {
		// Returns the same path as getOriginBspFolderPath for every input, but as a separate copy,
		// so editing one body does not change the other.
		StringBuffer buf = new StringBuffer();
		buf.append(RT_THREAD_BSC_FOLDER_PATH);
		buf.append("/");
		buf.append(selectedAlmetiaVersion);
		if (selectedAlmetiaVersion.contains("latest") || selectedAlmetiaVersion.contains("Latest")) {
			buf.append("/rt-thread");
		}
		buf.append("/");
		buf.append("bsp");
		return buf.toString();
	}
	
	public static String getPkgFolderPath(String pkgCategory, String pkgName) {
		// Joins PACKAGES_ROOT_PATH, category and name with slashes and no checks. ("iot", "x")
		// gives .../packages/packages/iot/x, an empty name leaves a trailing slash, and a null
		// argument appears as the text null.
		return PACKAGES_ROOT_PATH + "/" + pkgCategory + "/" + pkgName;
	}

	// -------------------------------
	// 工程常用路径函数封装
	// -------------------------------
	public static String getProjectCfgIniFilePath(IProject project) {
		// Returns the path of projcfg.ini inside the project's .settings folder, or an empty
		// string when the project is null or has no location. Callers therefore test for empty,
		// not null.
		if (project == null)
			return "";
		if (project.getLocation() != null) {
			// Uses toOSString and File.separator, so the whole path uses the platform separator:
			// C:\ws\demo gives C:\ws\demo\.settings\projcfg.ini on Windows.
			String projCfgIniPath = 	project.getLocation().toOSString() 		+ 
										File.separator + ".settings" 			+ 
										File.separator + RTTSTUDIO_PROJ_CFG;	
			return projCfgIniPath;
		}
		return "";
	}
	
	public static String getProjectSettingsFolderPath(IProject project) {
		// Handles a null project and a missing location the same way as getProjectCfgIniFilePath,
		// returning an empty string in both cases.
		if (project == null)
			return "";
		if (project.getLocation() != null) {
			// Uses toString, which separates segments with /, and ends with a slash, so C:/ws/demo
			// gives C:/ws/demo/.settings/ and a file name can be appended directly.
			return project.getLocation().toString() + "/" + ".settings" + "/";
		}
		return "";
	}
}
