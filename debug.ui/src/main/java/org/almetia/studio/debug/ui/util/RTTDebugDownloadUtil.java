package org.almetia.studio.debug.ui.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.core.file.DspFileUtil;
import org.almetia.studio.common.core.project.ProjCfgHanlder;
import org.almetia.studio.debug.ui.ProjCfgUIUtil;
import org.almetia.studio.sdk.manager.page.SDKManager;
import org.almetia.studio.verycommon2.core.pack.QemuEmulator;
import org.almetia.studio.verycommon2.core.pack.QemuPojo;
import org.almetia.studio.verycommon2.core.utils.CommonYmlUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.actions.LaunchAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ListDialog;

/**
 * Checks that the probe tool of a debug adapter is installed before a download or a QEMU run,
 * and lets the user choose the board a QEMU launch configuration emulates. The tool paths come
 * from the launch configuration, else from the install paths of RTTConstants, and for DAP-LINK
 * and QEMU also from the newest installed debugger package. Both methods may be called from any
 * thread; their dialogs open on the workbench display.
 */
public class RTTDebugDownloadUtil {

	/**
	 * OpenOCD server executable attribute, shared by the FT2232, NU-LINK, KitProg3 and
	 * Generic-OpenOCD configurations.
	 */
	private static final String OPENOCD_EXECUTABLE_ATTR = "ilg.gnumcueclipse.debug.gdbjtag.openocd.gdbServerExecutable";

	/**
	 * Looks for the probe tool of an adapter. When it is missing, the user is offered the SDK
	 * manager and null is returned.
	 * 
	 * @param proj               the project to download to or run
	 * @param cfg                its launch configuration of that adapter, may be null
	 * @param adapterName        "ST-LINK", "J-Link", "DAP-LINK", "QEMU", "FT2232", "NU-LINK",
	 *                           "KitProg3" or "Generic-OpenOCD"
	 * @param returnLaunchConfig return the launch configuration instead of the tool path; when the
	 *                           tool was only found in the newest package, the configuration is
	 *                           first pointed to it and saved
	 * @return the absolute path of the tool, or the launch configuration; null when the tool is
	 *         missing
	 * @throws CoreException when the updated configuration cannot be saved
	 */
	public static Object checkDebuggerAvaliable(IProject proj, ILaunchConfiguration cfg, String adapterName,
			boolean returnLaunchConfig) throws CoreException {
		// Lookup order: the configured attribute, else the default path. Only when that gives no
		// file is the newest package searched.
		String attribute = toolAttribute(adapterName);
		String expression = defaultToolPath(adapterName);
		// J-Link has no attribute, so its configuration is never read and its default path always
		// applies.
		if (cfg != null && attribute != null) {
			String configured = cfg.getAttribute(attribute, "");
			// A blank attribute counts as unset; surrounding spaces are dropped.
			if (!configured.isBlank()) {
				expression = configured.trim();
			}
		}
		// Gives null for an empty expression or an undefined variable, and isFile treats null as
		// missing.
		String toolPath = resolve(expression);
		boolean fromPackage = false;
		if (!isFile(toolPath)) {
			String packagePath = DspFileUtil.getLatestDspPath(adapterName, true);
			// The package fallback keeps only the file name, e.g. "a/b/tool.exe" is looked for as
			// <package>/tool.exe, so the tool must lie directly in the package folder.
			String fileName = fileName(expression);
			// An empty package path or an empty file name skips the fallback.
			if (!packagePath.isEmpty() && !fileName.isEmpty() && isFile(packagePath + "/" + fileName)) {
				toolPath = new File(packagePath, fileName).getAbsolutePath();
				fromPackage = true;
			}
		}
		if (!isFile(toolPath)) {
			// The message names the resolved path, or the raw expression when resolving failed.
			offerSdkManager("Debugger Not Installed", "The " + adapterName + " tool was not found:\n"
					+ (toolPath != null ? toolPath : expression) + "\n\nOpen the SDK Manager to install its package?");
			return null;
		}
		if (!returnLaunchConfig) {
			return toolPath;
		}
		// The configuration is returned unchanged, possibly null, unless the tool came from the
		// package and the adapter has an attribute to write.
		if (cfg == null || !fromPackage || attribute == null) {
			return cfg;
		}
		// The package path is written back, so later launches find the tool without the fallback.
		ILaunchConfigurationWorkingCopy workingCopy = cfg.getWorkingCopy();
		workingCopy.setAttribute(attribute, toolPath);
		ILaunchConfiguration saved = workingCopy.doSave();
		// The project's .rttlaunch copy is updated to match the saved configuration.
		ProjCfgUIUtil.saveLaunchCofigurationToFile(workingCopy);
		return saved;
	}

