package org.almetia.studio.verycommon2.core.pack;

import java.util.List;

/**
 * A chip series a QEMU emulator supports; an empty sub-series list means all of them.
 */
public class QemuSerie {

	private String series_name;
	private List<QemuSubSerie> sub_series;

	/**
	 * The YAML loader needs this no-argument constructor to create the object before setting its
	 * properties.
	 */
	public QemuSerie() {
	}

	public QemuSerie(String series_name, List<QemuSubSerie> sub_series) {
		this.series_name = series_name;
		this.sub_series = sub_series;
	}

	public String getSeries_name() {
		return series_name;
	}

	public void setSeries_name(String series_name) {
		this.series_name = series_name;
	}

	public List<QemuSubSerie> getSub_series() {
		return sub_series;
	}

	public void setSub_series(List<QemuSubSerie> sub_series) {
		this.sub_series = sub_series;
	}
}
