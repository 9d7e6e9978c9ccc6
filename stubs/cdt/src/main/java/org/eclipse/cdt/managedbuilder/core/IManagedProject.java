/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.managedbuilder.core;

/** The managed-build view of a project: its configurations. */
public interface IManagedProject extends IBuildObject {

	IConfiguration[] getConfigurations();
}
