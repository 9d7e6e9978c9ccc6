/*
 * Stand-in for the Chromium (CEF) browser widgets, written for this project from the way
 * the project's code calls them. It is not the original widgets' code.
 */
package org.almetia.cefbrowser.chromium;

/** The Java side of a {@link BrowserFunction}. */
public interface BrowserFuncCallback {

	/**
	 * Called when the page calls the function.
	 *
	 * @param request
	 *            the first argument of the call as text; "" when there is none
	 * @param browser
	 *            the browser showing the page
	 * @return the answer; null answers with null
	 */
	BrowserFuncResult onCall(String request, Browser browser);
}
