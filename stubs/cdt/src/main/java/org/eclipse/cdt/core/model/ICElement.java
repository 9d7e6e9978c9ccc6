/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.core.model;

import org.eclipse.core.resources.IResource;

/**
 * An element of the C model: a resource of a C project as a navigator shows it. The
 * stand-in has no navigator content, so no element is made unless code makes it.
 */
public interface ICElement {

	/** The name of the element, the name of its resource. */
	String getElementName();

	/** The element holding this one; null for a top element. */
	ICElement getParent();

	/** The resource the element stands for. */
	IResource getResource();
}
