package org.almetia.studio.tests.actions;

import static org.almetia.studio.tests.Workspace.activate;
import static org.almetia.studio.tests.Workspace.collect;
import static org.almetia.studio.tests.Workspace.press;
import static org.almetia.studio.tests.Workspace.ui;
import static org.almetia.studio.tests.Workspace.waitFor;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReference;

import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.core.project.ProjCfgHanlder;
import org.almetia.studio.common.ui.exec.RttProject;
import org.almetia.studio.common.ui.exec.RunBatUtil;
import org.almetia.studio.project.ui.server.ChipPackageServerImpl;
import org.almetia.studio.project.ui.util.CspFileUtil;
import org.almetia.studio.project.ui.util.ProjDebugCfgHandler;
import org.almetia.studio.project.ui.util.ProjectCreateUtil;
import org.almetia.studio.tests.Workspace;
import org.almetia.studio.verycommon2.core.pack.BaseBoardProject;
import org.almetia.studio.verycommon2.core.pack.ChipPackagePojo;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * What the project action tests share: projects made as the new-project wizards make them (the
 * project generator, then the import, the project configuration and the launch
 * configurations), made the active project; the actions run from their commands, as the menus
 * and toolbar buttons run them; and the dialogs they open and the project's files.
 */
public final class Actions {

	/**
	 * The project configuration file, relative to the project folder. It is used both as a path in
	 * the workspace and as a file under the folder on disk.
	 */
	static final String PROJECT_CFG = ".settings/" + RTTConstants.RTTSTUDIO_PROJ_CFG;
	static final String CHIP = "STM32F103C8";
	static final String JLINK_DEVICE = "ilg.gnumcueclipse.debug.gdbjtag.jlink.gdbServerDeviceName";
	static final String SVD_PATH = "ilg.gnumcueclipse.debug.gdbjtag.svdPath";
	static final String BOARD_PACKAGE = "repo/Extract/Board_Support_Packages/RealThread/STM32F103-BLUE-PILL/1.0.0";
	static final String PIO_BOARD = "bluepill_f103c8";

	private Actions() {
	}

	/**
	 * An RT-Thread 4.1.1 project on the STM32F103C8 of the sample chip support package, as the
	 * RT-Thread project wizard makes it: J-Link and ST-LINK launch configurations, exported to
	 * the project, and the J-Link adapter. It is made the active project.
	 */
	static IProject chipProject(String name) throws Exception {
		// Clearing first keeps IProject.create in the import from failing on a project or folder
		// left by an earlier run.
		File folder = prepare(name);
		List<ChipPackagePojo> chips = CspFileUtil.readCspCache(RTTConstants.CSP_CACHE_FILE_PATH);
		ChipPackageServerImpl server = new ChipPackageServerImpl();
		String pack = server.getPackPath(chips, "STM32F1");
		// orElseThrow fails the test at once when RT-Thread 4.1.1 is not installed, rather than
		// generating a project without it.
		String rttPath = server.getRttOsVersions(RTTConstants.SDK_SOURCE_CODE_DVENDOR_PATH, RTTConstants.INDEX_FILE_PATH)
				.stream().filter(os -> "4.1.1".equals(os.getVersion())).findFirst().orElseThrow().getPath();
		RttProject rtt = new RttProject();
		rtt.setProjectName(name);
		rtt.setOutPutProjectPath(folder.getParent());
		rtt.setSubSeriesName("STM32F103");
		rtt.setMcuName(CHIP);
		rtt.setUartName("UART1");
		rtt.setTxPinName("PA9");
		rtt.setRxPinName("PA10");
		// The first CPU name of the chip is used, and an empty list throws. The pack path is cut
		// at its last backslash, so "A\\B\\C" gives "A\\B", and a path with no backslash throws.
		// The install path is joined with no separator, so it has to end with one.
		RunBatUtil.runCreateRTTMcuBaseProjectBat(server.getCpuNameFromMcuName(chips, CHIP).get(0),
				RTTConstants.INSTALL_PATH + pack.substring(0, pack.lastIndexOf('\\')), rttPath, false, rtt, "ALMETIA");
		// The configuration and the launch settings are written only after the import, into the
		// files the generator left in the folder.
		IProject project = importProject(folder);
		String cfg = new File(folder, PROJECT_CFG).getPath();
		ProjCfgHanlder.getInstance().setAdapterName("J-Link", cfg);
		ProjCfgHanlder.getInstance().setRttVersion("4.1.1", cfg);
		ProjCfgHanlder.getInstance().setDvendorName("STMicroelectronics", cfg);
		ProjDebugCfgHandler.getInstance().createAJLinkNewConfiguration(name, CHIP, "SWD");
		ProjDebugCfgHandler.getInstance().createASTLinkNewConfiguration(name, CHIP, "SWD");
		// Exporting comes after both launch configurations are made, so that both land in the
		// project folder.
		ProjDebugCfgHandler.getInstance().exportLaunchConfigurations(name, folder.getPath());
		return activate(project);
	}

