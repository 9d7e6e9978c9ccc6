/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.core;

import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The nature of C projects. The stand-in declares it (plugin.xml) so that projects carrying
 * it report it as enabled; configuring it changes nothing.
 */
public class CProjectNature implements IProjectNature {
	public static final String C_NATURE_ID = "org.eclipse.cdt.core.cnature";

	private IProject project;

	/** Adds the C nature to the project's description when it does not have it yet. */
	public static void addCNature(IProject project, IProgressMonitor monitor) throws CoreException {
		IProjectDescription description = project.getDescription();
		String[] natures = description.getNatureIds();
		if (Arrays.asList(natures).contains(C_NATURE_ID)) {
			return;
		}
		String[] added = Arrays.copyOf(natures, natures.length + 1);
		added[natures.length] = C_NATURE_ID;
		description.setNatureIds(added);
		project.setDescription(description, monitor);
	}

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
