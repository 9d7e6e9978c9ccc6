/*
 * Drives a one-page Eclipse new-project wizard that generates a bare-board project on disk, from
 * either a chip selection or a board selection, and then imports it into the workspace.
 * performFinish reads the page and checks the installed resource packs. It then runs the generator
 * in a background Job while a modal progress dialog polls the shared isCreateDone and
 * isCreateProjectSuccess flags. Afterwards it scans the generated folder for .project files, wraps
 * each in a ProjectRecord, and creates and opens them through a WorkspaceModifyOperation. Launch
 * configurations are then set up, and a project record is sent from another background job.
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
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.eclipse.ui.internal.ide.StatusUtil;
import org.eclipse.ui.statushandlers.StatusManager;
import org.eclipse.ui.wizards.newresource.BasicNewProjectResourceWizard;
import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.core.project.ProjCfgHanlder;
import org.almetia.studio.common.core.sys.MACUtil;
import org.almetia.studio.common.dialog.RTTProgressMonitorDialog;
import org.almetia.studio.common.ui.exec.RttProject;
import org.almetia.studio.common.ui.exec.RunBatUtil;
import org.almetia.studio.common.ui.project.ProjectUIUtil;
import org.almetia.studio.local.core.api.impl.StudioProjectApiImpl;
import org.almetia.studio.local.core.enumerate.ManufacturerEnum;
import org.almetia.studio.local.core.enumerate.StudioProjectEnum;
import org.almetia.studio.local.core.pojo.StudioProject;
import org.almetia.studio.project.ui.Activator;
import org.almetia.studio.project.ui.factory.ProjectDataFactory;
import org.almetia.studio.project.ui.util.MessageDialog;
import org.almetia.studio.project.ui.util.ProjDebugCfgHandler;
import org.almetia.studio.sdk.manager.page.SDKManager;
import org.almetia.studio.verycommon2.core.pack.BaseBoardProject;
import org.almetia.studio.verycommon2.core.pack.ChipPackagePojo;
import org.almetia.studio.verycommon2.core.pack.JSonUtils;
import org.almetia.studio.verycommon2.core.pack.ResourcePackPojoStatus;
import org.almetia.studio.verycommon2.core.pack.ResourcePackStatusService;
import org.almetia.studio.verycommon2.core.pack.ResourcePackStatusServiceImpl;

@SuppressWarnings("restriction")
public class NewBareBoardProjectWizard extends BasicNewProjectResourceWizard {
	/**
	 * Directory name skipped by collectProjectFilesFromDirectory, so workspace metadata folders
	 * are never searched for .project files.
	 */
	public static final String METADATA_FOLDER = ".metadata";
	/**
	 * The only page added by addPages. performFinish reads every user choice from it.
	 */
	private BareBoardWizardNewProjectCreationPage bareBoardWizardNewProjectCreationPage;
	/**
	 * Written by the progress runnable, the generator job and the dialog's exception handlers, and
	 * read by performFinish once the dialog returns. It is reset to true at the start of each
	 * finish attempt and only ever set to false afterwards.
	 */
	private boolean isCreateProjectSuccess;
	/**
	 * Completion signal from the generator job to the polling loop. It is reset to false before
	 * the dialog runs, and set to true on both success and failure so that the loop can end.
	 */
	private boolean isCreateDone;
	/**
	 * Project model taken from the page in performFinish. The typed project name is written into
	 * it before generation, and its vendor, debugger, MCU and interface values drive the later
	 * steps.
	 */
	private RttProject rttProject;
	@Override
	public boolean canFinish() {
		for(int i = 0;i < this.getPages().length; i++)
		{
			if(!this.getPages()[i].isPageComplete())
				return false;
		}
		return true;
	}

	@Override
	public void addPages() {
		bareBoardWizardNewProjectCreationPage = new BareBoardWizardNewProjectCreationPage(Messages.NewRttProjWizard_23);
		bareBoardWizardNewProjectCreationPage.setTitle(Messages.NewRttProjWizard_24);
		bareBoardWizardNewProjectCreationPage.setDescription(Messages.NewRttProjWizard_25);
		this.addPage(bareBoardWizardNewProjectCreationPage);
	}
	@Override
	public boolean performFinish() {
		// In board mode, any missing external files are listed for the user. Declining keeps the
		// wizard open. Confirming opens the SDK manager and then falls through to project creation.
		if(bareBoardWizardNewProjectCreationPage.isBoardBaseSelected())
		{
			// Despite its name, this holds the paths that are still missing. A null or empty list
			// means nothing has to be installed.
			List<String> boardExternalFilesInstalled = bareBoardWizardNewProjectCreationPage.isBoardExternalFilesInstalled();
			System.out.println(String.valueOf(boardExternalFilesInstalled));
			if(boardExternalFilesInstalled != null && boardExternalFilesInstalled.size() > 0)
			{
				StringBuilder unInstalled = new StringBuilder();
				for(String uninstallFilePath : boardExternalFilesInstalled)
				{
					// Builds one bulleted line per missing path, for example "* path\n", which is
					// inserted into the confirmation text.
					unInstalled.append("* ").append(uninstallFilePath).append("\n");
				}
				boolean openConfirm = MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), Messages.RTTWizardNewProjectBoardInfo_6, Messages.bind(Messages.RTTWizardNewProjectBoardInfo_7, unInstalled.toString()));
				if(!openConfirm)
				{
					return false;
				}else{
					// The wizard stays open, as its page is read below to create the project.
					SDKManager.getInstance().run();
				}
			}
		}
		// Both flags are reset here, because a previous attempt may have left them false or true
		// while the wizard stayed open.
		isCreateProjectSuccess = true;
		isCreateDone = false;
		String projectTypeChoose = "BAREBOARD";
		final String projectName = bareBoardWizardNewProjectCreationPage.getProjectName();
		String projectLoc = bareBoardWizardNewProjectCreationPage.getLocationPath().toOSString();
		// The emulator board is read only when the page's adapter matches that name, ignoring
		// case. Otherwise it stays null, and later steps skip writing or passing it.
		final String qemuSuportedBoard = bareBoardWizardNewProjectCreationPage.getAdapter().equalsIgnoreCase("QEMU")?bareBoardWizardNewProjectCreationPage.getQemuSupportedBoard():null;
		// Only the first character is upper-cased, so "c:\work" becomes "C:\work". The rest of the
		// path is kept as typed.
		projectLoc = transFirstCharToUpCase(projectLoc);
		if(projectName == null || projectName.isEmpty()){
			bareBoardWizardNewProjectCreationPage.setErrorMessage(Messages.NewRttProjWizard_19);
			return false;
		}
		// The folder the generator is expected to produce. Later it is both the scan root for
		// .project files and the base for the .settings config paths.
		final String projectPath = new StringBuilder(projectLoc).append("/").append(projectName).toString();
		File projectFolder = new File(projectPath);
		// Returning false keeps the wizard open, so an existing folder is never overwritten.
		if(projectFolder.exists()){
			MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.NewRttProjWizard_17, Messages.bind(Messages.NewRttProjWizard_18, projectPath));
			return false;
		}
		String osVersionName = "";
		RTTConstants.TRACE(projectName);
		RTTConstants.TRACE(projectLoc);
		RTTConstants.TRACE(osVersionName);
		rttProject = bareBoardWizardNewProjectCreationPage.getBareBoardRttProject();
		final BaseBoardProject boardProject = bareBoardWizardNewProjectCreationPage.getBoardProject();
		boolean isBoardBaseMode = bareBoardWizardNewProjectCreationPage.isBoardBaseSelected();
		rttProject.setProjectName(projectName);
		// The status file is read once and filtered to packs already installed. Both debugger
		// checks below search that list by substrings of each pack key.
		List<ResourcePackPojoStatus> readResourcePackPojoStatus = JSonUtils.readResourcePackPojoStatus(RTTConstants.SDK_STATUS_PATH);
		ResourcePackStatusService resourcePackStatusServiceImpl = new ResourcePackStatusServiceImpl();
		List<ResourcePackPojoStatus> alreadyPackList = resourcePackStatusServiceImpl.getAlreadyPackList(readResourcePackPojoStatus);
		// For this vendor and debugger pair, the static JLINK_DOWNLOAD flag is set when a matching
		// pack key is found. The flag is only ever set to true here, so once set it stays true for
		// the rest of the session.
		if("ArteryTek".equals(rttProject.getDvendor()) && "J-Link".equals(rttProject.getDebugger())){
			for(ResourcePackPojoStatus resourcePackPojoStatus: alreadyPackList){
				if(resourcePackPojoStatus.getKey().contains("6.80d") && resourcePackPojoStatus.getKey().contains("jlink")){
					RTTConstants.JLINK_DOWNLOAD = true;
				}
			}
			// When the tool is missing, the user is informed and the SDK manager is opened.
			// Project creation still continues afterwards.
			if(!RTTConstants.JLINK_DOWNLOAD){
				MessageDialog.openInformation(Display.getCurrent().getActiveShell(), Messages.NewRttProjWizard_39, Messages.NewRttProjWizard_40);
				SDKManager.getInstance().run();
			}
		}
		// Same check as above, for the DAP-LINK debugger and its pack, recorded in PYOCD_DOWNLOAD.
		if("DAP-LINK".equals(rttProject.getDebugger())){
			for(ResourcePackPojoStatus resourcePackPojoStatus: alreadyPackList){
				if(resourcePackPojoStatus.getKey().contains("pyocd")){
					RTTConstants.PYOCD_DOWNLOAD = true;
				}
			}
			if(!RTTConstants.PYOCD_DOWNLOAD){
				MessageDialog.openInformation(Display.getCurrent().getActiveShell(), Messages.NewRttProjWizard_39, Messages.NewRttProjWizard_41);
				SDKManager.getInstance().run();
			}
		}
		try {
			// The dialog is built with no cancel button. run(true, true, ...) below forks the
			// runnable off the UI thread and allows cancellation through the monitor.
			RTTProgressMonitorDialog progressDialog = new RTTProgressMonitorDialog(Display.getDefault().getActiveShell(), Messages.NewRttProjWizard_3, null, false, false);
			 IRunnableWithProgress runnable = new IRunnableWithProgress() {
				 @Override
					public void run(IProgressMonitor monitor)
							throws InvocationTargetException, InterruptedException {
						// The runnable does no generation itself. It schedules the generator job
						// on its first pass and then loops, showing progress until isCreateDone
						// flips or the monitor is cancelled.
						monitor.beginTask(Messages.NewRttProjWizard_4, 1000);
						for(int i = 0;i<Integer.MAX_VALUE;i++){
							// A cancel seen before completion is recorded as failure. The
							// scheduled job is not cancelled here and may keep writing files.
							if(monitor.isCanceled() || isCreateDone) {
								if(!isCreateDone)
									isCreateProjectSuccess = false;
								break;
							}
							// The generator job is scheduled only on the first iteration, so it
							// runs exactly once per finish attempt.
							if(i==0){
								Job loadPageDataJob = new Job(Messages.NewRttProjWizard_26) {
									@Override
									protected IStatus run(IProgressMonitor monitor) {
										try {
											// isBoardBaseMode was captured before the dialog
											// opened, so the job sees the mode that was selected
											// at finish time.
											if(isBoardBaseMode){
												if(boardProject != null){
													//create project
													RunBatUtil.runCreateBoardProjectBat(boardProject);
													isCreateDone = true;
												}
											}else{
												//create project
												List<ChipPackagePojo> chipPackagePojos = bareBoardWizardNewProjectCreationPage.getChipPackagePojos();
												String cspPath = RTTConstants.INSTALL_PATH;
												String packPath = ProjectDataFactory.createChipPackageServer().getPackPath(chipPackagePojos, rttProject.getSeriesName());
												// Drops the last backslash-separated segment of the
												// pack path, so "\a\b\file" becomes "\a\b". If there
												// is no backslash, substring throws and the catch
												// below marks creation as failed.
												packPath = packPath.substring(0, packPath.lastIndexOf("\\"));
												// INSTALL_PATH is joined directly to the trimmed
												// pack path, with no separator added, so the leading
												// backslash of packPath supplies it.
												cspPath += packPath;
												List<String> cpuNameFromMcuName = ProjectDataFactory.createChipPackageServer().getCpuNameFromMcuName(chipPackagePojos, rttProject.getMcuName());
												String cpuName = null;
												// The first CPU name matched for the MCU is used. If
												// nothing matches, null is passed to the generator.
												if(cpuNameFromMcuName.size()>0){
													cpuName = cpuNameFromMcuName.get(0);
												}
												RunBatUtil.runCreateRTTMcuBaseProjectBat(cpuName, cspPath, "", false, rttProject, projectTypeChoose);
												
												// These writes target the generated project's
												// .settings config file, so they must come after the
												// generator has run.
												ProjCfgHanlder.getInstance().setAdapterName(rttProject.getDebugger(),projectPath+"/.settings/" + RTTConstants.RTTSTUDIO_PROJ_CFG);
												ProjCfgHanlder.getInstance().setDvendorName(rttProject.getDvendor(),projectPath+"/.settings/" + RTTConstants.RTTSTUDIO_PROJ_CFG);
												if(qemuSuportedBoard != null && !"".equals(qemuSuportedBoard)){
													ProjCfgHanlder.getInstance().setQemuSupportedBoard(qemuSuportedBoard,projectPath+"/.settings/" + RTTConstants.RTTSTUDIO_PROJ_CFG);
												}
											}
											// Reached on success in both modes, including board
											// mode with a null boardProject, where nothing is
											// generated and the later scan finds no project.
											isCreateDone = true;
										} catch (Exception e) {
											// Failure is reported only through the flags. The job
											// status stays OK, so the platform shows no error of
											// its own.
											isCreateProjectSuccess = false;
											isCreateDone = true;
											System.out.println("progressDialog:" + e.getMessage());
											Activator.log(e.getMessage());
											e.printStackTrace();
										}
										return Status.OK_STATUS;
									}
								};
								loadPageDataJob.schedule();
							}
							// One tick every 250 ms, adding 10 of the 1000 units, so the bar fills
							// after 100 ticks. Every 100th tick restarts the task, so the bar
							// cycles every 25 seconds for as long as generation runs.
							Thread.sleep(250);
							if(i%100 == 0){
								monitor.beginTask(Messages.NewRttProjWizard_27, 1000);
							}
							monitor.worked(10);
						}
						monitor.done();
					}
			 };
			 progressDialog.run(true, true, runnable);
		 } catch (InterruptedException e) {
			 // An interrupted or failing dialog run counts as failed creation and leads to the
			 // warning below.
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
		if(!isCreateProjectSuccess){
			MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.NewRttProjWizard_7, Messages.NewRttProjWizard_8);
			return false;
		}
		String distBspProjectPath = projectPath;
		// null means the folder could not be listed, for example because it was never created, and
		// an empty array means it holds no .project file. Both cases send the user to the logs.
		ProjectRecord[] selectedProjects = collectEclipseProject(new File(distBspProjectPath));
		if(selectedProjects == null || selectedProjects.length == 0){
			MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.NewRttProjWizard_7, Messages.bind(Messages.NewRttProjWizard_9, RTTConstants.LOG_PARENT_FOLDER_PATH, RTTConstants.FORUM_URL));
			return false;
		}
		RTTConstants.TRACE("开始导入工程");
		// createProjects shows its own error dialog on failure, so nothing more is shown here.
		if(!createProjects(selectedProjects)){
			return false;
		}
		RTTConstants.TRACE("导入工程完毕！！！");
		
		
		String deviceName = rttProject.getMcuName();
		String interfaceName = "SWD";
		// The interface string comes from the project model and replaces the literal set just
		// above.
		interfaceName = rttProject.getDebuggerInterface();
		// In chip mode, one configuration is created for each of the four debugger kinds and
		// copies are exported into the project folder. In board mode, the board's debugger is
		// written to the project config and only configurations that do not yet exist are created.
		if(!bareBoardWizardNewProjectCreationPage.isBoardBaseSelected()){
			ProjDebugCfgHandler.getInstance().createAJLinkNewConfiguration(projectName,deviceName,interfaceName);
			ProjDebugCfgHandler.getInstance().createASTLinkNewConfiguration(projectName,deviceName,interfaceName);
			ProjDebugCfgHandler.getInstance().createADAPLinkNewConfiguration(projectName,deviceName);
			ProjDebugCfgHandler.getInstance().createAQemuNewConfiguration(projectName,deviceName,qemuSuportedBoard);
			exportLaunchConfigurations(projectName,projectPath);
		}else{
			ProjCfgHanlder.getInstance().setBoardDebugger(projectPath+"/.settings/projcfg.ini", boardProject.getDebugger());
			//create launch configuration
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			IProject project = workspace.getRoot().getProject(projectName);
			/***尝试创建仿真*/
			ProjDebugCfgHandler.getInstance().createNotExistLaunchConfigFile(project);
		}
		ProjectUIUtil.refreshInUIJob();
		// Project type and manufacturer id are fixed values for every project this wizard reports,
		// whatever chip or board is chosen.
		int projectType = StudioProjectEnum.MCU_BASE_RTTPROJECT.getType();
		int factoryId = ManufacturerEnum.ST.getType();
		
		// The board name is reported only in board mode. Chip mode sends an empty string.
		if(!isBoardBaseMode){
			statistics(projectName,projectType,osVersionName,factoryId,"",deviceName);
		}else{
			statistics(projectName, projectType, osVersionName, factoryId,bareBoardWizardNewProjectCreationPage.getSelectBoardName(),deviceName);
		}
		return true;
	}

	/**
	 * Queries the launch configurations of the project for each of four debugger kinds and keeps
	 * only the first one of each. A kind with a null or empty result is skipped. The kept
	 * configurations are then saved under projectPath, so at most four are saved.
	 */
	private void exportLaunchConfigurations(final String projectName,
			final String projectPath) {
		List<ILaunchConfiguration> jlinkLaunchConfig = ProjDebugCfgHandler.getInstance().getAllLaunchConfigurations(projectName, "J-Link");
		List<ILaunchConfiguration> stlinkLaunchConfig = ProjDebugCfgHandler.getInstance().getAllLaunchConfigurations(projectName, "ST-LINK");
		List<ILaunchConfiguration> daplinkLaunchConfig = ProjDebugCfgHandler.getInstance().getAllLaunchConfigurations(projectName, "DAP-LINK");
		List<ILaunchConfiguration> qemuLaunchConfig = ProjDebugCfgHandler.getInstance().getAllLaunchConfigurations(projectName, "QEMU");
		List<ILaunchConfiguration> launchConfigList = new ArrayList<ILaunchConfiguration>();
		if(jlinkLaunchConfig != null && jlinkLaunchConfig.size() > 0){
			launchConfigList.add(jlinkLaunchConfig.get(0));
		}
		if(stlinkLaunchConfig != null && stlinkLaunchConfig.size() > 0){
			launchConfigList.add(stlinkLaunchConfig.get(0));
		}
		if(daplinkLaunchConfig != null && daplinkLaunchConfig.size() > 0){
			launchConfigList.add(daplinkLaunchConfig.get(0));
		}
		if(qemuLaunchConfig != null && qemuLaunchConfig.size() > 0){
			launchConfigList.add(qemuLaunchConfig.get(0));
		}
		ProjDebugCfgHandler.getInstance().saveLaunchConfiguration(launchConfigList,projectPath);
	}

	/**
	 * Sends one project record to StudioProjectApiImpl from a background job. All arguments are
	 * final, so the job captures them, and any exception is logged and swallowed so that reporting
	 * can never fail the wizard.
	 */
	private void statistics(final String projectName, final int projectType,
			final String osVersionName, final int factoryId,final String bspName,final String deviceName) {

		//上报工程数据
		Job statisticsJob = new Job("new project statistics...") {

			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					StudioProject projectData = new StudioProject();
					// RTTConstants.MAC_ADDRESS is shared state: it is filled through MACUtil only
					// the first time it is null, and reused by later reports.
					if(RTTConstants.MAC_ADDRESS == null)
						RTTConstants.MAC_ADDRESS = MACUtil.getWindowsMACAddress();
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
					System.out.println("statistics:"+e.getMessage());
					Activator.log(e.getMessage());
					e.printStackTrace();
				}
				return Status.OK_STATUS;
			}
		};
		statisticsJob.schedule();
	}
	
	/**
	 * Rebuilds the string as its upper-cased first character followed by the unchanged remainder.
	 * The input must be at least one character long.
	 */
	private String transFirstCharToUpCase(String projectLoc) {
		return new StringBuilder(String.valueOf(projectLoc.toUpperCase().charAt(0))).append(projectLoc.substring(1)).toString();
	}
	
	/**
	 * Imports each record as a workspace project inside one WorkspaceModifyOperation, run forked
	 * and cancellable in the wizard container. It returns false on cancellation or on any
	 * per-project failure. Failures are gathered into one MultiStatus and shown in an error
	 * dialog.
	 */
	public boolean createProjects(final ProjectRecord[] selected) {

		WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
			@Override
			protected void execute(IProgressMonitor monitor)
					throws InvocationTargetException, InterruptedException {
				// One unit of work per record, handed to createExistingProject through split(1).
				SubMonitor subMonitor = SubMonitor.convert(monitor, selected.length);
				MultiStatus status = new MultiStatus(
						IDEWorkbenchPlugin.IDE_WORKBENCH,
						1,
						"Some projects cannot be imported because they already exist in the workspace or their project description file is corrupted",
						null);
				// Every record is attempted even after an earlier one fails. status.isOK() below
				// is false if any child status is not OK.
				for (Object element : selected) {
					status.add(createExistingProject((ProjectRecord) element,subMonitor.split(1)));
				}

				if (!status.isOK()) {
					// Wrapping the status lets the catch below unwrap the CoreException and show
					// the full MultiStatus.
					throw new InvocationTargetException(new CoreException(status));
				}
			}
		};

		try {
			getContainer().run(true, true, op);
		} catch (InterruptedException e1) {
			return false;
		} catch (InvocationTargetException e1) {
			Throwable t = e1.getTargetException();
			String message = "Creation Problems";
			IStatus status;
			// A CoreException keeps its own status. Any other throwable is wrapped into an error
			// status with the generic message.
			if (t instanceof CoreException) {
				status = ((CoreException) t).getStatus();
			} else {
				status = new Status(IStatus.ERROR,
						IDEWorkbenchPlugin.IDE_WORKBENCH, 1, message, t);
			}
			ErrorDialog.openError(getShell(), message, null, status);
			return false;
		}
		
		return true;
	}
	
	/**
	 * 创建工程
	 * 
	 * @param record
	 * @return
	 * @throws InterruptedException 
	 */
	private IStatus createExistingProject(ProjectRecord record,
			IProgressMonitor mon) throws InterruptedException {
		// Three units are reserved, but only the first split is used, for creation and opening.
		SubMonitor subMonitor = SubMonitor.convert(mon, 3);
		String projectName = record.getProjectName();
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProject project = workspace.getRoot().getProject(projectName);
		IPath locationPath = null;
		// A description is missing only when ProjectRecord hit a CoreException while reading it. A
		// fresh one is then built under the record's name.
		if (record.description == null) {
			record.description = workspace.newProjectDescription(projectName);
			locationPath = new Path(record.projectSystemFile.getAbsolutePath());
			// A null location puts the project at the default place under the workspace root. Any
			// other path is set as an explicit external location.
			if (Platform.getLocation().isPrefixOf(locationPath)) {
				record.description.setLocation(null);
			} else {
				record.description.setLocation(locationPath);
			}
		} else {
			// The name is forced onto the loaded description, so the created project matches
			// getProjectName().
			record.description.setName(projectName);
		}

		try {
			// The single unit is rescaled to 100: 30 for create and 70 for open.
			SubMonitor subTask = subMonitor.split(1).setWorkRemaining(100);
			subTask.setTaskName("Creating Projects"); 
			// Fails with a CoreException if the project already exists. That status is returned
			// and gathered by createProjects instead of being thrown.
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
	 * Gathers .project files under the given folder, without nested search, and wraps each in a
	 * ProjectRecord. It returns null only when the top folder cannot be listed.
	 */
	private ProjectRecord[] collectEclipseProject(File file) {
		Collection files = new ArrayList();
		if (!collectProjectFilesFromDirectory(files, file, null, false))
			return null;

		Iterator filesIterator = files.iterator();
		ProjectRecord[] projectRecords = new ProjectRecord[files.size()];
		int index = 0;
		while (filesIterator.hasNext()) {
			file = (File) filesIterator.next();
			projectRecords[index] = new ProjectRecord(file);
			index++;
		}
		return projectRecords;
	}
	
	/**
	 * Searches the directory tree for files named .project. Without checkNested, a folder's search
	 * stops at the first .project found in it, and its subfolders are not searched. The return
	 * value is false only when the top directory's listFiles() returns null, because the recursive
	 * calls' results are ignored.
	 */
	static boolean collectProjectFilesFromDirectory(Collection<File> files,
			File directory, Set<String> directoriesVisited, boolean checkNested) {
		
		File[] contents = directory.listFiles();
		if(contents == null){
			return false;
		}
		
		// The set is created only on the top-level call. Recursive calls share it to avoid
		// revisiting canonical paths.
		if (directoriesVisited == null) {
			directoriesVisited = new HashSet<String>();
			try {
				directoriesVisited.add(directory.getCanonicalPath());
			} catch (IOException exception) {
				StatusManager.getManager().handle(StatusUtil.newStatus(IStatus.ERROR, exception.getLocalizedMessage(), exception));
			}
		}
		List<File> directoriesToVisit = new ArrayList<File>();
		
		// Subdirectories are collected first and visited only after all files in this folder have
		// been checked. So a .project found here returns before any subfolder is searched.
		for (File file : contents) {
			if (file.isDirectory()) {
				directoriesToVisit.add(file);
				continue;
			}
			
			if (!file.getName().equals(".project")) {
				continue;
			
			}
			
			if (file.isFile()) {
				files.add(file);
				if (!checkNested)
					return true;
			}
		}
		
		for (File dir : directoriesToVisit){
			// Canonical paths are added to the shared set before recursing. A link that resolves
			// to an already visited folder is skipped, which prevents endless loops.
			if(dir.getName().equals(METADATA_FOLDER)){
				continue;
			}
			try {
				String canonicalPath = dir.getCanonicalPath();
				if(!directoriesVisited.add(canonicalPath)){
					continue;
				}
			} catch (IOException exception) {
				// If the canonical path cannot be read, the error is reported and the folder is
				// still searched.
				StatusManager.getManager().handle(StatusUtil.newStatus(IStatus.ERROR, exception.getLocalizedMessage(), exception));
			}
			
			collectProjectFilesFromDirectory(files, dir, directoriesVisited, checkNested);
		
		}
		return true;
	}


	
	
	/**
	 * Holds one discovered project file with its resolved name and description. Only the File
	 * constructor is called in this class; it derives both fields right away.
	 */
	public class ProjectRecord {
		File projectSystemFile;
		Object projectArchiveFile;
		String projectName;
		Object parent;
		int level;
		boolean isInvalid = false;
		boolean hasConflicts;
		/**
		 * Set by setProjectName and left null when reading failed. createExistingProject then
		 * builds a replacement.
		 */
		IProjectDescription description;
		
		public ProjectRecord(File file) {
			this.projectSystemFile = file;
			setProjectName();
		}
		
		@SuppressWarnings("unused")
		ProjectRecord(Object file, Object parent, int level) {
			this.projectArchiveFile = file;
			this.parent = parent;
			this.level = level;
			setProjectName();
		}
		
		/**
		 * A .project file whose grandparent is the workspace root, e.g. "/ws/demo/.project" under
		 * "/ws", takes its name from segment(1), "demo", with a new description. Any other
		 * location loads the file's description and takes the name from it. On CoreException, the
		 * record is named "Invalid Project" and flagged invalid.
		 */
		private void setProjectName() {
			try {
				if (projectName == null) {
					IPath path = new Path(projectSystemFile.getPath());
					if (isDefaultLocation(path)) {
						projectName = path.segment(path.segmentCount() - 2);
						description = IDEWorkbenchPlugin.getPluginWorkspace()
								.newProjectDescription(projectName);

					} else {
						description = IDEWorkbenchPlugin.getPluginWorkspace()
								.loadProjectDescription(path);
						projectName = description.getName();

					}
				}
			} catch (CoreException e) {
				projectName = "Invalid Project";
				isInvalid = true;
			}
		}
		
		/**
		 * True only when removing the file name and its folder leaves exactly the workspace root.
		 * Paths with fewer than two segments cannot qualify.
		 */
		private boolean isDefaultLocation(IPath path) {
			if (path.segmentCount() < 2) {
				return false;
			}
			return path.removeLastSegments(2).toFile()
					.equals(Platform.getLocation().toFile());
		}
		
		public String getProjectName() {
			return this.projectName;
		}

		public boolean isInvalidProject() {
			return this.isInvalid;
		}

		/**
		 * Never set in this class, so it stays false unless set elsewhere.
		 */
		public boolean hasConflicts() {
			return this.hasConflicts;
		}
	}

}
