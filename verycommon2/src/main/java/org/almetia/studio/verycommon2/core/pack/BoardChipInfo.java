/*
 * Holds a board's chip name and device vendor as two mutable strings with plain accessors; each
 * stays null until set.
 */
package org.almetia.studio.verycommon2.core.pack;

/**
 * The "chip" block of a board support package.
 */
public class BoardChipInfo {

	private String chip_name;
	private String device_vendor;

	public String getChip_name() {
		return chip_name;
	}

	public void setChip_name(String chip_name) {
		this.chip_name = chip_name;
	}

	public String getDevice_vendor() {
		return device_vendor;
	}

	public void setDevice_vendor(String device_vendor) {
		this.device_vendor = device_vendor;
	}
}
