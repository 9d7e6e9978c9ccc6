/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.managedbuilder.macros;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/** A build macro that cannot be resolved. */
public class BuildMacroException extends CoreException {
	private static final long serialVersionUID = 1L;

	public BuildMacroException(IStatus status) {
		super(status);
	}

	public BuildMacroException(String message) {
		super(new Status(IStatus.ERROR, "org.eclipse.cdt.managedbuilder.core", message));
	}
}
