/*
 * Drives the launch-configuration handler and posts the EventAdmin topics the project plug-in
 * listens on, then waits for the effects: launch configurations in the launch manager, a JSON line
 * in a usage record file, or an MCU selection dialog. Events are posted asynchronously, so the
 * tests poll with waitUntil instead of asserting right after posting. record() scans the record
 * file for the first line naming the project, and dialog() and items() read SWT widgets on the UI
 * thread through ui(). The test projects come from Explorer.rttProject with setting lines such as
 * chip_name.
 */
package org.almetia.studio.tests.explorer;

import static org.almetia.studio.tests.Workspace.ui;
import static org.almetia.studio.tests.Workspace.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.almetia.studio.project.ui.util.ProjDebugCfgHandler;
import org.almetia.studio.tests.Workspace;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * The launch-configuration service of the project plug-in: the configurations its public calls
 * make and export into the project, and the events it takes through the OSGi EventAdmin.
 */
class LaunchConfigurationServiceTest {

	/**
	 * J-Link launch attribute for the device name; the imported configuration must carry the chip
	 * it was created with.
	 */
	static final String DEVICE = "ilg.gnumcueclipse.debug.gdbjtag.jlink.gdbServerDeviceName";

	static void post(String topic, Map<String, ?> properties) {
		// EventAdmin is looked up through this test bundle's context on each post.
		BundleContext context = FrameworkUtil.getBundle(LaunchConfigurationServiceTest.class).getBundleContext();
		EventAdmin events = context.getService(context.getServiceReference(EventAdmin.class));
		// postEvent delivers asynchronously, so handlers may run after this returns; callers wait
		// for the effect.
		events.postEvent(new Event(topic, properties));
	}