	/** An RT-Thread 4.1.1 project from the template project of the sample board, made the active project. */
	static IProject boardProject(String name) throws Exception {
		File folder = prepare(name);
		BaseBoardProject board = new BaseBoardProject();
		// The install path and the board package are joined as they are, with no separator added.
		board.setBsp_path(RTTConstants.INSTALL_PATH + BOARD_PACKAGE);
		board.setProject_type("rt-thread|@full|@4.1.1");
		board.setProject_name(name);
		board.setOutput_project_path(folder.getParent());
		board.setAction("create_project");
		RunBatUtil.runCreateBoardProjectBat(board);
		return activate(importProject(folder));
	}

	/**
	 * A PlatformIO project for the Blue Pill board with the Arduino framework and a sketch, as the
	 * general project wizard makes it, made the active project.
	 */
	static IProject platformIOProject(String name) throws Exception {
		File folder = prepare(name);
		RunBatUtil.runCreatePlatformProjectBat(PIO_BOARD, "arduino", folder.getPath());
		ProjectCreateUtil.createPlatformIOCfgIni(new File(folder, PROJECT_CFG), name, folder.getPath());
		// This overwrites any main.cpp the generator wrote, and it needs the generator to have
		// made src.
		Files.writeString(new File(folder, "src/main.cpp").toPath(), "void setup() {\n}\n\nvoid loop() {\n}\n");
		return activate(importProject(folder));
	}

