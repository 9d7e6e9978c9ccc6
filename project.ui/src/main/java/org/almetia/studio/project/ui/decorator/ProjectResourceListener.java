/*
 * Watches workspace changes for removed folders that sit directly under a project's packages
 * folder. When one is found, it clears every CDT source-entry exclusion at or under that folder in
 * all build configurations. The changed project description is then saved on a background job,
 * while the per-configuration edits happen on the notifying thread.
 */
package org.almetia.studio.project.ui.decorator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.cdt.core.settings.model.util.CDataUtil;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.almetia.studio.verycommon2.core.Activator;

public class ProjectResourceListener implements IResourceChangeListener {

	public void resourceChanged(IResourceChangeEvent event) {
		try {
			// The visitor handles the whole tree on its first call for the root delta. It flattens
			// all descendants into one list and returns false, so the platform never visits the
			// children again.
			event.getDelta().accept(new IResourceDeltaVisitor() {
				@Override
				public boolean visit(IResourceDelta delta) {
					List<IResourceDelta> affectedDeltaList = new ArrayList<IResourceDelta>();
					getAdffectedResourceDelta(delta, affectedDeltaList);
					for (IResourceDelta dta : affectedDeltaList) {
						// Only removals are acted on; added or changed resources fall through
						// untouched.
						switch (dta.getKind()) {
						case IResourceDelta.REMOVED:
							performResourceRemoved(dta);
							break;
						}
					}
					// all descendants were already handled above
					return false;
				}

			});
		} catch (Exception exception) {
			// Exceptions from any step are logged and swallowed, so the change notification
			// continues normally.
			Activator.log("[ProjectResourceListener](resourceChanged): " + exception.getMessage());

		}
	}

	protected void performResourceRemoved(IResourceDelta dta) {

		String resPath = dta.getResource().getProjectRelativePath().toString();
		// "packages/foo" splits into 2 segments and qualifies. "packages" (1 segment) and
		// "packages/foo/src" (3 segments) do not.
		if (resPath.startsWith("packages/")
				&& resPath.split("/").length==2) {
			System.out.println(resPath);
			rmResExcluding(dta.getResource());
		}

	}

	private void rmResExcluding(IResource res) {
		IProject project = res.getProject();

		// Passing true asks for a writable description. Non-CDT projects give null, and nothing is
		// changed.
		ICProjectDescription prjd = CoreModel.getDefault().getProjectDescription(project, true);
		if (prjd == null) {
			return;
		}
		ICConfigurationDescription[] cfgds = prjd.getConfigurations();
		boolean toSave = false;
		for (ICConfigurationDescription cfgd : cfgds) {
			ICSourceEntry[] entrys = cfgd.getSourceEntries();
			for (ICSourceEntry entry : entrys) {
				IPath[] paths = entry.getExclusionPatterns();
				for (IPath path : paths) {

					// A prefix by whole segments: the exclusions at and under the removed package's
					// folder, not those of another package whose name starts the same.
					if (res.getProjectRelativePath().isPrefixOf(path)) {
						// The edits live only in this description copy until the job below writes
						// it back.
						toSave = true;
						// The exclusion path becomes a resource handle, which need not exist, and
						// its exclusion is cleared in this configuration.
						IResource resr = project.getFolder(path);
						if (resr == null) {
							resr = project.getFile(path);
						}
						if (resr != null) {
							setExclude(resr, cfgd, false);
						}
					}
				}
			}

		}
		if (toSave) {
			// Runs as a user-visible job. A failed write is logged, and the job still reports OK.
			Job job = new Job("Removing Packages Excludings...") {
				
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					try {
						
						CoreModel.getDefault().setProjectDescription(res.getProject(), prjd);
					} catch (CoreException e) {
						Activator.log("[ProjectResourceListener](rmResExcluding) CoreException: " + e.getMessage());
						e.printStackTrace();
					}
					return Status.OK_STATUS;
				}
			};
			job.setUser(true);
			job.schedule();
		}

	}
	
	/**
	 * CDataUtil.setExcluded returns a new entry array with the path's exclusion set or cleared,
	 * using the folder flag to tell folders from files. The result is stored on the configuration
	 * only.
	 */
	private void setExclude(IResource res, ICConfigurationDescription cfg, boolean exclude) {
		try {
			ICSourceEntry[] newEntries = CDataUtil.setExcluded(res.getFullPath(), res instanceof IFolder, exclude,
					cfg.getSourceEntries());
			cfg.setSourceEntries(newEntries);
		} catch (CoreException e) {
			Activator.log("[ProjectResourceListener](setExclude) CoreException: " + e.getMessage());
		}

	}

	/**
	 * Walks depth-first, adding each child before its own children. The starting delta itself is
	 * not added.
	 */
	private void getAdffectedResourceDelta(IResourceDelta delta, List<IResourceDelta> affectedDeltaList) {

		IResourceDelta[] deltas = delta.getAffectedChildren();
		for (IResourceDelta dta : deltas) {
			affectedDeltaList.add(dta);
			getAdffectedResourceDelta(dta, affectedDeltaList);
		}

	}
}
