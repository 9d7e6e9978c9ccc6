/*
 * Runs the open-build-settings command and keeps its future. It checks the dialog title names the
 * project and the selected page is the build settings, then presses the default button. It waits
 * on the future so the handler has returned before it asserts no preference dialog remains.
 */
package org.almetia.studio.tests.actions;

import org.almetia.studio.tests.Workspace;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Opening the build settings shows the properties of the active project at its build settings.
 */
class OpenBuildConfigActionTest {

	@AfterEach
	void closeDialogs() {
		Workspace.closeDialogs();
	}

	@Test
	void thePropertiesOpenAtTheBuildSettings() throws Exception {
		Actions.chipProject("act_settings");
		CompletableFuture<Object> run = Actions.execute("org.rt-thread.studio.project.ui.action.openbuildconfig");

		PreferenceDialog dialog = Actions.window(PreferenceDialog.class);
		// SWT widgets may only be read on the UI thread, hence each read goes through
		// Workspace.ui.
		assertTrue(Workspace.ui(() -> dialog.getShell().getText()).contains("act_settings"));
		assertEquals("C/C++ Build Settings", Workspace.ui(() -> ((IPreferencePage) dialog.getSelectedPage()).getTitle()));
		Workspace.ui(() -> {
			// Selecting the default button closes the modal dialog, which lets the handler return.
			dialog.getShell().getDefaultButton().notifyListeners(SWT.Selection, new Event());
			return null;
		});
		// A handler that never returns fails with a timeout after 60 seconds instead of hanging
		// the run.
		run.get(60, TimeUnit.SECONDS);
		assertNull(Actions.openWindow(PreferenceDialog.class));
	}
}
