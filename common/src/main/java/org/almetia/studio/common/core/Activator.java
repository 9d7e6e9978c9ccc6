package org.almetia.studio.common.core;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * Plug-in activator of the common library. It owns the shared instance and writes the
 * messages of the common utilities to the bundle log as ERROR entries.
 */
public class Activator extends Plugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "org.almetia.studio.common"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;

	/**
	 * The constructor
	 */
	public Activator() {
	}

	/**
	 * The shared instance is published only after super.start returns, so if the base start
	 * throws, getDefault stays null and log keeps using the class-based lookup.
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so nothing logs through this instance while the base plug-in
		// shuts down; log then takes the class-based path.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance, or <code>null</code> before start and after stop.
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Logs a message with ERROR severity.
	 * 
	 * @param message human-readable message
	 */
	static public void log(String message) {
		// Worker threads (see ExecHandler) may log while the bundle is not started, so the log is
		// then looked up through the class instead of the shared instance.
		Activator activator = getDefault();
		ILog log = activator != null ? activator.getLog() : ILog.of(Activator.class);
		log.log(new Status(IStatus.ERROR, PLUGIN_ID, message));
	}
}
