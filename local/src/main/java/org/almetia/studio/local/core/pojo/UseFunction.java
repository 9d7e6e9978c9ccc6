/*
 * Carries one feature-use record; UseFunctionApiImpl.addUseFunctionData serializes it through
 * fastjson into one JSON line appended to its record file.
 */
package org.almetia.studio.local.core.pojo;

/**
 * 功能使用记录: one use of a studio feature.
 */
public class UseFunction {

	private String userName;

	/**
	 * Stays 0 unless set.
	 */
	private int studioOperationType;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getStudioOperationType() {
		return studioOperationType;
	}

	public void setStudioOperationType(int studioOperationType) {
		this.studioOperationType = studioOperationType;
	}
}
