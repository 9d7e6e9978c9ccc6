/*
 * Stand-in for the GNU MCU Eclipse API, written for this project from the way the
 * project's code calls it. It is not GNU MCU Eclipse's code.
 */
package ilg.gnumcueclipse.debug.gdbjtag.jlink.ui;

import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * The Download tab of a J-Link launch: how the flash programming writes the firmware (the
 * HEX file, or the BIN file at a start address), what it erases first, and whether the
 * target runs afterwards.
 */
public class TabDownload extends JLinkTab {
	static final String DOWNLOAD_HEX = PREFIX + "flashDownloadHex";
	static final String BIN_START_ADDRESS = PREFIX + "binFileStartAddress";
	static final String ERASE_MODE = PREFIX + "eraseMode";
	static final String ERASE_START = PREFIX + "eraseStartAddress";
	static final String ERASE_END = PREFIX + "eraseEndAddress";
	/** Erase modes by their value: nothing, the whole chip, an address range. */
	private static final String[] ERASE_MODES = { "Do not erase", "Erase the whole chip", "Erase an address range" };

	public TabDownload() {
		super("Download");
		group("File");
		add(DOWNLOAD_HEX, Kind.CHECK_TEXT, "Download the HEX file (else the BIN file)", false);
		add(BIN_START_ADDRESS, Kind.TEXT, "BIN start address (empty: the program's start):", "");
		group("Erase");
		add(ERASE_MODE, Kind.INDEX, "Before download:", 0, ERASE_MODES);
		add(ERASE_START, Kind.TEXT, "Start address:", "");
		add(ERASE_END, Kind.TEXT, "End address:", "");
		group("After download");
		add(PREFIX + "runAfterDownload", Kind.CHECK, "Run the program", true);
	}

	@Override
	void fieldsChanged() {
		setEnabled(!isChecked(DOWNLOAD_HEX), BIN_START_ADDRESS);
		Field mode = field(ERASE_MODE);
		boolean range = mode.control != null && !mode.control.isDisposed() && "2".equals(shown(mode));
		setEnabled(range, ERASE_START, ERASE_END);
	}

	@Override
	public boolean isValid(ILaunchConfiguration configuration) {
		if (!super.isValid(configuration)) {
			return false;
		}
		for (String attribute : new String[] { BIN_START_ADDRESS, ERASE_START, ERASE_END }) {
			Field field = field(attribute);
			if (field.control == null || field.control.isDisposed() || !field.control.isEnabled()) {
				continue;
			}
			String value = shown(field);
			boolean required = !attribute.equals(BIN_START_ADDRESS);
			if ((required || !value.isEmpty()) && !value.matches("(0[xX])?[0-9a-fA-F]+")) {
				setErrorMessage(field.label.replaceAll(":$", "") + " must be an address: '" + value + "'");
				return false;
			}
		}
		return true;
	}
}
