/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.core.model;

/** A folder of the C model. */
public interface ICContainer extends ICElement {
}
