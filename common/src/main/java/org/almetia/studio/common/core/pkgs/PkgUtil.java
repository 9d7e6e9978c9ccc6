/*
 * Holds the line prefixes and suffixes of Kconfig text and builds config lines from an item name:
 * "FOO" gives "CONFIG_FOO=y" or "# CONFIG_FOO is not set". PkgFileUtil uses the menuconfig and
 * config prefixes to parse Kconfig files.
 */
package org.almetia.studio.common.core.pkgs;

public class PkgUtil {
	
	public final static String MENUCONFIG_PREFIX = "menuconfig";
	
	public final static String CONFIG_FREFIX = "config";
	
	public final static String KCONFIG_PREFIX = "CONFIG_";
	
	public final static String COMMENT_KCONFIG_PREFIX = "# CONFIG_";
	
	public final static String KCONFIG_NOT_SET_TAIL = " is not set";
	
	public final static String KCONFIG_ENABLE_TAIL = "=y";
	
	public static String getConfigStr(String configName) {
		return KCONFIG_PREFIX + configName;
	}
	
	public static String getEnabledConfigStr(String configName) {
		return KCONFIG_PREFIX +  configName + KCONFIG_ENABLE_TAIL;
	}
	
	public static String getCommentNotSetConfigStr(String configName) {
		return COMMENT_KCONFIG_PREFIX +  configName + KCONFIG_NOT_SET_TAIL;
	}

}
