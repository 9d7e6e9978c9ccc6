/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.core.settings.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Immutable source entry. The name is kept as a project-relative path without leading or
 * trailing separator; the exclusion patterns likewise, without duplicates.
 */
public final class CSourceEntry implements ICSourceEntry {
	private final String name;
	private final IPath[] exclusionPatterns;

	/**
	 * CDT's constructors also take an int of flags; this stub takes and keeps none.
	 */
	public CSourceEntry(String name, IPath[] exclusionPatterns) {
		this(new Path(name == null ? "" : name), exclusionPatterns);
	}

	public CSourceEntry(IPath path, IPath[] exclusionPatterns) {
		this.name = normalize(path).toString();
		List<IPath> patterns = new ArrayList<>();
		if (exclusionPatterns != null) {
			for (IPath pattern : exclusionPatterns) {
				if (pattern == null) {
					continue;
				}
				IPath normalized = normalize(pattern);
				if (normalized.segmentCount() > 0 && !patterns.contains(normalized)) {
					patterns.add(normalized);
				}
			}
		}
		this.exclusionPatterns = patterns.toArray(new IPath[0]);
	}

	private static IPath normalize(IPath path) {
		if (path == null) {
			return Path.EMPTY;
		}
		return path.setDevice(null).makeRelative().removeTrailingSeparator();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public IPath[] getExclusionPatterns() {
		return exclusionPatterns.clone();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof CSourceEntry)) {
			return false;
		}
		CSourceEntry other = (CSourceEntry) obj;
		return name.equals(other.name) && Arrays.equals(exclusionPatterns, other.exclusionPatterns);
	}

	@Override
	public int hashCode() {
		return name.hashCode() * 31 + Arrays.hashCode(exclusionPatterns);
	}

	@Override
	public String toString() {
		return "[sourcePath] " + (name.isEmpty() ? "/" : name) + " excluding " + Arrays.toString(exclusionPatterns);
	}
}
