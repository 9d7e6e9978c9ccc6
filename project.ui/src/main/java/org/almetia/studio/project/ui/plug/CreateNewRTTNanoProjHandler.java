/*
 * Command handler that opens the nano project wizard in a modal dialog over the active workbench
 * window's shell, starting with an empty selection and with a progress monitor enabled.
 */
package org.almetia.studio.project.ui.plug;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;
import org.almetia.studio.project.ui.wizard.NewRttNanoProjWizard;

public class CreateNewRTTNanoProjHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		NewRttNanoProjWizard newRttProjWizard = new NewRttNanoProjWizard();
		newRttProjWizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		newRttProjWizard.setNeedsProgressMonitor(true);	
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),newRttProjWizard);		
		// create() builds the dialog's controls before open() shows it; open() blocks until the
		// wizard closes.
		dialog.create();
		dialog.open();
		return null;
	}

}
