/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.managedbuilder.macros;

import org.eclipse.core.runtime.IPath;

/** Macro context of a file being built: its input and output, and the option context. */
public interface IFileContextData {

	IPath getInputFileLocation();

	IPath getOutputFileLocation();

	/** May be null. */
	IOptionContextData getOptionContextData();
}
