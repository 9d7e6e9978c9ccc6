/*
 * Command handler that passes the current selection to OpenFileUtil.open; any exception is printed
 * and swallowed, so the command always returns null.
 */
package org.almetia.studio.project.ui.plug;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.handlers.HandlerUtil;

public class OpenFileHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		try {
			OpenFileUtil.open(HandlerUtil.getCurrentSelection(event));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
