/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.managedbuilder.internal.core;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.w3c.dom.Element;

/** Common part of the model objects read from a .cproject file. */
abstract class BuildObject implements IBuildObject {
	final ManagedBuildInfo info;
	/** The element the object is read from; null for an extension object. */
	final Element element;
	private final String id;

	BuildObject(ManagedBuildInfo info, Element element, String id) {
		this.info = info;
		this.element = element;
		this.id = id != null ? id : "";
	}

	@Override
	public String getId() {
		return id;
	}

	/** The attribute of the object's element; null if absent or if there is no element. */
	String attribute(String name) {
		return XmlUtil.attribute(element, name);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + id + "]";
	}
}
