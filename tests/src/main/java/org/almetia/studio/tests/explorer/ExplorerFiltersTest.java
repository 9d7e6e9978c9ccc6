/*
 * Checks two Project Explorer filters by taking each from a fresh navigator content service and
 * calling its select method directly on resources and C model elements, with a null viewer. Each
 * test makes its own projects through the Explorer and Workspace helpers, and asserts true where
 * the filter keeps an element and false where it hides it. The content service is made before
 * every test and disposed after it, so no filter instance passes from one test to the next. For
 * resources the parent passed to select is the project; for C model elements it is a SourceRoot.
 */
package org.almetia.studio.tests.explorer;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.almetia.studio.tests.Workspace;
import org.almetia.studio.verycommon2.core.config.RTTSettingDummyModel;
import org.eclipse.cdt.internal.core.model.CContainer;
import org.eclipse.cdt.internal.core.model.SourceRoot;
import org.eclipse.cdt.internal.core.model.TranslationUnit;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.navigator.ICommonFilterDescriptor;
import org.eclipse.ui.navigator.INavigatorContentService;
import org.eclipse.ui.navigator.INavigatorFilterService;
import org.eclipse.ui.navigator.NavigatorContentServiceFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The Project Explorer filters of the project plug-in, as the Project Explorer's content service
 * makes them: build and IDE files, and resources excluded from the build.
 */
class ExplorerFiltersTest {

	/**
	 * This id and EXCLUDED_FILTER must equal the filter ids the project plug-in contributes;
	 * filter() fails the test when no visible descriptor carries the id.
	 */
	static final String RTT_FILTER = "org.rt-thread.studio.project.ui.navigator.filters.rttProject";
	static final String EXCLUDED_FILTER = "org.rt-thread.studio.project.ui.navigator.filters.excludedResources";

	/**
	 * Made anew by createService and disposed by disposeService; filter() reads from it, so it
	 * holds a live service only while a test runs.
	 */
	INavigatorContentService service;

	@BeforeEach
	void createService() {
		// Built for the standard Project Explorer view id, so the filters returned are the ones
		// bound to that view.
		service = NavigatorContentServiceFactory.INSTANCE.createContentService(IPageLayout.ID_PROJECT_EXPLORER);
	}

	@AfterEach
	void disposeService() {
		// Releases the service from createService; without this every test would leave a content
		// service behind.
		service.dispose();
	}

	/** The active filter of the Project Explorer with that id. */
	ViewerFilter filter(String id) {
		INavigatorFilterService filters = service.getFilterService();
		// The filter has to be on by default: one that exists but is inactive fails here, with the
		// id as the message.
		assertTrue(filters.isActive(id), id);
		// Only visible descriptors are searched, so an active filter hidden from the filter dialog
		// ends at the AssertionError below.
		for (ICommonFilterDescriptor descriptor : filters.getVisibleFilterDescriptors()) {
			if (descriptor.getId().equals(id)) {
				return filters.getViewerFilter(descriptor);
			}
		}
		throw new AssertionError(id);
	}

	@Test
	void buildAndIdeFilesAtTheProjectRootAreHidden() throws Exception {
		IProject project = Explorer.rttProject("filter_demo", "");
		ViewerFilter filter = filter(RTT_FILTER);
		for (String name : new String[] { "SConstruct", "SConscript", "rtconfig.py", "build.bat", "project.uvprojx",
				"project.ewp", "Kconfig", ".rtmenus", "filter_demo.JLink.Debug.rttlaunch" }) {
			// A false from select means the element is hidden; the name is the failure message, so
			// the failing entry is named.
			assertFalse(filter.select(null, project, Workspace.file(project, name, "")), name);
		}
		// Kept: applications/SConscript shows that SConscript is hidden only at the project root,
		// and rtconfig.h stays while rtconfig.py goes.
		for (String name : new String[] { "README.md", "rtconfig.h", "applications/SConscript" }) {
			assertTrue(filter.select(null, project, Workspace.file(project, name, "")), name);
		}
		// elements of the C model: the build folder and generated headers of a source root
		SourceRoot root = new SourceRoot(null, project);
		// The build folder is hidden as a C container, while drivers stays; neither folder needs
		// to exist on disk.
		assertFalse(filter.select(null, root, new CContainer(root, project.getFolder("build"))));
		assertTrue(filter.select(null, root, new CContainer(root, project.getFolder("drivers"))));
		// Of the two translation units, the generated header rtconfig_preinc.h is hidden and
		// main.c is kept.
		assertFalse(filter.select(null, root, new TranslationUnit(root, project.getFile("rtconfig_preinc.h"))));
		assertTrue(filter.select(null, root, new TranslationUnit(root, project.getFile("main.c"))));
	}

