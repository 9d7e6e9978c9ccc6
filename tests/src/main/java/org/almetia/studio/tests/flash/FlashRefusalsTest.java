package org.almetia.studio.tests.flash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.almetia.studio.flash.ui.action.ProgramAction;
import org.almetia.studio.verycommon2.core.project.RTTGlobeProjModel;
import org.almetia.studio.tests.Workspace;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The download button refuses to download when there is nothing to download, with the action's
 * message, and can be pressed again afterwards.
 */
class FlashRefusalsTest {

	/** Closes what other tests left open, so that only the action's dialog is found. */
	@BeforeEach
	void closeDialogs() {
		Workspace.closeDialogs();
	}

	@Test
	void aProjectThatWasNotBuiltIsRefusedWithThePathOfItsElfFile() throws Exception {
		FlashSample.installProbes();
		IProject project = FlashSample.project("flash_unbuilt", null, "hardware_adapter=J-Link", "chip_name=STM32F103C8");
		ProgramAction action = FlashSample.action();
		// The project was never built, so the warning names the ELF file the action expected under
		// Debug.
		FlashSample.run(action);
		String elf = project.getLocation().append("Debug/flash_unbuilt.elf").toOSString();
		assertEquals("Warning: " + elf + " does not exist. Please build the project first.",
				Workspace.closeDialog("Warning"));
		// After refusing, the action must be enabled again so the button can be pressed once more.
		assertTrue(Workspace.waitFor(action::isEnabled));
	}

	@Test
	void withoutAnActiveProjectTheToolbarButtonAsksForOne() throws Exception {
		IAction button = FlashSample.button();
		// Both the name and the project are cleared, leaving no active project.
		RTTGlobeProjModel.getInstance().setActiveProjName(null);
		RTTGlobeProjModel.getInstance().setActiveProj(null);
		// run waits until its dialog is closed, so it goes to the UI thread asynchronously while
		// closeDialog closes the dialog.
		Display.getDefault().asyncExec(button::run);
		assertEquals("Tip: The active project does not exist. Please select a project first.",
				Workspace.closeDialog("Tip"));
		assertTrue(button.isEnabled());
	}
}
