/*
 * Reads and writes single entries of a project configuration file through PropertiesWarpper, with
 * one getter or setter per known key plus generic getIniItem and setIniItem. Some methods take the
 * file path directly. Others find the active project through RTTGlobeProjModel, or use a given
 * IProject, and build the path under that project's .settings folder. Almost every method first
 * checks that the file exists. When it is missing, reads fall back to null, an empty string or a
 * default constant, and writes do nothing. Each setter loads the whole file, replaces one key and
 * saves it back, so this class keeps no values between calls.
 */
package org.almetia.studio.common.core.project;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.almetia.studio.common.core.Activator;
import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.core.file.PropertiesWarpper;
import org.almetia.studio.verycommon2.core.project.RTTGlobeProjModel;

/**
 * Each call builds a new PropertiesWarpper, so no configuration value is cached here. Changes made
 * to the file between calls are seen by the next call.
 */
public class ProjCfgHanlder {

	/**
	 * Passed as the description argument to every saveFile call, so all writes from this class use
	 * the same text.
	 */
	private static final String PROJ_CFG_DESC = "RT-Thread Studio Project Configuration";

	/**
	 * Entry names in the configuration file. Renaming a constant changes which entry existing
	 * files are read from.
	 */
	public static final String PROJECT_NAME_KEY = "project_name";
	public static final String DVENDOR_NAME_KEY = "dvendor_name";
	public static final String CSP_PATH_KEY = "csp_path";
	public static final String MCU_BASE_NANO_PROJECT_KEY = "mcu_base_nano_proj";
	public static final String MCU_NAME_KEY = "mcu_name";
	public static final String TOOL_CHAIN_KEY = "tool_chain";
	public static final String SUB_SERIES_NAME_KEY = "sub_series_name";
	public static final String CPU_NAME_KEY = "cpu_name";
	public static final String UART_NAME_KEY = "uart_name";
	public static final String TX_PIN_NAME_KEY = "tx_pin_name";
	public static final String RX_PIN_NAME_KEY = "rx_pin_name";
	public static final String CLOCK_SOURCE_KEY = "clock_source";
	public static final String SOURCE_FREQ_KEY = "source_freq";
	public static final String TARGET_FREQ_KEY = "target_freq";
	public static final String RTT_PATH_KEY = "rtt_path";
	public static final String RTT_NANO_PATH_KEY = "rtt_nano_path";
	public static final String QEMU_SUPPORTED_BOARD_KEY = "qemu_supported_board";
	/**
	 * Fallbacks for a missing file or key: getRTTOsVersion(String) returns latest, getToolChain
	 * returns gcc, getIsNano returns false and getIsProjBaseBSP returns false, all as strings.
	 */
	public static final String DEFAULT_SELECTED_RTT_VERSION = "latest";
	public static final String DEFAULT_SELECTED_TOOL_CHAIN = "gcc";
	public static final String DEFAULT_MCU_BASE_NANO_PROJECT = "false";
	public static final String DEFAULT_MCU_NAME = "unknown";
	public static final String DEFAULT_PROJECT_BASE_BSP = "false";

	/**
	 * Read back by getImportProjectPath relative to the directory above the project folder.
	 * isMDKProject also treats a value ending in .uvprojx as an MDK project.
	 */
	public static final String IMPORT_PROJECT_NAME = "import_project_name";
	public static final String BOARD_NAME = "board_name"; // 如果是开发板项目 添加开发板名称等信息
	public static final String PROJECT_BASE_BSP_KEY = "project_base_bsp"; // 如果是开发板项目 添加开发板名称等信息
	public static final String BOARD_BASE_NANO_PROJ = "board_base_nano_proj"; // 如果是开发板项目 添加开发板名称等信息
	public static final String EXAMPLE_NAME = "example_name";
	public static final String IS_BASE_EXAMPLE_PROJECT = "is_base_example_project" ;
	public static final String OS_BRANCH = "os_branch";
	public static final String OS_VERSION = "os_version";
	public static final String BSP_PATH = "bsp_path";
	public static final String BSP_VERSION = "bsp_version";
	public static final String PROJECT_BASE_PLATFORMIO = "project_base_platformio";
	/**
	 * Compared against exact strings: isBoardProject requires v3.0 and isProjectBasePlatformIO
	 * requires v4.0.
	 */
	public static final String VERSION_KEY = "cfg_version";
	/**
	 * The stored value is either a plain name or the form Display[Backend], which parseAdapterName
	 * splits.
	 */
	public static final String ADAPTER_KEY = "hardware_adapter"; 					// project.ini记录下载接口
	public static final String SELECTED_RTT_VERSION_KEY = "selected_rtt_version";	// 记录当前项目rtt版本

	public static final String  OUTPUT_PROJECT_PATH_KEY = "output_project_path";
	public static final String  CHIP_NAME_KEY = "chip_name";
	//记录工程类型
	public static final String PROJECT_TYPE_KEY = "project_type";

	public static final String BOARD_DEVICE_VENDOR_KEY = "device_vendor";

	/**
	 * Set on the first getInstance call. It is the only field, so the instance is just an entry
	 * point to stateless methods.
	 */
	private static ProjCfgHanlder instance;

	private ProjCfgHanlder() {

	}

	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static ProjCfgHanlder getInstance() {
		if (instance == null) {
			instance = new ProjCfgHanlder();
		}
		return instance;
	}

