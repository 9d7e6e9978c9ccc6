/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.core.resources.IResource;

/** A build configuration of a managed-build project (Debug, Release...). */
public interface IConfiguration extends IBuildObject {

	/** The project the configuration belongs to. */
	IResource getOwner();

	String getArtifactName();

	String getArtifactExtension();

	/** Whether a tool of the configuration builds files with the given extension. */
	boolean buildsFileType(String extension);

	IToolChain getToolChain();

	/** The configuration this one is derived from; null if none is known. */
	IConfiguration getParent();

	ICSourceEntry[] getSourceEntries();

	/** Replaces the source entries and stores them in the project. */
	void setSourceEntries(ICSourceEntry[] entries);

	/** The tool that makes the build artifact; null if none can be told. */
	ITool calculateTargetTool();
}
