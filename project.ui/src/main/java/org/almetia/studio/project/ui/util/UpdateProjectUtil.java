/*
 * Merges chip support package data from two sources: a cache of chip packages read through
 * CspFileUtil, and an index file parsed into a ResourcePkgPojo tree. readChipPkgList turns the
 * index into a map from dvendor to series entries. The public methods join that map's data with
 * the cache results and drop duplicates. Each public call re-reads both the index file and the
 * cache, and no state is kept between calls.
 */
package org.almetia.studio.project.ui.util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.Path;
import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.project.ui.server.ChipPackageServer;
import org.almetia.studio.project.ui.server.ChipPackageServerImpl;
import org.almetia.studio.verycommon2.core.pack.ChipPackagePojo;
import org.almetia.studio.verycommon2.core.pack.FileUtils;
import org.almetia.studio.verycommon2.core.pack.JSonUtils;
import org.almetia.studio.verycommon2.core.pack.PkgUtils;
import org.almetia.studio.verycommon2.core.pack.ResourcePkgPojo;

public class UpdateProjectUtil  {



	/**
	 * Makes the raw index text match ResourcePkgPojo's field names by replacing every "releases"
	 * with "children" and every "URL" with "url", anywhere in the text. Null or empty input gives
	 * null.
	 */
	private static String format(String index) {
		if (index == null || "".equals(index))
			return null;
		index = index.replace("releases", "children");
		index = index.replace("URL", "url");
		return index;
	}

	/**
	 * Get the names of all series
	 *
	 * @param dvendorName
	 * @return
	 */
	public static List<String> getAllSereiesNames(String dvendorName) {
		List<String> allSeriesNames = new ArrayList<>();
		ChipPackageServer cspCacheData = new ChipPackageServerImpl();
		Map<String, List<ResourcePkgPojo>> readChipPkgList = readChipPkgList();
		// This is null when the index has no entry for the dvendor; the null check below then
		// leaves the index side empty.
		List<ResourcePkgPojo> indexAllPkgPojo = readChipPkgList.get(dvendorName);
		List<ChipPackagePojo> readCspCache = CspFileUtil.readCspCache(RTTConstants.CSP_CACHE_FILE_PATH);
		List<String> cspSeriesNames = new ArrayList<String>();
		List<String> indexAllSeriesNames = new ArrayList<String>();
		if (readCspCache != null) {
			cspSeriesNames = cspCacheData.getSeriesNames(readCspCache, dvendorName);
		}
		if (indexAllPkgPojo != null) {
			indexAllPkgPojo.forEach(seriesName -> {
				indexAllSeriesNames.add(seriesName.getName());
			});
		}
		// indexAllSeriesNames is never null, so this depends on getSeriesNames. If it returns
		// null, nothing is added and the result is empty, even when the index lists series.
		if (cspSeriesNames != null && indexAllSeriesNames != null) {
			allSeriesNames.addAll(cspSeriesNames);
			allSeriesNames.addAll(indexAllSeriesNames);
		}
		// distinct keeps the first occurrence, so cache names come before index-only names; for
		// example, cache [A, B] and index [B, C] give [A, B, C].
		return allSeriesNames.stream().distinct().collect(Collectors.toList());
	}

	/**
	 * Get csp path via subseries name
	 *
	 * @param dvendorName
	 * @param subSeriesName
	 * @return
	 */
	public static List<String> getCspPathBySubSeries(String dvendorName, String subSeriesName) {
		List<String> allCspPath = new ArrayList<String>();
		ChipPackageServer cspCacheData = new ChipPackageServerImpl();
		Map<String, List<ResourcePkgPojo>> readChipPkgMap = readChipPkgList();
		List<ResourcePkgPojo> indexAllPkgPojo = readChipPkgMap.get(dvendorName);
		List<ChipPackagePojo> readCspCache = CspFileUtil.readCspCache(RTTConstants.CSP_CACHE_FILE_PATH);
		List<String> cspCachePath = new ArrayList<String>();
		if (readCspCache != null) {
			cspCachePath = cspCacheData.getAllPackPathBySubSeriesName(readCspCache, subSeriesName);
		}
		// The names of the series that contain this subseries are found in the cache and used to
		// pick the matching series in the index.
		List<String> installedSeriesName = PkgUtils.getSeriesNamesBySubSeries(readCspCache, subSeriesName);
		List<String> cspPathFromIndexAll = getCspPathFromIndexAll(indexAllPkgPojo, installedSeriesName);
		if (cspCachePath != null && cspPathFromIndexAll != null) {
			allCspPath.addAll(cspCachePath);
			allCspPath.addAll(cspPathFromIndexAll);
		}
		return allCspPath.stream().distinct().collect(Collectors.toList());
	}

