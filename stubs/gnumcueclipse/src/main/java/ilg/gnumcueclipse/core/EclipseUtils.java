/*
 * Stand-in for the GNU MCU Eclipse API, written for this project from the way the
 * project's code calls it. It is not GNU MCU Eclipse's code.
 */
package ilg.gnumcueclipse.core;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

/** Helpers on the workspace and the C projects in it. */
public final class EclipseUtils {
	/** Launch attribute naming the project a C/C++ launch runs. */
	public static final String ATTR_PROJECT_NAME = "org.eclipse.cdt.launch.PROJECT_ATTR";
	/** Launch attribute naming the id of the build configuration the launch uses. */
	public static final String ATTR_BUILD_CONFIG_ID = "org.eclipse.cdt.launch.PROJECT_BUILD_CONFIG_ID_ATTR";

	private EclipseUtils() {
	}

	/**
	 * The build configuration of the launch's project: the one whose id the launch names,
	 * else the project's active one. The project is the one the launch names, else the first
	 * resource it is mapped to. Null when there is no such project or it is no C project.
	 */
	public static ICConfigurationDescription getBuildConfigDescription(ILaunchConfiguration configuration) {
		if (configuration == null) {
			return null;
		}
		IProject project = projectOf(configuration);
		if (project == null) {
			return null;
		}
		ICProjectDescription description = CoreModel.getDefault().getProjectDescription(project, false);
		if (description == null) {
			return null;
		}
		String id = attribute(configuration, ATTR_BUILD_CONFIG_ID);
		if (!id.isEmpty()) {
			ICConfigurationDescription named = description.getConfigurationById(id);
			if (named != null) {
				return named;
			}
		}
		return description.getActiveConfiguration();
	}

	private static IProject projectOf(ILaunchConfiguration configuration) {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		String name = attribute(configuration, ATTR_PROJECT_NAME).trim();
		if (!name.isEmpty()) {
			if (!workspace.validateName(name, IResource.PROJECT).isOK()) {
				return null;
			}
			IProject project = workspace.getRoot().getProject(name);
			return project.exists() ? project : null;
		}
		try {
			IResource[] resources = configuration.getMappedResources();
			if (resources != null) {
				for (IResource resource : resources) {
					if (resource != null && resource.getProject() != null && resource.getProject().exists()) {
						return resource.getProject();
					}
				}
			}
		} catch (CoreException e) {
			// no mapped resources to go by
		}
		return null;
	}

	private static String attribute(ILaunchConfiguration configuration, String name) {
		try {
			return configuration.getAttribute(name, "");
		} catch (CoreException e) {
			return "";
		}
	}
}
