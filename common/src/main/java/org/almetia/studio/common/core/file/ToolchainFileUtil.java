/*
 * Exposes the version-folder scan and newest-version pick as public helpers. getVersions collects
 * subfolder names. sortVersion parses each name with VersionParser.parseVersionCore, sorts them
 * ascending by NormalVersion's ordering and returns the text of the last one, or "" for a null or
 * empty list.
 */
package org.almetia.studio.common.core.file;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.almetia.studio.common.core.semver.NormalVersion;
import org.almetia.studio.common.core.semver.VersionParser;

public class ToolchainFileUtil {

	public static String sortVersion(List<String> versions) {
		List<NormalVersion> normalVersions = new ArrayList<>();
		if (versions != null && !versions.isEmpty()) {
			versions.forEach((verson) -> {
				NormalVersion parseVersionCore = VersionParser.parseVersionCore(verson);
				normalVersions.add(parseVersionCore);
			});
			Collections.sort(normalVersions);
			// After the ascending sort, the last element is the highest version by NormalVersion's
			// compareTo.
			NormalVersion normalVersion = normalVersions.get(normalVersions.size() - 1);
			String latestVersion = normalVersion.toString();
			return latestVersion;
		} else {
			return "";
		}
	}

	public static List<String> getVersions(String path) {
		List<String> versions = new ArrayList<String>();
		if (path != null) {
			File file = new File(path);
			File[] listFiles = file.listFiles();
			// A path that is missing or is not a directory gives a null listFiles and so an empty
			// list; plain files and _~to_delete~ are skipped.
			if (listFiles != null) {
				for (File child : listFiles) {
					String name = child.getName();
					if (child.isDirectory()) {
						if (!"_~to_delete~".equals(name)) {
							versions.add(name);
						}
					}
				}
			}
		}
		return versions;
	}
}
