package org.almetia.studio.verycommon2.core.pack;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.almetia.studio.verycommon2.core.utils.RTTCommonConstant;

/**
 * Queries on the SDK packages: the RT-Thread releases of the index, the chip support packages and
 * the RT-Thread sources a board needs.
 */
public class PkgUtils {

	/**
	 * This is the type node name under the index root. It is also the first folder of a missing
	 * package path.
	 */
	private static final String RTT_SOURCE_CODE_TYPE = "RT-Thread_Source_Code";
	private static final String RTT_SOURCE_CODE_VENDOR = "RT-Thread";
	/**
	 * First part of a project_type that needs an RT-Thread source release.
	 */
	private static final String BOARD_RTT_PROJECT = "rt-thread";

	/**
	 * 读取索引文件中所有 RT-Thread 源码版本
	 * 
	 * @param indexFilePath index_all.json
	 * @return the releases found under the RT-Thread_Source_Code type, in index order; empty when
	 *         the index is missing. A release whose version contains "nano" is marked as nano.
	 */
	public static List<ResourcePkgPojo> readRttOsVerList(String indexFilePath) {
		List<ResourcePkgPojo> releases = new ArrayList<>();
		String json = JSonUtils.readStr(indexFilePath);
		// A missing or unreadable index reads as "", so it is not parsed.
		if (json.isEmpty()) {
			return releases;
		}
		ResourcePkgPojo index = (ResourcePkgPojo) JSonUtils.jsonToPojo(json, ResourcePkgPojo.class);
		if (index == null || index.getChildren() == null) {
			return releases;
		}
		for (ResourcePkgPojo type : index.getChildren()) {
			if (RTT_SOURCE_CODE_TYPE.equals(type.getName())) {
				// Every type node with this name is collected, in index order.
				addReleases(type, releases);
			}
		}
		for (ResourcePkgPojo release : releases) {
			// This is a substring test, so both "nano-3.1.5" and "3.1.5-nano" are marked.
			if (release.getVersion() != null && release.getVersion().contains("nano")) {
				release.setIsnano(true);
			}
		}
		return releases;
	}

	/**
	 * Adds the releases of the node and of every node below it, so the index may or may not have a
	 * vendor level between the type and the packages.
	 */
	private static void addReleases(ResourcePkgPojo node, List<ResourcePkgPojo> releases) {
		// A node may hold releases and children at once; both are taken, releases first.
		if (node.getReleases() != null) {
			releases.addAll(node.getReleases());
		}
		if (node.getChildren() != null) {
			for (ResourcePkgPojo child : node.getChildren()) {
				addReleases(child, releases);
			}
		}
	}

	/**
	 * 根据子系列名称获取系列名称
	 * 
	 * @param chipPackages the csp_cache.json entries, may be null
	 * @param subSeriesName
	 * @return the names of the series having a sub-series of that name, each once
	 */
	public static List<String> getSeriesNamesBySubSeries(List<ChipPackagePojo> chipPackages, String subSeriesName) {
		List<String> seriesNames = new ArrayList<>();
		if (chipPackages == null) {
			return seriesNames;
		}
		for (ChipPackagePojo chipPackage : chipPackages) {
			Series series = chipPackage.getSeries();
			if (series == null || series.getSub_series() == null) {
				continue;
			}
			for (SubSeries subSeries : series.getSub_series()) {
				// equals is called on the stored name, so a null subSeriesName never matches.
				// contains keeps a series listed by several packages only once.
				if (subSeries.getSub_series_name() != null && subSeries.getSub_series_name().equals(subSeriesName)
						&& !seriesNames.contains(series.getSeries_name())) {
					seriesNames.add(series.getSeries_name());
				}
			}
		}
		return seriesNames;
	}

