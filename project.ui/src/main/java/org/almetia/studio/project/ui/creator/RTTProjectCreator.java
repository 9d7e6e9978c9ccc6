/*
 * Turns the choices on a new-project wizard page into a generated project folder and imports it
 * into the workspace. initData must run first, because every later step reads the fields it fills.
 * createProject then checks, in order: free disk space, board files, the generator executable, the
 * resource pack, whether the target folder already exists and whether debugger packs are
 * installed. progressProject then runs initProject in a background job while a progress dialog
 * polls the shared isCreateDone and isCreateProjectSuccess flags. The .project files found under
 * projectPath become ProjectRecord objects, which importProject creates and opens in the
 * workspace.
 */
package org.almetia.studio.project.ui.creator;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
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
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.eclipse.ui.internal.ide.StatusUtil;
import org.eclipse.ui.statushandlers.StatusManager;
import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.dialog.RTTProgressMonitorDialog;
import org.almetia.studio.common.ui.exec.RttProject;
import org.almetia.studio.common.ui.project.ProjectUIUtil;
import org.almetia.studio.local.core.api.impl.StudioProjectApiImpl;
import org.almetia.studio.local.core.enumerate.StudioProjectEnum;
import org.almetia.studio.local.core.pojo.StudioProject;
import org.almetia.studio.project.ui.Activator;
import org.almetia.studio.project.ui.util.MessageDialog;
import org.almetia.studio.project.ui.wizard.GeneralWizardNewProjectCreationPage;
import org.almetia.studio.project.ui.wizard.Messages;
import org.almetia.studio.project.ui.wizard.RTTWizardNewNanoProjectCreationPage;
import org.almetia.studio.project.ui.wizard.RTTWizardNewProjectCreationPage;
import org.almetia.studio.sdk.manager.page.SDKManager;
import org.almetia.studio.verycommon2.core.pack.BaseBoardProject;
import org.almetia.studio.verycommon2.core.pack.ChipPackagePojo;
import org.almetia.studio.verycommon2.core.pack.JSonUtils;
import org.almetia.studio.verycommon2.core.pack.ResourcePackPojoStatus;
import org.almetia.studio.verycommon2.core.pack.ResourcePackStatusService;
import org.almetia.studio.verycommon2.core.pack.ResourcePackStatusServiceImpl;
import org.almetia.studio.verycommon2.core.pack.ResourcePkgPojo;
import org.almetia.studio.verycommon2.core.project.RTTProjFactoryIdEnum;
import org.almetia.studio.verycommon2.core.utils.SystemProcessUtil;

/**
 * 创建RTT工程模板
 *
 */
public class RTTProjectCreator implements IRTTProjectCreator {

	// 工程是否创建成功
	protected boolean isCreateProjectSuccess = true;
	// 是否创建完成
	protected boolean isCreateDone = false;
	/**
	 * 是否基于PlatformIO? <br/>
	 * default = false <br/>
	 * true: user select platformIO <br/>
	 */
	protected boolean isBasedPlatformIO = false;

	/**
	 * initData sets these flags to match the page type and never clears them. Only isGeneralWiazrd
	 * is read here, by isRTTResPkgExist, to skip the resource-pack check for bare-board pages.
	 */
	protected boolean isRTTWiazrd = false;
	protected boolean isNanoWiazrd = false;
	protected boolean isGeneralWiazrd = false;

	// rtt project
	protected RttProject rttProject;
	// project location Path
	protected String projectPath = "";
	// project name
	protected String projectName = "";
	// project location
	protected String projectLoc = "";

	// 当前工程是否是qemu的模板工程
	protected String qemuSuportedBoard = "";

	/**
	 * initData overwrites both from rttProject (MCU name and debugger interface), so the "SWD"
	 * default only holds before initData runs.
	 */
	protected String deviceName = "";
	protected String interfaceName = "SWD";

	// Wizard type flag
	protected String projectTypeChoose;

