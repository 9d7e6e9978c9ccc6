/*
 * Runs the PlatformIO clean target through the base handler, labelled "Cleaning".
 */
package org.almetia.studio.project.ui.action;

public class CleanPlatformIOHandler extends PlatformIOHandler{
	public CleanPlatformIOHandler(){
		super(env+"platformio.exe -f -c eclipse run --target clean","Cleaning");//$NON-NLS-1$
	}
}
