/*
 * Runs the flash ProgramAction against projects set up for each probe and reads the Log Console
 * for what the probe tool reports. FlashSample installs the probe tools once and hands out the
 * single action all tests share. Each test makes a project whose hardware_adapter and chip_name
 * settings pick the route, edits the launch configuration the action reads where the route needs
 * it, and calls download(). download() clears the console, runs the action and waits for the
 * expected texts and for the action to be enabled again, which closes one run. Dialogs are closed
 * before and after every test, so nothing left open blocks the next run.
 */
package org.almetia.studio.tests.flash;

import static org.almetia.studio.tests.flash.FlashSample.FIRMWARE_SIZE;
import static org.almetia.studio.tests.flash.FlashSample.FLASH_START;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.regex.Pattern;

import org.almetia.studio.common.console.ConsoleStream;
import org.almetia.studio.flash.ui.action.ProgramAction;
import org.almetia.studio.project.ui.util.ProjDebugCfgHandler;
import org.almetia.studio.tests.Workspace;
import org.eclipse.cdt.serial.SerialPort;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.TextConsole;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The download button programs the active project's firmware through each probe the action
 * dispatches to: the probe tool (its stand-in) runs with the project's firmware, device and start
 * address, and the Log Console shows what it programmed and how long the download took.
 */
@SuppressWarnings("restriction")
class FlashRoutesTest {

	/**
	 * Shared by all tests; each run must leave it enabled again before the next test presses it.
	 */
	static ProgramAction action;

	@BeforeAll
	static void setUp() {
		// The probe tools are installed first, then the action is fetched.
		FlashSample.installProbes();
		action = FlashSample.action();
	}

	/**
	 * Closes what other tests left open, and what a download left open, so that no dialog blocks
	 * the next one.
	 */
	@BeforeEach
	@AfterEach
	void closeDialogs() {
		// Runs both before and after each test, so a dialog from a download or from another test
		// class is closed either way.
		Workspace.closeDialogs();
	}

	/**
	 * Presses the button; returns the Log Console once it shows the texts and the button is
	 * enabled again.
	 */
	static String download(String... texts) throws Exception {
		// Cleared first so text from an earlier download cannot satisfy the wait.
		Workspace.clearConsole();
		FlashSample.run(action);
		// Waits until the Log Console shows every text and returns its whole content.
		String console = Workspace.console(ConsoleStream.CONSOLE_NAME, texts);
		// The download is over only once the action is enabled again; waiting here keeps the next
		// run from finding it disabled.
		assertTrue(Workspace.waitFor(action::isEnabled));
		return console;
	}

	/** Opens the launch configuration made for the project to change it, as its dialog does. */
	static ILaunchConfigurationWorkingCopy edit(ILaunchConfiguration made) throws CoreException {
		// The handler may already return a working copy; otherwise one is taken, and the caller's
		// doSave writes the attributes where the action reads them.
		return made instanceof ILaunchConfigurationWorkingCopy ? (ILaunchConfigurationWorkingCopy) made
				: made.getWorkingCopy();
	}

	static String file(IProject project, String path) {
		// OS path, as the probe tool prints it in the console.
		return project.getLocation().append(path).toOSString();
	}

	static void assertShows(String console, String... texts) {
		for (String text : texts) {
			// The failure message carries the whole console, so a missing line can be compared
			// with what was shown.
			assertTrue(console.contains(text), text + " is not in:\n" + console);
		}
	}

	@Test
	void jLinkWritesTheBinFileAtTheStartAddressOfTheElfFile() throws Exception {
		// The chip STM32F103C8T6 appears in the programmed line as STM32F103C8, and the address
		// 0x08000000 comes from the ELF's start.
		IProject project = FlashSample.project("flash_jlink", FLASH_START, "hardware_adapter=J-Link",
				"chip_name=STM32F103C8T6");
		String programmed = "J-Link: programmed " + FIRMWARE_SIZE + " bytes of " + file(project, "Debug/flash_jlink.bin")
				+ " to STM32F103C8 at 0x08000000";
		String console = download(programmed, "Time used: ");
		// Besides the programmed line, the console shows the J-Link banner and the ELF section
		// header line with .isr_vector at 08000000.
		assertShows(console, "SEGGER J-Link Commander V7.88", ".isr_vector       PROGBITS        08000000", programmed,
				"Program started at: ", "Time used: ");
	}

