package org.almetia.studio.verycommon2.core.config;

import org.eclipse.core.resources.IProject;

/**
 * Project Explorer child node "RT-Thread Settings" of a project; it only carries the project it
 * belongs to.
 */
public class RTTSettingDummyModel {

	private IProject project;

	public RTTSettingDummyModel(IProject project) {
		// The project is stored as given, with no null check, and never changes.
		this.project = project;
	}

	public IProject getProject() {
		return project;
	}
}
