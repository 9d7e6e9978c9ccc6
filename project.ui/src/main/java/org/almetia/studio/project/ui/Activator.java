package org.almetia.studio.project.ui;

import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.almetia.studio.project.ui.decorator.ProjectResourceListener;
import org.almetia.studio.project.ui.util.ProjDebugCfgHandler;

/**
 * Plug-in activator that owns the shared instance and a workspace listener registered for
 * POST_CHANGE events between start and stop.
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "org.rt-thread.studio.project.ui"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;
	/**
	 * Resolved once when the instance is constructed, so stop removes the listener from the same
	 * workspace it was added to.
	 */
	private IWorkspace workspace = ResourcesPlugin.getWorkspace();
	IResourceChangeListener listener;

	/**
	 * The constructor
	 */
	public Activator() {
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set before anything else in start runs, so static log calls made during startup find a
		// shared instance.
		plugin = this;
		// Called only so the singleton is built at startup; the returned instance is not kept.
		ProjDebugCfgHandler.getInstance();
		listener = new ProjectResourceListener();
		//listen for project resource changes
		workspace.addResourceChangeListener(listener, IResourceChangeEvent.POST_CHANGE);
	}

	public void stop(BundleContext context) throws Exception {
		if(workspace != null) {
			// Removes the listener registered in start; without this it would keep receiving
			// events after the bundle stops.
			workspace.removeResourceChangeListener(listener);
		}
		plugin = null;
		super.stop(context);
	}

	/**
	 * Logs a message.
	 * 
	 * @param message
	 */
	static public void log(String message) {
		log(createStatus(message));
	}

	/**
	 * Creates a status object with given message and no nested exception.
	 * 
	 * @param message human-readable message, to be included in exception
	 * @return the status object
	 */
	static public IStatus createStatus(String message) {
		return createStatus(message, null);
	}

	/**
	 * Returns the shared instance
	 *
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Logs an {@link IStatus}.
	 */
	static public void log(IStatus status) {
		// Depends on the shared instance, so logging before start or after stop throws a
		// NullPointerException.
		getDefault().getLog().log(status);
	}

	/**
	 * Creates an error status object with the given message and exception
	 * 
	 * @param message human-readable message, to be included in exception
	 * @param exception a lower level exception, or <code>null</code> if not applicable
	 * @return the status object
	 */
	static public IStatus createStatus(String message, Throwable exception) {
		// Every status made here has ERROR severity, including those from the message-only
		// overloads.
		return new Status(IStatus.ERROR, PLUGIN_ID, message, exception);
	}
}
