package org.almetia.studio.verycommon2.core;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * Plug-in activator of the verycommon2 bundle; owns the shared instance and writes error
 * messages to the bundle log.
 */
public class Activator extends Plugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "org.almetia.studio.verycommon2.core"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set only after super.start, so getDefault stays null until the bundle has started.
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so getDefault is null during and after stopping.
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
	 * Logs a message with ERROR severity.
	 *
	 * @param message
	 */
	public static void log(String message) {
		// Call only while the bundle is active; getDefault is null before start and after stop.
		getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, message));
	}
}
