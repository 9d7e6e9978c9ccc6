package org.almetia.studio.common.core.project;

import java.io.File;

import org.eclipse.core.runtime.IPath;

/**
 * Builds {@link IPath} objects from path strings that may hold build macros such as
 * <code>${workspace_loc:/proj}/src</code>. A plain Windows path parse takes everything up to the
 * first ':' as the device, which cuts such a macro apart; here only a leading drive letter is a
 * device.
 */
public class MacroContainingPath {

	/**
	 * @param pathString path in the notation of the running OS, may contain macros
	 * @return the path; its OS string gives the macros back unchanged, while a '/' inside a macro
	 *         argument still separates segments
	 */
	public static IPath fromOSString(String pathString) {
		if (File.separatorChar != '\\') {
			// Outside Windows there is no device, so ':' is already an ordinary character.
			return IPath.forPosix(pathString);
		}
		// Backslashes become '/' before parsing, so forPosix sees every separator, e.g.
		// "C:\a\${x:/p}" is read as "C:/a/${x:/p}".
		String path = pathString.replace('\\', '/');
		String device = null;
		// Only a letter followed by ':' at the very start is taken as a device, e.g. "C:". The ':'
		// inside "${workspace_loc:/proj}" stays part of its segment.
		if (path.length() >= 2 && path.charAt(1) == ':' && Character.isLetter(path.charAt(0))) {
			device = path.substring(0, 2);
			path = path.substring(2);
		}
		IPath result = IPath.forPosix(path);
		return device == null ? result : result.setDevice(device);
	}
}
