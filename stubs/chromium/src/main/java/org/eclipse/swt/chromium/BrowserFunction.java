/*
 * Stand-in for the Chromium browser widgets, written for this project from the way the
 * project's code calls them. It is not the original widgets' code.
 */
package org.eclipse.swt.chromium;

import org.eclipse.swt.SWT;

/**
 * A Java function the pages of a {@link Browser} call by name from JavaScript. Subclasses
 * override {@link #function(Object[])}. The call is handed on by SWT's
 * {@link org.eclipse.swt.browser.BrowserFunction}, for the current page and every page
 * loaded later, with the same argument and return types (null, String, Boolean, Number
 * and arrays of these). When the browser shows pages as text, nothing calls the function.
 */
public class BrowserFunction {
	private final Browser browser;
	private final String name;
	private final org.eclipse.swt.browser.BrowserFunction installed;
	private boolean disposed;

	public BrowserFunction(Browser browser, String name) {
		if (browser == null || name == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}
		if (browser.isDisposed()) {
			SWT.error(SWT.ERROR_WIDGET_DISPOSED);
		}
		this.browser = browser;
		this.name = name;
		org.eclipse.swt.browser.Browser web = browser.getWebBrowser();
		installed = web == null ? null : new org.eclipse.swt.browser.BrowserFunction(web, name) {
			@Override
			public Object function(Object[] arguments) {
				return BrowserFunction.this.function(arguments);
			}
		};
	}

	/**
	 * Called with the JavaScript arguments; what it returns goes back to the page. This one
	 * returns null.
	 */
	public Object function(Object[] arguments) {
		return null;
	}

	public Browser getBrowser() {
		return browser;
	}

	public String getName() {
		return name;
	}

	/** Removes the function from the pages. */
	public void dispose() {
		disposed = true;
		if (installed != null && !installed.isDisposed()) {
			installed.dispose();
		}
	}

	public boolean isDisposed() {
		return disposed || installed != null && installed.isDisposed();
	}
}
