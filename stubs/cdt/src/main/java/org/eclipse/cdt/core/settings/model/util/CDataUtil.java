/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.core.settings.model.util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.settings.model.CSourceEntry;
import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

/**
 * Helpers on source entries. All paths are project-relative; an entry named "" is the
 * project root. A path is excluded from the build when no source entry takes it in: an
 * entry takes in its own folder, everything below it that none of its exclusion patterns
 * matches, and every folder above it (such a folder holds sources). An exclusion pattern
 * matches a path or any folder above it, below the entry's folder; it may use '*' and '?'
 * inside a segment and '**' for any number of segments.
 */
public final class CDataUtil {
	private static final String PLUGIN_ID = "org.eclipse.cdt.core";

	private CDataUtil() {
	}

	/**
	 * Tells whether the project-relative path is left out of the build by the entries. With
	 * no entries at all ({@code null}) the whole project is source, so nothing is excluded.
	 */
	public static boolean isExcluded(IPath path, ICSourceEntry[] entries) {
		if (entries == null) {
			return false;
		}
		IPath relative = normalize(path);
		for (ICSourceEntry entry : entries) {
			if (entry != null && takesIn(entry, relative)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns entries in which the path is excluded (or included), or the very same array
	 * when nothing has to change.
	 *
	 * @throws CoreException
	 *             when the path cannot be included: a file below an excluded folder, or a
	 *             file matched by a wildcard pattern, cannot be taken back on its own
	 */
	public static ICSourceEntry[] setExcluded(IPath path, boolean isFolder, boolean excluded,
			ICSourceEntry[] entries) throws CoreException {
		ICSourceEntry[] current = entries != null ? entries : new ICSourceEntry[] { new CSourceEntry("", null) };
		IPath relative = normalize(path);
		ICSourceEntry[] result = excluded ? exclude(relative, current) : include(relative, isFolder, current);
		if (result == null) {
			return entries;
		}
		return result;
	}

	/**
	 * Same as {@link #setExcluded(IPath, boolean, boolean, ICSourceEntry[])}, but gives back
	 * the very same array when the change is not possible.
	 */
	public static ICSourceEntry[] setExcludedIfPossible(IPath path, boolean isFolder, boolean excluded,
			ICSourceEntry[] entries) {
		try {
			return setExcluded(path, isFolder, excluded, entries);
		} catch (CoreException e) {
			return entries;
		}
	}

	/** Returns the new entries, or null when nothing changes. */
	private static ICSourceEntry[] exclude(IPath path, ICSourceEntry[] entries) {
		List<ICSourceEntry> result = new ArrayList<>();
		boolean changed = false;
		for (ICSourceEntry entry : entries) {
			if (entry == null) {
				changed = true;
				continue;
			}
			IPath root = rootOf(entry);
			if (path.isPrefixOf(root)) {
				// the source folder itself, or one below the path, goes away as a whole
				changed = true;
				continue;
			}
			if (root.isPrefixOf(path)) {
				IPath relative = path.removeFirstSegments(root.segmentCount());
				IPath[] patterns = entry.getExclusionPatterns();
				if (!matchesAny(patterns, relative)) {
					List<IPath> newPatterns = new ArrayList<>();
					for (IPath pattern : patterns) {
						// literal patterns below the new one are no longer needed
						if (isLiteral(pattern) && relative.isPrefixOf(pattern)) {
							continue;
						}
						newPatterns.add(pattern);
					}
					newPatterns.add(relative);
					result.add(new CSourceEntry(entry.getName(), newPatterns.toArray(new IPath[0])));
					changed = true;
					continue;
				}
			}
			result.add(entry);
		}
		return changed ? result.toArray(new ICSourceEntry[0]) : null;
	}

	/** Returns the new entries, or null when nothing changes. */
	private static ICSourceEntry[] include(IPath path, boolean isFolder, ICSourceEntry[] entries)
			throws CoreException {
		if (!isExcluded(path, entries)) {
			return null;
		}
		List<ICSourceEntry> result = new ArrayList<>();
		for (ICSourceEntry entry : entries) {
			if (entry == null) {
				continue;
			}
			IPath root = rootOf(entry);
			if (root.isPrefixOf(path) && root.segmentCount() < path.segmentCount()) {
				IPath relative = path.removeFirstSegments(root.segmentCount());
				IPath[] patterns = entry.getExclusionPatterns();
				List<IPath> kept = new ArrayList<>();
				for (IPath pattern : patterns) {
					if (!pattern.equals(relative)) {
						kept.add(pattern);
					}
				}
				if (kept.size() != patterns.length) {
					result.add(new CSourceEntry(entry.getName(), kept.toArray(new IPath[0])));
					continue;
				}
			}
			result.add(entry);
		}
		ICSourceEntry[] candidate = result.toArray(new ICSourceEntry[0]);
		if (!isExcluded(path, candidate)) {
			return candidate;
		}
		// still excluded by a pattern on a folder above it, by a wildcard, or outside every
		// source folder: a folder can become a source folder of its own, a file cannot
		if (!isFolder || path.segmentCount() == 0) {
			throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID,
					"'" + path + "' cannot be included in the build on its own: it is excluded by a folder above it or by a wildcard pattern"));
		}
		result.add(new CSourceEntry(path, null));
		return result.toArray(new ICSourceEntry[0]);
	}

	private static boolean takesIn(ICSourceEntry entry, IPath path) {
		IPath root = rootOf(entry);
		if (path.segmentCount() < root.segmentCount() && path.isPrefixOf(root)) {
			// a folder above the source folder
			return true;
		}
		if (!root.isPrefixOf(path)) {
			return false;
		}
		return !matchesAny(entry.getExclusionPatterns(), path.removeFirstSegments(root.segmentCount()));
	}

	private static boolean matchesAny(IPath[] patterns, IPath relative) {
		if (relative.segmentCount() == 0 || patterns == null) {
			return false;
		}
		for (IPath pattern : patterns) {
			if (pattern == null) {
				continue;
			}
			String[] patternSegments = normalize(pattern).segments();
			for (int count = 1; count <= relative.segmentCount(); count++) {
				if (matchSegments(patternSegments, 0, relative.uptoSegment(count).segments(), 0)) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean matchSegments(String[] pattern, int pi, String[] segments, int si) {
		while (pi < pattern.length) {
			if (pattern[pi].equals("**")) {
				for (int next = si; next <= segments.length; next++) {
					if (matchSegments(pattern, pi + 1, segments, next)) {
						return true;
					}
				}
				return false;
			}
			if (si >= segments.length || !matchSegment(pattern[pi], segments[si])) {
				return false;
			}
			pi++;
			si++;
		}
		return si == segments.length;
	}

	/** Wildcard match of one segment: '*' is any run of characters, '?' one character. */
	private static boolean matchSegment(String pattern, String text) {
		int p = 0;
		int t = 0;
		int starAt = -1;
		int starText = 0;
		while (t < text.length()) {
			if (p < pattern.length() && (pattern.charAt(p) == '?' || pattern.charAt(p) == text.charAt(t))) {
				p++;
				t++;
			} else if (p < pattern.length() && pattern.charAt(p) == '*') {
				starAt = p++;
				starText = t;
			} else if (starAt >= 0) {
				p = starAt + 1;
				t = ++starText;
			} else {
				return false;
			}
		}
		while (p < pattern.length() && pattern.charAt(p) == '*') {
			p++;
		}
		return p == pattern.length();
	}

	private static boolean isLiteral(IPath pattern) {
		String text = pattern.toString();
		return text.indexOf('*') < 0 && text.indexOf('?') < 0;
	}

	private static IPath rootOf(ICSourceEntry entry) {
		String name = entry.getName();
		return normalize(new Path(name == null ? "" : name));
	}

	private static IPath normalize(IPath path) {
		if (path == null) {
			return Path.EMPTY;
		}
		return path.setDevice(null).makeRelative().removeTrailingSeparator();
	}
}
