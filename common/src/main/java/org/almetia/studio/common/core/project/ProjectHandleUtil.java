/*
 * Renames a project inside its Eclipse metadata by replacing the old name with a new one in the
 * .project and .cproject files, and looks up a console by name. Each file is read and rewritten as
 * UTF-8 text. A missing file is skipped, and an IOException is printed without stopping work on
 * the other file.
 */
package org.almetia.studio.common.core.project;

import java.io.File;
import java.io.IOException;

import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.almetia.studio.common.core.file.UTF8FileUtil;

/**
 * Project 相关处理方法
 *
 */
public class ProjectHandleUtil {

	/**
	 * Only exact <name>bspName</name> elements are replaced, every occurrence of them.
	 */
	private static void handleDotProjectFile(String bspName, String projectPath, String projectName) {
		String projectFilePath = projectPath + "/" + ".project";

		if (new File(projectFilePath).exists()) {
			try {
				String content = UTF8FileUtil.readStr(projectFilePath);
				content = content.replace("<name>" + bspName + "</name>", "<name>" + projectName + "</name>");
				UTF8FileUtil.writeStr(projectFilePath, content);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static void handleDotCProjectFile(String bspName, String projectPath, String projectName) {
		String cprojectFilePath = projectPath + "/" + ".cproject";

		if (new File(cprojectFilePath).exists()) {
			try {
				String content = UTF8FileUtil.readStr(cprojectFilePath);
				// Replaces every elf target id prefixed by bspName, wherever it appears in the
				// file.
				content = content.replace(bspName + ".ilg.gnuarmeclipse.managedbuild.cross.target.elf",
						projectName + ".ilg.gnuarmeclipse.managedbuild.cross.target.elf");
				UTF8FileUtil.writeStr(cprojectFilePath, content);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void handleEclipseProjectFiles(String bspName, String projectPath, String projectName) {
		handleDotProjectFile(bspName, projectPath, projectName);
		handleDotCProjectFile(bspName, projectPath, projectName);
	}
	
	/**
	 * Returns the first console whose name equals consoleName, or null when none match or
	 * consoleName is null.
	 */
	public static IConsole getConsoleByName(String consoleName) {
		IConsole[] consoles = ConsolePlugin.getDefault().getConsoleManager().getConsoles();
		if (consoles == null || consoleName == null)
			return null;

		for (IConsole iConsole : consoles) {
			if (consoleName.contentEquals(iConsole.getName())) {
				return iConsole;
			}
		}
		return null;
	}

}