	// RT-Thread Version
	protected String osVersionName = "";
	/**
	 * Set per page type in initData; it names the generation job and is the task text in the
	 * progress dialog unless the project is PlatformIO-based.
	 */
	protected String progressMsg = "";

	//MCU的封装、Flash大小和RAM大小的Pojo列表
	protected List<ChipPackagePojo> chipPackagePojos;
	/**
	 * Taken as-is from the wizard page and only handed back through
	 * getBoardExternalFilesInstalled.
	 */
	protected List<String> boardExternalFilesInstalled;
	protected String selectBoardName = "";


	/**
	 * resourcePkgPojo is copied from a static field of the RTT or Nano page class; general pages
	 * leave it unchanged, and isRTTResPkgExist does not read it for them.
	 */
	protected BaseBoardProject boardProject;
	protected ResourcePkgPojo resourcePkgPojo;

	// project info type
	protected int projectType = StudioProjectEnum.RTTPROJECT.getType();
	protected int bareBoardType = StudioProjectEnum.BAREBOARDPROJECT.getType();
	protected int platformType = StudioProjectEnum.IMPORT_PLATFORMIO_PROJECT.getType();
	protected int mcuType = StudioProjectEnum.MCU_BASE_RTTPROJECT.getType();
	protected int factoryId = RTTProjFactoryIdEnum.CREATE.getType();

	/**
	 * Filled by progressProject from the .project files found under projectPath, then handed to
	 * importProject by createProject.
	 */
	protected ProjectRecord[] selectedProjects;

	/**
	 * Taken from the page in initData; importProject runs its workspace operation in this wizard's
	 * container and uses its shell for error dialogs.
	 */
	protected IWizard wizard;
	protected WizardPage wizardPage;


	/**
	 * Runs every step in a fixed order and returns false at the first failed check, so later steps
	 * never run after a failure. Each check shows its own dialog, except the resource-pack check,
	 * which only logs. Returns true only after generation, import, launch setup, refresh and
	 * statistics have all been reached.
	 */
	@Override
	public boolean createProject(WizardPage page) {
		initData(page);
		if (!isSpaceAllowed()) {
			return false;
		}

		// In this class this always returns true, so the step only matters where
		// checkBoardExternalFiles is overridden.
		boolean checkBoardExternalFiles = checkBoardExternalFiles(osVersionName);
		if (!checkBoardExternalFiles) {
			return false;
		}
		// 1. 检测工程生成器
		if (!isProjectGenerExist()) {
			return false;
		}
		// 2. rt_thread.git资源包是否存在
		if (!isRTTResPkgExist(projectPath))
			return false;

		// 2. 检测工程是否存在
		if (isProjectExist(projectPath)) {
			return false;
		}

		RTTConstants.TRACE(projectName);
		RTTConstants.TRACE(projectLoc);
		RTTConstants.TRACE(osVersionName);

		// The installed-pack list is read from disk on each call, so packs installed through the
		// SDK manager are seen on the next attempt.
		List<ResourcePackPojoStatus> alreadyPackList = getPkgKeys();
		if (!isDebuggerInstalled(alreadyPackList)) {
			return false;
		}
		// 3. 调用构建子进程树，通过加进度条显示效果
		if (!progressProject()) {
			return false;
		}
		if (!importProject(selectedProjects)) {
			return false;
		}

		initRttLaunch();
		ProjectUIUtil.refreshInUIJob();

		statistics();
		// 全部设置结束
		return true;
	}

