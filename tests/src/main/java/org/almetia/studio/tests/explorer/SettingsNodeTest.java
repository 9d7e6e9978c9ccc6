package org.almetia.studio.tests.explorer;

import static org.almetia.studio.tests.Workspace.ui;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.almetia.studio.tests.Workspace;
import org.almetia.studio.verycommon2.core.config.RTTSettingDummyModel;
import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.navigator.CommonViewer;
import org.junit.jupiter.api.Test;

/**
 * The "RT-Thread Settings" node under an RT-Thread project in the Project Explorer.
 */
class SettingsNodeTest {

	/** The labels of the settings nodes the Project Explorer shows under the project. */
	static List<String> settingsNodes(IProject project) {
		// Reads the live Project Explorer view, so the labels are what the user sees.
		CommonViewer viewer = Explorer.projectExplorer().getCommonViewer();
		return ui(() -> {
			// The refresh picks up a Kconfig written since the last call, and expanding one level
			// creates the project's child items to read.
			viewer.refresh();
			viewer.expandToLevel(project, 1);
			List<String> labels = new ArrayList<>();
			for (TreeItem item : ((TreeItem) viewer.testFindItem(project)).getItems()) {
				if (item.getData() instanceof RTTSettingDummyModel) {
					labels.add(item.getText());
				}
			}
			return labels;
		});
	}

	@Test
	void anRttProjectWithAKconfigShowsTheSettingsNode() throws Exception {
		IProject project = Explorer.rttProject("settings_demo", "");
		// No Kconfig yet: no settings node.
		assertEquals(List.of(), settingsNodes(project));
		Workspace.file(project, "Kconfig", "mainmenu \"RT-Thread Configuration\"\n");
		assertEquals(List.of("RT-Thread Settings"), settingsNodes(project));

		// a project without the RT-Thread nature has none, Kconfig or not
		IProject plain = Workspace.project("settings_plain");
		Workspace.file(plain, "Kconfig", "");
		// Only projects with the RT-Thread nature get the node.
		assertEquals(List.of(), settingsNodes(plain));
	}
}
