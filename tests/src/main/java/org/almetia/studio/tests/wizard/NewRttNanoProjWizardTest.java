/*
 * Fills the Nano wizard twice through its private fields, once as a chip project with a version,
 * chip, console UART with its pins and a debugger, and once from a board's example. Each test
 * finishes the dialog, closes it in finally and then reads the created project's projcfg
 * properties. It also checks the project appears in the Project Explorer. The chip test also
 * checks the names of the launch configurations made for the project.
 */
package org.almetia.studio.tests.wizard;

import static org.almetia.studio.tests.Workspace.projcfg;
import static org.almetia.studio.tests.wizard.Wizards.assertInProjectExplorer;
import static org.almetia.studio.tests.wizard.Wizards.choose;
import static org.almetia.studio.tests.wizard.Wizards.close;
import static org.almetia.studio.tests.wizard.Wizards.field;
import static org.almetia.studio.tests.wizard.Wizards.finish;
import static org.almetia.studio.tests.wizard.Wizards.launchConfigurationNames;
import static org.almetia.studio.tests.wizard.Wizards.page;
import static org.almetia.studio.tests.wizard.Wizards.pick;
import static org.almetia.studio.tests.wizard.Wizards.project;
import static org.almetia.studio.tests.wizard.Wizards.type;
import static org.almetia.studio.tests.wizard.Wizards.uiRun;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Properties;

import org.almetia.studio.project.ui.wizard.Messages;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.junit.jupiter.api.Test;

/**
 * File > New > RT-Thread Nano Project: a Nano project on a chip and one from a board's example.
 */
class NewRttNanoProjWizardTest {

	@Test
	void aChipProjectHasTheNanoVersionTheChipAndTheLaunchConfigurationsOfEachProbe() throws Exception {
		WizardDialog dialog = Wizards.open(Wizards.NANO, "nano_chip");
		try {
			WizardPage page = page(dialog);
			uiRun(() -> {
				type(field(page, "projectNameField"), "nano_chip");
				pick(field(page, "mcurtthreadNanoVersionCombo"), "nano-v3.1.5");
				pick(field(page, "seriesCombo"), "STM32F1");
				pick(field(page, "mcuCombo"), "STM32F103C8");
				pick(field(page, "uartCombo"), "UART2");
				type(field(page, "sendPinNameText"), "PA2");
				type(field(page, "revPinNameText"), "PA3");
				pick(field(page, "mcuBasedDebugAdapterCombo"), "J-Link");
			});
			finish(dialog);
		} finally {
			close(dialog);
		}
		IProject project = project("nano_chip");
		Properties cfg = projcfg(project);
		assertEquals("nano_chip", cfg.get("project_name"));
		// The UART and the two pins typed in the form come back as uart_name, tx_pin_name and
		// rx_pin_name.
		assertEquals("rtt_nano", cfg.get("project_type"));
		assertEquals("STM32F103C8", cfg.get("chip_name"));
		assertEquals("nano-v3.1.5", cfg.get("selected_rtt_version"));
		assertEquals("UART2", cfg.get("uart_name"));
		assertEquals("PA2", cfg.get("tx_pin_name"));
		assertEquals("PA3", cfg.get("rx_pin_name"));
		// The adapter is stored as picked, J-Link with a hyphen, while the configuration names
		// below use JLink.
		assertEquals("J-Link", cfg.get("hardware_adapter"));
		// All four probes get a configuration, in alphabetical order, whichever adapter was
		// picked.
		assertEquals(List.of("nano_chip.DAPLink.Debug", "nano_chip.JLink.Debug", "nano_chip.Qemu.Debug",
				"nano_chip.STLink.Debug"), launchConfigurationNames("nano_chip"));
		assertInProjectExplorer(project);
	}

	@Test
	void aBoardExampleProjectHasTheExampleAndTheDeviceVendor() throws Exception {
		WizardDialog dialog = Wizards.open(Wizards.NANO, "nano_board");
		try {
			WizardPage page = page(dialog);
			uiRun(() -> {
				type(field(page, "projectNameField"), "nano_board");
				choose(page.getControl(), Messages.RTTWizardNewProjectCreationPage_17);
				Object board = field(page, "boardComposite");
				pick(field(board, "boardCombo"), "STM32F103-BLUE-PILL");
				// The example type makes exampleCombo the source of the project; the chosen
				// example is recorded as example_name.
				pick(field(board, "typeCombo"), Messages.RTTWizardNewProjectCreationPage_BoardTypeExample);
				pick(field(board, "exampleCombo"), "blink_led_nano");
			});
			finish(dialog);
		} finally {
			close(dialog);
		}
		IProject project = project("nano_board");
		Properties cfg = projcfg(project);
		assertEquals("nano_board", cfg.get("project_name"));
		assertEquals("STM32F103-BLUE-PILL", cfg.get("board_name"));
		assertEquals("true", cfg.get("is_base_example_project"));
		assertEquals("blink_led_nano", cfg.get("example_name"));
		assertEquals("true", cfg.get("board_base_nano_proj"));
		// No version was picked in this form, yet the board example project records nano-v3.1.5.
		assertEquals("nano-v3.1.5", cfg.get("os_version"));
		// The adapter and vendor come from the board, since no adapter was picked here.
		assertEquals("ST-LINK", cfg.get("hardware_adapter"));
		assertEquals("STMicroelectronics", cfg.get("device_vendor"));
		assertInProjectExplorer(project);
	}
}
