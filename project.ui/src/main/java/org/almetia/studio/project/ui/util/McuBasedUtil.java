/*
 * Builds lookup tables from the QEMU description in qemuObject, fills an emulator combo box from
 * one of them, and picks an Arm toolchain version for an RT-Thread version. scanQemuYaml loads
 * qemuObject. mappingBoardQemu and mappingMCUQemu turn it into maps from upper-cased board or chip
 * names to emulator names. initEmulators reads such a map from mcuQemumapping. When the QEMU data
 * leaves a vendor's series, sub-series or chip lists empty, mappingMCUQemu fills them from chip
 * package data through chipPackageServerImpl and chipPackagePojos, which must be set before that
 * call.
 */
package org.almetia.studio.project.ui.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.eclipse.swt.widgets.Combo;
import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.core.file.DspFileUtil;
import org.almetia.studio.common.core.file.ToolchainFileUtil;
import org.almetia.studio.common.core.semver.NormalVersion;
import org.almetia.studio.common.core.semver.VersionParser;
import org.almetia.studio.project.ui.Activator;
import org.almetia.studio.project.ui.server.ChipPackageServerImpl;
import org.almetia.studio.verycommon2.core.pack.ChipPackagePojo;
import org.almetia.studio.verycommon2.core.pack.QemuChip;
import org.almetia.studio.verycommon2.core.pack.QemuEmulator;
import org.almetia.studio.verycommon2.core.pack.QemuPojo;
import org.almetia.studio.verycommon2.core.pack.QemuSerie;
import org.almetia.studio.verycommon2.core.pack.QemuSubSerie;
import org.almetia.studio.verycommon2.core.utils.CommonYmlUtils;

public class McuBasedUtil {
	/**
	 * Used only by the private helpers that fill empty lists. While this or chipPackagePojos is
	 * null, those helpers catch the resulting exception, log it and add nothing.
	 */
	public static ChipPackageServerImpl chipPackageServerImpl = null;
	public static List<ChipPackagePojo> chipPackagePojos = null;
	/**
	 * Set by scanQemuYaml, and left unchanged when no YAML file is found.
	 */
	public static QemuPojo qemuObject;

	/**
	 * Read by initEmulators, with upper-cased chip names as keys. No method here assigns it:
	 * mappingMCUQemu builds and returns a local map of the same name.
	 */
	public static HashMap<String, List<String>> mcuQemumapping;

	/**
	 * The lookup upper-cases mcuName to match the keys. A null map shows message _23, and a chip
	 * with no emulators shows _27. Both leave the combo disabled, so select(0) then picks that
	 * placeholder or else the first emulator.
	 */
	public static void initEmulators(String mcuName, Combo emulatorCombo) {
		if (mcuQemumapping != null) {
			List<String> list = mcuQemumapping.get(mcuName.toUpperCase());
			String[] qemus = (list == null ? new String[] {} : list.toArray(new String[list.size()]));
			emulatorCombo.setItems(qemus);
			if (list!= null && list.size()>0) {
				emulatorCombo.setEnabled(true);
			}else {
				String[] items = new String[] { org.almetia.studio.project.ui.wizard.Messages.RTTWizardNewProjectCreationPage_27 };
				emulatorCombo.setItems(items);
				emulatorCombo.setEnabled(false);
			}
		}else {
			String[] items = new String[] { org.almetia.studio.project.ui.wizard.Messages.RTTWizardNewProjectCreationPage_23};
			emulatorCombo.setItems(items);
			emulatorCombo.setEnabled(false);
		}
		emulatorCombo.select(0);

	}

