package org.almetia.studio.common.core.semver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses the version core of a version name, such as the name of a package version folder.
 */
public class VersionParser {
	// Three dot-separated numbers without leading zeroes; a 0 followed by a digit does not match.
	private static final Pattern VERSION_CORE = Pattern
			.compile("(0(?![0-9])|[1-9][0-9]*)\\.(0(?![0-9])|[1-9][0-9]*)\\.(0(?![0-9])|[1-9][0-9]*)");

	/**
	 * Parses the MAJOR.MINOR.PATCH at the start of the text; whatever follows the core is ignored,
	 * so "1.2.3-rc1" and "4.0.0.1" give 1.2.3 and 4.0.0.
	 * 
	 * @param version text starting with a version core
	 * @return the version core
	 * @throws IllegalArgumentException if the text does not start with a version core, e.g. "1.2",
	 *         "v1.2.3", "6.80d2", or has a number with a leading zero, e.g. "01.2.3"
	 */
	public static NormalVersion parseVersionCore(String version) {
		if (version == null) {
			throw new IllegalArgumentException("Version is null");
		}
		Matcher m = VERSION_CORE.matcher(version);
		// lookingAt anchors the match at the start but not at the end. This is why trailing text
		// such as "-rc1" is accepted, where matches() would reject it.
		if (!m.lookingAt()) {
			throw new IllegalArgumentException("Not a MAJOR.MINOR.PATCH version: \"" + version + "\"");
		}
		// The pattern allows any number of digits, so "3000000000.0.0" passes the match and only
		// fails in parseInt.
		try {
			return new NormalVersion(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
					Integer.parseInt(m.group(3)));
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Version number too large: \"" + version + "\"", e);
		}
	}
}