	/**
	 * 空间不足提示 <br/>
	 * 空间不足时提示进行清理 <br/>
	 * 空间剩余大于120M时创建 <br/>
	 *
	 * @return
	 */
	private boolean isSpaceAllowed() {
		boolean allow = true;
		Map<String, String> map = SystemProcessUtil.getHdInfo();
		String dpName = "";
		dpName = projectPath.trim().length() > 0 ? projectPath.trim().substring(0, 1) : "";
		for (String key : map.keySet()) {
			if (key.startsWith(dpName) && dpName.length() > 0) {
				String size = map.get(key);
				if (size.indexOf(".") > 0) {
					BigDecimal data = new BigDecimal(Float.parseFloat(size));
					size = String.valueOf(data.setScale(2, BigDecimal.ROUND_FLOOR).floatValue());
				}
				if (Float.parseFloat(size) < 120) {
					MessageDialog.openWarning(Display.getDefault().getActiveShell(), //
							Messages.RTTProjectCreator_2, Messages.bind(Messages.RTTProjectCreator_3,
									new String[]{key, size, String.valueOf(120)}));
					allow = false;
				}
				break;
			}
		}
		return allow;
	}

	/**
	 * Only checks that the generator exists at its fixed path; the warning has no parent shell and
	 * names the missing path.
	 */
	private boolean isProjectGenerExist() {
		final File generExe = new File(RTTConstants.PROJECT_GEN_EXE_PATH);
		final boolean generExist = generExe.exists();
		if (!generExist) {
			MessageDialog.openWarning(null, Messages.RTTProjectCreator_0,
					RTTConstants.PROJECT_GEN_EXE_PATH + Messages.RTTProjectCreator_1);
			return false;
		} else{
			return true;
		}
	}

