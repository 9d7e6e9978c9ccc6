/*
 * Re-initialises the active PlatformIO project: at run time it builds a "platformio.exe init"
 * command from the project's platformio.ini and hands it to the parent handler to execute.
 */
package org.almetia.studio.project.ui.action;

import org.eclipse.core.resources.IProject;
import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.core.file.PropertiesWarpper;
import org.almetia.studio.verycommon2.core.project.RTTGlobeProjModel;

/**
 * 重新初始化当前的PIO项目
 */
public class ReInitPlatformIOHandler extends PlatformIOHandler {
	public ReInitPlatformIOHandler() {
		// No command is set yet; "Re-Initing" becomes the prefix of the progress task name.
		super(null, "Re-Initing");
	}

	/**
	 * The command is made from the project active when it runs; the handler is made before any
	 * project is active.
	 */
	@Override
	public void run() {
		// With no active project nothing runs and no dialog is shown.
		if (RTTGlobeProjModel.getInstance().getActiveProj() == null) {
			return;
		}
		command = getCommand();
		super.run();
	}

	/**
	 * 返回command
	 * 
	 * @return
	 */
	private static String getCommand() {
		// Board and framework are read from the ini file. The board is always appended, and the
		// framework option only when the key is found. For board B and framework F the result is
		// env + "platformio.exe init -b B -O framework=F --ide=eclipse".
		final IProject projectTemp = RTTGlobeProjModel.getInstance().getActiveProj();
		final String platformIniPath = projectTemp.getLocation().toOSString() + "/" + RTTConstants.PLATFORMIO_INI;
		PropertiesWarpper projCfg = new PropertiesWarpper();
		final String pioBoard = projCfg.getValue(platformIniPath, "board");
		final String pioFramework = projCfg.getValue(platformIniPath, "framework");

		StringBuffer command = new StringBuffer();
		command.append(env + "platformio.exe init");
		command.append(" -b " + pioBoard);
		command.append(pioFramework == null ? "" : " -O framework=" + pioFramework);
		command.append(" --ide=eclipse");

		return command.toString();
	}
}
