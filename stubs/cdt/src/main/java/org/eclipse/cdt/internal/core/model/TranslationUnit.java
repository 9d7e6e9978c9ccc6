/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.internal.core.model;

import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.core.resources.IFile;

/** A source or header file of the C model. */
public class TranslationUnit extends CElement {

	/**
	 * CDT's constructor also takes a content-type id; this one does not.
	 */
	public TranslationUnit(ICElement parent, IFile file) {
		super(parent, file);
	}

	/** The file of the unit. */
	public IFile getFile() {
		return (IFile) getResource();
	}
}
