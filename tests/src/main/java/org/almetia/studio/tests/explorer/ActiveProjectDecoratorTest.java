package org.almetia.studio.tests.explorer;

import static org.almetia.studio.tests.Workspace.ui;
import static org.almetia.studio.tests.Workspace.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.almetia.studio.tests.Workspace;
import org.almetia.studio.tests.explorer.Explorer.Decoration;
import org.almetia.studio.verycommon2.core.project.RTTGlobeProjModel;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IDecoratorManager;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The active-project decorator: the project selected last in the workbench is shown in bold with
 * a suffix, and becomes the active project of the RT-Thread actions.
 */
class ActiveProjectDecoratorTest {

	static final String ID = "org.rt-thread.studio.project.ui.decorator.activeproj";

	/**
	 * Runs the decorator once and returns what it put on the label.
	 */
	static Decoration decorate(ILightweightLabelDecorator decorator, Object element) {
		Decoration decoration = new Decoration();
		decorator.decorate(element, decoration);
		return decoration;
	}

	IProject first;
	IProject second;

	/**
	 * The selected project stays the decorator's active one; once gone, the decorator no longer
	 * overrides the active project that other tests set themselves.
	 */
	@AfterEach
	void deleteProjects() throws Exception {
		// The projects are forced out, and their contents are deleted from disk.
		first.delete(true, true, null);
		second.delete(true, true, null);
	}

	@Test
	void theProjectSelectedLastIsMarkedAndMadeTheActiveProject() throws Exception {
		first = Explorer.rttProject("active_first", "");
		second = Explorer.rttProject("active_second", "");
		IFile main = Workspace.file(second, "applications/main.c", "int main(void) { return 0; }\n");
		// the workbench makes the decorator when the Project Explorer shows the projects
		CommonNavigator explorer = Explorer.projectExplorer();
		IDecoratorManager manager = PlatformUI.getWorkbench().getDecoratorManager();
		// The decorator may not exist yet when the view opens, so the test waits for it.
		waitUntil(() -> manager.getLightweightLabelDecorator(ID) != null, "decorator made");
		ILightweightLabelDecorator decorator = manager.getLightweightLabelDecorator(ID);
		// a decoration starts following the selection, from the UI thread
		decorate(decorator, first);
		// Waits for a turn of the UI thread, so the decoration's start there comes before the
		// selections below.
		ui(() -> null);

		ui(() -> {
			explorer.selectReveal(new StructuredSelection(first));
			return null;
		});
		waitUntil(() -> first.equals(RTTGlobeProjModel.getInstance().getActiveProj()), "first project active");
		ui(() -> {
			// Selecting a file in the second project makes that project the active one.
			explorer.selectReveal(new StructuredSelection(main));
			return null;
		});
		waitUntil(() -> second.equals(RTTGlobeProjModel.getInstance().getActiveProj()), "second project active");
		assertEquals("active_second", RTTGlobeProjModel.getInstance().getActiveProjName());

		Decoration marked = decorate(decorator, second);
		// The suffix has two leading spaces.
		assertEquals("  [Active]", marked.suffix);
		// The bold font is fetched on the UI thread, where the font registry is used.
		assertEquals(ui(() -> JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT)), marked.font);
		Decoration plain = decorate(decorator, first);
		assertEquals("", plain.suffix);
		// A project that is not active gets no suffix, and its font is left unset.
		assertNull(plain.font);
		// A file is not marked, even inside the active project.
		assertEquals("", decorate(decorator, main).suffix);
	}
}
