/*
 * Finds the newest debugger support package folder for a debugger name by listing the
 * version-named subfolders of a fixed install folder and picking the highest. getLatestDspPath
 * dispatches on the name. DAP-LINK folders are ranked through the semantic-version parser and QEMU
 * folders through the dot-segment string comparison in getMaxVersion. The chosen version is
 * appended to the base folder in absolute or variable-prefixed relative form, and an unknown name
 * or an empty folder gives an empty string.
 */
package org.almetia.studio.common.core.file;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.core.semver.NormalVersion;
import org.almetia.studio.common.core.semver.VersionParser;

public class DspFileUtil {

	/**
	 * 获得最新版本的DSP路径
	 * @param dspName
	 * @param isAbsolutePath  是否获取绝对路径
	 * @return
	 */
	public static String getLatestDspPath(String dspName,boolean isAbsolutePath) {
		if(dspName==null||dspName.isEmpty()) {
			return "";
		}
		
		List<String> versions = null; 
		// Each branch falls through to the final empty return when no version is found, so callers
		// only ever see a path or "".
		if("DAP-LINK".equals(dspName)) {
			versions = getVersions(RTTConstants.PYOCD_DSP_ABS_FOLDER_PATH);
			String latestVersion = sortVersion(versions);
			// sortVersion gives "" and sortQEMUVersion gives null for no versions, and this check
			// covers both.
			if(latestVersion!=null&&!latestVersion.isEmpty()) {
				if(isAbsolutePath) {
					return RTTConstants.PYOCD_DSP_ABS_FOLDER_PATH+ latestVersion;
				}else {
					return RTTConstants.PYOCD_DSP_RELATIVE_FOLDER_PATH  + latestVersion;
				}
			}
		}
		if("QEMU".equals(dspName)) {
			versions = getVersions(RTTConstants.QEMU_DSP_ABS_FOLDER_PATH);
			String latestVersion = sortQEMUVersion(versions);
			if(latestVersion!=null&&!latestVersion.isEmpty()) {
				if(isAbsolutePath) {
					return RTTConstants.QEMU_DSP_ABS_FOLDER_PATH  + latestVersion;
				}else {
					// The relative QEMU path is spelled out with the ${studio_install_path}
					// placeholder instead of coming from a constant, so it must be kept in step
					// with QEMU_DSP_ABS_FOLDER_PATH by hand.
					return "${studio_install_path}/repo/Extract/Debugger_Support_Packages/RealThread/QEMU/"  + latestVersion;
				}
			}
		}
	
		return "";
	}
	
	/**
	 * 获取指定目录下的所有版本号
	 * @param path
	 * @return
	 */
	private static List<String> getVersions(String path) {
		List<String> versions = new ArrayList<String>(); 
		if(path != null) {
			File file = new File(path);
			File[] listFiles = file.listFiles();
			// listFiles is null when the path is missing or is not a directory, which yields an
			// empty list.
			if(listFiles != null) {
				for(File child:listFiles) {
					String name = child.getName();
					if(child.isDirectory()) {
						// Plain files and the folder named _~to_delete~ are skipped, so only
						// subfolder names are treated as versions.
						if(!"_~to_delete~".equals(name)) {
							versions.add(name);
						}
					}
				}
			}
		}
		return versions;
	}
	
	/**
	 * Compares dot-separated segments in order, and a longer segment wins before any text
	 * comparison, so digit strings rank by length. For example, "1.10.0" against "1.9.2" ties on
	 * "1", then "10" is longer than "9", so "1.10.0" wins. If all shared segments match, more
	 * segments wins, so "2.3.1" beats "2.3".
	 */
	private static String getMaxVersion(String v1, String v2) {
		String[] v1s = v1.split("\\.");
		String[] v2s = v2.split("\\.");
		int turns = Math.min(v1s.length, v2s.length);
		int turnsCopy = turns;
		while (turns-- > 0) {
			int index = turnsCopy - turns - 1;
			if(v1s[index].length()!=v2s[index].length()) {
				return v1s[index].length() > v2s[index].length() ? v1 : v2;
			}
			if (v1s[index].compareTo(v2s[index]) != 0) {
				return v1.compareTo(v2) > 0 ? v1 : v2;
			}
		} 
		if (v1s.length != v2s.length)
			return v1s.length > v2s.length ? v1 : v2;
		return v1.compareTo(v2) > 0 ? v1 : v2;
	}
	
	
	/**
	 * 解析qemu的版本
	 * @param versions
	 * @return
	 */
	private static String sortQEMUVersion(List<String> versions) {
		
		if(versions.size()>0) {
			// Carries a running maximum forward by overwriting each element with the greater of
			// itself and its predecessor, so the passed list is changed in place. When the last
			// index is reached, the result is also copied to index 0, which is read below. For
			// example, ["1.2","1.10","1.3"] becomes "1.10" at index 1, stays "1.10" at index 2,
			// and is copied to index 0.
			versions.forEach((version)->{
				int index = versions.indexOf(version);
				String latestVersion;
				if(index > 0) {
					latestVersion = getMaxVersion(versions.get(index - 1),version);
					versions.set(index, latestVersion);
					if (index == versions.size() - 1) {
						versions.set(0, latestVersion);
					}
				}
			});
			// With a single version the loop changes nothing and index 0 is that version.
			String latestVersion = versions.get(0);
			return latestVersion;
		}else {
			return null;
		}
		
	}
	
	
	
	/**
	 * 解析版本号，返回最新版本
	 * @param versions
	 * @return
	 */
	private static String sortVersion(List<String> versions) {
		List<NormalVersion> normalVersions = new ArrayList<>();
		if(versions!=null&&!versions.isEmpty()) {
			versions.forEach((verson)->{
				NormalVersion parseVersionCore = VersionParser.parseVersionCore(verson);
				normalVersions.add(parseVersionCore);
			});
			// The list is sorted ascending with NormalVersion's own ordering, so the last element
			// is the highest.
			Collections.sort(normalVersions);
			NormalVersion normalVersion = normalVersions.get(normalVersions.size()-1);
			String latestVersion = normalVersion.toString();
			return latestVersion;
		}else {	
			return "";
		}
	}
}
