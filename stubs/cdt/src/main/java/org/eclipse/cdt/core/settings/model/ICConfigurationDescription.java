/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.core.settings.model;

import org.eclipse.core.runtime.CoreException;

/**
 * A build configuration as part of a project description. Its source entries are named by
 * workspace path: the project's name first ("Project", "Project/src"); their exclusion
 * patterns are relative to the entry.
 */
public interface ICConfigurationDescription {

	String getId();

	String getName();

	/** The description the configuration belongs to. */
	ICProjectDescription getProjectDescription();

	/** Whether this is the configuration the project builds with. */
	boolean isActive();

	/** Whether changes are refused. */
	boolean isReadOnly();

	/** The source entries; never null. */
	ICSourceEntry[] getSourceEntries();

	/**
	 * Replaces the source entries; null goes back to the default (the whole project is
	 * source). Entries may be named by workspace path or project-relative path.
	 *
	 * @throws CoreException
	 *             when the description is read-only
	 */
	void setSourceEntries(ICSourceEntry[] entries) throws CoreException;
}