	public static HashMap<String, List<String>> mappingBoardQemu(QemuPojo qemuPojo) {
		HashMap<String, List<String>> iboardQemumapping = new HashMap<>();

		if (qemuPojo != null) {

			List<QemuEmulator> emulators = qemuPojo.getEmulators();
			emulators.forEach(emulator -> {
				List<String> boards_supported = emulator.getBoards_supported();
				if (boards_supported != null) {
					// For this emulator the extra board name is added to the list that
					// getBoards_supported returned, not to a copy made here.
					if ("gd32vf103_rvstar".equals(emulator.getEmulator_name())
							&& !boards_supported.contains("GD32VF103-NUCLEI-RVSTAR")) {
						boards_supported.add("GD32VF103-NUCLEI-RVSTAR");
					}
					boards_supported.forEach(board -> {
						// Both the lookup and the put use the upper-cased board name.
						List<String> qemus = iboardQemumapping.get(board.toUpperCase());
						if (qemus == null) {
							qemus = new ArrayList<>();
						}
						// An emulator is stored once per key even when a board is listed twice or
						// in different case. For example, boards "x" and "X" both fold into key
						// "X" with one entry.
						if (!qemus.contains(emulator.getEmulator_name())) {
							qemus.add(emulator.getEmulator_name());
						}
						iboardQemumapping.put(board.toUpperCase(), qemus);
					});
				}
			});

		}
		return iboardQemumapping;
	}

	public static HashMap<String, List<String>> mappingMCUQemu(QemuPojo qemuPojo) {
		HashMap<String, List<String>> mcuQemumapping = new HashMap<>();
		if (qemuPojo != null) {

			List<QemuEmulator> emulators = qemuPojo.getEmulators();
			emulators.forEach(emulator -> {
				List<QemuChip> chips_supported_QemuChips = emulator.getChips_supported();
				if (chips_supported_QemuChips != null) {
					chips_supported_QemuChips.forEach(chip_supported -> {
						List<QemuSerie> series = chip_supported.getSeries();
						if (series != null) {
							// empty series/sub-series/chip lists are filled from the chip package data
							if (series.size() == 0) {
								for (String seriesCombo : getSeriesComboContent(chip_supported.getVendor())) {
									List<QemuSubSerie> subSerie = new ArrayList<>();
									for (String subSeries : getSubSeriesComboContent(seriesCombo)) {
										subSerie.add(new QemuSubSerie(subSeries, new ArrayList<>()));
									}
									series.add(new QemuSerie(seriesCombo, subSerie));
								}
							}
							series.forEach(qemuSerie -> {
								List<QemuSubSerie> sub_series = qemuSerie.getSub_series();
								if (sub_series != null) {
									// This fills a series the YAML gave with no sub-series;
									// sub-series created just above already have entries and skip
									// this.
									if (sub_series.size() == 0) {
										for (String subSeries : getSubSeriesComboContent(qemuSerie.getSeries_name())) {
											sub_series.add(new QemuSubSerie(subSeries, new ArrayList<>()));
										}
									}
									sub_series.forEach(sub_serie -> {
										List<String> chips = sub_serie.getChips();
										if (chips != null) {
											if (chips.size() == 0) {
												// The expanded chip names are held only in this
												// local variable, so the sub-series keeps its empty
												// list.
												chips = Arrays.asList(getMcuComboContent(sub_serie.getSub_series_name()));
											}
											chips.forEach(chip -> {
												// As with boards, the get and the put use the
												// upper-cased chip name.
												List<String> qemus = mcuQemumapping.get(chip.toUpperCase());
												if (qemus == null) {
													qemus = new ArrayList<>();
												}
												if (!qemus.contains(emulator.getEmulator_name())) {
													qemus.add(emulator.getEmulator_name());
												}
												mcuQemumapping.put(chip.toUpperCase(), qemus);
											});
										}

									});
								}
							});
						}
					});
				}
			});
		}
		return mcuQemumapping;
	}

	public static void scanQemuYaml() {
		// Only the first YAML file found in the latest QEMU folder is read.
		ArrayList<String> yamlList = CommonYmlUtils.scanYmalFiles(DspFileUtil.getLatestDspPath("QEMU", true));
		if (yamlList.size() > 0) {
			McuBasedUtil.qemuObject = CommonYmlUtils.readQemuYmlFile(yamlList.get(0));

		}
	}

