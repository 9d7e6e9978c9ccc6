/*
 * Creates a new embedded project from the wizard's single creation page, first building its folder
 * on disk and then importing it into the workspace with debug launch configurations. performFinish
 * validates the inputs and checks the installed tool packs. It then runs a background Job that
 * calls an external batch for either a board-based or an MCU-based project. A progress dialog
 * polls the isCreateDone and isCreateProjectSuccess fields that the Job sets. Once the folder
 * exists, collectEclipseProject, createProjects and createExistingProject turn its .project file
 * into an open workspace project. A final background Job passes a StudioProject record to
 * StudioProjectApiImpl.
 */
package org.almetia.studio.project.ui.wizard;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.eclipse.ui.internal.ide.StatusUtil;
import org.eclipse.ui.statushandlers.StatusManager;
import org.eclipse.ui.wizards.newresource.BasicNewProjectResourceWizard;
import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.core.project.ProjCfgHanlder;
import org.almetia.studio.common.core.sys.MACUtil;
import org.almetia.studio.common.ui.dialog.RTTProgressMonitorDialog;
import org.almetia.studio.common.ui.exec.RttProject;
import org.almetia.studio.common.ui.exec.RunBatUtil;
import org.almetia.studio.common.ui.project.ProjectUIUtil;
import org.almetia.studio.local.core.api.impl.StudioProjectApiImpl;
import org.almetia.studio.local.core.enumerate.ManufacturerEnum;
import org.almetia.studio.local.core.enumerate.StudioProjectEnum;
import org.almetia.studio.local.core.pojo.StudioProject;
import org.almetia.studio.project.ui.Activator;
import org.almetia.studio.project.ui.server.ChipPackageServerImpl;
import org.almetia.studio.project.ui.util.CspFileUtil;
import org.almetia.studio.project.ui.util.MessageDialog;
import org.almetia.studio.project.ui.util.ProjDebugCfgHandler;
import org.almetia.studio.sdk.manager.page.SDKManager;
import org.almetia.studio.verycommon2.core.pack.BaseBoardProject;
import org.almetia.studio.verycommon2.core.pack.ChipPackagePojo;
import org.almetia.studio.verycommon2.core.pack.JSonUtils;
import org.almetia.studio.verycommon2.core.pack.ResourcePackPojoStatus;
import org.almetia.studio.verycommon2.core.pack.ResourcePackStatusService;
import org.almetia.studio.verycommon2.core.pack.ResourcePackStatusServiceImpl;
import org.almetia.studio.verycommon2.core.pack.ResourcePkgPojo;

public class NewRttProjWizard extends BasicNewProjectResourceWizard {
	/**
	 * Built in performFinish from the selected UART plus any non-empty send and receive pins,
	 * joined by "|".
	 */
	private String consolePinStr;
	private RTTWizardNewProjectCreationPage rttProjCreatePage;
	public static final String METADATA_FOLDER = ".metadata";
	/**
	 * Reset to true at the start of each performFinish. It is cleared by a cancel, by an exception
	 * in the creation Job, or by a failure of the progress dialog, and it decides whether the
	 * import goes ahead.
	 */
	private boolean isCreateProjectSuccess;
	/**
	 * Written by the creation Job when it finishes, with or without error, so that the progress
	 * loop stops polling.
	 */
	private boolean isCreateDone;
	/**
	 * Set by the creation Job to the first CPU name the chip-package cache lists for the MCU. If
	 * nothing matches, it keeps whatever value it had before.
	 */
	private String cpuName;
	/**
	 * Taken from the creation page in performFinish and read later by the creation Job and by the
	 * launch-configuration steps.
	 */
	private RttProject rttProject;

	public NewRttProjWizard() {
		// Keeps Back/Next visible even though addPages adds just one page.
		setForcePreviousAndNextButtons(true);
	}

