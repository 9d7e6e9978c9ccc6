package org.almetia.studio.verycommon2.core.pack.platformio;

import java.util.List;

/**
 * A PlatformIO platform with its boards.
 */
public class Platform implements IPlatformIOTree {

	private String name;
	private List<Board> children;

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * List<Board> narrows the interface's List<?>. getBoards returns this same list object, so a
	 * change made through either accessor shows in both.
	 */
	@Override
	public List<Board> getChildren() {
		return children;
	}

	public void setChildren(List<Board> children) {
		this.children = children;
	}

	/**
	 * @return the boards of the platform, the same list as the children
	 */
	public List<Board> getBoards() {
		return children;
	}

	@Override
	public PlatformIOTreeType getType() {
		return PlatformIOTreeType.PLATFORM;
	}
}
