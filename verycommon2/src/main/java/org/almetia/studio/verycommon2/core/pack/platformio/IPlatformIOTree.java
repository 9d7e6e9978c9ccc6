package org.almetia.studio.verycommon2.core.pack.platformio;

import java.util.List;

/**
 * A node of the PlatformIO board tree: platform, board or framework.
 */
public interface IPlatformIOTree {

	String getName();

	/**
	 * @return the child nodes; null or empty for a leaf
	 */
	List<?> getChildren();

	/**
	 * Each implementing class returns one fixed level.
	 */
	PlatformIOTreeType getType();
}
