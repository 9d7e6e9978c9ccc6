package org.almetia.studio.tests.flash;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.almetia.studio.flash.ui.action.ProgramAction;
import org.almetia.studio.sdk.manager.utils.SDKManagerUtils;
import org.almetia.studio.tests.Workspace;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;

/**
 * What the flash tests share: a built sample project made the active project, the debugger
 * packages of the probe tools installed, the flash action run as its toolbar button runs it, and
 * waiting for the action's dialogs.
 */
@SuppressWarnings("restriction")
final class FlashSample {

	/** Id of the flash action and of its command. */
	static final String ACTION_ID = "org.almetia.studio.flash.ui.action.FlashProgramAction";

	/** Where the sample firmware of an STM32 is linked: the start of its flash. */
	static final int FLASH_START = 0x08000000;

	/** Bytes of the sample firmware, the image the probe writes. */
	static final int FIRMWARE_SIZE = 0x200;

	/** Where the image starts in the ELF file. */
	private static final int IMAGE_OFFSET = 0x100;

	/**
	 * A minimal CDT build model: one Debug configuration whose artifact is ${ProjName} with the
	 * extension elf, which is why the Debug build of NAME gives Debug/NAME.elf.
	 */
	private static final String CPROJECT = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n"
			+ "<cproject><storageModule moduleId=\"cdtBuildSystem\">\n"
			+ "<configuration artifactName=\"${ProjName}\" artifactExtension=\"elf\" id=\"gnu.cross.debug\" name=\"Debug\">\n"
			+ "<folderInfo id=\"gnu.cross.debug.\" name=\"/\" resourcePath=\"\"><toolChain id=\"tc\" name=\"ARM Cross GCC\">\n"
			+ "</toolChain></folderInfo>\n"
			+ "<sourceEntries><entry kind=\"sourcePath\" name=\"\"/></sourceEntries>\n"
			+ "</configuration></storageModule></cproject>\n";

	/**
	 * Read and written only under the class lock of installProbes, so the packages are installed
	 * at most once per test run.
	 */
	private static boolean probesInstalled;

	private FlashSample() {
	}

	/**
	 * Installs the debugger packages of the probe tools the flash tests run from the package
	 * server, as the SDK manager installs them when the program asks for them.
	 */
	static synchronized void installProbes() {
		if (!probesInstalled) {
			assertTrue(SDKManagerUtils.autoInstallDependentResource(List.of("Debugger_Support_Packages/SEGGER/J-Link/7.88",
					"Debugger_Support_Packages/STMicroelectronics/ST-LINK_Debugger/2.14.0",
					"Debugger_Support_Packages/HPMicro/OpenOCD-HPMicro/0.4.0",
					"Debugger_Support_Packages/Nuvoton/OpenOCD-Nuvoton/0.1.0",
					"Debugger_Support_Packages/KENDRYTE/OpenOCD-KENDRYTE/0.2.3"), false));
			// Set only after the install assertion has passed, so a failed install is tried again
			// by the next test that calls this.
			probesInstalled = true;
		}
	}

