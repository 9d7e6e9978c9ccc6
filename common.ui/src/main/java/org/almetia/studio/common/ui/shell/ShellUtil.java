package org.almetia.studio.common.ui.shell;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Places dialogs and tool windows on the screen.
 */
public class ShellUtil {

	/**
	 * Centres the shell horizontally over the workbench window and puts it in the upper part of
	 * it; without a workbench window the primary monitor is used. Call after the shell's size is
	 * set, before it opens, from the UI thread.
	 */
	public static void centerNearTopShell(Shell shell) {
		Rectangle area = shell.getDisplay().getPrimaryMonitor().getClientArea();
		if (PlatformUI.isWorkbenchRunning()) {
			IWorkbench workbench = PlatformUI.getWorkbench();
			IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
			if (window == null && workbench.getWorkbenchWindowCount() > 0) {
				window = workbench.getWorkbenchWindows()[0];
			}
			// A shell is not placed relative to itself; the monitor area is used instead.
			if (window != null && window.getShell() != null && window.getShell() != shell) {
				area = window.getShell().getBounds();
			}
		}
		Point size = shell.getSize();
		// For an area of 1000x800 at (100,50) and a 300x200 shell: x = 100 + 350 = 450 and y = 50
		// + 600/4 = 200. Math.max keeps a shell larger than the area at its left or top edge.
		int x = area.x + Math.max(0, (area.width - size.x) / 2);
		int y = area.y + Math.max(0, (area.height - size.y) / 4);
		shell.setLocation(x, y);
	}
}
