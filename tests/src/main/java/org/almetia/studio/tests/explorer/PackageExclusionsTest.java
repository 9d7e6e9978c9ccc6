package org.almetia.studio.tests.explorer;

import static org.almetia.studio.tests.Workspace.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.charset.StandardCharsets;

import org.almetia.studio.tests.Workspace;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.jobs.Job;
import org.junit.jupiter.api.Test;

/**
 * Deleting a package folder of a project drops the build exclusions under it from the .cproject.
 */
class PackageExclusionsTest {

	static String text(IFile file) {
		try {
			// Reads through the workspace with force set, so a file out of sync is still read; any
			// failure gives "".
			return new String(file.getContents(true).readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Finds the plug-in's removal job by its name only.
	 */
	static boolean removing() {
		for (Job job : Job.getJobManager().find(null)) {
			if (job.getName().equals("Removing Packages Excludings...")) {
				return true;
			}
		}
		return false;
	}

	@Test
	void deletingAPackageFolderDropsItsExclusionsOnly() throws Exception {
		IProject project = Explorer.rttProject("packages_demo", "");
		IFile cproject = Workspace.file(project, ".cproject",
				Explorer.cproject("packages/foo/examples|packages/foo/tests/t.c|packages/foobar|packages/bar/docs"));
		Workspace.file(project, "packages/foo/src/foo.c", "");
		Workspace.file(project, "packages/bar/docs/readme.txt", "");
		String before = text(cproject);

		// below a package folder nothing is dropped
		project.getFolder("packages/bar/docs").delete(true, null);
		// Checked right after the delete, so this only shows that no job is running at that
		// moment.
		assertFalse(removing());
		assertEquals(before, text(cproject));

		project.getFolder("packages/foo").delete(true, null);
		// the .cproject is read whole once written: the exclusions of the other packages stay
		waitUntil(() -> {
			String text = text(cproject);
			// packages/foobar starts with "packages/foo" but must stay: only exclusions under the
			// deleted folder go.
			return !text.contains("packages/foo/") && text.contains("packages/foobar") && text.contains("packages/bar/docs");
		}, "exclusions of packages/foo dropped, the others kept");
	}
}
