package org.almetia.studio.project.ui.nature;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/**
 * The natures an RT-Thread project carries in its .project file: the RT-Thread nature (under its
 * current and its former id), the application nature, and the natures of projects that come from
 * Keil MDK or IAR. plugin.xml declares each of them with this class, so that such a project reports
 * its natures as enabled; adding or removing one changes nothing in the project.
 */
public class RTTProjectNature implements IProjectNature {

	/** The RT-Thread project nature. */
	public static final String RTT_NATURE_ID = "org.rt-thread.studio.rttnature"; //$NON-NLS-1$

	/** The former id of the RT-Thread project nature, which older projects still carry. */
	public static final String RTT_NATURE_ID_OLD = "org.eclipse.cdt.core.rttnature"; //$NON-NLS-1$

	/**
	 * Held for getProject only; null until setProject is called.
	 */
	private IProject project;

	/**
	 * Neither method touches the build spec or any file, so adding or removing the nature changes
	 * nothing.
	 */
	@Override
	public void configure() {
	}

	@Override
	public void deconfigure() {
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public void setProject(IProject project) {
		this.project = project;
	}
}
