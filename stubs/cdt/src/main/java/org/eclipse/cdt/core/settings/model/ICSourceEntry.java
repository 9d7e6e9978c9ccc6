/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.core.settings.model;

import org.eclipse.core.runtime.IPath;

/**
 * A source folder of a build configuration: a folder of the project (its name is the
 * project-relative path, "" for the project itself) with the paths below it that are
 * excluded from the build.
 */
public interface ICSourceEntry {

	/** The project-relative path of the source folder; "" is the project root. */
	String getName();

	/** The exclusion patterns, relative to the source folder; never null. */
	IPath[] getExclusionPatterns();
}
