/*
 * Tests choosing the newest version. GetLastVersionKeyUtil.sortVersion must compare dotted
 * versions by number, not as text. DspFileUtil.getLatestDspPath must pick the newest version
 * folder under RTTConstants.PYOCD_DSP_ABS_FOLDER_PATH for DAP-LINK, as either an absolute or a
 * relative path.
 */
package org.almetia.studio.tests.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.core.file.DspFileUtil;
import org.almetia.studio.common.core.pkgs.GetLastVersionKeyUtil;
import org.junit.jupiter.api.Test;

/**
 * Picking the newest installed version of a package.
 */
class NewestVersionTest {

	@Test
	void versionsCompareByNumberNotByText() {
		// As text "1.9.2" sorts after "1.10.0", but by number 10 beats 9, so 1.10.0 wins.
		// 1.2.30-rc1 loses because its 2 is less than 10.
		assertEquals("1.10.0", GetLastVersionKeyUtil.sortVersion(new ArrayList<>(List.of("1.9.2", "1.10.0", "1.2.30-rc1"))));
		// An empty list gives "" rather than an exception.
		assertEquals("", GetLastVersionKeyUtil.sortVersion(new ArrayList<>()));
		// A version with only two parts, such as "1.2", throws.
		assertThrows(RuntimeException.class, () -> GetLastVersionKeyUtil.sortVersion(new ArrayList<>(List.of("1.2"))));
	}

	@Test
	void newestDebuggerPackFolderIsChosen() {
		File root = new File(RTTConstants.PYOCD_DSP_ABS_FOLDER_PATH);
		for (String version : List.of("0.9.0", "0.10.1", "0.2.0")) {
			new File(root, version).mkdirs();
		}
		// A folder whose name is not a version; the choice below must skip it and still return
		// 0.10.1.
		new File(root, "_~to_delete~").mkdirs();
		try {
			assertEquals(RTTConstants.PYOCD_DSP_ABS_FOLDER_PATH + "0.10.1", DspFileUtil.getLatestDspPath("DAP-LINK", true));
			assertEquals(RTTConstants.PYOCD_DSP_RELATIVE_FOLDER_PATH + "0.10.1", DspFileUtil.getLatestDspPath("DAP-LINK", false));
			// For another adapter name the result is "".
			assertEquals("", DspFileUtil.getLatestDspPath("J-LINK", true));
		} finally {
			// Runs even when an assertion fails, removing the folders created above.
			for (File folder : root.listFiles()) {
				folder.delete();
			}
		}
	}
}
