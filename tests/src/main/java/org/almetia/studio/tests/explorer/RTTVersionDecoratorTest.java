/*
 * Builds the version decorator from its registry contribution, as the workbench does, and reads
 * the suffix it adds through Explorer's Decoration. The tests check which folders receive the
 * suffix and that the version read from the project settings stays in the static
 * RTTVersionDecorator.versionMap until that map is cleared. Because the map is static, a version
 * cached through one decorator instance is seen by every other.
 */
package org.almetia.studio.tests.explorer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.almetia.studio.project.ui.decorator.RTTVersionDecorator;
import org.almetia.studio.tests.Workspace;
import org.almetia.studio.tests.explorer.Explorer.Decoration;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.junit.jupiter.api.Test;

/**
 * The RT-Thread version decorator: the version of .settings/projcfg.ini next to the project's
 * rt-thread folder.
 */
class RTTVersionDecoratorTest {

	/**
	 * Must equal the id attribute of the decorator contribution; decorator() fails otherwise.
	 */
	static final String ID = "org.rt-thread.studio.project.ui.decorator.rttversion";

	/** The decorator as the workbench makes it from its contribution. */
	static ILightweightLabelDecorator decorator() throws Exception {
		for (IConfigurationElement element : Platform.getExtensionRegistry()
				.getConfigurationElementsFor("org.eclipse.ui.decorators")) {
			if (ID.equals(element.getAttribute("id"))) {
				// createExecutableExtension makes an instance of the class named in the class
				// attribute.
				return (ILightweightLabelDecorator) element.createExecutableExtension("class");
			}
		}
		throw new AssertionError(ID);
	}

	static String suffix(ILightweightLabelDecorator decorator, Object element) {
		Decoration decoration = new Decoration();
		decorator.decorate(element, decoration);
		return decoration.suffix;
	}

	@Test
	void theRttFolderAtTheProjectRootShowsTheSelectedVersion() throws Exception {
		IProject project = Explorer.rttProject("version_demo", "selected_rtt_version=4.1.1\n");
		// Both folders get a Kconfig, so only their place differs: the root rt-thread is
		// decorated, the one under packages is not.
		Workspace.file(project, "rt-thread/Kconfig", "");
		Workspace.file(project, "packages/rt-thread/Kconfig", "");
		ILightweightLabelDecorator decorator = decorator();

		// The suffix is a space and the selected_rtt_version in brackets, here " [4.1.1]".
		assertEquals(" [4.1.1]", suffix(decorator, project.getFolder("rt-thread")));
		assertEquals("", suffix(decorator, project.getFolder("packages/rt-thread")));
		assertEquals("", suffix(decorator, project.getFolder("packages")));
	}

	@Test
	void theVersionIsReadOnceUntilTheCacheIsCleared() throws Exception {
		IProject project = Explorer.rttProject("version_cache", "selected_rtt_version=4.1.1\n");
		Workspace.file(project, "rt-thread/Kconfig", "");
		IFolder folder = project.getFolder("rt-thread");
		ILightweightLabelDecorator decorator = decorator();
		assertEquals(" [4.1.1]", suffix(decorator, folder));

		Workspace.file(project, ".settings/projcfg.ini", "selected_rtt_version=5.0.2\n");
		// The new version is already on disk, yet the cached 4.1.1 is still shown.
		assertEquals(" [4.1.1]", suffix(decorator, folder));
		// as the change of the RT-Thread version does
		RTTVersionDecorator.versionMap.clear();
		// With the map cleared the file is read again and 5.0.2 appears.
		assertEquals(" [5.0.2]", suffix(decorator, folder));
	}
}
