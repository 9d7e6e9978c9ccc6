/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.internal.core.model;

import org.eclipse.cdt.core.model.ICContainer;
import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.core.resources.IContainer;

/** A folder of the C model. */
public class CContainer extends CElement implements ICContainer {

	public CContainer(ICElement parent, IContainer folder) {
		super(parent, folder);
	}
}
