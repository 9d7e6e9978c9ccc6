/*
 * Runs a PlatformIO command line against the active project's folder and shows its progress in a
 * modal dialog. run() first brings the "Log Console" forward and clears it. It then checks that
 * platformio.exe exists under the platform environment path; if it is missing, the user is asked
 * whether to open the SDK manager and no command runs. Otherwise the progress runnable passes the
 * command and the project location to PlatformIOExecHandler. Subclasses can set the protected
 * command before calling run(), which lets them supply a command that depends on the active
 * project.
 */
package org.almetia.studio.project.ui.action;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.TextConsole;
import org.almetia.studio.common.core.project.ProjectHandleUtil;
import org.almetia.studio.common.dialog.RTTProgressMonitorDialog;
import org.almetia.studio.common.ui.exec.PlatformIOExecHandler;
import org.almetia.studio.sdk.manager.page.SDKManager;
import org.almetia.studio.verycommon2.core.Activator;
import org.almetia.studio.verycommon2.core.project.RTTGlobeProjModel;
import org.almetia.studio.verycommon2.core.utils.PlatformIOUtil;

/**
 * 处理platformIO的工具栏事件的handler
 */
public class PlatformIOHandler extends Action implements IHandler {

	/**
	 * Full command line passed to PlatformIOExecHandler; it can be null at construction when a
	 * subclass sets it just before run().
	 */
	protected String command;

	/**
	 * Prefix of the progress task name, e.g. "Re-Initing" gives "Re-Initing Project, please be
	 * watting".
	 */
	private String message;

	/**
	 * Read once when the class loads and shared by every instance; "platformio.exe" is appended
	 * directly to it, so it acts as a directory prefix.
	 */
	protected static String env = PlatformIOUtil.getPlatformEnvPath();

	public PlatformIOHandler(String _command, String _message) {
		this.command = _command;
		this.message = _message;
	}

	@Override
	public void run() {
		// Captured before the dialog opens, so the forked runnable works on the project that was
		// active when the action started.
		final IProject projectTemp = RTTGlobeProjModel.getInstance().getActiveProj();
		IConsole consoleByName = ProjectHandleUtil.getConsoleByName("Log Console");
		ConsolePlugin.getDefault().getConsoleManager().showConsoleView(consoleByName); // 显示console,并清空内容
		if (consoleByName instanceof TextConsole) {
			((TextConsole) consoleByName).clearConsole();
		}

		final RTTProgressMonitorDialog progressDialog = new RTTProgressMonitorDialog(
				Display.getDefault().getActiveShell(), org.almetia.studio.project.ui.wizard.Messages.NewRttProjWizard_3,
				null, false, false);
		IRunnableWithProgress runnable = new IRunnableWithProgress() {
			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				// The task has 1000 units, but only 250 are reported before the command runs and
				// done() then ends it; the command's own progress is not tracked.
				monitor.beginTask(message + " Project, please be watting", 1000);
				PlatformIOExecHandler execHandler = new PlatformIOExecHandler();
				monitor.worked(250);
				try {
					execHandler.execute(command, projectTemp.getLocation().toString());
				} catch (IOException e) {
					// Failures of the command are only printed and logged; the runnable still
					// finishes normally, so the dialog closes without an error.
					e.printStackTrace();
					Activator.log("IOException happended when execute platformio...");
				} catch (InterruptedException e) {
					e.printStackTrace();
					Activator.log("InterruptedException happended when execute platformio...");
				}
				monitor.done();
			}
		};

		// The dialog and runnable above are built before this check, but neither is used when the
		// executable is absent.
		if (!new File(env + "platformio.exe").exists()) {
			boolean toDownload = MessageDialog.openQuestion(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					org.almetia.studio.project.ui.wizard.Messages.BareBoardWizardNewProjectCreationPage_0,
					org.almetia.studio.project.ui.wizard.Messages.BareBoardWizardNewProjectCreationPage_2);
			if (toDownload) {
				SDKManager.getInstance().run();
			}
			return;
		}

		try {
			// The first flag forks the runnable off the UI thread and the second allows
			// cancelling; errors from the dialog are only printed.
			progressDialog.run(true, true, runnable);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void addHandlerListener(IHandlerListener handlerListener) {
	}

	@Override
	public void dispose() {
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Command-framework entry point; it takes the same path as the JFace action run() and
		// returns null because no result is needed.
		run();
		return null;
	}

	@Override
	public void removeHandlerListener(IHandlerListener handlerListener) {
	}

}
