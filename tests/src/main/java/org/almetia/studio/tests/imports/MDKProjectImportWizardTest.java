/*
 * Drives an MDK import of a sample board package copied into a temporary folder, then checks what
 * the import leaves behind. It checks a project rooted in the .rtt-studio folder beside the
 * .uvprojx file, the settings and makefile the bridge writes, the stored preferences, and one
 * launch file per debug adapter. A second test checks that a build goes through the bridge. Each
 * test imports under its own project name and removes the project in finally, so a failed
 * assertion does not leave it behind for the next test. Output that appears after the import call
 * returns is checked through waitUntil with a description.
 */
package org.almetia.studio.tests.imports;

import static org.almetia.studio.tests.imports.Imports.console;
import static org.almetia.studio.tests.imports.Imports.importMdk;
import static org.almetia.studio.tests.Workspace.read;
import static org.almetia.studio.tests.imports.Imports.remove;
import static org.almetia.studio.tests.Workspace.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.almetia.studio.tests.Workspace;
import org.eclipse.cdt.managedbuilder.internal.core.CommonBuilder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.service.prefs.Preferences;

/**
 * File &gt; Import of a Keil MDK project that goes on being built with Keil: the bridge makes the
 * Studio project in .rtt-studio beside the Keil file, and the wizard imports it and sets it up.
 */
@SuppressWarnings("restriction")
class MDKProjectImportWizardTest {

	/**
	 * JUnit makes a fresh folder for each test, and both the sample package and the expected
	 * UV4.exe path are derived from it, so expected strings must be built from dir rather than
	 * written out.
	 */
	@TempDir
	Path dir;

	@Test
	void importsTheKeilProjectWithItsBuildPreferencesAndLaunchConfigurations() throws Exception {
		Path bsp = Imports.sample(dir.resolve("bsp"));
		Path uvprojx = bsp.resolve(Imports.UVPROJX);
		Path studio = bsp.resolve(".rtt-studio");
		IProject project = importMdk(bsp, "mdk_wizard");
		try {
			assertEquals(studio.toString(), project.getLocation().toOSString());
			assertTrue(project.getFile("Drivers/board.c").isLinked(), "the group Drivers links board.c");
			waitUntil(() -> console().contains("studio-mdk-bridge: created " + studio), "the bridge's output");

			Path settings = studio.resolve(".settings");
			waitUntil(() -> read(settings.resolve("projcfg.ini")).contains("import_project_name=project.uvprojx"),
					"import_project_name in projcfg.ini");
			waitUntil(() -> read(studio.resolve("makefile.targets")).contains(
					"--build --uv4-path $(UV4_EXE) $(UVPROJX_LOC)"), "makefile.targets");
			// Checked directly because the wait above has already seen the file written; the
			// expected value wraps the absolute .uvprojx path in double quotes.
			assertTrue(read(studio.resolve("makefile.targets")).contains("UVPROJX_LOC := \"" + uvprojx + "\""));
			Preferences preferences = new ProjectScope(project).getNode("org.eclipse.core.resources");
			// Stored values carry surrounding double quotes, so the expected strings add them; the
			// empty default makes a missing key simply compare unequal.
			waitUntil(() -> preferences.get("eclipse.preferences.project.mdk.uvprojxPath", "").equals("\"" + uvprojx + "\""),
					"the project's Keil project preference");
			assertEquals("\"" + studio + "\"", preferences.get("eclipse.preferences.project.mdk.projectRoot", ""));
			assertEquals("\"" + dir.resolve("Keil_v5/UV4/UV4.exe") + "\"", IDEWorkbenchPlugin.getDefault()
					.getPreferenceStore().getString("eclipse.preferences.project.mdk.uv4_path"));
			// A separate wait per adapter makes a failure name the adapter whose launch file is
			// missing; the names follow project.adapter.Debug.rttlaunch, e.g.
			// mdk_wizard.JLink.Debug.rttlaunch.
			for (String adapter : new String[] { "JLink", "STLink", "DAPLink", "Qemu" }) {
				waitUntil(() -> launches(settings).anyMatch(n -> n.equals("mdk_wizard." + adapter + ".Debug.rttlaunch")),
						adapter + " launch configuration in " + settings);
			}
			assertTrue(read(settings.resolve("mdkconfig.json")).contains("\"STM32F103xB\""));
		} finally {
			remove(project);
		}
	}

	@Test
	void buildRunsTheMdkAllTargetOfTheMakefileThroughTheBridge() throws Exception {
		Path bsp = Imports.sample(dir.resolve("bsp"));
		IProject project = importMdk(bsp, "mdk_build");
		try {
			// Incremental build with no progress monitor; the result is then read from the managed
			// builder's console rather than from this call.
			project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
			String built = "studio-mdk-bridge: Keil uVision " + dir.resolve("Keil_v5/UV4/UV4.exe") + " would build "
					+ bsp.resolve(Imports.UVPROJX);
			String console = Workspace.console(CommonBuilder.CONSOLE_NAME, built);
			// Both the bridge's build line and the make invocation of the mdk_all target must be
			// present; the whole console text is the failure message.
			assertTrue(console.contains(built) && console.contains("make -f ../makefile.targets mdk_all"), console);
		} finally {
			remove(project);
		}
	}

	/**
	 * Collects the names into a list before the directory stream closes, so the returned stream
	 * stays usable. Any error, such as the settings folder not existing yet, gives an empty
	 * stream, so anyMatch in the caller is just false for that check.
	 */
	private static Stream<String> launches(Path settings) {
		try (Stream<Path> files = Files.list(settings)) {
			return files.map(f -> f.getFileName().toString()).toList().stream();
		} catch (Exception e) {
			return Stream.empty();
		}
	}
}
