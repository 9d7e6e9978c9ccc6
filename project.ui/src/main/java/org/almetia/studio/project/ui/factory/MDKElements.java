/*
 * Describes each configurable option as a constant carrying its label, a kind code, a tab index,
 * choice labels and the names of its getter and setter. The tab index picks the holder whose
 * methods those names match: 0 for MDKGlobal, 1 for MDKCplus, 2 for MDKAsm and 3 for MDKLinker.
 * This is why the three entries that share getMiscControls and setMiscControls are told apart only
 * by tab. The kind follows the accessor type: 0 for boolean, 1 for int with a choice list, 2 and 3
 * for String, and 4 for the String array lists.
 */
package org.almetia.studio.project.ui.factory;

public enum MDKElements {
	ExecuteOnlyCode("Execute-only Code", 0, 1, new String[] {}, "isExecuteOnlyCode", "setExecuteOnlyCode"),
	StrictANSIC("Strict ANSI C", 0, 1, new String[] {}, "isStrictAnsiC", "setStrictAnsiC"),
	EnumContainerAlwaysInt("Enum Container always int", 0, 1, new String[] {}, "isEnumContainerAlwaysInt",
			"setEnumContainerAlwaysInt"),
	OptimizationForTime("Optimization for time", 0, 1, new String[] {}, "isOptimizeForTime",
			"setOptimizeForTime"),
	PlainCharIsSigned("Plain Char is Signed", 0, 1, new String[] {}, "isPlainCharIsSigned",
			"setPlainCharIsSigned"),
	SplitLoadAndStoreMultiple("Split Load and Store Multiple", 0, 1, new String[] {}, "isSplitLoadStore",
			"setSplitLoadStore"),
	ReadOnlyPositionIndependent("Read-Only Position Independent", 0, 1, new String[] {}, "isReadOnlyPosIndp",
			"setReadOnlyPosIndp"),
	C99Mode("C99 Mode", 0, 1, new String[] {}, "isC99Mode", "setC99Mode"),
	OneELFSelectionPerFunction("One ELF Selection per Function", 0, 1, new String[] {}, "isOneElfPerFunction",
			"setOneElfPerFunction"),
	ReadWritePositionIndependent("Read-Write Position Independent", 0, 1, new String[] {}, "isReadWritePosIndp",
			"setReadWritePosIndp"),
	GNUExtensions("GNU extensions", 0, 1, new String[] {}, "isGnuExtensions", "setGnuExtensions"),
	/**
	 * Only the two kind-1 entries carry non-empty values arrays; every other entry passes an empty
	 * array.
	 */
	Warnings("Warnings", 1, 1, new String[] { "<unspecified>", "No Warnings", "All Warnings" }, "getWarnings",
			"setWarnings"),
	Optimization("Optimization", 1, 1,
			new String[] { "<default>", "Lever 0 (-O0)", "Lever 1 (-O1)", "Lever 2 (-O2)", "Lever 3 (-O3)" },
			"getOptimization", "setOptimization"),
	MiscControls("Misc Controls", 2, 1, new String[] {}, "getMiscControls", "setMiscControls"),

	AsmExecuteOnlyCode("Execute-only Code", 0, 2, new String[] {}, "isExecuteOnlyCode", "setExecuteOnlyCode"),
	AsmSplitLoadAndStoreMultiple("Split Load and Store Multiple", 0, 2, new String[] {}, "isSplitLoadStore",
			"setSplitLoadStore"),
	AsmReadOnlyPositionIndependent("Read-Only Position Independent", 0, 2, new String[] {}, "isReadOnlyPosIndp",
			"setReadOnlyPosIndp"),
	AsmReadWritePositionIndependent("Read-Write Position Independent", 0, 2, new String[] {}, "isReadWritePosIndp",
			"setReadWritePosIndp"),
	AsmThumbMode("Thumb Mode", 0, 2, new String[] {}, "isThumbMode", "setThumbMode"),
	AsmNoWarnings("No Warnings", 0, 2, new String[] {}, "isNoWarnings", "setNoWarnings"),
	AsmMiscControls("Misc Controls", 2, 2, new String[] {}, "getMiscControls", "setMiscControls"),

	LinkerReadOnlyPositionIndependent("Read-Only Position Independent", 0, 3, new String[] {}, "isReadOnlyPosIndp",
			"setReadOnlyPosIndp"),
	LinkerReadWritePositionIndependent("Read-Write Position Independent", 0, 3, new String[] {},
			"isReadWritePosIndp", "setReadWritePosIndp"),
	LinkerNotSearchStdLibs("Don't Search Standard Libraries", 0, 3, new String[] {}, "isNotSearchStdLibs",
			"setNotSearchStdLibs"),
	/**
	 * Tagged with tab 3 because its accessors exist only on MDKLinker; reflection against MDKAsm
	 * would find no such method.
	 */
	LinkerScatterFile("Scatter File", 3, 3, new String[] {}, "getLinkerScatterFile", "setLinkerScatterFile"),
	/**
	 * Also tagged with tab 3, so it is read from the linker holder and does not share a tab
	 * number with AsmMiscControls.
	 */
	LinkerMiscControls("Misc Controls", 2, 3, new String[] {}, "getMiscControls", "setMiscControls"),

	/**
	 * Tab 0 entries name accessors of MDKGlobal, spelling included, so these strings must stay
	 * exactly as the methods there are written.
	 */
	UseMicroLIB("Use MicroLIB", 0, 0, new String[] {}, "isUseMrcroLib", "setUseMrcroLib"),
	OutputDebugInfo("Create Output Debug Info", 0, 0, new String[] {}, "isOutputDebugInfo", "setOutputDebugInfo"),

	/**
	 * Kind 4 is used only by these two entries, for the String[] lists of MDKCplus. Tab 1 points
	 * them there rather than at the identically named Object-typed lists of MDKAsm.
	 */
	Define("Define", 4, 1, new String[] {}, "getDefineList", "setDefineList"),
	IncludePaths("Include Paths", 4, 1, new String[] {}, "getIncludeList", "setIncludeList");

	/**
	 * The GUI label associated with this item.
	 */
	private String label;
	private int kind;
	private int tabIndex;
	private String[] values;
	/**
	 * Hold accessor names as text, which are matched against methods only at run time, so renaming
	 * a holder method causes no compile error here.
	 */
	private String getValue;
	private String setValue;

	MDKElements(String label, int kind, int tabIndex, String[] values, String getValue, String setValue) {
		this.label = label;
		this.kind = kind;
		this.tabIndex = tabIndex;
		this.values = values;
		this.getValue = getValue;
		this.setValue = setValue;
	}

	/**
	 * Returns a method name as text, not the option's value.
	 */
	public String getGetValue() {
		return getValue;
	}

	/**
	 * Each enum constant exists once per JVM, so these setters change the entry for every reader
	 * of it, not for one copy.
	 */
	public void setGetValue(String getValue) {
		this.getValue = getValue;
	}

	public String getSetValue() {
		return setValue;
	}

	public void setSetValue(String setValue) {
		this.setValue = setValue;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public int getTabIndex() {
		return tabIndex;
	}

	public void setTabIndex(int tabIndex) {
		this.tabIndex = tabIndex;
	}

	public String[] getValues() {
		return values;
	}

	public void setValues(String[] values) {
		this.values = values;
	}
}