	/**
	 * Lets the user choose the board QEMU emulates, from the emulators of the newest installed
	 * QEMU package, and writes it into the launch configuration (board model and the -M startup
	 * option). Nothing changes when the user cancels; with no QEMU package the SDK manager is
	 * offered.
	 * 
	 * @param cfg                the QEMU launch configuration
	 * @param proj               its project
	 * @param rememberForProject also keep the board as the project's QEMU board (projcfg.ini), which
	 *                           new QEMU configurations of the project start from
	 * @param launchAfterSelect  run the configuration once the board is chosen
	 * @throws CoreException when the configuration cannot be saved
	 */
	public static void performSelectEmulator(ILaunchConfiguration cfg, IProject proj, boolean rememberForProject,
			boolean launchAfterSelect) throws CoreException {
		if (cfg == null) {
			return;
		}
		List<String> emulators = readQemuEmulators();
		if (emulators.isEmpty()) {
			offerSdkManager("QEMU Not Installed",
					"No QEMU emulator was found: the QEMU package is not installed.\n\nOpen the SDK Manager to install it?");
			return;
		}
		// The current board is preselected only when the package still lists it. It is also the
		// token replaceBoard looks for first.
		String current = cfg.getAttribute(RTTConstants.QEMU_EMULATOR_ID, "?");
		// A one-element array carries the choice out of the lambda, because captured locals must
		// be effectively final.
		String[] chosen = new String[1];
		// syncExec blocks the calling thread until the dialog closes, so the code below always
		// runs after the choice.
		display().syncExec(() -> {
			ListDialog dialog = new ListDialog(activeShell());
			dialog.setTitle("QEMU Emulator");
			dialog.setMessage("Choose the board QEMU emulates for " + cfg.getName() + ":");
			dialog.setContentProvider(ArrayContentProvider.getInstance());
			dialog.setLabelProvider(new LabelProvider());
			dialog.setInput(emulators);
			if (emulators.contains(current)) {
				dialog.setInitialSelections(current);
			}
			// Cancel, or OK with nothing selected, leaves chosen[0] null, and nothing changes.
			if (dialog.open() == Window.OK && dialog.getResult() != null && dialog.getResult().length > 0) {
				chosen[0] = (String) dialog.getResult()[0];
			}
		});
		if (chosen[0] == null) {
			return;
		}
		// A configuration just made comes as its working copy: the choice goes to the stored one.
		ILaunchConfiguration stored = cfg instanceof ILaunchConfigurationWorkingCopy
				? ((ILaunchConfigurationWorkingCopy) cfg).doSave()
				: cfg;
		ILaunchConfigurationWorkingCopy workingCopy = stored.getWorkingCopy();
		workingCopy.setAttribute(RTTConstants.QEMU_EMULATOR_ID, chosen[0]);
		String startup = workingCopy.getAttribute(RTTConstants.QEMU_STARTUP_COMMAND_ID, "");
		workingCopy.setAttribute(RTTConstants.QEMU_STARTUP_COMMAND_ID, replaceBoard(startup, current, chosen[0]));
		ILaunchConfiguration saved = workingCopy.doSave();
		ProjCfgUIUtil.saveLaunchCofigurationToFile(workingCopy);
		// The ini file is written only when asked and when the project has a cfg file path.
		if (rememberForProject && proj != null) {
			String cfgFilePath = RTTConstants.getProjectCfgIniFilePath(proj);
			if (!cfgFilePath.isEmpty()) {
				ProjCfgHanlder.getInstance().setQemuSupportedBoard(chosen[0], cfgFilePath);
			}
		}
		if (launchAfterSelect) {
			// asyncExec starts the launch on the UI thread without waiting for it here. It runs
			// the saved configuration in run mode.
			display().asyncExec(() -> new LaunchAction(saved, ILaunchManager.RUN_MODE).run());
		}
	}

	/**
	 * @return the launch configuration attribute holding the tool path; null for J-Link, whose
	 *         configuration names the GDB server rather than JLink.exe
	 */
	private static String toolAttribute(String adapterName) {
		// adapterName must not be null, because a switch on a null string throws
		// NullPointerException.
		switch (adapterName) {
		case "ST-LINK":
			return "org.almetia.studio.debug.gdbjtag.stlink.stlinkGdbServer";
		case "DAP-LINK":
			return "ilg.gnumcueclipse.debug.gdbjtag.pyocd.gdbServerExecutable";
		case "QEMU":
			return RTTConstants.QEMU_SERVER_EXECUTABLE_ID;
		case "FT2232":
		case "NU-LINK":
		case "KitProg3":
		case "Generic-OpenOCD":
			return OPENOCD_EXECUTABLE_ATTR;
		default:
			return null;
		}
	}