	/**
	 * Picks the installed GNU Arm toolchain a new project of the given RT-Thread version is set up
	 * with. RT-Thread 5 and later, and "latest", get the newest installed toolchain; older
	 * versions, nano and bare-metal projects ("" or no version) keep 5.4.1 when it is installed
	 * and get the newest otherwise. Folder names that are no x.y.z version are ignored.
	 * 
	 * @param osVersionName the RT-Thread version chosen in the wizard, e.g. "4.1.0", "latest",
	 *                      "nano-v3.1.3"; may be empty
	 * @return the toolchain version folder name; "" when no Arm toolchain is installed
	 */
	public static String getInstalledARMToolchainVersionByOsVersion(String osVersionName) {
		List<String> versions = ToolchainFileUtil.getVersions(RTTConstants.GNU_ARM_EMBEDED_GCC_ABS_PATH);
		String newest = "";
		NormalVersion newestVersion = null;
		for (String version : versions) {
			try {
				// A name that is not x.y.z throws and is skipped. The strict greater-than keeps
				// the first of equal versions.
				NormalVersion normalVersion = VersionParser.parseVersionCore(version);
				if (newestVersion == null || normalVersion.compareTo(newestVersion) > 0) {
					newestVersion = normalVersion;
					newest = version;
				}
			} catch (IllegalArgumentException e) {
				// not a version folder
			}
		}
		if (newest.isEmpty()) {
			return "";
		}
		String os = osVersionName == null ? "" : osVersionName.trim();
		boolean needsNewest = "latest".equalsIgnoreCase(os);
		// The leading digits give the major version. "4.1.0" yields 4, so 5.4.1 is kept if
		// installed; "10.0" yields 10 and takes the newest. "nano-v3.1.3" starts with a letter, so
		// needsNewest stays false.
		if (!needsNewest && !os.isEmpty() && Character.isDigit(os.charAt(0))) {
			int end = 0;
			while (end < os.length() && Character.isDigit(os.charAt(end))) {
				end++;
			}
			// At most nine digits are parsed, which keeps parseInt within int range.
			needsNewest = Integer.parseInt(os.substring(0, Math.min(end, 9))) >= 5;
		}
		if (!needsNewest && versions.contains("5.4.1")) {
			return "5.4.1";
		}
		return newest;
	}

	private static List<String> getSeriesComboContent(String vendorName) {
		try {
			boolean isLatest = false;

			if (vendorName.contains("latest") || vendorName.contains("Latest")) {
				isLatest = true;
			}
			List<String> arrayList = new ArrayList<>();
			// Every family of the vendor is asked for its series, and the names are appended in
			// family order.
			List<String> deviceNames = chipPackageServerImpl.getFamilyNames(chipPackagePojos, vendorName);
			deviceNames.forEach(name -> {
				arrayList.addAll(chipPackageServerImpl.getSeriesNames(chipPackagePojos, name));
			});
			if (isLatest) {
				return arrayList;
			} else {
				deviceNames.remove("STM32L1");
				return arrayList;
			}
		} catch (Exception e1) {
			Activator.log(e1.getMessage());
			e1.printStackTrace();
		}
		// An empty list is returned after any failure.
		return new ArrayList<>();
	}

	private static String[] getMcuComboContent(String text) {
		try {
			List<String> deviceNames0 = chipPackageServerImpl.getChipNames(chipPackagePojos, text);
			// Both combo helpers return an empty array rather than null, whether there is no match
			// or a failure, so callers can loop over the result directly.
			if (deviceNames0.isEmpty() || deviceNames0.size() == 0) {
				return new String[] {};
			}
			return deviceNames0.toArray(new String[0]);
		} catch (Exception e2) {
			Activator.log(e2.getMessage());
			e2.printStackTrace();
		}
		return new String[] {};
	}

	private static String[] getSubSeriesComboContent(String text) {
		try {
			List<String> deviceNames0 = chipPackageServerImpl.getSubSeriesNames(chipPackagePojos, text);
			if (deviceNames0.isEmpty() || deviceNames0.size() == 0) {
				return new String[] {};
			}
			return deviceNames0.toArray(new String[0]);
		} catch (Exception e2) {
			Activator.log(e2.getMessage());
			e2.printStackTrace();
		}
		return new String[] {};
	}
}
