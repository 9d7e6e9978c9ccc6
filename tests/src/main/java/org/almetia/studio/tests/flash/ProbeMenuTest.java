/*
 * Each test makes an unbuilt, active sample project through FlashSample, whose projcfg.ini lines
 * set the adapter and chip, then makes the flash action as the workbench does and drives its
 * drop-down through dropDown. dropDown opens the menu on the UI thread, picks one entry by its
 * label and reads back every entry with its check state. The tests compare that state with the
 * adapter kept in projcfg.ini, the QEMU launch configuration made for the project, or the upload
 * line the PlatformIO entry writes to the console.
 */
package org.almetia.studio.tests.flash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.almetia.studio.common.console.ConsoleStream;
import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.core.project.ProjCfgHanlder;
import org.almetia.studio.flash.ui.action.ProgramAction;
import org.almetia.studio.project.ui.util.ProjDebugCfgHandler;
import org.almetia.studio.tests.actions.Actions;
import org.almetia.studio.tests.Workspace;
import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.dialogs.ListDialog;
import org.junit.jupiter.api.Test;

/**
 * The download button is on the main toolbar with a drop-down of the probes of the active
 * project's board vendor; the probe chosen there is kept in the project's projcfg.ini, and the
 * board chosen for a new QEMU configuration in that configuration.
 */
class ProbeMenuTest {

	@Test
	void theProbeChosenInTheDropDownIsKeptForTheProject() throws Exception {
		// The null firmware leaves the project unbuilt; hardware_adapter=J-Link is the adapter the
		// drop-down should show checked before anything is chosen.
		IProject project = FlashSample.project("flash_menu", null, "hardware_adapter=J-Link", "chip_name=STM32F103C8",
				"device_vendor=STMicroelectronics");
		// The test works on its own action instance; this only checks that the toolbar button
		// exists.
		assertNotNull(FlashSample.button());
		ProgramAction action = FlashSample.action();
		// A null label chooses nothing, so the map shows the state read from projcfg.ini.
		// assertEquals(false, ...) also fails when ST-LINK is not listed at all, because get then
		// returns null.
		Map<String, Boolean> shown = dropDown(action, null);
		assertTrue(shown.get("J-Link"), shown.toString());
		assertEquals(false, shown.get("ST-LINK"), shown.toString());

		shown = dropDown(action, "ST-LINK");
		// Choosing ST-LINK writes it back as the project's adapter.
		assertEquals("ST-LINK", ProjCfgHanlder.getInstance().getAdapterName(project));
		assertEquals(false, shown.get("J-Link"), shown.toString());
		assertTrue(shown.get("ST-LINK"), shown.toString());
		// A new menu, with nothing chosen, still checks ST-LINK, so the choice comes from the
		// project and not from the menu that was disposed.
		assertTrue(dropDown(action, null).get("ST-LINK"));
	}

	@Test
	void theQemuBoardChosenForANewQemuConfigurationIsKept() throws Exception {
		IProject project = FlashSample.project("flash_qemu_menu", null, "hardware_adapter=J-Link",
				"chip_name=STM32F103C8");
		ProgramAction action = FlashSample.action();
		// dropDown blocks in syncExec while choosing QEMU opens the board ListDialog, so it runs
		// on a pool thread and the test thread answers the dialog; get() then waits for the menu
		// to finish.
		CompletableFuture<Map<String, Boolean>> shown = CompletableFuture.supplyAsync(() -> dropDown(action, "QEMU"));
		Actions.choose(Actions.window(ListDialog.class), "vexpress-a9", "OK");
		assertTrue(shown.get().get("QEMU"));
		ILaunchConfiguration qemu = ProjDebugCfgHandler.getInstance()
				.getAllLaunchConfigurations(project.getName(), "QEMU").get(0);
		// The "?" default makes a missing attribute fail the comparison rather than yield null.
		assertEquals("vexpress-a9", qemu.getAttribute(RTTConstants.QEMU_EMULATOR_ID, "?"));
	}

	@Test
	void thePlatformIoEntryOfAPlatformIoProjectUploadsAtOnce() throws Exception {
		IProject project = FlashSample.platformIoProject("flash_pio_menu");
		// Clearing the console first means the later search can only match this upload's line.
		Workspace.clearConsole();
		// Map equality means a PlatformIO project lists only the PlatformIO entry, checked once
		// chosen.
		assertEquals(Map.of("PlatformIO", true), dropDown(FlashSample.action(), "PlatformIO"));
		// FIRMWARE_SIZE is 0x200, so the expected line is "platformio: programmed 512 bytes of "
		// and the OS path of the project's firmware.elf.
		String programmed = "platformio: programmed " + FlashSample.FIRMWARE_SIZE + " bytes of "
				+ project.getLocation().append(".pio/build/bluepill_f103c8/firmware.elf").toOSString();
		assertTrue(Workspace.console(ConsoleStream.CONSOLE_NAME, programmed).contains(programmed));
	}

	/**
	 * Opens the drop-down of the action, chooses the entry of the label (none for null) and
	 * returns the entries then shown, with whether each is checked.
	 */
	static Map<String, Boolean> dropDown(ProgramAction action, String choose) {
		Map<String, Boolean> entries = new LinkedHashMap<>();
		Display.getDefault().syncExec(() -> {
			Menu menu = action.getMenu(FlashSample.window().getShell());
			// The menu is never shown on screen, so the Show event is sent by hand to run what the
			// menu does when it opens before its items are read.
			menu.notifyListeners(SWT.Show, new Event());
			for (MenuItem item : menu.getItems()) {
				// A null label never matches, since equals(null) is false. The selection is set
				// before the Selection event, as a click on a check or radio item sets it.
				if (item.getText().equals(choose)) {
					item.setSelection(true);
					item.notifyListeners(SWT.Selection, new Event());
				}
			}
			// Items are read in a second pass, after the chosen entry's listeners ran, so the map
			// holds the state after the choice.
			for (MenuItem item : menu.getItems()) {
				entries.put(item.getText(), item.getSelection());
			}
			menu.dispose();
		});
		return entries;
	}
}
