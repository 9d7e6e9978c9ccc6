package org.almetia.studio.common.ui.composite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Builds the grid composites of the wizard pages.
 */
public class CompositeUtil {

	/**
	 * Creates a composite with a grid layout inside a parent that has a grid layout.
	 *
	 * @param makeColumnsEqualWidth whether all columns get the same width
	 * @param columns               number of columns of the new composite
	 * @param hspan                 number of the parent's columns the composite spans
	 * @param fill                  GridData style, e.g. GridData.FILL_HORIZONTAL
	 */
	public static Composite createComposite(Composite parent, Font font, boolean makeColumnsEqualWidth,
			int columns, int hspan, int fill) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(columns, makeColumnsEqualWidth));
		composite.setFont(font);
		// The GridData is read by the parent's layout, so the parent must have a GridLayout. hspan
		// is not checked against the parent's column count.
		GridData gd = new GridData(fill);
		gd.horizontalSpan = hspan;
		// The composite is returned with no children. Its own GridLayout has the given number of
		// columns, so children fill them row by row in the order they are created.
		composite.setLayoutData(gd);
		return composite;
	}
}
