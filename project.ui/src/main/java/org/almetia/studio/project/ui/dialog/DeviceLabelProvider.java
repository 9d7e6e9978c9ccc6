/*
 * Labels viewer elements with their own toString text, so any element type shows as its string
 * form.
 */
package org.almetia.studio.project.ui.dialog;

import org.eclipse.jface.viewers.LabelProvider;

public class DeviceLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		return element.toString();
	}

}
