/*
 * Stand-in for the Chromium (CEF) browser widgets, written for this project from the way
 * the project's code calls them. It is not the original widgets' code.
 */
package org.almetia.cefbrowser.chromium;

import java.util.ArrayList;
import java.util.List;

/** What a {@link Browser} starts with: the functions its pages can call and the first page. */
public class BrowserSettings {
	private final List<BrowserFunction> functions = new ArrayList<>();
	private String homeUrl;

	/** Adds a function; one added before under the same name is replaced. */
	public void addBrowserFunction(BrowserFunction function) {
		if (function == null) {
			return;
		}
		functions.removeIf(known -> known.getName().equals(function.getName()));
		functions.add(function);
	}

	public List<BrowserFunction> getBrowserFunctions() {
		return List.copyOf(functions);
	}

	/** The first page: a URL or a file path, which may end in '#' or '?' parts. */
	public void setHomeUrl(String homeUrl) {
		this.homeUrl = homeUrl;
	}

	public String getHomeUrl() {
		return homeUrl;
	}
}
