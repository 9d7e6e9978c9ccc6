/*
 * Imports an external embedded project into the Eclipse workspace through a single-page wizard.
 * performFinish reads the project file path, the uv4 executable path and the project name from the
 * page. It runs a batch conversion in a background Job while a progress dialog polls the shared
 * isCreateDone flag, then expects the generated Eclipse project in a .rtt-studio folder beside the
 * chosen file. collectEclipseProject turns the project files found there into ProjectRecord
 * objects, which createProjects creates and opens in one workspace operation, deleting newly made
 * ones if any fails. Separate Jobs then write the cfg file and makefile.targets, store
 * preferences, build launch configurations, run a compiler-settings batch and record usage data,
 * all reading the projectPath field set in performFinish.
 */
package org.almetia.studio.project.ui.wizard;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ProjectScope;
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
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;
import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.core.project.ProjCfgHanlder;
import org.almetia.studio.common.dialog.RTTProgressMonitorDialog;
import org.almetia.studio.common.ui.exec.ImportOtherProjectExceHandler;
import org.almetia.studio.common.ui.exec.RunBatUtil;
import org.almetia.studio.common.ui.project.ProjectUIUtil;
import org.almetia.studio.local.core.api.impl.StudioProjectApiImpl;
import org.almetia.studio.local.core.api.impl.UseFunctionApiImpl;
import org.almetia.studio.local.core.enumerate.StudioProjectEnum;
import org.almetia.studio.local.core.enumerate.UseFunctionEnum;
import org.almetia.studio.local.core.pojo.StudioProject;
import org.almetia.studio.local.core.pojo.UseFunction;
import org.almetia.studio.project.ui.creator.RTTProjectCreator;
import org.almetia.studio.project.ui.util.MessageDialog;
import org.almetia.studio.project.ui.util.ProjDebugCfgHandler;
import org.almetia.studio.verycommon2.core.Activator;
import org.almetia.studio.verycommon2.core.pack.FileUtils;
import org.almetia.studio.verycommon2.core.project.RTTProjFactoryIdEnum;

/**
 * <p>
 * The import wizard class for Keil project.
 * 
 */
@SuppressWarnings("restriction")
public class MDKProjectImportWizard extends Wizard implements IImportWizard {

    /**
     * Key of this wizard's dialog-settings section; it is also passed as the name of the single
     * page created in addPages.
     */
    private static final String KEILPROJECT_PROJECT_SECTION = "KeilProjectImportWizard";

    /** 主页指针 */
    private MDKProjectsImportPage mainPage;

    /** RTT Studio 创建完成标志 */
    private boolean isCreateDone;

    /** Keil 工程导入地址 */
    private String projectPath;

    /**
     * Creates a wizard for importing projects from Keil.
     */
    public MDKProjectImportWizard() {
        this(null);
    }

