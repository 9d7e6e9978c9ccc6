/*
 * Stand-in for the GNU MCU Eclipse API, written for this project from the way the
 * project's code calls it. It is not GNU MCU Eclipse's code.
 */
package ilg.gnumcueclipse.debug.gdbjtag.qemu.dsf;

import ilg.gnumcueclipse.core.EclipseUtils;
import ilg.gnumcueclipse.debug.gdbjtag.DebugUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;

/**
 * Runs a QEMU launch configuration: starts its QEMU (the server executable) with its startup
 * and extra options and, as the image, the program of its project, the output in a console of
 * the launch. No GDB is started, so the program runs as in Run mode.
 */
public class LaunchConfigurationDelegate implements ILaunchConfigurationDelegate {
	private static final String PREFIX = "ilg.gnumcueclipse.debug.gdbjtag.qemu.";

	@Override
	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor)
			throws CoreException {
		IProject project = DebugUtils.getProject(configuration);
		ICConfigurationDescription build = EclipseUtils.getBuildConfigDescription(configuration);
		// the executable as the IDE names it, from the IDE's folder
		String executable = new File(
				DebugUtils.resolveAll(configuration.getAttribute(PREFIX + "gdbServerExecutable", ""), build))
				.getAbsolutePath();
		List<String> command = new ArrayList<>(List.of(executable));
		for (String options : new String[] { configuration.getAttribute(PREFIX + "gdbServerStartup", ""),
				configuration.getAttribute(PREFIX + "gdbServerExtraQemuCmd", "") }) {
			command.addAll(Arrays.asList(DebugPlugin.parseArguments(DebugUtils.resolveAll(options, build))));
		}
		command.add("--image");
		command.add(DebugUtils.getProgram(configuration, project).getPath());
		Process process = DebugPlugin.exec(command.toArray(new String[0]), project.getLocation().toFile());
		DebugPlugin.newProcess(launch, process, new File(executable).getName());
	}
}
