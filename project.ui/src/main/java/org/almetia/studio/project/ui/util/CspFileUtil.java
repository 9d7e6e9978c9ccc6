package org.almetia.studio.project.ui.util;

import org.almetia.studio.common.core.semver.NormalVersion;
import org.almetia.studio.common.core.semver.VersionParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.core.pkgs.GetLastVersionKeyUtil;
import org.almetia.studio.verycommon2.core.pack.ChipPackagePojo;
import org.almetia.studio.verycommon2.core.pack.FileUtils;
import org.almetia.studio.verycommon2.core.pack.JSonUtils;

public class CspFileUtil {
	/**
	 * Same pattern as the board cache: JSON text becomes a list of chip packages, and null or
	 * empty text gives an empty list.
	 */
	public static List<ChipPackagePojo> readCspCache(String cacheFilePath) {
		String readStr = FileUtils.readStr(cacheFilePath);
		if (readStr != null && !readStr.isEmpty()) {
			List<ChipPackagePojo> jsonToList = JSonUtils.jsonToList(readStr, ChipPackagePojo.class);
			return jsonToList;
		}
		return new ArrayList<ChipPackagePojo>();
	}

	/**
	 * Returns null when the input list is null or no package matches the series. Series names must
	 * match exactly, and every package must have a non-null series.
	 */
	public static ChipPackagePojo getLatestChipPackagePojo(List<ChipPackagePojo> allChipPackagePojos, String seriesName) {
		if (allChipPackagePojos == null) {
			return null;
		}
		List<ChipPackagePojo> sameSeries = new ArrayList<>();
		allChipPackagePojos.forEach(chipPackage -> {
			String chipName = chipPackage.getSeries().getSeries_name();
			if (chipName.equals(seriesName)) {
				sameSeries.add(chipPackage);
			}
		});

		ChipPackagePojo latestVersionChipPojo = getLatestVersionChipPojo(sameSeries);

		return latestVersionChipPojo;
	}

	/**
	 * Returns "" for a null or empty name, an unknown name, or a folder with no version
	 * subfolders. DAP-LINK, ST-LINK and WCH-LINK folders are ordered as semantic versions, but QEMU
	 * folders are ordered as plain strings.
	 */
	public static String getLatestDspPath(String dspName, boolean isAbsolutePath) {
		if (dspName == null || dspName.isEmpty()) {
			return "";
		}
		List<String> versions = null;
		if ("DAP-LINK".equals(dspName)) {
			versions = getVersions(RTTConstants.PYOCD_DSP_ABS_FOLDER_PATH);
			String latestVersion = sortVersion(versions);
			// A null or empty result falls through the later name checks, none of which match, and
			// ends at the final empty return.
			if (latestVersion == null || latestVersion.isEmpty()) {

			} else if (isAbsolutePath) {
				return RTTConstants.PYOCD_DSP_ABS_FOLDER_PATH + latestVersion;
			} else {
				return RTTConstants.PYOCD_DSP_RELATIVE_FOLDER_PATH + latestVersion;
			}
		}
		if ("ST-LINK".equals(dspName)) {
			versions = getVersions(RTTConstants.STLINK_DSP_ABS_FOLDER_PATH);
			String latestVersion = sortVersion(versions);
			if (latestVersion == null || latestVersion.isEmpty()) {

			} else if (isAbsolutePath) {
				return RTTConstants.STLINK_DSP_ABS_FOLDER_PATH + latestVersion;
			} else {
				return RTTConstants.STLINK_DSP_RELATIVE_FOLDER_PATH + latestVersion;
			}
		}
		if ("WCH-LINK".equals(dspName)) {
			String latestVersion = sortVersion(getVersions(RTTConstants.RTT_WCH_LINK_DEBUGGER_ABS_FOLDER_PATH));
			if (latestVersion != null && !latestVersion.isEmpty()) {
				return (isAbsolutePath ? RTTConstants.RTT_WCH_LINK_DEBUGGER_ABS_FOLDER_PATH
						: RTTConstants.RTT_WCH_LINK_DEBUGGER_RELATIVE_FOLDER_PATH) + latestVersion;
			}
		}
		if ("QEMU".equals(dspName)) {
			versions = getVersions(RTTConstants.QEMU_DSP_ABS_FOLDER_PATH);
			String latestVersion = sortQEMUVersion(versions);
			if (latestVersion == null || latestVersion.isEmpty()) {

			} else if (isAbsolutePath) {
				return RTTConstants.QEMU_DSP_ABS_FOLDER_PATH + latestVersion;
			} else {
				// The relative form keeps the ${rtt_install_path} variable in the returned string
				// for later expansion.
				return "${rtt_install_path}/repo/Extract/Debugger_Support_Packages/RealThread/QEMU/" + latestVersion;
			}
		}
		return "";

	}

