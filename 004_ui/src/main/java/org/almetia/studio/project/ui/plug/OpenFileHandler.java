package org.almetia.studio.project.ui.plug;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class OpenFileHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		try {
			// With a null selection, open does nothing.
			OpenFileUtil.open(null);
		} catch (Exception e) {
			// Failures are printed only and never reach the command framework.
			e.printStackTrace();
		}
		return null;
	}

}
