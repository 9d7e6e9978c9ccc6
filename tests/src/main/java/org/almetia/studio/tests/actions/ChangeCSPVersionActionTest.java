/*
 * Drives the change-package command on a chip project through its three dialogs. It answers the
 * warning box, picks 0.2.2 in the version dialog and confirms. It then checks the results on disk,
 * polling with waitFor because the command finishes after the last dialog closes.
 */
package org.almetia.studio.tests.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.almetia.studio.common.console.ConsoleStream;
import org.almetia.studio.project.ui.action.Messages;
import org.almetia.studio.project.ui.dialog.ChangeCSPversionDialog;
import org.almetia.studio.tests.Workspace;
import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Changing the chip support package version of the active project regenerates it from the
 * installed version chosen.
 */
class ChangeCSPVersionActionTest {

	/**
	 * Closes what a test that stopped half-way left open, so a leftover box cannot be matched by
	 * title in the next test.
	 */
	@AfterEach
	void closeDialogs() {
		Workspace.closeDialogs();
	}

	@Test
	void theProjectIsMadeAgainFromTheChosenPackageVersion() throws Exception {
		IProject project = Actions.chipProject("act_csp");
		// The starting svdPath names 0.2.3, so the later 0.2.2 check proves the launch
		// configuration was rewritten.
		assertTrue(Actions.launchAttribute(project, "J-Link", Actions.SVD_PATH).contains("/STM32F1/0.2.3/"));
		// Only output of this run can then satisfy the "prj_gen: updated" match below.
		Workspace.clearConsole();
		// The future is not awaited: the handler is still inside its dialogs until the answer and
		// choose calls below close them.
		Actions.execute("org.rt-thread.studio.project.ui.action.changeCSP");
		assertEquals(Messages.ChangeOperateWarnMsg, Actions.answer(Messages.ChangeDevice_tip, "OK"));
		Actions.choose(Actions.window(ChangeCSPversionDialog.class), "0.2.2", "OK");
		assertEquals(Messages.ConfirmChangeMsg, Actions.answer(Messages.ConfirmChangeTip, "OK"));

		// String.valueOf turns a missing key into "null", so the poll keeps going instead of
		// throwing.
		assertTrue(Workspace.waitFor(() -> String.valueOf(Actions.config(project, "csp_path")).endsWith("/STM32F1/0.2.2")));
		assertTrue(Workspace.console(ConsoleStream.CONSOLE_NAME, "prj_gen: updated").contains("STM32F1/0.2.2"));
		assertTrue(Actions.launchAttribute(project, "J-Link", Actions.SVD_PATH).contains("/STM32F1/0.2.2/"));
		assertTrue(Workspace.waitFor(() -> Actions.CHIP.equals(Actions.config(project, "chip_name"))));
		assertTrue(Workspace.waitFor(() -> Actions.refreshed(project, "drivers/board.h")));
		assertTrue(Actions.read(project, "drivers/board.h").contains("package 0.2.2"));
	}
}
