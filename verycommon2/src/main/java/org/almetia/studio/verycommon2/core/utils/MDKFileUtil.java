package org.almetia.studio.verycommon2.core.utils;

import java.io.File;
import java.util.Arrays;

/**
 * MDK(Keil)工程文件工具类
 */
public class MDKFileUtil {

	/**
	 * 获取uvprojx文件路径. An imported MDK project lives in a ".rtt-studio" folder next to the Keil
	 * file, so the project folder is searched first and then its parent. Within a folder the
	 * names are sorted, so a BSP's project.uvprojx is taken before its template.uvprojx.
	 * @param projectDir
	 * @return absolute path of the *.uvprojx file found, or null when there is none
	 */
	public static String getVprojxPath(String projectDir) {
		if (projectDir == null) {
			return null;
		}
		// The path is made absolute first, so a relative path still has a parent folder to search.
		File dir = new File(projectDir).getAbsoluteFile();
		for (File folder : new File[] { dir, dir.getParentFile() }) {
			// A root folder has no parent.
			if (folder == null) {
				continue;
			}
			// The match ignores case, so "Project.UVPROJX" is found.
			File[] files = folder.listFiles((parent, name) -> name.toLowerCase().endsWith(".uvprojx"));
			if (files != null && files.length > 0) {
				Arrays.sort(files);
				return files[0].getAbsolutePath();
			}
		}
		return null;
	}
}
