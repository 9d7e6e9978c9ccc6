/*
 * Reads a Kconfig file line by line. It returns the name from its first menuconfig line and
 * appends the name from every config line to the caller's list. Both names are the last
 * space-separated token of the trimmed line; with no menuconfig line, null is returned.
 */
package org.almetia.studio.common.core.pkgs;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class PkgFileUtil {

	public static String parsePkgKconfig(String pkgKconfigFilePath, List<String> configItemNamesList) throws IOException {

		BufferedReader in = new BufferedReader(new FileReader(pkgKconfigFilePath));
		String line;
		String menuconfigName = null;
		boolean hasCatchMenuconfigName = false;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (!hasCatchMenuconfigName && line.startsWith(PkgUtil.MENUCONFIG_PREFIX)) {
				hasCatchMenuconfigName = true;
				String[] temp = line.split(" ");
				menuconfigName = temp[temp.length - 1].trim();
			}

			// A menuconfig line never starts with "config", so its name is not added to the list.
			if (line.startsWith(PkgUtil.CONFIG_FREFIX)) {
				String[] temp = line.split(" ");
				configItemNamesList.add(temp[temp.length - 1].trim());
			}
		}
		in.close();

		return menuconfigName;
	}

}
