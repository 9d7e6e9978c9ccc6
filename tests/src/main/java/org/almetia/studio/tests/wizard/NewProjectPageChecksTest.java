/*
 * Checks what the three new-project pages refuse. Each check leaves Finish disabled and the page
 * showing a set message. Three causes are covered: an empty or taken name, a general project
 * without board or framework, and an emptied chip cache with no chip to choose. assertRefused
 * holds the shared check: page incomplete, Finish disabled and message equal to the expected one.
 * Dialogs are closed in finally, and the chip cache is written back in finally, so later tests see
 * the real chips.
 */
package org.almetia.studio.tests.wizard;

import static org.almetia.studio.tests.wizard.Wizards.choose;
import static org.almetia.studio.tests.wizard.Wizards.close;
import static org.almetia.studio.tests.wizard.Wizards.field;
import static org.almetia.studio.tests.wizard.Wizards.finishButton;
import static org.almetia.studio.tests.wizard.Wizards.page;
import static org.almetia.studio.tests.wizard.Wizards.type;
import static org.almetia.studio.tests.Workspace.ui;
import static org.almetia.studio.tests.wizard.Wizards.uiRun;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.project.ui.wizard.Messages;
import org.almetia.studio.tests.Workspace;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Button;
import org.junit.jupiter.api.Test;

/**
 * What the new-project pages refuse: Finish stays disabled and the page tells why.
 */
class NewProjectPageChecksTest {

	/**
	 * The page message for a name already in the workspace, compared word for word.
	 */
	static final String TAKEN = "A project with that name already exists in the workspace.";

	@Test
	void anEmptyOrTakenNameKeepsFinishDisabled() throws Exception {
		// Makes the project whose name each wizard must then refuse.
		Workspace.project("taken_name");
		for (String id : new String[] { Wizards.RTT, Wizards.NANO, Wizards.GENERAL }) {
			WizardDialog dialog = Wizards.open(id, null);
			try {
				WizardPage page = page(dialog);
				// With the name field still empty, the page already refuses with this message
				// before anything is typed.
				assertRefused(dialog, Messages.NewRttProjWizard_19);
				uiRun(() -> type(field(page, "projectNameField"), "taken_name"));
				assertRefused(dialog, TAKEN);
				uiRun(() -> type(field(page, "projectNameField"), "free_name"));
				// A free name must enable Finish; if it does not, the page's message is shown.
				assertTrue(ui(() -> finishButton(dialog).isEnabled()), id + ": " + Wizards.message(dialog));
			} finally {
				close(dialog);
			}
		}
	}

	@Test
	void noBoardOrFrameworkChosenKeepsFinishDisabled() throws Exception {
		WizardDialog dialog = Wizards.open(Wizards.GENERAL, null);
		try {
			WizardPage page = page(dialog);
			uiRun(() -> {
				type(field(page, "projectNameField"), "free_name");
				choose(page.getControl(), Messages.BareBoardWizardNewProjectCreationPage_1);
			});
			assertRefused(dialog, Messages.BareBoardWizardNewProjectCreationPage_7);
		} finally {
			close(dialog);
		}
	}

	/** With no chip support package installed there is no chip to choose. */
	@Test
	void noChipToChooseKeepsFinishDisabled() throws Exception {
		// The cache path is resolved from the file-system root, and its text is kept so finally
		// can write it back.
		Path cache = new File("/", RTTConstants.CSP_CACHE_FILE_PATH).toPath();
		String chips = Files.readString(cache);
		// the pages' QEMU board lookup keeps the chips of the first page that finds the QEMU
		// package: a page over the installed chips comes first
		close(Wizards.open(Wizards.RTT, null));
		// An empty JSON array leaves no chip to choose; it is written only after the first wizard
		// has closed, so that page has already seen the real chips.
		Files.writeString(cache, "[]");
		try {
			assertNoChip(Wizards.RTT, Messages.RTTWizardNewProjectCreationPage_34);
			assertNoChip(Wizards.NANO, Messages.RTTWizardNewProjectCreationPage_34);
			// the general page offers the SDK Manager as a vendor
			assertNoChip(Wizards.GENERAL, Messages.RTTWizardNewProjectCreationPage_36);
		} finally {
			Files.writeString(cache, chips);
		}
	}

	static void assertNoChip(String id, String message) throws Exception {
		WizardDialog dialog = Wizards.open(id, null);
		try {
			WizardPage page = page(dialog);
			uiRun(() -> type(field(page, "projectNameField"), "free_name"));
			assertRefused(dialog, message);
		} finally {
			close(dialog);
		}
	}

	/**
	 * A refusal needs all three checks: page incomplete, Finish disabled, and the dialog's message
	 * equal to the expected one.
	 */
	static void assertRefused(WizardDialog dialog, String message) {
		Button finish = finishButton(dialog);
		assertFalse(ui(() -> page(dialog).isPageComplete()), message);
		assertFalse(ui(() -> finish.isEnabled()), message);
		assertEquals(message, Wizards.message(dialog));
	}
}