	@Test
	void theSettingsNodeNeedsAKconfigInTheProjectOrAboveAConvertedProject() throws Exception {
		// The same filter instance and settings node are used before and after files change, so
		// the test expects the filter to look for the Kconfig at each select, not once.
		ViewerFilter filter = filter(RTT_FILTER);
		IProject plain = Explorer.rttProject("kconfig_demo", "");
		RTTSettingDummyModel node = new RTTSettingDummyModel(plain);
		assertFalse(filter.select(null, plain, node));
		Workspace.file(plain, "Kconfig", "");
		assertTrue(filter.select(null, plain, node));

		// an MDK or IAR project converted in a BSP folder finds the Kconfig of the BSP folder
		IPath bsp = ResourcesPlugin.getWorkspace().getRoot().getLocation().append("kconfig_bsp");
		// The BSP folder is made on disk under the workspace root location, outside every project,
		// with an empty Kconfig in it.
		Files.createDirectories(bsp.toFile().toPath());
		Files.writeString(bsp.append("Kconfig").toFile().toPath(), "");
		// The project lies at kconfig_bsp/project, so its parent folder holds the Kconfig, and the
		// project_convert_from=MDK setting marks it as converted.
		IProject mdk = Explorer.rttProject("kconfig_mdk", "project_convert_from=MDK\n", bsp.append("project"));
		assertTrue(filter.select(null, mdk, new RTTSettingDummyModel(mdk)));
		// With the setting rewritten to STUDIO the parent's Kconfig no longer counts, and the
		// project has none of its own, so the node is hidden.
		Workspace.file(mdk, ".settings/projcfg.ini", "project_convert_from=STUDIO\n");
		assertFalse(filter.select(null, mdk, new RTTSettingDummyModel(mdk)));
	}

	@Test
	void resourcesTheFirstConfigurationExcludesAreHidden() throws Exception {
		IProject project = Explorer.rttProject("excluded_demo", "");
		// The .cproject lists two exclusions joined by '|': the folder packages/old and the file
		// drivers/drv_eth.c; the filter is fetched after it is written.
		Workspace.file(project, ".cproject", Explorer.cproject("packages/old|drivers/drv_eth.c"));
		ViewerFilter filter = filter(EXCLUDED_FILTER);

		assertFalse(filter.select(null, project, project.getFolder("packages/old")));
		// A file below an excluded folder is hidden too, whether or not it exists.
		assertFalse(filter.select(null, project, project.getFile("packages/old/src/old.c")));
		assertFalse(filter.select(null, project, project.getFile("drivers/drv_eth.c")));
		assertTrue(filter.select(null, project, project.getFile("drivers/drv_gpio.c")));
		// The parent of an excluded folder stays shown.
		assertTrue(filter.select(null, project, project.getFolder("packages")));
		// a project without build settings hides nothing
		IProject plain = Workspace.project("excluded_plain");
		// The same folder that is hidden in excluded_demo is kept in a project made without a
		// .cproject.
		assertTrue(filter.select(null, plain, plain.getFolder("packages/old")));
	}
}
