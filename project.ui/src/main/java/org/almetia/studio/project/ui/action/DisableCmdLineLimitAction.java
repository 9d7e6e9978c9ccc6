package org.almetia.studio.project.ui.action;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;
import org.almetia.studio.project.ui.Activator;
import org.almetia.studio.verycommon2.core.project.RTTGlobeProjModel;

/**
 * Check box that turns the command line length limit of the build off or on for the active
 * project. The choice is kept in the project's resources preferences; the active-project
 * decorator sets the check mark whenever another project becomes active.
 */
public class DisableCmdLineLimitAction extends Action {

	/**
	 * The value is stored as "true" or "false" under the resources plugin node of the project
	 * scope, so it lands in the project's own settings.
	 */
	private static final String DISABLE_CMD_LENGTH_LIMIT_KEY = "eclipse.preferences.disable_command_length_limit";

	/**
	 * The instance is created lazily without locking, which relies on all callers being on the UI
	 * thread.
	 */
	private static DisableCmdLineLimitAction instance;

	/**
	 * The one instance, shared by the menu that shows it and the decorator that sets its check
	 * mark. Call from the UI thread.
	 */
	public static DisableCmdLineLimitAction getInstance() {
		if (instance == null) {
			instance = new DisableCmdLineLimitAction();
		}
		return instance;
	}

	private DisableCmdLineLimitAction() {
		// The check-box style makes the menu flip the check mark before run is called.
		super(Messages.DisableCmdLineLimitAction_0, IAction.AS_CHECK_BOX);
	}

	/**
	 * The menu has already flipped the check mark when this runs, so the new mark is written as
	 * "true" or "false" into the active project's preferences. With no active project the mark
	 * is flipped back and nothing is written.
	 */
	@Override
	public void run() {
		IProject project = RTTGlobeProjModel.getInstance().getActiveProj();
		if (project == null || !project.isAccessible()) {
			setChecked(!isChecked());
			return;
		}
		Preferences prefs = new ProjectScope(project).getNode(ResourcesPlugin.PI_RESOURCES);
		prefs.put(DISABLE_CMD_LENGTH_LIMIT_KEY, String.valueOf(isChecked()));
		try {
			// A failed flush is only logged, and the check mark is not reverted.
			prefs.flush();
		} catch (BackingStoreException e) {
			Activator.log("[DisableCmdLineLimitAction](run): " + e.getMessage());
		}
	}
}
