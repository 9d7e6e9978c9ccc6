package org.almetia.studio.verycommon2.core.pack;

/**
 * A chip of a chip support package. svd, cpu_info and ui are either a map or a list of maps,
 * as written in the package.
 */
public class ChipInfo {

	private String chip_name;
	/**
	 * These are Object because a package may hold a map or a list of maps; readers test the type
	 * with instanceof.
	 */
	private Object svd;
	private Object cpu_info;
	/**
	 * When this is null, the sub-series ui is used, then the series ui.
	 */
	private Object ui;

	public String getChip_name() {
		return chip_name;
	}

	public void setChip_name(String chip_name) {
		this.chip_name = chip_name;
	}

	public Object getSvd() {
		return svd;
	}

	public void setSvd(Object svd) {
		this.svd = svd;
	}

	public Object getCpu_info() {
		return cpu_info;
	}

	public void setCpu_info(Object cpu_info) {
		this.cpu_info = cpu_info;
	}

	public Object getUi() {
		return ui;
	}

	public void setUi(Object ui) {
		this.ui = ui;
	}
}
