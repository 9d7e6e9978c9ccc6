/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.managedbuilder.internal.macros;

import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.macros.IOptionContextData;

/** An option and the holder it is used in, as macro context. */
public class OptionContextData implements IOptionContextData {
	private final IOption option;
	private final IHoldsOptions holder;

	public OptionContextData(IOption option, IHoldsOptions holder) {
		this.option = option;
		this.holder = holder;
	}

	@Override
	public IOption getOption() {
		return option;
	}

	/** The holder given, else that of the option. */
	@Override
	public IHoldsOptions getHolder() {
		if (holder == null && option != null) {
			return option.getOptionHolder();
		}
		return holder;
	}
}
