package org.almetia.studio.verycommon2.core.pack;

import java.util.List;

/**
 * The chips of one vendor a QEMU emulator supports; an empty series list means every series
 * of the vendor.
 */
public class QemuChip {

	private String vendor;
	/**
	 * This is null when the YAML omits the key; only an empty list means every series.
	 */
	private List<QemuSerie> series;

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public List<QemuSerie> getSeries() {
		return series;
	}

	public void setSeries(List<QemuSerie> series) {
		this.series = series;
	}
}
