/*
 * Stand-in for the GNU MCU Eclipse API, written for this project from the way the
 * project's code calls it. It is not GNU MCU Eclipse's code.
 */
package ilg.gnumcueclipse.debug.gdbjtag.qemu.preferences;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

/**
 * The default values of the QEMU debugging preferences: what the default scope of the
 * node holds (a product's customization sets it), else the value built in here.
 */
public class DefaultPreferences {
	public static final String GDB_SERVER_DO_START = "gdb.server.doStart";
	public static final String GDB_SERVER_EXECUTABLE = "gdb.server.executable";
	public static final String GDB_SERVER_CPU_QUANTITY = "gdb.server.cpuQuantity";
	public static final String GDB_SERVER_SERIAL_PORT = "gdb.server.serialPort";
	public static final String GDB_SERVER_SDCARD_MEMORY = "gdb.server.sdcardMemory";
	public static final String GDB_SERVER_STARTUP_OPTIONS = "gdb.server.startupOptions";
	public static final String GDB_SERVER_TAP_NAME = "gdb.server.tapName";
	public static final String GDB_SERVER_EXTRA_OPTION = "gdb.server.extraOption";
	public static final String GDB_CLIENT_EXECUTABLE = "gdb.client.executable";
	public static final String GDB_CLIENT_OTHER_OPTIONS = "gdb.client.otherOptions";
	public static final String GDB_CLIENT_COMMANDS = "gdb.client.commands";
	public static final String QEMU_DO_INITIAL_RESET = "qemu.doInitialReset";
	public static final String QEMU_ENABLE_SEMIHOSTING = "qemu.enableSemihosting";
	public static final String QEMU_INIT_OTHER = "qemu.initOther";
	public static final String QEMU_DEBUG_IN_RAM = "qemu.debugInRam";
	public static final String QEMU_DO_PRE_RUN_RESET = "qemu.doPreRunReset";
	public static final String QEMU_PRE_RUN_OTHER = "qemu.preRunOther";

	static final boolean BUILT_IN_DO_START = true;
	static final String BUILT_IN_EXECUTABLE = "qemu-system-gnuarmeclipse"
			+ (Platform.OS_WIN32.equals(Platform.getOS()) ? ".exe" : "");
	static final int BUILT_IN_CPU_QUANTITY = 1;
	static final String BUILT_IN_SERIAL_PORT = "";
	static final double BUILT_IN_SDCARD_MEMORY = 0;
	/** The board is the third word; "?" until a board is chosen. */
	static final String BUILT_IN_STARTUP_OPTIONS = "--verbose --board ? -d unimp,guest_errors";
	static final String BUILT_IN_TAP_NAME = "";
	static final String BUILT_IN_EXTRA_OPTION = "";
	static final String BUILT_IN_CLIENT_EXECUTABLE = "${cross_prefix}gdb${cross_suffix}";
	static final String BUILT_IN_CLIENT_OTHER_OPTIONS = "";
	static final String BUILT_IN_CLIENT_COMMANDS = "set mem inaccessible-by-default off";
	static final boolean BUILT_IN_DO_INITIAL_RESET = true;
	static final boolean BUILT_IN_ENABLE_SEMIHOSTING = true;
	static final String BUILT_IN_INIT_OTHER = "";
	static final boolean BUILT_IN_DEBUG_IN_RAM = false;
	static final boolean BUILT_IN_DO_PRE_RUN_RESET = true;
	static final String BUILT_IN_PRE_RUN_OTHER = "";

	private final String qualifier;

	public DefaultPreferences(String qualifier) {
		this.qualifier = qualifier;
	}

	/** The preference node's name. */
	public String getQualifier() {
		return qualifier;
	}

	/** Options added to the GDB client's command line. */
	public String getGdbClientOtherOptions() {
		return getString(GDB_CLIENT_OTHER_OPTIONS, BUILT_IN_CLIENT_OTHER_OPTIONS);
	}

	/** The default-scope value of the key, else the given built-in value. */
	public String getString(String key, String builtIn) {
		String value = node().get(key, null);
		return value != null ? value : builtIn;
	}

	/** As {@link #getString}, for a boolean. */
	public boolean getBoolean(String key, boolean builtIn) {
		String value = node().get(key, null);
		return value != null ? Boolean.parseBoolean(value.trim()) : builtIn;
	}

	/** As {@link #getString}, for an int; a value that is no number gives the built-in one. */
	public int getInt(String key, int builtIn) {
		String value = node().get(key, null);
		try {
			return value != null ? Integer.parseInt(value.trim()) : builtIn;
		} catch (NumberFormatException e) {
			return builtIn;
		}
	}

	/** As {@link #getString}, for a double; a value that is no number gives the built-in one. */
	public double getDouble(String key, double builtIn) {
		String value = node().get(key, null);
		try {
			return value != null ? Double.parseDouble(value.trim()) : builtIn;
		} catch (NumberFormatException e) {
			return builtIn;
		}
	}

	private IEclipsePreferences node() {
		return DefaultScope.INSTANCE.getNode(qualifier);
	}
}
