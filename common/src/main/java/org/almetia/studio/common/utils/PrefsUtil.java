/*
 * Reads and writes project-scoped Eclipse preferences, using the active project from
 * RTTGlobeProjModel when no project is given. It also finds a project's toolchain path from these
 * preferences. It picks a preference node and key by whether the announcement of the active build
 * configuration's target tool mentions ARM or RISC-V. It then rewrites the stored path so the
 * toolchain install directory appears as ${toolchain_install_path}. RTTConstants.GNU_GCC_PATH is
 * the fallback when there is no project or no usable stored value.
 */
package org.almetia.studio.common.utils;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.osgi.service.prefs.Preferences;
import org.almetia.studio.common.core.project.CProjectCoreUtils;
import org.almetia.studio.common.core.Activator;
import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.verycommon2.core.project.RTTGlobeProjModel;

public class PrefsUtil {
	public static String getPrefsValue(IProject activeProj,String qualifier, String key){
		if(activeProj == null){
			activeProj = RTTGlobeProjModel.getInstance().getActiveProj();
		}
		Preferences prefs = new ProjectScope(activeProj).getNode(qualifier);
		// A missing key gives an empty string, not null.
		return prefs.get(key, "");
	}
	
	public static void setPrefsValue(IProject activeProj,String qualifier, String key, String value){
		if(activeProj == null){
			activeProj = RTTGlobeProjModel.getInstance().getActiveProj();
		}
		Preferences prefs = new ProjectScope(activeProj).getNode(qualifier);
		
		prefs.put(key, value);

		try {
			// flush writes the node to the project's settings store. Failures are logged and
			// swallowed, so the caller is not told that the write failed.
			prefs.flush();
		} catch (Exception e) {
			e.printStackTrace();
			Activator.log("[PrefsUtil](setPrefsValue): "+e.getMessage());
		}
	}
	
	/**
	 * 从配置文件参数中获取工具链
	 * @param activeProj
	 * @return
	 */
	public static String getToolchainPathFromPerfFile(IProject activeProj) {
		if(activeProj == null) {
			return RTTConstants.GNU_GCC_PATH;
		}
		IConfiguration activeBuildConfiguration = CProjectCoreUtils.getActiveBuildConfiguration(activeProj);
		ITool calculateTargetTool = activeBuildConfiguration.calculateTargetTool();
		String toolChainPath = "";
		// Only an ARM or RISC-V target tool selects a preference. Any other tool, or no target
		// tool, leaves the path empty, which ends in the GNU_GCC_PATH default.
		if (calculateTargetTool != null && calculateTargetTool.getAnnouncement().contains("ARM")) {
			toolChainPath = PrefsUtil.getPrefsValue(activeProj, "ilg.gnumcueclipse.managedbuild.cross.arm",
					"toolchain.path.1287942917");
		} else if (calculateTargetTool != null && calculateTargetTool.getAnnouncement().contains("RISC-V")) {
			toolChainPath = PrefsUtil.getPrefsValue(activeProj, "ilg.gnumcueclipse.managedbuild.cross.riscv",
					"toolchain.path.512258282");
		} 
		
		if (toolChainPath != null) {
			toolChainPath = toolChainPath.trim();
			// Backslashes are turned into forward slashes before any matching, so the replacements
			// below compare text with normalised slashes.
			toolChainPath = toolChainPath.replace("\\", "/");
			if (!toolChainPath.isEmpty()) {
				// A path already written with ${toolchain_install_path} is returned as it is,
				// without logging.
				if (toolChainPath.contains("${toolchain_install_path}")) {
					return toolChainPath;
				}else if(toolChainPath.contains("${studio_install_path}")){	
					// First ${studio_install_path}/ is expanded to INSTALL_PATH. Then any
					// TOOLCHAIN_INSTALL_PATH in the result is folded back into the variable. E.g.
					// "${studio_install_path}/X" becomes INSTALL_PATH + "X" before the second
					// replace.
					String abstractPathvalue = toolChainPath.replace("${studio_install_path}/", RTTConstants.INSTALL_PATH);
					toolChainPath = abstractPathvalue.replace(RTTConstants.TOOLCHAIN_INSTALL_PATH,
							"${toolchain_install_path}");
				}else {
					// Absolute paths containing TOOLCHAIN_INSTALL_PATH are made relative to the
					// variable. Other paths pass through unchanged.
					toolChainPath = toolChainPath.replace(RTTConstants.TOOLCHAIN_INSTALL_PATH, "${toolchain_install_path}");
				}
				Activator.log("getToolchainPathFromPerfFile -> " + toolChainPath);
				return toolChainPath;
			}
		}
		return RTTConstants.GNU_GCC_PATH;		
	}
}
