/*
 * Checks the scripts and parameter files that BatFileCreateUtil writes. The board-project script
 * must change to the generator folder and run the generator on a JSON parameter file written
 * beside the script, whose paths use forward slashes. A call with null values gives no script at
 * all. The SConscript update script is written into the given folder and ends by running scons for
 * the Eclipse target.
 */
package org.almetia.studio.tests.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.core.file.BatFileCreateUtil;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

/**
 * The scripts and parameter files written for the outside tools.
 */
class BatFileCreateUtilTest {

	@Test
	void boardProjectScriptRunsTheGeneratorOnItsParameterFile() throws Exception {
		// Backslashed paths are given as input, so the parameter file can be checked for their
		// forward-slash form.
		String bat = BatFileCreateUtil.createBaseOnBoardProjectBat("C:\\bsp\\board", "rt-thread", "demo", true, "blink",
				"C:\\ws", "create_project");
		String script = Files.readString(Path.of(bat));
		assertTrue(script.startsWith("cd /d " + RTTConstants.PROJECT_GEN_EXE_FOLDER_PATH + "\n"), script);
		// The parameter file is named after the project name "demo" and lies in the same folder as
		// the script.
		Path json = Path.of(bat).resolveSibling("board_proj_parameter_demo.json");
		assertTrue(script.contains("\"" + RTTConstants.PROJECT_GEN_EXE_PATH + "\" --bsp_project=true --bsp_parameter_file=\"" + json),
				script);

		JSONObject parameter = JSONObject.parseObject(Files.readString(json)).getJSONObject("parameter");
		// The Java literal "C:\\bsp\\board" is C:\bsp\board, which the parameter file holds as
		// C:/bsp/board.
		assertEquals("C:/bsp/board", parameter.getString("bsp_path"));
		assertEquals("C:/ws", parameter.getString("output_project_path"));
		assertEquals("blink", parameter.getString("example_name"));
		assertEquals("create_project", parameter.getString("action"));
	}

	@Test
	void missingParametersWriteNoScript() {
		// With the board path and the example name null, the method returns null instead of a
		// script path.
		assertNull(BatFileCreateUtil.createBaseOnBoardProjectBat(null, "rt-thread", "demo", false, null, "/ws", "create"));
	}

	@Test
	void sconscriptScriptRunsSconsInTheProject(@org.junit.jupiter.api.io.TempDir Path dir) throws Exception {
		String bat = BatFileCreateUtil.createSconscriptUpdateBat(dir.toString());
		assertEquals(dir.resolve("sconscript_update.bat").toString(), bat);
		String script = Files.readString(Path.of(bat));
		// "cd /d" also switches the drive, so the script runs inside the project folder wherever
		// it lives.
		assertTrue(script.startsWith("cd /d " + dir + "\n"));
		assertTrue(script.endsWith("scons --target=eclipse\n"), script);
	}
}
