/*
 * Holds one csp_cache.json entry as a mutable bean. PkgUtils.getSeriesNamesBySubSeries reads only
 * its series, skipping an entry whose series or sub-series list is null. The underscore in
 * family_name is kept in the getter and setter names.
 */
package org.almetia.studio.verycommon2.core.pack;

/**
 * A chip support package as listed in csp_cache.json.
 */
public class ChipPackagePojo {

	private String vendor;
	private String dvendor;
	private String family_name;
	private String version;
	/**
	 * May be null. When it is set, getSeriesNamesBySubSeries searches its sub-series list by name
	 * and adds this series name at most once.
	 */
	private Series series;

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public String getDvendor() {
		return dvendor;
	}

	public void setDvendor(String dvendor) {
		this.dvendor = dvendor;
	}

	public String getFamily_name() {
		return family_name;
	}

	public void setFamily_name(String family_name) {
		this.family_name = family_name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Series getSeries() {
		return series;
	}

	public void setSeries(Series series) {
		this.series = series;
	}
}