	@Override
	public boolean canFinish() {
		// In board mode only the creation page has to be complete; otherwise every page the wizard
		// holds must report complete.
		boolean isBoardBaseSelected = rttProjCreatePage.isBoardBaseSelected();
		if (isBoardBaseSelected) {
			return rttProjCreatePage.isPageComplete();
		} else {
			for (int i = 0; i < getPages().length; i++) {
				if (!getPages()[i].isPageComplete()) {
					return false;
				}
			}
			return true;
		}

	}

	@Override
	public void addPages() {
		rttProjCreatePage = new RTTWizardNewProjectCreationPage(Messages.NewRttProjWizard_0);
		rttProjCreatePage.setTitle(Messages.NewRttProjWizard_1);
		rttProjCreatePage.setDescription(Messages.NewRttProjWizard_16);
		addPage(rttProjCreatePage);
	}

	@Override
	public boolean performFinish() {
		// In board mode the page returns the paths of required external files; a non-empty list
		// means some are missing.
		if (rttProjCreatePage.isBoardBaseSelected()) {
			List<String> boardExternalFilesInstalled = rttProjCreatePage.isBoardExternalFilesInstalled();
			if (boardExternalFilesInstalled!=null&& boardExternalFilesInstalled.size() > 0) {
				StringBuilder unInstalled = new StringBuilder();
				for (String uninstallFilePath : boardExternalFilesInstalled) {
					// Each missing path becomes one "* path" line in the confirmation message.
					unInstalled.append("* ").append(uninstallFilePath).append("\n");
				}

				// 弹出提示界面
				boolean openConfirm = MessageDialog.openConfirm(Display.getCurrent().getActiveShell(),
						Messages.RTTWizardNewProjectBoardInfo_6,
						Messages.bind(Messages.RTTWizardNewProjectBoardInfo_7, unInstalled.toString()));
				// Declining keeps the wizard open by returning false; confirming opens the SDK
				// manager and creation continues anyway.
				if (!openConfirm) {
					return false;
				} else {
					// After confirmation, the wizard dialog stays open and the SDK manager is
					// opened. The method then continues with project creation.
					SDKManager.getInstance().run();
				}
			}
		}

		// Both flags must be reset here because the creation Job and the polling loop only ever
		// move them one way.
		isCreateProjectSuccess = true;
		isCreateDone = false;
		String projectTypeChoose = "ALMETIA";
		String projectName = rttProjCreatePage.getProjectName();
		if (projectName == null || projectName.isEmpty()) {
			rttProjCreatePage.setErrorMessage(Messages.NewRttProjWizard_19);
			return false;
		}
		String projectLoc = rttProjCreatePage.getLocationPath().toOSString();
		boolean isBoardBaseMode = rttProjCreatePage.isBoardBaseSelected();
		// The QEMU board name is kept only when the adapter is QEMU (case-insensitive); otherwise
		// it is null, which later skips the projcfg entry and is what the QEMU launch
		// configuration receives.
		String qemuSuportedBoard = rttProjCreatePage.getAdapter().equalsIgnoreCase("QEMU")
				? rttProjCreatePage.getQemuSupportedBoard() : null;
		// For example, "d:/ws" becomes "D:/ws", so the folder check and the batch see a consistent
		// drive letter.
		projectLoc = transFirstCharToUpCase(projectLoc);
		final String projectPath = projectLoc + "/" + projectName;
		File projectFolder = new File(projectPath);
		// An existing target folder is rejected before anything is written, so the batch never
		// runs over an existing project.
		if (projectFolder.exists()) {
			MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.NewRttProjWizard_17,
					Messages.bind(Messages.NewRttProjWizard_18, projectPath));
			return false;
		}
		String osVersionName = rttProjCreatePage.getSelectedMcuAlmeTiaSrcVersion();
		final String osVeriosn = osVersionName;
		RTTConstants.TRACE(projectName);
		RTTConstants.TRACE(projectLoc);
		RTTConstants.TRACE(osVersionName);

		final BaseBoardProject boardProject = rttProjCreatePage.getBoardProject();

		rttProject = rttProjCreatePage.getRttProject();
		rttProject.setProjectName(projectName);

