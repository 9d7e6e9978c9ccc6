package org.almetia.studio.sdk.manager.utils;

import java.util.List;

import org.almetia.studio.common.console.ConsoleStream;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.MessageConsoleStream;

/**
 * Installing the resource packages a project depends on. This program has no package download
 * service, so nothing is installed: the resources that cannot be installed are reported in the
 * Log Console.
 */
public class SDKManagerUtils {

	/**
	 * Reports that the listed resources cannot be installed.
	 * 
	 * @param resources the missing resources, one description each
	 * @param showTip   also tell the user in a dialog that points to the Log Console
	 * @return false: no resource was installed
	 */
	public static boolean autoInstallDependentResource(List<String> resources, boolean showTip) {
		StringBuilder text = new StringBuilder(
				"The SDK package server cannot be reached from this program, so these resources cannot be installed:\n");
		if (resources != null) {
			for (String resource : resources) {
				text.append("* ").append(resource).append('\n');
			}
		}
		// getAllConsoleOut gives the info, warning and error streams, in this order
		MessageConsoleStream errorStream = ConsoleStream.getAllConsoleOut()[2];
		errorStream.print(text.toString());
		ConsolePlugin.getDefault().getConsoleManager()
				.showConsoleView(ConsoleStream.findConsole(ConsoleStream.CONSOLE_NAME));
		if (showTip) {
			PlatformUI.getWorkbench().getDisplay().syncExec(() -> {
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				MessageDialog.openWarning(window != null ? window.getShell() : null, "Install Resources",
						"The resources could not be installed: the SDK package server cannot be reached from this program. See the Log Console for the list.");
			});
		}
		return false;
	}
}
