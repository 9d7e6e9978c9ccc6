/*
 * Builds a small managed-build project from a fixed .cproject text and tests CProjectCoreUtils on
 * it. The active configuration must be Debug, its build directory the Debug folder, and its
 * artifact the project name plus .elf. A project with the same .cproject but without the
 * managed-build nature gets no build information and an empty artifact path. Excluding and
 * re-including folders must be written back to .cproject. Finally, quote and unquote must handle
 * spaces, already quoted text and embedded quotes.
 */
package org.almetia.studio.tests.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.almetia.studio.common.core.project.CProjectCoreUtils;
import org.almetia.studio.tests.Workspace;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.Test;

/**
 * The CDT build helpers on a managed-build project.
 */
class CProjectCoreUtilsTest {

	/**
	 * The artifact name ${ProjName} with extension elf makes the artifact the project name plus
	 * .elf. The root source entry excludes packages/old, which is the state the exclusion test
	 * starts from.
	 */
	static final String CPROJECT = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n"
			+ "<cproject><storageModule moduleId=\"cdtBuildSystem\">\n"
			+ "<configuration artifactName=\"${ProjName}\" artifactExtension=\"elf\" id=\"gnu.cross.debug\" name=\"Debug\">\n"
			+ "<folderInfo id=\"gnu.cross.debug.\" name=\"/\" resourcePath=\"\"><toolChain id=\"tc\" name=\"Cross GCC\">\n"
			+ "<tool id=\"tool.c\" name=\"GNU Arm Cross C Compiler\" superClass=\"ilg.gnuarmeclipse.managedbuild.cross.tool.c.compiler\">\n"
			+ "<option id=\"opt.inc\" superClass=\"gnu.c.compiler.option.include.paths\" valueType=\"includePath\">"
			+ "<listOptionValue value=\"../applications\"/></option></tool></toolChain></folderInfo>\n"
			+ "<sourceEntries><entry kind=\"sourcePath\" name=\"\" excluding=\"packages/old\"/></sourceEntries>\n"
			+ "</configuration></storageModule></cproject>\n";

	static IProject managedProject(String name) throws Exception {
		IProject project = Workspace.project(name);
		IProjectDescription description = project.getDescription();
		// Only the managed-build nature is set. The second test shows that without it,
		// getBuildInfo returns null.
		description.setNatureIds(new String[] { "org.eclipse.cdt.managedbuilder.core.managedBuildNature" });
		project.setDescription(description, null);
		Workspace.file(project, ".cproject", CPROJECT);
		return project;
	}

	@Test
	void artifactOfTheActiveConfigurationIsTheProjectsElf() throws Exception {
		IProject project = managedProject("artifact_demo");
		IConfiguration configuration = CProjectCoreUtils.getActiveBuildConfiguration(project);
		assertEquals("Debug", configuration.getName());
		assertEquals(project.getLocation().append("Debug"), CProjectCoreUtils.getBuildDirectory(project));
		// ${ProjName} resolves to artifact_demo, so the expected artifact is
		// Debug/artifact_demo.elf under the project location.
		assertEquals(project.getLocation().append("Debug/artifact_demo.elf"), CProjectCoreUtils.getBuildArtifactLocation(project));
	}

	@Test
	void aProjectWithoutTheNatureHasNoBuildInformation() throws Exception {
		IProject project = Workspace.project("plain_demo");
		// Same .cproject but no nature: the file on its own does not make the project a managed
		// build.
		Workspace.file(project, ".cproject", CPROJECT);
		assertNull(CProjectCoreUtils.getBuildInfo(project));
		// With no build information, the artifact location is Path.EMPTY rather than null.
		assertEquals(Path.EMPTY, CProjectCoreUtils.getBuildArtifactLocation(project));
	}

	@Test
	void excludingAFolderIsKeptInTheCproject() throws Exception {
		IProject project = managedProject("exclude_demo");
		IFolder old = project.getFolder("packages/old");
		IFolder drivers = project.getFolder("drivers");
		IConfiguration configuration = CProjectCoreUtils.getActiveBuildConfiguration(project);
		// packages/old counts as excluded only because of the source entry in CPROJECT; no call
		// has excluded it yet.
		assertTrue(CProjectCoreUtils.isExcludedFromBuild(old, configuration));

		// A return of true means the setting changed. Repeating the same exclusion on drivers
		// therefore gives false on the next line.
		assertTrue(CProjectCoreUtils.excludeFromBuild(drivers, configuration, true));
		assertFalse(CProjectCoreUtils.excludeFromBuild(drivers, configuration, true));
		// Passing false re-includes packages/old, which removes its pattern from the file, as the
		// text check below shows.
		assertTrue(CProjectCoreUtils.excludeFromBuild(old, configuration, false));

		// Reads the file on disk rather than the model, to show the changes were saved.
		String text = new String(project.getFile(".cproject").getContents().readAllBytes());
		assertTrue(text.contains("drivers"), text);
		assertFalse(text.contains("packages/old"), text);
	}

	@Test
	void quotingKeepsPathsWithSpacesWhole() {
		// A path containing a space is wrapped in double quotes.
		assertEquals("\"C:/Program Files/gcc\"", CProjectCoreUtils.quote("C:/Program Files/gcc"));
		// Text that is already quoted is not quoted a second time.
		assertEquals("\"C:/gcc\"", CProjectCoreUtils.quote("\"C:/gcc\""));
		// Embedded quotes are escaped with a backslash: say "hi" now becomes "say \"hi\" now",
		// including the outer quotes.
		assertEquals("\"say \\\"hi\\\" now\"", CProjectCoreUtils.quote("say \"hi\" now"));
		// unquote strips the outer quotes and gives back the bare path.
		assertEquals("C:/Program Files/gcc", CProjectCoreUtils.unquote("\"C:/Program Files/gcc\""));
	}
}
