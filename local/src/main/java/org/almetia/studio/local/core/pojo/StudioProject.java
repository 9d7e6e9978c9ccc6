/*
 * Carries one project record as plain fields, each with a getter and a setter.
 * StudioProjectApiImpl.addStudioProjectData serializes an instance through fastjson's getters into
 * a single JSON line and appends it to the record file, so renaming a getter renames its JSON key.
 */
package org.almetia.studio.local.core.pojo;

/**
 * 项目记录: one created or imported project. reserved3 holds the PlatformIO platform and
 * reserved4 its framework.
 */
public class StudioProject {

	private String userName;

	private String projectName;

	/**
	 * An int, so when it is never set it stays 0, as factoryId does, and 0 is still written into
	 * the line.
	 */
	private int projectType;

	/**
	 * A String field left null is left out of the JSON line, because fastjson skips null values by
	 * default.
	 */
	private String sourceCodeVersion;

	private int factoryId;

	private String bspName;

	private String deviceName;

	private String reserved3;

	private String reserved4;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public int getProjectType() {
		return projectType;
	}

	public void setProjectType(int projectType) {
		this.projectType = projectType;
	}

	public String getSourceCodeVersion() {
		return sourceCodeVersion;
	}

	public void setSourceCodeVersion(String sourceCodeVersion) {
		this.sourceCodeVersion = sourceCodeVersion;
	}

	public int getFactoryId() {
		return factoryId;
	}

	public void setFactoryId(int factoryId) {
		this.factoryId = factoryId;
	}

	public String getBspName() {
		return bspName;
	}

	public void setBspName(String bspName) {
		this.bspName = bspName;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getReserved3() {
		return reserved3;
	}

	public void setReserved3(String reserved3) {
		this.reserved3 = reserved3;
	}

	public String getReserved4() {
		return reserved4;
	}

	public void setReserved4(String reserved4) {
		this.reserved4 = reserved4;
	}
}
