/*
 * Reads the package index JSON file and walks its tree of children and releases to collect every
 * version string, with its URL, for a requested entry. It then picks the newest one and returns it
 * as "version~~url". The newest version comes from sortVersion, which parses with VersionParser
 * and sorts. When the index holds four-part versions, sortQEMUVersion and getMaxVersion compare
 * dot-separated parts one by one instead. getAlmeTiaSourceVersion applies the same sortVersion to
 * the folder names under the source folder.
 */
package org.almetia.studio.common.core.pkgs;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.core.semver.NormalVersion;
import org.almetia.studio.common.core.semver.VersionParser;
import org.almetia.studio.verycommon2.core.pack.JSonUtils;
import org.almetia.studio.verycommon2.core.pack.ResourcePkgPojo;

/**
 * @说明 返回最新包的版本、包的key
 */
public class GetLastVersionKeyUtil {

	/**
	 * Walks from the index root to the entry whose name equals type, then to the child whose
	 * dvendor equals dvendor, then to the child whose name equals name, then to its releases. A
	 * version seen twice stays twice in the list, and its map entry keeps the URL of the last
	 * release read. If nothing matches, sortVersion returns "", the map lookup gives null and the
	 * result is "~~null".
	 */
	public static String getCspOrBspLastVersionKey(String dvendor, String name, String type) throws IOException {
		HashMap<String, String> keyMap = new HashMap<>();
		List<String> versions = new ArrayList<>();
		String readStr = JSonUtils.readStr(RTTConstants.INDEX_FILE_PATH);
		ResourcePkgPojo resourcePkgPojo = (ResourcePkgPojo) JSonUtils.jsonToPojo(format(readStr), ResourcePkgPojo.class);
		List<ResourcePkgPojo> resourceTypePojos = resourcePkgPojo.getChildren();
		// A root without children is reported as an IOException with no message.
		if (resourceTypePojos == null) {
			throw new IOException();
		}
		for (int i = 0; i < resourceTypePojos.size(); i++) {
			if (type.equals(resourceTypePojos.get(i).getName())) {
				List<ResourcePkgPojo> dvendorPojos = resourceTypePojos.get(i).getChildren();
				for (int j = 0; j < dvendorPojos.size(); j++) {
					if (dvendor.equals(dvendorPojos.get(j).getDvendor())) {
						List<ResourcePkgPojo> seriesPojos = dvendorPojos.get(j).getChildren();
						for (int k = 0; k < seriesPojos.size(); k++) {
							if (name.equals(seriesPojos.get(k).getName())) {
								List<ResourcePkgPojo> releasePojos = seriesPojos.get(k).getReleases();
								for (int l = 0; l < releasePojos.size(); l++) {
									versions.add(releasePojos.get(l).getVersion());
									keyMap.put(releasePojos.get(l).getVersion(), releasePojos.get(l).getUrl());
								}
							}
						}
					}
				}
			}
		}
		String version = sortVersion(versions);
		String url = keyMap.get(version);
		return version + "~~" + url;
	}
	
	/**
	 * Same walk with one level less: the entry whose name equals type, then its child whose name
	 * equals name, then that child's releases.
	 */
	public static String getTspOrDspLastVersion(String name, String type) throws IOException {
		HashMap<String, String> keyMap = new HashMap<>();
		List<String> versions = new ArrayList<>();
		String readStr = JSonUtils.readStr(RTTConstants.INDEX_FILE_PATH);
		ResourcePkgPojo resourcePkgPojo = (ResourcePkgPojo) JSonUtils.jsonToPojo(format(readStr), ResourcePkgPojo.class);
		List<ResourcePkgPojo> resourceTypePojos = resourcePkgPojo.getChildren();
		if (resourceTypePojos == null) {
			throw new IOException();
		}
		for (int i = 0; i < resourceTypePojos.size(); i++) {
			if (type.equals(resourceTypePojos.get(i).getName())) {
			    List<ResourcePkgPojo> toolChainNamePojos = resourceTypePojos.get(i).getChildren();
				for (int j = 0; j < toolChainNamePojos.size(); j++) {
					if (name.equals(toolChainNamePojos.get(j).getName())) {
							List<ResourcePkgPojo> releasePojos = toolChainNamePojos.get(j).getReleases();
							for (int l = 0; l < releasePojos.size(); l++) {
								versions.add(releasePojos.get(l).getVersion());
								keyMap.put(releasePojos.get(l).getVersion(), releasePojos.get(l).getUrl());
							}
						
					}
				}
				
			}
		}
		//如果是qemu。。特殊处理排序
		String regex = ".*[a-zA-Z]+.*";
		// Versions are checked in list order and the first deciding one wins. A four-part version
		// sends the whole list to sortQEMUVersion. A version containing a letter, met first,
		// returns the fixed "6.80d2" with whatever URL the map holds for it, which is null if
		// absent. Only when neither case occurs does sortVersion pick the result.
		for (int i = 0; i < versions.size(); i++) {
			if ( versions.get(i).split("\\.").length == 4) {
				// sortQEMUVersion overwrites entries of versions, but the method returns right
				// after, so the changed list is not read again.
				String qEMUVersion = sortQEMUVersion(versions);
				String url = keyMap.get(qEMUVersion);
				return qEMUVersion + "~~" + url;
				//如果有其他类型
			} else {
				Matcher m = Pattern.compile(regex).matcher(versions.get(i));
				if (m.matches()) {
					return "6.80d2" + "~~" + keyMap.get("6.80d2");
				}
			}
		}
		String version = sortVersion(versions);
		String url = keyMap.get(version);
		return version + "~~" + url;
	}

