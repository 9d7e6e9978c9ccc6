/*
 * Tests the package-update command on two kinds of project. On a chip project, a cJSON package
 * selection is appended to .config and a stale object file is planted under Debug. After the
 * command runs, the console must report the selection, a dialog must be answered, the stale file
 * must vanish and .cproject must be refreshed. On a PlatformIO project, the command must show a
 * refusal dialog, finish, and leave no update script and no package output behind. Both tests
 * clear the console first, so output from earlier tests cannot satisfy the checks.
 */
package org.almetia.studio.tests.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.almetia.studio.common.console.ConsoleStream;
import org.almetia.studio.project.ui.action.Messages;
import org.almetia.studio.tests.Workspace;
import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Updating the packages of the active project runs the package manager on its configuration,
 * regenerates its Eclipse project files and cleans it.
 */
class ProjectPkgsUpdateActionTest {

	static final String COMMAND = "org.rt-thread.studio.project.ui.action.pkgupdate";

	@AfterEach
	void closeDialogs() {
		Workspace.closeDialogs();
	}

	@Test
	void thePackagesOfTheConfigurationAreUpdatedAndTheProjectRegenerated() throws Exception {
		IProject project = Actions.chipProject("act_pkgs");
		// Appends rather than overwrites, so the project's existing configuration is kept. The two
		// lines select the package and the version that the console check looks for.
		Files.writeString(project.getLocation().append(".config").toFile().toPath(),
				"CONFIG_PKG_USING_CJSON=y\nCONFIG_PKG_CJSON_VER=\"v1.7.17\"\n", StandardOpenOption.APPEND);
		// An empty object file that only a clean would remove, so its disappearance shows the
		// clean step ran.
		Workspace.file(project, "Debug/stale.o", "");
		Workspace.clearConsole();
		// The returned future is not waited on, because the flow goes on through console output
		// and a dialog, which the next lines wait for and answer.
		Actions.execute(COMMAND);

		String console = Workspace.console(ConsoleStream.CONSOLE_NAME, "CJSON v1.7.17 is selected", "done!");
		assertTrue(console.contains("CJSON v1.7.17 is selected"), console);
		// The dialog showing ProjectPkgsUpdateAction_2 is answered with OK, and the value that
		// comes back must equal ProjectPkgsUpdateAction_3.
		assertEquals(Messages.ProjectPkgsUpdateAction_3, Actions.answer(Messages.ProjectPkgsUpdateAction_2, "OK"));
		// Polled, because the clean and the refresh of .cproject happen after the dialog has been
		// answered.
		assertTrue(Workspace.waitFor(() -> !project.getFile("Debug/stale.o").exists()));
		assertTrue(Workspace.waitFor(() -> Actions.refreshed(project, ".cproject")));
	}

	@Test
	void aPlatformIOProjectIsRefused() throws Exception {
		IProject project = Actions.platformIOProject("act_pkgs_pio");
		Workspace.clearConsole();
		// The future is kept here, and get is called only after the refusal dialog has been
		// answered.
		CompletableFuture<Object> handled = Actions.execute(COMMAND);
		assertEquals(Messages.ProjectPkgsUpdateAction_11, Actions.answer(Messages.ProjectPkgsUpdateAction_10, "OK"));
		handled.get(60, TimeUnit.SECONDS);
		// Finding no pkgs_update.bat shows the refusal came before any update script was written.
		assertFalse(project.getLocation().append("pkgs_update.bat").toFile().exists());
		assertFalse(Workspace.console(ConsoleStream.CONSOLE_NAME).contains("pkgs"));
	}
}