	@Test
	void stLinkWritesTheElfFile() throws Exception {
		IProject project = FlashSample.project("flash_stlink", FLASH_START, "hardware_adapter=ST-LINK",
				"chip_name=STM32F103C8");
		// ST-LINK writes the ELF itself, not a .bin, and names SWD as the interface.
		String programmed = "STM32_Programmer_CLI: programmed " + FIRMWARE_SIZE + " bytes of "
				+ file(project, "Debug/flash_stlink.elf") + " to the STM32 on SWD at 0x08000000";
		assertShows(download(programmed, "Time used: "), programmed, "Start operation achieved successfully");
	}

	@Test
	void dapLinkWritesTheBinFileAtTheAddressOfTheLaunchConfiguration() throws Exception {
		IProject project = FlashSample.project("flash_daplink", FLASH_START, "hardware_adapter=DAP-LINK",
				"chip_name=STM32F103C8");
		ILaunchConfigurationWorkingCopy launch = edit(
				ProjDebugCfgHandler.getInstance().createADAPLinkNewConfiguration(project.getName(), "STM32F103C8"));
		// For DAP-LINK the start address comes from this pyOCD attribute of the launch
		// configuration, not from the ELF.
		launch.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.binFlashStartAddress", "0x08000000");
		launch.doSave();
		String programmed = "pyocd: programmed " + FIRMWARE_SIZE + " bytes of " + file(project, "Debug/flash_daplink.bin")
				+ " to STM32F103C8 at 0x08000000";
		assertShows(download(programmed, "Time used: "), programmed);
	}

	@Test
	void nuLinkWritesTheElfFileWithTheTargetOfTheChip() throws Exception {
		// The start is 0, and the chip M487JIDAE maps to the OpenOCD target numicroM4; the console
		// also names the nulink.cfg interface.
		IProject project = FlashSample.project("flash_nulink", 0, "hardware_adapter=NU-LINK", "chip_name=M487JIDAE");
		String programmed = "openocd: programmed " + FIRMWARE_SIZE + " bytes of " + file(project, "Debug/flash_nulink.elf")
				+ " to numicroM4 at 0x00000000";
		assertShows(download(programmed, "Time used: "), "nulink.cfg", programmed);
	}

