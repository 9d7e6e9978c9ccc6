/*
 * Keeps one static boolean that callers set and read to mark whether a flash download is in
 * progress.
 */
package org.almetia.studio.common.core.flash;

public class RTTFlashUtils {
	private static boolean Downloading = false;
	public static void setDownloading(boolean downloading) {
		Downloading = downloading;
	}
	
	public static boolean isFlashDownloading() {
		return Downloading;
	}

}
