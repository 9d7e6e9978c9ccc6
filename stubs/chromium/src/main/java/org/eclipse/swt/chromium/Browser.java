/*
 * Stand-in for the Chromium browser widgets, written for this project from the way the
 * project's code calls them. It is not the original widgets' code.
 */
package org.eclipse.swt.chromium;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.TitleEvent;
import org.eclipse.swt.browser.TitleListener;
import org.eclipse.swt.chromium.internal.Pages;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A browser control. There is no Chromium renderer here: the page is shown by SWT's own
 * browser ({@link org.eclipse.swt.browser.Browser}, WebKitGTK on Linux). Where that cannot
 * be made, a read-only text field shows the text of the page, so that the window holding
 * the browser still opens; JavaScript then does not run.
 * <p>
 * A location may be a URL or a file path.
 * </p>
 */
public class Browser extends Composite {
	private final org.eclipse.swt.browser.Browser web;
	private final Text textView;
	private final List<TitleListener> titleListeners = new ArrayList<>();
	private boolean javascriptEnabled = true;
	private String url = "";

	public Browser(Composite parent, int style) {
		super(parent, style & SWT.BORDER);
		setLayout(new FillLayout());
		web = Pages.createWebBrowser(this, style & ~SWT.BORDER);
		textView = web == null ? Pages.createTextView(this) : null;
	}

	/** SWT's browser showing the pages; null when the page is shown as text. */
	org.eclipse.swt.browser.Browser getWebBrowser() {
		return web;
	}

	/** Whether pages are shown as text because no web browser could be made. */
	public boolean isTextOnly() {
		return web == null;
	}

	public void setJavascriptEnabled(boolean enabled) {
		checkWidget();
		javascriptEnabled = enabled;
		if (web != null) {
			web.setJavascriptEnabled(enabled);
		}
	}

	public boolean getJavascriptEnabled() {
		checkWidget();
		return web != null ? web.getJavascriptEnabled() : javascriptEnabled;
	}

	/**
	 * Loads the page at the URL or file path.
	 *
	 * @return whether the loading started
	 */
	public boolean setUrl(String location) {
		checkWidget();
		if (location == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}
		url = Pages.toUrl(location);
		if (web != null) {
			return web.setUrl(url);
		}
		textView.setText(Pages.textView(url));
		String title = Pages.titleOf(Pages.readPage(url));
		TitleEvent event = new TitleEvent(this);
		event.display = getDisplay();
		event.title = title.isEmpty() ? url : title;
		for (TitleListener listener : new ArrayList<>(titleListeners)) {
			listener.changed(event);
		}
		return true;
	}

	/** The URL of the page shown; "" before one was loaded. */
	public String getUrl() {
		checkWidget();
		return web != null ? web.getUrl() : url;
	}

	/** Runs the script in the page; false when it could not run (always so with text pages). */
	public boolean execute(String script) {
		checkWidget();
		return web != null && web.execute(script);
	}

	public void addTitleListener(TitleListener listener) {
		checkWidget();
		if (listener == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}
		if (web != null) {
			web.addTitleListener(listener);
		} else {
			titleListeners.add(listener);
		}
	}

	public void removeTitleListener(TitleListener listener) {
		checkWidget();
		if (web != null) {
			web.removeTitleListener(listener);
		} else {
			titleListeners.remove(listener);
		}
	}
}
