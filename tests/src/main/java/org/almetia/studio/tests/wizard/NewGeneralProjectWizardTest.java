/*
 * Fills the general new-project wizard through its private fields in three ways. These are the
 * PlatformIO mode with a platform, board and framework, the board mode with a board and its
 * template, and the chip form the page opens with. Each test finishes the dialog and closes it in
 * finally, so a failing step does not leave a modal wizard open for the next test. Only then does
 * it inspect the created project's projcfg properties, generated files and launch configuration
 * names, and check that the project shows in the Project Explorer.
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
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import org.almetia.studio.project.ui.wizard.Messages;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.junit.jupiter.api.Test;

/**
 * File > New > General Project: a PlatformIO project, and bare-metal projects from a board and on a
 * chip.
 */
class NewGeneralProjectWizardTest {

	@Test
	void aPlatformIoProjectHasTheBoardAndFrameworkAndItsDebugLaunchConfiguration() throws Exception {
		WizardDialog dialog = Wizards.open(Wizards.GENERAL, "pio_blue");
		try {
			WizardPage page = page(dialog);
			uiRun(() -> {
				type(field(page, "projectNameField"), "pio_blue");
				choose(page.getControl(), Messages.BareBoardWizardNewProjectCreationPage_1);
				// Platform, board and framework are passed to the composite in that order.
				Wizards.select(field(page, "platformioBaseComposite"), "ststm32", "bluepill_f103c8", "arduino");
			});
			finish(dialog);
		} finally {
			close(dialog);
		}
		// Looked up only after the dialog is closed, so the checks see the finished project.
		IProject project = project("pio_blue");
		Properties cfg = projcfg(project);
		assertEquals("pio_blue", cfg.get("project_name"));
		// projcfg values are strings, so the flag is compared with "true".
		assertEquals("true", cfg.get("project_base_platformio"));
		assertEquals("PlatformIO", cfg.get("hardware_adapter"));
		// platformio.ini is read from the project's location on disk, not through the workspace.
		String ini = Files.readString(project.getLocation().append("platformio.ini").toFile().toPath());
		assertTrue(ini.contains("board = bluepill_f103c8") && ini.contains("framework = arduino"), ini);
		assertTrue(project.getLocation().append("src/main.cpp").toFile().isFile());
		// Waited for rather than asserted: exactly one configuration, named
		// project.PlatformIO.Debug, must appear.
		Wizards.waitFor(() -> launchConfigurationNames("pio_blue").equals(List.of("pio_blue.PlatformIO.Debug")),
				"PlatformIO launch configuration");
		assertInProjectExplorer(project);
	}

	@Test
	void aBareMetalBoardProjectHasTheBoardAndTheDeviceVendor() throws Exception {
		WizardDialog dialog = Wizards.open(Wizards.GENERAL, "bare_board");
		try {
			WizardPage page = page(dialog);
			uiRun(() -> {
				type(field(page, "projectNameField"), "bare_board");
				choose(page.getControl(), Messages.RTTWizardNewProjectCreationPage_17);
				Object board = field(page, "boardComposite");
				pick(field(board, "boardCombo"), "STM32F103-BLUE-PILL");
				// The template type, not an example, is chosen for the board.
				pick(field(board, "typeCombo"), Messages.RTTWizardNewProjectCreationPage_BoardTypeTemplate);
			});
			finish(dialog);
		} finally {
			close(dialog);
		}
		IProject project = project("bare_board");
		Properties cfg = projcfg(project);
		assertEquals("bare_board", cfg.get("project_name"));
		assertEquals("STM32F103-BLUE-PILL", cfg.get("board_name"));
		// This form records the type with a hyphen; the chip test below expects an underscore.
		assertEquals("bare-metal", cfg.get("project_type"));
		// No adapter was picked in this form, so ST-LINK and the vendor come from the chosen
		// board.
		assertEquals("ST-LINK", cfg.get("hardware_adapter"));
		assertEquals("STMicroelectronics", cfg.get("device_vendor"));
		assertInProjectExplorer(project);
	}

	@Test
	void aBareMetalChipProjectHasTheChosenChipAndTheLaunchConfigurationsOfEachProbe() throws Exception {
		WizardDialog dialog = Wizards.open(Wizards.GENERAL, "bare_chip");
		try {
			WizardPage page = page(dialog);
			uiRun(() -> {
				type(field(page, "projectNameField"), "bare_chip");
				// No mode is chosen here, so the chip and adapter fields are filled on the page as
				// it opens.
				pick(field(page, "mcuCombo"), "STM32F103RB");
				pick(field(page, "mcuBasedDebugAdapterCombo"), "ST-LINK");
			});
			finish(dialog);
		} finally {
			close(dialog);
		}
		IProject project = project("bare_chip");
		Properties cfg = projcfg(project);
		assertEquals("bare_metal", cfg.get("project_type"));
		assertEquals("STM32F103RB", cfg.get("chip_name"));
		assertEquals("ST-LINK", cfg.get("hardware_adapter"));
		// Although ST-LINK alone was chosen, a configuration is expected for each of four probes,
		// in alphabetical order: DAPLink, JLink, Qemu, STLink.
		assertEquals(List.of("bare_chip.DAPLink.Debug", "bare_chip.JLink.Debug", "bare_chip.Qemu.Debug",
				"bare_chip.STLink.Debug"), launchConfigurationNames("bare_chip"));
		assertInProjectExplorer(project);
	}
}
