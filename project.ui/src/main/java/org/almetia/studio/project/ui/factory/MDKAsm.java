/*
 * Holds the assembler options of one configuration as plain mutable fields, with getters and
 * setters that do no checking. The MDKElements entries with tab index 2 name these accessors by
 * string, so renaming a getter or setter here breaks the match with its entry.
 */
package org.almetia.studio.project.ui.factory;

public class MDKAsm {
	/**
	 * Starts as an empty string rather than null, so reading misc controls before any set gives a
	 * usable value. The boolean flags all start false.
	 */
	private String miscControls = "";
	private boolean isExecuteOnlyCode;
	private boolean isReadOnlyPosIndp;
	private boolean isReadWritePosIndp;
	private boolean isSplitLoadStore;
	private boolean isThumbMode;
	private boolean isNoWarnings;
	/**
	 * Typed Object and null until set. No tab-2 entry of MDKElements names these two accessors, so
	 * only direct callers reach them.
	 */
	private Object includeList;
	private Object defineList;

	public Object getIncludeList() {
		return includeList;
	}

	public void setIncludeList(Object includeList) {
		this.includeList = includeList;
	}

	public Object getDefineList() {
		return defineList;
	}

	public void setDefineList(Object defineList) {
		this.defineList = defineList;
	}

	public String getMiscControls() {
		return miscControls;
	}

	public void setMiscControls(String miscControls) {
		this.miscControls = miscControls;
	}

	public boolean isExecuteOnlyCode() {
		return isExecuteOnlyCode;
	}

	public void setExecuteOnlyCode(boolean isExecuteOnlyCode) {
		this.isExecuteOnlyCode = isExecuteOnlyCode;
	}

	public boolean isReadOnlyPosIndp() {
		return isReadOnlyPosIndp;
	}

	public void setReadOnlyPosIndp(boolean isReadOnlyPosIndp) {
		this.isReadOnlyPosIndp = isReadOnlyPosIndp;
	}

	public boolean isReadWritePosIndp() {
		return isReadWritePosIndp;
	}

	public void setReadWritePosIndp(boolean isReadWritePosIndp) {
		this.isReadWritePosIndp = isReadWritePosIndp;
	}

	public boolean isSplitLoadStore() {
		return isSplitLoadStore;
	}

	public void setSplitLoadStore(boolean isSplitLoadStore) {
		this.isSplitLoadStore = isSplitLoadStore;
	}

	public boolean isThumbMode() {
		return isThumbMode;
	}

	public void setThumbMode(boolean isThumbMode) {
		this.isThumbMode = isThumbMode;
	}

	public boolean isNoWarnings() {
		return isNoWarnings;
	}

	public void setNoWarnings(boolean isNoWarnings) {
		this.isNoWarnings = isNoWarnings;
	}
}
