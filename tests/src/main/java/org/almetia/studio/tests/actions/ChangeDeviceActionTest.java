/*
 * Drives the change-device command through its prompts and checks what it leaves in the project.
 * The first test accepts the warning, picks a chip in the MCU dialog and confirms, then polls the
 * project config, console, launch settings and board header for the new chip. The second test
 * shows that a board project gets a different prompt, and that the command ends without opening
 * the MCU dialog or changing the config. The third test opens the chip picker shell directly.
 */
package org.almetia.studio.tests.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.almetia.studio.common.console.ConsoleStream;
import org.almetia.studio.project.ui.action.Messages;
import org.almetia.studio.project.ui.dialog.ChangeMCUDialog;
import org.almetia.studio.project.ui.shell.ChangeDeviceShell;
import org.almetia.studio.tests.Workspace;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Changing the chip of the active project regenerates it for the chip chosen in the MCU dialog.
 */
class ChangeDeviceActionTest {

	static final String COMMAND = "org.rt-thread.studio.project.ui.action.changedevice";

	/**
	 * Runs after every test, so a prompt left open by a failed assertion cannot catch the next
	 * test's answers.
	 */
	@AfterEach
	void closeDialogs() {
		Workspace.closeDialogs();
	}

	@Test
	void theProjectIsMadeAgainForTheChosenChip() throws Exception {
		IProject project = Actions.chipProject("act_device");
		// The console is cleared first so that the "prj_gen: updated" output read further down
		// comes only from this run.
		Workspace.clearConsole();
		Actions.execute(COMMAND);
		// The prompt under this title must carry the general warning rather than the board-project
		// message that the second test expects.
		assertEquals(Messages.ChangeOperateWarnMsg, Actions.answer(Messages.ChangeDevice_tip, "OK"));
		Actions.choose(Actions.window(ChangeMCUDialog.class), "STM32F103RB", "OK");
		assertEquals(Messages.ConfirmChangeMsg, Actions.answer(Messages.ConfirmChangeTip, "OK"));

		// Everything after this reads files the regeneration writes, so the test first waits until
		// the config holds the new chip.
		assertTrue(Workspace.waitFor(() -> "STM32F103RB".equals(Actions.config(project, "chip_name"))));
		assertTrue(Workspace.console(ConsoleStream.CONSOLE_NAME, "prj_gen: updated").contains("for STM32F103RB"));
		// The J-Link launch and the ST-Link launch file must both name the new chip.
		assertEquals("STM32F103RB", Actions.launchAttribute(project, "J-Link", Actions.JLINK_DEVICE));
		assertTrue(Actions.read(project, ".settings/act_device.STLink.Debug.rttlaunch").contains("\"STM32F103RB\""));
		assertTrue(Workspace.waitFor(() -> "J-Link".equals(Actions.config(project, "hardware_adapter"))));
		// The header is read only after it is reported refreshed, so the check below does not see
		// the old file.
		assertTrue(Workspace.waitFor(() -> Actions.refreshed(project, "drivers/board.h")));
		assertTrue(Actions.read(project, "drivers/board.h").contains("\"STM32F103RB\""));
	}

	@Test
	void aBoardProjectKeepsItsChip() throws Exception {
		IProject project = Actions.boardProject("act_device_board");
		String before = Actions.read(project, Actions.PROJECT_CFG);
		// The future is kept so the test can wait for the handler to end before it checks that no
		// dialog opened.
		CompletableFuture<Object> handled = Actions.execute(COMMAND);
		assertEquals(Messages.ChangeDeviceAction_35, Actions.answer(Messages.ChangeDevice_tip, "OK"));
		// The wait is bounded, so a handler that never ends fails the test with a timeout instead
		// of hanging it.
		handled.get(60, TimeUnit.SECONDS);
		assertNull(Actions.openWindow(ChangeMCUDialog.class));
		// After the refusal the config must match its earlier text exactly.
		assertEquals(before, Actions.read(project, Actions.PROJECT_CFG));
	}

	@Test
	void theChipPickerClosesWithOkOnceAChipIsChosen() throws Exception {
		// The picker is built and opened on the UI thread. Without setBlockOnOpen(false), open
		// would not return and the test thread could not drive it.
		ChangeDeviceShell picker = Workspace.ui(() -> {
			ChangeDeviceShell dialog = new ChangeDeviceShell(Display.getDefault().getActiveShell());
			dialog.setBlockOnOpen(false);
			dialog.open();
			return dialog;
		});
		// OK with a series but no chip keeps the dialog open
		Actions.choose(picker, "STM32F0", "OK");
		assertEquals("请选择一个芯片名", Workspace.ui(picker::getErrorMessage));
		Actions.choose(picker, "STM32F043", "OK");
		// JFace clears the shell once the window closes, so null shows that OK closed the picker.
		assertNull(Workspace.ui(picker::getShell));
		assertEquals(Window.OK, picker.getReturnCode());
	}
}
