/*
 * Hands the parent handler a command string made from the inherited env prefix, with "Building" as
 * its label.
 */
package org.almetia.studio.project.ui.action;

public class BuildPlatformHandler extends PlatformIOHandler {

	public BuildPlatformHandler() {
		super(env + "platformio.exe -f -c eclipse run", "Building");
	}

}
