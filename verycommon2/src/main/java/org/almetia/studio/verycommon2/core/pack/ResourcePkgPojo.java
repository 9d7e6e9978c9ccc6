package org.almetia.studio.verycommon2.core.pack;

import java.util.List;

/**
 * A node of index_all.json: a resource type, a vendor, a package or one of its releases. path is
 * not in the index; it is set to the local folder once a release is found installed.
 */
public class ResourcePkgPojo {

	private String name;
	private String vendor;
	private String dvendor;
	/**
	 * A version containing "nano" marks the release as nano.
	 */
	private String version;
	private String url;
	private String path;
	/**
	 * This is not read from the index. PkgUtils.readRttOsVerList sets it when the version contains
	 * "nano".
	 */
	private boolean isnano;
	private List<ResourcePkgPojo> children;
	/**
	 * children hold nested type, vendor or package nodes; releases hold the versions.
	 * PkgUtils.addReleases walks both.
	 */
	private List<ResourcePkgPojo> releases;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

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

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * These accessors name the bean property "isnano".
	 */
	public boolean getIsnano() {
		return isnano;
	}

	public void setIsnano(boolean isnano) {
		this.isnano = isnano;
	}

	public List<ResourcePkgPojo> getChildren() {
		return children;
	}

	public void setChildren(List<ResourcePkgPojo> children) {
		this.children = children;
	}

	public List<ResourcePkgPojo> getReleases() {
		return releases;
	}

	public void setReleases(List<ResourcePkgPojo> releases) {
		this.releases = releases;
	}
}
