/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.managedbuilder.core;

/** The build settings of a configuration for a single file. */
public interface IResourceConfiguration extends IResourceInfo {
}