	/**
	 * Get csp path from index,all, json
	 *
	 * @param indexAllPkgPojo
	 * @param installedSeriesName
	 * @return
	 */
	private static List<String> getCspPathFromIndexAll(List<ResourcePkgPojo> indexAllPkgPojo, List<String> installedSeriesName) {
		List<String> indexAllCspPath = new ArrayList<String>();

		// Missing index entries or series names give an empty list, not null.
		if (indexAllPkgPojo == null || installedSeriesName == null)
			return indexAllCspPath;
		for (ResourcePkgPojo indexAllPkg : indexAllPkgPojo) {
			if (indexAllPkg != null) {
				// Each index entry is checked against every series name, and each match adds one
				// path per child release. Duplicates are possible here and are removed by the
				// caller.
				installedSeriesName.forEach(seriesName -> {
					String indexAllSeriesName = indexAllPkg.getName();
					if (seriesName.equals(indexAllSeriesName)) {
						List<ResourcePkgPojo> releases = indexAllPkg.getChildren();
						if (releases != null) {
							releases.forEach(release -> {
								// For vendor V, series S and release 1.0, this gives the package
								// path constant followed by V, S and 1.0 with separators. The next
								// line makes it relative to the install path with OS separators.
								String chipPackageVersionPath = RTTConstants.SDK_CHIPSUPPORT_PACKAGE_PATH
										+ indexAllPkg.getVendor() + File.separator + seriesName + File.separator
										+ release.getVersion();
								String cspPath = new Path(chipPackageVersionPath)
										.makeRelativeTo(new Path(RTTConstants.INSTALL_PATH)).toOSString();
								indexAllCspPath.add(cspPath);
							});
						}
					}
				});
			}
		}
		return indexAllCspPath;
	}

	/**
	 * Read chip package context from file
	 *
	 * @return the vendor map of the first "Chip_Support_Packages" entry, or an empty map if there is none
	 */
	private static Map<String, List<ResourcePkgPojo>> readChipPkgList() {
		String readStr = FileUtils.readStr(RTTConstants.INDEX_FILE_PATH);
		ResourcePkgPojo jsonToList = (ResourcePkgPojo) JSonUtils.jsonToPojo(format(readStr), ResourcePkgPojo.class);
		Map<String, List<ResourcePkgPojo>> chipPkgPojosMap = new HashMap<>();
		// An empty map is returned if the index file's parsed root or its children are missing.
		if (jsonToList == null || jsonToList.getChildren() == null)
			return chipPkgPojosMap;
		List<ResourcePkgPojo> children = jsonToList.getChildren();
		for (ResourcePkgPojo chipPkgPojos : children) {
			String name = chipPkgPojos.getName();
			if (name != null && name.equals("Chip_Support_Packages")) {
				List<ResourcePkgPojo> dvendorList = chipPkgPojos.getChildren();
				if (dvendorList != null) {
					dvendorList.forEach(dvendor -> {
						// Keys come from getDvendor. A repeated dvendor replaces the earlier
						// entry, and a dvendor with no children maps to null.
						chipPkgPojosMap.put(dvendor.getDvendor(), dvendor.getChildren());
					});
				}
				// Only the first "Chip_Support_Packages" entry is read; returns an empty map when
				// none exists.
				return chipPkgPojosMap;
			}
		}
		return chipPkgPojosMap;
	}

}
