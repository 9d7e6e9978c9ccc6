package org.almetia.studio.verycommon.core.console.exception;

import java.util.List;

/**
 * Called once a process output stream has ended, with every non-empty line read from it.
 */
public interface ConsoleCallback {

	/**
	 * Lines come in the order they were read; empty lines are left out.
	 */
	void hanldeException(List<String> lines);
}
