/*
 * Fills the RT-Thread wizard through its private fields: chip projects through chipProject and
 * fill, and one project from a board. Each finished project is checked through its projcfg
 * properties, its launch configuration names or files, and its place in the Project Explorer.
 * Dialogs are closed in finally. The emulator test also leaves one dialog unfinished, to check
 * that a chip the emulator package does not run is refused before the same form succeeds with a
 * chip it does run.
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
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Properties;

import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.project.ui.util.ProjDebugCfgHandler;
import org.almetia.studio.project.ui.wizard.Messages;
import org.almetia.studio.tests.Workspace;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.junit.jupiter.api.Test;

/**
 * File > New > RT-Thread Project: a project on a chip and a project from a board.
 */
class NewRttProjWizardTest {

	/** Makes the project NAME on the chip with RT-Thread 4.1.1 and the debugger. */
	private static IProject chipProject(String name, String chip, String debugger) throws Exception {
		// The dialog is closed in finally even after finish, and the project is looked up only
		// after that.
		WizardDialog dialog = Wizards.open(Wizards.RTT, name);
		try {
			WizardPage page = page(dialog);
			fill(page, name, chip, debugger);
			finish(dialog);
		} finally {
			close(dialog);
		}
		return project(name);
	}

	/**
	 * One UI run fills the form top-down: version, vendor, series and sub-series narrowing to the
	 * chip, then the debugger.
	 */
	private static void fill(WizardPage page, String name, String chip, String debugger) {
		uiRun(() -> {
			type(field(page, "projectNameField"), name);
			pick(field(page, "mcurtthreadVersionCombo"), "4.1.1");
			pick(field(page, "dvendorCombo"), "STMicroelectronics");
			pick(field(page, "seriesCombo"), "STM32F1");
			pick(field(page, "subSeriesCombo"), "STM32F103");
			pick(field(page, "mcuCombo"), chip);
			pick(field(page, "mcuBasedDebugAdapterCombo"), debugger);
		});
	}

	@Test
	void aChipProjectHasTheChosenChipVersionAndDebuggerAndTheLaunchConfigurationsOfEachProbe() throws Exception {
		IProject project = chipProject("rtt_chip", "STM32F103RB", "ST-LINK");
		Properties cfg = projcfg(project);
		assertEquals("rtt_chip", cfg.get("project_name"));
		assertEquals("rtt", cfg.get("project_type"));
		assertEquals("STM32F103RB", cfg.get("chip_name"));
		assertEquals("STM32F103", cfg.get("sub_series_name"));
		assertEquals("STMicroelectronics", cfg.get("dvendor_name"));
		assertEquals("4.1.1", cfg.get("selected_rtt_version"));
		assertEquals("ST-LINK", cfg.get("hardware_adapter"));
		// Four configurations for one chosen adapter; the ST-LINK one is also checked as a file
		// under .settings named project.STLink.Debug.rttlaunch.
		assertEquals(List.of("rtt_chip.DAPLink.Debug", "rtt_chip.JLink.Debug", "rtt_chip.Qemu.Debug", "rtt_chip.STLink.Debug"),
				launchConfigurationNames("rtt_chip"));
		assertTrue(project.getFile(".settings/rtt_chip.STLink.Debug.rttlaunch").exists());
		assertInProjectExplorer(project);
	}

	/** DAP-LINK needs its debugger package installed, which the sample install has. */
	@Test
	void aChipProjectWithDapLinkIsMadeWithItsInstalledDebuggerPackage() throws Exception {
		// The adapter is recorded as it reads in the combo, DAP-LINK with a hyphen.
		assertEquals("DAP-LINK", projcfg(chipProject("rtt_daplink", "STM32F103RB", "DAP-LINK")).get("hardware_adapter"));
	}

	/** The sample QEMU package runs the STM32F103C8, not the STM32F103RB, on its blue pill board. */
	@Test
	void aChipProjectWithQemuHasTheEmulatorOfItsChipAndAChipQemuDoesNotRunIsRefused() throws Exception {
		WizardDialog dialog = Wizards.open(Wizards.RTT, "rtt_qemu_rb");
		try {
			WizardPage page = page(dialog);
			// Filled but never finished: with STM32F103RB the emulator choice must be refused.
			fill(page, "rtt_qemu_rb", "STM32F103RB", "QEMU");
			// Messages.bind fills the chip name into the message template, so the error must name
			// STM32F103RB.
			assertEquals(Messages.bind(Messages.RTTWizardNewProjectCreationPage_38, "STM32F103RB"),
					Workspace.ui(page::getErrorMessage));
			assertFalse(Workspace.ui(page::isPageComplete));
		} finally {
			close(dialog);
		}
		// The same form with STM32F103C8 is accepted and records the emulator's board.
		IProject project = chipProject("rtt_qemu", "STM32F103C8", "QEMU");
		assertEquals("STM32F103-BLUE-PILL", projcfg(project).get("qemu_supported_board"));
		// The first emulator configuration must carry the board as its emulator id; "?" is the
		// default, so a missing attribute fails the comparison.
		assertEquals("STM32F103-BLUE-PILL", ProjDebugCfgHandler.getInstance().getAllLaunchConfigurations("rtt_qemu", "QEMU")
				.get(0).getAttribute(RTTConstants.QEMU_EMULATOR_ID, "?"));
	}

	@Test
	void aBoardProjectHasTheBoardItsVersionDeviceVendorAndTheLaunchConfigurationOfItsDebugger() throws Exception {
		WizardDialog dialog = Wizards.open(Wizards.RTT, "rtt_board");
		try {
			WizardPage page = page(dialog);
			uiRun(() -> {
				type(field(page, "projectNameField"), "rtt_board");
				choose(page.getControl(), Messages.RTTWizardNewProjectCreationPage_17);
				Object board = field(page, "boardComposite");
				pick(field(board, "boardCombo"), "STM32F103-BLUE-PILL");
				pick(field(board, "bspCombo"), "1.0.0");
				pick(field(board, "typeCombo"), Messages.RTTWizardNewProjectCreationPage_BoardTypeTemplate);
				// Only board, package version, type and OS version are picked; chip, adapter and
				// vendor checked below come from the board.
				pick(field(board, "almetiaVersionCombo"), "4.1.1");
			});
			finish(dialog);
		} finally {
			close(dialog);
		}
		IProject project = project("rtt_board");
		Properties cfg = projcfg(project);
		assertEquals("rtt_board", cfg.get("project_name"));
		assertEquals("true", cfg.get("project_base_bsp"));
		assertEquals("STM32F103-BLUE-PILL", cfg.get("board_name"));
		assertEquals("1.0.0", cfg.get("bsp_version"));
		// The project records the full OS branch, although no branch was picked in the form.
		assertEquals("full", cfg.get("os_branch"));
		assertEquals("4.1.1", cfg.get("selected_rtt_version"));
		assertEquals("STM32F103C8", cfg.get("chip_name"));
		assertEquals("ST-LINK", cfg.get("hardware_adapter"));
		assertEquals("STMicroelectronics", cfg.get("device_vendor"));
		// Only the board's own ST-LINK configuration is expected, unlike the four of a chip
		// project, and it is waited for because it appears after finish.
		Wizards.waitFor(() -> launchConfigurationNames("rtt_board").equals(List.of("rtt_board.STLink.Debug")),
				"the launch configuration of the board's ST-LINK imported");
		assertTrue(project.getFile(".settings/rtt_board.STLink.Debug.rttlaunch").exists());
		assertInProjectExplorer(project);
	}
}