	@Override
	public void initData(WizardPage page) {
		wizard = page.getWizard();
		wizardPage = page;
		projectTypeChoose = "ALMETIA";
		// Reset on every call, so only a general page with PlatformIO selected turns it on.
		this.isBasedPlatformIO = false;
		if (page instanceof GeneralWizardNewProjectCreationPage) {
			this.isGeneralWiazrd = true;
			projectTypeChoose = "BAREBOARD";
			this.isBasedPlatformIO = ((GeneralWizardNewProjectCreationPage) wizardPage).isPlatformIOBaseSelected();
			progressMsg = Messages.NewRttProjWizard_27;
			osVersionName = "";
			projectType = bareBoardType;
			projectName = ((GeneralWizardNewProjectCreationPage) wizardPage).getProjectName();
			projectLoc = ((GeneralWizardNewProjectCreationPage) wizardPage).getLocationPath().toOSString();
			// Holds the page's QEMU board only when the adapter is "QEMU" (any case); otherwise it
			// is null.
			qemuSuportedBoard = ((GeneralWizardNewProjectCreationPage) wizardPage).getAdapter().equalsIgnoreCase("QEMU") //
					? ((GeneralWizardNewProjectCreationPage) wizardPage).getQemuSupportedBoard() : null;
			rttProject = ((GeneralWizardNewProjectCreationPage) wizardPage).getBareBoardRttProject();
			chipPackagePojos = ((GeneralWizardNewProjectCreationPage) wizardPage).getChipPackagePojos();
			boardProject = ((GeneralWizardNewProjectCreationPage) wizardPage).getBoardProject();
			boardExternalFilesInstalled = ((GeneralWizardNewProjectCreationPage) wizardPage)
					.isBoardExternalFilesInstalled();
			selectBoardName = ((GeneralWizardNewProjectCreationPage) wizardPage).getSelectBoardName();
		} else if (page instanceof RTTWizardNewProjectCreationPage) {
			this.isRTTWiazrd = true;
			progressMsg = Messages.NewRttProjWizard_4;
			osVersionName = ((RTTWizardNewProjectCreationPage) wizardPage).getSelectedMcuAlmeTiaSrcVersion();
			projectName = ((RTTWizardNewProjectCreationPage) wizardPage).getProjectName();
			projectLoc = ((RTTWizardNewProjectCreationPage) wizardPage).getLocationPath().toOSString();
			qemuSuportedBoard = ((RTTWizardNewProjectCreationPage) wizardPage).getAdapter().equalsIgnoreCase("QEMU") //
					? ((RTTWizardNewProjectCreationPage) wizardPage).getQemuSupportedBoard() : null;
			rttProject =  ((RTTWizardNewProjectCreationPage) wizardPage).getRttProject();
			chipPackagePojos = ((RTTWizardNewProjectCreationPage) wizardPage).getChipPackagePojos();
			boardProject = ((RTTWizardNewProjectCreationPage) wizardPage).getBoardProject();
			resourcePkgPojo = RTTWizardNewProjectCreationPage.resourcePkgPojo;
			boardExternalFilesInstalled = ((RTTWizardNewProjectCreationPage) wizardPage)
					.isBoardExternalFilesInstalled();
			selectBoardName = ((RTTWizardNewProjectCreationPage) wizardPage).getSelectBoardName();
		} else if (page instanceof RTTWizardNewNanoProjectCreationPage) {
			this.isNanoWiazrd = true;
			progressMsg = Messages.NewRttProjWizard_30;
			osVersionName = ((RTTWizardNewNanoProjectCreationPage) wizardPage).getSelectedMcuAlmeTiaNanoVersion();
			projectName = ((RTTWizardNewNanoProjectCreationPage) wizardPage).getProjectName();
			projectLoc = ((RTTWizardNewNanoProjectCreationPage) wizardPage).getLocationPath().toOSString();
			qemuSuportedBoard = ((RTTWizardNewNanoProjectCreationPage) wizardPage).getAdapter()
					.equalsIgnoreCase("QEMU") //
							? ((RTTWizardNewNanoProjectCreationPage) wizardPage).getQemuSupportedBoard()
							: null;
			rttProject = ((RTTWizardNewNanoProjectCreationPage) wizardPage).getRTTNanoProject();
			chipPackagePojos = ((RTTWizardNewNanoProjectCreationPage) wizardPage).getChipPackagePojos();
			boardProject = ((RTTWizardNewNanoProjectCreationPage) wizardPage).getBoardProject();
			resourcePkgPojo = RTTWizardNewNanoProjectCreationPage.resourcePkgPojo;
			boardExternalFilesInstalled = ((RTTWizardNewNanoProjectCreationPage) wizardPage)
					.isBoardExternalFilesInstalled();
			selectBoardName = ((RTTWizardNewNanoProjectCreationPage) wizardPage).getSelectBoardName();
		}
		// 首字母大写
		projectLoc = transFirstCharToUpCase(projectLoc);
		// The separator is always "/" even after an OS-style location, e.g. "D:\work/demo";
		// java.io.File accepts the mixed form.
		projectPath = projectLoc + "/" + projectName;

		bareBoardType = StudioProjectEnum.BAREBOARDPROJECT.getType();
		platformType = StudioProjectEnum.IMPORT_PLATFORMIO_PROJECT.getType();
		factoryId = RTTProjFactoryIdEnum.CREATE.getType();

		// The page's project object takes the chosen name, and deviceName and interfaceName are
		// read back from it.
		rttProject.setProjectName(projectName);
		this.deviceName = rttProject.getMcuName();
		interfaceName = rttProject.getDebuggerInterface();
	}

	@Override
	public boolean isRTTResPkgExist(String projectPath) {
		// bare board project not has resourcePkgPojo
		if (!isGeneralWiazrd && (resourcePkgPojo == null || StringUtils.isBlank(resourcePkgPojo.getPath()))) {
			Activator.log("resourcePkgPojo 里的path属性为空 请检查配置文件index_all.json是否存在此字段！");
			return false;
		}
		return true;
	}