	@Test
	void ft2232WritesTheElfFileWithTheBoardConfigurationOfTheProject() throws Exception {
		IProject project = FlashSample.project("flash_ft2232", FLASH_START, "hardware_adapter=FT2232",
				"chip_name=HPM6750IVM1");
		// Board configuration in the project; the launch configuration points OpenOCD at it
		// through ${workspace_loc}/${ProjName}.
		Workspace.file(project, "board/hpm6750evk.cfg", "source [find interface/ft2232.cfg]\n");
		ILaunchConfigurationWorkingCopy launch = edit(
				ProjDebugCfgHandler.getInstance().createAOpenOCDNewConfiguration(project.getName(), "HPM6750IVM1", "FT2232"));
		launch.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.openocd.gdbServerOther",
				"-f ${workspace_loc}/${ProjName}/board/hpm6750evk.cfg");
		launch.doSave();
		String programmed = "openocd: programmed " + FIRMWARE_SIZE + " bytes of " + file(project, "Debug/flash_ft2232.elf")
				+ " to hpm6750evk at 0x08000000";
		// The console shows that path resolved to the project's board/hpm6750evk.cfg, and the
		// target is named after the board file, hpm6750evk.
		assertShows(download(programmed, "Time used: "), file(project, "board/hpm6750evk.cfg"), programmed);
	}

	@Test
	void genericOpenOcdWritesTheBinFileWithTheOpenOcdOfTheLaunchConfiguration() throws Exception {
		IProject project = FlashSample.project("flash_openocd", 0, "hardware_adapter=Generic-OpenOCD",
				"chip_name=M487JIDAE");
		ILaunchConfigurationWorkingCopy launch = edit(ProjDebugCfgHandler.getInstance()
				.createAOpenOCDNewConfiguration(project.getName(), "M487JIDAE", "Generic-OpenOCD"));
		// OpenOCD executable given through variables, with the interface and target configs in
		// gdbServerOther; numicroM4 in the programmed line comes from that target.
		launch.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.openocd.gdbServerExecutable",
				"${debugger_install_path}/${openocd-nuvoton_debugger_relative_path}/bin/openocd.exe");
		launch.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.openocd.gdbServerOther",
				"-f interface/nulink.cfg -f target/numicroM4.cfg");
		launch.doSave();
		String programmed = "openocd: programmed " + FIRMWARE_SIZE + " bytes of " + file(project, "Debug/flash_openocd.bin")
				+ " to numicroM4 at 0x00000000";
		assertShows(download(programmed, "Time used: "), programmed);
	}

	@Test
	void kflashWritesTheProjectsBinFileThroughTheChosenSerialPort() throws Exception {
		String[] ports = SerialPort.list();
		// Skips the test on a machine with no serial port instead of failing it.
		assumeTrue(ports.length > 0, "this machine has no serial port");
		IProject project = FlashSample.project("flash_kflash", null, "hardware_adapter=KFlash", "chip_name=k210");
		// KFlash programs almetia.bin in the project, an image made from an ELF starting at 0.
		FlashSample.write(project, "almetia.bin", FlashSample.image(FlashSample.elf(0, FIRMWARE_SIZE)));
		Workspace.clearConsole();
		FlashSample.run(action);
		// the project keeps no serial port yet: the action asks for one, the first is offered
		assertTrue(Workspace.press(Workspace.waitForShell("KFlash"), IDialogConstants.OK_LABEL));
		String programmed = "kflash: programmed " + FIRMWARE_SIZE + " bytes of " + file(project, "almetia.bin")
				+ " to the K210 on " + ports[0] + " at 0x00000000";
		assertShows(Workspace.console(ConsoleStream.CONSOLE_NAME, programmed), programmed);
		assertTrue(Workspace.waitFor(action::isEnabled));
		// The chosen port is kept in the project preferences under org.eclipse.core.resources.
		assertEquals(ports[0], new ProjectScope(project).getNode("org.eclipse.core.resources")
				.get("rtt-studio.preferences.kflash.serial.port", ""));

		// a kept port that is gone is asked for again, and only the chosen one is written to
		new ProjectScope(project).getNode("org.eclipse.core.resources").put("rtt-studio.preferences.kflash.serial.port",
				"gone");
		// Cleared before the second run, so the count below sees only that run's output.
		Workspace.clearConsole();
		FlashSample.run(action);
		assertTrue(Workspace.press(Workspace.waitForShell("KFlash"), IDialogConstants.OK_LABEL));
		Workspace.console(ConsoleStream.CONSOLE_NAME, programmed);
		// Waits until no KFlash download job remains, so a late second write would already be in
		// the console.
		Workspace.waitUntil(() -> Arrays.stream(Job.getJobManager().find(null))
				.noneMatch(job -> "Downloading with KFlash".equals(job.getName())), "the KFlash downloads finished");
		// Splitting with limit -1 keeps trailing empty parts, so parts minus one is the count of
		// programmed lines; one line after the clear means one write, to the chosen port only.
		assertEquals(1, Workspace.console(ConsoleStream.CONSOLE_NAME).split(Pattern.quote(programmed), -1).length - 1);
	}

	@Test
	void mdkProjectsAreProgrammedByKeilThroughTheMdkBridge(@TempDir Path keil) throws Exception {
		// An empty UV4.exe under a temporary folder; its path is set as the UV4 preference and
		// must reach the bridge as --uv4-path.
		Path uv4 = Files.createDirectories(keil.resolve("UV4")).resolve("UV4.exe");
		Files.writeString(uv4, "");
		IDEWorkbenchPlugin.getDefault().getPreferenceStore().setValue("eclipse.preferences.project.mdk.uv4_path",
				uv4.toString());
		IProject project = FlashSample.project("flash_mdk", null, "project_type=mdk", "hardware_adapter=J-Link",
				"chip_name=STM32F103C8");
		// The uvprojx names the device, the output directory .\Objects\ and the output name, which
		// together point the action at Objects/flash_mdk.axf.
		Workspace.file(project, "project.uvprojx", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\" ?>\n"
				+ "<Project><SchemaVersion>2.1</SchemaVersion><Targets><Target><TargetName>rt-thread</TargetName>\n"
				+ "<TargetOption><TargetCommonOption><Device>STM32F103C8</Device><Vendor>STMicroelectronics</Vendor>\n"
				+ "<OutputDirectory>.\\Objects\\</OutputDirectory><OutputName>flash_mdk</OutputName>\n"
				+ "</TargetCommonOption></TargetOption></Target></Targets></Project>\n");
		FlashSample.write(project, "Objects/flash_mdk.axf", FlashSample.elf(FLASH_START, FIRMWARE_SIZE));
		String programmed = "studio-mdk-bridge: programmed " + FIRMWARE_SIZE + " bytes of "
				+ file(project, "Objects/flash_mdk.axf") + " to STM32F103C8 at 0x08000000";
		// Waits only for the programmed line, not for Time used.
		assertShows(download(programmed), "--uv4-path " + uv4, programmed);
	}

	@Test
	void platformIoProjectsAreUploadedByPlatformIo() throws Exception {
		IProject project = FlashSample.platformIoProject("flash_pio");
		// The ELF under .pio/build/bluepill_f103c8, with bluepill_f103c8 as the target in the
		// programmed line.
		String programmed = "platformio: programmed " + FIRMWARE_SIZE + " bytes of "
				+ file(project, ".pio/build/bluepill_f103c8/firmware.elf") + " to bluepill_f103c8 at 0x08000000";
		assertShows(download(programmed), "run --target upload", programmed);
	}

	@Test
	void qemuRunsTheProgramOnTheEmulatedBoard() throws Exception {
		IProject project = FlashSample.project("flash_qemu", FLASH_START, "hardware_adapter=QEMU", "chip_name=STM32F103C8",
				"qemu_supported_board=STM32F103-BLUE-PILL");
		// the program the QEMU launch configuration of an RT-Thread project runs
		FlashSample.write(project, "Debug/almetia.elf", FlashSample.elf(FLASH_START, FIRMWARE_SIZE));
		// Cleared so Time used is known to come from this run.
		Workspace.clearConsole();
		FlashSample.run(action);
		String ran = "QEMU: STM32F103-BLUE-PILL runs " + FIRMWARE_SIZE + " bytes of " + file(project, "Debug/almetia.elf")
				+ " from 0x08000000";
		// QEMU output goes to a launch console, not to the Log Console, so output() searches
		// those.
		assertShows(output(project, ran), ran);
		// The Log Console still reports the time used.
		assertShows(Workspace.console(ConsoleStream.CONSOLE_NAME, "Time used: "), "Time used: ");
		assertTrue(Workspace.waitFor(action::isEnabled));
	}

	/**
	 * Waits, at most 30 s, for the console of a launch of the project to show the text; returns
	 * what it shows.
	 */
	static String output(IProject project, String text) throws InterruptedException {
		// 300 tries of 100 ms give the 30 s limit; what was found is returned even without the
		// text, so the caller's assertion reports it.
		String shown = "";
		for (int i = 0; i < 300 && !shown.contains(text); i++) {
			Thread.sleep(100);
			// Built anew on each try from all matching consoles, so the result is never stale.
			shown = "";
			for (IConsole console : ConsolePlugin.getDefault().getConsoleManager().getConsoles()) {
				// Consoles whose name holds the project name followed by a dot, for example
				// flash_qemu. at the start of a launch name.
				if (console instanceof TextConsole && console.getName().contains(project.getName() + ".")) {
					shown += ((TextConsole) console).getDocument().get();
				}
			}
		}
		return shown;
	}
}
