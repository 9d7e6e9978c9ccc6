package org.almetia.studio.project.ui.decorator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Follows which project is the active one: the project of whatever the user selected last, in a
 * view or through the file open in an editor. The active-project decorator asks it which element
 * to mark and is refreshed whenever the active project changes. There is no active project until
 * the user first selects something that belongs to one.
 */
public class ActiveProjectUpdater {

	private static final String ACTIVE_SUFFIX = "[Active]";

	private static ActiveProjectUpdater instance;

	private volatile IProject activeProject;

	private final ISelectionListener selectionListener = new ISelectionListener() {
		@Override
		public void selectionChanged(IWorkbenchPart part, ISelection selection) {
			IProject project = null;
			if (selection instanceof IStructuredSelection && !selection.isEmpty()) {
				project = toProject(((IStructuredSelection) selection).getFirstElement());
			} else if (part instanceof IEditorPart) {
				project = toProject(((IEditorPart) part).getEditorInput());
			}
			// A selection with no resource leaves the previous active project in place. Closed
			// projects never become active, and the equality check keeps the decorator from
			// refreshing when the same project is picked again.
			if (project != null && project.isOpen() && !project.equals(activeProject)) {
				activeProject = project;
				ProjectActiveDecorator.update();
			}
		}
	};

	/**
	 * The shared instance. The first call, from any thread, starts following the selection of
	 * every workbench window.
	 */
	public static synchronized ActiveProjectUpdater instance() {
		if (instance == null) {
			instance = new ActiveProjectUpdater();
			instance.listen();
		}
		return instance;
	}

	private ActiveProjectUpdater() {
	}

	/**
	 * @return true when the element is the active project
	 */
	public boolean matches(Object element) {
		// The volatile field is read once, so the null check and the comparison see the same
		// project even if the UI thread changes it in between.
		IProject project = activeProject;
		return project != null && element instanceof IProject && project.equals(element);
	}

	/**
	 * @return the suffix shown after the active project's name; null for any other element
	 */
	public String getString(Object element) {
		return matches(element) ? ACTIVE_SUFFIX : null;
	}

	private void listen() {
		// Without a running workbench nothing is listened to, and no element ever matches.
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		IWorkbench workbench = PlatformUI.getWorkbench();
		// instance() may run off the UI thread, so registration is posted to the display. The
		// window listener also covers windows opened later.
		workbench.getDisplay().asyncExec(() -> {
			for (IWorkbenchWindow window : workbench.getWorkbenchWindows()) {
				window.getSelectionService().addPostSelectionListener(selectionListener);
			}
			workbench.addWindowListener(new IWindowListener() {
				@Override
				public void windowOpened(IWorkbenchWindow window) {
					window.getSelectionService().addPostSelectionListener(selectionListener);
				}

				@Override
				public void windowClosed(IWorkbenchWindow window) {
					window.getSelectionService().removePostSelectionListener(selectionListener);
				}

				@Override
				public void windowActivated(IWorkbenchWindow window) {
				}

				@Override
				public void windowDeactivated(IWorkbenchWindow window) {
				}
			});
		});
	}

	/**
	 * The project a selected element or an editor input belongs to, or null.
	 */
	private static IProject toProject(Object element) {
		IResource resource = Adapters.adapt(element, IResource.class);
		return resource == null ? null : resource.getProject();
	}
}
