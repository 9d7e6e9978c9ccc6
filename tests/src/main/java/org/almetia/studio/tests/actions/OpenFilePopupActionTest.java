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
 * "Show in Explorer" of the Project Explorer's context menu shows the folder of the selected
 * file in the system file manager. Where there is no desktop to show it on, the file manager
 * stand-in notes what it would show in explorer.log of the temporary folder.
 */
class OpenFilePopupActionTest {

	@AfterEach
	void closeDialogs() {
		Actions.closeDialogs();
	}

	@Test
	void theFolderOfTheSelectedFileIsShown() throws Exception {
		IFile file = Actions.chipProject("act_explorer").getFile("drivers/board.h");
		File log = new File(System.getenv().getOrDefault("TMPDIR", "/tmp"), "explorer.log");
		long start = log.length();
		assertTrue(Workspace.ui(() -> {
			CommonNavigator explorer = (CommonNavigator) PlatformUI.getWorkbench().getWorkbenchWindows()[0]
					.getActivePage().showView(IPageLayout.ID_PROJECT_EXPLORER);
			explorer.selectReveal(new StructuredSelection(file));
			Menu menu = explorer.getCommonViewer().getTree().getMenu();
			menu.notifyListeners(SWT.Show, new Event());
			boolean shown = false;
			for (MenuItem item : menu.getItems()) {
				if ("Show in Explorer".equals(item.getText())) {
					item.notifyListeners(SWT.Selection, new Event());
					shown = true;
				}
			}
			menu.notifyListeners(SWT.Hide, new Event());
			return shown;
		}));
		String shown = "explorer: would show " + file.getParent().getLocation();
		assertTrue(Actions.waitFor(() -> logged(log, start).contains(shown)), logged(log, start));
	}

	/** What the log got since it was the length given. */
	private static String logged(File log, long start) {
		try (RandomAccessFile in = new RandomAccessFile(log, "r")) {
			byte[] added = new byte[(int) Math.max(0, in.length() - start)];
			in.seek(start);
			in.readFully(added);
			return new String(added);
		} catch (Exception e) {
			return "";
		}
	}
}
