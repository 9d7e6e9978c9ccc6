package org.almetia.studio.tests;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.almetia.studio.common.console.ConsoleStream;
import org.almetia.studio.common.ui.project.ProjectUIUtil;
import org.almetia.studio.project.ui.decorator.ActiveProjectUpdater;
import org.almetia.studio.verycommon2.core.project.RTTGlobeProjModel;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.TextConsole;

/**
 * Projects and files in the test workspace, the active project, the UI thread, the consoles and
 * waiting for what the code does.
 */
public class Workspace {

	/** Creates (anew) and opens a project of the given name. */
	public static IProject project(String name) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (project.exists()) {
			// Deleting with its content on disk makes the new project start empty.
			project.delete(true, true, null);
		}
		project.create(null);
		project.open(null);
		return project;
	}

	/** Writes a file of the project, making its folders. */
	public static IFile file(IProject project, String path, String text) throws CoreException {
		IFile file = project.getFile(path);
		IResource parent = file.getParent();
		// Only a file in a folder needs folders made; a file at the project root has the project
		// as its parent.
		if (parent instanceof IFolder && !parent.exists()) {
			mkdirs((IFolder) parent);
		}
		ByteArrayInputStream in = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
		if (file.exists()) {
			file.setContents(in, true, false, null);
		} else {
			file.create(in, true, null);
		}
		return file;
	}

	private static void mkdirs(IFolder folder) throws CoreException {
		// Ancestors are made first, from the top down, since a folder cannot be created under a
		// parent that does not exist.
		if (folder.getParent() instanceof IFolder && !folder.getParent().exists()) {
			mkdirs((IFolder) folder.getParent());
		}
		folder.create(true, true, null);
	}

	/** Makes the project the active one, as selecting it in the Project Explorer does. */
	public static IProject activate(IProject project) throws Exception {
		ActiveProjectUpdater updater = ActiveProjectUpdater.instance();
		ui(() -> {
			PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage().showView(IPageLayout.ID_PROJECT_EXPLORER);
			ProjectUIUtil.setSelectedProject(project);
			return null;
		});
		// The result is not checked: if the updater never matches, the model is still set after a
		// minute.
		waitFor(() -> updater.matches(project));
		RTTGlobeProjModel.getInstance().setActiveProjName(project.getName());
		RTTGlobeProjModel.getInstance().setActiveProj(project);
		return project;
	}

	/** Waits until the condition holds, at most a minute, and tells whether it came to hold. */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// 600 checks 100 ms apart: about 60 s. The check after the last sleep still counts a
		// condition that came true in the last interval.
		for (int i = 0; i < 600; i++) {
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(100);
		}
		return condition.getAsBoolean();
	}

	/** Waits up to a minute for the condition; fails, naming what was waited for, if it does not hold. */
	public static void waitUntil(BooleanSupplier condition, String what) throws InterruptedException {
		assertTrue(waitFor(condition), what);
	}

	/** Empties the Log Console. */
	public static void clearConsole() throws InterruptedException {
		ConsoleStream.findConsole(ConsoleStream.CONSOLE_NAME).clearConsole();
		// Returns after a minute even if the console is still not empty.
		waitFor(() -> consoleText(ConsoleStream.CONSOLE_NAME).isEmpty());
	}

	/** Waits until the console of the name shows every text, at most a minute, and returns what it shows. */
	public static String console(String name, String... texts) throws InterruptedException {
		// The console is looked up anew on each check, so one created while waiting counts; with
		// no texts this returns at once. The text is returned whether or not all texts appeared.
		waitFor(() -> Arrays.stream(texts).allMatch(consoleText(name)::contains));
		return consoleText(name);
	}

	private static String consoleText(String name) {
		for (IConsole console : ConsolePlugin.getDefault().getConsoleManager().getConsoles()) {
			// The first console of the name that is a TextConsole; when there is none the text is
			// "".
			if (name.equals(console.getName()) && console instanceof TextConsole text) {
				return text.getDocument().get();
			}
		}
		return "";
	}

	/** The first widget of the type under the control whose text is the given one (any text if null). */
	public static <T extends Control> T find(Control control, Class<T> type, String text) {
		// Depth first, the control before its children. Only Button and Label give a text, so with
		// a non-null text no other type matches. Call on the UI thread, as SWT widgets require.
		if (type.isInstance(control) && (text == null || text.equals(text(control)))) {
			return type.cast(control);
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				T found = find(child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String text(Control control) {
		if (control instanceof Button) {
			return ((Button) control).getText();
		}
		if (control instanceof Label) {
			return ((Label) control).getText();
		}
		return null;
	}

	/** Hands each widget of the type at and under the control to the action. */
	public static <T extends Control> void collect(Control control, Class<T> type, Consumer<T> action) {
		// A disposed widget throws on any getter, so it and its children are skipped.
		if (control.isDisposed()) {
			return;
		}
		if (type.isInstance(control)) {
			action.accept(type.cast(control));
		}
		if (control instanceof Composite composite) {
			for (Control child : composite.getChildren()) {
				collect(child, type, action);
			}
		}
	}

	/**
	 * Presses the buttons of the label in the shell (ampersands of mnemonics left out) and tells
	 * whether there was one.
	 */
	public static boolean press(Shell shell, String label) {
		return ui(() -> {
			AtomicBoolean pressed = new AtomicBoolean();
			collect(shell, Button.class, button -> {
				// "&Cancel" matches "Cancel". Every matching button is pressed, not only the
				// first.
				if (label.equals(button.getText().replace("&", ""))) {
					// The event goes straight to the listeners, so a disabled or hidden button is
					// pressed too.
					button.notifyListeners(SWT.Selection, new Event());
					pressed.set(true);
				}
			});
			return pressed.get();
		});
	}

	/** The open shell with the title; null when there is none. */
	public static Shell shell(String title) {
		return ui(() -> {
			for (Shell shell : Display.getCurrent().getShells()) {
				if (shell.isVisible() && title.equals(shell.getText())) {
					return shell;
				}
			}
			return null;
		});
	}

	/** Waits up to a minute for the shell with the title; fails if none opens. */
	public static Shell waitForShell(String title) throws InterruptedException {
		waitUntil(() -> shell(title) != null, "window " + title);
		return shell(title);
	}

	/**
	 * Waits up to a minute for a dialog of the title, closes it and returns its title and text,
	 * "title: text"; null when none opened.
	 */
	public static String closeDialog(String title) throws InterruptedException {
		List<String> closed = new ArrayList<>();
		// addAll is true once something was closed, which ends the wait. Only the first is
		// returned, though several dialogs of the title may be closed.
		waitFor(() -> closed.addAll(close(title)));
		return closed.isEmpty() ? null : closed.get(0);
	}

	/**
	 * Closes every open dialog, as a test that failed half-way may leave them, and returns them,
	 * "title: text" each.
	 */
	public static List<String> closeDialogs() {
		return close(null);
	}

	private static List<String> close(String title) {
		return ui(() -> {
			List<String> closed = new ArrayList<>();
			List<Shell> windows = Arrays.stream(PlatformUI.getWorkbench().getWorkbenchWindows())
					.map(IWorkbenchWindow::getShell).toList();
			for (Shell shell : Display.getCurrent().getShells()) {
				// Workbench windows are never closed, nor hidden or disposed shells.
				if (!shell.isDisposed() && shell.isVisible() && !windows.contains(shell)
						&& (title == null || title.equals(shell.getText()))) {
					StringBuilder text = new StringBuilder();
					// The labels' texts in tree order, one space between: title "Confirm" with
					// labels "Delete?" and "Sure?" gives "Confirm: Delete? Sure?".
					collect(shell, Label.class, label -> text.append(label.getText()).append(' '));
					closed.add(shell.getText() + ": " + text.toString().trim());
					shell.close();
				}
			}
			return closed;
		});
	}

	/** What the script gives in the page; null while the page is not loaded. */
	public static Object evaluate(Browser browser, String script) {
		return ui(() -> {
			try {
				return browser.evaluate(script);
			} catch (SWTException e) {
				return null;
			}
		});
	}

	/** The project's .settings/projcfg.ini, as it is on disk now; empty when it is not there. */
	public static Properties projcfg(IProject project) {
		Properties properties = new Properties();
		// Read from disk, not through the workspace, so a file written but not yet refreshed is
		// seen. Properties.load reads the stream as ISO 8859-1.
		try (InputStream in = Files.newInputStream(project.getLocation().append(".settings/projcfg.ini").toFile().toPath())) {
			properties.load(in);
		} catch (IOException e) {
			// not written (yet)
		}
		return properties;
	}

	/** The file's text; "" when it is not there. */
	public static String read(Path file) {
		try {
			// Text that is not valid UTF-8 throws an IOException too and gives "".
			return Files.readString(file, StandardCharsets.UTF_8);
		} catch (IOException e) {
			return "";
		}
	}

	/** Runs the code on the UI thread and gives back its result; what it throws is thrown here. */
	public static <T> T ui(Callable<T> code) {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Throwable> failure = new AtomicReference<>();
		// syncExec blocks the caller until the code has run; called on the UI thread, the code
		// runs at once, so ui may be nested.
		Display.getDefault().syncExec(() -> {
			try {
				result.set(code.call());
			} catch (Exception | Error e) {
				failure.set(e);
			}
		});
		// Errors, among them failed JUnit assertions, are thrown as they are, so an assertion
		// inside stays a test failure; checked exceptions come wrapped.
		if (failure.get() instanceof Error) {
			throw (Error) failure.get();
		}
		if (failure.get() != null) {
			throw new IllegalStateException(failure.get());
		}
		// Null when the code returns null.
		return result.get();
	}
}
