/*
 * Imports copies of a sample Keil project and opens the MDK options dialog on the UI thread.
 * Controls are found by the text of their label or their own text, changed as a user would change
 * them, and OK is pressed. The results are then checked in the project's uvprojx file and in the
 * bridge's console output. The second test opens a dialog for each of two projects at once and
 * checks that saving from the first one writes only the first project's file.
 */
package org.almetia.studio.tests.imports;

import static org.almetia.studio.tests.imports.Imports.button;
import static org.almetia.studio.tests.imports.Imports.closed;
import static org.almetia.studio.tests.Workspace.closeDialogs;
import static org.almetia.studio.tests.Workspace.collect;
import static org.almetia.studio.tests.imports.Imports.console;
import static org.almetia.studio.tests.imports.Imports.importMdk;
import static org.almetia.studio.tests.imports.Imports.press;
import static org.almetia.studio.tests.Workspace.read;
import static org.almetia.studio.tests.Workspace.shell;
import static org.almetia.studio.tests.imports.Imports.remove;
import static org.almetia.studio.tests.Workspace.ui;
import static org.almetia.studio.tests.Workspace.waitForShell;
import static org.almetia.studio.tests.Workspace.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.almetia.studio.project.ui.dialog.MDKConfigurationDialog;
import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The MDK options dialog of an imported Keil project reads the compiler options of the Keil
 * project through the bridge and, on OK, writes the changed ones back through it.
 */
class MDKConfigurationDialogTest {

	/**
	 * JUnit gives each test its own directory. Each sample is copied into its own subdirectory, so
	 * the two projects of the second test share no files.
	 */
	@TempDir
	Path dir;

	@Test
	void readsAndWritesTheKeilOptionsThroughTheBridge() throws Exception {
		Path bsp = Imports.sample(dir.resolve("bsp"));
		IProject project = importMdk(bsp, "mdk_options");
		try {
			// without the options file of the import, the dialog has the bridge read them again
			Files.delete(bsp.resolve(".rtt-studio/.settings/mdkconfig.json"));
			ui(() -> {
				// ui takes a value-returning lambda, so the block returns null after starting the
				// dialog.
				MDKConfigurationDialog.getDialog(project).run();
				return null;
			});
			Shell dialog = waitForShell("MDK Configuration");
			// The defines are shown separated by semicolons, but the uvprojx file stores them as
			// "USE_HAL_DRIVER, STM32F103xB", as the check after OK shows.
			assertEquals("USE_HAL_DRIVER;STM32F103xB;", ui(() -> field(dialog, "Define").getText()));
			assertEquals("applications;drivers;", ui(() -> field(dialog, "Include Paths").getText()));
			assertEquals("--diag_suppress=111", ui(() -> field(dialog, "Misc Controls: ").getText()));
			assertTrue(ui(() -> check(dialog, "Use MicroLIB").getSelection()));
			assertFalse(ui(() -> check(dialog, "C99 Mode").getSelection()));
			assertEquals("Lever 0 (-O0)", ui(() -> combo(dialog, "Optimization: ").getText()));

			// In SWT, setSelection and select send no Selection event, so listeners are notified
			// by hand to make the dialog record those changes; setText already sends a Modify
			// event.
			ui(() -> {
				check(dialog, "C99 Mode").setSelection(true);
				check(dialog, "C99 Mode").notifyListeners(SWT.Selection, new Event());
				// Index 3 of the combo is expected to come out as <Optim>3</Optim> in the file.
				combo(dialog, "Optimization: ").select(3);
				combo(dialog, "Optimization: ").notifyListeners(SWT.Selection, new Event());
				field(dialog, "Misc Controls: ").setText("--gnu");
				return null;
			});
			press(button(dialog, "OK"));
			Path uvprojx = bsp.resolve(Imports.UVPROJX);
			// Only this first check polls. Once the C99 flag is written, the other checks read the
			// same file directly.
			waitUntil(() -> read(uvprojx).contains("<uC99>1</uC99>"), "C99 mode in " + uvprojx);
			assertTrue(read(uvprojx).contains("<Optim>3</Optim>"));
			assertTrue(read(uvprojx).contains("<MiscControls>--gnu</MiscControls>"));
			// Define was not edited, but it must still be in the file in comma form after the
			// write.
			assertTrue(read(uvprojx).contains("<Define>USE_HAL_DRIVER, STM32F103xB</Define>"));
			// "3 changed options" counts the three edits made above: C99 mode, optimization and
			// misc controls; Define stays out of the count.
			waitUntil(() -> console().contains("studio-mdk-bridge: wrote 3 changed options"), "the bridge's output");
			waitUntil(() -> closed(dialog), "dialog closed");
		} finally {
			// This runs even when an assertion fails. A dialog still open is closed through
			// syncExec on the UI thread before the project is removed.
			Shell open = shell("MDK Configuration");
			if (open != null) {
				Display.getDefault().syncExec(open::close);
			}
			remove(project);
		}
	}

