/*
 * Opens the RT-Thread wizard, switches the page to board mode and picks a board, then reaches the
 * details window through the page's private fields. It reads three values out of the window's
 * embedded browser with one script. The comparison runs inside waitUntil, so page content that
 * arrives after the pick is still seen.
 */
package org.almetia.studio.tests.wizard;

import static org.almetia.studio.tests.Workspace.ui;
import static org.almetia.studio.tests.wizard.Wizards.choose;
import static org.almetia.studio.tests.wizard.Wizards.close;
import static org.almetia.studio.tests.wizard.Wizards.field;
import static org.almetia.studio.tests.wizard.Wizards.page;
import static org.almetia.studio.tests.wizard.Wizards.pick;
import static org.almetia.studio.tests.wizard.Wizards.uiRun;

import org.almetia.studio.project.ui.wizard.BoardInfoWebDialog;
import org.almetia.studio.project.ui.wizard.Messages;
import org.almetia.studio.tests.Workspace;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.browser.Browser;
import org.junit.jupiter.api.Test;

/** The board details window the RT-Thread project wizard opens beside it for the chosen board. */
class BoardInfoWebDialogTest {

	@Test
	void thePageShowsTheBoardItsImageAndDocuments() throws Exception {
		WizardDialog dialog = Wizards.open(Wizards.RTT, null);
		try {
			WizardPage page = page(dialog);
			uiRun(() -> {
				choose(page.getControl(), Messages.RTTWizardNewProjectCreationPage_17);
				pick(field(field(page, "boardComposite"), "boardCombo"), "STM32F103-BLUE-PILL");
			});
			// Reached through boardComposite's private boardInfoDialog field, read after the pick
			// has run.
			BoardInfoWebDialog info = field(field(page, "boardComposite"), "boardInfoDialog");
			Browser browser = ui(() -> Workspace.find(info.getBoardInfoShell(), Browser.class, null));
			// the board's name and documents from GetBspInfo, its image from the path GetBoardImg gives
			String shown = "[document.getElementById('name').textContent, document.getElementById('image').naturalWidth > 0,"
					+ " document.getElementById('docs').textContent].join('|')";
			// The script joins the name, whether the image loaded (naturalWidth above 0) and the
			// documents text with '|', so all three are compared as one string.
			Workspace.waitUntil(() -> "STM32F103-BLUE-PILL|true|Board overview"
					.equals(Workspace.evaluate(browser, "return " + shown + ";")), "board shown");
		} finally {
			close(dialog);
		}
	}
}