	/**
	 * Parses each string with VersionParser.parseVersionCore, sorts the results in ascending order
	 * and returns the last one as a string; a null or empty list yields "".
	 */
	public static String sortVersion(List<String> versions) {
		List<NormalVersion> normalVersions = new ArrayList<>();
		if (versions == null || versions.isEmpty())
			;
		else {
			versions.forEach(version -> {
				NormalVersion parseVersionCore = VersionParser.parseVersionCore(version);
				normalVersions.add(parseVersionCore);
			});
			Collections.sort(normalVersions);
			NormalVersion normalVersion = normalVersions.get(normalVersions.size() - 1);
			String latestVersion = normalVersion.toString();
			return latestVersion;
		}
		return "";
	}

	private static String format(String index) {
		if (index == null || "".equals(index))
			return null;
		// Every "URL" in the text, keys and values alike, becomes "url" before the JSON is mapped
		// onto ResourcePkgPojo.
		index = index.replace("URL", "url");
		return index;
	}

	/**
	 * Compares dot-separated parts left to right: two all-digit parts are compared as BigInteger,
	 * so long digit runs cannot overflow, and any other pair as plain strings. Example: "1.10.0"
	 * against "1.9.2" stops at 10 > 9 and returns version1. If one is a prefix of the other, the
	 * longer wins; equal versions return version2.
	 */
	public static String getMaxVersion(String version1, String version2) {
		String[] parts1 = version1.split("\\.");
		String[] parts2 = version2.split("\\.");
		for (int i = 0; i < Math.min(parts1.length, parts2.length); i++) {
			int cmp = parts1[i].matches("\\d+") && parts2[i].matches("\\d+")
					? new BigInteger(parts1[i]).compareTo(new BigInteger(parts2[i]))
					: parts1[i].compareTo(parts2[i]);
			if (cmp != 0) {
				return cmp > 0 ? version1 : version2;
			}
		}
		return parts1.length > parts2.length ? version1 : version2;
	}

	private static String sortQEMUVersion(List<String> versions) {
		if (versions.size() > 0) {
			for (int index = 1; index < versions.size(); index++) {
				String latestVersion = getMaxVersion(versions.get(index - 1), versions.get(index));
				versions.set(index, latestVersion);
				if (index == (versions.size() - 1)) {
					versions.set(0, latestVersion);
				}
			}
			return versions.get(0);
		}
		return null;
	}
	
	/**
	 * Returns "" when the folder is missing, cannot be listed, or holds no matching name.
	 */
	public static String getAlmeTiaSourceVersion(){
		File rthreadFolder = new File(RTTConstants.RT_THREAD_SRC_FOLDER_PATH);
		if (rthreadFolder.exists()) {
			String[] list = rthreadFolder.list();
			List<String> rttVersion = new ArrayList<>();
			if (list != null) {
				for (String rtVer : list) {
					// Keeps names made of three digit runs joined by single characters, such as
					// 4.1.0, so other folders and files are ignored.
					boolean matches = rtVer.matches("\\d+.\\d+.\\d+");
					if(matches)
						rttVersion.add(rtVer);
				}	
				String latestVersion = sortVersion(rttVersion);
				if(latestVersion == null || latestVersion.isEmpty())
					return "";
				return latestVersion;
			}
		}
		return "";
	}


	/**
	 * Prints the detected source version to standard output.
	 */
	public static void main(String[] args) throws IOException {
		System.out.println(getAlmeTiaSourceVersion());
	}
}
