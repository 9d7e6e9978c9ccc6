/*
 * Runs each new-project command and reports which wizard it opened. It looks through the open
 * shells for a visible WizardDialog, closes it and compares its wizard's class with the expected
 * one.
 */
package org.almetia.studio.tests.wizard;

import static org.almetia.studio.tests.Workspace.ui;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.almetia.studio.project.ui.wizard.NewRttNanoProjWizard;
import org.almetia.studio.project.ui.wizard.NewRttProjWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.Test;

/**
 * File > New > RT-Thread Project and RT-Thread Nano Project open their wizards.
 */
class NewProjectCommandsTest {

	@Test
	void theCommandsOpenTheRtThreadWizards() throws Exception {
		assertEquals(NewRttProjWizard.class, openedWizard("org.rt-thread.studio.project.ui.command.newRTTProject"));
		assertEquals(NewRttNanoProjWizard.class, openedWizard("org.rt-thread.studio.project.ui.command.newRTTNanoProject"));
	}

	/** Runs the command (its wizard blocks as a modal dialog), closes the wizard and gives its class. */
	static Class<?> openedWizard(String command) throws Exception {
		// asyncExec keeps this thread from being blocked by the modal dialog the command opens; a
		// failure is rethrown on the UI thread.
		Display.getDefault().asyncExec(() -> {
			try {
				PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(command, null);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// Polls up to 300 times at 100 ms, about 30 seconds, before failing.
		for (int i = 0; i < 300; i++) {
			Thread.sleep(100);
			Class<?> opened = ui(() -> {
				for (Shell shell : Display.getCurrent().getShells()) {
					// A dialog's shell holds the WizardDialog as its data; the first visible one
					// found is closed after its wizard class is taken, so the blocked command can
					// return.
					if (shell.isVisible() && shell.getData() instanceof WizardDialog) {
						WizardDialog dialog = (WizardDialog) shell.getData();
						Class<?> wizard = dialog.getCurrentPage().getWizard().getClass();
						dialog.close();
						return wizard;
					}
				}
				return null;
			});
			if (opened != null) {
				return opened;
			}
		}
		throw new AssertionError(command + " opened no wizard");
	}
}
