/*
 * Opens .md files in the workbench and drives the Browser in the editor window with JavaScript,
 * checking the page's text field, its dirty flag and its save function against the file on disk.
 * open() asks the IDE to open the editor on the UI thread and then waits for the shell titled
 * TITLE. The page loads and saves asynchronously, so every check polls with waitUntil. Closing is
 * posted with asyncExec, which leaves the test thread free to answer the Tip question a close may
 * raise.
 */
package org.almetia.studio.tests.explorer;

import static org.almetia.studio.tests.Workspace.evaluate;
import static org.almetia.studio.tests.Workspace.press;
import static org.almetia.studio.tests.Workspace.read;
import static org.almetia.studio.tests.Workspace.shell;
import static org.almetia.studio.tests.Workspace.ui;
import static org.almetia.studio.tests.Workspace.waitForShell;
import static org.almetia.studio.tests.Workspace.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Path;

import org.almetia.studio.tests.Workspace;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.Test;

/**
 * The Markdown editor window the workbench opens for a .md file: its page reads the file, saves
 * it, and closing with unsaved changes asks first.
 */
class MdEditorTest {

	/**
	 * Shell title the editor window must have; open() waits for a shell with it.
	 */
	static final String TITLE = "MarkDown Editor";

	static Object text(Browser browser) {
		// Value of the element with id text, the field the page fills from the file.
		return evaluate(browser, "return document.getElementById('text').value;");
	}

	static Shell open(IFile file) throws InterruptedException {
		// IDE.openEditor picks the editor registered for the file, here the Markdown editor.
		ui(() -> IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), file));
		return waitForShell(TITLE);
	}

	@Test
	void thePageReadsTheFileAndSavesItBack() throws Exception {
		IProject project = Workspace.project("md_demo");
		IFile file = Workspace.file(project, "README.md", "# Board\n\nLED on PC13\n");
		Shell shell = open(file);
		Browser browser = ui(() -> Workspace.find(shell, Browser.class, null));
		assertNotNull(browser, "no web browser in the editor window");
		// The whole file, with its blank line and trailing newline, must arrive unchanged.
		waitUntil(() -> "# Board\n\nLED on PC13\n".equals(text(browser)), "file read into the page");

		// The input event lets the page's own listeners see the change before save() runs; the
		// Java escapes give JavaScript \n, so the file ends up with real line breaks.
		ui(() -> browser.execute("text.value = '# Board\\n\\nLED on PA5\\n';"
				+ " text.dispatchEvent(new Event('input')); save();"));
		Path path = file.getLocation().toFile().toPath();
		waitUntil(() -> read(path).equals("# Board\n\nLED on PA5\n"), "file saved");
		// After a save the page's dirty flag goes back to false.
		waitUntil(() -> Boolean.FALSE.equals(evaluate(browser, "return dirty;")), "save reported");
		// saved: the window closes without asking
		Display.getDefault().asyncExec(shell::close);
		waitUntil(() -> ui(() -> shell.isDisposed()), "editor window closed");
	}

	@Test
	void closingWithUnsavedChangesAsksFirst() throws Exception {
		IProject project = Workspace.project("md_unsaved");
		IFile file = Workspace.file(project, "notes.md", "draft\n");
		Shell shell = open(file);
		Browser browser = ui(() -> Workspace.find(shell, Browser.class, null));
		waitUntil(() -> "draft\n".equals(text(browser)), "file read into the page");
		ui(() -> browser.execute("text.value = 'changed'; text.dispatchEvent(new Event('input'));"));
		// Without a save the input event alone sets dirty to true.
		waitUntil(() -> Boolean.TRUE.equals(evaluate(browser, "return dirty;")), "change reported");

		// Posted rather than run through ui(), because the close opens the Tip question and a
		// synchronous call would block until it is answered.
		Display.getDefault().asyncExec(shell::close);
		press(waitForShell("Tip"), "Cancel");
		waitUntil(() -> shell("Tip") == null, "question closed");
		// Cancel keeps the window open.
		assertFalse(ui(() -> shell.isDisposed()));

		Display.getDefault().asyncExec(shell::close);
		// Close discards the change: the window goes and the file on disk keeps its old text.
		press(waitForShell("Tip"), "Close");
		waitUntil(() -> ui(() -> shell.isDisposed()), "editor window closed");
		assertEquals("draft\n", read(file.getLocation().toFile().toPath()));
	}
}
