/*
 * Drives the three PlatformIO commands in order on one project, waiting up to 60 seconds for each,
 * and checks both the Log Console text and the files on disk. The build must come first so that
 * clean has a firmware.elf to remove. Reinit is tested by deleting .cproject and then expecting it
 * to be written again. Each console check names a marker text, and the assertion then looks for an
 * expected line in the text that comes back.
 */
package org.almetia.studio.tests.actions;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.almetia.studio.common.console.ConsoleStream;
import org.almetia.studio.tests.Workspace;
import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The PlatformIO commands build, clean and initialise again the active PlatformIO project,
 * with PlatformIO's output in the Log Console.
 */
class PlatformIOHandlersTest {

	/**
	 * The full command id is this prefix followed by "build", "clean" or "reinit".
	 */
	static final String COMMAND = "org.rt-thread.studio.project.ui.command.platformio.";

	@AfterEach
	void closeDialogs() {
		Workspace.closeDialogs();
	}

	@Test
	void theProjectIsBuiltCleanedAndInitialisedAgain() throws Exception {
		IProject project = Actions.platformIOProject("act_pio");
		// The path depends on Actions.PIO_BOARD and is kept across all three steps: it must exist
		// after build and be gone after clean.
		File firmware = project.getLocation().append(".pio/build/" + Actions.PIO_BOARD + "/firmware.elf").toFile();

		Actions.execute(COMMAND + "build").get(60, TimeUnit.SECONDS);
		assertTrue(Workspace.console(ConsoleStream.CONSOLE_NAME, "[SUCCESS]").contains("Compiling src/main.cpp"));
		assertTrue(firmware.isFile());

		Actions.execute(COMMAND + "clean").get(60, TimeUnit.SECONDS);
		assertTrue(Workspace.console(ConsoleStream.CONSOLE_NAME, "Done cleaning").contains("Removing .pio/build/"));
		assertFalse(firmware.exists());

		File cproject = project.getLocation().append(".cproject").toFile();
		// The delete is asserted, so the later isFile check can only pass if reinit writes
		// .cproject again.
		assertTrue(cproject.delete());
		Actions.execute(COMMAND + "reinit").get(60, TimeUnit.SECONDS);
		assertTrue(Workspace.console(ConsoleStream.CONSOLE_NAME, "has been initialized")
				.contains("Eclipse project files were written for the environment " + Actions.PIO_BOARD));
		assertTrue(cproject.isFile());
	}
}
