/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.internal.core.model;

import java.util.Objects;

import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.core.resources.IResource;

/** Common part of the C model elements: a resource and the element above it. */
public abstract class CElement implements ICElement {
	private final ICElement parent;
	private final IResource resource;

	protected CElement(ICElement parent, IResource resource) {
		this.parent = parent;
		this.resource = Objects.requireNonNull(resource, "resource");
	}

	@Override
	public String getElementName() {
		return resource.getName();
	}

	@Override
	public ICElement getParent() {
		return parent;
	}

	@Override
	public IResource getResource() {
		return resource;
	}

	@Override
	public boolean equals(Object obj) {
		// Equal by class and resource here; CDT compares element type, name and parent.
		return obj != null && obj.getClass() == getClass() && ((CElement) obj).resource.equals(resource);
	}

	@Override
	public int hashCode() {
		return resource.hashCode();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + resource.getFullPath() + "]";
	}
}
