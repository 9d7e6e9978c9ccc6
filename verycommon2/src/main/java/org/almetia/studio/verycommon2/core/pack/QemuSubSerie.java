package org.almetia.studio.verycommon2.core.pack;

import java.util.List;

/**
 * A chip sub-series a QEMU emulator supports; an empty chip list means all of them.
 */
public class QemuSubSerie {

	private String sub_series_name;
	private List<String> chips;

	/**
	 * The YAML loader needs this no-argument constructor to create the object before setting its
	 * properties.
	 */
	public QemuSubSerie() {
	}

	public QemuSubSerie(String sub_series_name, List<String> chips) {
		this.sub_series_name = sub_series_name;
		this.chips = chips;
	}

	public String getSub_series_name() {
		return sub_series_name;
	}

	public void setSub_series_name(String sub_series_name) {
		this.sub_series_name = sub_series_name;
	}

	public List<String> getChips() {
		return chips;
	}

	public void setChips(List<String> chips) {
		this.chips = chips;
	}
}
