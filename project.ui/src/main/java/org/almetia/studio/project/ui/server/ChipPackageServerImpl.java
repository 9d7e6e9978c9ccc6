/*
 * Answers lookup queries over a list of chip package descriptors (vendors, families, series,
 * sub-series, chip names, pack paths, SVD file paths, CPU names, UART console info) and scans
 * directories for subfolders and OS versions. The class has no fields, and each query walks the
 * list it is given from the start. Many methods first swap each package for the one
 * CspFileUtil.getLatestChipPackagePojo returns for that package's series name, then walk series,
 * sub-series and chips. Name lists are de-duplicated and sorted before returning, while single
 * lookups return null or an empty string when nothing matches.
 */
package org.almetia.studio.project.ui.server;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.project.ui.util.CspFileUtil;
import org.almetia.studio.verycommon2.core.pack.ChipInfo;
import org.almetia.studio.verycommon2.core.pack.ChipPackagePojo;
import org.almetia.studio.verycommon2.core.pack.PkgUtils;
import org.almetia.studio.verycommon2.core.pack.ResourcePkgPojo;
import org.almetia.studio.verycommon2.core.pack.Series;
import org.almetia.studio.verycommon2.core.pack.SubSeries;
import org.almetia.studio.verycommon2.core.pack.UartConsoleInfo;

/**
 * 芯片包服务类，用于查询相关的芯片信息
 */
