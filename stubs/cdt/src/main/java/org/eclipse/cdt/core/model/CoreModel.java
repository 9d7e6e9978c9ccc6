/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.core.model;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.cdt.internal.core.settings.model.CConfigurationDescription;
import org.eclipse.cdt.internal.core.settings.model.CProjectDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Entry point of the C model. A project description is made over the managed-build
 * information of the project ({@link ManagedBuildManager}), so both show the same
 * configurations and source entries of the project's .cproject file.
 */
public final class CoreModel {
	private static final String PLUGIN_ID = "org.eclipse.cdt.core";
	private static final CoreModel DEFAULT = new CoreModel();

	private CoreModel() {
	}

	public static CoreModel getDefault() {
		return DEFAULT;
	}

	/**
	 * The description of the project's settings; null when the project does not exist, has
	 * no readable .cproject file or no build configuration in it.
	 *
	 * @param write
	 *            whether the description is to be changed and stored with
	 *            {@link #setProjectDescription}; if false, it refuses changes
	 */
	public ICProjectDescription getProjectDescription(IProject project, boolean write) {
		if (project == null || !project.exists()) {
			return null;
		}
		IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(project, true);
		if (info == null || info.getManagedProject().getConfigurations().length == 0) {
			return null;
		}
		return new CProjectDescription(project, info, write);
	}

	/**
	 * Stores the source entries set on the configurations of a writable description: each
	 * goes to the project's configuration of the same id, which writes the .cproject file.
	 *
	 * @throws CoreException
	 *             when the description was not got from this model, the project has no
	 *             readable .cproject file any more, or a configuration is gone from it
	 */
	public void setProjectDescription(IProject project, ICProjectDescription description) throws CoreException {
		if (!(description instanceof CProjectDescription)) {
			throw error("Not a project description of this model: " + description);
		}
		List<CConfigurationDescription> changed = new ArrayList<>();
		for (CConfigurationDescription configuration : ((CProjectDescription) description).getConfigurationList()) {
			if (configuration.hasChanges()) {
				changed.add(configuration);
			}
		}
		if (changed.isEmpty()) {
			return;
		}
		IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(project, true);
		if (info == null) {
			throw error("Project '" + project.getName() + "' has no readable .cproject file");
		}
		// find every target first, so that nothing is written when one is missing
		List<IConfiguration> targets = new ArrayList<>();
		for (CConfigurationDescription configuration : changed) {
			IConfiguration target = find(info, configuration.getId());
			if (target == null) {
				throw error("Configuration '" + configuration.getName() + "' is no longer in project '"
						+ project.getName() + "'");
			}
			targets.add(target);
		}
		// Only source entries are handed on here; CDT stores every setting of the description.
		for (int i = 0; i < targets.size(); i++) {
			ICSourceEntry[] entries = changed.get(i).getChangedSourceEntries();
			targets.get(i).setSourceEntries(entries);
		}
	}

	/**
	 * Whether the project keeps its settings the current way, in a .cproject file that can be
	 * read; works for closed projects too.
	 */
	public boolean isNewStyleProject(IProject project) {
		return project != null && project.exists() && ManagedBuildManager.getBuildInfo(project, true) != null;
	}

	private static IConfiguration find(IManagedBuildInfo info, String id) {
		for (IConfiguration configuration : info.getManagedProject().getConfigurations()) {
			if (configuration.getId().equals(id)) {
				return configuration;
			}
		}
		return null;
	}

	private static CoreException error(String message) {
		return new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, message));
	}
}