		ResourcePkgPojo resourcePkgPojo = RTTWizardNewProjectCreationPage.resourcePkgPojo;
		// The resource package path comes from a static field of the page. Without it, creation
		// stops with only a log entry and no dialog.
		if (resourcePkgPojo == null || StringUtils.isBlank(resourcePkgPojo.getPath())) {
			Activator
					.log("resourcePkgPojo 里的path属性为空 请检查配置文件index_all.json是否存在此字段！");
			return false;
		}

		// For example, UART "uart1" with send pin "PA9" and an empty receive pin gives
		// "uart1|PA9".
		consolePinStr = rttProjCreatePage.getSelectedUart();
		if (!"".equals(rttProjCreatePage.getSendPin())) {
			consolePinStr = consolePinStr + "|" + rttProjCreatePage.getSendPin();
		}
		if (!"".equals(rttProjCreatePage.getRevPin())) {
			consolePinStr = consolePinStr + "|" + rttProjCreatePage.getRevPin();
		}
		if (resourcePkgPojo != null && !StringUtils.isBlank(resourcePkgPojo.getPath())) {
			// Reads the installed-pack status list so that each chosen debugger can be matched
			// against an installed tool pack.
			List<ResourcePackPojoStatus> readResourcePackPojoStatus = JSonUtils
					.readResourcePackPojoStatus(RTTConstants.SDK_STATUS_PATH);
			ResourcePackStatusService resourcePackStatusServiceImpl = new ResourcePackStatusServiceImpl();
			List<ResourcePackPojoStatus> alreadyPackList = resourcePackStatusServiceImpl
					.getAlreadyPackList(readResourcePackPojoStatus);

			// 非开发板模式下 ArteryTek 芯片使用 J-Link 时，确保已安装对应版本的 J-Link
			if (!isBoardBaseMode && "ArteryTek".equals(rttProject.getDvendor())
					&& "J-Link".equals(rttProject.getDebugger())) {
				for (ResourcePackPojoStatus resourcePackPojoStatus : alreadyPackList) {
					// A J-Link pack counts only when its key contains both "6.80d" and "jlink".
					// The flag lives in RTTConstants, so once set it stays true for later runs in
					// the shown code.
					if (resourcePackPojoStatus.getKey().contains("6.80d")
							&& resourcePackPojoStatus.getKey().contains("jlink")) {
						RTTConstants.JLINK_DOWNLOAD = true;
					}
				}
				// When the tool is missing, the user is told and the SDK manager is opened, but
				// creation still proceeds.
				if (!RTTConstants.JLINK_DOWNLOAD) {
					// 提示要安装jlink
					MessageDialog.openInformation(Display.getCurrent().getActiveShell(), Messages.NewRttProjWizard_39,
							Messages.NewRttProjWizard_40);
					SDKManager.getInstance().run();
				}

			}
			// DAP-LINK is satisfied by any installed pack whose key contains "pyocd".
			if ("DAP-LINK".equals(rttProject.getDebugger())) {
				for (ResourcePackPojoStatus resourcePackPojoStatus : alreadyPackList) {
					if (resourcePackPojoStatus.getKey().contains("pyocd")) {
						RTTConstants.PYOCD_DOWNLOAD = true;
					}

				}
				if (!RTTConstants.PYOCD_DOWNLOAD) {
					// 提示要安装PYOCD
					MessageDialog.openInformation(Display.getCurrent().getActiveShell(), Messages.NewRttProjWizard_39,
							Messages.NewRttProjWizard_41);
					SDKManager.getInstance().run();
				}
			}
			// QEMU is satisfied by any installed pack whose key contains "qemu".
			if ("QEMU".equals(rttProject.getDebugger())) {
				for (ResourcePackPojoStatus resourcePackPojoStatus : alreadyPackList) {
					if (resourcePackPojoStatus.getKey().contains("qemu")) {
						RTTConstants.QEMU_DOWNLOAD = true;
					}

				}
				if (!RTTConstants.QEMU_DOWNLOAD) {
					// 提示要安装QEMU
					MessageDialog.openInformation(Display.getCurrent().getActiveShell(), Messages.NewRttProjWizard_39,
							Messages.NewRttProjWizard_41);
					SDKManager.getInstance().run();
				}
			}
		}

