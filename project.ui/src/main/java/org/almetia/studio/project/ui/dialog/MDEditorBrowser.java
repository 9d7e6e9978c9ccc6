/*
 * Hosts a Chromium browser that runs a markdown editor page and links it to one file on disk. The
 * constructor registers a JavaScript callable named theJavaFunction, and the page calls it with a
 * request code and an optional value to load the file, save content, or report its save state. The
 * last reported state is kept for getIsSave, which the launcher checks when its window closes. If
 * the browser cannot be created, an error label fills the parent instead and the browser stays
 * null.
 */
package org.almetia.studio.project.ui.dialog;

import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.TitleEvent;
import org.eclipse.swt.browser.TitleListener;
import org.eclipse.swt.chromium.Browser;
import org.eclipse.swt.chromium.BrowserFunction;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.almetia.studio.common.core.file.UTF8FileUtil;

public class MDEditorBrowser {
    /**
     * Holds the creation failure when the browser widget could not be made.
     */
    SWTError error = null;
	
	boolean busy;
	int index;

	boolean title = false;
	Image icon = null;
	Browser browser;
	Composite parent;

	private String filePath;
	
	/**
	 * Save state string set by request codes 3 and 4; null until the page reports one.
	 */
	private String isSave;

	public MDEditorBrowser(Composite parent,final String filePath) {
		this.filePath = filePath;
		this.parent = parent;
		try {
			browser = new Browser(parent, SWT.BORDER);
			browser.setJavascriptEnabled(true);
			new CustomFunction(browser,
					"theJavaFunction");
		} catch (SWTError e) {
			// The browser widget could not be created
			this.error = e;
			parent.setLayout(new FillLayout());
			Label label = new Label(parent, SWT.CENTER | SWT.WRAP);
			label.setText("Error - The Browser widget could not be instantiated.");
			parent.layout(true);
			// Returning here skips show, so after a failure getBrowser returns null and callers
			// must check it.
			return;
		}

		// Called with owned false, so the shell is not moved, resized or opened here; the caller
		// opens it.
		show(false, null, null);
	}
	public Browser getBrowser(){
		return browser;
	}
	public void setShellDecoration(Image icon, boolean title) {
		this.icon = icon;
		this.title = title;
	}

	void show(boolean owned, Point location, Point size) {
		final Shell shell = browser.getShell();
		if (owned) {
			if (location != null)
				shell.setLocation(location);
			if (size != null)
				shell.setSize(shell.computeSize(size.x, size.y));
		}

		FormData data = null;
		this.parent.setLayout(new FillLayout());
		browser.setLayoutData(data);

		
		// show runs from the constructor, before setShellDecoration can be called, so a title flag
		// set later adds no listener unless show runs again.
		if (title) {
			browser.addTitleListener(new TitleListener() {
				public void changed(TitleEvent event) {
					shell.setText(event.title + " - "
							+ "MarkDown Editor");
				}
			});
		}
		
		this.parent.layout(true);

		if (owned)
			shell.open();
	}

	public void focus() {
		if (browser != null)
			browser.setFocus();
		else
			parent.setFocus();
	}
	
	class CustomFunction extends BrowserFunction {

		CustomFunction(Browser browser, String name) {
			super(browser, name);
		}

		public Object function(Object[] arguments) {
			Object returnValue = "";
			// Any call without exactly two arguments returns the empty string.
			if (arguments.length == 2) {
				Object arg1 = arguments[0];
				Object arg2 = arguments[1];
				int code = -1;
				// JavaScript numbers can arrive as Integer, Float or Double; each is truncated to
				// int, so 2.0 gives 2, and any other type leaves -1, which falls to the default
				// case.
				if (arg1 instanceof Integer) {
					Integer i = new Integer(((Integer) arg1).intValue());
					code = i;
				} else if (arg1 instanceof Float) {
					Float f = new Float(((Float) arg1).floatValue());
					code = f.intValue();
				} else if (arg1 instanceof Double) {
					Double d = new Double(((Double) arg1).doubleValue());
					code = d.intValue();
				}

				// Request codes sent by the editor page
				switch (code) {
				case 1: // load the markdown file
					try {
						String content = UTF8FileUtil.readStr(filePath);
						returnValue = content;
					} catch (IOException e1) {
						returnValue = "markdown file read failed";
						e1.printStackTrace();
					}
					break;
				case 2: // save the content
					String jsonContent = null;
					// Without a string value the file is still written, as empty text.
					if (arg2 != null && arg2 instanceof String) {
						jsonContent = arg2.toString();
						System.out.println(" jsonContent" + jsonContent);
						try {
							UTF8FileUtil.writeStr(filePath,jsonContent);
							returnValue = "save success";
						} catch (IOException e) {
							returnValue = "save failed";
							e.printStackTrace();
						}
					} else {
						try {
							UTF8FileUtil.writeStr(filePath,"");
							returnValue = "save success";
						} catch (IOException e) {
							returnValue = "save failed";
							e.printStackTrace();
						}
					}
					break;
				case 3: // save state changed
					// Codes 3 and 4 both just record the value, which the launcher compares with
					// true when its window closes.
					if (arg2 != null && arg2 instanceof String) {
						isSave = (String) arg2;
					}
					break;
				case 4: // save state changed
					if (arg2 != null && arg2 instanceof String) {
						isSave = (String) arg2;
					}
					break;
				default:
					break;
				}
			}

			return returnValue;
		}

	}

	public String getIsSave() {
		return isSave;
	}
}
