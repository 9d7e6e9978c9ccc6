package org.almetia.studio.tests.explorer;

import static org.almetia.studio.tests.Workspace.ui;

import org.almetia.studio.tests.Workspace;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.IDecorationContext;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.navigator.CommonNavigator;

/**
 * RT-Thread projects and the Project Explorer, for the Project Explorer tests.
 */
final class Explorer {

	static final String RTT_NATURE = "org.rt-thread.studio.rttnature";
	static final String MANAGED_BUILD_NATURE = "org.eclipse.cdt.managedbuilder.core.managedBuildNature";

	/** A .cproject of one configuration whose source entry at the project root excludes the patterns. */
	static String cproject(String excluding) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n"
				+ "<cproject><storageModule moduleId=\"cdtBuildSystem\">\n"
				+ "<configuration artifactName=\"almetia\" artifactExtension=\"elf\" id=\"gnu.cross.debug\" name=\"Debug\">\n"
				+ "<folderInfo id=\"gnu.cross.debug.\" name=\"/\" resourcePath=\"\"><toolChain id=\"tc\" name=\"Cross GCC\"/></folderInfo>\n"
				+ "<sourceEntries><entry kind=\"sourcePath\" name=\"\""
				+ (excluding.isEmpty() ? "" : " excluding=\"" + excluding + "\"") + "/></sourceEntries>\n"
				+ "</configuration></storageModule></cproject>\n";
	}

	/**
	 * Creates (anew) a managed-build RT-Thread project with the given .settings/projcfg.ini text,
	 * at the location given or in the workspace; its .cproject excludes nothing.
	 */
	static IProject rttProject(String name, String projcfg, IPath location) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// A project left over is deleted with its contents, so every call starts from fresh files.
		if (project.exists()) {
			project.delete(true, true, null);
		}
		IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription(name);
		// A null location places the project in the workspace's default location.
		description.setLocation(location);
		description.setNatureIds(new String[] { RTT_NATURE, MANAGED_BUILD_NATURE });
		project.create(description, null);
		project.open(null);
		// The files are written after open, because a closed project cannot take new files.
		Workspace.file(project, ".cproject", cproject(""));
		Workspace.file(project, ".settings/projcfg.ini", projcfg);
		return project;
	}

	static IProject rttProject(String name, String projcfg) throws Exception {
		return rttProject(name, projcfg, null);
	}


	/**
	 * Guards registration so that it happens once per JVM; projectExplorer is synchronized for
	 * this flag.
	 */
	private static boolean ideAdapters;

	/**
	 * The Project Explorer of the workbench window, shown and active, over the workspace. The test
	 * application's window is set up as the IDE's: the workbench adapters of the resources, and the
	 * workspace as the page input.
	 */
	static synchronized CommonNavigator projectExplorer() {
		if (!ideAdapters) {
			// Adds the workbench adapters of the resources, so the explorer can label and show
			// them.
			IDE.registerAdapters();
			ideAdapters = true;
		}
		return ui(() -> {
			CommonNavigator explorer = (CommonNavigator) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getActivePage().showView(IPageLayout.ID_PROJECT_EXPLORER);
			// The input is set only when there is none, so a later call keeps the viewer's input.
			if (explorer.getCommonViewer().getInput() == null) {
				explorer.getCommonViewer().setInput(ResourcesPlugin.getWorkspace().getRoot());
			}
			return explorer;
		});
	}

	/** Keeps what a decorator puts on a label. */
	static class Decoration implements IDecoration {
		/**
		 * Prefix and suffix start empty and add up over calls. The font stays null until it is
		 * set. Overlays and colours are dropped.
		 */
		String prefix = "";
		String suffix = "";
		Font font;

		@Override
		public void addPrefix(String text) {
			prefix += text;
		}

		@Override
		public void addSuffix(String text) {
			suffix += text;
		}

		@Override
		public void addOverlay(ImageDescriptor overlay) {
		}

		@Override
		public void addOverlay(ImageDescriptor overlay, int quadrant) {
		}

		@Override
		public void setForegroundColor(Color color) {
		}

		@Override
		public void setBackgroundColor(Color color) {
		}

		@Override
		public void setFont(Font font) {
			this.font = font;
		}

		@Override
		public IDecorationContext getDecorationContext() {
			// No decoration context is offered.
			return null;
		}
	}

	/**
	 * Holds static helpers only, so it is never instantiated.
	 */
	private Explorer() {
	}
}
