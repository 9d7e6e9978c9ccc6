package org.almetia.studio.project.ui.dialog;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

/**
 * Lets the user pick the MCU of a project from a list of MCU names, when the project does not
 * tell it. After open() returns OK, getFirstResult() gives the chosen name as a String; it is
 * null when the dialog was cancelled.
 */
public class ChangeDeviceDialog extends ElementListSelectionDialog {

	/**
	 * @param title   the title of the dialog
	 * @param parent  the parent shell, may be null
	 * @param devices the MCU names to choose from
	 */
	public ChangeDeviceDialog(String title, Shell parent, String[] devices) {
		super(parent, new LabelProvider());
		setTitle(title);
		setMessage(Messages.ChangeDeviceDialog_1);
		setEmptySelectionMessage(Messages.ChangeDeviceDialog_2);
		// Only one name can be chosen, so getFirstResult() is the whole result.
		setMultipleSelection(false);
		// No current device is passed in, so no initial selection is requested.
		setElements(devices);
	}
}
