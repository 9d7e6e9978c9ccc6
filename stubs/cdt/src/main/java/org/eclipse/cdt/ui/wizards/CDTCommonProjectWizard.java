/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.ui.wizards;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.cdt.core.CProjectNature;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

/**
 * A wizard that makes a C project: a name and a location, then a project with the natures
 * of {@link #getNatures()}, opened, selected and revealed.
 */
public class CDTCommonProjectWizard extends BasicNewResourceWizard {
	private static final String PLUGIN_ID = "org.eclipse.cdt.ui";

	private WizardNewProjectCreationPage mainPage;
	private IProject newProject;

	public CDTCommonProjectWizard() {
		setWindowTitle("New C Project");
		setNeedsProgressMonitor(true);
	}

	@Override
	public void addPages() {
		// Only this one page; CDT's wizard also offers project types and tool chains.
		mainPage = new WizardNewProjectCreationPage("cProjectPage");
		mainPage.setTitle("C Project");
		mainPage.setDescription("Create a C project.");
		addPage(mainPage);
	}

	/** The natures the new project gets: the C nature; subclasses may add theirs. */
	public String[] getNatures() {
		return new String[] { CProjectNature.C_NATURE_ID };
	}

	@Override
	public boolean performFinish() {
		IProject handle = mainPage.getProjectHandle();
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProjectDescription description = workspace.newProjectDescription(handle.getName());
		if (!mainPage.useDefaults()) {
			description.setLocationURI(mainPage.getLocationURI());
		}
		Set<String> natures = new LinkedHashSet<>();
		natures.add(CProjectNature.C_NATURE_ID);
		for (String nature : getNatures()) {
			natures.add(nature);
		}
		description.setNatureIds(natures.toArray(new String[0]));
		try {
			getContainer().run(true, true, monitor -> {
				try {
					workspace.run(inner -> {
						handle.create(description, inner);
						handle.open(inner);
					}, monitor);
				} catch (CoreException e) {
					throw new InvocationTargetException(e);
				}
			});
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			IStatus status = cause instanceof CoreException ? ((CoreException) cause).getStatus()
					: new Status(IStatus.ERROR, PLUGIN_ID, String.valueOf(cause.getMessage()), cause);
			ErrorDialog.openError(getShell(), "Project Creation Failed", null, status);
			return false;
		} catch (InterruptedException e) {
			return false;
		}
		newProject = handle;
		selectAndReveal(handle);
		return true;
	}

	/** The project the wizard made; null before it finished. */
	public IProject getProject() {
		return newProject;
	}
}