	/** The folder of the project NAME in the workspace, removed with the project if there. */
	private static File prepare(String name) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (project.exists()) {
			// This also deletes the contents on disk.
			project.delete(true, true, null);
		}
		// A folder can be left on disk without a project in the workspace, so it is cleared
		// separately.
		File folder = ResourcesPlugin.getWorkspace().getRoot().getLocation().append(name).toFile();
		if (folder.exists()) {
			try (var paths = Files.walk(folder.toPath())) {
				// Reverse order lists each path before its parent, so files go before the folders
				// that hold them. Files that fail to delete are passed over.
				paths.sorted((a, b) -> b.compareTo(a)).forEach(path -> path.toFile().delete());
			}
		}
		return folder;
	}

	/** Imports the project of the folder, in the workspace folder, and opens it. */
	private static IProject importProject(File folder) throws Exception {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProjectDescription description = workspace.loadProjectDescription(new Path(folder.getPath()).append(".project"));
		// With no location, the project lives in the workspace folder of its name. This finds the
		// generated files only because prepare put the folder there and the name in .project
		// matches the folder name.
		description.setLocation(null);
		IProject project = workspace.getRoot().getProject(description.getName());
		project.create(description, null);
		project.open(null);
		// Files the generator wrote straight to disk become known to the workspace only after this
		// refresh.
		project.refreshLocal(IResource.DEPTH_INFINITE, null);
		return project;
	}

	/**
	 * Runs the command on the UI thread as its menu entry or toolbar button does, and returns
	 * at once; the result completes when the handler returns, exceptionally if it threw.
	 */
	static CompletableFuture<Object> execute(String commandId) {
		CompletableFuture<Object> result = new CompletableFuture<>();
		// asyncExec leaves the test thread free while the handler's modal dialogs are open, so the
		// test can answer them. The future completes only once they are closed.
		Display.getDefault().asyncExec(() -> {
			try {
				result.complete(PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(commandId, null));
			} catch (Exception e) {
				// Only exceptions complete the future exceptionally. An Error thrown by the
				// handler leaves it incomplete.
				result.completeExceptionally(e);
			}
		});
		return result;
	}

	/** The open window of the type; null if none is open. */
	static <T extends Window> T openWindow(Class<T> type) {
		return ui(() -> {
			for (Shell shell : Display.getDefault().getShells()) {
				// Shells that are hidden or closing are still listed, so only visible ones count.
				// The JFace window is the shell's data. The first match wins.
				if (shell.isVisible() && type.isInstance(shell.getData())) {
					return type.cast(shell.getData());
				}
			}
			return null;
		});
	}

	/** Waits for an open window of the type, at most a minute; null if none opened. */
	public static <T extends Window> T window(Class<T> type) throws InterruptedException {
		AtomicReference<T> found = new AtomicReference<>();
		// updateAndGet keeps the last lookup, so the window that ended the wait is returned, or
		// null when the wait timed out.
		waitFor(() -> found.updateAndGet(window -> openWindow(type)) != null);
		return found.get();
	}

	/**
	 * Waits for the message box of the title, at most a minute, presses its button of the label
	 * and returns its message; null when none opened.
	 */
	static String answer(String title, String button) throws InterruptedException {
		AtomicReference<String> message = new AtomicReference<>();
		waitFor(() -> {
			message.set(ui(() -> {
				for (Shell shell : Display.getDefault().getShells()) {
					if (shell.isVisible() && shell.getData() instanceof org.eclipse.jface.dialogs.MessageDialog
							&& title.equals(shell.getText())) {
						List<String> labels = new ArrayList<>();
						// The labels are read before the press, because pressing closes the dialog
						// and disposes them.
						collect(shell, Label.class, label -> labels.add(label.getText()));
						press(shell, button);
						return String.join("\n", labels).trim();
					}
				}
				return null;
			}));
			return message.get() != null;
		});
		return message.get();
	}

	/**
	 * Chooses the entry in the dialog's list (a list or a table, as a selection dialog shows its
	 * entries), waiting for it to be shown, and presses the dialog's button of the label.
	 */
	public static void choose(Window dialog, String entry, String button) throws InterruptedException {
		if (!waitFor(() -> ui(() -> {
			AtomicReference<Control> chosen = new AtomicReference<>();
			collect(dialog.getShell(), Control.class, control -> {
				// A List matches by exact item text and a Table by the text of its first column.
				// If several entries match, the last one found stays selected.
				if (control instanceof org.eclipse.swt.widgets.List list && list.indexOf(entry) >= 0) {
					list.setSelection(list.indexOf(entry));
					chosen.set(list);
				} else if (control instanceof Table table) {
					for (int i = 0; i < table.getItemCount(); i++) {
						if (entry.equals(table.getItem(i).getText())) {
							table.setSelection(i);
							chosen.set(table);
						}
					}
				}
			});
			if (chosen.get() != null) {
				// setSelection sends no Selection event, so one is sent here; the dialog then
				// takes the choice before its button is pressed.
				chosen.get().notifyListeners(SWT.Selection, new Event());
				press(dialog.getShell(), button);
			}
			return chosen.get() != null;
		}))) {
			throw new AssertionError(entry + " is not in " + dialog.getShell().getText());
		}
	}

	/** The entry of the project's configuration (.settings/projcfg.ini), as it is on disk now. */
	static String config(IProject project, String key) {
		return Workspace.projcfg(project).getProperty(key);
	}

	/** The text of the project's file, as it is on disk now; "" when it is not there. */
	static String read(IProject project, String path) {
		return Workspace.read(project.getLocation().append(path).toFile().toPath());
	}

	/** The attribute of the project's first launch configuration for the adapter. */
	static String launchAttribute(IProject project, String adapter, String key) throws Exception {
		// This throws when the project has no launch configuration for the adapter.
		ILaunchConfiguration configuration = ProjDebugCfgHandler.getInstance()
				.getAllLaunchConfigurations(project.getName(), adapter).get(0);
		return configuration.getAttribute(key, "");
	}

	/** Whether the workspace shows the project's file as it is on disk: the project was refreshed. */
	static boolean refreshed(IProject project, String path) {
		// DEPTH_ZERO checks only the file itself: the workspace's copy of its timestamp matches
		// the disk.
		return project.getFile(path).exists() && project.getFile(path).isSynchronized(IResource.DEPTH_ZERO);
	}
}
