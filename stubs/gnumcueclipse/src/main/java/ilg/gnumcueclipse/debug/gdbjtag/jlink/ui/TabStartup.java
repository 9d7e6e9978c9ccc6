/*
 * Stand-in for the GNU MCU Eclipse API, written for this project from the way the
 * project's code calls it. It is not GNU MCU Eclipse's code.
 */
package ilg.gnumcueclipse.debug.gdbjtag.jlink.ui;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

/**
 * The Startup tab of a J-Link launch: what GDB does once connected, i.e. reset and
 * initialise the target, load the image and symbols, and where to stop.
 */
public class TabStartup extends JLinkTab {
	static final String ENABLE_SWO = PREFIX + "enableSwo";
	private static final String[] SWO_SETTINGS = { PREFIX + "swoEnableTargetCpuFreq",
			PREFIX + "swoEnableTargetSwoFreq", PREFIX + "swoEnableTargetPortMask" };

	private boolean swoAvailable = true;

	public TabStartup() {
		super("Startup");
		group("Initialisation");
		add(PREFIX + "doFirstReset", Kind.CHECK, "Initial reset and halt", true);
		add(PREFIX + "firstResetType", Kind.TEXT, "Initial reset type:", "");
		add(PREFIX + "enableFlashBreakpoints", Kind.CHECK, "Enable flash breakpoints", true);
		add(PREFIX + "enableSemihosting", Kind.CHECK, "Enable semihosting", true);
		add(ENABLE_SWO, Kind.CHECK, "Enable SWO (SWD interface only)", true);
		add(SWO_SETTINGS[0], Kind.NUMBER, "CPU frequency (Hz, 0 = auto):", 0);
		add(SWO_SETTINGS[1], Kind.NUMBER, "SWO frequency (Hz, 0 = auto):", 0);
		add(SWO_SETTINGS[2], Kind.TEXT, "SWO port mask:", "0x1");
		add(PREFIX + "otherInitCommands", Kind.TEXT, "Other initialisation commands:", "");
		group("Load image and symbols");
		add(CORE + "loadImage", Kind.CHECK, "Load the executable", true);
		add(CORE + "useProjBinaryForImage", Kind.CHECK, "Use the project's binary as image", true);
		add(CORE + "useFileForImage", Kind.CHECK, "Use a file as image", false);
		add(CORE + "imageFileName", Kind.TEXT, "Image file:", "");
		add(CORE + "imageOffset", Kind.TEXT, "Image offset (hex):", "");
		add(CORE + "loadSymbols", Kind.CHECK, "Load symbols", true);
		add(CORE + "useProjBinaryForSymbols", Kind.CHECK, "Use the project's binary for symbols", true);
		add(CORE + "useFileForSymbols", Kind.CHECK, "Use a file for symbols", false);
		add(CORE + "symbolsFileName", Kind.TEXT, "Symbols file:", "");
		add(CORE + "symbolsOffset", Kind.TEXT, "Symbols offset (hex):", "");
		group("Run");
		add(PREFIX + "doDebugInRam", Kind.CHECK, "Debug in RAM", false);
		add(PREFIX + "doSecondReset", Kind.CHECK, "Pre-run reset and halt", true);
		add(PREFIX + "secondResetType", Kind.TEXT, "Pre-run reset type:", "");
		add(PREFIX + "otherRunCommands", Kind.TEXT, "Other run commands:", "");
		add(CORE + "setPcRegister", Kind.CHECK, "Set program counter", false);
		add(CORE + "pcRegister", Kind.TEXT, "Program counter (hex):", "");
		add(CORE + "setStopAt", Kind.CHECK, "Set breakpoint", true);
		add(CORE + "stopAt", Kind.TEXT, "Breakpoint at:", "main");
		add(CORE + "setResume", Kind.CHECK, "Resume", false);
		add(PREFIX + "doContinue", Kind.CHECK, "Continue", true);
	}

	/**
	 * Tells whether SWO can be used, which depends on the debug interface chosen on the
	 * Debugger tab: SWO needs SWD.
	 */
	public void setSwoAvailable(boolean available) {
		swoAvailable = available;
		fieldsChanged();
	}

	public boolean isSwoAvailable() {
		return swoAvailable;
	}

	@Override
	void fieldsChanged() {
		setEnabled(swoAvailable, ENABLE_SWO);
		setEnabled(swoAvailable && isChecked(ENABLE_SWO), SWO_SETTINGS);
		setEnabled(isChecked(PREFIX + "doFirstReset"), PREFIX + "firstResetType");
		setEnabled(isChecked(PREFIX + "doSecondReset"), PREFIX + "secondResetType");
		setEnabled(isChecked(CORE + "useFileForImage"), CORE + "imageFileName");
		setEnabled(isChecked(CORE + "useFileForSymbols"), CORE + "symbolsFileName");
		setEnabled(isChecked(CORE + "setPcRegister"), CORE + "pcRegister");
		setEnabled(isChecked(CORE + "setStopAt"), CORE + "stopAt");
	}

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		super.performApply(configuration);
		if (!swoAvailable) {
			configuration.setAttribute(ENABLE_SWO, false);
		}
	}
}
