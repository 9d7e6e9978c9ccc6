package org.almetia.studio.verycommon2.core.pack.platformio;

import java.util.List;

/**
 * A PlatformIO board, named by its board id, with the frameworks it supports.
 */
public class Board implements IPlatformIOTree {

	private String name;
	private List<Framework> children;

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * List<Framework> narrows the interface's List<?>, so code holding a Board needs no cast.
	 */
	@Override
	public List<Framework> getChildren() {
		return children;
	}

	public void setChildren(List<Framework> children) {
		this.children = children;
	}

	@Override
	public PlatformIOTreeType getType() {
		return PlatformIOTreeType.BOARD;
	}
}
