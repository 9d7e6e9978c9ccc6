/*
 * Runs the change-OS command on a project made on a chip and on one made from a board template,
 * with change answering both boxes and choosing 4.1.0 between them. The chip test reads
 * selected_rtt_version and rtt_path, the board test os_version and selected_rtt_version. Both then
 * wait until the workspace is in sync with the regenerated README before reading it.
 */
package org.almetia.studio.tests.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.almetia.studio.common.console.ConsoleStream;
import org.almetia.studio.project.ui.action.Messages;
import org.almetia.studio.project.ui.dialog.ChangeOSversionDialog;
import org.almetia.studio.tests.Workspace;
import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Changing the RT-Thread version of the active project puts the chosen installed RT-Thread
 * source into it, for a project on a chip and for one from a board.
 */
class ChangeOSVersionActionTest {

	/**
	 * Dialogs left open by a failed step are closed so they cannot be matched by title in the next
	 * test.
	 */
	@AfterEach
	void closeDialogs() {
		Workspace.closeDialogs();
	}

	@Test
	void aChipProjectTakesTheChosenVersion() throws Exception {
		IProject project = Actions.chipProject("act_os");
		change();
		// Only this first key is polled; rtt_path is read at once, so it must be written together
		// with selected_rtt_version.
		assertTrue(Workspace.waitFor(() -> "4.1.0".equals(Actions.config(project, "selected_rtt_version"))));
		assertTrue(Actions.config(project, "rtt_path").endsWith("/RT-Thread/4.1.0"));
		assertTrue(Workspace.console(ConsoleStream.CONSOLE_NAME, "prj_gen: updated").contains("with 4.1.0"));
		// The adapter set when the project was made must survive the change.
		assertEquals("J-Link", Actions.config(project, "hardware_adapter"));
		// refreshed holds only once the resource exists and is synchronized with disk, so the read
		// that follows sees the project after its refresh.
		assertTrue(Workspace.waitFor(() -> Actions.refreshed(project, "rt-thread/README.md")));
		assertTrue(Actions.read(project, "rt-thread/README.md").startsWith("# RT-Thread 4.1.0"));
	}

	@Test
	void aBoardProjectTakesTheChosenVersion() throws Exception {
		IProject project = Actions.boardProject("act_os_board");
		change();
		assertTrue(Workspace.waitFor(() -> "4.1.0".equals(Actions.config(project, "os_version"))));
		assertEquals("4.1.0", Actions.config(project, "selected_rtt_version"));
		assertTrue(Workspace.console(ConsoleStream.CONSOLE_NAME, "prj_gen: updated").contains("RT-Thread/4.1.0"));
		assertTrue(Workspace.waitFor(() -> Actions.refreshed(project, "rt-thread/README.md")));
		assertTrue(Actions.read(project, "rt-thread/README.md").startsWith("# RT-Thread 4.1.0"));
	}

	/** Runs the action on the active project and chooses RT-Thread 4.1.0. */
	private static void change() throws Exception {
		// The console then holds only this change's output for the later match.
		Workspace.clearConsole();
		Actions.execute("org.rt-thread.studio.project.ui.action.changeOS");
		assertEquals(Messages.ChangeOperateWarnMsg, Actions.answer(Messages.ChangeDevice_tip, "OK"));
		Actions.choose(Actions.window(ChangeOSversionDialog.class), "4.1.0", "OK");
		// The confirmation comes after the version is chosen; its message must match exactly.
		assertEquals(Messages.ConfirmChangeMsg, Actions.answer(Messages.ConfirmChangeTip, "OK"));
	}
}