	@Override
	public boolean isProjectExist(String projectPath) {
		File projectFolder = new File(projectPath);
		if (projectFolder.exists()) {
			MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.NewRttProjWizard_17,
					Messages.bind(Messages.NewRttProjWizard_18, projectPath));
			return true;
		}
		return false;
	}

	@Override
	public List<ResourcePackPojoStatus> getPkgKeys() {
		// 已经安装过的资源包列表
		List<ResourcePackPojoStatus> readResourcePackPojoStatus = JSonUtils
				.readResourcePackPojoStatus(RTTConstants.SDK_STATUS_PATH);
		ResourcePackStatusService resourcePackStatusServiceImpl = new ResourcePackStatusServiceImpl();
		return resourcePackStatusServiceImpl.getAlreadyPackList(readResourcePackPojoStatus);
	}

	@Override
	public boolean isDebuggerInstalled(List<ResourcePackPojoStatus> alreadyPackList) {
		// 检查jlink驱动资源包是否已经安装
		if ("ArteryTek".equals(rttProject.getDvendor()) && "J-Link".equals(rttProject.getDebugger())) {
			// 判断jlink驱动是否安装，如果没有安装不允许创建
			for (ResourcePackPojoStatus resourcePackPojoStatus : alreadyPackList) {
				if (resourcePackPojoStatus.getKey().contains("6.80d")
						&& resourcePackPojoStatus.getKey().contains("jlink")) {
					RTTConstants.JLINK_DOWNLOAD = true;
				}
			}
			if (!RTTConstants.JLINK_DOWNLOAD) {
				MessageDialog.openInformation(Display.getCurrent().getActiveShell(), //
						Messages.NewRttProjWizard_39, Messages.NewRttProjWizard_40);
				SDKManager.getInstance().run();
				return false;
			}
		}
		if ("DAP-LINK".equals(rttProject.getDebugger())) {
			for (ResourcePackPojoStatus resourcePackPojoStatus : alreadyPackList) {
				if (resourcePackPojoStatus.getKey().contains("pyocd")) {
					RTTConstants.PYOCD_DOWNLOAD = true;
				}
			}
			if (!RTTConstants.PYOCD_DOWNLOAD) {
				MessageDialog.openInformation(Display.getCurrent().getActiveShell(), //
						Messages.NewRttProjWizard_39, Messages.NewRttProjWizard_41);
				SDKManager.getInstance().run();
				return false;
			}
		}
		if ("QEMU".equals(rttProject.getDebugger())) {
			for (ResourcePackPojoStatus resourcePackPojoStatus : alreadyPackList) {
				if (resourcePackPojoStatus.getKey().contains("qemu")) {
					RTTConstants.QEMU_DOWNLOAD = true;
				}
			}
			if (!RTTConstants.QEMU_DOWNLOAD) {
				MessageDialog.openInformation(Display.getCurrent().getActiveShell(), //
						Messages.NewRttProjWizard_39, Messages.NewRttProjWizard_41);
				SDKManager.getInstance().run();
				return false;
			}
		}
		return true;
	}

	/**
	 * Called from the generation job in progressProject; the progress loop keeps waiting until
	 * isCreateDone becomes true or the user cancels.
	 */
	@Override
	public void initProject() {
		// DEFAULT by create
	}

	/**
	 * Always false here, and not called by this class.
	 */
	@Override
	public boolean checkEclipseFiles() {
		// DEFAULT by create
		return false;
	}

	@Override
	public boolean importProject(ProjectRecord[] selected) {
		RTTConstants.TRACE("开始导入工程");
		final ProjectRecord[] selectedProjectsTmp = selected;
		final WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
			@Override
			protected void execute(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				SubMonitor subMonitor = SubMonitor.convert(monitor, selectedProjectsTmp.length);
				// The parent starts at INFO severity; adding any failed child raises it, so isOK
				// turns false if any single project fails.
				MultiStatus status = new MultiStatus(IDEWorkbenchPlugin.IDE_WORKBENCH, IStatus.INFO,
						"Some projects cannot be imported because they already exist in the workspace or their project description file is corrupted", //$NON-NLS-1$
						null);
				ProjectRecord[] arg = selectedProjectsTmp;
				int length = arg.length;
				for (int i = 0; i < length; i++) {
					Object element = arg[i];
					status.add(createExistingProject((ProjectRecord) element, //
							subMonitor.split(1)));
				}
				if (!status.isOK())
					throw new InvocationTargetException(new CoreException(status));
			}
		};
		try {
			wizard.getContainer().run(true, true, op);
		} catch (InterruptedException e) {
			return false;
		} catch (InvocationTargetException e) {
			Throwable t = e.getTargetException();
			String message = "Creation Problems";
			IStatus status;
			if (t instanceof CoreException) {
				status = ((CoreException) t).getStatus();
			} else {
				status = new Status(IStatus.ERROR, IDEWorkbenchPlugin.IDE_WORKBENCH, IStatus.INFO, message, t);
			}

			ErrorDialog.openError(wizard.getContainer().getShell(), message, null, status);
			return false;
		}
		RTTConstants.TRACE("导入工程完毕！！！");
		return true;
	}

	@Override
	public void initRttLaunch() {
		// DEFAULT by create
	}

	@Override
	public void statistics() {
		// DEFAULT by create
	}

	/**
	 * Builds a description only when the record has none, which happens when loading it failed.
	 * The location is left null when the path lies under the workspace root, so the default
	 * location is used. Failures come back as a status rather than being thrown, so one bad
	 * project does not stop the rest.
	 */
	private IStatus createExistingProject(final ProjectRecord record, IProgressMonitor mon)
			throws InterruptedException {
		SubMonitor subMonitor = SubMonitor.convert(mon, 3);
		String projectName = record.getProjectName();
		final IWorkspace workspace = ResourcesPlugin.getWorkspace();
		final IProject project = workspace.getRoot().getProject(projectName);
		if (record.description == null) {
			record.description = workspace.newProjectDescription(projectName);
			IPath locationPath = new Path(record.projectSystemFile.getAbsolutePath());
			if (Platform.getLocation().isPrefixOf(locationPath)) {
				record.description.setLocation(null);
			} else {
				record.description.setLocation(locationPath);
			}
		} else {
			record.description.setName(projectName);
		}
		try {
			// Only one of the three units is split off; the 100 units within it go 30 to create
			// and 70 to open with a background refresh.
			SubMonitor subTask = subMonitor.split(1).setWorkRemaining(100);
			subTask.setTaskName("Creating Projects");

			project.create(record.description, subTask.split(30));

			project.open(IResource.BACKGROUND_REFRESH, subTask.split(70));
			subTask.setTaskName("");
		} catch (CoreException e) {
			return e.getStatus();
		}
		IStatus result = Status.OK_STATUS;
		return result;
	}

	/**
	 * One .project file found on disk; its name and description are resolved when the record is
	 * built.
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

		/**
		 * Used by collectEclipseProject for each .project file found.
		 */
		public ProjectRecord(File file) {
			projectSystemFile = file;
			setProjectName();
		}

		/**
		 * Stores an archive entry, its parent and its depth instead of a file.
		 */
		ProjectRecord(Object file, Object parent, int level) {
			projectArchiveFile = file;
			this.parent = parent;
			this.level = level;
			setProjectName();
		}

		/**
		 * Does nothing if a name is already set. If the .project sits in a direct child folder of
		 * the workspace root, the name is that folder's name and a fresh description is made.
		 * Otherwise the description is loaded from the file and supplies the name. For example,
		 * with workspace C:/ws and file C:/ws/demo/.project, the name is "demo". On CoreException
		 * the record becomes "Invalid Project", is marked invalid and keeps a null description.
		 */
		private void setProjectName() {

			try {
				if (projectName != null)
					return;

				IPath path = new Path(projectSystemFile.getPath());

				if (isDefaultLocation(path)) {
					projectName = path.segment(path.segmentCount() - 2); //
					description = IDEWorkbenchPlugin.getPluginWorkspace().newProjectDescription(projectName);
				} else {
					description = IDEWorkbenchPlugin.getPluginWorkspace().loadProjectDescription(path);
					projectName = description.getName();
				}

			} catch (CoreException e) {
				projectName = "Invalid Project";

				isInvalid = true;
			}
		}

		/**
		 * Removes the file name and then the project folder, then compares what is left with the
		 * workspace root; a path with fewer than two segments is never default.
		 */
		private boolean isDefaultLocation(IPath path) {
			if (path.segmentCount() < 2)
				return false;

			return path.removeLastSegments(1).removeLastSegments(1).toFile()
					.equals(Platform.getLocation().toFile());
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

	/**
	 * 统计
	 *
	 * @param projectName
	 *            工程名
	 * @param projectType
	 *            工程类型 (baremetal/rtt)
	 * @param osVersionName
	 *            rtt版本号
	 * @param factoryId
	 *            工厂id
	 * @param bspName
	 *            芯片名
	 * @param deviceName
	 */
	protected void statistics(final String projectName, final int projectType, final String osVersionName, //
			final int factoryId, final String bspName, final String deviceName) {
		new Job("handle create project...") {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					StudioProject projectData = new StudioProject();
					projectData.setProjectName(projectName);
					projectData.setProjectType(projectType);
					projectData.setSourceCodeVersion(osVersionName);
					projectData.setFactoryId(factoryId);
					projectData.setBspName(bspName);
					projectData.setDeviceName(deviceName);
					StudioProjectApiImpl api = new StudioProjectApiImpl();
					api.addStudioProjectData(projectData);
				} catch (Exception e) {
					System.out.println("statistics:" + e.getMessage());
					Activator.log(e.getMessage());
					e.printStackTrace();
				}
				return Status.OK_STATUS;
			}
		}.schedule();
	}

	@Override
	public boolean progressProject() {
		try {

			RTTProgressMonitorDialog progressDialog = new RTTProgressMonitorDialog(
					Display.getDefault().getActiveShell(),
					Messages.NewRttProjWizard_3, null, false, isBasedPlatformIO);

			// inprogress
			IRunnableWithProgress runnable = new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					monitor.beginTask(Messages.NewRttProjWizard_4, 1000);

					for (int i = 0; i < Integer.MAX_VALUE; i++) {
						if (monitor.isCanceled() == true) {
							isCreateProjectSuccess = false;
							break;
						}
						if (isCreateDone == true) {
							break;
						}
						if (i == 0) {
							// 创建工程
							Job loadPageDataJob = new Job(progressMsg) {
								@Override
								protected IStatus run(IProgressMonitor arg) {
									initProject();
									return Status.OK_STATUS;
								}
							};
							loadPageDataJob.schedule();
						}
						Thread.sleep(250);

						if (i % 100 == 0)
							monitor.beginTask(
									RTTProjectCreator.this.isBasedPlatformIO
											? Messages.CreatingPlatformIOProject
											: progressMsg,
									1000);

						monitor.worked(10);
					}
					monitor.done();

					//当 cancel 且为 platformio 的情况下,结束进程树
					if (isBasedPlatformIO && monitor.isCanceled()) {
						SystemProcessUtil
								.findAddKillProcess("platformio.exe");
					}

				}
			};

			progressDialog.run(true, true, runnable);

		} catch (InterruptedException e) {
			isCreateProjectSuccess = false;
			System.out.println(e.getMessage());
			Activator.log(e.getMessage());
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			isCreateProjectSuccess = false;
			System.out.println(e.getMessage());
			Activator.log(e.getMessage());
			e.printStackTrace();
		}

		// initProject, a cancel or an interrupted dialog can clear this flag; in each case no
		// import is attempted.
		if (!isCreateProjectSuccess) {
			MessageDialog.openWarning(Display.getCurrent().getActiveShell(), //
					Messages.NewRttProjWizard_7, Messages.NewRttProjWizard_8);
			return false;
		}

		// Generation counts as successful only if at least one .project file exists under
		// projectPath. Otherwise a warning points to the log folder and the forum URL.
		selectedProjects = collectEclipseProject(new File(projectPath));
		if (selectedProjects == null || selectedProjects.length == 0) {
			MessageDialog.openWarning(Display.getCurrent().getActiveShell(), //
					Messages.NewRttProjWizard_7, Messages.bind(Messages.NewRttProjWizard_9, //$NON-NLS-1$
							RTTConstants.LOG_PARENT_FOLDER_PATH, RTTConstants.FORUM_URL)//
			);
			return false;
		}
		return true;
	}

	/**
	 * Returns null when the directory cannot be listed, for example when generation produced no
	 * folder, and otherwise one ProjectRecord per collected file, in collection order.
	 */
	private ProjectRecord[] collectEclipseProject(File directory) {

		// selectedProjects: 工程的名称 location//工程名 (建议：校验工程是否存在）
		Collection files = new ArrayList();
		if (!collectProjectFilesFromDirectory(files, directory, null, false)) {
			return null;
		}

		Iterator filesIterator = files.iterator();
		ProjectRecord[] selectedProjects = new ProjectRecord[files.size()];
		int index = 0;

		while (filesIterator.hasNext()) {

			File file = (File) filesIterator.next();
			selectedProjects[index] = new ProjectRecord(file);
			index++;
		}

		return selectedProjects;
	}

	public static final String METADATA_FOLDER = ".metadata"; //$NON-NLS-1$

	/**
	 * Searches recursively for project description files. The first call passes null for visited
	 * directories, which seeds the set with the starting folder's canonical path. When
	 * nestedProjects is false, a .project file found in a listing ends the search at that level at
	 * once, so its subfolders are skipped. Returns false only when the directory itself cannot be
	 * listed; results from recursive calls are ignored.
	 */
	public static boolean collectProjectFilesFromDirectory(//
			Collection<File> files, //
			File directory,//
			Set<String> directoriesVisited,
			boolean nestedProjects) {

		File[] contents = directory.listFiles();
		if (contents == null)
			return false;

		if (directoriesVisited == null) {
			directoriesVisited = new HashSet<>();
			try {
				directoriesVisited.add(directory.getCanonicalPath());
			} catch (IOException exception) {
				StatusManager.getManager()
						.handle(StatusUtil.newStatus(IStatus.ERROR, exception.getLocalizedMessage(), exception));
			}
		}

		// first look for project description files
		final String dotProject = IProjectDescription.DESCRIPTION_FILE_NAME;
		List<File> directories = new ArrayList<File>();
		for (File file : contents) {
			if (file.isDirectory()) {
				directories.add(file);
			} else if (file.getName().equals(dotProject) && file.isFile()) {
				files.add(file);
				// don't search sub-directories since we can't have nested
				// projects
				if (!nestedProjects) {
					return true;
				}
			}
		}
		// no project description found, so recurse into sub-directories
		for (Iterator<File> dirsIterator = directories //
				.iterator(); dirsIterator.hasNext();) {
			File dir = (File) dirsIterator.next();
			// The .metadata folder is never searched. Adding a canonical path that is already in
			// the set fails, which prevents revisiting a folder through a link loop. If the
			// canonical path cannot be read, the error is reported and the folder is still
			// searched.
			if (!dir.getName().equals(METADATA_FOLDER)) {
				try {
					String canonicalPath = dir.getCanonicalPath();
					if (!directoriesVisited.add(canonicalPath)) {
						continue;
					}
				} catch (IOException exception) {
					StatusManager.getManager().handle(
							StatusUtil.newStatus(IStatus.ERROR, exception.getLocalizedMessage(), exception));
				}
				collectProjectFilesFromDirectory(files, dir, directoriesVisited, nestedProjects);
			}
		}
		return true;

	}

	/**
	 * Upper-cases the whole string but keeps only its first character, so only that character
	 * changes. An empty location throws StringIndexOutOfBoundsException.
	 */
	private String transFirstCharToUpCase(String projectLoc) {
		return projectLoc.toUpperCase().charAt(0) + projectLoc.substring(1);
	}

	public List<String> getBoardExternalFilesInstalled() {
		return boardExternalFilesInstalled;
	}

	@Override
	public boolean checkBoardExternalFiles(String osVersion) {
		return true;
	}

}
