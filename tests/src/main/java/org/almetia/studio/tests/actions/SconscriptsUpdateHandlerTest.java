/*
 * Adds a C file in a folder that the project's SConscripts do not list, then runs the SConscript
 * update command. Three places are checked. The console must report the Eclipse settings update,
 * and .cproject must gain excluding="extra". The CDT source entries of the default configuration
 * must exclude extra/unused.c while still including applications/main.c.
 */
package org.almetia.studio.tests.actions;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.almetia.studio.common.console.ConsoleStream;
import org.almetia.studio.tests.Workspace;
import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.cdt.core.settings.model.util.CDataUtil;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Regenerating the SConscript project files of the active project takes what its SConscripts
 * do not build out of the build.
 */
class SconscriptsUpdateHandlerTest {

	@AfterEach
	void closeDialogs() {
		Workspace.closeDialogs();
	}

	@Test
	void sourcesNoSConscriptBuildsAreLeftOutOfTheBuild() throws Exception {
		IProject project = Actions.chipProject("act_scons");
		// The folder "extra" is new, so no build script of the project names it.
		Workspace.file(project, "extra/unused.c", "int unused;\n");
		Workspace.clearConsole();
		Actions.execute("org.rt-thread.studio.project.ui.command.sconscriptsUpdate");

		assertTrue(Workspace.console(ConsoleStream.CONSOLE_NAME, "done!").contains("Update eclipse setting..."));
		// Refresh and content form one polled condition, so the text is read only after the
		// refreshed .cproject is seen.
		assertTrue(Workspace.waitFor(() -> Actions.refreshed(project, ".cproject")
				&& Actions.read(project, ".cproject").contains("excluding=\"extra\"")));
		// Reading the entries from the CDT build model, rather than from the file text, shows the
		// model picked up the new exclusion.
		ICSourceEntry[] entries = ManagedBuildManager.getBuildInfo(project, true).getDefaultConfiguration()
				.getSourceEntries();
		assertTrue(CDataUtil.isExcluded(new Path("extra/unused.c"), entries));
		// The negative check rules out a result where everything was excluded.
		assertFalse(CDataUtil.isExcluded(new Path("applications/main.c"), entries));
	}
}
