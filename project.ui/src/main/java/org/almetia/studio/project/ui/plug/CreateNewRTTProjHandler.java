/*
 * Command handler that shows the standard project wizard in a dialog parented to the active
 * window's shell, initialised with the workbench and an empty selection.
 */
package org.almetia.studio.project.ui.plug;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;
import org.almetia.studio.project.ui.wizard.NewRttProjWizard;

public class CreateNewRTTProjHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		NewRttProjWizard newRttProjWizard = new NewRttProjWizard();
		newRttProjWizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		// The progress monitor flag is set before the dialog is created, so the dialog lays out a
		// progress area for the wizard's work.
		newRttProjWizard.setNeedsProgressMonitor(true);	
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),newRttProjWizard);		
		dialog.create();
		dialog.open();
		return null;
	}

}
