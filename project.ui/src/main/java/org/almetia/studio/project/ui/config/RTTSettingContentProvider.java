package org.almetia.studio.project.ui.config;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.almetia.studio.project.ui.nature.RTTProjectNature;
import org.almetia.studio.verycommon2.core.config.RTTSettingDummyModel;

/**
 * Puts the "RT-Thread Settings" node under a project in the Project Explorer. An open project with
 * the RT-Thread nature (under its current or its former id) gets one RTTSettingDummyModel child;
 * every other element gets none. Whether the node is shown is left to RTTProjectExploerFilter,
 * which hides it while the project has no Kconfig.
 */
public class RTTSettingContentProvider implements ITreeContentProvider {

	private static final Object[] NO_CHILDREN = new Object[0];

	/**
	 * One node per project, kept so that a refresh of the tree finds the same element again and
	 * keeps its selection and expansion.
	 */
	private final Map<IProject, RTTSettingDummyModel> models = new HashMap<>();

	@Override
	public Object[] getElements(Object inputElement) {
		// Root elements are found the same way as children, so the input itself can be a project.
		return getChildren(inputElement);
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		// Anything that adapts to IProject counts, not only IProject itself.
		IProject project = Adapters.adapt(parentElement, IProject.class);
		if (project == null) {
			return NO_CHILDREN;
		}
		if (!isRTTProject(project)) {
			// A project that was closed or lost its nature gives up its node.
			models.remove(project);
			return NO_CHILDREN;
		}
		// The node is built from its project, once per project.
		return new Object[] { models.computeIfAbsent(project, RTTSettingDummyModel::new) };
	}

	@Override
	public Object getParent(Object element) {
		if (element instanceof RTTSettingDummyModel) {
			// This is the inverse of getChildren: a node's parent is its project.
			return ((RTTSettingDummyModel) element).getProject();
		}
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		IProject project = Adapters.adapt(element, IProject.class);
		// Uses the same test as getChildren but creates no node.
		return project != null && isRTTProject(project);
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	@Override
	public void dispose() {
		// After dispose, a reused provider builds fresh nodes.
		models.clear();
	}

	/**
	 * Returns whether the project is open and carries the RT-Thread nature; the natures of a
	 * closed project cannot be read, so a closed project is never one.
	 */
	private static boolean isRTTProject(IProject project) {
		if (!project.isOpen()) {
			return false;
		}
		try {
			return project.hasNature(RTTProjectNature.RTT_NATURE_ID)
					|| project.hasNature(RTTProjectNature.RTT_NATURE_ID_OLD);
		} catch (CoreException e) {
			// A project whose natures cannot be read counts as not an RT-Thread project.
			return false;
		}
	}
}
