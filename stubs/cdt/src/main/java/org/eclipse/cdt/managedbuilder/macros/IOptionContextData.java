/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.managedbuilder.macros;

import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;

/** Macro context of an option: the option and the holder it is used in. */
public interface IOptionContextData {

	IOption getOption();

	IHoldsOptions getHolder();
}
