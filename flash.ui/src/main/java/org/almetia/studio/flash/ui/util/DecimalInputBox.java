/*
 * An input validator that accepts only 0x followed by exactly eight hex digits, such as
 * 0x1A2B3C4D, and returns null then.
 */
package org.almetia.studio.flash.ui.util;

import org.eclipse.jface.dialogs.IInputValidator;

class DecimalInputBox implements IInputValidator {
	public String isValid(String newText) {
		if (newText.matches("^[0][Xx][A-Fa-f0-9]+$") && newText.length() == 10) {
			return null;
		} else {
			if (newText.length() > 0) {
				return "\u02ae\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02bd , \ufffd\ufffd\ufffd\ufffd 0x08000000";
			} else {
				// Empty input gets an empty string: still invalid, but with no message text.
				return "";
			}
		}
	}
}
