package org.almetia.studio.verycommon2.core.pack.platformio;

import java.util.List;

/**
 * A PlatformIO framework of a board, the leaf of the board tree.
 */
public class Framework implements IPlatformIOTree {

	private String name;

	public Framework() {
	}

	public Framework(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return null, a framework has no children
	 */
	@Override
	public List<?> getChildren() {
		// This returns null rather than an empty list, so tree walkers must test for null before
		// iterating.
		return null;
	}

	@Override
	public PlatformIOTreeType getType() {
		return PlatformIOTreeType.FRAMEWORK;
	}
}
