package org.almetia.studio.verycommon2.core.config;

import org.eclipse.core.resources.IProject;

/**
 * Project Explorer child node "RA Smart Configurator" of a Renesas project; it only carries the
 * project it belongs to.
 */
public class RenesasSettingModel {

	private IProject project;

	public RenesasSettingModel(IProject project) {
		// The project is stored as given, with no null check, and there is no setter.
		this.project = project;
	}

	public IProject getProject() {
		return project;
	}
}
