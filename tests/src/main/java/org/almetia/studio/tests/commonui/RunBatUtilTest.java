/*
 * Runs RunBatUtil's script runners on small executable scripts in a temporary folder. It checks
 * the exit codes, the values the handlers extract and the text in the Log Console. The
 * package-update runner is run twice: once with scons.bat present, which gives exit 0, and once
 * without it and with a different flag, which gives a nonzero exit and an error line. The version
 * handler reads 6.30i from a banner line. The start-address handler picks the address of the first
 * section flagged A from readelf-style output.
 */
package org.almetia.studio.tests.commonui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.almetia.studio.common.console.ConsoleStream;
import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.ui.exec.GetProgStartAddressHandler;
import org.almetia.studio.common.ui.exec.JlinkVersionExecHandler;
import org.almetia.studio.common.ui.exec.PkgManageExecHandler;
import org.almetia.studio.common.ui.exec.RunBatUtil;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The tools' scripts run through "cmd", with their output in the Log Console.
 */
class RunBatUtilTest {

	@TempDir
	Path dir;

	/** Waits for the console to show the text and returns the console's text. */
	static String console(String text) throws InterruptedException {
		String all = "";
		for (int i = 0; i < 100 && !all.contains(text); i++) {
			Thread.sleep(100);
			all = ConsoleStream.findConsole(ConsoleStream.CONSOLE_NAME).getDocument().get();
		}
		return all;
	}

	/**
	 * Writes an executable shell script at the path, creating parent folders, so the runner can
	 * start it by that name.
	 */
	static Path tool(Path path, String script) throws Exception {
		Files.createDirectories(path.getParent());
		Files.writeString(path, "#!/bin/sh\n" + script);
		path.toFile().setExecutable(true);
		return path;
	}

	@Test
	void packageUpdateScriptRunsInTheProjectAndEndsWithItsLastCommand() throws Exception {
		Files.writeString(dir.resolve("pkgs.bat"), "echo updating packages\n");
		Files.writeString(dir.resolve("scons.bat"), "echo regenerated eclipse project\n");
		PkgManageExecHandler handler = RunBatUtil.runPkgUpdateBat(dir.toString(), false, true);
		// exitValue throws if the process is still running, so this also shows the runner returned
		// only after the process ended.
		assertEquals(0, handler.getProcess().exitValue());
		assertTrue(console("regenerated eclipse project").contains("regenerated eclipse project"));

		// With scons.bat gone, the second run must end with a nonzero exit and report that no
		// SConstruct file was found.
		Files.delete(dir.resolve("scons.bat"));
		handler = RunBatUtil.runPkgUpdateBat(dir.toString(), false, false);
		assertNotEquals(0, handler.getProcess().exitValue());
		assertTrue(console("No SConstruct file found").contains("No SConstruct file found"));
	}

	@Test
	void jlinkVersionIsReadFromTheCommanderBanner() throws Exception {
		Path jlink = tool(dir.resolve("JLink.exe"), "echo 'SEGGER J-Link Commander V6.30i (Compiled Jan 12 2018 16:05:20)'\n"
				+ "echo 'DLL version V6.30i, compiled Jan 12 2018 16:05:00'\n");
		JlinkVersionExecHandler handler = RunBatUtil.runJlinkVersionBat(jlink.toString(), null);
		// The banner says V6.30i, and the handler returns the version without the leading V.
		assertEquals("6.30i", handler.getJlinkVersion());
		assertTrue(console("SEGGER J-Link Commander V6.30i").contains("SEGGER J-Link Commander V6.30i"));
	}

	@Test
	void programStartIsTheFirstLoadedSection() throws Exception {
		// The script is placed at RTTConstants.GNU_GCC_READELF_EXE_PATH under the file-system root
		// and is removed again in the finally block.
		Path readelf = new File("/", RTTConstants.GNU_GCC_READELF_EXE_PATH).toPath();
		// Section [1] .comment is at address 0 but has no A flag. [2] .isr_vector is the first
		// with A, so 08000000 is expected as "0x08000000". [3] .text at 08000188 comes later.
		tool(readelf, "cat <<'EOF'\nSection Headers:\n"
				+ "  [Nr] Name              Type            Addr     Off    Size   ES Flg Lk Inf Al\n"
				+ "  [ 0]                   NULL            00000000 000000 000000 00      0   0  0\n"
				+ "  [ 1] .comment          PROGBITS        00000000 020c58 00004c 01  MS  0   0  1\n"
				+ "  [ 2] .isr_vector       PROGBITS        08000000 010000 000188 00   A  0   0  4\n"
				+ "  [ 3] .text             PROGBITS        08000188 010188 00a1c4 00  AX  0   0  8\nEOF\n");
		try {
			GetProgStartAddressHandler handler = RunBatUtil.runProgStartAddressBat("/rtthread.elf");
			assertEquals("0x08000000", handler.getProgStartAddress());
		} finally {
			// Deleted even on failure, because the file lies outside the temporary folder.
			Files.delete(readelf);
		}
	}
}
