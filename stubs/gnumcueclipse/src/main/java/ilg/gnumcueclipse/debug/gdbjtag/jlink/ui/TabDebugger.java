/*
 * Stand-in for the GNU MCU Eclipse API, written for this project from the way the
 * project's code calls it. It is not GNU MCU Eclipse's code.
 */
package ilg.gnumcueclipse.debug.gdbjtag.jlink.ui;

import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

/**
 * The Debugger tab of a J-Link launch: the J-Link GDB server (how it is started, the probe
 * connection, the device and interface) and the GDB client. The debug interface chosen
 * here tells the {@link TabStartup} whether SWO can be used.
 */
public class TabDebugger extends JLinkTab {
	static final String DO_START_SERVER = PREFIX + "doStartGdbServer";
	static final String CONNECTION = PREFIX + "gdbServerConnection";
	static final String CONNECTION_ADDRESS = PREFIX + "gdbServerConnectionAddress";
	static final String INTERFACE = PREFIX + "gdbServerDebugInterface";
	static final String SPEED = PREFIX + "gdbServerDeviceSpeed";
	static final String EXECUTABLE = PREFIX + "gdbServerExecutable";
	private static final String[] SERVER_SETTINGS = { EXECUTABLE, CONNECTION, CONNECTION_ADDRESS,
			PREFIX + "gdbServerDeviceName", PREFIX + "gdbServerDeviceEndianness", INTERFACE, SPEED,
			PREFIX + "gdbServerGdbPortNumber", PREFIX + "gdbServerSwoPortNumber",
			PREFIX + "gdbServerTelnetPortNumber", PREFIX + "gdbServerOther", PREFIX + "doGdbServerAllocateConsole",
			PREFIX + "doGdbServerAllocateSemihostingConsole" };

	private final TabStartup startup;

	/** @param startup the Startup tab of the same launch, told about the debug interface */
	public TabDebugger(TabStartup startup) {
		super("Debugger");
		this.startup = startup;
		String server = "JLinkGDBServerCL" + (Platform.OS_WIN32.equals(Platform.getOS()) ? ".exe" : "");
		group("J-Link GDB server");
		add(DO_START_SERVER, Kind.CHECK, "Start the J-Link GDB server locally", true);
		add(EXECUTABLE, Kind.TEXT, "Executable:", server);
		add(CONNECTION, Kind.CHOICE, "Connect to J-Link by:", "usb", "usb", "ip");
		add(CONNECTION_ADDRESS, Kind.TEXT, "Serial number or IP address:", "");
		add(PREFIX + "gdbServerDeviceName", Kind.TEXT, "Device name:", "");
		add(PREFIX + "gdbServerDeviceEndianness", Kind.CHOICE, "Endianness:", "little", "little", "big");
		add(INTERFACE, Kind.CHOICE, "Interface:", "swd", "swd", "jtag");
		add(SPEED, Kind.TEXT, "Initial speed (kHz, auto or adaptive):", "auto");
		add(PREFIX + "gdbServerGdbPortNumber", Kind.NUMBER, "GDB port:", 2331);
		add(PREFIX + "gdbServerSwoPortNumber", Kind.NUMBER, "SWO port:", 2332);
		add(PREFIX + "gdbServerTelnetPortNumber", Kind.NUMBER, "Telnet port:", 2333);
		add(PREFIX + "gdbServerOther", Kind.TEXT, "Other options:", "-singlerun -strict -timeout 0 -nogui");
		add(PREFIX + "doGdbServerAllocateConsole", Kind.CHECK, "Allocate a console for the GDB server", true);
		add(PREFIX + "doGdbServerAllocateSemihostingConsole", Kind.CHECK,
				"Allocate a console for semihosting and SWO", true);
		group("GDB client");
		add("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", Kind.TEXT, "Executable:", "${cross_prefix}gdb${cross_suffix}");
		add(PREFIX + "gdbClientOtherOptions", Kind.TEXT, "Other options:", "");
		add(PREFIX + "gdbClientOtherCommands", Kind.TEXT, "Other commands:", "set mem inaccessible-by-default off");
		group("Remote target");
		add(CORE + "useRemoteTarget", Kind.CHECK, "Connect to a remote target", true);
		add(CORE + "ipAddress", Kind.TEXT, "Host name or IP address:", "localhost");
		add(CORE + "portNumber", Kind.NUMBER, "Port number:", 2331);
	}

	/** The Startup tab this tab tells about the debug interface. */
	public TabStartup getStartupTab() {
		return startup;
	}

	@Override
	void fieldsChanged() {
		boolean local = isChecked(DO_START_SERVER);
		setEnabled(local, SERVER_SETTINGS);
		setEnabled(isChecked(CORE + "useRemoteTarget"), CORE + "ipAddress", CORE + "portNumber");
		Field field = field(INTERFACE);
		if (startup != null && field.control != null && !field.control.isDisposed()) {
			startup.setSwoAvailable(isSwd(shown(field)));
		}
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		super.setDefaults(configuration);
		if (startup != null) {
			startup.setSwoAvailable(isSwd(field(INTERFACE).defaultText()));
		}
	}

	@Override
	public boolean isValid(ILaunchConfiguration configuration) {
		if (!super.isValid(configuration)) {
			return false;
		}
		Field speed = field(SPEED);
		if (speed.control != null && !speed.control.isDisposed() && speed.control.isEnabled()) {
			String value = shown(speed);
			if (!value.equalsIgnoreCase("auto") && !value.equalsIgnoreCase("adaptive") && parseInt(value) == null) {
				setErrorMessage("The initial speed must be a number of kHz, auto or adaptive: '" + value + "'");
				return false;
			}
		}
		Field executable = field(EXECUTABLE);
		if (isChecked(DO_START_SERVER) && executable.control != null && shown(executable).isEmpty()) {
			setErrorMessage("The J-Link GDB server executable is missing");
			return false;
		}
		return true;
	}

	private static boolean isSwd(String debugInterface) {
		return !"jtag".equalsIgnoreCase(debugInterface == null ? "" : debugInterface.trim());
	}
}