	/**
	 * 获取芯片的控制台串口信息
	 * 
	 * The "ui" value of the chip is used, else that of its sub-series, else that of the series. It
	 * is a map, or a list of maps, holding "uart", "tx_pin" and "rx_pin", each with a
	 * "default_value"; a map lacking one of them is skipped.
	 * 
	 * @param series
	 * @param chipName
	 * @return the console UARTs of the chip; empty when the series does not list the chip
	 */
	public static List<UartConsoleInfo> getUartConsoleInfos(Series series, String chipName) {
		List<UartConsoleInfo> uartConsoleInfos = new ArrayList<>();
		if (series == null || series.getSub_series() == null) {
			return uartConsoleInfos;
		}
		for (SubSeries subSeries : series.getSub_series()) {
			if (subSeries.getChips() == null) {
				continue;
			}
			for (ChipInfo chip : subSeries.getChips()) {
				if (chip.getChip_name() == null || !chip.getChip_name().equals(chipName)) {
					continue;
				}
				Object ui = chip.getUi();
				if (ui == null) {
					ui = subSeries.getUi();
				}
				if (ui == null) {
					ui = series.getUi();
				}
				// A lone map is wrapped so both shapes share one loop. A ui still null after the
				// fallbacks becomes a one-null list and yields nothing.
				List<?> uis = ui instanceof List ? (List<?>) ui : Collections.singletonList(ui);
				for (Object item : uis) {
					if (item instanceof Map) {
						Map<?, ?> map = (Map<?, ?>) item;
						InfoProperty uartName = toInfoProperty(map.get("uart"));
						InfoProperty sendPinName = toInfoProperty(map.get("tx_pin"));
						InfoProperty revPinName = toInfoProperty(map.get("rx_pin"));
						// The uart, tx_pin and rx_pin must each carry a default_value, otherwise
						// the map is skipped.
						if (uartName != null && sendPinName != null && revPinName != null) {
							UartConsoleInfo uartConsoleInfo = new UartConsoleInfo();
							uartConsoleInfo.setUartName(uartName);
							uartConsoleInfo.setSendPinName(sendPinName);
							uartConsoleInfo.setRevPinName(revPinName);
							uartConsoleInfos.add(uartConsoleInfo);
						}
					}
				}
				// The first chip with the name decides, even when it yields no UART; later chips
				// of the same name are never read.
				return uartConsoleInfos;
			}
		}
		return uartConsoleInfos;
	}

	/**
	 * @return the property for a map with a "default_value", otherwise null
	 */
	private static InfoProperty toInfoProperty(Object value) {
		// instanceof is false for null, so a missing key also gives null.
		if (!(value instanceof Map) || ((Map<?, ?>) value).get("default_value") == null) {
			return null;
		}
		InfoProperty property = new InfoProperty();
		// toString turns a numeric default such as 1 into "1".
		property.setDefault_value(((Map<?, ?>) value).get("default_value").toString());
		return property;
	}

	/**
	 * 检查开发板工程依赖的 RT-Thread 源码是否已经安装
	 * 
	 * Each project of the board with a project_type "rt-thread|branch|version" needs that version
	 * under repo/Extract/RT-Thread_Source_Code/RT-Thread of the install folder.
	 * 
	 * @param board
	 * @return the missing packages, each once, as "RT-Thread_Source_Code/RT-Thread/version";
	 *         empty when nothing is missing
	 */
	public static List<String> checkExternalFilesInstalled(BoardPojo board) {
		List<String> missing = new ArrayList<>();
		if (board == null) {
			return missing;
		}
		// Default projects come before example projects, which sets the order of the missing list.
		List<BoardProject> projects = new ArrayList<>();
		if (board.getDefault_projects() != null) {
			projects.addAll(board.getDefault_projects());
		}
		if (board.getExample_projects() != null) {
			projects.addAll(board.getExample_projects());
		}
		// INSTALL_PATH is joined without a separator, so it must end with one.
		String extractPath = RTTCommonConstant.INSTALL_PATH + "repo/Extract/";
		for (BoardProject project : projects) {
			if (project.getProject_type() == null) {
				continue;
			}
			// split takes a regex, so the bar is escaped. Trailing empty parts are dropped:
			// "rt-thread|main|" has two parts and is skipped.
			String[] types = project.getProject_type().split("\\|");
			if (types.length != 3 || !BOARD_RTT_PROJECT.equals(types[0])) {
				continue;
			}
			// Example: "@4.1.0" and "4.1.0" both check folder 4.1.0. A bare "@" leaves "", which
			// is skipped.
			String version = types[2].startsWith("@") ? types[2].substring(1) : types[2];
			if (version.isEmpty()) {
				continue;
			}
			String pkg = RTT_SOURCE_CODE_TYPE + "/" + RTT_SOURCE_CODE_VENDOR + "/" + version;
			// A version needed by several projects is listed once; installed versions are never
			// listed.
			if (!new File(extractPath + pkg).isDirectory() && !missing.contains(pkg)) {
				missing.add(pkg);
			}
		}
		return missing;
	}
}
