/*
 * Stand-in for the GNU MCU Eclipse API, written for this project from the way the
 * project's code calls it. It is not GNU MCU Eclipse's code. It stands in for a GDB debug
 * session on a probe and its device, which cannot be had here.
 */
package ilg.gnumcueclipse.debug.gdbjtag.dsf;

import ilg.gnumcueclipse.core.EclipseUtils;
import ilg.gnumcueclipse.debug.gdbjtag.DebugUtils;

import java.io.File;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

/**
 * Debug mode of the debug launch types, and Run and Debug mode of the C/C++ Application type. No
 * probe is attached here, so no GDB server or GDB is started: the session is reported instead, in a
 * console named after the configuration and its type (the probe, the device, the project's program,
 * the GDB server and GDB the configuration names, where the program stops), and the launch ends.
 */
public class DebugSessionDelegate implements ILaunchConfigurationDelegate {
	private static final String CORE = "org.eclipse.cdt.debug.gdbjtag.core.";

	@Override
	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor)
			throws CoreException {
		File program = DebugUtils.getProgram(configuration, DebugUtils.getProject(configuration));
		ICConfigurationDescription build = EclipseUtils.getBuildConfigDescription(configuration);
		String type = configuration.getType().getIdentifier();
		// the attributes of a type are named after it: "<plug-in>.launchConfigurationType" -> "<plug-in>."
		String prefix = type.substring(0, type.lastIndexOf('.') + 1);
		String device = configuration.getAttribute(prefix + "gdbServerDeviceName",
				configuration.getAttribute(prefix + "gdbServerBoardModel", ""));
		String server = configuration.getAttribute(prefix + "gdbServerExecutable", "") + " "
				+ configuration.getAttribute(prefix + "gdbServerOther",
						configuration.getAttribute(prefix + "gdbServerStartup", ""));
		StringBuilder report = new StringBuilder();
		report.append(ILaunchManager.RUN_MODE.equals(mode) ? "Run of " : "Debug session of ")
				.append(configuration.getName()).append('\n');
		line(report, "probe", configuration.getAttribute(prefix + "adapterName", configuration.getType().getName()));
		line(report, "device", device);
		line(report, "program", program.getPath() + (program.isFile() ? "" : " (not built)"));
		line(report, "GDB server", DebugUtils.resolveAll(server.trim(), build));
		line(report, "GDB", DebugUtils.resolveAll(configuration.getAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", ""), build));
		if (configuration.getAttribute(CORE + "setStopAt", false)) {
			line(report, "stop at", configuration.getAttribute(CORE + "stopAt", ""));
		}
		report.append("No probe is attached here: nothing is debugged, the session ends.\n");
		console(configuration.getName() + " [" + configuration.getType().getName() + "]").print(report.toString());
		// A real debug launch stays registered, with its debug session, until it is terminated;
		// this stub removes the launch at once, so no session ever shows in the Debug view.
		DebugPlugin.getDefault().getLaunchManager().removeLaunch(launch);
	}

	private static void line(StringBuilder report, String name, String value) {
		report.append("  ").append(name).append(": ").append(value).append('\n');
	}

	/** A stream of the console of the name, made and shown if there is none. */
	private static MessageConsoleStream console(String name) {
		IConsoleManager manager = ConsolePlugin.getDefault().getConsoleManager();
		for (IConsole console : manager.getConsoles()) {
			if (name.equals(console.getName()) && console instanceof MessageConsole) {
				manager.showConsoleView(console);
				return ((MessageConsole) console).newMessageStream();
			}
		}
		MessageConsole console = new MessageConsole(name, null);
		manager.addConsoles(new IConsole[] { console });
		manager.showConsoleView(console);
		return console.newMessageStream();
	}
}
