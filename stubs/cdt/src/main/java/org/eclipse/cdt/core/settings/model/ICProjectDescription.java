/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.core.settings.model;

import org.eclipse.core.resources.IProject;

/**
 * The settings of a C project, as kept in its .cproject file: its build configurations.
 * Got from {@link org.eclipse.cdt.core.model.CoreModel}, either read-only or writable; the
 * changes made to a writable one are stored by
 * {@link org.eclipse.cdt.core.model.CoreModel#setProjectDescription}.
 */
public interface ICProjectDescription {

	IProject getProject();

	/** The name of the project. */
	String getName();

	/** The build configurations. */
	ICConfigurationDescription[] getConfigurations();

	/** The configuration the project builds with; null if it has none. */
	ICConfigurationDescription getActiveConfiguration();

	/** The configuration with the id; null if there is none. */
	ICConfigurationDescription getConfigurationById(String id);

	/** The configuration with the name; null if there is none. */
	ICConfigurationDescription getConfigurationByName(String name);

	/** Whether changes are refused. */
	boolean isReadOnly();
}