    /**
     * Create an instance of this class
     */
    public MDKProjectImportWizard(String initialPath) {
        // createProjects runs its workspace operation through getContainer().run, which needs the
        // wizard dialog to provide a progress monitor area.
        setNeedsProgressMonitor(true);
        IDialogSettings workbenchSettings = IDEWorkbenchPlugin.getDefault()
                .getDialogSettings();
        IDialogSettings wizardSettings = workbenchSettings
                .getSection(KEILPROJECT_PROJECT_SECTION);
        // The section is created only on the first use, so settings stored in it are kept for
        // later openings of the wizard.
        if (wizardSettings == null) {
            wizardSettings = workbenchSettings
                    .addNewSection(KEILPROJECT_PROJECT_SECTION);
        }
        setDialogSettings(wizardSettings);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.wizard.IWizard#addPages()
     */
    @Override
    public void addPages() {
        super.addPages();
        // The page is created here and not in the constructor, so canFinish and performFinish rely
        // on addPages having run first.
        mainPage = new MDKProjectsImportPage(KEILPROJECT_PROJECT_SECTION);
        addPage(mainPage);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench,
     * org.eclipse.jface.viewers.IStructuredSelection)
     */
    @Override
    public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
        setWindowTitle(Messages.ProjectImportWizard_Import);
        setDefaultPageImageDescriptor(IDEWorkbenchPlugin
                .getIDEImageDescriptor("wizban/importproj_wiz.png")); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.wizard.IWizard#canFinish()
     */
    @Override
    public boolean canFinish() {
        // Finish is enabled only when the page reports its fields as complete; mainPage is null
        // until addPages has been called.
        return mainPage.isFinish();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.wizard.IWizard#performFinish()
     */
    @Override
    public boolean performFinish() {
        // step1: 执行批处理和其它前置操作 ------------------------------------------
        isCreateDone = false;
        // errorStr is static and shared with the batch handler; clearing it keeps a message from
        // an earlier import out of the failure warning shown below.
        ImportOtherProjectExceHandler.errorStr = null;// 清空错误信息
        // All three page values are read here on the UI thread and held in finals, because the
        // runnable and the later Jobs run on other threads and capture them.
        final String mdkIarProjFilePath = mainPage.getFilePathField()
                .getText();
        final String uv4exePath = mainPage.getUV4PathField().getText();
        final String projectName = mainPage.getProjectNameText().getText();
        try {

            RTTProgressMonitorDialog progressDialog = new RTTProgressMonitorDialog(Display.getDefault().getActiveShell(), "", null, false, false);
            IRunnableWithProgress runnable = new IRunnableWithProgress() {

                @Override
                public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                    //异步加载创建页面数据
                    monitor.beginTask(Messages.NewRttProjWizard_4, 500);

                    // The loop has no practical count limit and ends only when the user cancels or
                    // the batch Job sets isCreateDone; each pass sleeps 250 ms.
                    for (int i = 0;
                            i < Integer.MAX_VALUE && !monitor.isCanceled() && !isCreateDone;
                            i++) {
                        // The batch Job is scheduled only on the first pass; later passes just
                        // wait and advance the bar.
                        if (i == 0) {
                            Job loadPageDataJob = new Job(Messages.NewRttProjWizard_5) {
                                @Override
                                protected IStatus run(IProgressMonitor arg) {
                                    // 调用BAT文件执行build程序
                                    try {
                                        // Exceptions from the batch are only printed, and the flag
                                        // is still set below, so the wait ends even on failure;
                                        // the failure then shows up as no project files being
                                        // found.
                                        RunBatUtil.runImportMDKProjectBat(mdkIarProjFilePath, projectName);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                    isCreateDone = true;
                                    return Status.OK_STATUS;
                                }
                            };
                            loadPageDataJob.schedule();
                        }
                        // InterruptedException from this sleep leaves run and reaches the catch
                        // below.
                        Thread.sleep(250);

                        // i % 100 is also 0 on the first pass, so the first message is replaced
                        // after about 250 ms, and the task is restarted every 100 passes (about 25
                        // s). beginTask resets the total to 500, and with 10 units per pass the
                        // bar fills after 50 passes.
                        if (i % 100 == 0) {
                            //修改提示，当等待时间过长时，显示更多的等待信息。
                            monitor.beginTask(Messages.NewRttProjWizard_6, 500);
                        }

                        monitor.worked(10);
                    }

                    monitor.done();
                }
            };
            // Forked and cancelable: the runnable runs off the UI thread, and this call returns
            // only after it ends.
            progressDialog.run(true, true, runnable);
            // A cancel before the batch step has finished leaves nothing to import.
            if (!isCreateDone) {
                return false;
            }
        } catch (Exception e) {
            // If the dialog throws, the flag check above is skipped and step 2 runs anyway; an
            // absent generated project then leads to the warning below.
            e.printStackTrace();
        }

        // step2: 进行后续处理 ------------------------------------------

        //1. 创建项目 +++++++++++++++++++++++++

        IPath path = new Path(mdkIarProjFilePath).removeLastSegments(1);
        // removeLastSegments(1) drops the file name, leaving the folder that holds the chosen
        // project file.
        String substr = path.toOSString();
        // The batch step is expected to generate the Eclipse project next to the Keil file. For
        // example, C:\bsp\proj.uvprojx gives C:\bsp\.rtt-studio. The separator is the system's,
        // as in the path the page gives.
        projectPath = substr + File.separator + ".rtt-studio";
        File projectsDirectory = new File(projectPath);
        // A null result means the directory scan failed and an empty array means nothing was
        // found; both are handled as an import failure.
        ProjectRecord[] selectedProjects = collectEclipseProject(projectsDirectory);
        if (selectedProjects == null || selectedProjects.length == 0) {
            // The handler's recorded error text is shown when present; otherwise a generic message
            // is bound with the log folder path and the forum address.
            if (StringUtils.isEmpty(ImportOtherProjectExceHandler.errorStr)) {
                MessageDialog.openWarning(Display.getCurrent().getActiveShell(),
                        Messages.Import_Other_Project_Failed,
                        Messages.bind(Messages.NewRttProjWizard_9, RTTConstants.LOG_PARENT_FOLDER_PATH, RTTConstants.FORUM_URL));
            } else {
                MessageDialog.openWarning(Display.getCurrent().getActiveShell(),
                        Messages.Import_Other_Project_Failed,
                        ImportOtherProjectExceHandler.errorStr);
            }
            return false;
        }
        RTTConstants.TRACE("开始导入工程");
        // createProjects shows its own error dialog, so a failure here just keeps the wizard open.
        if (!createProjects(selectedProjects)) {
            return false;
        }
        RTTConstants.TRACE("导入工程完毕！！！");
        ProjectUIUtil.refreshInUIJob();

        //2. 写配置信息 +++++++++++++++++++++
        new Job("Set configurations for project ...") {

            // This Job runs after performFinish has returned and the wizard has closed, so none of
            // its failures can cancel the import.
            @Override
            protected IStatus run(IProgressMonitor monitor) {
                // (1) 写导入文件名
                //　　切换导入项目成功，生成makefile.target
                writeImprotFileName(mdkIarProjFilePath, uv4exePath);

                // (2) 保存配置信息

                savePrefs(selectedProjects, uv4exePath, projectPath, mdkIarProjFilePath);

                // (3) 生成Debug Configuration 配置文件

                if (selectedProjects.length > 0) {
                    // Launch configurations are made only for the first record, even if the scan
                    // found several projects.
                    String projectName = selectedProjects[0].getProjectName();

                    // One launch configuration is created per probe kind named in these calls, and
                    // then all are exported into the generated project folder.
                    ProjDebugCfgHandler.getInstance().createAJLinkNewConfiguration(projectName, "unknown", "SWD");
                    ProjDebugCfgHandler.getInstance().createASTLinkNewConfiguration(projectName, "unknown", "SWD");
                    ProjDebugCfgHandler.getInstance().createADAPLinkNewConfiguration(projectName, "unknown");
                    ProjDebugCfgHandler.getInstance().createAQemuNewConfiguration(projectName, "unknown", "?");

                    ProjDebugCfgHandler.getInstance().exportLaunchConfigurations(projectName, projectPath);
                }

                // (4) 调用BAT文件执行 (Keil) Compiler option checker
                File jsonFile = new File(projectPath + "/.settings/mdkconfig.json");
                try {
                    // The batch writes compiler settings into .settings/mdkconfig.json under the
                    // generated project; a failure is logged and the Job still reports OK.
                    RunBatUtil.runMDKGetCompilerCfgBat(jsonFile.getPath(), mdkIarProjFilePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    Activator.log("[MDKProjectImportWizard] (performFinish)(runMDKGetCompilerCfgBat): " + e.getMessage());
                }
                return Status.OK_STATUS;
            }
        }.schedule();

        //3. 统计信息
        statistics(projectName, mdkIarProjFilePath);
        // true closes the wizard while the configuration and statistics Jobs may still be running.
        return true;
    }

    /**
     * Save configs for current project
     * 
     * @param selectedProjects
     * @param uv4exePath
     * @param projectPath
     * @param mdkIarProjFilePath
     */
    @SuppressWarnings("deprecation")
    private void savePrefs(ProjectRecord[] selectedProjects, String uv4exePath, String projectPath, String mdkIarProjFilePath) {

        // A workbench-wide store: the uv4 path is kept once for all projects, while the
        // per-project values below go to each project's own scope.
        IPreferenceStore store = IDEWorkbenchPlugin.getDefault().getPreferenceStore();

        String uv4ExePreferenceId = "eclipse.preferences.project.mdk.uv4_path";

        // putValue sets the value without firing a property change event. The stored text includes
        // surrounding double quotes, e.g. "C:\Keil\UV4\UV4.exe" with the quotes.
        store.putValue(uv4ExePreferenceId, "\"" + uv4exePath + "\"");

        for (ProjectRecord obj : selectedProjects) {

            String projectName = obj.getProjectName();
            IWorkspace workspace = ResourcesPlugin.getWorkspace();
            IProject project = workspace.getRoot().getProject(projectName);

            // A ProjectScope node is kept with the project itself, so these values go with the
            // project rather than with the workspace.
            IScopeContext projectScope = new ProjectScope(project);
            Preferences preferences = projectScope.getNode("org.eclipse.core.resources");

            String proj_root = "eclipse.preferences.project.mdk.projectRoot";
            preferences.put(proj_root, "\"" + projectPath + "\"");

            String uvprojxPath = "eclipse.preferences.project.mdk.uvprojxPath";
            preferences.put(uvprojxPath, "\"" + mdkIarProjFilePath + "\"");

            try {
                // flush writes the node to its backing store; a failure is logged and the loop
                // goes on with the next record.
                preferences.flush();
            } catch (BackingStoreException e) {
                e.printStackTrace();
                Activator.log("(MDKProjectImportWizard)[savePrefs] " + e.getMessage());
            }

        }
    }

    /**
     * 自动生成项目配置文件
     *
     * @param text          <keil project absPath>
     * @param uv4exePath    <uv4.exe absPath>
     *
     */
    private void writeImprotFileName(String text, String uv4exePath) {
        // The cfg file and makefile are written in a Job of their own, so they run on a separate
        // worker from the Job that called this method.
        Job job = new Job("write improt file name...") {

            @Override
            protected IStatus run(IProgressMonitor monitor) {
                try {
                    // 1.生成rttstudio_proj.cfg
                    // (1) 写cfg
                    //1) 保存keil/iar project path
                    String cfgFilePath = projectPath + "/.settings/" + RTTConstants.RTTSTUDIO_PROJ_CFG;
                    // Only the system's separator is searched. Without one, lastIdx is -1 and the
                    // whole text is kept. C:\bsp\proj.uvprojx gives proj.uvprojx.
                    int lastIdx = text.lastIndexOf(File.separator);
                    String subStr = text.substring(lastIdx + 1);
                    // Only the file name, such as proj.uvprojx, is recorded in the cfg file; the
                    // full path goes into the makefile.
                    ProjCfgHanlder.getInstance().createImportProjectPath(cfgFilePath, subStr);

                    // 2. 生成makefile.targets
                    writeMakefile(projectPath, uv4exePath, text);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return Status.OK_STATUS;
            }

        };
        job.schedule();
    }

    /**
     * Write makefile.targets for Keil project
     * 
     * @param uv4ExeLoc    <uv4.exe file location>
     * @param uvprojxtLoc  <uvprojx file location>
     */
    protected void writeMakefile(String projectPath, String uv4ExeLoc, String uvprojxtLoc) {
        // The makefile is written at the root of the generated project folder, with CRLF line
        // endings throughout.
        File makefile = new File(projectPath + "/makefile.targets");
        StringBuffer makefileBuffer = new StringBuffer();

        makefileBuffer.append("RM := rm -rf\r\n");
        makefileBuffer.append("BRIDGE_EXE := studio-mdk-bridge.exe\r\n");
        makefileBuffer.append("UV4_EXE := \"").append(uv4ExeLoc).append("\"\r\n");
        makefileBuffer.append("UVPROJX_LOC := \"").append(uvprojxtLoc).append("\"\r\n");
        makefileBuffer.append("\r\n");
        // Since .PHONY starts with a dot, mdk_all is the first real target and so the default goal
        // when make is run without a target.
        makefileBuffer.append(".PHONY: mdk_all\r\n");
        makefileBuffer.append("\r\n");
        makefileBuffer.append("mdk_all:\r\n");
        // The leading '-' makes make ignore a non-zero exit of the bridge build; both paths are
        // quoted so paths with spaces stay one argument.
        makefileBuffer.append("\t-$(BRIDGE_EXE) --build --uv4-path $(UV4_EXE) $(UVPROJX_LOC)\r\n");
        makefileBuffer.append("\r\n");
        makefileBuffer.append("mdk_clean:\r\n");
        // mdk_clean removes everything in make's working directory, ignoring errors, and then
        // echoes success.
        makefileBuffer.append("\t-@$(RM) *\r\n");
        makefileBuffer.append("\t@echo 'success'\r\n");
        makefileBuffer.append("\r\n");
        FileUtils.writeStr(makefile.getPath(), makefileBuffer.toString(), false);
    }

    /**
     * Statistics import Keil/IAR projects information
     * 
     * @param projectName		The project name
     * @param mdkIarProjFilePath The absolute path of the Keil/IAR project file
     */
    private void statistics(String projectName, String mdkIarProjFilePath) {
        // Usage data is sent in a background Job; any exception is printed and the Job still
        // returns OK.
        Job statisticsJob = new Job("Import MDK/IAR project...") {

            @Override
            protected IStatus run(IProgressMonitor monitor) {
                try {
                    // 1. 使用功能
                    UseFunction useFunction = new UseFunction();
                    useFunction.setStudioOperationType(UseFunctionEnum.NEW_MDK_IMPROT.getType());

                    UseFunctionApiImpl api = new UseFunctionApiImpl();
                    api.addUseFunctionData(useFunction);

                    // 2. 项目
                    String sourceCodeVersion;
                    // Reads the cfg file that writeImprotFileName writes in a separately scheduled
                    // Job.
                    String cfgFilePath = projectPath + "/.settings/" + RTTConstants.RTTSTUDIO_PROJ_CFG;
                    String deviceName = null;
                    IPath namePath = new Path(mdkIarProjFilePath);
                    String lastSegment = namePath.lastSegment();
                    // A cfg file whose version is "v2.0" supplies the OS version and the device
                    // name; any other version is read for the project type and the chip name
                    // instead.
                    if ("v2.0".equals(ProjCfgHanlder.getInstance().getCfgVersion(cfgFilePath))) {
                        sourceCodeVersion = ProjCfgHanlder.getInstance().getRTTOsVersion(cfgFilePath);
                        deviceName = ProjCfgHanlder.getInstance().getDeviceName();
                    } else {
                        sourceCodeVersion = ProjCfgHanlder.getInstance().getProjectType(cfgFilePath);
                        deviceName = ProjCfgHanlder.getInstance().getChipName(cfgFilePath);
                    }

                    StudioProject project = new StudioProject();
                    project.setProjectName(projectName);
                    project.setSourceCodeVersion(sourceCodeVersion);
                    project.setFactoryId(RTTProjFactoryIdEnum.CREATE.getType());

                    project.setBspName(null);
                    project.setDeviceName(deviceName);
                    // The type is chosen by substring of the file name: proj.uvprojx or
                    // proj.uvproj gives the MDK type, proj.ewp gives the IAR type, and any other
                    // name leaves the type unset.
                    if (lastSegment.contains("uvprojx") || lastSegment.contains("uvproj")) {
                        project.setProjectType(StudioProjectEnum.IMPORT_MDK_PROJECT.getType());
                    } else if (lastSegment.contains("ewp")) {
                        project.setProjectType(StudioProjectEnum.IMPORT_IAR_PROJECT.getType());
                    }

                    StudioProjectApiImpl studioProjectApiImpl = new StudioProjectApiImpl();
                    studioProjectApiImpl.addStudioProjectData(project);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return Status.OK_STATUS;
            }

        };

        statisticsJob.schedule();
    }

    /**
     * Create the selected projects
     * 
     * @return boolean <code>true</code> if all project creations were
     * successful.
     */
    public boolean createProjects(final ProjectRecord[] selected) {
        // The operation runs inside the wizard container, so all workspace changes it makes are
        // batched into one workspace operation.
        WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
            @Override
            protected void execute(IProgressMonitor monitor)
                    throws InvocationTargetException, InterruptedException {
                // One unit of work per record, each handed to createExistingProject as a split of
                // 1.
                SubMonitor subMonitor = SubMonitor.convert(monitor,
                        selected.length);

                IStatus status = null;

                // The MultiStatus collects one child per record, and isOK turns false as soon as
                // any child is not OK.
                MultiStatus errorStatus = new MultiStatus(
                        "org.eclipse.ui.ide", 1,
                        "Some projects cannot be imported because they already exist in the workspace or their project description file is corrupted",
                        null);

                for (Object element : selected) {
                    status = createExistingProject((ProjectRecord) element,
                            subMonitor.split(1));
                    errorStatus.add(status);
                }

                if (!errorStatus.isOK()) {
                    errorStatus.add(status);
                    // Wrapping in a CoreException lets the catch below recover the combined status
                    // and show it.
                    throw new InvocationTargetException(new CoreException(
                            errorStatus));
                }
            }
        };

        // Names already present before creation are recorded here, so the cleanup after a failure
        // deletes only projects this run created.
        Collection<String> existingNames = new ArrayList<>();
        for (ProjectRecord record : selected) {
            if (ResourcesPlugin.getWorkspace().getRoot().getProject(record.getProjectName()).exists()) {
                existingNames.add(record.getProjectName());
            }
        }

        try {
            getContainer().run(true, true, op);
        } catch (InterruptedException e) {
            // A cancel returns without cleanup, so projects created before the cancel stay in the
            // workspace.
            return false;
        } catch (InvocationTargetException e) {
            Throwable t = e.getTargetException();
            String message = "Creation Problems"; //$NON-NLS-1$
            IStatus status;
            // CoreException keeps the combined per-project status; any other throwable is wrapped
            // in a single error status.
            if (t instanceof CoreException) {
                status = ((CoreException) t).getStatus();
            } else {
                status = new Status(IStatus.ERROR, "org.eclipse.ui.ide",
                        1, message, t);
            }
            ErrorDialog.openError(getShell(), message, null, status);

            // 如果项目名称发现异常，应该将已生成的项目删除
            for (Object element : selected) {
                String projectName = ((ProjectRecord) element).getProjectName();
                IWorkspace workspace = ResourcesPlugin.getWorkspace();
                IProject project = workspace.getRoot().getProject(projectName);
                // Deletes each project that now exists and was not present before the operation
                // started.
                if (project.exists() && !existingNames.contains(projectName)) {
                    try {
                        project.delete(true, null);
                    } catch (CoreException e1) {
                        e1.printStackTrace();
                        Activator.log("[KeilProjectImportWizard] createProjects " +
                                "Exception：  " + status);
                    }
                    ProjectUIUtil.refresh();
                }
            }

            return false;
        }
        return true;
    }

    /**
     * Create the project described in record. If it is successful return true.
     * 
     * @param record
     * @return boolean <code>true</code> if successful
     * @throws InterruptedException
     */
    private IStatus createExistingProject(final ProjectRecord record,
            IProgressMonitor mon) throws InterruptedException {
        // Three units are reserved, but only one is split off below; that split is then rescaled
        // to 100 ticks (30 for create, 70 for open).
        SubMonitor subMonitor = SubMonitor.convert(mon, 3);
        String projectName = record.getProjectName();
        final IWorkspace workspace = ResourcesPlugin.getWorkspace();
        final IProject project = workspace.getRoot().getProject(projectName);
        // With ProjectRecord(File), description is null only when setProjectName caught a
        // CoreException, so a fresh description is built here from the record name.
        if (record.description == null) {
            // import from file system
            record.description = workspace.newProjectDescription(projectName);
            IPath locationPath = new Path(record.projectSystemFile
                    .getAbsolutePath());

            // If it is under the location of the workspace
            // then use the file system naming
            // and let the project get the default.
            if (Platform.getLocation().isPrefixOf(locationPath)) {
                record.description.setLocation(null);
            } else {
                record.description.setLocation(locationPath);
            }
        } else {
            // The project is created under the record's name, overriding whatever name the loaded
            // description held.
            record.description.setName(projectName);
        }

        IStatus result = Status.OK_STATUS;
        try {
            SubMonitor subTask = subMonitor.split(1).setWorkRemaining(100);
            subTask.setTaskName("Creating Projects"); //$NON-NLS-1$
            // create the new project operation
            project.create(record.description, subTask.split(30));

            // then open it
            project.open(IResource.BACKGROUND_REFRESH, subTask.split(70));
            subTask.setTaskName(""); //$NON-NLS-1$

        } catch (CoreException e) {

            // The error is returned rather than thrown, so the loop in createProjects goes on with
            // the remaining records.
            result = e.getStatus();
        }
        return result;
    }

    /**
     * Collects the ProjectRecords of all projects inside the directory and all
     * it's subdirectories that could be found. If the container is a project
     * itself, it will be the only visible project.
     * 
     * @param directory
     */
    private ProjectRecord[] collectEclipseProject(File directory) {
        Collection<File> files = new ArrayList<>();
        // A false result from the scan gives null; a successful scan with no matches gives an
        // empty array.
        if (!RTTProjectCreator.collectProjectFilesFromDirectory(
                files, directory, null, false)) {
            return null;
        }
        Iterator<File> filesIterator = files.iterator();
        // The array is filled in the collection's iteration order, one record per project file
        // found.
        ProjectRecord[] selectedProjects = new ProjectRecord[files.size()];
        int index = 0;
        while (filesIterator.hasNext()) {
            File file = filesIterator.next();
            selectedProjects[index] = new ProjectRecord(file);
            index++;
        }

        return selectedProjects;
    }

    /**
     * An inner class, so each record is bound to a wizard instance; the name and description are
     * resolved in the constructor.
     */
    public class ProjectRecord {
        /**
         * Path to the project description file found by the scan; setProjectName reads it.
         */
        File projectSystemFile;
        Object projectArchiveFile;
        String projectName;
        IProjectDescription description;
        Object parent;
        int level;
        boolean hasConflicts;
        boolean isInvalid = false;

        /**
         * Create a record for a project based on the info in the file.
         * 
         * @param file
         */
        public ProjectRecord(File file) {
            projectSystemFile = file;
            // Resolving the name here means getProjectName is ready right after construction and
            // never triggers a later load.
            setProjectName();
        }

        /**
         * Create a record for a project based on the info in the file.
         * 
         * @param file
         */
        ProjectRecord(Object file, Object parent, int level) {

            projectArchiveFile = file;
            this.parent = parent;
            this.level = level;

            setProjectName();

        }

        /**
         * Set the name of the project based on the projectFile.
         */
        private void setProjectName() {

            try {
                // The name is filled in only once; a record that already has one is left
                // unchanged.
                if (projectName == null) {
                    IPath path = new Path(projectSystemFile.getPath());
                    // In the default layout, e.g. <root>/proj/.project, the name is the segment
                    // just above the file ("proj") and a new description is built without reading
                    // the file.
                    if (isDefaultLocation(path)) {
                        projectName = path.segment(path.segmentCount() - 2);
                        description = IDEWorkbenchPlugin.getPluginWorkspace()
                                .newProjectDescription(projectName);
                    } else {
                        // Elsewhere, the description file is read and its declared name is used,
                        // so the name can differ from the folder name.
                        description = IDEWorkbenchPlugin.getPluginWorkspace()
                                .loadProjectDescription(path);
                        projectName = description.getName();
                    }
                }
            } catch (CoreException e) {
                // no good couldn't get the name
                projectName = "Invalid Project"; //$NON-NLS-1$
                // Marks the record so isInvalidProject reports it; if the load threw, description
                // also stays null.
                isInvalid = true;
            }

        }

        /**
         * Returns true if the path is in the default location for a project.
         * Returns false otherwise.
         * 
         * @param path
         *            The path to examine
         * @return Whether the igven path is the default location for a project
         */
        private boolean isDefaultLocation(IPath path) {
            // The project is not located in the default area if
            // it is either not in the current workspace root
            // location or is not rrmediately inside the
            // worksapce
            if (path.segmentCount() < 2) {
                return false;
            }

            // Don't use the entire path incase the name of the
            // project is the same as the directory.
            return path.removeLastSegments(2).toFile()
                    .equals(Platform.getLocation().toFile());
        }

        /**
         * Returns the name of the project that this record wraps.
         * 
         * @return The project's name
         */
        public String getProjectName() {
            return projectName;
        }

        /**
         * Returns whether this record represents an invalid project.
         * 
         * @return Whether the record represents an invalid project
         */
        public boolean isInvalidProject() {
            return isInvalid;
        }

        /**
         * Returns whether this record represents an existing project.
         * 
         * @return Whether or not the record represents an existing project.
         */
        public boolean hasConflicts() {
            return hasConflicts;
        }
    }
}