	@Test
	void savesIntoItsOwnProjectWhileAnotherProjectsDialogIsOpen() throws Exception {
		Path first = Imports.sample(dir.resolve("first"));
		Path second = Imports.sample(dir.resolve("second"));
		IProject firstProject = importMdk(first, "mdk_options_first");
		IProject secondProject = importMdk(second, "mdk_options_second");
		try {
			ui(() -> {
				MDKConfigurationDialog.getDialog(firstProject).run();
				return null;
			});
			// The shell is captured before the second dialog opens, so dialog refers to the first
			// project's window.
			Shell dialog = waitForShell("MDK Configuration");
			ui(() -> {
				MDKConfigurationDialog.getDialog(secondProject).run();
				return null;
			});
			ui(() -> {
				// Only the first project's dialog is edited.
				combo(dialog, "Optimization: ").select(3);
				combo(dialog, "Optimization: ").notifyListeners(SWT.Selection, new Event());
				return null;
			});
			press(button(dialog, "OK"));
			waitUntil(() -> closed(dialog), "dialog closed");
			assertTrue(read(first.resolve(Imports.UVPROJX)).contains("<Optim>3</Optim>"));
			// The second project's file must still hold its original optimization level, although
			// its dialog was open when the first one saved.
			assertTrue(read(second.resolve(Imports.UVPROJX)).contains("<Optim>1</Optim>"));
		} finally {
			// This also closes the second project's dialog, which stays open after the first one
			// is saved.
			closeDialogs();
			remove(firstProject);
			remove(secondProject);
		}
	}

	/** The control that follows the label with the text, the first such one of the dialog. */
	private static Control next(Shell shell, String label) {
		// Labels are matched by exact text, trailing ": " included. The result is the next child
		// of the label's parent. A missing label throws NoSuchElementException, and a label that
		// is the last child throws IndexOutOfBoundsException.
		List<Label> labels = new ArrayList<>();
		collect(shell, Label.class, labels::add);
		Label found = labels.stream().filter(l -> label.equals(l.getText())).findFirst().orElseThrow();
		List<Control> siblings = Arrays.asList(found.getParent().getChildren());
		return siblings.get(siblings.indexOf(found) + 1);
	}

	private static Text field(Shell shell, String label) {
		// The cast throws ClassCastException if the control after the label is not a Text.
		return (Text) next(shell, label);
	}

	private static Combo combo(Shell shell, String label) {
		return (Combo) next(shell, label);
	}

	private static Button check(Shell shell, String label) {
		// Check boxes carry their own text, not a separate label, so they are matched by button
		// text. The first match is used, and a missing one throws NoSuchElementException.
		List<Button> buttons = new ArrayList<>();
		collect(shell, Button.class, buttons::add);
		return buttons.stream().filter(b -> label.equals(b.getText())).findFirst().orElseThrow();
	}
}
