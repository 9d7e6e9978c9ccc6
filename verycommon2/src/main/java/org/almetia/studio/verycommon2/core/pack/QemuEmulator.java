/*
 * Bean for one emulator entry of the QEMU yml file. CommonYmlUtils.readQemuYmlFile fills it
 * through the implicit no-arg constructor and the setters, skipping keys it lacks.
 */
package org.almetia.studio.verycommon2.core.pack;

import java.util.List;

/**
 * A QEMU emulator with the boards and chips it can run.
 */
public class QemuEmulator {

	private String emulator_name;
	/**
	 * Board names are plain strings, while chips nest vendor, series and sub-series.
	 */
	private List<String> boards_supported;
	private List<QemuChip> chips_supported;

	public String getEmulator_name() {
		return emulator_name;
	}

	public void setEmulator_name(String emulator_name) {
		this.emulator_name = emulator_name;
	}

	public List<String> getBoards_supported() {
		return boards_supported;
	}

	public void setBoards_supported(List<String> boards_supported) {
		this.boards_supported = boards_supported;
	}

	public List<QemuChip> getChips_supported() {
		return chips_supported;
	}

	public void setChips_supported(List<QemuChip> chips_supported) {
		this.chips_supported = chips_supported;
	}
}
