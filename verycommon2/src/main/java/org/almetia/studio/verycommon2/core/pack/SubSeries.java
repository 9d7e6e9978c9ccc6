/*
 * Bean for one sub-series of a Series, holding its chips. PkgUtils.getUartConsoleInfos finds a
 * chip here by chip_name and falls back from that chip's ui to this ui, then to the series ui.
 */
package org.almetia.studio.verycommon2.core.pack;

import java.util.List;

/**
 * A sub-series of a chip series, with its chips.
 */
public class SubSeries {

	/**
	 * Matched with equals in getSeriesNamesBySubSeries, so a null name never matches.
	 */
	private String sub_series_name;
	private Object svd;
	private Object cpu_info;
	/**
	 * Typed Object because the value may be one map or a list of maps. It is used when the chip's
	 * own ui is null.
	 */
	private Object ui;
	private List<ChipInfo> chips;

	public String getSub_series_name() {
		return sub_series_name;
	}

	public void setSub_series_name(String sub_series_name) {
		this.sub_series_name = sub_series_name;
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

	public List<ChipInfo> getChips() {
		return chips;
	}

	public void setChips(List<ChipInfo> chips) {
		this.chips = chips;
	}
}
