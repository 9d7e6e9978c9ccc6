package org.almetia.studio.verycommon2.core.utils;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 系统进程及磁盘工具类
 */
public class SystemProcessUtil {

	/**
	 * 获取各磁盘剩余空间
	 * @return file system root (e.g. "D:\") to usable space in MB, as a decimal string with two
	 *         places
	 */
	public static Map<String, String> getHdInfo() {
		// LinkedHashMap keeps the order File.listRoots returns.
		Map<String, String> hdInfo = new LinkedHashMap<>();
		for (File root : File.listRoots()) {
			// FLOOR rounding never overstates free space; 1,572,864 usable bytes over 1,048,576
			// gives 1.50.
			BigDecimal freeMb = BigDecimal.valueOf(root.getUsableSpace()).divide(BigDecimal.valueOf(1024 * 1024), 2,
					RoundingMode.FLOOR);
			hdInfo.put(root.getPath(), freeMb.toPlainString());
		}
		return hdInfo;
	}

	/**
	 * 查找并结束进程: kills every running process whose executable is named exeName (case is
	 * ignored), together with all of its descendants.
	 * @param exeName e.g. "platformio.exe"
	 */
	public static void findAddKillProcess(String exeName) {
		ProcessHandle.allProcesses().forEach(process -> {
			// Processes whose command path cannot be read are skipped.
			String command = process.info().command().orElse(null);
			if (command != null && new File(command).getName().equalsIgnoreCase(exeName)) {
				// Descendants are listed and ended while the parent still runs.
				process.descendants().forEach(ProcessHandle::destroyForcibly);
				process.destroyForcibly();
			}
		});
	}
}