	/** The usage record of the project, once written. */
	static JSONObject record(String projectName) {
		// JSON Lines file under the metadata area of the local core plug-in, one JSON object per
		// line.
		Path file = ResourcesPlugin.getWorkspace().getRoot().getLocation()
				.append(".metadata/.plugins/org.almetia.studio.local.core/studio_project.jsonl").toFile().toPath();
		try {
			// Lines are read in order and the first one naming the project is returned, so a later
			// record for the same name is never seen.
			for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
				JSONObject record = JSON.parseObject(line);
				if (projectName.equals(record.getString("projectName"))) {
					return record;
				}
			}
		} catch (Exception e) {
			// not written yet
		}
		// A missing file or an unparsable line ends the scan here with null, which the waiting
		// callers treat as not yet written.
		return null;
	}

	@Test
	void anEnableEventImportsTheLaunchConfigurationsExportedIntoTheProject() throws Exception {
		IProject project = Explorer.rttProject("launch_demo", "chip_name=STM32F103C8\n");
		String name = project.getName();
		ProjDebugCfgHandler handler = ProjDebugCfgHandler.getInstance();
		// The interface is passed as "SWD"; the imported attribute checked below holds "swd".
		assertNotNull(handler.createAJLinkNewConfiguration(name, "STM32F103C8", "SWD"));
		handler.exportLaunchConfigurations(name, project.getLocation().toOSString());
		// Export writes the configuration into the project's .settings folder with the .rttlaunch
		// extension.
		assertTrue(project.getLocation().append(".settings/launch_demo.JLink.Debug.rttlaunch").toFile().isFile());
		// All J-Link configurations of the project are deleted, so only the import can bring one
		// back; the next line checks the list is empty.
		for (ILaunchConfiguration configuration : handler.getAllLaunchConfigurations(name, "J-Link")) {
			configuration.delete();
		}
		assertEquals(List.of(), handler.getAllLaunchConfigurations(name, "J-Link"));

		post("createanewprojconfiguration/enableconfiguration", Map.of("projectName", name));
		// Waits for exactly one, so a duplicate import would also keep this waiting until it times
		// out.
		waitUntil(() -> handler.getAllLaunchConfigurations(name, "J-Link").size() == 1, "configuration imported");
		ILaunchConfiguration imported = handler.getAllLaunchConfigurations(name, "J-Link").get(0);
		assertEquals("launch_demo.JLink.Debug", imported.getName());
		assertEquals("STM32F103C8", imported.getAttribute(DEVICE, ""));
		assertEquals("swd", imported.getAttribute("ilg.gnumcueclipse.debug.gdbjtag.jlink.gdbServerDebugInterface", ""));
		// The import goes through a .launch copy in .settings, which is removed afterwards; the
		// test waits for that removal.
		waitUntil(() -> !project.getLocation().append(".settings/launch_demo.JLink.Debug.launch").toFile().exists(),
				"copy for the import removed");
		// output_project_path is set to the folder holding the project, for example the workspace
		// root for a project made there.
		assertEquals(project.getLocation().removeLastSegments(1).toOSString(), Workspace.projcfg(project).get("output_project_path"));
	}

	@Test
	void anImportEventRecordsTheProjectWithItsChip() throws Exception {
		IProject project = Explorer.rttProject("record_demo",
				"project_type=rtt\nchip_name=STM32F103RB\nselected_rtt_version=4.1.1\nhardware_adapter=ST-LINK\n");
		// factoryId is posted as the string "3" and comes back in the record as the integer 3.
		post("createanewprojconfiguration/stasticimportproject", Map.of("projectName", project.getName(), "factoryId", "3"));
		waitUntil(() -> record("record_demo") != null, "project recorded");
		JSONObject record = record("record_demo");
		assertEquals("STM32F103RB", record.getString("deviceName"));
		// project_type=rtt is recorded as projectType 4.
		assertEquals(4, record.getIntValue("projectType"));
		assertEquals(3, record.getIntValue("factoryId"));
		assertEquals("4.1.1", record.getString("sourceCodeVersion"));
	}

	@Test
	void withoutAChipTheUserPicksTheMcuFromTheStList() throws Exception {
		IProject project = Explorer.rttProject("pick_demo", "project_type=rtt\n");
		post("createanewprojconfiguration/stasticimportproject", Map.of("projectName", project.getName(), "factoryId", "3"));
		// With no chip_name set, the import event opens an ElementListSelectionDialog instead of
		// writing the record.
		waitUntil(() -> dialog() != null, "MCU list shown");
		Shell shell = dialog();
		// The list is filled after the dialog shows, so the test waits for the wanted entry rather
		// than for the shell alone.
		waitUntil(() -> ui(() -> items(shell).contains("STM32F407VG")), "MCU list filled");
		ui(() -> {
			Table table = Workspace.find(shell, Table.class, null);
			// setSelection sends no event in SWT, so Selection is notified by hand for the dialog
			// to take the row, then the OK button is notified the same way.
			table.setSelection(items(shell).indexOf("STM32F407VG"));
			table.notifyListeners(SWT.Selection, null);
			Workspace.find(shell, Button.class, "OK").notifyListeners(SWT.Selection, null);
			return null;
		});
		waitUntil(() -> record("pick_demo") != null, "project recorded");
		assertEquals("STM32F407VG", record("pick_demo").getString("deviceName"));
		// After OK the dialog is gone, so no visible shell holds an ElementListSelectionDialog.
		assertNull(dialog());
	}

	/** The open MCU list. */
	static Shell dialog() {
		// Display.getCurrent is null off the UI thread, so the search runs through ui().
		return ui(() -> {
			for (Shell shell : Display.getCurrent().getShells()) {
				// A JFace window sets itself as its shell's data, which is how the MCU list is
				// told apart from other shells.
				if (shell.isVisible() && shell.getData() instanceof ElementListSelectionDialog) {
					return shell;
				}
			}
			return null;
		});
	}

	static List<String> items(Shell shell) {
		// Touches SWT widgets, so callers run it on the UI thread, as the ui() lambdas in this
		// class do.
		Table table = Workspace.find(shell, Table.class, null);
		// Texts in row order, so indexOf gives the row to select.
		return Arrays.stream(table.getItems()).map(TableItem::getText).toList();
	}
}
