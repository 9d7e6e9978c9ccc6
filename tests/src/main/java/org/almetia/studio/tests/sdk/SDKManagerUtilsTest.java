/*
 * Exercises package installation against the package server. One test installs a debugger package
 * by its index path and checks the unpacked folder, an executable in it, the workspace variable
 * that resolves to that folder, and the installed-state record. The other asks for a release the
 * server answers with 404 and checks that no folder, download or record is kept and that the
 * failure is logged. Both identify the package by its download url, taken from the SDK index and
 * compared with the keys read from the status file.
 */
package org.almetia.studio.tests.sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.almetia.studio.common.console.ConsoleStream;
import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.core.pkgs.GetLastVersionKeyUtil;
import org.almetia.studio.sdk.manager.utils.SDKManagerUtils;
import org.almetia.studio.sdk.manager.utils.SDKManagerUtils.Release;
import org.almetia.studio.tests.Workspace;
import org.almetia.studio.verycommon2.core.pack.JSonUtils;
import org.almetia.studio.verycommon2.core.pack.ResourcePackPojoStatus;
import org.almetia.studio.verycommon2.core.pack.ResourcePackStatusServiceImpl;
import org.eclipse.core.variables.VariablesPlugin;
import org.junit.jupiter.api.Test;

/**
 * Installing a package of the SDK index from the package server: its folder, its installed state
 * and the workspace variables the program finds its tools with.
 */
class SDKManagerUtilsTest {

	@Test
	void aDebuggerPackageIsUnpackedRecordedAndFoundThroughItsVariables() throws Exception {
		String url = wchLinkUrl();
		// The package must not be recorded before the install, or the final check would not show
		// the install adding it.
		assertFalse(installed().contains(url));
		assertTrue(SDKManagerUtils
				.autoInstallDependentResource(List.of("Debugger_Support_Packages/WCH/WCH-LINK_Debugger/1.0.0"), false));
		// The variable is substituted to the folder the package was unpacked into:
		// DEBUGGER_INSTALL_PATH followed by vendor, name and version.
		String folder = VariablesPlugin.getDefault().getStringVariableManager()
				.performStringSubstitution(RTTConstants.LATEST_WCHLINK_FORDER_PATH_VARIABLE);
		assertEquals(RTTConstants.DEBUGGER_INSTALL_PATH + "/WCH/WCH-LINK_Debugger/1.0.0", folder);
		assertTrue(new File(folder, "ProgramTool/WCH-RISC-V-MCU-ProgramTool.exe").canExecute());
		assertTrue(installed().contains(url));
	}

	@Test
	void aReleaseTheServerDoesNotHaveLeavesNoFolderAndIsReportedInTheLogConsole() throws Exception {
		// Same url with the version swapped, e.g. a path ending in 1.0.0 now ends in 0.0.1, a
		// release the server does not have.
		String url = wchLinkUrl().replace("1.0.0", "0.0.1");
		File folder = new File(RTTConstants.DEBUGGER_INSTALL_PATH, "WCH/WCH-LINK_Debugger/0.0.1");
		assertFalse(SDKManagerUtils.install(new Release(RTTConstants.RESOURCE_TYPE_DSP, "WCH", "WCH-LINK_Debugger",
				"0.0.1", url, "Debugger_Support_Packages/WCH/WCH-LINK_Debugger/0.0.1")));
		String message = "WCH-LINK_Debugger 0.0.1 could not be installed from " + url
				+ ": java.io.IOException: the server answered 404";
		// The expected line names the package, the version, the url and the IOException text.
		String console = Workspace.console(ConsoleStream.CONSOLE_NAME, message);
		assertTrue(console.contains(message), console);
		assertFalse(folder.exists());
		// list returns null when the download folder does not exist, so either null or an empty
		// list counts as nothing left.
		String[] downloads = new File(RTTConstants.SDK_ZIP_PATH).list();
		assertTrue(downloads == null || downloads.length == 0, "nothing left of the download");
		assertFalse(installed().contains(url));
	}

	/** The url of the WCH-LINK debugger package in the SDK index. */
	private static String wchLinkUrl() throws Exception {
		// The index entry is a string with fields separated by ~~; the second field is the url.
		return GetLastVersionKeyUtil.getTspOrDspLastVersion("WCH-LINK_Debugger", RTTConstants.RESOURCE_TYPE_DSP)
				.split("~~")[1];
	}

	/**
	 * Reads the status file, asks the service for the entries recorded as already installed, and
	 * returns their keys, which the tests compare with urls.
	 */
	private static List<String> installed() {
		return new ResourcePackStatusServiceImpl()
				.getAlreadyPackList(JSonUtils.readResourcePackPojoStatus(RTTConstants.SDK_STATUS_PATH)).stream()
				.map(ResourcePackPojoStatus::getKey).toList();
	}
}
