package org.almetia.studio.verycommon2.core.pack;

/**
 * An operating system a board project supports, split from a project_type such as
 * "rt-thread|@full|@4.0.3".
 */
public class BoardOs {

	private String osName;
	private String osType;
	private String osVersion;

	public String getOsName() {
		return osName;
	}

	public void setOsName(String osName) {
		this.osName = osName;
	}

	public String getOsType() {
		return osType;
	}

	public void setOsType(String osType) {
		this.osType = osType;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}
}
