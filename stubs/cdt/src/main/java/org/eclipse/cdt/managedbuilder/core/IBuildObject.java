/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.managedbuilder.core;

/** Something of the managed build model with an id and a name. */
public interface IBuildObject {

	String getId();

	String getName();
}
