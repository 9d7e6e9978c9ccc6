/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.managedbuilder.core;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.managedbuilder.internal.core.HoldsOptions;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.internal.macros.BuildMacroProvider;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

/**
 * Entry point of the managed build model. A project's build information is read from its
 * .cproject file (see {@link ManagedBuildInfo}), kept while the file does not change, and
 * read again when it does; the setters write the file back.
 */
public final class ManagedBuildManager {
	private static final Map<IProject, ManagedBuildInfo> BUILD_INFOS = new HashMap<>();

	private ManagedBuildManager() {
	}

	/**
	 * The build information of the resource's project; null when the project has no
	 * readable .cproject file.
	 *
	 * @param forceLoad
	 *            whether to read the file when it has not been read yet; if false, only
	 *            information already read is given (read again if the file changed since)
	 */
	public static IManagedBuildInfo getBuildInfo(IResource resource, boolean forceLoad) {
		if (resource == null) {
			return null;
		}
		IProject project = resource.getProject();
		if (project == null) {
			return null;
		}
		synchronized (BUILD_INFOS) {
			ManagedBuildInfo info = BUILD_INFOS.get(project);
			if (info != null && info.isCurrent()) {
				return info;
			}
			if (info == null && !forceLoad) {
				return null;
			}
			info = ManagedBuildInfo.load(project);
			if (info != null) {
				BUILD_INFOS.put(project, info);
			} else {
				BUILD_INFOS.remove(project);
			}
			return info;
		}
	}

	/**
	 * The build configuration a configuration description stands for: the configuration of
	 * the same id in the project's build information as it is now; null if there is none.
	 */
	public static IConfiguration getConfigurationForDescription(ICConfigurationDescription description) {
		if (description == null || description.getProjectDescription() == null) {
			return null;
		}
		IManagedBuildInfo info = getBuildInfo(description.getProjectDescription().getProject(), true);
		if (info == null) {
			return null;
		}
		for (IConfiguration configuration : info.getManagedProject().getConfigurations()) {
			if (configuration.getId().equals(description.getId())) {
				return configuration;
			}
		}
		return null;
	}

	public static IBuildMacroProvider getBuildMacroProvider() {
		return BuildMacroProvider.getDefault();
	}

	/**
	 * Sets a boolean option as used by the holder and writes the project's .cproject file.
	 *
	 * @param resourceInfo
	 *            the settings the holder belongs to (the holder tells them already)
	 * @return the option that now carries the value, which is a new one derived from the
	 *         given option when that is not the holder's own; null when the value does not
	 *         suit the option or the objects are not of a project's build information
	 */
	public static IOption setOption(IResourceInfo resourceInfo, IHoldsOptions holder, IOption option, boolean value) {
		// resourceInfo is ignored in this stub, unlike CDT, whose manager sets the option through
		// the given resource settings.
		return HoldsOptions.setOption(holder, option, Boolean.valueOf(value));
	}

	/** As {@link #setOption(IResourceInfo, IHoldsOptions, IOption, boolean)}, for string and enumerated options. */
	public static IOption setOption(IResourceInfo resourceInfo, IHoldsOptions holder, IOption option, String value) {
		return HoldsOptions.setOption(holder, option, value);
	}

	/** As {@link #setOption(IResourceInfo, IHoldsOptions, IOption, boolean)}, for list options. */
	public static IOption setOption(IResourceInfo resourceInfo, IHoldsOptions holder, IOption option, String[] value) {
		return HoldsOptions.setOption(holder, option, value != null ? value.clone() : null);
	}

	/**
	 * An id for a new object derived from the one with {@code superId}: the super id, a dot
	 * and the suffix, or a random number when no suffix is given.
	 */
	public static String calculateChildId(String superId, String suffix) {
		if (suffix == null || suffix.isEmpty()) {
			suffix = Integer.toString(ThreadLocalRandom.current().nextInt(1, Integer.MAX_VALUE));
		}
		return superId == null || superId.isEmpty() ? suffix : superId + "." + suffix;
	}
}
