package org.almetia.studio.tests.imports;

import static org.almetia.studio.tests.Workspace.collect;
import static org.almetia.studio.tests.Workspace.find;
import static org.almetia.studio.tests.Workspace.read;
import static org.almetia.studio.tests.Workspace.ui;
import static org.almetia.studio.tests.Workspace.waitUntil;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import org.almetia.studio.common.console.ConsoleStream;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * What the import tests share: the sample Keil MDK and IAR project (data/bsp of this bundle), the
 * import wizards opened from the import wizard registry and driven as a user drives them, and the
 * UI thread, shells and Log Console.
 */
final class Imports {

	static final String MDK_WIZARD = "org.rt-thread.studio.project.ui.wizard.MDKProjectImportWizard";
	static final String KEIL_WIZARD = "org.rt-thread.studio.project.ui.wizard.KeilProjectImportWizard";
	static final String UVPROJX = "project.uvprojx";
	static final String EWP = "project.ewp";

	/** The jobs the MDK import wizard leaves running once it closes. */
	private static final List<String> WIZARD_JOBS = List.of("Set configurations for project ...",
			"write improt file name...", "Import MDK/IAR project...");

	private Imports() {
	}

	/** Copies the sample project (a Keil and an IAR project over the same sources) into the folder. */
	static Path sample(Path folder) throws Exception {
		Bundle bundle = FrameworkUtil.getBundle(Imports.class);
		Enumeration<URL> entries = bundle.findEntries("data/bsp", "*", true);
		while (entries.hasMoreElements()) {
			URL entry = entries.nextElement();
			// Drops the leading "/data/bsp/", so the sample's tree lands directly in the folder.
			Path target = folder.resolve(entry.getPath().substring("/data/bsp/".length()));
			if (entry.getPath().endsWith("/")) {
				Files.createDirectories(target);
			} else {
				// Parents are made here too, since a file may be listed before its folder.
				Files.createDirectories(target.getParent());
				try (InputStream in = entry.openStream()) {
					// Files.copy does not overwrite, so the folder must not hold the sample
					// already.
					Files.copy(in, target);
				}
			}
		}
		return folder;
	}

	/** A stand-in for Keil's UV4.exe, which nothing runs here. */
	static Path uv4(Path folder) throws Exception {
		Path uv4 = folder.resolve("Keil_v5/UV4/UV4.exe");
		Files.createDirectories(uv4.getParent());
		// Only the file's existence counts, so an empty file is enough.
		return Files.write(uv4, new byte[0]);
	}

	/**
	 * Imports the sample Keil project in the folder with the MDK import wizard, as the project
	 * NAME, and waits for the wizard's jobs to have finished, the bridge's options read among them.
	 */
	static IProject importMdk(Path bsp, String name) throws Exception {
		WizardDialog dialog = open(MDK_WIZARD);
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		try {
			List<Text> fields = texts(dialog);
			type(fields.get(0), bsp.resolve(UVPROJX).toString());
			// UV4 goes beside the bsp folder, outside the imported project.
			type(fields.get(1), uv4(bsp.getParent()).toString());
			type(fields.get(2), name);
			finish(dialog);
			waitUntil(() -> project.isOpen(), "project " + name + " imported");
			waitUntil(() -> closed(dialog.getShell()), "wizard closed");
		} finally {
			close(dialog);
		}
		Path options = bsp.resolve(".rtt-studio/.settings/mdkconfig.json");
		waitUntil(() -> read(options).contains("define-list"), "the MDK options read into " + options);
		// Job names are compared by equality with Job.getName(), so each entry must match a job's
		// name exactly. find(null) gives every job.
		waitUntil(() -> Arrays.stream(Job.getJobManager().find(null)).noneMatch(job -> WIZARD_JOBS.contains(job.getName())),
				"the wizard's jobs finished");
		return project;
	}

	/** Removes the project from the workspace, leaving its files. */
	static void remove(IProject project) throws CoreException {
		if (project.exists()) {
			// deleteContent false keeps the files on disk. force true deletes even when the
			// workspace and the disk disagree.
			project.delete(false, true, null);
		}
	}

	/** Closes the wizard, and the messages it shows, if they are still open. */
	static void close(WizardDialog dialog) {
		ui(() -> {
			Shell window = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell();
			// Messages over the wizard are closed first, as a modal one would stand in the way of
			// closing the wizard.
			for (Shell shell : Display.getCurrent().getShells()) {
				if (shell != window && shell != dialog.getShell() && !shell.isDisposed() && shell.isVisible()) {
					shell.close();
				}
			}
			// A null shell means the wizard is already closed, which counts as done.
			return dialog.getShell() == null || dialog.close();
		});
	}


	/** Opens the import wizard of the id, as File &gt; Import opens it, without waiting for it. */
	static WizardDialog open(String id) {
		return ui(() -> {
			IWorkbenchWizard wizard = PlatformUI.getWorkbench().getImportWizardRegistry().findWizard(id).createWizard();
			wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
			WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(),
					wizard);
			// Without this, open() would run the event loop until the wizard closed.
			dialog.setBlockOnOpen(false);
			dialog.open();
			return dialog;
		});
	}

	/** The text fields of the wizard's page, in their order on the page. */
	static List<Text> texts(WizardDialog dialog) {
		return ui(() -> {
			List<Text> texts = new ArrayList<>();
			// The tests pick fields by index in this order, so a change in the page's layout moves
			// them.
			collect(dialog.getCurrentPage().getControl(), Text.class, texts::add);
			return texts;
		});
	}

	/** Types the text into the field and leaves it. */
	static void type(Text field, String text) {
		ui(() -> {
			field.setText(text);
			// FocusOut is sent as leaving the field would, for listeners that act on focus loss.
			field.notifyListeners(SWT.FocusOut, new Event());
			return null;
		});
	}

	/** The button of the shell with the label. */
	static Button button(Shell shell, String label) {
		return ui(() -> find(shell, Button.class, label));
	}

	static boolean canFinish(WizardDialog dialog) {
		return ui(() -> button(dialog.getShell(), IDialogConstants.FINISH_LABEL).isEnabled());
	}

	/** Presses the button, without waiting for what it does. */
	static void press(Button button) {
		// Uses asyncExec, so a modal dialog the button opens does not hold up the test thread.
		Display.getDefault().asyncExec(() -> button.notifyListeners(SWT.Selection, new Event()));
	}

	static void finish(WizardDialog dialog) {
		press(button(dialog.getShell(), IDialogConstants.FINISH_LABEL));
	}

	static boolean closed(Shell shell) {
		// A shell never made (null) counts as closed.
		return ui(() -> shell == null || shell.isDisposed());
	}

	/** The text of the Log Console. */
	static String console() {
		return ui(() -> ConsoleStream.findConsole(ConsoleStream.CONSOLE_NAME).getDocument().get());
	}
}