	/**
	 * @return the tool path to use when the launch configuration names none; "" when there is no
	 *         default
	 */
	private static String defaultToolPath(String adapterName) {
		// "Generic-OpenOCD" and unknown names have no default and depend on the configured
		// attribute alone.
		switch (adapterName) {
		case "ST-LINK":
			return RTTConstants.STM32_Programmer_CLI_EXE_PATH;
		case "J-Link":
			return RTTConstants.JLINK_EXE_PATH;
		case "DAP-LINK":
			return RTTConstants.PYOCD_EXE_PATH;
		case "QEMU":
			return RTTConstants.QEMU_EXE_PATH;
		case "FT2232":
			return RTTConstants.FT2232_OPENOCD_EXE_PATH;
		case "NU-LINK":
			return RTTConstants.NULINK_OPENOCD_EXE_PATH;
		case "KitProg3":
			return RTTConstants.LATEST_KITPROG3_FORDER_PATH_VARIABLE + "/" + RTTConstants.OPENOCD_EXE_NAME;
		default:
			return "";
		}
	}

	/**
	 * @return the path with its ${...} variables replaced; null when it is empty or a variable is
	 *         not defined
	 */
	private static String resolve(String expression) {
		if (expression == null || expression.isBlank()) {
			return null;
		}
		try {
			// false leaves undefined variables in the text instead of failing, e.g. "${unknown}/x"
			// stays as it is. The check below then turns it into null.
			String path = VariablesPlugin.getDefault().getStringVariableManager()
					.performStringSubstitution(expression, false).trim();
			return path.contains("${") ? null : path;
		} catch (CoreException e) {
			return null;
		}
	}

	private static boolean isFile(String path) {
		return path != null && new File(path).isFile();
	}

	private static String fileName(String path) {
		// Either separator counts, e.g. "a/b\\c.exe" gives "c.exe"; with no separator the whole
		// string is returned.
		return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
	}

	/**
	 * Puts the new board in place of the old board model, or else of the value of -M / -machine;
	 * startup options naming neither stay as they are.
	 */
	private static String replaceBoard(String startup, String oldBoard, String newBoard) {
		// Example: "-M a  -nographic" with old board "?" and new "b" becomes "-M b -nographic".
		// Only the first hit is replaced, and the result is rejoined with single spaces.
		String[] tokens = startup.trim().split("\\s+");
		for (int i = 0; i < tokens.length; i++) {
			boolean afterMachine = i > 0 && ("-M".equals(tokens[i - 1]) || "-machine".equals(tokens[i - 1]));
			// The first hit wins: a token equal to the old board that comes before -M is replaced
			// instead of the -M value.
			if (tokens[i].equals(oldBoard) || afterMachine) {
				tokens[i] = newBoard;
				return String.join(" ", tokens);
			}
		}
		// An unchanged startup keeps its original spacing.
		return startup;
	}

	/**
	 * @return the emulator names of the yaml of the newest installed QEMU package, in file order
	 */
	private static List<String> readQemuEmulators() {
		List<String> names = new ArrayList<>();
		// Only the first yaml file of the package is read.
		List<String> yamlFiles = CommonYmlUtils.scanYmalFiles(DspFileUtil.getLatestDspPath("QEMU", true));
		if (yamlFiles.isEmpty()) {
			return names;
		}
		QemuPojo qemu = CommonYmlUtils.readQemuYmlFile(yamlFiles.get(0));
		if (qemu == null || qemu.getEmulators() == null) {
			return names;
		}
		for (QemuEmulator emulator : qemu.getEmulators()) {
			// Null entries, entries without a name and duplicates are skipped, and the order of
			// first appearance is kept.
			if (emulator != null && emulator.getEmulator_name() != null
					&& !names.contains(emulator.getEmulator_name())) {
				names.add(emulator.getEmulator_name());
			}
		}
		return names;
	}

	/**
	 * Asks the question and opens the SDK manager on yes.
	 */
	private static void offerSdkManager(String title, String question) {
		display().syncExec(() -> {
			if (MessageDialog.openQuestion(activeShell(), title, question)) {
				SDKManager.getInstance().run();
			}
		});
	}

	private static Display display() {
		return PlatformUI.getWorkbench().getDisplay();
	}

	private static Shell activeShell() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// Null when no workbench window is active; the dialogs then open without a parent.
		return window != null ? window.getShell() : null;
	}
}
