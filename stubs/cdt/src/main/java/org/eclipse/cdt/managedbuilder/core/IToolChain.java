/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.managedbuilder.core;

/** The tools of a configuration. */
public interface IToolChain extends IHoldsOptions {

	ITool[] getTools();

	IConfiguration getParent();
}
