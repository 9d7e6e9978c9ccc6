/*
 * Stand-in for the Chromium (CEF) browser widgets, written for this project from the way
 * the project's code calls them. It is not the original widgets' code.
 */
package org.almetia.cefbrowser.chromium;

/** The answer of a {@link BrowserFuncCallback}: a text, and whether the call succeeded. */
public class BrowserFuncResult {
	private final String result;
	private final boolean success;

	/** An empty, successful answer. */
	public BrowserFuncResult() {
		this("", true);
	}

	public BrowserFuncResult(String result, boolean success) {
		this.result = result;
		this.success = success;
	}

	/** The text returned to the page, or the reason of the failure. */
	public String getResult() {
		return result;
	}

	public boolean isSuccess() {
		return success;
	}
}
