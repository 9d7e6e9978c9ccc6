package org.almetia.studio.verycommon2.core.pack;

import java.util.List;

/**
 * The chip series of a chip support package. svd, cpu_info and ui apply to every sub-series and
 * chip that does not set its own.
 */
public class Series {

	private String series_name;
	private String path;
	private Object svd;
	private Object cpu_info;
	/**
	 * This is the last fallback for the console UART, after the chip's own ui and the sub-series
	 * ui.
	 */
	private Object ui;
	/**
	 * When this is null or empty, no UART is found and no series name matches.
	 */
	private List<SubSeries> sub_series;

	public String getSeries_name() {
		return series_name;
	}

	public void setSeries_name(String series_name) {
		this.series_name = series_name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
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

	public List<SubSeries> getSub_series() {
		return sub_series;
	}

	public void setSub_series(List<SubSeries> sub_series) {
		this.sub_series = sub_series;
	}
}
