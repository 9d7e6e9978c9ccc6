package org.almetia.studio.debug.ui;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.internal.core.LaunchConfiguration;

/**
 * Keeps the project's own copy of a launch configuration, .settings/&lt;name&gt;.rttlaunch, in
 * step with the copy the workspace keeps. A project that lives outside the workspace only
 * carries its configurations in that file.
 */
@SuppressWarnings("restriction")
public class ProjCfgUIUtil {

	private static final String PROJECT_ATTR = "org.eclipse.cdt.launch.PROJECT_ATTR";

	/**
	 * Writes the saved configuration to the .rttlaunch file of its project; a working copy with
	 * unsaved changes is saved first. A configuration of no open project is left alone.
	 * 
	 * @param workingCopy the configuration
	 * @throws CoreException when it cannot be saved or the file cannot be written
	 */
	public static void saveLaunchCofigurationToFile(ILaunchConfigurationWorkingCopy workingCopy) throws CoreException {
		if (workingCopy == null) {
			return;
		}
		// A dirty working copy is saved first, so the file copied below holds the current
		// attributes and not the last saved ones.
		ILaunchConfiguration configuration = workingCopy.isDirty() ? workingCopy.doSave() : workingCopy;
		String projectName = configuration.getAttribute(PROJECT_ATTR, "");
		if (projectName.isEmpty()) {
			return;
		}
		// getProject returns a handle even for a project that does not exist. isOpen is false for
		// such a handle, so those configurations are skipped.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		if (!project.isOpen() || project.getLocation() == null) {
			return;
		}
		// A configuration whose file store is absent or does not exist has nothing to copy and is
		// skipped.
		IFileStore store = ((LaunchConfiguration) configuration).getFileStore();
		if (store == null || !store.fetchInfo().exists()) {
			return;
		}
		// "p.Qemu.Debug.launch" is kept as "p.Qemu.Debug.rttlaunch"
		String name = store.getName();
		if (name.endsWith(".launch")) {
			name = name.substring(0, name.length() - ".launch".length());
		}
		IPath target = project.getLocation().append(".settings").append(name + ".rttlaunch");
		try (InputStream in = store.openInputStream(EFS.NONE, null)) {
			// The .settings folder is created when it is missing.
			Files.createDirectories(target.toFile().toPath().getParent());
			// Any earlier .rttlaunch of the same name is overwritten byte for byte.
			Files.copy(in, target.toFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new CoreException(Status.error("Cannot write " + target.toOSString() + ": " + e.getMessage(), e));
		}
		// The refresh lets the workspace see the new file; depth one covers the folder's direct
		// children.
		project.getFolder(".settings").refreshLocal(IResource.DEPTH_ONE, null);
	}
}
