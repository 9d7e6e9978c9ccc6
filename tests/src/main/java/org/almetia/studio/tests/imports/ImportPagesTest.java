/*
 * Both tests copy the sample project into a new temporary folder, open an import wizard without
 * blocking, and fill its text fields by their order on the page. After each entry they check, on
 * the UI thread, whether Finish is enabled and what message the page shows. The wizard is closed
 * in finally, so a failed assertion leaves no shell open.
 */
package org.almetia.studio.tests.imports;

import static org.almetia.studio.tests.imports.Imports.canFinish;
import static org.almetia.studio.tests.imports.Imports.texts;
import static org.almetia.studio.tests.imports.Imports.type;
import static org.almetia.studio.tests.Workspace.ui;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The import pages keep Finish disabled, with their message, while the chosen file is missing or
 * is not a file the page takes.
 */
class ImportPagesTest {

	static final String NO_FILE = "The file does not exist.";

	@TempDir
	Path dir;

	@Test
	void mdkPageTakesAnExistingKeilProjectAndUV4() throws Exception {
		Path bsp = Imports.sample(dir.resolve("bsp"));
		WizardDialog dialog = Imports.open(Imports.MDK_WIZARD);
		try {
			List<Text> fields = texts(dialog);
			// On this page the fields are project file, UV4 path and name; the name and UV4 path
			// are filled first so each later check depends on the project file.
			type(fields.get(2), "mdk_page");
			type(fields.get(1), Imports.uv4(dir).toString());
			type(fields.get(0), bsp.resolve("missing.uvprojx").toString());
			assertFalse(canFinish(dialog));
			assertEquals(NO_FILE, page(dialog).getErrorMessage());

			// An existing file that is not a Keil project gets the same message as a missing one.
			type(fields.get(0), bsp.resolve("applications/main.c").toString());
			assertFalse(canFinish(dialog));
			assertEquals(NO_FILE, page(dialog).getErrorMessage());

			type(fields.get(0), bsp.resolve(Imports.UVPROJX).toString());
			assertTrue(canFinish(dialog));
			assertNull(page(dialog).getErrorMessage());

			// This UV4.exe does not exist, because uv4 made its file under Keil_v5/UV4, so Finish
			// is disabled again even with a valid project file.
			type(fields.get(1), dir.resolve("UV4.exe").toString());
			assertFalse(canFinish(dialog));
			assertEquals(NO_FILE, page(dialog).getErrorMessage());
		} finally {
			Imports.close(dialog);
		}
	}

	@Test
	void keilPageTakesAnExistingKeilOrIarProject() throws Exception {
		Path bsp = Imports.sample(dir.resolve("bsp"));
		WizardDialog dialog = Imports.open(Imports.KEIL_WIZARD);
		try {
			List<Text> fields = texts(dialog);
			// This page has only the project file and the name.
			type(fields.get(1), "keil_page");
			type(fields.get(0), bsp.resolve("missing.ewp").toString());
			assertFalse(canFinish(dialog));
			// This page puts its text in getMessage, whereas the MDK page uses getErrorMessage.
			assertEquals(NO_FILE, page(dialog).getMessage());

			type(fields.get(0), bsp.resolve("drivers/board.h").toString());
			assertFalse(canFinish(dialog));
			assertEquals(NO_FILE, page(dialog).getMessage());

			type(fields.get(0), bsp.resolve(Imports.EWP).toString());
			assertTrue(canFinish(dialog));
		} finally {
			Imports.close(dialog);
		}
	}

	/**
	 * The cast assumes the current page is a WizardPage.
	 */
	private static WizardPage page(WizardDialog dialog) {
		return ui(() -> (WizardPage) dialog.getCurrentPage());
	}
}
