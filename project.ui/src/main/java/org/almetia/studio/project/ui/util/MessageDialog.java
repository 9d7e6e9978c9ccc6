package org.almetia.studio.project.ui.util;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Shell;

/**
 * The message boxes of the project wizards and actions. Unlike the JFace class of the same name,
 * the warning here asks OK or Cancel and tells which one was chosen, so callers can use it both
 * as a plain warning and as a "continue?" question. A null parent shell is allowed.
 */
public final class MessageDialog {

	private MessageDialog() {
	}

	/**
	 * Shows a warning with OK and Cancel buttons.
	 * 
	 * @return true when the user pressed OK; false for Cancel or when the box was closed
	 */
	public static boolean openWarning(Shell parent, String title, String message) {
		// Button 0 is OK and is also the default button, so pressing Enter confirms.
		org.eclipse.jface.dialogs.MessageDialog dialog = new org.eclipse.jface.dialogs.MessageDialog(parent, title,
				null, message, org.eclipse.jface.dialogs.MessageDialog.WARNING, 0, IDialogConstants.OK_LABEL,
				IDialogConstants.CANCEL_LABEL);
		// Only index 0 counts as OK. Cancel gives 1, and closing the box gives a code other than
		// 0, so both read as false.
		return dialog.open() == 0;
	}

	/**
	 * Shows an information box with an OK button.
	 */
	public static void openInformation(Shell parent, String title, String message) {
		org.eclipse.jface.dialogs.MessageDialog.openInformation(parent, title, message);
	}

	/**
	 * Asks for a confirmation with OK and Cancel buttons.
	 * 
	 * @return true when the user pressed OK
	 */
	public static boolean openConfirm(Shell parent, String title, String message) {
		return org.eclipse.jface.dialogs.MessageDialog.openConfirm(parent, title, message);
	}
}
