/*
 * Stand-in for the GNU MCU Eclipse API, written for this project from the way the
 * project's code calls it. It is not GNU MCU Eclipse's code.
 */
package ilg.gnumcueclipse.debug.gdbjtag.qemu.preferences;

import static ilg.gnumcueclipse.debug.gdbjtag.qemu.preferences.DefaultPreferences.*;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * The QEMU debugging preferences the user keeps: the instance scope of the node, falling
 * back to the {@link DefaultPreferences}. New launch configurations start from them.
 */
public class PersistentPreferences {
	/** Launch attribute of the board QEMU emulates. */
	public static final String ATTR_BOARD_MODEL = "ilg.gnumcueclipse.debug.gdbjtag.qemu.gdbServerBoardModel";
	private static final String BOARD_OPTION = "--board";

	private final String qualifier;
	private final DefaultPreferences defaults;

	public PersistentPreferences(String qualifier, DefaultPreferences defaults) {
		this.qualifier = qualifier;
		this.defaults = defaults;
	}

	public boolean getGdbServerDoStart() {
		return getBoolean(GDB_SERVER_DO_START, BUILT_IN_DO_START);
	}

	/** The QEMU executable: the project's own setting, else the user's, else the default. */
	public String getGdbServerExecutable(IProject project) {
		if (project != null && project.isAccessible()) {
			String value = new ProjectScope(project).getNode(qualifier).get(GDB_SERVER_EXECUTABLE, null);
			if (value != null && !value.isBlank()) {
				return value;
			}
		}
		return getString(GDB_SERVER_EXECUTABLE, BUILT_IN_EXECUTABLE);
	}

	public int getGdbServerCpuQuantity() {
		return getInt(GDB_SERVER_CPU_QUANTITY, BUILT_IN_CPU_QUANTITY);
	}

	public String getGdbServerSerialPort() {
		return getString(GDB_SERVER_SERIAL_PORT, BUILT_IN_SERIAL_PORT);
	}

	/** The size of the emulated SD card. */
	public double getGdbServerSdcardMemory() {
		String value = instance().get(GDB_SERVER_SDCARD_MEMORY, null);
		try {
			if (value != null) {
				return Double.parseDouble(value.trim());
			}
		} catch (NumberFormatException e) {
			// fall back to the default
		}
		return defaults.getDouble(GDB_SERVER_SDCARD_MEMORY, BUILT_IN_SDCARD_MEMORY);
	}

	/**
	 * The QEMU command-line options, the board being the word after {@code --board} (the
	 * third word of the default options). When the launch configuration names a board, that
	 * board is put there.
	 */
	public String getGdbServerStartupOptions(ILaunchConfiguration configuration) {
		String options = getString(GDB_SERVER_STARTUP_OPTIONS, BUILT_IN_STARTUP_OPTIONS);
		String board = "";
		if (configuration != null) {
			try {
				board = configuration.getAttribute(ATTR_BOARD_MODEL, "").trim();
			} catch (CoreException e) {
				board = "";
			}
		}
		if (board.isEmpty() || board.equals("?") || board.matches(".*\\s.*")) {
			return options;
		}
		String[] words = options.trim().split("\\s+");
		for (int i = 0; i + 1 < words.length; i++) {
			if (words[i].equals(BOARD_OPTION)) {
				words[i + 1] = board;
				return String.join(" ", words);
			}
		}
		return options;
	}

	public String getGdbServerTapName() {
		return getString(GDB_SERVER_TAP_NAME, BUILT_IN_TAP_NAME);
	}

	/** Further options of the QEMU command line. */
	public String getGdbServerExtraOption() {
		return getString(GDB_SERVER_EXTRA_OPTION, BUILT_IN_EXTRA_OPTION);
	}

	public String getGdbClientExecutable() {
		return getString(GDB_CLIENT_EXECUTABLE, BUILT_IN_CLIENT_EXECUTABLE);
	}

	public String getGdbClientOtherOptions() {
		return getString(GDB_CLIENT_OTHER_OPTIONS, BUILT_IN_CLIENT_OTHER_OPTIONS);
	}

	/** GDB commands run when the client starts. */
	public String getGdbClientCommands() {
		return getString(GDB_CLIENT_COMMANDS, BUILT_IN_CLIENT_COMMANDS);
	}

	public boolean getQemuDoInitialReset() {
		return getBoolean(QEMU_DO_INITIAL_RESET, BUILT_IN_DO_INITIAL_RESET);
	}

	public boolean getQemuEnableSemihosting() {
		return getBoolean(QEMU_ENABLE_SEMIHOSTING, BUILT_IN_ENABLE_SEMIHOSTING);
	}

	/** Further initialisation commands. */
	public String getQemuInitOther() {
		return getString(QEMU_INIT_OTHER, BUILT_IN_INIT_OTHER);
	}

	public boolean getQemuDebugInRam() {
		return getBoolean(QEMU_DEBUG_IN_RAM, BUILT_IN_DEBUG_IN_RAM);
	}

	public boolean getQemuDoPreRunReset() {
		return getBoolean(QEMU_DO_PRE_RUN_RESET, BUILT_IN_DO_PRE_RUN_RESET);
	}

	/** Further commands run before the program runs. */
	public String getQemuPreRunOther() {
		return getString(QEMU_PRE_RUN_OTHER, BUILT_IN_PRE_RUN_OTHER);
	}

	private String getString(String key, String builtIn) {
		String value = instance().get(key, null);
		return value != null ? value : defaults.getString(key, builtIn);
	}

	private boolean getBoolean(String key, boolean builtIn) {
		String value = instance().get(key, null);
		return value != null ? Boolean.parseBoolean(value.trim()) : defaults.getBoolean(key, builtIn);
	}

	private int getInt(String key, int builtIn) {
		String value = instance().get(key, null);
		try {
			if (value != null) {
				return Integer.parseInt(value.trim());
			}
		} catch (NumberFormatException e) {
			// fall back to the default
		}
		return defaults.getInt(key, builtIn);
	}

	private IEclipsePreferences instance() {
		return InstanceScope.INSTANCE.getNode(qualifier);
	}
}
