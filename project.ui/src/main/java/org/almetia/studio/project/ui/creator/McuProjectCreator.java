/*
 * Creates an MCU-based project. initProject locates the chip package folder for the selected
 * series and runs the MCU creation script with the first CPU matching the MCU. It then writes the
 * debugger, OS version, vendor and optional QEMU board into the project config file, and writes a
 * default ARM toolchain preference file when .settings has none. initRttLaunch creates J-Link,
 * ST-Link, DAP-Link and QEMU launch configurations and exports them to the project; statistics
 * reports it with an empty board name.
 */
package org.almetia.studio.project.ui.creator;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.core.project.ProjCfgHanlder;
import org.almetia.studio.common.ui.exec.RunBatUtil;
import org.almetia.studio.common.ui.project.ProjectUIUtil;
import org.almetia.studio.project.ui.Activator;
import org.almetia.studio.project.ui.factory.ProjectDataFactory;
import org.almetia.studio.project.ui.util.McuBasedUtil;
import org.almetia.studio.project.ui.util.ProjDebugCfgHandler;
import org.almetia.studio.verycommon2.core.file.CommonFileUtil;

public class McuProjectCreator extends RTTProjectCreator {

	@Override
	public void initProject() {
		try {
			String cspPath = RTTConstants.INSTALL_PATH;
			// 获取仓库pack路径
			String packpath = ProjectDataFactory.createChipPackageServer()
					.getPackPath(chipPackagePojos, rttProject.getSeriesName());
			// Drops the last backslash-separated segment to keep the folder, e.g.
			// \repo\chip\x.pack becomes \repo\chip, which is appended to the install path.
			packpath = packpath.substring(0, packpath.lastIndexOf("\\"));
			cspPath += packpath;

			List<String> cpuNames = ProjectDataFactory.createChipPackageServer()
					.getCpuNameFromMcuName(chipPackagePojos, rttProject.getMcuName());
			String cpuName = null;
			// With no matching CPU, cpuName stays null and is passed to the script as such.
			if (cpuNames.size() > 0) {
				cpuName = cpuNames.get(0);
			}

			// General-wizard projects pass an empty resource package path; others use the selected
			// package's path.
			RunBatUtil.runCreateRTTMcuBaseProjectBat(cpuName, cspPath,
					(isGeneralWiazrd ? "" : resourcePkgPojo.getPath()), isNanoWiazrd, rttProject, projectTypeChoose);

			// write key/value pairs into the project config file
			ProjCfgHanlder.getInstance().setAdapterName(rttProject.getDebugger(),
					projectPath + "/" + ".settings/" + RTTConstants.RTTSTUDIO_PROJ_CFG);
			ProjCfgHanlder.getInstance().setRttVersion(osVersionName,
					projectPath + "/" + ".settings/" + RTTConstants.RTTSTUDIO_PROJ_CFG);
			ProjCfgHanlder.getInstance().setDvendorName(rttProject.getDvendor(),
					projectPath + "/" + ".settings/" + RTTConstants.RTTSTUDIO_PROJ_CFG);

			// The QEMU board is written only when one was chosen.
			if (qemuSuportedBoard != null && !"".equals(qemuSuportedBoard)) {
				ProjCfgHanlder.getInstance().setQemuSupportedBoard(qemuSuportedBoard,
						projectPath + "/" + ".settings/" + RTTConstants.RTTSTUDIO_PROJ_CFG);
			}

			// Creation done
			isCreateDone = true;

			// check preference files
			checkPrefs(projectPath);

		} catch (Exception e) {
			// An exception before the config writes complete leaves isCreateDone unchanged, unlike
			// in the board creator.
			isCreateProjectSuccess = false;
			System.out.println("progressDialog:" + e.getMessage()); //$NON-NLS-1$
			Activator.log(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same presence test as the board creator but always writes the ARM default path,
	 * with no BSP toolchain lookup.
	 */
	private void checkPrefs(String projpath) {
		boolean found = false;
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

			String prefix_usr_dir = "${toolchain_install_path}/";
			String default_arch_dir = "ARM/GNU_Tools_for_ARM_Embedded_Processors";
			String default_version = "5.4.1";

			// get installed Arm toolchain version by selected OS version
			String installedARMToolchainVersion = McuBasedUtil
					.getInstalledARMToolchainVersionByOsVersion(osVersionName);
			// E.g. an installed version 10.3 gives
			// ${toolchain_install_path}/ARM/GNU_Tools_for_ARM_Embedded_Processors/10.3/bin;
			// otherwise 5.4.1 is used.
			if (installedARMToolchainVersion != null && !installedARMToolchainVersion.isEmpty()) {
				default_version = installedARMToolchainVersion;
			}

			String toolchain_dir = prefix_usr_dir + default_arch_dir + "/" + default_version + "/bin";
			String prefs_text = "eclipse.preferences.version=1\r\n" + "toolchain.path.1287942917=" + toolchain_dir;

			String prefsfilepath = projpath + "/.settings/" + "ilg.gnumcueclipse.managedbuild.cross.arm" + ".prefs";
			try {
				CommonFileUtil.writeFile(prefsfilepath, prefs_text);
			} catch (IOException e) {
				e.printStackTrace();
			}
			ProjectUIUtil.refreshInUIJob();
		}
	}

	@Override
	public void initRttLaunch() {
		// create launch configurations for the debug adapters
		ProjDebugCfgHandler.getInstance().createAJLinkNewConfiguration(projectName, deviceName, interfaceName);
		ProjDebugCfgHandler.getInstance().createASTLinkNewConfiguration(projectName, deviceName, interfaceName);
		ProjDebugCfgHandler.getInstance().createADAPLinkNewConfiguration(projectName, deviceName);
		// The QEMU configuration is created even when qemuSuportedBoard is null or empty.
		ProjDebugCfgHandler.getInstance().createAQemuNewConfiguration(projectName, deviceName, qemuSuportedBoard);
		// Launch configuration
		ProjDebugCfgHandler.getInstance().exportLaunchConfigurations(projectName, projectPath);
	}

	@Override
	public void statistics() {
		// Non-general wizards are always reported as the MCU type, and the board name is sent
		// empty.
		if (isGeneralWiazrd) {
			projectType = bareBoardType;
		} else {
			projectType = mcuType;
		}
		statistics(projectName, projectType, osVersionName, factoryId, "", deviceName);
	}

}
