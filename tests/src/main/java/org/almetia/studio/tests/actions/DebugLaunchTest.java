/*
 * Makes a chip project and takes its first launch configuration for the adapter. It checks that a
 * source locator memento is stored, then launches it in debug mode and checks the launch got a
 * source lookup director. Finally it waits for the session console to print the device and the
 * program path.
 */
package org.almetia.studio.tests.actions;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.almetia.studio.project.ui.util.ProjDebugCfgHandler;
import org.almetia.studio.tests.Workspace;
import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.sourcelookup.ISourceLookupDirector;
import org.junit.jupiter.api.Test;

/** The debug launch configurations a new project gets: their source lookup and their debug session. */
class DebugLaunchTest {

	@Test
	void aNewConfigurationHasItsSourceLookupAndDebugsTheProgramOnTheDevice() throws Exception {
		IProject project = Actions.chipProject("debug_chip");
		ILaunchConfiguration configuration = ProjDebugCfgHandler.getInstance()
				.getAllLaunchConfigurations(project.getName(), "J-Link").get(0);
		// The null default makes a missing memento fail here instead of reading as an empty
		// string.
		assertNotNull(configuration.getAttribute(ILaunchConfiguration.ATTR_SOURCE_LOCATOR_MEMENTO, (String) null));
		// The two false arguments mean no build before launching and no registration with the
		// launch manager.
		ILaunch launch = configuration.launch(ILaunchManager.DEBUG_MODE, null, false, false);
		assertInstanceOf(ISourceLookupDirector.class, launch.getSourceLocator());
		String program = project.getLocation().append("Debug/almetia.elf").toOSString();
		// The console name joins the configuration name and the session label. The call returns
		// whatever is shown after at most a minute, so the assert prints that text on failure.
		String shown = Workspace.console(configuration.getName() + " [GDB SEGGER J-Link Debugging]",
				"device: " + Actions.CHIP, "program: " + program);
		assertTrue(shown.contains("device: " + Actions.CHIP) && shown.contains(program), shown);
	}
}
