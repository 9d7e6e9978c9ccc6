/*
 * Both tests drive the Keil/IAR import wizard as a user would and check what the generator leaves
 * on disk. convert copies the sample, fills the project file and name, presses Finish, and waits
 * for the project to open and the wizard to close. It then checks the project's location, a linked
 * source file and projcfg.ini. In finally it closes the wizard and removes the project from the
 * workspace while leaving its files. The other test feeds a project file the generator cannot read
 * and reads the failure dialog's labels.
 */
package org.almetia.studio.tests.imports;

import static org.almetia.studio.tests.imports.Imports.button;
import static org.almetia.studio.tests.imports.Imports.closed;
import static org.almetia.studio.tests.imports.Imports.finish;
import static org.almetia.studio.tests.imports.Imports.press;
import static org.almetia.studio.tests.Workspace.collect;
import static org.almetia.studio.tests.Workspace.read;
import static org.almetia.studio.tests.imports.Imports.remove;
import static org.almetia.studio.tests.imports.Imports.texts;
import static org.almetia.studio.tests.imports.Imports.type;
import static org.almetia.studio.tests.Workspace.ui;
import static org.almetia.studio.tests.Workspace.waitForShell;
import static org.almetia.studio.tests.Workspace.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * File &gt; Import of a Keil MDK or IAR project converted into a Studio project by the project
 * generator, in RT-Thread-Studio-Project beside the project file.
 */
class KeilProjectImportWizardTest {

	@TempDir
	Path dir;

	@Test
	void convertsTheKeilProject() throws Exception {
		// The .cproject include path points one level up from RT-Thread-Studio-Project to the
		// sample's drivers folder, and is written with its quotes escaped as &quot;.
		Path studio = convert(Imports.UVPROJX, "keil_converted");
		assertTrue(read(studio.resolve(".settings/projcfg.ini")).contains("project_convert_from=MDK"));
		assertTrue(read(studio.resolve(".cproject")).contains("value=\"&quot;${ProjDirPath}/../drivers&quot;\""));
	}

	@Test
	void showsTheGeneratorsErrorAndStaysOpen() throws Exception {
		// "<Project>" is an unclosed element, so the generator cannot read the file.
		Path broken = Files.writeString(dir.resolve("broken.uvprojx"), "<Project>");
		WizardDialog dialog = Imports.open(Imports.KEIL_WIZARD);
		try {
			List<Text> fields = texts(dialog);
			type(fields.get(0), broken.toString());
			type(fields.get(1), "keil_broken");
			// Finish is pressed asynchronously, because the modal Import Failed dialog it opens
			// would otherwise block the test thread.
			finish(dialog);
			Shell warning = waitForShell("Import Failed");
			String message = ui(() -> {
				List<Label> labels = new ArrayList<>();
				collect(warning, Label.class, labels::add);
				// The labels are joined with no separator; the assertion looks for the whole
				// generator line within that text.
				return labels.stream().map(Label::getText).reduce("", String::concat);
			});
			assertTrue(message.contains("prj_gen: error: cannot read the project " + broken), message);
			press(button(warning, IDialogConstants.OK_LABEL));
			waitUntil(() -> closed(warning), "warning closed");
			// After OK, the wizard must still be open and no project of that name may exist.
			assertFalse(closed(dialog.getShell()), "the wizard stays open");
			assertFalse(ResourcesPlugin.getWorkspace().getRoot().getProject("keil_broken").exists());
		} finally {
			Imports.close(dialog);
		}
	}

	/**
	 * Converts the project file of the sample with the wizard into the project NAME; gives the
	 * folder of the converted project.
	 */
	private Path convert(String file, String name) throws Exception {
		Path bsp = Imports.sample(dir.resolve("bsp"));
		WizardDialog dialog = Imports.open(Imports.KEIL_WIZARD);
		List<Text> fields = texts(dialog);
		type(fields.get(0), bsp.resolve(file).toString());
		type(fields.get(1), name);
		// Checking before Finish makes a page that rejects the sample fail here instead of timing
		// out in a wait.
		assertTrue(Imports.canFinish(dialog));
		finish(dialog);
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		try {
			// The import completes after the press returns, so each result is polled for.
			waitUntil(() -> project.isOpen(), "project " + name + " imported");
			waitUntil(() -> closed(dialog.getShell()), "wizard closed");
			Path studio = bsp.resolve("RT-Thread-Studio-Project");
			// The project lives beside the project file, in RT-Thread-Studio-Project, not in the
			// workspace folder.
			assertEquals(studio.toString(), project.getLocation().toOSString());
			// main.c is a link to the sample's source, not a copy.
			assertTrue(project.getFile("Applications/main.c").isLinked(), "the group Applications links main.c");
			assertTrue(project.getFile("Applications/main.c").exists());
			// This line is waited for separately, since it may only be written after the project
			// is open; for project.uvprojx it reads import_project_name=project.uvprojx.
			waitUntil(() -> read(studio.resolve(".settings/projcfg.ini")).contains("import_project_name=" + file),
					"import_project_name in projcfg.ini");
			return studio;
		} finally {
			Imports.close(dialog);
			// Removing the project leaves its files, so the TempDir cleanup deletes them.
			remove(project);
		}
	}
}
