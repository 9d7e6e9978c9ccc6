/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.managedbuilder.macros;

/**
 * Resolves build macro references, written {@code ${Name}} or {@code ${name:argument}},
 * in a context: a file ({@link IFileContextData}), an option ({@link IOptionContextData}),
 * a configuration ({@link org.eclipse.cdt.managedbuilder.core.IConfiguration}), a project
 * or the workspace.
 */
public interface IBuildMacroProvider {

	int CONTEXT_FILE = 1;
	int CONTEXT_OPTION = 2;
	int CONTEXT_CONFIGURATION = 3;
	int CONTEXT_PROJECT = 4;
	int CONTEXT_WORKSPACE = 5;

	/**
	 * Resolves the macros in the value.
	 *
	 * @param nonexistentMacrosValue
	 *            when null, a reference to an unknown macro is an error; otherwise such
	 *            references are left as they are written
	 * @param listDelimiter
	 *            text put between the items of a macro with a list value (none of the
	 *            macros known here has one)
	 * @throws BuildMacroException
	 *             on an unknown macro (see above) or on macros that refer to themselves
	 */
	String resolveValue(String value, String nonexistentMacrosValue, String listDelimiter, int contextType,
			Object contextData) throws BuildMacroException;

	/** As {@link #resolveValue}, for text that goes into a makefile. */
	String resolveValueToMakefileFormat(String value, String nonexistentMacrosValue, String listDelimiter,
			int contextType, Object contextData) throws BuildMacroException;

	/** Resolves each value as {@link #resolveValue} does. */
	String[] resolveStringListValues(String[] values, String nonexistentMacrosValue, String listDelimiter,
			int contextType, Object contextData) throws BuildMacroException;
}
