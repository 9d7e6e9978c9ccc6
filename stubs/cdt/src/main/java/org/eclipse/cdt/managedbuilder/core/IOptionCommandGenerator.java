/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.managedbuilder.core;

/**
 * Builds the command-line text of an option in place of the default rule. The project
 * only asks an option for its generator; options read from .cproject have none.
 */
public interface IOptionCommandGenerator {
}
