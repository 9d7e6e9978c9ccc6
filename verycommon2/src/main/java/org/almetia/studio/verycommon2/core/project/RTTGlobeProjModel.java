package org.almetia.studio.verycommon2.core.project;

import org.eclipse.core.resources.IProject;

/**
 * 全局当前激活项目: process-wide holder of the active project. The decorator pushes the project in;
 * everyone else only reads it, and both values are null until a project has been activated.
 */
public class RTTGlobeProjModel {

	private static final RTTGlobeProjModel INSTANCE = new RTTGlobeProjModel();

	/**
	 * volatile makes a write visible to other threads. The two fields are set separately, so a
	 * reader may see them out of step.
	 */
	private volatile IProject activeProj;

	private volatile String activeProjName;

	private RTTGlobeProjModel() {
	}

	public static RTTGlobeProjModel getInstance() {
		return INSTANCE;
	}

	public IProject getActiveProj() {
		return activeProj;
	}

	public void setActiveProj(IProject activeProj) {
		this.activeProj = activeProj;
	}

	public String getActiveProjName() {
		return activeProjName;
	}

	public void setActiveProjName(String activeProjName) {
		this.activeProjName = activeProjName;
	}
}
