/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.managedbuilder.core;

/** A build tool (compiler, assembler, linker...) with its options. */
public interface ITool extends IHoldsOptions {

	/** The tool-chain (or resource configuration) the tool belongs to. */
	IBuildObject getParent();

	/** The tool this one is derived from; null if none. */
	ITool getSuperClass();

	/** The settings (folder or file) the tool belongs to; null for an extension tool. */
	IResourceInfo getParentResourceInfo();

	/**
	 * Whether this is a tool definition (as a tool integration contributes it) rather than
	 * a tool of a project's configuration.
	 */
	boolean isExtensionElement();

	/** The text printed when the tool is run. */
	String getAnnouncement();
}
