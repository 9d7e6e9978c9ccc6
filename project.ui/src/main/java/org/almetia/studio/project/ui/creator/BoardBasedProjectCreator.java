/*
 * Creates a board-based project. initProject runs the board creation script for the inherited
 * boardProject, then writes a toolchain preference file if the generated project lacks one, using
 * the BSP's YAML toolchain entries or a default ARM path. Before creation, checkBoardExternalFiles
 * asks the user to install pending board external files and reloads the resource package on
 * success. Only then does it defer to the parent check. initRttLaunch records the board debugger
 * and device vendor in projcfg.ini and enables the imported launch configuration, and statistics
 * reports the project with its board name.
 */
package org.almetia.studio.project.ui.creator;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Display;
import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.core.project.ProjCfgHanlder;
import org.almetia.studio.common.ui.exec.RunBatUtil;
import org.almetia.studio.common.ui.project.ProjectUIUtil;
import org.almetia.studio.project.ui.Activator;
import org.almetia.studio.project.ui.server.ChipPackageServerImpl;
import org.almetia.studio.project.ui.util.McuBasedUtil;
import org.almetia.studio.project.ui.util.MessageDialog;
import org.almetia.studio.project.ui.util.ProjDebugCfgHandler;
import org.almetia.studio.project.ui.wizard.Messages;
import org.almetia.studio.sdk.manager.utils.SDKManagerUtils;
import org.almetia.studio.sdk.manager.utils.YmlUtils;
import org.almetia.studio.verycommon2.core.file.CommonFileUtil;
import org.almetia.studio.verycommon2.core.pack.BaseBoardProject;
import org.almetia.studio.verycommon2.core.pack.ResourcePackPojoStatus;
import org.almetia.studio.verycommon2.core.pack.ResourcePkgPojo;

/**
 * Project creator for board-based projects
 */
public class BoardBasedProjectCreator extends RTTProjectCreator {

	@Override
	public boolean createProject(WizardPage page) {
		// Call parent implementation
		return super.createProject(page);
	}

	@Override
	public void initProject() {
		// Without a board project nothing runs and isCreateDone keeps its previous value.
		if (boardProject != null) {
			try {
				RunBatUtil.runCreateBoardProjectBat(boardProject);
				isCreateDone = true;

				// check preference files
				checkPrefs(boardProject);

			} catch (Exception e) {
				// Marks the failure for the caller; the message also goes to the console and the
				// plugin log.
				isCreateProjectSuccess = false;
				System.out.println("progressDialog:" + e.getMessage()); //$NON-NLS-1$
				Activator.log(e.getMessage());
				e.printStackTrace();
			}

			// Set again after the catch so isCreateDone is true whether or not the script or the
			// preference check threw; isCreateProjectSuccess carries the failure.
			isCreateDone = true;
		}
	}

	/**
	 * Writes a preference file only when .settings holds neither an ARM nor a RISC-V cross-build
	 * preference file, so a file produced by the creation script is never replaced.
	 */
	private void checkPrefs(BaseBoardProject csp_proj) {
		boolean found = false;
		String projpath = csp_proj.getOutput_project_path() + "/" + csp_proj.getProject_name();
		File base = new File(projpath + "/.settings/");
		File[] files = base.listFiles();
		for (File file : files) {
			String filename = file.getName();
			if (filename.contains("ilg.gnumcueclipse.managedbuild.cross.arm")
					|| filename.contains("ilg.gnumcueclipse.managedbuild.cross.riscv")) {
				found = true;
				break;
			}
		}
		if (found == false) {
			// Toolchain entries come from the YAML file located in the BSP directory, keyed by
			// template or example name.
			String ymlPath = YmlUtils.getYamlPathInDir(csp_proj.getBsp_path(), 1);
			Map<String, Map<String, Object>> toolchain_datas = YmlUtils.readBspToolChains(ymlPath);

			String prefix_usr_dir = "${toolchain_install_path}/";
			String default_arch_dir = "ARM/GNU_Tools_for_ARM_Embedded_Processors";
			String default_version = "5.4.1";

			// get installed Arm toolchain version by selected OS version
			String installedARMToolchainVersion = McuBasedUtil
					.getInstalledARMToolchainVersionByOsVersion(osVersionName);
			// A null or empty result keeps 5.4.1, giving
			// ${toolchain_install_path}/ARM/GNU_Tools_for_ARM_Embedded_Processors/5.4.1/bin.
			if (installedARMToolchainVersion != null && !installedARMToolchainVersion.isEmpty()) {
				default_version = installedARMToolchainVersion;
			}

			String toolchain_dir = prefix_usr_dir + default_arch_dir + "/" + default_version + "/bin";
			String prefs_text = "eclipse.preferences.version=1\r\n" + "toolchain.path.1287942917=" + toolchain_dir;

			String prefsfilepath = projpath + "/.settings/" + "ilg.gnumcueclipse.managedbuild.cross.arm" + ".prefs";
			Map<String, Object> toolchain_props = null;
			try {
				// Template projects use the template_proj_toolchain entry and example projects the
				// entry named after the example; a missing key leaves the ARM default text and
				// file in place.
				if (!csp_proj.isFrom_example()) {
					toolchain_props = toolchain_datas.containsKey("template_proj_toolchain")
							? toolchain_datas.get("template_proj_toolchain")
							: null;
				} else {
					String example_name = csp_proj.getExample_name();
					toolchain_props = toolchain_datas.containsKey(example_name)
							? toolchain_datas.get(example_name)
							: null;
				}
				if (toolchain_props != null) {
					// A matched entry is expected to carry package_vendor, package_version and
					// package_name.
					String package_vendor_dir = toolchain_props.get("package_vendor").toString();
					String package_version = toolchain_props.get("package_version").toString();
					String package_name = toolchain_props.get("package_name").toString();
					// Vendor ARM in any case keeps the ARM file; any other vendor switches to the
					// RISC-V file with its own key, e.g. vendor RISC-V, name gcc, version 1.0
					// gives ${toolchain_install_path}/RISC-V/gcc/1.0/bin.
					if (package_vendor_dir.toUpperCase().equals("ARM")) {
						toolchain_dir = prefix_usr_dir + package_vendor_dir + "/" + package_name + "/"
								+ package_version + "/bin";
						prefs_text = "eclipse.preferences.version=1\r\n" + "toolchain.path.1287942917="
								+ toolchain_dir;
					} else {
						prefsfilepath = projpath + "/.settings/" + "ilg.gnumcueclipse.managedbuild.cross.riscv"
								+ ".prefs";
						toolchain_dir = prefix_usr_dir + package_vendor_dir + "/" + package_name + "/"
								+ package_version + "/bin";
						prefs_text = "eclipse.preferences.version=1\r\n" + "toolchain.path.512258282=" + toolchain_dir;
					}
				}
				// A write failure is only printed, and the workspace refresh below still runs.
				CommonFileUtil.writeFile(prefsfilepath, prefs_text);
			} catch (IOException e) {
				e.printStackTrace();
			}
			ProjectUIUtil.refreshInUIJob();
		}
	}

