/*
 * Holds the C/C++ compiler options of one configuration as plain mutable fields, with getters and
 * setters that neither check nor convert values. The MDKElements entries with tab index 1 name
 * these accessors by string, including the Define and IncludePaths list entries, so each method
 * name here must keep matching its entry. Booleans start false, the two ints start at 0,
 * miscControls starts empty and the two lists start null.
 */
package org.almetia.studio.project.ui.factory;

public class MDKCplus {
	private String miscControls = "";
	private boolean isExecuteOnlyCode;
	private boolean isReadOnlyPosIndp;
	private boolean isReadWritePosIndp;
	private boolean isSplitLoadStore;
	private boolean isC99Mode;

	/**
	 * Stores the choice for the Optimization entry of MDKElements, which lists five labels.
	 * Nothing here bounds the value, so any int that is set is returned unchanged.
	 */
	private int optimization;
	private boolean isOptimizeForTime;
	private boolean isOneElfPerFunction;
	private boolean isStrictAnsiC;
	private boolean isEnumContainerAlwaysInt;
	private boolean isPlainCharIsSigned;
	private boolean isGnuExtensions;
	/**
	 * Backs the Warnings entry, whose value list has three labels. As with optimization, nothing
	 * here keeps the stored int inside that range.
	 */
	private int warnings;

	/**
	 * Both arrays are stored and returned by reference, so changing an element after
	 * setIncludeList, or through getIncludeList, changes the held list. Both stay null until set.
	 */
	private String[] includeList;
	private String[] defineList;

	public String[] getIncludeList() {
		return includeList;
	}

	public void setIncludeList(String[] includeList) {
		this.includeList = includeList;
	}

	public String[] getDefineList() {
		return defineList;
	}

	public void setDefineList(String[] defineList) {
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

	public boolean isC99Mode() {
		return isC99Mode;
	}

	public void setC99Mode(boolean isC99Mode) {
		this.isC99Mode = isC99Mode;
	}

	public int getOptimization() {
		return optimization;
	}

	public void setOptimization(int optimization) {
		this.optimization = optimization;
	}

	public boolean isOptimizeForTime() {
		return isOptimizeForTime;
	}

	public void setOptimizeForTime(boolean isOptimizeForTime) {
		this.isOptimizeForTime = isOptimizeForTime;
	}

	public boolean isOneElfPerFunction() {
		return isOneElfPerFunction;
	}

	public void setOneElfPerFunction(boolean isOneElfPerFunction) {
		this.isOneElfPerFunction = isOneElfPerFunction;
	}

	public boolean isStrictAnsiC() {
		return isStrictAnsiC;
	}

	public void setStrictAnsiC(boolean isStrictAnsiC) {
		this.isStrictAnsiC = isStrictAnsiC;
	}

	public boolean isEnumContainerAlwaysInt() {
		return isEnumContainerAlwaysInt;
	}

	public void setEnumContainerAlwaysInt(boolean isEnumContainerAlwaysInt) {
		this.isEnumContainerAlwaysInt = isEnumContainerAlwaysInt;
	}

	public boolean isPlainCharIsSigned() {
		return isPlainCharIsSigned;
	}

	public void setPlainCharIsSigned(boolean isPlainCharIsSigned) {
		this.isPlainCharIsSigned = isPlainCharIsSigned;
	}

	public boolean isGnuExtensions() {
		return isGnuExtensions;
	}

	public void setGnuExtensions(boolean isGnuExtensions) {
		this.isGnuExtensions = isGnuExtensions;
	}

	public int getWarnings() {
		return warnings;
	}

	public void setWarnings(int warnings) {
		this.warnings = warnings;
	}
}
