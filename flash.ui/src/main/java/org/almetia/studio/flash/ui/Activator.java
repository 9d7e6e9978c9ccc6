package org.almetia.studio.flash.ui;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Plug-in activator of the flash plug-in: owns the shared instance and logs to the plug-in's log.
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "org.rt-thread.studio.flash.ui"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Logs a message as an error.
	 */
	static public void log(String message) {
		log(message, null);
	}

	/**
	 * Logs an exception as an error.
	 */
	static public void log(Exception e) {
		// getMessage() may be null, so the logged text can be "null"; the exception still carries
		// the stack trace.
		log(e.getMessage(), e);
	}

	private static void log(String message, Throwable exception) {
		// Usable only while the plug-in is started, because getDefault() returns null before
		// start() and after stop(). String.valueOf turns a null message into the text "null".
		getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, String.valueOf(message), exception));
	}
}
