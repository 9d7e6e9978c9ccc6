/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.managedbuilder.core;

/** The managed-build information of a project, as stored in its .cproject file. */
public interface IManagedBuildInfo {

	/** The active configuration; null if the project has none. */
	IConfiguration getDefaultConfiguration();

	IManagedProject getManagedProject();

	String[] getConfigurationNames();
}