		try {
			final RTTProgressMonitorDialog progressDialog = new RTTProgressMonitorDialog(
					Display.getDefault().getActiveShell(), Messages.NewRttProjWizard_3, null, false, false);
			IRunnableWithProgress runnable = new IRunnableWithProgress() {
				@Override
				public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					// 耗时的操作
					monitor.beginTask(Messages.NewRttProjWizard_4, 1000);
					// The loop ends only on cancel, which marks failure, or when the Job sets
					// isCreateDone. There is no timeout, so the Job must always set the flag,
					// which its try and catch both do.
					for (int i = 0; i < Integer.MAX_VALUE; i++) {
						if (monitor.isCanceled()) {
							isCreateProjectSuccess = false;
							break;
						}
						if (isCreateDone) {
							break;
						}
						// The creation Job is scheduled only on the first pass; later passes just
						// poll.
						if (i == 0) {
							// 创建工程的job
							Job loadPageDataJob = new Job(Messages.NewRttProjWizard_5) {
								@Override
								protected IStatus run(IProgressMonitor arg) {
									try {
										// In board mode with a null board project nothing is
										// created, yet the run still counts as done. The missing
										// .project is then caught by the import step.
										if (isBoardBaseMode) {
											if (boardProject != null) {
												RunBatUtil.runCreateBoardProjectBat(boardProject);
											}
										} else {
											ChipPackageServerImpl chipPackageServerImpl = new ChipPackageServerImpl();
											List<ChipPackagePojo> chipPackages = CspFileUtil
													.readCspCache(RTTConstants.CSP_CACHE_FILE_PATH);
											String cspPath = RTTConstants.INSTALL_PATH;
											String packPath = chipPackageServerImpl.getPackPath(chipPackages,
													rttProject.getSeriesName());
											List<String> cpuNameFromMcuName = chipPackageServerImpl
													.getCpuNameFromMcuName(chipPackages, rttProject.getMcuName());
											if (cpuNameFromMcuName.size() > 0) {
												cpuName = cpuNameFromMcuName.get(0);
											}
											// Drops the last backslash-separated segment. For
											// example, "\p\q\r" becomes "\p\q", which is appended
											// to INSTALL_PATH. A path with no backslash makes
											// substring throw, and the catch below records that as
											// a failed creation.
											packPath = packPath.substring(0, packPath.lastIndexOf("\\"));
											cspPath += packPath;
											RunBatUtil.runCreateRTTMcuBaseProjectBat(cpuName, cspPath,
													resourcePkgPojo.getPath(), resourcePkgPojo.getIsnano(),
													rttProject, projectTypeChoose);

											// 在projcfg.ini记录调试方式等工程配置
											ProjCfgHanlder.getInstance().setAdapterName(rttProject.getDebugger(),
													projectPath + "/.settings/" + RTTConstants.RTTSTUDIO_PROJ_CFG);
											ProjCfgHanlder.getInstance().setRttVersion(osVeriosn,
													projectPath + "/.settings/" + RTTConstants.RTTSTUDIO_PROJ_CFG);
											ProjCfgHanlder.getInstance().setDvendorName(rttProject.getDvendor(),
													projectPath + "/.settings/" + RTTConstants.RTTSTUDIO_PROJ_CFG);
											// The QEMU board entry is written only when the
											// adapter was QEMU and a board name is present.
											if (qemuSuportedBoard != null && !"".equals(qemuSuportedBoard)) {
												ProjCfgHanlder.getInstance().setQemuSupportedBoard(qemuSuportedBoard,
														projectPath + "/.settings/" + RTTConstants.RTTSTUDIO_PROJ_CFG);
											}

										}

										isCreateDone = true;
									} catch (Exception e) {
										isCreateProjectSuccess = false;
										isCreateDone = true;
										Activator.log(e.getMessage());
										e.printStackTrace();
									}
									// The Job always reports OK; failure reaches performFinish
									// only through the two flags.
									return Status.OK_STATUS;
								}
							};
							loadPageDataJob.schedule();
						}
						Thread.sleep(250);
						// Restarting the task every 100 ticks resets the bar after each 1000-unit
						// pass (the first restart happens at tick 0), so long runs keep showing
						// movement.
						if (i % 100 == 0) {
							monitor.beginTask(Messages.NewRttProjWizard_6, 1000);
						}
						monitor.worked(10);
					}
					monitor.done();
				}
			};
			// Runs forked and cancellable; a cancel is seen by the loop through
			// monitor.isCanceled.
			progressDialog.run(true, true, runnable);

		} catch (InterruptedException e) {
			isCreateProjectSuccess = false;
			Activator.log(e.getMessage());
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			isCreateProjectSuccess = false;
			Activator.log(e.getMessage());
			e.printStackTrace();
		}
		// Set to false by the job's catch block, by a cancel in the polling loop or by either catch here.
		if (!isCreateProjectSuccess) {
			MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.NewRttProjWizard_7,
					Messages.NewRttProjWizard_8);
			return false;
		}
		// Import step: the folder produced by the batch is scanned for its .project file and
		// registered in the workspace.
		String distBspProjectPath = projectPath;
		File distAlmeTiaBspPath = new File(distBspProjectPath);

		// 导入工程
		ProjectRecord[] selectedProjects = collectEclipseProject(distAlmeTiaBspPath);
		// A null result means the folder could not be listed, and an empty one means no .project
		// was found. Either way the user is pointed to the log folder and forum.
		if (selectedProjects == null || selectedProjects.length == 0) {
			MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.NewRttProjWizard_7,
					Messages.bind(Messages.NewRttProjWizard_9, RTTConstants.LOG_PARENT_FOLDER_PATH,
							RTTConstants.FORUM_URL));
			return false;
		}
		RTTConstants.TRACE("开始导入工程");
		// The boolean result is not checked here; createProjects reports its own errors in a
		// dialog.
		createProjects(selectedProjects);

		RTTConstants.TRACE("导入工程完毕！！！");
		String mcuName = "";
		String boardName = "";
		mcuName = rttProject.getMcuName();
		if (mcuName == null || mcuName.isEmpty()) {
			mcuName = "unknown";
		}

		String interfaceName = "SWD";
		interfaceName = rttProjCreatePage.getMcuBaseInterface();
		// MCU projects get four launch configurations built here and exported into the project.
		// Board projects store the board's debugger in .settings/projcfg.ini and build one launch
		// configuration through the data-transfer handler.
		if (!rttProjCreatePage.isBoardBaseSelected()) { // 非BSP创建

			// create debug configurations
			ProjDebugCfgHandler.getInstance().createAJLinkNewConfiguration(projectName, mcuName, interfaceName);
			ProjDebugCfgHandler.getInstance().createASTLinkNewConfiguration(projectName, mcuName, interfaceName); 
			ProjDebugCfgHandler.getInstance().createADAPLinkNewConfiguration(projectName, mcuName);
			ProjDebugCfgHandler.getInstance().createAQemuNewConfiguration(projectName, mcuName, qemuSuportedBoard);
			exportLaunchConfigurations(projectName, projectPath);

		} else {
			org.eclipse.ui.internal.wizards.datatransfer.ProjCfgHanlder.getInstance().setBoardDebugger(
					projectPath + "/" + ".settings" + "/" + "projcfg.ini", boardProject.getDebugger());
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			IProject project = workspace.getRoot().getProject(projectName);
			org.eclipse.ui.internal.wizards.datatransfer.ProjCfgHanlder.getInstance().createLaunchConfiguration(
					projectName, workspace, project);
		}
		ProjectUIUtil.refreshInUIJob();

		// Board mode reports RTTPROJECT and MCU mode reports MCU_BASE_RTTPROJECT; the manufacturer
		// id is ST in both cases.
		int projectType = StudioProjectEnum.RTTPROJECT.getType();
		if (!isBoardBaseMode) {
			projectType = StudioProjectEnum.MCU_BASE_RTTPROJECT.getType();
		}
		int factoryId = ManufacturerEnum.ST.getType();
		if (isBoardBaseMode) {
			boardName = rttProjCreatePage.getSelectBoardName();
			statistics(projectName, projectType, osVersionName, factoryId, boardName, mcuName);
		} else {
			statistics(projectName, projectType, osVersionName, factoryId, "", mcuName);
		}

		return true;
	}

	/**
	 * Collects the first launch configuration for each of J-Link, ST-LINK, DAP-LINK and QEMU, in
	 * that order. A kind with a null or empty list is skipped, so the saved list holds zero to
	 * four entries.
	 */
	private void exportLaunchConfigurations(String projectName, String projectPath) {
		List<ILaunchConfiguration> jlinkLaunchConfig = ProjDebugCfgHandler.getInstance().getAllLaunchConfigurations(projectName,
				"J-Link");
		List<ILaunchConfiguration> stlinkLaunchConfig = ProjDebugCfgHandler.getInstance().getAllLaunchConfigurations(projectName,
				"ST-LINK");
		List<ILaunchConfiguration> daplinkLaunchConfig = ProjDebugCfgHandler.getInstance().getAllLaunchConfigurations(projectName,
				"DAP-LINK");
		List<ILaunchConfiguration> qemuLaunchConfig = ProjDebugCfgHandler.getInstance().getAllLaunchConfigurations(projectName,
				"QEMU");
		List<ILaunchConfiguration> launchConfigList = new ArrayList<ILaunchConfiguration>();
		if (jlinkLaunchConfig != null && jlinkLaunchConfig.size() > 0) {
			launchConfigList.add(jlinkLaunchConfig.get(0));
		}
		if (stlinkLaunchConfig != null && stlinkLaunchConfig.size() > 0) {
			launchConfigList.add(stlinkLaunchConfig.get(0));
		}
		if (daplinkLaunchConfig != null && daplinkLaunchConfig.size() > 0) {
			launchConfigList.add(daplinkLaunchConfig.get(0));
		}
		if (qemuLaunchConfig != null && qemuLaunchConfig.size() > 0) {
			launchConfigList.add(qemuLaunchConfig.get(0));
		}

		ProjDebugCfgHandler.getInstance().saveLaunchConfiguration(launchConfigList, projectPath);
	}

	private void statistics(String projectName, int projectType, String osVersionName, int factoryId, String bspName,
			String deviceName) {
		// Runs in the background so the wizard can close without waiting. Errors are only logged,
		// and the Job always returns OK.
		Job packageConfImportJob = new Job("new project statistics...") {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					StudioProject projectData = new StudioProject();
					// The user name is computed once and cached in RTTConstants.MAC_ADDRESS for
					// later calls.
					if (RTTConstants.MAC_ADDRESS == null) {
						RTTConstants.MAC_ADDRESS = MACUtil.getWindowsMACAddress();
					}
					projectData.setUserName(RTTConstants.MAC_ADDRESS);
					projectData.setProjectName(projectName);
					projectData.setProjectType(projectType);
					projectData.setSourceCodeVersion(osVersionName);
					projectData.setFactoryId(factoryId);
					projectData.setBspName(bspName);
					projectData.setDeviceName(deviceName);
					StudioProjectApiImpl api = new StudioProjectApiImpl();
					api.addStudioProjectData(projectData);
				} catch (Exception e) {
					Activator.log(e.getMessage());
					e.printStackTrace();
				}
				return Status.OK_STATUS;
			}
		};
		packageConfImportJob.schedule();
	}

	private String transFirstCharToUpCase(String projectLoc) {
		// Uppercases only the first character, e.g. "c:/x" becomes "C:/x". An empty string throws,
		// because charAt(0) has nothing to read.
		return projectLoc.toUpperCase().charAt(0) + projectLoc.substring(1);
	}

	private ProjectRecord[] collectEclipseProject(File directory) {

		Collection<File> files = new ArrayList<File>();
		// Searches without nesting: the search stops at the first folder that holds a .project,
		// but sibling folders are still searched.
		if (!collectProjectFilesFromDirectory(files, directory, null, false)) {

			return null;
		}
		Iterator<File> filesIterator = files.iterator();
		// Builds one ProjectRecord per .project file found, keeping the collection's order.
		ProjectRecord[] selectedProjects = new ProjectRecord[files.size()];
		int index = 0;
		while (filesIterator.hasNext()) {
			File file = filesIterator.next();
			selectedProjects[index] = new ProjectRecord(file);
			index++;
		}
		return selectedProjects;
	}

	private IStatus createExistingProject(final ProjectRecord record, IProgressMonitor mon)
			throws InterruptedException {
		SubMonitor subMonitor = SubMonitor.convert(mon, 3);
		String projectName = record.getProjectName();
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		final IProject project = workspace.getRoot().getProject(projectName);
		// Without a loaded description, a new one is created. Its location is left null when the
		// .project lies under the workspace root, so the default location is used; otherwise the
		// folder is set explicitly.
		if (record.description == null) {

			record.description = workspace.newProjectDescription(projectName);

			IPath locationPath = new Path(record.projectSystemFile.getAbsolutePath());
			if (Platform.getLocation().isPrefixOf(locationPath)) {
				record.description.setLocation(null);
			} else {
				record.description.setLocation(locationPath);
			}
		} else {

			// A loaded description is renamed to the record's name so that it matches the IProject
			// handle.
			record.description.setName(projectName);
		}
		try {
			// One of three units is used and split 30/70 between create and open.
			SubMonitor subTask = subMonitor.split(1).setWorkRemaining(100);
			subTask.setTaskName("Creating Projects");
			project.create(record.description, subTask.split(30));
			project.open(IResource.BACKGROUND_REFRESH, subTask.split(70));
			subTask.setTaskName("");
		} catch (CoreException e) {
			// The CoreException's status is returned instead of thrown, so createProjects can
			// collect the results of all records.
			return e.getStatus();
		}
		IStatus result = Status.OK_STATUS;

		return result;
	}

	public boolean createProjects(ProjectRecord[] selected) {
		WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
			@Override
			protected void execute(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				// One monitor unit per record; each record's status is added to the MultiStatus,
				// so a failed record does not stop the others.
				SubMonitor subMonitor = SubMonitor.convert(monitor, selected.length);
				MultiStatus status = new MultiStatus(IDEWorkbenchPlugin.IDE_WORKBENCH, 1,
						"Some projects cannot be imported because they already exist in the workspace or their project description file is corrupted", //$NON-NLS-1$
						null);
				for (Object element : selected) {
					status.add(createExistingProject((ProjectRecord) element, subMonitor.split(1)));
				}
				// Any non-OK status is wrapped in a CoreException inside an
				// InvocationTargetException, so the catch below can show it.
				if (!status.isOK()) {
					throw new InvocationTargetException(new CoreException(status));
				}
			}
		};

		try {
			// The workspace operation runs forked and cancellable in the wizard's container.
			getContainer().run(true, true, op);
		} catch (InterruptedException e) {
			// A cancel returns false without a dialog.
			return false;
		} catch (InvocationTargetException e) {
			Throwable t = e.getTargetException();
			String message = "Creation Problems"; //$NON-NLS-1$
			IStatus status;
			// A CoreException keeps the aggregated per-project statuses; any other throwable is
			// wrapped in a single ERROR status.
			if (t instanceof CoreException) {
				status = ((CoreException) t).getStatus();
			} else {
				status = new Status(IStatus.ERROR, IDEWorkbenchPlugin.IDE_WORKBENCH, 1, message, t);
			}
			ErrorDialog.openError(getShell(), message, null, status);
			return false;
		}
		return true;
	}

	static boolean collectProjectFilesFromDirectory(Collection<File> files, File directory, Set<String> directoriesVisited,
			boolean nestedProjects) {

		File[] contents = directory.listFiles();
		// listFiles returns null when the path is missing or unreadable; that is the only false
		// result.
		if (contents == null) {
			return false;
		}

		// The top-level call starts the visited set with the start folder's canonical path, which
		// lets later calls skip folders reached twice, for example through links.
		if (directoriesVisited == null) {
			directoriesVisited = new HashSet<String>();
			try {
				directoriesVisited.add(directory.getCanonicalPath());
			} catch (IOException exception) {
				StatusManager.getManager()
						.handle(StatusUtil.newStatus(IStatus.ERROR, exception.getLocalizedMessage(), exception));
			}
		}

		List<File> directories = new ArrayList<File>();
		for (File file : contents) {
			if (file.isDirectory()) {
				directories.add(file);

			} else if (file.getName().equals(IProjectDescription.DESCRIPTION_FILE_NAME) && file.isFile()) {
				files.add(file);

				// Without nesting, finding a .project returns at once, before any subfolder of
				// this folder is examined.
				if (!nestedProjects) {
					return true;
				}
			}
		}

		for (File dir : directories) {

			// The workspace .metadata folder is never descended into.
			if (!dir.getName().equals(METADATA_FOLDER)) {
				try {
					String canonicalPath = dir.getCanonicalPath();
					// Set.add returns false for a canonical path seen before, which skips that
					// folder and prevents endless recursion.
					if (!directoriesVisited.add(canonicalPath)) {

						continue;
					}
				} catch (IOException exception) {
					// If the canonical path cannot be read, the error is reported and the folder
					// is still searched.
					StatusManager.getManager()
							.handle(StatusUtil.newStatus(IStatus.ERROR, exception.getLocalizedMessage(), exception));
				}
				// Recursive results are ignored, so an unreadable subfolder does not make the
				// whole search fail.
				collectProjectFilesFromDirectory(files, dir, directoriesVisited, nestedProjects);
			}
		}

		return true;
	}

	/**
	 * Describes one importable project found on disk: its .project file, its resolved name and its
	 * description, which createExistingProject may create or rename.
	 */
	public class ProjectRecord {
		File projectSystemFile;
		Object projectArchiveFile;

		String projectName;
		Object parent;
		int level;
		boolean hasConflicts;
		boolean isInvalid = false;
		IProjectDescription description;

		public ProjectRecord(File file) {

			projectSystemFile = file;
			setProjectName();
		}

		ProjectRecord(Object file, Object parent, int level) {
			this.projectArchiveFile = file;
			this.parent = parent;
			this.level = level;
			setProjectName();
		}

		/**
		 * For a .project at workspaceRoot/demo/.project, the workspace root matches, so the name
		 * is "demo" and a fresh description is made. Elsewhere the description is loaded from the
		 * file and its stored name is used.
		 */
		private void setProjectName() {
			try {
				if (projectName == null) {
					IPath path = new Path(projectSystemFile.getPath());

					if (isDefaultLocation(path)) {

						this.projectName = path.segment(path.segmentCount() - 2);
						description = IDEWorkbenchPlugin.getPluginWorkspace().newProjectDescription(projectName);
					} else {

						description = IDEWorkbenchPlugin.getPluginWorkspace().loadProjectDescription(path);

						this.projectName = description.getName();
					}
				}
			} catch (CoreException e) {

				// A .project that cannot be loaded still yields a record, but it is named "Invalid
				// Project" and flagged invalid.
				this.projectName = "Invalid Project";
				this.isInvalid = true;
			}
		}

		private boolean isDefaultLocation(IPath path) {
			// With fewer than two segments there is no parent folder name, so the location cannot
			// be the default one.
			if (path.segmentCount() < 2) {

				return false;
			}

			// Removes the file name and project folder name, then compares the remaining folder
			// with the workspace root.
			return path.removeLastSegments(2).toFile().equals(Platform.getLocation().toFile());
		}

		public String getProjectName() {
			return projectName;
		}

		public boolean isInvalidProject() {
			return isInvalid;
		}

		public boolean hasConflicts() {
			return hasConflicts;
		}
	}
}
