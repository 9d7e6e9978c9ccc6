/*
 * Tests both routes to "Show in Explorer": the Project Explorer's context menu and the command run
 * directly. Each test first records the log's length and later reads only the bytes appended after
 * it. Lines from earlier runs in the shared log therefore cannot satisfy the check. assertShown
 * polls for the expected line naming the file's parent folder.
 */
package org.almetia.studio.tests.actions;

import org.almetia.studio.tests.Workspace;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * "Show in Explorer", from the Project Explorer's context menu and as a command, shows the folder
 * of the selected file in the system file manager. The file manager stand-in notes what it was
 * asked to show in explorer.log of the temporary folder.
 */
class OpenFilePopupActionTest {

	/**
	 * TMPDIR when it is set, otherwise /tmp.
	 */
	private static final File LOG = new File(System.getenv().getOrDefault("TMPDIR", "/tmp"), "explorer.log");

	@AfterEach
	void closeDialogs() {
		Workspace.closeDialogs();
	}

	@Test
	void theFolderOfTheSelectedFileIsShown() throws Exception {
		IFile file = Actions.chipProject("act_explorer").getFile("drivers/board.h");
		// File.length gives 0 for a log that does not exist yet, so then everything written
		// counts.
		long start = LOG.length();
		assertTrue(Workspace.ui(() -> {
			Menu menu = select(file).getCommonViewer().getTree().getMenu();
			// Show lets listeners that fill the menu on opening add its items; Hide follows as
			// when the menu closes.
			menu.notifyListeners(SWT.Show, new Event());
			boolean shown = false;
			for (MenuItem item : menu.getItems()) {
				if ("Show in Explorer".equals(item.getText())) {
					item.notifyListeners(SWT.Selection, new Event());
					// Every item with this label is selected, not only the first.
					shown = true;
				}
			}
			menu.notifyListeners(SWT.Hide, new Event());
			return shown;
		}));
		assertShown(file, start);
	}

	@Test
	void theCommandShowsTheFolderOfTheSelectedFile() throws Exception {
		IFile file = Actions.chipProject("act_explorer_command").getFile("drivers/board.h");
		long start = LOG.length();
		// The command acts on the current selection, so the file is selected on the UI thread
		// first.
		Workspace.ui(() -> select(file));
		// get() waits without a limit until the handler returns.
		Actions.execute("org.rt-thread.studio.project.ui.command.openFileInExplorer").get();
		assertShown(file, start);
	}

	private static CommonNavigator select(IFile file) throws Exception {
		CommonNavigator explorer = (CommonNavigator) PlatformUI.getWorkbench().getWorkbenchWindows()[0]
				.getActivePage().showView(IPageLayout.ID_PROJECT_EXPLORER);
		explorer.selectReveal(new StructuredSelection(file));
		return explorer;
	}

	private static void assertShown(IFile file, long start) throws InterruptedException {
		String shown = "explorer: shows " + file.getParent().getLocation();
		// On failure the message is what the log got since start.
		assertTrue(Workspace.waitFor(() -> logged(LOG, start).contains(shown)), logged(LOG, start));
	}

	/** What the log got since it was the length given. */
	private static String logged(File log, long start) {
		try (RandomAccessFile in = new RandomAccessFile(log, "r")) {
			// For example, start 120 and length 180 read the 60 bytes from offset 120. Math.max
			// gives zero bytes if the log is now shorter than start.
			byte[] added = new byte[(int) Math.max(0, in.length() - start)];
			in.seek(start);
			in.readFully(added);
			return new String(added);
		} catch (Exception e) {
			return "";
		}
	}
}
