package org.almetia.studio.project.ui.util;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.almetia.studio.common.core.file.BatFileCreateUtil;
import org.almetia.studio.common.exec.ExecHandler;
import org.almetia.studio.project.ui.Activator;
import org.almetia.studio.verycommon2.core.project.RTTGlobeProjModel;

/**
 * Regenerates the SConscript based Eclipse project files of the active project
 * ("scons --target=eclipse").
 */
public final class SconscriptsUpdateUtil {

	private SconscriptsUpdateUtil() {
	}

	/**
	 * Writes sconscript_update.bat into the active project folder and runs it in a background job
	 * with progress, its output going to the Log Console; the project is refreshed afterwards so
	 * the regenerated files show up. Returns at once; with no active project nothing happens.
	 */
	public static void update() {
		IProject project = RTTGlobeProjModel.getInstance().getActiveProj();
		if (project == null || project.getLocation() == null) {
			Activator.log("[SconscriptsUpdateUtil](update): no active project");
			return;
		}
		// The path is resolved on the calling thread before scheduling, and the job works from
		// this string and the captured project.
		String projectPath = project.getLocation().toOSString();
		Job job = new Job("scons --target=eclipse") { //$NON-NLS-1$
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				monitor.beginTask(getName(), IProgressMonitor.UNKNOWN);
				try {
					String bat = BatFileCreateUtil.createSconscriptUpdateBat(projectPath);
					// The batch file runs through cmd with the project folder as working
					// directory. The quotes keep a path with spaces as one argument. A non-zero
					// exit code is only logged and does not fail the job.
					int exitCode = new ExecHandler().execute("cmd /c \"" + bat + "\"", projectPath); //$NON-NLS-1$ //$NON-NLS-2$
					if (exitCode != 0) {
						Activator.log("[SconscriptsUpdateUtil](update): exit code " + exitCode);
					}
					// The files were written outside the workspace API, so the project is
					// refreshed in any case.
					project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
				} catch (InterruptedException e) {
					// Restores the interrupt flag so the job framework still sees it, and reports
					// the job as cancelled rather than failed.
					Thread.currentThread().interrupt();
					return Status.CANCEL_STATUS;
				} catch (Exception e) {
					return Activator.createStatus("[SconscriptsUpdateUtil](update): " + e.getMessage(), e);
				} finally {
					monitor.done();
				}
				return Status.OK_STATUS;
			}
		};
		// A user job shows its progress to the user instead of running unnoticed in the
		// background.
		job.setUser(true);
		job.schedule();
	}
}
