/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.managedbuilder.internal.macros;

import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.managedbuilder.macros.IOptionContextData;
import org.eclipse.core.runtime.IPath;

/** A file being built (input and output) and, optionally, the option in use, as macro context. */
public class FileContextData implements IFileContextData {
	private final IPath inputFileLocation;
	private final IPath outputFileLocation;
	private final IOptionContextData optionContextData;

	/**
	 * @param option
	 *            may be null
	 * @param holder
	 *            the tool or tool-chain, which tells the configuration; may be null
	 */
	public FileContextData(IPath inputFileLocation, IPath outputFileLocation, IOption option, IHoldsOptions holder) {
		this.inputFileLocation = inputFileLocation;
		this.outputFileLocation = outputFileLocation;
		this.optionContextData = option != null || holder != null ? new OptionContextData(option, holder) : null;
	}

	@Override
	public IPath getInputFileLocation() {
		return inputFileLocation;
	}

	@Override
	public IPath getOutputFileLocation() {
		return outputFileLocation;
	}

	@Override
	public IOptionContextData getOptionContextData() {
		return optionContextData;
	}
}
