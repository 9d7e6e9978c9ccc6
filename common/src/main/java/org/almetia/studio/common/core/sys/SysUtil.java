package org.almetia.studio.common.core.sys;

/**
 * Facts about the running system.
 */
public class SysUtil {
	public static final String BIT64 = "64";
	public static final String BIT32 = "32";

	/**
	 * @return the data model of the running JRE, {@link #BIT64} or {@link #BIT32}; on a JRE that
	 *         does not report it the architecture name decides
	 */
	public static String getSysJREBit() {
		String model = System.getProperty("sun.arch.data.model");
		// Any other value, e.g. "unknown" or none, falls through to the architecture name.
		if (BIT64.equals(model) || BIT32.equals(model)) {
			return model;
		}
		String arch = System.getProperty("os.arch", "");
		// Any architecture name containing "64", e.g. "amd64" or "aarch64", counts as 64 bit;
		// anything else, including an empty name, counts as 32.
		return arch.contains("64") ? BIT64 : BIT32;
	}
}
