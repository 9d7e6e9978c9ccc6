package org.almetia.studio.tests.imports;

import static org.almetia.studio.tests.imports.Imports.console;
import static org.almetia.studio.tests.imports.Imports.importMdk;
import static org.almetia.studio.tests.Workspace.read;
import static org.almetia.studio.tests.imports.Imports.remove;
import static org.almetia.studio.tests.Workspace.ui;
import static org.almetia.studio.tests.Workspace.waitUntil;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.almetia.studio.tests.Workspace;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * "From Studio To MDK" on the active project, an imported Keil project: the bridge writes the
 * files of the Studio project's groups and its include paths into the Keil project, then its MDK
 * options, with its output in the Log Console.
 */
class StudioToMDKActionTest {

	/**
	 * This is the command id of "From Studio To MDK". The test runs it through the handler
	 * service, as the menu would.
	 */
	static final String COMMAND = "org.rt-thread.studio.project.ui.action.fromStudioToMDK";

	@TempDir
	Path dir;

	@Test
	void pushesAFileAddedToAGroupIntoTheKeilProject() throws Exception {
		Path bsp = Imports.sample(dir.resolve("bsp"));
		IProject project = importMdk(bsp, "mdk_sync");
		try {
			IFile header = project.getFile("Drivers/board.h");
			// Links board.h into the Drivers group with no flags, so the group holds a file the
			// uvprojx does not list yet.
			header.createLink(IPath.fromOSString(bsp.resolve("drivers/board.h").toString()), 0, null);
			// The command acts on the active project, so the project must be activated before the
			// command runs.
			Workspace.activate(project);

			ui(() -> PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(COMMAND, null));
			Path uvprojx = bsp.resolve(Imports.UVPROJX);
			// File paths are written into the uvprojx relative to the sample folder, with
			// backslash separators.
			waitUntil(() -> read(uvprojx).contains("<FilePath>drivers\\board.h</FilePath>"), "board.h in " + uvprojx);
			waitUntil(() -> console().contains("changed options into the target blinky"), "the MDK options written");
			// The file count includes the header linked above.
			assertTrue(console().contains("studio-mdk-bridge: synchronized 3 files in 2 groups and 2 include paths"),
					console());
			assertTrue(read(uvprojx).contains("<IncludePath>applications;drivers</IncludePath>"));
		} finally {
			remove(project);
		}
	}
}
