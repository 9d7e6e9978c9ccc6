package org.almetia.studio.project.ui.service;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.core.project.ProjCfgHanlder;
import org.almetia.studio.project.ui.Activator;
import org.almetia.studio.project.ui.util.ProjDebugCfgHandler;

/**
 * Keeps a project's own settings in step when the project is renamed: its debug launch
 * configurations, their ".rttlaunch" copies in .settings and the project name in projcfg.ini
 * still carry the old name otherwise, and the flash and debug actions, which find the
 * configurations through the project name, would no longer see them.
 */
public class RefectorServiceRegister {

	/**
	 * Launch configurations store their project name under this key; only those holding the old
	 * name are updated.
	 */
	private static final String PROJECT_ATTR = "org.eclipse.cdt.launch.PROJECT_ATTR";
	private static final String RTT_LAUNCH_SUFFIX = ".rttlaunch";

	/**
	 * Static, so one listener serves every instance of this class.
	 */
	private static IResourceChangeListener renameListener;

	/**
	 * Registers the rename handling with the workspace; later calls do nothing.
	 */
	public void registe() {
		if (renameListener != null) {
			return;
		}
		renameListener = new IResourceChangeListener() {
			@Override
			public void resourceChanged(IResourceChangeEvent event) {
				if (event.getDelta() == null) {
					return;
				}
				// A renamed project shows up as a project added with MOVED_FROM, its old path
				// attached.
				for (IResourceDelta delta : event.getDelta().getAffectedChildren(IResourceDelta.ADDED)) {
					if (delta.getResource() instanceof IProject && (delta.getFlags() & IResourceDelta.MOVED_FROM) != 0
							&& delta.getMovedFromPath() != null) {
						String oldName = delta.getMovedFromPath().lastSegment();
						IProject project = (IProject) delta.getResource();
						// A project moved without a name change needs no update.
						if (oldName != null && !oldName.equals(project.getName())) {
							scheduleUpdate(project, oldName);
						}
					}
				}
			}
		};
		ResourcesPlugin.getWorkspace().addResourceChangeListener(renameListener, IResourceChangeEvent.POST_CHANGE);
	}

	/**
	 * The workspace is locked while the listener runs, so the changes are made in a job.
	 */
	private void scheduleUpdate(IProject project, String oldName) {
		WorkspaceJob job = new WorkspaceJob("rename project settings") {
			@Override
			public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
				// The project can be closed or deleted by the time the job runs; then nothing is
				// changed.
				if (!project.isAccessible() || project.getLocation() == null) {
					return Status.OK_STATUS;
				}
				String newName = project.getName();
				String projectPath = project.getLocation().toOSString();
				// Launch configurations are renamed first, because the export step looks them up
				// by their new names.
				renameLaunchConfigurations(project, oldName);
				renameExportedLaunchConfigurations(projectPath, oldName, newName);
				String cfgFilePath = projectPath + "/.settings/" + RTTConstants.RTTSTUDIO_PROJ_CFG;
				// projcfg.ini is rewritten only while it still names the old project.
				if (oldName.equals(ProjCfgHanlder.getInstance().getProjectName(cfgFilePath))) {
					ProjCfgHanlder.getInstance().setProjectName(newName, cfgFilePath);
				}
				// Files were written and deleted directly on disk, so the folder is refreshed for
				// the workspace to see them.
				project.getFolder(".settings").refreshLocal(IResource.DEPTH_ONE, monitor);
				return Status.OK_STATUS;
			}
		};
		// The project rule keeps other jobs that lock this project from running alongside.
		job.setRule(project);
		job.setSystem(true);
		job.schedule();
	}

	/**
	 * Points every launch configuration of the old project at the new one. A configuration named
	 * after the old project, as "old.JLink.Debug", is renamed to "new.JLink.Debug" unless that
	 * name is taken.
	 */
	private void renameLaunchConfigurations(IProject project, String oldName) {
		ILaunchManager launchManager = DebugPlugin.getDefault().getLaunchManager();
		String newName = project.getName();
		try {
			for (ILaunchConfiguration config : launchManager.getLaunchConfigurations()) {
				if (!oldName.equals(config.getAttribute(PROJECT_ATTR, ""))) {
					continue;
				}
				ILaunchConfigurationWorkingCopy workingCopy = config.getWorkingCopy();
				workingCopy.setAttribute(PROJECT_ATTR, newName);
				workingCopy.setMappedResources(new IResource[] { project });
				// The trailing dot keeps "demo2.JLink.Debug" from matching the old name "demo".
				if (config.getName().startsWith(oldName + ".")) {
					String newConfigName = newName + config.getName().substring(oldName.length());
					// When the new name is taken, the configuration keeps its name but still
					// points at the renamed project.
					if (!launchManager.isExistingLaunchConfigurationName(newConfigName)) {
						workingCopy.rename(newConfigName);
					}
				}
				workingCopy.doSave();
			}
		} catch (CoreException e) {
			// An exception ends the loop, so later configurations stay unchanged.
			Activator.log("[RefectorServiceRegister](renameLaunchConfigurations): " + e.getMessage());
		}
	}

	/**
	 * Each "old.X.rttlaunch" in .settings is exported again from the renamed configuration
	 * "new.X" and then removed. A file without such a configuration is left as it is.
	 */
	private void renameExportedLaunchConfigurations(String projectPath, String oldName, String newName) {
		File[] files = new File(projectPath, ".settings").listFiles();
		if (files == null) {
			return;
		}
		ILaunchManager launchManager = DebugPlugin.getDefault().getLaunchManager();
		for (File file : files) {
			String fileName = file.getName();
			if (!fileName.startsWith(oldName + ".") || !fileName.endsWith(RTT_LAUNCH_SUFFIX)) {
				continue;
			}
			// For old name "demo", new name "app" and file "demo.JLink.Debug.rttlaunch", this
			// gives "app.JLink.Debug".
			String configName = newName + fileName.substring(oldName.length(),
					fileName.length() - RTT_LAUNCH_SUFFIX.length());
			try {
				for (ILaunchConfiguration config : launchManager.getLaunchConfigurations()) {
					if (config.getName().equals(configName)) {
						ProjDebugCfgHandler.getInstance().saveSingleLaunchConfiguration(config, projectPath);
						// The old file is removed only once the new export exists, so a failed
						// export leaves the old copy.
						if (new File(file.getParentFile(), configName + RTT_LAUNCH_SUFFIX).exists()) {
							file.delete();
						}
						break;
					}
				}
			} catch (CoreException e) {
				Activator.log("[RefectorServiceRegister](renameExportedLaunchConfigurations): " + e.getMessage());
			}
		}
	}
}
