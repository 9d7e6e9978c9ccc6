package org.almetia.studio.common.core.project;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;

/**
 * Looks up projects of the workspace by name.
 */
public class ProjectUtil {

	/**
	 * @param name project name, may be <code>null</code>
	 * @return true if the workspace holds a project with exactly this name
	 */
	public static boolean isIProjectExist(String name) {
		return getProjectByName(name) != null;
	}

	/**
	 * @param name project name, may be <code>null</code>
	 * @return the existing workspace project with exactly this name, or <code>null</code>
	 */
	public static IProject getProjectByName(String name) {
		if (name == null || name.isEmpty()) {
			return null;
		}
		// The projects are compared instead of asking the root for a handle, because the root
		// refuses names that are not a single path segment (e.g. typed into an import page).
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			if (name.equals(project.getName())) {
				return project;
			}
		}
		return null;
	}

	/**
	 * Returns a project name that is free in the workspace: the base name itself, else base_1,
	 * base_2, ... A name also counts as taken when a folder of that name already exists in the
	 * workspace location, where a new project with it would be created.
	 * 
	 * @param base wanted project name
	 * @return the first free name
	 */
	public static String getUniqueProjName(String base) {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IPath rootLocation = root.getLocation();
		String name = base;
		int index = 1;
		// A name counts as taken when a project has it or when a file or folder of that name is
		// under the workspace location. With a null location only projects count, e.g. with "demo"
		// taken the result is "demo_1".
		while (isIProjectExist(name) || (rootLocation != null && new File(rootLocation.toFile(), name).exists())) {
			// The suffix is always appended to the base and never to the last name tried, so the
			// names tried are base_1 then base_2, not base_1_2.
			name = base + "_" + index++;
		}
		return name;
	}
}
