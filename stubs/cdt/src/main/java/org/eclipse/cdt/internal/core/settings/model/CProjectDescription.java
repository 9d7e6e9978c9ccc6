/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.internal.core.settings.model;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.core.resources.IProject;

/**
 * A project description over the managed-build information of the project (its
 * .cproject file): one configuration description for each of its configurations, in
 * the order of the file; the default configuration (the first) is the active one.
 */
public class CProjectDescription implements ICProjectDescription {
	private final IProject project;
	private final boolean readOnly;
	private final List<CConfigurationDescription> configurations = new ArrayList<>();
	private final CConfigurationDescription active;

	public CProjectDescription(IProject project, IManagedBuildInfo info, boolean writable) {
		this.project = project;
		this.readOnly = !writable;
		IConfiguration defaultConfiguration = info.getDefaultConfiguration();
		CConfigurationDescription found = null;
		for (IConfiguration configuration : info.getManagedProject().getConfigurations()) {
			CConfigurationDescription description = new CConfigurationDescription(this, configuration);
			configurations.add(description);
			if (configuration == defaultConfiguration) {
				found = description;
			}
		}
		active = found;
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public String getName() {
		return project.getName();
	}

	@Override
	public ICConfigurationDescription[] getConfigurations() {
		return configurations.toArray(new ICConfigurationDescription[0]);
	}

	/** The configuration descriptions in the order of the .cproject file. */
	public List<CConfigurationDescription> getConfigurationList() {
		return List.copyOf(configurations);
	}

	@Override
	public ICConfigurationDescription getActiveConfiguration() {
		return active;
	}

	@Override
	public ICConfigurationDescription getConfigurationById(String id) {
		for (CConfigurationDescription configuration : configurations) {
			if (configuration.getId().equals(id)) {
				return configuration;
			}
		}
		return null;
	}

	@Override
	public ICConfigurationDescription getConfigurationByName(String name) {
		for (CConfigurationDescription configuration : configurations) {
			if (configuration.getName().equals(name)) {
				return configuration;
			}
		}
		return null;
	}

	@Override
	public boolean isReadOnly() {
		return readOnly;
	}

	@Override
	public String toString() {
		return "CProjectDescription[" + project.getName() + (readOnly ? ", read-only]" : "]");
	}
}