public class ChipPackageServerImpl implements ChipPackageServer {
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<String> getDvendor(List<ChipPackagePojo> chipPackages) {
		// Collects one vendor per package, repeats included; null or empty input returns a new
		// empty list rather than null.
		List<String> dvendor = new ArrayList<>();
		if (chipPackages == null || chipPackages.size() == 0) {
			return dvendor;
		}
		chipPackages.forEach(chip -> {
			dvendor.add(chip.getDvendor());
		});
		// Duplicates are dropped, then names are sorted in natural string order, e.g. [B, A, B]
		// becomes [A, B].
		return dvendor.stream().distinct().sorted().collect(Collectors.toList());

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<String> getFamilyNames(List<ChipPackagePojo> chipPackages, String devnderName) {
		List<String> familyNames = new ArrayList<>();
		if (chipPackages == null || chipPackages.size() == 0) {
			return familyNames;
		}
		chipPackages.forEach(chip -> {
			// The match is exact and case-sensitive.
			if (chip.getDvendor().equals(devnderName)) {
				familyNames.add(chip.getFamily_name());
			}
		});
		return familyNames.stream().distinct().sorted().collect(Collectors.toList());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<String> getSeriesNames(List<ChipPackagePojo> chipPackages, String FamilyName) {
		List<String> seriesNames = new ArrayList<>();
		if (chipPackages == null || chipPackages.size() == 0) {
			return seriesNames;
		}
		chipPackages.forEach(chip -> {
			if (chip.getFamily_name().equals(FamilyName)) {
				// The name comes from the package CspFileUtil picks for this series, and several
				// versions of one series collapse to a single entry in the distinct step below.
				ChipPackagePojo latestChipPackagePojo = CspFileUtil.getLatestChipPackagePojo(chipPackages, chip.getSeries().getSeries_name());
				seriesNames.add(latestChipPackagePojo.getSeries().getSeries_name());
			}
		});
		return seriesNames.stream().distinct().sorted().collect(Collectors.toList());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<String> getSubSeriesNames(List<ChipPackagePojo> chipPackages, String seriesName) {
		List<String> subSeriesNames = new ArrayList<>();
		if (chipPackages == null || chipPackages.size() == 0) {
			return subSeriesNames;
		}
		chipPackages.forEach(chip -> {

			// The return inside the lambda ends only this forEach iteration, not the search. Every
			// package of the matching series adds the sub-series of the same picked package again,
			// and the stream below removes the repeats.
			if (chip.getSeries().getSeries_name().equals(seriesName)) {

				ChipPackagePojo latestChipPackagePojo = CspFileUtil.getLatestChipPackagePojo(chipPackages, chip.getSeries().getSeries_name());
				List<SubSeries> sub_series = latestChipPackagePojo.getSeries().getSub_series();

				for (SubSeries subSeries : sub_series) {
					subSeriesNames.add(subSeries.getSub_series_name());
				}
				return;
			}
		});

		return subSeriesNames.stream().sorted().distinct().sorted().collect(Collectors.toList());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<String> getChipNames(List<ChipPackagePojo> chipPackages, String subSeriesNames) {

		List<String> chipNames = new ArrayList<>();
		if (chipPackages == null || chipPackages.size() == 0) {
			return chipNames;
		}
		// No series filter is applied: each package's picked package is searched for the
		// sub-series name, so one series listed in several versions is scanned once per version,
		// and the distinct step absorbs the repeats.
		chipPackages.forEach(chipPackage -> {

			ChipPackagePojo latestChipPackagePojo = CspFileUtil.getLatestChipPackagePojo(chipPackages, chipPackage.getSeries().getSeries_name());
			List<SubSeries> sub_series = latestChipPackagePojo.getSeries().getSub_series();

			for (SubSeries subSeries : sub_series) {
				if (subSeries.getSub_series_name().equals(subSeriesNames)) {
					subSeries.getChips().forEach(chip -> {
						chipNames.add(chip.getChip_name());
					});
				}
			}

		});
		return chipNames.stream().distinct().sorted().collect(Collectors.toList());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getPackPath(List<ChipPackagePojo> chipPackages, String seriesName) {
		// Returns null, not an empty value, both for empty input and when no series matches.
		if (chipPackages == null || chipPackages.size() == 0) {
			return null;
		}
		// The first package in list order whose picked series has the name wins, and the path is
		// taken from the picked package, not from the one being iterated.
		for (ChipPackagePojo chipPackage : chipPackages) {
			ChipPackagePojo latestChipPackagePojo = CspFileUtil.getLatestChipPackagePojo(chipPackages, chipPackage.getSeries().getSeries_name());
			Series series = latestChipPackagePojo.getSeries();
			if (series.getSeries_name().equals(seriesName)) {
				return series.getPath();
			}
		}
		return null;
	}

	/**
	 * 获取指定路径下的所有子目录
	 * 
	 * @param path
	 * @return
	 */
	public static List<String> getFiles(String path) {

		// Returns full paths of immediate subdirectories only, without recursing, and prints each
		// directory name to standard output.
		List<String> files = new ArrayList<>();
		File file = new File(path);
		File[] tempList = file.listFiles();
		// listFiles returns null when the path is not a directory or cannot be read, which yields
		// an empty list.
		if (tempList == null) {
			return files;
		}
		for (int i = 0; i < tempList.length; i++) {
			if (tempList[i].isDirectory()) {
				files.add(tempList[i].toString());
				System.out.println(tempList[i].getName());
			}
		}
		return files;

	}

	/**
	 * Keeps each OS version entry from the index file whose version equals the name of a
	 * subdirectory under path, sets its path, and returns the entries in index order.
	 */
	@Override
	public List<ResourcePkgPojo> getRttOsVersions(String path, String indexFilePath) throws IOException {

		List<ResourcePkgPojo> rttOsVersionList = new ArrayList<ResourcePkgPojo>();
		// The index is read before the directory is listed, and if either result is null the
		// method returns an empty list.
		List<ResourcePkgPojo> readRttOsVerList = PkgUtils.readRttOsVerList(indexFilePath);
		File file = new File(path);
		File[] tempList = file.listFiles();
		String directoryName;
		if (tempList == null || readRttOsVerList == null) {
			return rttOsVersionList;
		}
		for (ResourcePkgPojo item : readRttOsVerList) {

			for (int i = 0; i < tempList.length; i++) {
				if (tempList[i].isDirectory()) {
					directoryName = tempList[i].getName();
					// Directories whose names end with "_~to_delete~" are skipped even when their
					// names match a version.
					if (!directoryName.endsWith("_~to_delete~")) {
						// The match is exact and case-sensitive, so the case-insensitive tests
						// below compare names that already equal the version.
						if (tempList[i].getName().equals(item.getVersion())) {
							if ("4.0.2".equalsIgnoreCase(directoryName)) {
								item.setPath(tempList[i].toString());
								// The entry object from the index list is changed in place by
								// setPath before it is added.
								rttOsVersionList.add(item);
							} else if ("nano-v3.1.3".equalsIgnoreCase(directoryName)) {
								item.setPath(tempList[i].toString());
								rttOsVersionList.add(item);
							} else if ("lts-v3.1.4".equalsIgnoreCase(directoryName)) {
								item.setPath(tempList[i].toString());
								rttOsVersionList.add(item);
							} else if ("latest".equalsIgnoreCase(directoryName)) {
								// Only the "latest" folder points one level deeper, e.g.
								// /os/latest becomes /os/latest/rt-thread. Every other branch uses
								// the directory itself.
								item.setPath(tempList[i].toString() + File.separator + "rt-thread");
								rttOsVersionList.add(item);
							} else {
								item.setPath(tempList[i].toString());
								rttOsVersionList.add(item);
							}

						}
					}

				}
			}

		}

		return rttOsVersionList;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getSvdValue(List<ChipPackagePojo> chipPackages, String subSeriesNames) {
		if (chipPackages == null || chipPackages.size() == 0) {
			return null;
		}
		// The first sub-series with this name whose svd is a Map returns its "file" value
		// unchanged, with no path prefix. A sub-series whose svd is any other type is passed over
		// and the search continues.
		for (ChipPackagePojo chipPackagePojo : chipPackages) {
			ChipPackagePojo latestChipPackagePojo = CspFileUtil.getLatestChipPackagePojo(chipPackages,
					chipPackagePojo.getSeries().getSeries_name());
			Series series = latestChipPackagePojo.getSeries();
			List<SubSeries> sub_series = series.getSub_series();
			for (SubSeries subSeries : sub_series) {
				if (subSeries.getSub_series_name().equals(subSeriesNames)) {
					Object svd = subSeries.getSvd();
					if (svd instanceof Map) {
						Map svdMap = (Map<String, Object>) svd;
						return svdMap.get("file").toString();
					}
				}
			}
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<UartConsoleInfo> getUArtConsoleInfo(List<ChipPackagePojo> chipPackages, String chipName) {
		List<UartConsoleInfo> uartConsoleInfos = new ArrayList<UartConsoleInfo>();
		if (chipPackages == null || chipPackages.size() == 0) {
			return uartConsoleInfos;
		}

		// The picked package is queried once for each listed version of its series, and the
		// results are appended without removing duplicates.
		for (ChipPackagePojo chipPackagePojo : chipPackages) {
			ChipPackagePojo latestChipPackagePojo = CspFileUtil.getLatestChipPackagePojo(chipPackages,
					chipPackagePojo.getSeries().getSeries_name());
			Series series = latestChipPackagePojo.getSeries();
			List<UartConsoleInfo> uartInfos = PkgUtils.getUartConsoleInfos(series, chipName);
			if (uartInfos != null && uartInfos.size() > 0) {
				uartConsoleInfos.addAll(uartInfos);
			}
		}
		return uartConsoleInfos;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getSvdNameFromMcuName(List<ChipPackagePojo> chipPackages, String mcuName) {
		if (chipPackages == null || chipPackages.size() == 0) {
			return null;
		}

		for (ChipPackagePojo chipPackagePojo : chipPackages) {
			ChipPackagePojo latestChipPackagePojo = CspFileUtil.getLatestChipPackagePojo(chipPackages,
					chipPackagePojo.getSeries().getSeries_name());
			Series series = latestChipPackagePojo.getSeries();
			// Builds the folder SDK_CHIPSUPPORT_PACKAGE_PATH + vendor/series/version/ from the
			// picked package; this uses getVendor, not getDvendor as the name queries do.
			String chipPackageVersionPath = RTTConstants.SDK_CHIPSUPPORT_PACKAGE_PATH + latestChipPackagePojo.getVendor() + File.separator
					+ series.getSeries_name() + File.separator + latestChipPackagePojo.getVersion() + File.separator;

			// The folder is made relative to INSTALL_PATH, so the returned SVD path is relative to
			// the install location.
			String svdRelativePath = new Path(chipPackageVersionPath).makeRelativeTo(new Path(RTTConstants.INSTALL_PATH)).toOSString();
			// A package whose relative folder is empty is skipped.
			if (null == svdRelativePath || svdRelativePath.isEmpty()) {
				continue;
			}

			Object svdSeries = series.getSvd();
			List<SubSeries> sub_series = series.getSub_series();
			for (SubSeries subSeries : sub_series) {
				Object svdSubSeries = subSeries.getSvd();
				List<ChipInfo> chips = subSeries.getChips();
				for (ChipInfo chipInfo : chips) {
					// The first chip with this name ends the search. Its own svd wins over the
					// sub-series svd, which wins over the series svd. For example, a chip with no
					// svd in a sub-series with {file: a.svd} yields the relative folder followed
					// by a.svd.
					if (chipInfo.getChip_name().equals(mcuName)) {
						Object svdChip = chipInfo.getSvd();
						if (svdChip != null) {
							return getSvd(svdRelativePath, svdChip);
						}
						if (svdSubSeries != null) {
							return getSvd(svdRelativePath, svdSubSeries);
						}
						if (svdSeries != null) {
							return getSvd(svdRelativePath, svdSeries);
						}
						// A matching chip with no svd at any level returns an empty string at
						// once, without checking later packages.
						return "";
					}
				}
			}
		}
		// Returns an empty string, not null, when no chip matches.
		return "";
	}

	/**
	 * For a list, only its first element is used, and only if it is a Map. For a Map, its "file"
	 * entry is used. Any other type yields an empty string. The folder and file name are joined
	 * with no separator added.
	 */
	private String getSvd(String svdRelativePath, Object svdChip) {
		if (svdChip instanceof ArrayList) {
			List svds = (ArrayList) svdChip;
			if (svds != null) {
				Object svd = ((List) svds).get(0);
				if (svd != null && svd instanceof Map) {
					Map<String, Object> svdObj = (Map<String, Object>) svd;
					return svdRelativePath + svdObj.get("file").toString();
				}
			}
		} else {
			if (svdChip != null && svdChip instanceof Map) {
				Map<String, Object> svdObj = (Map<String, Object>) svdChip;
				return svdRelativePath + svdObj.get("file").toString();
			}
		}
		return "";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<String> getCpuNameFromMcuName(List<ChipPackagePojo> chipPackages, String mcuName) {
		List<String> result = new ArrayList<>();
		if (chipPackages == null || chipPackages.size() == 0) {
			return result;
		}

		for (ChipPackagePojo chipPackagePojo : chipPackages) {
			ChipPackagePojo latestChipPackagePojo = CspFileUtil.getLatestChipPackagePojo(chipPackages,
					chipPackagePojo.getSeries().getSeries_name());
			Series series = latestChipPackagePojo.getSeries();
			Object cpuInfoSeries = series.getCpu_info();
			List<SubSeries> subSeries = series.getSub_series();
			// Packages without sub-series, and sub-series without chips, are skipped rather than
			// failing.
			if (null == subSeries) {
				continue;
			}
			for (SubSeries sub : subSeries) {
				Object cpuInfoSubSeries = sub.getCpu_info();
				List<ChipInfo> chips = sub.getChips();
				if (null == chips) {
					continue;
				}
				for (ChipInfo chipInfo : chips) {
					// As in the SVD lookup, the chip's cpu_info wins over the sub-series cpu_info,
					// which wins over the series cpu_info. The first chip with this name returns,
					// even with an empty list.
					if (chipInfo.getChip_name().equals(mcuName)) {
						Object cpuInfoChips = chipInfo.getCpu_info();

						if (cpuInfoChips != null) {
							return getCpuNames(cpuInfoChips);
						}
						if (cpuInfoSubSeries != null) {
							return getCpuNames(cpuInfoSubSeries);
						}
						if (cpuInfoSeries != null) {
							return getCpuNames(cpuInfoSeries);
						}
						return result;
					}
				}
			}
		}

		return result;
	}

	/**
	 * 解析cpunames
	 * 
	 * @param cpuInfos
	 * @return
	 */
	private List<String> getCpuNames(Object cpuInfos) {
		// A list yields each Map element's cpu_name in order, e.g. [{cpu_name: m4}, {cpu_name:
		// m0}] gives [m4, m0]. A single Map yields zero or one name, and any other type yields an
		// empty list.
		List<String> cpuNames = new ArrayList<String>();
		if (cpuInfos instanceof ArrayList) {
			ArrayList infos = (ArrayList) cpuInfos;
			infos.forEach(info -> {
				if (info instanceof Map) {
					cpuNames.add(((Map) info).get("cpu_name").toString());
				}
			});
		} else if (cpuInfos instanceof Map) {
			Object cpuName = ((Map) cpuInfos).get("cpu_name");
			if (cpuName != null) {
				cpuNames.add(cpuName.toString());
			}
		}
		return cpuNames;
	}

	/**
	 * Reads each package's own series without picking a latest package, so chips from every listed
	 * version are included before de-duplication.
	 */
	@Override
	public List<String> getAllChipNames(List<ChipPackagePojo> chipPackages) {
		List<String> chipNames = new ArrayList<>();
		if (chipPackages == null || chipPackages.size() == 0) {
			return chipNames;
		}
		chipPackages.forEach(chipPackage -> {

			List<SubSeries> sub_series = chipPackage.getSeries().getSub_series();
			for (SubSeries subSeries : sub_series) {
				subSeries.getChips().forEach(chip -> {
					chipNames.add(chip.getChip_name());
				});
			}
		});
		return chipNames.stream().distinct().sorted().collect(Collectors.toList());
	}

	@Override
	public List<String> getChipNamesByDevendorName(List<ChipPackagePojo> chipPackages, String DvendorName) {
		List<String> chipNames = new ArrayList<>();
		if (chipPackages == null || chipPackages.size() == 0) {
			return chipNames;
		}
		chipPackages.forEach(chipPackage -> {
			// Vendor names are compared with equals, so the match is exact and case-sensitive.
			if (chipPackage.getDvendor().equals(DvendorName)) {
				List<SubSeries> sub_series = chipPackage.getSeries().getSub_series();
				if (sub_series != null) {
					for (SubSeries subSeries : sub_series) {
						subSeries.getChips().forEach(chip -> {
							chipNames.add(chip.getChip_name());
						});
					}
					// This return skips only to the next package, so every package of the vendor
					// adds its chips, and packages whose sub-series list is null add none.
					return;
				}
			}
		});
		return chipNames.stream().distinct().sorted().collect(Collectors.toList());
	}

	/**
	 * Adds one path per package with this series, so each listed version adds its own path, with
	 * no de-duplication. Empty input gives null, and no match gives an empty list.
	 */
	@Override
	public List<String> getAllPackPathBySeriesName(List<ChipPackagePojo> chipPackages, String seriesName) {
		if (chipPackages == null || chipPackages.size() == 0) {
			return null;
		}
		List<String> allPackPath = new ArrayList<>();
		for (ChipPackagePojo chipPackage : chipPackages) {
			Series series = chipPackage.getSeries();
			if (series.getSeries_name().equals(seriesName)) {
				allPackPath.add(series.getPath());
			}
		}
		return allPackPath;
	}

	@Override
	public List<String> getAllPackPathBySubSeriesName(List<ChipPackagePojo> chipPackages, String subSeriesName) {
		if (chipPackages == null || chipPackages.size() == 0) {
			return null;
		}
		List<String> allPackPath = new ArrayList<>();
		for (ChipPackagePojo chipPackage : chipPackages) {
			Series series = chipPackage.getSeries();
			if (series != null) {
				List<SubSeries> sub_series = series.getSub_series();
				for (SubSeries subSeries : sub_series) {
					// Each matching sub-series adds the parent of the series path, e.g. a/b/c
					// becomes a/b. Packages whose series is null or whose path is null add
					// nothing.
					if (subSeries.getSub_series_name().equals(subSeriesName)) {
						String cspPath = series.getPath();
						if (cspPath != null) {
							IPath removeLastSegments = new Path(cspPath).removeLastSegments(1);
							allPackPath.add(removeLastSegments.toOSString());
						}
					}
				}

			}
		}
		return allPackPath;
	}

	@Override
	public List<String> getChipNamesBySeries(List<ChipPackagePojo> chipPackages, String seriesName) {
		List<String> chipNames = new ArrayList<>();
		if (chipPackages == null || chipPackages.size() == 0) {
			return chipNames;
		}
		chipPackages.forEach(chipPackage -> {
			Series series = chipPackage.getSeries();
			// The argument is the receiver of equals, so a package series with a null name simply
			// fails to match, and every package of that series adds its chips.
			if (series != null && seriesName.equals(series.getSeries_name())) {
				List<SubSeries> subSeriesName = series.getSub_series();
				for (SubSeries subSeries : subSeriesName) {
					subSeries.getChips().forEach(chip -> {
						chipNames.add(chip.getChip_name());
					});
				}
				return;
			}
		});

		return chipNames.stream().distinct().sorted().collect(Collectors.toList());
	}

	@Override
	public String getSubSeriesNameByChipName(List<ChipPackagePojo> chipPackages, String chipName) {
		if (chipPackages == null || chipPackages.size() == 0) {
			return "";
		}

		// Search order is packages in list order, then sub-series, then chips. The first
		// sub-series holding the chip wins, and an empty string means no match or empty input.
		for (ChipPackagePojo chipPackagePojo : chipPackages) {
			ChipPackagePojo latestChipPackagePojo = CspFileUtil.getLatestChipPackagePojo(chipPackages,
					chipPackagePojo.getSeries().getSeries_name());
			Series series = latestChipPackagePojo.getSeries();
			List<SubSeries> subSeries = series.getSub_series();
			if (null == subSeries) {
				continue;
			}
			for (SubSeries sub : subSeries) {
				List<ChipInfo> chips = sub.getChips();
				if (null == chips) {
					continue;
				}
				for (ChipInfo chipInfo : chips) {
					if (chipInfo.getChip_name().equals(chipName)) {
						return sub.getSub_series_name();
					}
				}
			}
		}

		return "";
	}

}
