/*
 * Stand-in for the Chromium (CEF) browser widgets, written for this project from the way
 * the project's code calls them. It is not the original widgets' code.
 */
package org.almetia.cefbrowser.chromium;

import java.util.Objects;

/**
 * A function the page calls by name from JavaScript, answered by a callback. Registered
 * with {@link BrowserSettings#addBrowserFunction}; see {@link Browser} for how the page
 * calls it.
 */
public class BrowserFunction {
	private final String name;
	private final BrowserFuncCallback callback;

	public BrowserFunction(String name, BrowserFuncCallback callback) {
		this.name = Objects.requireNonNull(name, "name");
		this.callback = Objects.requireNonNull(callback, "callback");
	}

	/** The JavaScript name of the function. */
	public String getName() {
		return name;
	}

	public BrowserFuncCallback getCallback() {
		return callback;
	}
}
