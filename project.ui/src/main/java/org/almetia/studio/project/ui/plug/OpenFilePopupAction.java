/*
 * Editor popup action that reveals the selected resource through OpenFileUtil; the
 * selection-change and active-editor callbacks do nothing.
 */
package org.almetia.studio.project.ui.plug;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.internal.ObjectPluginAction;

public class OpenFilePopupAction  implements IEditorActionDelegate{

	@Override
	public void run(IAction action) {
		// The action is cast to ObjectPluginAction to read the selection it was invoked on.
		ObjectPluginAction action1 =(ObjectPluginAction)action;
		 OpenFileUtil.open(action1.getSelection());
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {

		
	}

	@Override
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		
	}

}
