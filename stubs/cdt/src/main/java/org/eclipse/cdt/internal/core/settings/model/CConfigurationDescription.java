/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.internal.core.settings.model;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.settings.model.CSourceEntry;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

/**
 * A configuration description over a managed-build configuration. Read-only, it shows the
 * configuration's source entries as they are. Writable, it keeps the entries set on it
 * until {@link org.eclipse.cdt.core.model.CoreModel#setProjectDescription} hands them to
 * the configuration, which writes the .cproject file.
 * <p>
 * The configuration keeps project-relative entry names; this description shows them as
 * workspace paths (the project's name first), the way resources' full paths are written,
 * and takes either form back.
 * </p>
 */
public class CConfigurationDescription implements ICConfigurationDescription {
	private static final String PLUGIN_ID = "org.eclipse.cdt.core";

	private final CProjectDescription project;
	private final IConfiguration configuration;
	/** Entries set on a writable description, project-relative; null while none were set. */
	private ICSourceEntry[] pending;
	private boolean changed;

	CConfigurationDescription(CProjectDescription project, IConfiguration configuration) {
		this.project = project;
		this.configuration = configuration;
	}

	@Override
	public String getId() {
		return configuration.getId();
	}

	@Override
	public String getName() {
		return configuration.getName();
	}

	@Override
	public ICProjectDescription getProjectDescription() {
		return project;
	}

	@Override
	public boolean isActive() {
		return project.getActiveConfiguration() == this;
	}

	@Override
	public boolean isReadOnly() {
		return project.isReadOnly();
	}

	@Override
	public ICSourceEntry[] getSourceEntries() {
		ICSourceEntry[] entries = null;
		synchronized (this) {
			if (changed) {
				entries = pending != null ? pending : new ICSourceEntry[] { new CSourceEntry("", null) };
			}
		}
		if (entries == null) {
			entries = configuration.getSourceEntries();
		}
		IPath projectPath = project.getProject().getFullPath();
		List<ICSourceEntry> result = new ArrayList<>();
		for (ICSourceEntry entry : entries) {
			result.add(new CSourceEntry(projectPath.append(entry.getName()), entry.getExclusionPatterns()));
		}
		return result.toArray(new ICSourceEntry[0]);
	}

	@Override
	public void setSourceEntries(ICSourceEntry[] entries) throws CoreException {
		// CDT throws its unchecked WriteAccessException for a read-only description; this stub
		// throws CoreException.
		if (isReadOnly()) {
			throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID,
					"The description of project '" + project.getName() + "' was got read-only"));
		}
		ICSourceEntry[] relative = null;
		if (entries != null) {
			List<ICSourceEntry> result = new ArrayList<>();
			for (ICSourceEntry entry : entries) {
				if (entry != null) {
					result.add(new CSourceEntry(projectRelative(entry.getName()), entry.getExclusionPatterns()));
				}
			}
			relative = result.toArray(new ICSourceEntry[0]);
		}
		synchronized (this) {
			pending = relative;
			changed = true;
		}
	}

	/** Whether source entries were set on the description since it was got. */
	public synchronized boolean hasChanges() {
		return changed;
	}

	/** The project-relative entries set on the description; null for the default. */
	public synchronized ICSourceEntry[] getChangedSourceEntries() {
		return pending != null ? pending.clone() : null;
	}

	/** A name that starts with the project's name is a workspace path: the rest is kept. */
	private IPath projectRelative(String name) {
		IPath path = new Path(name == null ? "" : name).makeRelative();
		if (path.segmentCount() > 0 && path.segment(0).equals(project.getName())) {
			path = path.removeFirstSegments(1);
		}
		return path;
	}

	@Override
	public String toString() {
		return "CConfigurationDescription[" + getName() + "]";
	}
}
