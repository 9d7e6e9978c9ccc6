/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.core.runtime.IPath;

/** The build settings of a configuration for one folder (or file) of the project. */
public interface IResourceInfo extends IBuildObject {

	IConfiguration getParent();

	/** The project-relative path these settings are for; empty for the project itself. */
	IPath getPath();

	ITool[] getTools();
}
