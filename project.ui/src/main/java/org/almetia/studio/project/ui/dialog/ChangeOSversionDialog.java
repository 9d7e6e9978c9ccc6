package org.almetia.studio.project.ui.dialog;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

/**
 * Lets the user pick one RT-Thread version from a list, with the project's current version
 * selected at first. After open() returns OK, getFirstResult() gives the chosen version as a
 * String. The dialog may be opened again.
 */
public class ChangeOSversionDialog extends ElementListSelectionDialog {

	/**
	 * @param currentVersion the version the project uses now; it is selected when the list holds
	 *                       it
	 * @param parent         the parent shell, may be null
	 * @param versions       the versions to choose from
	 */
	public ChangeOSversionDialog(String currentVersion, Shell parent, String[] versions) {
		super(parent, new LabelProvider());
		// Only one version can be chosen, so getFirstResult() is the whole result.
		setTitle(Messages.ChangeOSversionDialog_0);
		setMessage(Messages.ChangeOSversionDialog_1);
		setEmptySelectionMessage(Messages.ChangeOSversionDialog_2);
		setMultipleSelection(false);
		setElements(versions);
		// A null current version requests no initial selection, and the list opens with the base
		// dialog's default.
		if (currentVersion != null) {
			setInitialSelections(currentVersion);
		}
	}
}
