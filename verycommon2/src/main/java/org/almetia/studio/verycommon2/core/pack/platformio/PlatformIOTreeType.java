package org.almetia.studio.verycommon2.core.pack.platformio;

/**
 * The levels of the PlatformIO board tree.
 */
public enum PlatformIOTreeType {
	/**
	 * These are listed top to bottom: a platform holds boards, and a board holds frameworks.
	 */
	PLATFORM, BOARD, FRAMEWORK
}