	private static String getMaxVersion(String version1, String version2) {
		return GetLastVersionKeyUtil.getMaxVersion(version1, version2);
	}

	/**
	 * Keeps a running maximum in place: each entry from index 1 on becomes the larger of itself
	 * and its predecessor, and the final maximum is copied to index 0. Numeric parts compare as
	 * numbers, so "1.10.0" beats "1.9.0". Example: ["0.2", "1.0", "0.9"] returns "1.0". The
	 * caller's list is modified.
	 */
	private static String sortQEMUVersion(List<String> versions) {
		// The list must be non-null. An empty list gives null, which the caller treats as no
		// version found.
		if (versions.size() > 0) {
			versions.forEach(version -> {
				int index = versions.indexOf(version);
				if (index > 0) {
					String latestVersion = getMaxVersion(versions.get(index - 1), version);
					versions.set(index, latestVersion);
					if (index == versions.size() - 1) {
						versions.set(0, latestVersion);
					}
				}
			});
			return versions.get(0);
		}
		return null;
	}

	/**
	 * Parses every folder name, sorts ascending and returns the last, so ["1.2.0", "1.10.0"]
	 * yields the parsed 1.10.0 rendered by toString. A null or empty list returns "".
	 */
	private static String sortVersion(List<String> versions) {
		List<NormalVersion> nvsList = new ArrayList<>();
		if (versions != null && !versions.isEmpty()) {
			versions.forEach(version -> {
				NormalVersion parseVersionCore = VersionParser.parseVersionCore(version);
				nvsList.add(parseVersionCore);
			});

			Collections.sort(nvsList);
			NormalVersion normalVersion = nvsList.get(nvsList.size() - 1);
			String latestVersion = normalVersion.toString();
			return latestVersion;
		}

		return "";

	}

	/**
	 * Collects the names of direct subdirectories only, skipping plain files and the folder named
	 * "_~to_delete~". A null path, a missing folder or a non-directory makes listFiles return
	 * null, giving an empty list. listFiles gives no order, so callers must scan for the maximum.
	 */
	private static List<String> getVersions(String path) {
		List<String> versions = new ArrayList<>();
		if (path != null) {
			File file = new File(path);
			File[] listFiles = file.listFiles();
			if (listFiles != null) {
				for (File f : listFiles) {
					String name = f.getName();
					if (f.isDirectory()) {
						if (!"_~to_delete~".equals(name)) {
							versions.add(name);
						}
					}
				}
			}
		}
		return versions;
	}

	/**
	 * Parses each package version and sorts to find the highest. It then returns the first package
	 * whose stored version string equals that maximum's toString text. When several packages share
	 * that version, the earliest in the list wins. If no stored string matches the rendered text,
	 * the result is null.
	 */
	private static ChipPackagePojo getLatestVersionChipPojo(List<ChipPackagePojo> versions) {
		if (versions.isEmpty()) {
			return null;
		}
		List<NormalVersion> nvsList = new ArrayList<>();
		versions.forEach(version -> {
			NormalVersion parseVersionCore = VersionParser.parseVersionCore(version.getVersion());
			nvsList.add(parseVersionCore);
		});

		Collections.sort(nvsList);
		NormalVersion normalVersion = nvsList.get(nvsList.size() - 1);
		String latestVersion = normalVersion.toString();
		for (ChipPackagePojo chipPackagePojo : versions) {
			// The match is exact string equality, so the stored version must already be in the
			// same form that toString produces.
			if (chipPackagePojo.getVersion().equals(latestVersion)) {
				return chipPackagePojo;
			}
		}
		return null;
	}
}