	/**
	 * Returns true when nothing is pending or no pending entry mentions the version. Otherwise it
	 * asks the user and returns the auto-install result, or false if the user declines.
	 */
	private boolean isBoardExternalFilesInstalled(String osVersionName) {
		if (boardExternalFilesInstalled != null && boardExternalFilesInstalled.size() > 0) {
			// Builds a bulleted list, e.g. entries a and b give "* a\n* b\n", used both for the
			// version match and the dialog text.
			StringBuilder sb = new StringBuilder();
			for (String k : boardExternalFilesInstalled) {
				sb.append("* ").append(k).append("\n");
			}
			// A substring match over the joined list, so version 4.1 also matches an entry naming
			// 4.1.0.
			if (sb.toString().contains(osVersionName)) {
				boolean isInstall = MessageDialog.openConfirm(Display.getCurrent().getActiveShell(),
						Messages.RTTWizardNewProjectBoardInfo_6,
						Messages.bind(Messages.RTTWizardNewProjectBoardInfo_7, sb.toString()));
				if (isInstall) {

					boolean success = SDKManagerUtils.autoInstallDependentResource(boardExternalFilesInstalled, true);
					if (success) {
						// The reload filters by the osVersionName field, not by this method's
						// parameter.
						reloadResourcePkgPojo();
					}
					return success;
				} else {
					return false;
				}

			}
		}
		return true;
	}

	/**
	 * Re-reads OS version packages from the SDK index and replaces resourcePkgPojo with the first
	 * whose version equals osVersionName.
	 */
	private void reloadResourcePkgPojo() {
		ChipPackageServerImpl chipPackageServerImpl = new ChipPackageServerImpl();
		try {
			List<ResourcePkgPojo> resourcePkgPojoList = chipPackageServerImpl.getRttOsVersions(
					RTTConstants.SDK_SOURCE_CODE_DVENDOR_PATH, RTTConstants.INDEX_FILE_PATH);
			if (!(resourcePkgPojoList.isEmpty()) && resourcePkgPojoList.size() != 0) {
				resourcePkgPojoList = resourcePkgPojoList.stream()
						.filter(resourcePkgPojo1 -> resourcePkgPojo1.getVersion().equals(osVersionName))
						.collect(Collectors.toList());
			}
			resourcePkgPojo = resourcePkgPojoList.get(0);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isDebuggerInstalled(List<ResourcePackPojoStatus> alreadyPackList) {
		// Board projects skip the debugger check and always report it installed.
		return true;
	}

	@Override
	public void initRttLaunch() {
		// store board debugger and device vendor in the project config
		ProjCfgHanlder.getInstance()
				.setBoardDebugger(
						projectPath + "/" + ".settings/" + "projcfg.ini",
						boardProject.getDebugger());
		ProjCfgHanlder.getInstance()
				.setBoardDeviceVendor(
						projectPath + "/" + ".settings/" + "projcfg.ini",
						boardProject.getDevice_vendor());
		// Launch configuration
		ProjDebugCfgHandler.getInstance().makeImportLaunchConfigurationEnable(projectName);
	}

	@Override
	public void statistics() {
		// Both flags are checked in turn, so when both are set the MCU type wins.
		if (isGeneralWiazrd) {
			projectType = bareBoardType;
		}
		if (isNanoWiazrd) {
			projectType = mcuType;
		}

		// Null or empty device names are reported as unknown.
		if (deviceName == null || deviceName.isEmpty()) {
			deviceName = "unknown";
		}
		statistics(projectName, projectType, osVersionName, factoryId, selectBoardName, deviceName);
	}

	@Override
	public boolean checkBoardExternalFiles(String osVersion) {
		// The user prompt for external files runs first; the parent's check runs only if it
		// passes.
		if (!isBoardExternalFilesInstalled(osVersion)) {
			return false;
		}
		return super.checkBoardExternalFiles(osVersion);
	}

}