	/**
	 * Makes the RT-Thread project NAME, whose Debug build gives Debug/NAME.elf, with
	 * .settings/projcfg.ini of the KEY=VALUE lines, and makes it the active project. A built
	 * project also has the firmware: Debug/NAME.elf, a small ELF file linked at the address, and
	 * Debug/NAME.bin, its image.
	 *
	 * @param firmware where the firmware is linked; null for a project that was not built
	 */
	static IProject project(String name, Integer firmware, String... settings) throws Exception {
		IProject project = Workspace.project(name);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { "org.eclipse.cdt.core.cnature",
				"org.eclipse.cdt.managedbuilder.core.managedBuildNature", "org.rt-thread.studio.rttnature" });
		project.setDescription(description, null);
		Workspace.file(project, ".cproject", CPROJECT);
		// Every line ends with a newline, the last one too. With no settings the file holds just
		// one newline.
		Workspace.file(project, ".settings/projcfg.ini", String.join("\n", settings) + "\n");
		if (firmware != null) {
			byte[] elf = elf(firmware, FIRMWARE_SIZE);
			write(project, "Debug/" + name + ".elf", elf);
			write(project, "Debug/" + name + ".bin", image(elf));
		}
		// Made active only once its settings and firmware are written.
		Workspace.activate(project);
		return project;
	}

	/**
	 * Makes the built PlatformIO project NAME, for the board bluepill_f103c8, with the debug launch
	 * configuration its creation imports, and makes it the active project.
	 */
	static IProject platformIoProject(String name) throws Exception {
		// A PlatformIO build leaves nothing under Debug/, so firmware is null here and the only
		// ELF file is the one under .pio/build.
		IProject project = project(name, null, "cfg_version=v4.0", "project_base_platformio=true",
				"hardware_adapter=PlatformIO");
		Workspace.file(project, "platformio.ini", "[env:bluepill_f103c8]\nplatform = ststm32\nboard = bluepill_f103c8\n");
		write(project, ".pio/build/bluepill_f103c8/firmware.elf", elf(FLASH_START, FIRMWARE_SIZE));
		// A null container makes a local launch configuration, kept in the workspace metadata
		// rather than as a file of the project.
		ILaunchConfigurationWorkingCopy launch = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType("org.eclipse.cdt.launch.applicationLaunchType")
				.newInstance(null, name + ".PlatformIO.Debug");
		launch.setAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", name);
		launch.doSave();
		return project;
	}

	/** Writes a file of the project, making its folders. */
	static IFile write(IProject project, String path, byte[] content) throws Exception {
		// Workspace.file takes text, so the file is made empty first and the binary bytes go in
		// through setContents. Force true lets it write over a file that is out of sync with the
		// disk.
		IFile file = Workspace.file(project, path, "");
		file.setContents(new ByteArrayInputStream(content), true, false, null);
		return file;
	}

	/**
	 * A small ELF file of an Arm Cortex-M program: one loaded segment of SIZE bytes at ADDRESS,
	 * the sections .isr_vector (the first 16 bytes) and .text, and the section names.
	 */
	static byte[] elf(int address, int size) {
		byte[] names = "\0.isr_vector\0.text\0.shstrtab\0".getBytes(StandardCharsets.US_ASCII);
		int strings = IMAGE_OFFSET + size;
		// Section headers start on a 4-byte boundary after the names. For size 0x200: strings =
		// 0x100 + 0x200 = 768, names.length = 29, and (768 + 29 + 3) & ~3 = 800.
		int sections = (strings + names.length + 3) & ~3;
		// The buffer holds the ELF header at 0, the program header at 52, the image at
		// IMAGE_OFFSET, the names at strings, then four 40-byte section headers. For size 0x200
		// that is 800 + 160 = 960 bytes. The headers must end before IMAGE_OFFSET.
		ByteBuffer b = ByteBuffer.allocate(sections + 4 * 40).order(ByteOrder.LITTLE_ENDIAN);
		// e_ident holds the magic, ELFCLASS32, little-endian data and version 1; the rest up to
		// byte 16 stays zero.
		b.put(new byte[] { 0x7f, 'E', 'L', 'F', 1, 1, 1 }).position(16);
		// ET_EXEC for EM_ARM (40), version 1. The entry is address + 17: the first byte of .text
		// (address + 16) with bit 0 set, the same value as the reset vector below. Then come phoff
		// 52, shoff, flags, the header sizes (52, 32, 40), 1 program header, 4 section headers,
		// and names in section 3.
		b.putShort((short) 2).putShort((short) 40).putInt(1).putInt(address + 17).putInt(52).putInt(sections)
				.putInt(0x05000200).putShort((short) 52).putShort((short) 32).putShort((short) 1)
				.putShort((short) 40).putShort((short) 4).putShort((short) 3);
		// PT_LOAD: offset, virtual and physical address, size in the file and in memory, R+X, align
		b.putInt(1).putInt(IMAGE_OFFSET).putInt(address).putInt(address).putInt(size).putInt(size).putInt(5).putInt(4);
		// the vector table (stack top, reset handler), then the code
		b.position(IMAGE_OFFSET).putInt(0x20005000).putInt(address + 17).putInt(0).putInt(0);
		// Needs size >= 16: the first 16 bytes are the vector table. The code bytes are just a
		// counting pattern.
		for (int i = 16; i < size; i++) {
			b.put((byte) i);
		}
		// Skips the first 40-byte section header, which stays all zero as the null section ELF
		// requires.
		b.put(names).position(sections + 40);
		// The name offsets 1, 13 and 19 point into names: "\0" takes offset 0, ".isr_vector\0"
		// takes 1 to 12, ".text\0" takes 13 to 18. Flags 2 are SHF_ALLOC and 6 are SHF_ALLOC |
		// SHF_EXECINSTR.
		section(b, 1, 1, 2, address, IMAGE_OFFSET, 16, 4);
		section(b, 13, 1, 6, address + 16, IMAGE_OFFSET + 16, size - 16, 4);
		section(b, 19, 3, 0, 0, strings, names.length, 1);
		return b.array();
	}

	private static void section(ByteBuffer b, int name, int type, int flags, int address, int offset, int size,
			int align) {
		b.putInt(name).putInt(type).putInt(flags).putInt(address).putInt(offset).putInt(size).putInt(0).putInt(0)
				.putInt(align).putInt(0);
	}

	/** The image of the ELF file made by {@link #elf}, as objcopy -O binary writes it. */
	static byte[] image(byte[] elf) {
		// Takes FIRMWARE_SIZE bytes, so it is the image only of an ELF file made with that size.
		return Arrays.copyOfRange(elf, IMAGE_OFFSET, IMAGE_OFFSET + FIRMWARE_SIZE);
	}

	/** The flash action, made and set up as the workbench makes the toolbar button's. */
	static ProgramAction action() {
		// A one-element array, because the lambda run on the UI thread cannot assign a local
		// variable.
		ProgramAction[] action = new ProgramAction[1];
		Display.getDefault().syncExec(() -> {
			action[0] = new ProgramAction();
			action[0].init(window());
		});
		return action[0];
	}

	static IWorkbenchWindow window() {
		// The flash tests use the first workbench window as the one with the toolbar.
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0];
	}

	/**
	 * The download button on the main toolbar, the workbench's action that runs the flash
	 * action; null when it is not there.
	 */
	static IAction button() {
		IAction[] button = new IAction[1];
		Display.getDefault().syncExec(() -> {
			// Walks every toolbar of the cool bar on the UI thread. If more than one holds the
			// action, the last one found wins.
			for (IContributionItem bar : ((WorkbenchWindow) window()).getActionBars().getCoolBarManager().getItems()) {
				IContributionItem item = bar instanceof ToolBarContributionItem
						? ((ToolBarContributionItem) bar).getToolBarManager().find(ACTION_ID)
						: null;
				if (item instanceof ActionContributionItem) {
					button[0] = ((ActionContributionItem) item).getAction();
				}
			}
		});
		return button[0];
	}

	/** Presses the button: runs the action on the UI thread, without waiting for it. */
	static void run(ProgramAction action) {
		// Uses asyncExec, so the test thread stays free to wait for and answer the dialogs the
		// action opens.
		Display.getDefault().asyncExec(() -> action.run(action));
	}
}
