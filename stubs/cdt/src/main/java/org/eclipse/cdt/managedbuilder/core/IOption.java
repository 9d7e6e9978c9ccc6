/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.cdt.managedbuilder.macros.IOptionContextData;

/** An option of a tool or tool-chain. */
public interface IOption extends IBuildObject {

	int BOOLEAN = 0;
	int ENUMERATED = 1;
	int STRING = 2;
	int STRING_LIST = 3;
	int INCLUDE_PATH = 4;
	int PREPROCESSOR_SYMBOLS = 5;
	int LIBRARIES = 6;
	int OBJECTS = 7;
	int INCLUDE_FILES = 8;
	int LIBRARY_PATHS = 9;
	int LIBRARY_FILES = 10;
	int MACRO_FILES = 11;

	int BROWSE_NONE = 0;
	int BROWSE_FILE = 1;
	int BROWSE_DIR = 2;

	/** The option this one is derived from; null if none. */
	IOption getSuperClass();

	boolean isValid();

	/** One of the value-type constants. */
	int getValueType() throws BuildException;

	/** {@link #BOOLEAN}, {@link #STRING} (also for enumerated) or {@link #STRING_LIST}. */
	int getBasicValueType() throws BuildException;

	/** The command-line flag of the option; may be null. */
	String getCommand();

	/** The names of the values an enumerated option can take; empty for other options. */
	String[] getApplicableValues();

	/** The id of the enumerated value with the given name; null if there is none. */
	String getEnumeratedId(String name);

	/** The name of the enumerated value with the given id; null if there is none. */
	String getEnumName(String id);

	/** The command generator of the option; may be null. */
	IOptionCommandGenerator getCommandGenerator();

	/**
	 * The value: a Boolean for boolean options, a String for string and enumerated options
	 * (the value id for enumerated ones), a List of String for list options.
	 */
	Object getValue();

	/** One of the browse-type constants. */
	int getBrowseType();

	IOptionContextData getOptionContextData(IHoldsOptions holder);

	/** The tool or tool-chain the option belongs to. */
	IHoldsOptions getOptionHolder();
}
