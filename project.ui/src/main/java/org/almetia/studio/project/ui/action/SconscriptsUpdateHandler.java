/*
 * Command handler whose execute() calls SconscriptsUpdateUtil.update() and returns null; the
 * listener and dispose methods are empty, so it holds no state or listeners of its own.
 */
package org.almetia.studio.project.ui.action;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.jface.action.Action;
import org.almetia.studio.project.ui.util.SconscriptsUpdateUtil;

public class SconscriptsUpdateHandler extends Action implements IHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		SconscriptsUpdateUtil.update();
		return null;
	}

	@Override
	public void removeHandlerListener(IHandlerListener handlerListener) {

	}

	@Override
	public void addHandlerListener(IHandlerListener handlerListener) {

	}

	@Override
	public void dispose() {

	}

}
