/*
 * Decorates the active project's label with a bold font and a suffix supplied by
 * ActiveProjectUpdater. While doing so, it records that project in the global project model and
 * syncs the command-length-limit action's check state with the project's preference. update forces
 * the decorator to run again.
 */
package org.almetia.studio.project.ui.decorator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.ui.PlatformUI;
import org.osgi.service.prefs.Preferences;
import org.almetia.studio.project.ui.action.DisableCmdLineLimitAction;
import org.almetia.studio.verycommon2.core.project.RTTGlobeProjModel;

public class ProjectActiveDecorator extends LabelProvider implements ILightweightLabelDecorator {
	
	/**
	 * Only elements that ActiveProjectUpdater matches are bolded. A null suffix means no suffix
	 * and no model or action update.
	 */
	public void decorate(Object element, IDecoration decoration) {
		if(ActiveProjectUpdater.instance().matches(element)) {
			decoration.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
			String suffix = ActiveProjectUpdater.instance().getString(element);
			if (suffix != null) {
				decoration.addSuffix( "  " + suffix);
				if(element instanceof IProject) {
					IProject proj = (IProject) element;
					String projName = proj.getName();
					RTTGlobeProjModel.getInstance().setActiveProjName(projName);
					RTTGlobeProjModel.getInstance().setActiveProj(proj);
					boolean isDisable = isDisableCmdLengthLimit(proj);
					displayDisableCmdLengthLimit(isDisable);
				}
			} 
		}
	}
	
	/**
	 * Refreshes every label under this decorator id, so decorate runs again after the active
	 * project changes.
	 */
	public static void update() {
		PlatformUI.getWorkbench().getDecoratorManager().update("org.rt-thread.studio.project.ui.decorator.activeproj");
	}
	
	private boolean isDisableCmdLengthLimit(IProject proj) {
		ProjectScope projScope = new ProjectScope(proj);
		Preferences prefs = projScope.getNode(ResourcesPlugin.PI_RESOURCES);
		// Reads the project-scoped preference node of the resources plugin. A missing key gives
		// "", and only the exact string "true" counts as disabled.
		String disableLimit = prefs.get("eclipse.preferences.disable_command_length_limit", "");
		if ("true".equals(disableLimit)) {
			return true;
		}
		return false;
	}
	
	private void displayDisableCmdLengthLimit(boolean disabled) {
		DisableCmdLineLimitAction.getInstance().setChecked(disabled);
	}
	
}
