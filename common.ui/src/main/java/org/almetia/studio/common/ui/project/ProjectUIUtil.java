package org.almetia.studio.common.ui.project;

import org.almetia.studio.common.core.Activator;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.progress.UIJob;

/**
 * Brings the workspace and the Project Explorer up to date after the outside tools changed
 * project files, and selects projects in the Project Explorer.
 */
public class ProjectUIUtil {

	/**
	 * Does {@link #refresh()} in a UI job, so that worker threads can call it.
	 */
	public static void refreshInUIJob() {
		// schedule() returns at once; the refresh happens later on the UI thread, so callers must
		// not expect it to be done on return.
		new UIJob("Refresh projects") {
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				refresh();
				return Status.OK_STATUS;
			}
		}.schedule();
	}

	/**
	 * Reads the whole workspace again from disk and refreshes the Project Explorer. Use from the
	 * UI thread.
	 */
	public static void refresh() {
		try {
			// DEPTH_INFINITE reads every project and folder from disk, so the time grows with the
			// workspace. With a null monitor it cannot be cancelled.
			ResourcesPlugin.getWorkspace().getRoot().refreshLocal(IResource.DEPTH_INFINITE, null);
		} catch (CoreException e) {
			// A failed refresh is only logged, and the viewer below is still refreshed.
			Activator.log("[ProjectUIUtil] refresh: " + e.getMessage());
		}
		CommonNavigator explorer = findProjectExplorer();
		if (explorer != null) {
			// The viewer is refreshed after the resources, so it shows files the tools created.
			explorer.getCommonViewer().refresh();
		}
	}

	/**
	 * Selects the project in the Project Explorer and scrolls it into view. Use from the UI
	 * thread.
	 */
	public static void setSelectedProject(IProject project) {
		CommonNavigator explorer = findProjectExplorer();
		// With no open explorer or a null project nothing happens.
		if (explorer != null && project != null) {
			explorer.selectReveal(new StructuredSelection(project));
		}
	}

	/**
	 * @return the Project Explorer of the active workbench window (of the first one while a
	 *         dialog is active), or null when it is not open
	 */
	private static CommonNavigator findProjectExplorer() {
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		// The active window is null while a dialog has focus, so the first window is used.
		if (window == null && workbench.getWorkbenchWindowCount() > 0) {
			window = workbench.getWorkbenchWindows()[0];
		}
		if (window == null || window.getActivePage() == null) {
			return null;
		}
		IViewPart view = window.getActivePage().findView(IPageLayout.ID_PROJECT_EXPLORER);
		// findView gives null when the view is not open, and instanceof turns that into null too.
		return view instanceof CommonNavigator ? (CommonNavigator) view : null;
	}
}
