/*
 * Sorts properties viewer entries, using JFace's default string ordering unless a caller passes
 * its own comparator.
 */
package org.almetia.studio.project.ui.config;

import java.util.Comparator;

import org.eclipse.jface.viewers.ViewerComparator;

public class PropertiesViewerComparator extends ViewerComparator {
	public PropertiesViewerComparator() {
		super();
	}
	
	public PropertiesViewerComparator(Comparator<? super String> comparator) {
		super(comparator);
	}

}
