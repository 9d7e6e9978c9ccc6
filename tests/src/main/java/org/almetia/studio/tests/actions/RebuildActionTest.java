/*
 * Runs the rebuild action on a chip project that holds a stale object file. It reads the build
 * console up to the line that finishes almetia.bin, then checks the compile, link and objcopy
 * command lines, the ELF header of the output, and that the stale file is gone. Next it sets the
 * project's adapter to DAP-LINK in its configuration file and runs the flash program action. The
 * console must then report the exact byte count of the .bin that was just built, so the download
 * step depends on the build step before it.
 */
package org.almetia.studio.tests.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.almetia.studio.common.console.ConsoleStream;
import org.almetia.studio.common.core.project.ProjCfgHanlder;
import org.almetia.studio.tests.Workspace;
import org.eclipse.cdt.managedbuilder.internal.core.CommonBuilder;
import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Rebuilding the active project cleans it and builds it with the tool chain of its build
 * configuration, flash image included, which the download then programs.
 */
class RebuildActionTest {

	@AfterEach
	void closeDialogs() {
		Workspace.closeDialogs();
	}

	@Test
	void theProjectIsCleanedAndBuiltAndItsFlashImageIsDownloaded() throws Exception {
		IProject project = Actions.chipProject("act_rebuild");
		// A leftover that only a clean would delete, so its absence later shows the rebuild
		// cleaned before building.
		Workspace.file(project, "Debug/stale.o", "");
		Actions.execute("org.rt-thread.studio.project.ui.action.rebuild");

		// The two texts mark the start and the end of the Debug build for this project in the CDT
		// build console.
		String console = Workspace.console(CommonBuilder.CONSOLE_NAME, "Build of configuration Debug for project act_rebuild",
				"Finished building: almetia.bin");
		assertTrue(console.contains("arm-none-eabi-gcc -mcpu=cortex-m3 -mthumb"), console);
		assertTrue(console.contains("-o Debug/almetia.elf"), console);
		assertTrue(console.contains(" applications/main.c"), console);
		assertTrue(console.contains("arm-none-eabi-objcopy -O binary Debug/almetia.elf Debug/almetia.bin"), console);
		assertTrue(Workspace.waitFor(() -> Actions.refreshed(project, "Debug/almetia.bin")));
		byte[] elf = Files.readAllBytes(project.getLocation().append("Debug/almetia.elf").toFile().toPath());
		// An ELF file starts with the byte 0x7F followed by "ELF". ISO-8859-1 maps each byte to
		// exactly one char, so the 0x7F byte survives the conversion unchanged.
		assertEquals("\u007fELF", new String(elf, 0, 4, StandardCharsets.ISO_8859_1));
		assertFalse(project.getFile("Debug/stale.o").exists());

		// Writes the adapter name into the project's configuration file at Actions.PROJECT_CFG, so
		// that the flash action uses DAP-LINK.
		ProjCfgHanlder.getInstance().setAdapterName("DAP-LINK",
				project.getLocation().append(Actions.PROJECT_CFG).toOSString());
		// Cleared so that only the flash output is searched for the programmed line.
		Workspace.clearConsole();
		Actions.execute("org.almetia.studio.flash.ui.action.FlashProgramAction");
		String bin = project.getLocation().append("Debug/almetia.bin").toOSString();
		// The expected line is built from the real file length. For example, a 42000-byte image
		// gives "pyocd: programmed 42000 bytes of " followed by the .bin path.
		String programmed = "pyocd: programmed " + new File(bin).length() + " bytes of " + bin;
		console = Workspace.console(ConsoleStream.CONSOLE_NAME, programmed);
		assertTrue(console.contains(programmed), console);
	}
}
