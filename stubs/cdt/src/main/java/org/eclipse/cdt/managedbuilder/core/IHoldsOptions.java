/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.managedbuilder.core;

/** A build object that carries options: a tool or a tool-chain. */
public interface IHoldsOptions extends IBuildObject {

	/** The options of this holder, with those it inherits and does not override. */
	IOption[] getOptions();

	/**
	 * The first option whose own id, or the id of one of its super-classes, is the given
	 * one; null if there is none.
	 */
	IOption getOptionBySuperClassId(String id);
}
