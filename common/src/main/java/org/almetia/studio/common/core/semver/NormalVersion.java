package org.almetia.studio.common.core.semver;

/**
 * The MAJOR.MINOR.PATCH core of a version. Sorting a list of them ascending puts the newest
 * version last.
 */
public class NormalVersion implements Comparable<NormalVersion> {
	private final int major;
	private final int minor;
	private final int patch;

	public NormalVersion(int major, int minor, int patch) {
		this.major = major;
		this.minor = minor;
		this.patch = patch;
	}

	/**
	 * Compares major, then minor, then patch numerically, so "1.10.0" is after "1.9.0".
	 */
	@Override
	public int compareTo(NormalVersion other) {
		// Integer.compare is used rather than a difference, which could overflow for numbers far
		// apart.
		int result = Integer.compare(major, other.major);
		if (result == 0) {
			result = Integer.compare(minor, other.minor);
		}
		// Later fields only break ties, so 2.0.0 sorts after 1.99.99.
		if (result == 0) {
			result = Integer.compare(patch, other.patch);
		}
		return result;
	}

	/**
	 * @return "MAJOR.MINOR.PATCH", e.g. "4.1.0"
	 */
	@Override
	public String toString() {
		return major + "." + minor + "." + patch;
	}
}
