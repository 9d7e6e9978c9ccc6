/*
 * Stand-in for the GNU MCU Eclipse API, written for this project from the way the
 * project's code calls it. It is not GNU MCU Eclipse's code.
 */
package ilg.gnumcueclipse.debug.gdbjtag;

import ilg.gnumcueclipse.core.EclipseUtils;

import java.io.File;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.macros.BuildMacroException;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;

/** Helpers of the debug launches. */
public final class DebugUtils {

	private DebugUtils() {
	}

	/**
	 * Expands the {@code ${...}} references of the text: first as build macros of the
	 * configuration (so that {@code ${ProjName}}, {@code ${project_loc}},
	 * {@code ${ConfigName}} and the configuration's own macros name its project), then with
	 * the string variables of the platform. References neither knows are left as written.
	 *
	 * @param configuration
	 *            the build configuration; null to expand only what needs no project
	 * @return the expanded text; null for null
	 */
	public static String resolveAll(String text, ICConfigurationDescription configuration) {
		if (text == null || !text.contains("${")) {
			return text;
		}
		String result = text;
		IConfiguration build = ManagedBuildManager.getConfigurationForDescription(configuration);
		try {
			if (build != null) {
				result = ManagedBuildManager.getBuildMacroProvider().resolveValue(result, "", " ",
						IBuildMacroProvider.CONTEXT_CONFIGURATION, build);
			} else {
				result = ManagedBuildManager.getBuildMacroProvider().resolveValue(result, "", " ",
						IBuildMacroProvider.CONTEXT_WORKSPACE, null);
			}
		} catch (BuildMacroException e) {
			// macros that refer to themselves: keep the text for the variables below
		}
		if (result.contains("${")) {
			try {
				result = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(result,
						false);
			} catch (CoreException e) {
				// a variable that cannot be resolved here (e.g. one needing a selection)
			}
		}
		return result;
	}

	/** The workspace project the launch configuration names; fails when it names none. */
	public static IProject getProject(ILaunchConfiguration configuration) throws CoreException {
		String name = configuration.getAttribute(EclipseUtils.ATTR_PROJECT_NAME, "");
		IProject project = name.isEmpty() ? null : ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (project == null || project.getLocation() == null) {
			throw new CoreException(Status.error(configuration.getName() + " names no project of the workspace"));
		}
		return project;
	}

	/** The program the launch configuration names, a path in its project unless absolute. */
	public static File getProgram(ILaunchConfiguration configuration, IProject project) throws CoreException {
		String program = configuration.getAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", "");
		return new File(program).isAbsolute() ? new File(program) : project.getLocation().append(program).toFile();
	}
}
