/*
 * Stand-in for the Chromium (CEF) browser widgets, written for this project from the way
 * the project's code calls them. It is not the original widgets' code.
 */
package org.almetia.cefbrowser.chromium;

import org.eclipse.swt.SWT;
import org.eclipse.swt.chromium.internal.Pages;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A browser control set up by {@link BrowserSettings}. There is no Chromium renderer here:
 * the pages are shown by SWT's own browser ({@link org.eclipse.swt.browser.Browser},
 * WebKitGTK on Linux), or, where that cannot be made, as text in a read-only text field,
 * so that the window holding the browser still opens. In a grid it fills the room its parent
 * gives it, unless the caller lays it out otherwise.
 * <p>
 * Each function of the settings is a JavaScript function of that name in every page:
 * {@code name(request)} calls the callback with the request as text and returns the answer's
 * text; a failed answer throws a JavaScript error with the answer's text as its message.
 * </p>
 */
public class Browser extends Composite {
	private final BrowserSettings settings;
	private final org.eclipse.swt.browser.Browser web;
	private final Text textView;

	/**
	 * Makes the browser, installs the settings' functions and loads the home page.
	 *
	 * @param style
	 *            {@link SWT#BORDER} gives a border; other bits are not used
	 */
	public Browser(Composite parent, int style, BrowserSettings settings) {
		super(parent, style & SWT.BORDER);
		this.settings = settings != null ? settings : new BrowserSettings();
		setLayout(new FillLayout());
		if (parent.getLayout() instanceof GridLayout) {
			setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		}
		web = Pages.createWebBrowser(this, SWT.NONE);
		textView = web == null ? Pages.createTextView(this) : null;
		if (web != null) {
			for (BrowserFunction function : this.settings.getBrowserFunctions()) {
				install(function);
			}
		}
		String home = this.settings.getHomeUrl();
		if (home != null && !home.isBlank()) {
			loadUrl(home);
		}
	}

	/** Makes the function callable from the pages; SWT removes it with the browser. */
	private void install(BrowserFunction function) {
		new org.eclipse.swt.browser.BrowserFunction(web, function.getName()) {
			@Override
			public Object function(Object[] arguments) {
				Object first = arguments != null && arguments.length > 0 ? arguments[0] : null;
				String request = first == null ? "" : String.valueOf(first);
				BrowserFuncResult result = function.getCallback().onCall(request, Browser.this);
				if (result == null) {
					return null;
				}
				if (!result.isSuccess()) {
					throw new IllegalStateException(result.getResult());
				}
				return result.getResult();
			}
		};
	}

	/** Loads the page at the URL or file path. */
	public void loadUrl(String location) {
		checkWidget();
		String url = Pages.toUrl(location);
		if (web != null) {
			web.setUrl(url);
		} else {
			textView.setText(Pages.textView(url));
		}
	}

	public BrowserSettings getSettings() {
		return settings;
	}

	/** Whether pages are shown as text because no web browser could be made. */
	public boolean isTextOnly() {
		return web == null;
	}
}