	/**
	 * 获取当前配置文件版本
	 * @param inifilePath
	 * @return 当前配置文件版本
	 */
	public String getCfgVersion(String inifilePath) {
		// Returns the raw cfg_version value with no default, and null when the file does not
		// exist.
		File cfgFile = new File(inifilePath);
		if (cfgFile.exists()) {
			PropertiesWarpper projCfg = new PropertiesWarpper();
			String value = projCfg.getValue(inifilePath, VERSION_KEY);
			return value;
		}
		return null;
	}

	/**
	 * 获取RTT路径
	 * @param inifilePath
	 * @return RTT的绝对路径
	 */
	public String getRttPath(String inifilePath) {

		File cfgFile = new File(inifilePath);
		if (cfgFile.exists()) {
			PropertiesWarpper projCfg = new PropertiesWarpper();
			String value = projCfg.getValue(inifilePath, RTT_PATH_KEY);

			// INSTALL_PATH is put in front of the stored relative path. If the key is absent, Java
			// concatenation renders the null reference as the text null at the end.
			return RTTConstants.INSTALL_PATH + value;
		}
		return null;
	}


	/**
	 * 设置当前项目RTT版本路径
	 * @param inifilePath 工程下的project.ini文件路径
	 * @param rttPath RTT版本路径
	 */
	public void setRTTPath(String inifilePath, String rttPath) {
		// Writes only to an existing file. A missing file is skipped silently and never created.
		File cfgFile = new File(inifilePath);
		if (cfgFile.exists()) {
			try {
				// Loads the whole file, replaces one key and saves everything back, so other
				// entries survive. The stored path is written as given, while getRttPath adds
				// INSTALL_PATH when reading; unlike setCspPath, no prefix is stripped here.
				PropertiesWarpper projCfg = new PropertiesWarpper(new FileInputStream(cfgFile));
				projCfg.setValue(RTT_PATH_KEY, rttPath);
				projCfg.saveFile(inifilePath, PROJ_CFG_DESC);
			} catch (FileNotFoundException e) {
				// A FileNotFoundException can still occur if the file vanishes after the exists
				// check. It is only printed, and nothing is saved.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the raw project_name, or null when the file is missing.
	 */
	public String getProjectName(String inifilePath){
		File cfgFile = new File(inifilePath);
		if (cfgFile.exists()) {
			PropertiesWarpper projCfg = new PropertiesWarpper();
			String value = projCfg.getValue(inifilePath, PROJECT_NAME_KEY);
			return value;
		}
		return null;
	}

	/**
	 * The argument order is value then path, the reverse of setRTTPath.
	 */
	public void setProjectName(String projectName,String cfgFilePath){
		File cfgFile = new File(cfgFilePath);
		if (cfgFile.exists()) {
			try {
				PropertiesWarpper projCfg = new PropertiesWarpper(new FileInputStream(cfgFile));
				projCfg.setValue(PROJECT_NAME_KEY, projectName);
				projCfg.saveFile(cfgFilePath, PROJ_CFG_DESC);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * 删除ini文件中的key
	 * @param key
	 * @param cfgFilePath
	 */
	public void removeKey(String key, String cfgFilePath) {
		// Unlike the other methods, this does not check that the file exists. A missing file makes
		// FileInputStream throw, the exception is printed, and nothing is written.
		File cfgFile = new File(cfgFilePath);
		try {
			PropertiesWarpper projCfg = new PropertiesWarpper(new FileInputStream(cfgFile));
			// Scans the key set with equals, so only an exact, case-sensitive key match is
			// removed.
			Set<Object> keySet = projCfg.getKeySet();
			Iterator<Object> iterator = keySet.iterator();
			boolean keyExist = false;
			while (iterator.hasNext()) {
	            Object temp = iterator.next();
	            if(temp.equals(key)){
	            	keyExist = true;
	            	break;
	            }
			}
			if(keyExist){
				projCfg.removeKey(key);
			}
			// Saves whether or not the key was found, so the file is rewritten either way.
			projCfg.saveFile(cfgFilePath, PROJ_CFG_DESC);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取RTT Nano路径
	 * @param inifilePath
	 * @return RTT-Nano的绝对路径
	 */
	public String getRttNanoPath(String inifilePath) {
		File cfgFile = new File(inifilePath);
		if (cfgFile.exists()) {
			PropertiesWarpper projCfg = new PropertiesWarpper();
			String value = projCfg.getValue(inifilePath, RTT_NANO_PATH_KEY);
			// Same prefixing as getRttPath. An absent key yields INSTALL_PATH followed by the text
			// null.
			return RTTConstants.INSTALL_PATH + value;
		}
		return null;
	}

	/**
	 * True only when project_base_platformio equals true in any letter case and cfg_version is
	 * exactly v4.0. For example, TRUE with v4.0 gives true, while true with v3.0 gives false.
	 */
	public boolean isProjectBasePlatformIO( String inifilePath) {
		File cfgFile = new File(inifilePath);

		if(cfgFile.exists()) {
			PropertiesWarpper projCfg = new PropertiesWarpper();
			String basePlatformioKey = projCfg.getValue(inifilePath, PROJECT_BASE_PLATFORMIO);
			String cfgVersion = projCfg.getValue(inifilePath, VERSION_KEY);
			if (basePlatformioKey != null && basePlatformioKey.equalsIgnoreCase("true") && "v4.0".equals(cfgVersion)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 是否是KEIL MDK 工程
	 * @param inifilePath
	 * @return 如果是,则返回true
	 */
	public boolean isMDKProject(String inifilePath) {
		File cfgFile = new File(inifilePath);
		if (cfgFile.exists()) {
			PropertiesWarpper projCfg = new PropertiesWarpper();
			String importProjectName = projCfg.getValue(inifilePath, IMPORT_PROJECT_NAME);
			String projectType = projCfg.getValue(inifilePath, PROJECT_TYPE_KEY);
			// project_type is matched against mdk ignoring case. The .uvprojx suffix check is
			// case-sensitive, so a name ending in .UVPROJX alone does not qualify.
			if("mdk".equalsIgnoreCase(projectType) ||  (importProjectName != null && importProjectName.endsWith(".uvprojx"))){
				return  true;
			}
		}
		return false;
	}

	/**
	 * 获取当前rtt版本 对应于latest(最新版)
	 * @param inifilePath
	 * @return 获取当前rtt版本 对应于latest(最新版)
	 */
	public String getRTTOsVersion(String inifilePath) {
		File cfgFile = new File(inifilePath);
		if (cfgFile.exists()) {
			PropertiesWarpper projCfg = new PropertiesWarpper();
			String value = projCfg.getValue(inifilePath, SELECTED_RTT_VERSION_KEY);
			// Never returns null: a missing key and a missing file both yield latest.
			return value == null ? DEFAULT_SELECTED_RTT_VERSION : value;
		}
		return DEFAULT_SELECTED_RTT_VERSION;
	}

	/**
	 * 获取当前项目rtt版本
	 * @return  当前项目rtt版本
	 */
	public String getRTTOsVersion() {
		// Unlike the path overload, this returns an empty string when no project is active and
		// null when the file is missing, and it substitutes no latest default.
		IProject proj = RTTGlobeProjModel.getInstance().getActiveProj();
		if (proj == null) {
			return "";
		}
		// The active project's configuration lives at the project location, then /.settings/, then
		// RTTSTUDIO_PROJ_CFG. The other project-based methods below build the same path.
		String cfgFilePath = proj.getLocation().toOSString() + "/.settings/" + RTTConstants.RTTSTUDIO_PROJ_CFG;
		File cfgFile = new File(cfgFilePath);
		if (cfgFile.exists()) {
			PropertiesWarpper projCfg =  new PropertiesWarpper();
			return projCfg.getValue(cfgFilePath, SELECTED_RTT_VERSION_KEY);
		}
		return null;
	}
	/**
	 * 获取本地项目默认编译工具链
	 * @param inifilePath
	 * @return
	 */
	public String getToolChain(String inifilePath) {
		File cfgFile = new File(inifilePath);
		if (cfgFile.exists()) {
			PropertiesWarpper projCfg = new PropertiesWarpper();
			String value = projCfg.getValue(inifilePath, TOOL_CHAIN_KEY);
			// Both a missing key and a missing file give gcc.
			return value == null ? DEFAULT_SELECTED_TOOL_CHAIN : value;
		}
		return DEFAULT_SELECTED_TOOL_CHAIN;
	}

	/**
	 * 获取当前项目工程类型
	 * @param inifilePath 工程配置文件路径
	 * @return 当前项目工程类型
	 */
	public String getProjectType(String inifilePath) {
		File cfgFile = new File(inifilePath);
		if (cfgFile.exists()) {
			PropertiesWarpper projCfg = new PropertiesWarpper();
			// Raw project_type, with no default. isMDKProject reads the same key.
			String value = projCfg.getValue(inifilePath, PROJECT_TYPE_KEY);
			return value;
		}
		return null;
	}

	/**
	 * 获取器件子系列名称
	 * @param inifilePath 工程配置文件路径
	 * @return 器件子系列名称
	 */
	public String getSubSeriesName(String inifilePath) {
		File cfgFile = new File(inifilePath);
		if (cfgFile.exists()) {
			PropertiesWarpper projCfg = new PropertiesWarpper();
			// Same read pattern as getProjectType, for the sub-series key. The no-argument
			// overload reads it from the active project instead.
			String value = projCfg.getValue(inifilePath, SUB_SERIES_NAME_KEY);
			return value;
		}
		return null;
	}

	/**
	 * 获取CPU名称
	 * @param inifilePath 工程配置文件路径
	 * @return CPU名称
	 */
	public String getCpuName(String inifilePath) {
		File cfgFile = new File(inifilePath);
		if (cfgFile.exists()) {
			PropertiesWarpper projCfg = new PropertiesWarpper();
			String value = projCfg.getValue(inifilePath, CPU_NAME_KEY);
			return value;
		}
		return null;
	}
	/**
	 * 获取uart名称
	 * @param inifilePath 工程配置文件路径
	 * @return uart名称
	 */
	public String getUartName(String inifilePath) {
		File cfgFile = new File(inifilePath);
		if (cfgFile.exists()) {
			PropertiesWarpper projCfg = new PropertiesWarpper();
			String value = projCfg.getValue(inifilePath, UART_NAME_KEY);
			return value;
		}
		return null;
	}
	/**
	 * 获取发送脚PIN名称
	 * @param inifilePath 工程配置文件路径
	 * @return 发送脚PIN名称
	 */
	public String getTxPinName(String inifilePath) {
		File cfgFile = new File(inifilePath);
		if (cfgFile.exists()) {
			PropertiesWarpper projCfg = new PropertiesWarpper();
			String value = projCfg.getValue(inifilePath, TX_PIN_NAME_KEY);
			return value;
		}
		return null;
	}
	/**
	 * 获取接收脚PIN名称
	 * @param inifilePath 工程配置文件路径
	 * @return 接收脚PIN名称
	 */
	public String getRxPinName(String inifilePath) {
		File cfgFile = new File(inifilePath);
		if (cfgFile.exists()) {
			PropertiesWarpper projCfg = new PropertiesWarpper();
			String value = projCfg.getValue(inifilePath, RX_PIN_NAME_KEY);
			return value;
		}
		return null;
	}

	/**
	 * Returns output_project_path exactly as setOutPutPath stored it.
	 */
	public String getOutputProjectPath(String inifilePath) {
		File cfgFile = new File(inifilePath);
		if (cfgFile.exists()) {
			PropertiesWarpper projCfg = new PropertiesWarpper();
			String value = projCfg.getValue(inifilePath, OUTPUT_PROJECT_PATH_KEY);
			return value;
		}
		return null;
	}



	public String getIsProjBaseBSP(String inifilePath) {
		File cfgFile = new File(inifilePath);
		if (cfgFile.exists()) {
			PropertiesWarpper projCfg = new PropertiesWarpper();
			String value = projCfg.getValue(inifilePath, PROJECT_BASE_BSP_KEY);
			// Returns text rather than a boolean. A missing file or key gives the string false.
			return value == null ? DEFAULT_PROJECT_BASE_BSP : value;
		}
		return DEFAULT_PROJECT_BASE_BSP;
	}


	public String getProjectConvertFrom(String projectIni) {
		File cfgFile = new File(projectIni);
		if (cfgFile.exists()) {
			PropertiesWarpper projCfg = new PropertiesWarpper();
			// The key is a literal, not one of the constants. A missing key means STUDIO, but a
			// missing file gives null, so the two cases differ.
			String value = projCfg.getValue(projectIni, "project_convert_from");
			return value != null?value:"STUDIO";
		}
		return null;
	}

	/**
	 * Stores the path as given under import_project_name, which getImportProjectPath later
	 * resolves.
	 */
	public void createImportProjectPath(String projectIni,String proejctPath) {
		File cfgFile = new File(projectIni);
		if (cfgFile.exists()) {
			try {
				PropertiesWarpper projCfg = new PropertiesWarpper(new FileInputStream(cfgFile));
				projCfg.setValue(IMPORT_PROJECT_NAME,proejctPath);
				projCfg.saveFile(projectIni, ProjCfgHanlder.PROJ_CFG_DESC);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	public String getImportProjectPath(String projectIni) {
		File cfgFile = new File(projectIni);
		if (cfgFile.exists()) {
			PropertiesWarpper projCfg = new PropertiesWarpper();
			String value = projCfg.getValue(projectIni, IMPORT_PROJECT_NAME);
			Path path = new Path(projectIni);
			String osString = path.removeLastSegments(3).toOSString();
			// Joins the stored value onto that folder. If the key is absent, the result ends in
			// /null.
			String applyPath = osString + "/"+ value;
			return applyPath;
		}
		return null;
	}




	/**
	 * Returns an empty string without an active project and J-Link when the file is missing or the
	 * key is null. Otherwise it returns the display part from parseAdapterName.
	 */
	public String getCurrentActiveProjAdapter() {
		IProject proj = RTTGlobeProjModel.getInstance().getActiveProj();
		if (proj == null) {
			return "";
		}
		String cfgFilePath = proj.getLocation().toOSString() + "/.settings/" + RTTConstants.RTTSTUDIO_PROJ_CFG;
		File cfgFile = new File(cfgFilePath);
		if(cfgFile.exists()) {
			PropertiesWarpper projCfg = new PropertiesWarpper();
			String value = projCfg.getValue(cfgFilePath, ProjCfgHanlder.ADAPTER_KEY);
			String[] parseAdapterName = parseAdapterName(value);
			if(parseAdapterName == null || parseAdapterName.length==0) {
				Activator.log("unnormal : getCurrentActiveProjAdapter method get ADAPTER_KEY value == null\n");
			}
			if (value != null && value.equals("FT2232")) {
				value = "OpenOCD";
			}
			// Worked cases: Probe[back] returns Probe, and J-Link returns J-Link whole. An empty
			// stored value is not null, so it reaches parseAdapterName[0], which is null.
			return value == null ?  "J-Link" : parseAdapterName[0];
		}
		Activator.log("\"unnormal : getCurrentActiveProjAdapter method cfginiFile not found\n");
		return "J-Link";
	}

	/**
	 * Returns the bracketed backend part. Without an active project it returns an empty string.
	 */
	public String getAdapterBackendSoftware() {
		IProject proj = RTTGlobeProjModel.getInstance().getActiveProj();
		if (proj == null) {
			return "";
		}
		String cfgFilePath = proj.getLocation().toOSString() + "/.settings/" + RTTConstants.RTTSTUDIO_PROJ_CFG;
		File cfgFile = new File(cfgFilePath);
		if(cfgFile.exists()) {
			PropertiesWarpper projCfg = new PropertiesWarpper();
			String value = projCfg.getValue(cfgFilePath, ProjCfgHanlder.ADAPTER_KEY);
			String[] parseAdapterName = parseAdapterName(value);
			// parseAdapterName always returns a two-element array, so this branch runs whenever
			// the file exists. Element 1 is null for a value without brackets or with no value, so
			// J-Link comes back only when the file is missing.
			if(parseAdapterName != null && parseAdapterName.length > 0) {
				return  parseAdapterName[1];
			}
		}
		return "J-Link";
	}

	/**
	 * 解析 "显示名[后端名]" 格式的调试器名称
	 * @param adpaterName
	 * @return [0] 显示名, [1] 后端名(无方括号时为 null)
	 */
	public String[] parseAdapterName(String adpaterName) {
		// Always returns a new two-element array, never null. Both elements stay null for null or
		// empty input.
		String[] adapterInfos = new String[2];
		if(adpaterName == null || adpaterName.isEmpty()) {
			return  adapterInfos;
		}
		// \w covers only letters, digits and underscore, and matches() needs the whole string to
		// fit. So A[B] splits into A and B, while J-Link[B] or A [B] fall to the else branch.
		Pattern pattern = Pattern.compile("(\\w+)\\[(\\w+)\\]");
        Matcher matcher = pattern.matcher(adpaterName);
        if (matcher.matches()) {
            String displayName = matcher.group(1);
            String backName = matcher.group(2);
            adapterInfos[0] = displayName;
            adapterInfos[1] = backName;
        }else {
        	// Input that does not match is kept whole as the display name, and the backend stays
        	// null.
        	adapterInfos[0] = adpaterName;
        }
		return  adapterInfos;
	}

	/**
	 * Active-project variant: an empty string with no project, null when the file is missing,
	 * otherwise the raw dvendor_name.
	 */
	public String getDvendorName() {
		IProject proj = RTTGlobeProjModel.getInstance().getActiveProj();
		if (proj == null) {
			return "";
		}
		String cfgFilePath = proj.getLocation().toOSString() + "/.settings/" +   RTTConstants.RTTSTUDIO_PROJ_CFG;
		File cfgFile = new File(cfgFilePath);
		if (cfgFile.exists()) {
			PropertiesWarpper projCfg = new PropertiesWarpper();
			String value = projCfg.getValue(cfgFilePath, DVENDOR_NAME_KEY);
			return value;
		}
		return null;
	}

	public String getCspPath() {
		IProject proj = RTTGlobeProjModel.getInstance().getActiveProj();
		if (proj == null) {
			return "";
		}
		String cfgFilePath = proj.getLocation().toOSString() + "/.settings/" + RTTConstants.RTTSTUDIO_PROJ_CFG;
		File cfgFile = new File(cfgFilePath);
		if (cfgFile.exists()) {
			PropertiesWarpper projCfg = new PropertiesWarpper();
			String value = projCfg.getValue(cfgFilePath, ProjCfgHanlder.CSP_PATH_KEY);
			// Adds INSTALL_PATH, the reverse of setCspPath stripping it. getCspPath(String)
			// returns the stored text without the prefix.
			return RTTConstants.INSTALL_PATH + value;
		}
		return null;
	}

	public String getIsNano(String inifilePath) {
		File cfgFile = new File(inifilePath);
		if (cfgFile.exists()) {
			PropertiesWarpper projCfg = new PropertiesWarpper();
			String value = projCfg.getValue(inifilePath, MCU_BASE_NANO_PROJECT_KEY);
			// Returns the string false for a missing file or key, otherwise the stored text
			// unchanged.
			return value == null ? DEFAULT_MCU_BASE_NANO_PROJECT : value;
		}
		return DEFAULT_MCU_BASE_NANO_PROJECT;
	}

	/**
	 * Active-project form of getCfgVersion(String). It returns an empty string rather than null
	 * when no project is active.
	 */
	public String getCfgVersion() {
		IProject proj = RTTGlobeProjModel.getInstance().getActiveProj();
		if (proj == null) {
			return "";
		}
		String cfgFilePath = proj.getLocation().toOSString() + "/.settings/" + RTTConstants.RTTSTUDIO_PROJ_CFG;
		File cfgFile = new File(cfgFilePath);
		if (cfgFile.exists()) {
			PropertiesWarpper projCfg = new PropertiesWarpper();
			return projCfg.getValue(cfgFilePath, VERSION_KEY);
		}
		return null;
	}

	public String getSubSeriesName() {
		IProject proj = RTTGlobeProjModel.getInstance().getActiveProj();
		if (proj == null) {
			return "";
		}
		String cfgFilePath = proj.getLocation().toOSString() + "/.settings/" + RTTConstants.RTTSTUDIO_PROJ_CFG;
		File cfgFile = new File(cfgFilePath);
		if (cfgFile.exists()) {
			PropertiesWarpper projCfg = new PropertiesWarpper();
			return projCfg.getValue(cfgFilePath, SUB_SERIES_NAME_KEY);
		}
		return null;
	}
	/**
	 * Reads chip_name from the active project. This differs from getDeviceName, which reads
	 * mcu_name.
	 */
	public String getChipName() {
		IProject proj = RTTGlobeProjModel.getInstance().getActiveProj();
		if (proj == null) {
			return "";
		}
		String cfgFilePath = proj.getLocation().toOSString() + "/.settings/" + RTTConstants.RTTSTUDIO_PROJ_CFG;
		File cfgFile = new File(cfgFilePath);
		if (cfgFile.exists()) {
			PropertiesWarpper projCfg = new PropertiesWarpper();
			return projCfg.getValue(cfgFilePath, CHIP_NAME_KEY);
		}
		return null;
	}

	/**
	 * Tolerates a null project or a null location. Both leave projectPath empty, so the lookup
	 * uses a path beginning /.settings/ and usually finds no file, returning null.
	 */
	public String getChipName(IProject proj) {
		IPath location = null;
		if(proj != null) {		
			location = proj.getLocation();
		}
		  
		String projectPath = "";
		if(location != null) {
			projectPath = location.toOSString() ;
		}
		String cfgFilePath = projectPath + "/.settings/" + RTTConstants.RTTSTUDIO_PROJ_CFG;
		File cfgFile = new File(cfgFilePath);
		if (cfgFile.exists()) {
			PropertiesWarpper projCfg = new PropertiesWarpper();
			return projCfg.getValue(cfgFilePath, CHIP_NAME_KEY);
		}
		return null;
	}
	/**
	 * Raw mcu_name from an explicit path. getDeviceName reads the same key through a project.
	 */
	public String getMCUName(String inifilePath) {
		File cfgFile = new File(inifilePath);
		if (cfgFile.exists()) {
			PropertiesWarpper projCfg = new PropertiesWarpper();
			String value = projCfg.getValue(inifilePath, MCU_NAME_KEY);
			return value;
		}
		return null;
	}

	/**
	 * A null project gives J-Link. A present file always returns element 0, which is null when the
	 * key is absent or empty, because the length check always passes.
	 */
	public String getAdapterName(IProject project) {
		if(project == null) {
			return "J-Link";
		}
		String iniFilePath  = project.getLocation().toOSString() + "/.settings/" +  RTTConstants.RTTSTUDIO_PROJ_CFG;
		File cfgFile = new File(iniFilePath);
		if (cfgFile.exists()) {
			PropertiesWarpper projCfg = new PropertiesWarpper();
			String value = projCfg.getValue(iniFilePath, ProjCfgHanlder.ADAPTER_KEY);
			String[] parseAdapterName = parseAdapterName(value);
			if(parseAdapterName != null && parseAdapterName.length > 0) {
				return parseAdapterName[0];
			}

		}
		return "J-Link";

	}

	/**
	 * Path-based twin of getAdapterName(IProject), with the same null outcome for an absent key.
	 */
	public String getAdapterName(String cfgFilePath ) {
		File cfgFile = new File(cfgFilePath);
		if (cfgFile.exists()) {
			PropertiesWarpper projCfg = new PropertiesWarpper();
			String value = projCfg.getValue(cfgFilePath, ProjCfgHanlder.ADAPTER_KEY);
			String[] parseAdapterName = parseAdapterName(value);
			if(parseAdapterName != null && parseAdapterName.length > 0) {
				return parseAdapterName[0];
			}
		}
		return "J-Link";

	}

	/**
	 * Stores the adapter text verbatim. To record a backend, the caller must pass the
	 * Display[Backend] form itself.
	 */
	public void setAdapterName(String adapter,String cfgFilePath) {
		File cfgFile = new File(cfgFilePath);
		if (cfgFile.exists()) {
			try {
				PropertiesWarpper projCfg = new PropertiesWarpper(new FileInputStream(cfgFile));
				projCfg.setValue(ProjCfgHanlder.ADAPTER_KEY, adapter);
				projCfg.saveFile(cfgFilePath, PROJ_CFG_DESC);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * True only when project_base_bsp is exactly true (case-sensitive), cfg_version is exactly
	 * v3.0 and board_name is non-empty. For example, TRUE or v4.0 gives false.
	 */
	public boolean isBoardProject(IProject currentProject) {
		if (currentProject == null) {
			return false;
		}
		String cfgFilePath = currentProject.getLocation().toOSString() + "/.settings/" +  RTTConstants.RTTSTUDIO_PROJ_CFG;
		File cfgFile = new File(cfgFilePath);
		if (cfgFile.exists()) {
			try {
				// Loads from a stream and uses the single-argument getValue, unlike the path-based
				// reads elsewhere. The result is the same kind of key lookup.
				PropertiesWarpper projCfg = new PropertiesWarpper(new FileInputStream(cfgFile));
				String baseBspKeyString = projCfg.getValue(PROJECT_BASE_BSP_KEY);
				String boardName = projCfg.getValue(BOARD_NAME);
				//比较工程版本
				String cfgVersion = projCfg.getValue(ProjCfgHanlder.VERSION_KEY);
				if (baseBspKeyString != null && baseBspKeyString.equals("true") && "v3.0".equals(cfgVersion)
						&& boardName != null && !boardName.isEmpty()) {
					return true;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return false;

	}


	public String getDeviceName(Object... objects) {
		IProject proj = RTTGlobeProjModel.getInstance().getActiveProj();
		// An IProject passed as the first argument overrides the active project. Any other first
		// argument is ignored.
		if(objects.length> 0 && objects[0] instanceof IProject) {
			proj = (IProject) objects[0];
		}
		if (proj == null) {
			return "";
		}
		String cfgFilePath = proj.getLocation().toOSString() + "/.settings/" + RTTConstants.RTTSTUDIO_PROJ_CFG;
		File cfgFile = new File(cfgFilePath);
		if (cfgFile.exists()) {
			PropertiesWarpper projCfg = new PropertiesWarpper();
			// Reads mcu_name, not chip_name, despite the method's name.
			return projCfg.getValue(cfgFilePath, MCU_NAME_KEY);

		}
		return null;
	}

	public String getDvendorName(String cfgFilePath) {
		File cfgFile = new File(cfgFilePath);
		if (cfgFile.exists()) {
			PropertiesWarpper projCfg = new PropertiesWarpper();
			return projCfg.getValue(cfgFilePath, DVENDOR_NAME_KEY);
		}
		return null;
	}

	/**
	 * The argument order is path then value. The value is stored exactly as passed.
	 */
	public void setOutPutPath(String inifilePath,String outPutPath) {
		File cfgFile = new File(inifilePath);
		if (cfgFile.exists()) {
			try {
				PropertiesWarpper projCfg = new PropertiesWarpper(new FileInputStream(cfgFile));
				projCfg.setValue(OUTPUT_PROJECT_PATH_KEY, outPutPath);
				projCfg.saveFile(inifilePath, PROJ_CFG_DESC);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes the same hardware_adapter key as setAdapterName and setCurrentActiveProjAdapter, with
	 * the path as the first argument.
	 */
	public void setBoardDebugger(String inifilePath, String debugger) {
		File cfgFile = new File(inifilePath);
		if (cfgFile.exists()) {
			try {
				PropertiesWarpper projCfg = new PropertiesWarpper(new FileInputStream(cfgFile));
				projCfg.setValue(ADAPTER_KEY, debugger);
				projCfg.saveFile(inifilePath, PROJ_CFG_DESC);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}	
	}

	public void setBoardDeviceVendor(String inifilePath, String deviceVendor) {
		File cfgFile = new File(inifilePath);
		if (cfgFile.exists()) {
			try {
				PropertiesWarpper projCfg = new PropertiesWarpper(new FileInputStream(cfgFile));
				projCfg.setValue(BOARD_DEVICE_VENDOR_KEY, deviceVendor);
				projCfg.saveFile(inifilePath, PROJ_CFG_DESC);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}	
	}

	public String getBoardDeviceVendor(String cfgFilePath) {
		// Guards null because new File(null) throws NullPointerException.
		if (cfgFilePath == null) {
			return null;
		}
		File cfgFile = new File(cfgFilePath);
		if (cfgFile.exists()) {
			PropertiesWarpper projCfg = new PropertiesWarpper();
			return projCfg.getValue(cfgFilePath, BOARD_DEVICE_VENDOR_KEY);
		}
		return null;
	}

	/**
	 * An empty string with no active project, null when the file is missing, otherwise the raw
	 * qemu_supported_board value.
	 */
	public String getQemuSupportedBoard() {
		IProject proj = RTTGlobeProjModel.getInstance().getActiveProj();
		if (proj == null) {
			return "";
		}
		String cfgFilePath = proj.getLocation().toOSString() + "/.settings/" + RTTConstants.RTTSTUDIO_PROJ_CFG;
		File cfgFile = new File(cfgFilePath);
		if (cfgFile.exists()) {
			PropertiesWarpper projCfg = new PropertiesWarpper();
			return projCfg.getValue(cfgFilePath, QEMU_SUPPORTED_BOARD_KEY);
		}
		return null;
	}

	public void setDvendorName(String dvendor ,String cfgFilePath) {
		File cfgFile = new File(cfgFilePath);
		if (cfgFile.exists()) {
			try {
				PropertiesWarpper projCfg = new PropertiesWarpper(new FileInputStream(cfgFile));
				projCfg.setValue(DVENDOR_NAME_KEY, dvendor);
				projCfg.saveFile(cfgFilePath, PROJ_CFG_DESC);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Writes selected_rtt_version. getRTTOsVersion(String) reads it back, turning an absent value
	 * into latest.
	 */
	public void setRttVersion(String OsVersion,String cfgFilePath) {
		File cfgFile = new File(cfgFilePath);
		if (cfgFile.exists()) {
			try {
				PropertiesWarpper projCfg = new PropertiesWarpper(new FileInputStream(cfgFile));
				projCfg.setValue(SELECTED_RTT_VERSION_KEY, OsVersion);
				projCfg.saveFile(cfgFilePath, PROJ_CFG_DESC);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	public void setQemuSupportedBoard(String boardName, String cfgFilePath) {
		File cfgFile = new File(cfgFilePath);
		if (cfgFile.exists()) {
			try {
				PropertiesWarpper projCfg = new PropertiesWarpper(new FileInputStream(cfgFile));
				projCfg.setValue(QEMU_SUPPORTED_BOARD_KEY, boardName);
				projCfg.saveFile(cfgFilePath, PROJ_CFG_DESC);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Requires an active project: a null result from getActiveProj makes getLocation throw
	 * NullPointerException before any file check.
	 */
	public void setChipName(String deviceName) {
		IProject proj = RTTGlobeProjModel.getInstance().getActiveProj();
		String cfgFilePath = proj.getLocation().toOSString() + "/.settings/" + RTTConstants.RTTSTUDIO_PROJ_CFG;
		File cfgFile = new File(cfgFilePath);
		if (cfgFile.exists()) {
			try {
				PropertiesWarpper projCfg = new PropertiesWarpper(new FileInputStream(cfgFile));
				projCfg.setValue(CHIP_NAME_KEY, deviceName);
				projCfg.saveFile(cfgFilePath, PROJ_CFG_DESC);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Same active-project precondition as setChipName. It writes the key that getSubSeriesName()
	 * reads.
	 */
	public void setSubSeriesName(String subSeriesName) {
		IProject proj = RTTGlobeProjModel.getInstance().getActiveProj();
		String cfgFilePath = proj.getLocation().toOSString() + "/.settings/" + RTTConstants.RTTSTUDIO_PROJ_CFG;
		File cfgFile = new File(cfgFilePath);
		if (cfgFile.exists()) {
			try {
				PropertiesWarpper projCfg = new PropertiesWarpper(new FileInputStream(cfgFile));
				projCfg.setValue(SUB_SERIES_NAME_KEY, subSeriesName);
				projCfg.saveFile(cfgFilePath, PROJ_CFG_DESC);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	public String getCspPath(String cfgFilePath) {
		File cfgFile = new File(cfgFilePath);
		if (cfgFile.exists()) {
			PropertiesWarpper projCfg = new PropertiesWarpper();
			// Returns the stored value without INSTALL_PATH, unlike the no-argument getCspPath.
			return projCfg.getValue(cfgFilePath, ProjCfgHanlder.CSP_PATH_KEY);
		}
		return null;
	}

	public String getChipName(String cfgFilePath) {
		File cfgFile = new File(cfgFilePath);
		if (cfgFile.exists()) {
			PropertiesWarpper projCfg = new PropertiesWarpper();
			return projCfg.getValue(cfgFilePath, CHIP_NAME_KEY);
		}
		return null;
	}

	public String getBoardName(String cfgFilePath) {
		File cfgFile = new File(cfgFilePath);
		if (cfgFile.exists()) {
			PropertiesWarpper projCfg = new PropertiesWarpper();
			return projCfg.getValue(cfgFilePath, BOARD_NAME);
		}
		return null;
	}

	/**
	 * Stores bsp_path as given. getBSPPath returns it unchanged.
	 */
	public void setBspPath(String inifilePath, String bspPath) {
		File cfgFile = new File(inifilePath);
		if (cfgFile.exists()) {
			try {
				PropertiesWarpper projCfg = new PropertiesWarpper(new FileInputStream(cfgFile));
				projCfg.setValue(BSP_PATH, bspPath);
				projCfg.saveFile(inifilePath, PROJ_CFG_DESC);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	public String getBSPPath(String cfgFilePath) {
		File cfgFile = new File(cfgFilePath);
		if (cfgFile.exists()) {
			PropertiesWarpper projCfg = new PropertiesWarpper();
			return projCfg.getValue(cfgFilePath, BSP_PATH);
		}
		return null;
	}

	/**
	 * bsp_version has no setter in this class. The value is read only if something else wrote it.
	 */
	public String getBSPVersion(String cfgFilePath) {
		File cfgFile = new File(cfgFilePath);
		if (cfgFile.exists()) {
			PropertiesWarpper projCfg = new PropertiesWarpper();
			return projCfg.getValue(cfgFilePath, BSP_VERSION);
		}
		return null;
	}

	/**
	 * Requires an active project and a non-null cspPath. Calling replace on null throws.
	 */
	public void setCspPath(String cspPath) {
		IProject proj = RTTGlobeProjModel.getInstance().getActiveProj();
		String cfgFilePath = proj.getLocation().toOSString() + "/.settings/" + RTTConstants.RTTSTUDIO_PROJ_CFG;
		File cfgFile = new File(cfgFilePath);
		if (cfgFile.exists()) {
			try {
				PropertiesWarpper projCfg = new PropertiesWarpper(new FileInputStream(cfgFile));
				// Removes every occurrence of INSTALL_PATH, so an INSTALL_PATH+x/y argument is
				// stored as x/y. getCspPath() restores the prefix on read.
				projCfg.setValue(CSP_PATH_KEY, cspPath.replace(RTTConstants.INSTALL_PATH,""));
				projCfg.saveFile(cfgFilePath, PROJ_CFG_DESC);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}			
		}
	}

	public String getExampleName(String cfgFilePath) {
		File cfgFile = new File(cfgFilePath);
		if (cfgFile.exists()) {
			PropertiesWarpper projCfg = new PropertiesWarpper();
			return projCfg.getValue(cfgFilePath, EXAMPLE_NAME);
		}
		return null;
	}

	/**
	 * Requires an active project, as the setters above do. Unlike them, a missing file is reported
	 * to the user.
	 */
	public void setCurrentActiveProjAdapter(String adapterName) {
		IProject proj = RTTGlobeProjModel.getInstance().getActiveProj();
		String cfgFilePath = proj.getLocation().toOSString() + "/.settings/" + RTTConstants.RTTSTUDIO_PROJ_CFG;
		File cfgFile = new File(cfgFilePath);
		if(cfgFile.exists()) {
			try {
				PropertiesWarpper projCfg = new PropertiesWarpper(new FileInputStream(cfgFile));
				projCfg.setValue(ProjCfgHanlder.ADAPTER_KEY, adapterName);
				projCfg.saveFile(cfgFilePath, PROJ_CFG_DESC);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}else {
			// The Chinese message says the project is damaged and must be recreated. SWT's
			// Display.getCurrent returns null outside the UI thread, so this call belongs on that
			// thread.
			MessageDialog.openError(Display.getCurrent().getActiveShell(), "错误", "当前工程已损坏，请重新创建工程");
		}
	}

	/**
	 * Generic read for any key, returning null when the file is missing.
	 */
	public String getIniItem(String key, String cfgFilePath) {
		File cfgFile = new File(cfgFilePath);
		if (cfgFile.exists()) {
			PropertiesWarpper projCfg = new PropertiesWarpper();
			return projCfg.getValue(cfgFilePath, key);
		}
		return null;
	}
	
	/**
	 * Generic write for any key. Unlike the other setters, a FileNotFoundException is also sent to
	 * Activator.log.
	 */
	public void setIniItem(String key, String value, String cfgFilePath) {
		File cfgFile = new File(cfgFilePath);
		if (cfgFile.exists()) {			
			try {
				PropertiesWarpper projCfg = new PropertiesWarpper(new FileInputStream(cfgFile));
				projCfg.setValue(key, value);
				projCfg.saveFile(cfgFilePath, PROJ_CFG_DESC);
			} catch (FileNotFoundException e) {
				Activator.log("[ProjCfgHanlder](setIniItem)"+e.getMessage());
				e.printStackTrace();
			}			
		}
	}

}
