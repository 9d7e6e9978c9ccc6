package org.almetia.studio.verycommon2.core.utils;

import java.io.File;

/**
 * PlatformIO工具类
 */
public class PlatformIOUtil {

	/**
	 * 获取PlatformIO环境路径
	 * @return the Scripts folder of the PlatformIO virtual environment in the user's home
	 *         (&lt;user.home&gt;/.platformio/penv/Scripts), ending with a separator so an exe name
	 *         can be appended directly
	 */
	public static String getPlatformEnvPath() {
		// Only builds the string; it does not check that the folder exists, so callers get this
		// path even without PlatformIO installed.
		return System.getProperty("user.home") + File.separator + ".platformio" + File.separator + "penv"
				+ File.separator + "Scripts" + File.separator;
	}
}
