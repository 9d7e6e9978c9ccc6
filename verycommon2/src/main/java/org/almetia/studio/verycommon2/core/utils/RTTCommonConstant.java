package org.almetia.studio.verycommon2.core.utils;

import org.eclipse.core.runtime.Platform;

/**
 * 公共常量: install-relative paths the lower layer needs, computed here because this bundle sits
 * below the one that holds RTTConstants.
 */
public class RTTCommonConstant {

	/**
	 * The install location's URL path with its first character dropped ("/D:/Studio/" becomes
	 * "D:/Studio/"), keeping the trailing slash; the same value as RTTConstants.INSTALL_PATH.
	 */
	public static final String INSTALL_PATH = Platform.getInstallLocation().getURL().getPath().substring(1);

	// RK3568 工具链路径, passed to scons as --cc-path
	public static final String RK3568_TOOLCHAIN_FOLDER_PATH = INSTALL_PATH
			+ "repo/Extract/ToolChain_Support_Packages/ARM/AARCH64-NONE-ELF";
}
