/*
 * Imports an MDK or IAR project into the workspace as an Eclipse project. performFinish reads the
 * source file path and project name from the single wizard page, runs an external conversion in a
 * background job while a modal progress dialog polls a shared completion flag, then scans a folder
 * beside the source file for project description files. Each file found becomes a ProjectRecord,
 * and createProjects creates and opens them all in one workspace operation. After success the
 * workspace is refreshed and two background jobs write the imported file name into the project's
 * config and store usage data, both reading projectPath, which performFinish assigns before
 * scheduling them.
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
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.eclipse.ui.internal.wizards.datatransfer.DataTransferMessages;
import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.core.project.ProjCfgHanlder;
import org.almetia.studio.common.dialog.RTTProgressMonitorDialog;
import org.almetia.studio.common.ui.exec.ImportOtherProjectExceHandler;
import org.almetia.studio.common.ui.exec.RunBatUtil;
import org.almetia.studio.common.ui.project.ProjectUIUtil;
import org.almetia.studio.local.core.api.impl.StudioProjectApiImpl;
import org.almetia.studio.local.core.api.impl.UseFunctionApiImpl;
import org.almetia.studio.local.core.enumerate.ManufacturerEnum;
import org.almetia.studio.local.core.enumerate.StudioProjectEnum;
import org.almetia.studio.local.core.enumerate.UseFunctionEnum;
import org.almetia.studio.local.core.pojo.StudioProject;
import org.almetia.studio.local.core.pojo.UseFunction;

public class KeilProjectImportWizard extends Wizard implements IImportWizard {

	// dialog store id constants
	private static final String KEILPROJECT_PROJECT_SECTION = "KeilProjectImportWizard";//$NON-NLS-1$
	/**
	 * Created in addPages; canFinish and performFinish dereference it, so they depend on addPages
	 * having run first.
	 */
	private KeilProjectsImportPage mainPage;
	/**
	 * Set true by the conversion job on success and on exception; the polling loop stops when it
	 * turns true, and performFinish returns false if it is still false after the dialog closes.
	 */
	private boolean isCreateDone;
	/**
	 * Folder searched for converted projects; the config path used by both background jobs is
	 * built from it.
	 */
	private String projectPath;
	/**
	 * Creates a wizard for importing projects from the local file system into the
	 * workspace.
	 */
	public KeilProjectImportWizard() {
		// Passes a null title, which the other constructor never reads.
		this(null);
	}

	public KeilProjectImportWizard(String title) {
		setNeedsProgressMonitor(true);
		// Reuses the workbench's dialog-settings section named after this wizard, adding it on
		// first use, so page settings persist between runs.
		IDialogSettings workbenchSettings = IDEWorkbenchPlugin.getDefault()
				.getDialogSettings();
		IDialogSettings section = workbenchSettings
				.getSection(KEILPROJECT_PROJECT_SECTION);
		if (section == null) {
			section = workbenchSettings
					.addNewSection(KEILPROJECT_PROJECT_SECTION);
		}
		setDialogSettings(section);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.jface.wizard.IWizard#addPages()
	 */
	public void addPages() {
		super.addPages();
		// The page id is the same string as the settings section name.
		mainPage = new KeilProjectsImportPage(KEILPROJECT_PROJECT_SECTION); //$NON-NLS-1$
		addPage(mainPage);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.
	 * IWorkbench, org.eclipse.jface.viewers.IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
		setWindowTitle(DataTransferMessages.DataTransfer_importTitle);
		setDefaultPageImageDescriptor(IDEWorkbenchPlugin
				.getIDEImageDescriptor("wizban/importproj_wiz.png"));//$NON-NLS-1$
	}


	@Override
	public boolean canFinish() {
		// Finish is enabled only while the page reports itself complete.
		return mainPage.isFinish();
	}


	public boolean performFinish() {
		isCreateDone = false;
		// Cleared so a static error message from an earlier import is not reported for this one;
		// the conversion may fill it, and it is read when no project is found.
		ImportOtherProjectExceHandler.errorStr = null;
		// Read on the UI thread before the dialog forks its worker, which captures these final
		// values.
		final String mdkIarProjFilePath = this.mainPage.getFilePathField().getText();
		final String projectName = this.mainPage.getProjectNameText().getText();
		try {
			RTTProgressMonitorDialog progressDialog = new RTTProgressMonitorDialog(Display.getDefault().getActiveShell(), Messages.NewRttProjWizard_3, null, false, false);
			IRunnableWithProgress runnable = new IRunnableWithProgress()
			{
				public void run(IProgressMonitor monitor) throws InvocationTargetException,InterruptedException
				{
					monitor.beginTask(Messages.NewRttProjWizard_4, 500);
					// The loop has no real bound: it ticks every 250 ms until cancel or
					// isCreateDone, and only on the first tick schedules the conversion job. With
					// 10 units per tick against a total of 500 the bar is full after 50 ticks,
					// about 12.5 s; at i = 0, 100, 200 and so on beginTask is called again with
					// another message.
					for(int i=0; i< Integer.MAX_VALUE ;i++)
					{
						if(monitor.isCanceled()||isCreateDone){
							break;
						}
						if(i == 0){
							Job loadPageDataJob = new Job(Messages.NewRttProjWizard_5){
								protected IStatus run(IProgressMonitor arg) {
									try {
										// The job returns OK even when the conversion throws; a
										// failed conversion shows up later as no project being
										// found.
										RunBatUtil.runImportOtherProjectBat(mdkIarProjFilePath, projectName, null,false);
										isCreateDone = true;
									} catch (Exception e) {
										isCreateDone = true;
										e.printStackTrace();
									}
									return Status.OK_STATUS;
								}
							};
							loadPageDataJob.schedule();
						}
						Thread.sleep(250L);
						if(i % 100 == 0){
							monitor.beginTask(Messages.NewRttProjWizard_6, 500);
						}
						monitor.worked(10);
					}
					monitor.done();
				}
			};
			// Forked and cancelable; returns once the runnable's loop has ended.
			progressDialog.run(true, true, runnable);
			// A cancel before the conversion has finished leaves nothing to import.
			if (!isCreateDone) {
				return false;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Parent folder of the MDK/IAR file in the system's path form.
		String substr = new Path(mdkIarProjFilePath).removeLastSegments(1).toOSString();
		// The converted project is looked for in a fixed folder beside the MDK/IAR file, e.g.
		// C:\a\b\x.uvprojx gives C:\a\b\RT-Thread-Studio-Project (the system's separator).
		projectPath = substr + File.separator + "RT-Thread-Studio-Project";
		// Null when the directory collector reports failure, empty when it finds nothing; both
		// lead to the warning below.
		ProjectRecord[] selectedProjects = collectEclipseProject(new File(projectPath));
		if (selectedProjects == null || selectedProjects.length == 0) {
			// The converter's own error text is preferred; without it a generic message is shown
			// with the log folder and forum address bound in.
			if(StringUtils.isEmpty(ImportOtherProjectExceHandler.errorStr)){
				MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.Import_Other_Project_Failed,
						Messages.bind(Messages.NewRttProjWizard_9, RTTConstants.LOG_PARENT_FOLDER_PATH, RTTConstants.FORUM_URL));
			}else{
				MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.Import_Other_Project_Failed,
						ImportOtherProjectExceHandler.errorStr);
			}
			return false;
		}
		RTTConstants.TRACE("开始导入工程");
		// createProjects shows its own error dialog before returning false.
		if (!createProjects(selectedProjects)) {
			return false;
		}
		RTTConstants.TRACE("导入工程完毕！！！");
		ProjectUIUtil.refreshInUIJob();
		writeImprotFileName(mdkIarProjFilePath);
		statistics(projectName, mdkIarProjFilePath);
		return true;
	}


	/**
	 * Background job that stores the last component of the imported file's path into the project's
	 * config file under .settings; any exception is printed and the job still reports OK.
	 */
	private void writeImprotFileName(final String text) {
		new Job("write improt file name...") {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					String cfgFilePath = projectPath+"/.settings/"+RTTConstants.RTTSTUDIO_PROJ_CFG;
					// If the text has no separator of the system, lastIndexOf returns -1 and the
					// whole text is kept.
					String subStr = text.substring(text.lastIndexOf(File.separator)+1);
					ProjCfgHanlder.getInstance().createImportProjectPath(cfgFilePath,subStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return Status.OK_STATUS;
			}

		}.schedule();
	}


	/**
	 * Background job that records one usage event and one project entry. A config version of
	 * "v2.0" selects the OS version and device name readers, any other value the project type and
	 * chip name readers. The file name picks the type: "board.uvprojx" contains "uvprojx" and is
	 * MDK, "app.ewp" is IAR, and a name matching neither leaves the type unset.
	 */
	private void statistics(final String projectName, final String mdkIarProjFilePath) {
		new Job("Import MDK/IAR project statistics..."){
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					UseFunction useFunction = new UseFunction();
					useFunction.setStudioOperationType(UseFunctionEnum.IMPORT_OTHER_PROJECT.getType());
					UseFunctionApiImpl api = new UseFunctionApiImpl();
					api.addUseFunctionData(useFunction);
					String cfgFilePath = projectPath+"/.settings/"+RTTConstants.RTTSTUDIO_PROJ_CFG;
					// Last path segment, compared below by substring, not by extension.
					String subStr = new Path(mdkIarProjFilePath).lastSegment();
					String rttOsVersion;
					String chipName = null;
					if("v2.0".equals(ProjCfgHanlder.getInstance().getCfgVersion(cfgFilePath))){
						rttOsVersion = ProjCfgHanlder.getInstance().getRTTOsVersion(cfgFilePath);
						chipName = ProjCfgHanlder.getInstance().getDeviceName();
					}else{
						rttOsVersion = ProjCfgHanlder.getInstance().getProjectType(cfgFilePath);
						chipName = ProjCfgHanlder.getInstance().getChipName(cfgFilePath);
					}
					StudioProject projectData = new StudioProject();
					projectData.setProjectName(projectName);
					projectData.setSourceCodeVersion(rttOsVersion);
					// The factory id is fixed to the ST entry whatever chip was read.
					projectData.setFactoryId(ManufacturerEnum.ST.getType());
					projectData.setBspName(null);
					projectData.setDeviceName(chipName);
					if(subStr.contains("uvprojx") || subStr.contains("uvproj")){
						projectData.setProjectType(StudioProjectEnum.IMPORT_MDK_PROJECT.getType());
					}else if(subStr.contains("ewp")){
						projectData.setProjectType(StudioProjectEnum.IMPORT_IAR_PROJECT.getType());
					}
					StudioProjectApiImpl studioProjectApiImpl = new StudioProjectApiImpl();
					studioProjectApiImpl.addStudioProjectData(projectData);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return Status.OK_STATUS;
			}

		}.schedule();
	}


	/**
	 * Runs one forked, cancelable workspace operation in the wizard container, giving each record
	 * one monitor unit. Every creation status is added to a MultiStatus; if any is not OK it is
	 * wrapped in a CoreException inside an InvocationTargetException, caught below and shown in an
	 * error dialog. Cancellation surfaces as InterruptedException and returns false with no
	 * dialog.
	 */
	public boolean createProjects(final ProjectRecord[] selected) {
		WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
			protected void execute(IProgressMonitor monitor)
					throws InvocationTargetException, InterruptedException {
				final SubMonitor subMonitor = SubMonitor.convert(monitor,
						selected.length);
				//Create the projects
				MultiStatus status = new MultiStatus(IDEWorkbenchPlugin.IDE_WORKBENCH, 1, "Some projects cannot be imported because they already exist in the workspace or their project description file is corrupted", null);
				for (Object element : selected) {
					status.add(createExistingProject((ProjectRecord) element, subMonitor.split(1)));
				}
				// The MultiStatus stays OK only while every child added is OK.
				if (!status.isOK()) {
					throw new InvocationTargetException(new CoreException(status));
				}
			}
		};
		//run the new project creation operation
		try {
			getContainer().run(true, true, op);
		} catch (InterruptedException e) {
			return false;
		} catch (InvocationTargetException e) {
			// one of the steps resulted in a core exception
			Throwable t = e.getTargetException();
			String message = "Creation Problems";
			IStatus status;
			// A CoreException carries the combined status built above; any other throwable is
			// wrapped in a new ERROR status.
			if(t instanceof CoreException){
				status = ((CoreException) t).getStatus();
			} else {
				status = new Status(IStatus.ERROR, IDEWorkbenchPlugin.IDE_WORKBENCH, 1, message, t);
			}
			ErrorDialog.openError(getShell(), message, null, status);
			return false;
		}
		return true;
	}


	/**
	 * Returns a CoreException's status instead of throwing it, so the remaining records are still
	 * processed. One of three monitor units is used, split 30 for create and 70 for open.
	 */
	private IStatus createExistingProject(ProjectRecord record,IProgressMonitor mon) throws InterruptedException {
		final SubMonitor subMonitor = SubMonitor.convert(mon, 3);
		String projectName = record.getProjectName();
		final IWorkspace workspace = ResourcesPlugin.getWorkspace();
		final IProject project = workspace.getRoot().getProject(projectName);
		// The description is null only when setProjectName failed to load one. The fresh
		// description gets a null location, meaning the default place in the workspace, when the
		// path lies under the workspace root, and the absolute path otherwise.
		if(record.description == null){
			record.description = workspace.newProjectDescription(projectName);
			IPath locationPath = new Path(record.projectSystemFile.getAbsolutePath());
			if(Platform.getLocation().isPrefixOf(locationPath)){
				record.description.setLocation(null);
			}else{
				record.description.setLocation(locationPath);
			}
		}else{
			// A loaded description is renamed to the record's name before creation.
			record.description.setName(projectName);
		}
		try{
			SubMonitor subTask = subMonitor.split(1).setWorkRemaining(100);
			subTask.setTaskName("Creating Projects");
			project.create(record.description, subTask.split(30));
			// BACKGROUND_REFRESH lets open return before the refresh of the project's contents has
			// finished.
			project.open(IResource.BACKGROUND_REFRESH, subTask.split(70));
			subTask.setTaskName("");
		} catch(CoreException e){
			return e.getStatus();
		}
		IStatus result = Status.OK_STATUS;
		return result;
	}

	/**
	 * Returns null when the collector returns false; otherwise one record per collected file, in
	 * the collection's iteration order.
	 */
	private ProjectRecord[] collectEclipseProject(File selectedDir) {
		// Get the names of every project in the container
		Collection files = new ArrayList();
		if(!org.almetia.studio.project.ui.creator.RTTProjectCreator.collectProjectFilesFromDirectory(files, selectedDir, null, false)){
			return null;
		}
		Iterator filesIterator = files.iterator();
		ProjectRecord[] projectRecords = new ProjectRecord[files.size()];
		int index = 0;
		while (filesIterator.hasNext()) {
			File file = (File) filesIterator.next();
			projectRecords[index] = new ProjectRecord(file);
			index++;
		}
		return projectRecords;
	}

	/**
	 * Holds one project description file and the name and description derived from it; this wizard
	 * builds records only through the File constructor.
	 */
	public class ProjectRecord {
		File projectSystemFile;     // project: system file handle
		Object projectArchiveFile;   // project: archive file handle
		String projectName;         // project name
		Object parent;               // Object: System of ArchiveFIle
		int level;                   // Indentation level of the Object
		boolean hasConflicts;        //Are there name conflicts with existing projects
		boolean isInvalid = false;
		IProjectDescription description;

		public ProjectRecord(File file) {
			this.projectSystemFile = file;
			setProjectName();
		}

		ProjectRecord(Object file, Object parent, int level) {
			this.projectArchiveFile = file;
			this.parent = parent;
			this.level = level;
			setProjectName();
		}

		/**
		 * A file at workspace/name/.project takes its folder name and a new description; any other
		 * file has its description loaded and its name read from it. On CoreException the name
		 * becomes a placeholder, isInvalid is set and description stays null.
		 */
		private void setProjectName() {
			try {
				if (projectName == null) {
					IPath path = new Path(projectSystemFile.getPath());
					if (isDefaultLocation(path)) {
						// For /ws/demo/.project the segment before the file is "demo".
						projectName = path.segment(path.segmentCount() - 2);
						description = IDEWorkbenchPlugin.getPluginWorkspace().newProjectDescription(projectName);
					} else {
						description = IDEWorkbenchPlugin.getPluginWorkspace().loadProjectDescription(path);
						projectName = description.getName();
					}
				}
			} catch (CoreException e) {
				// no good couldn't get the name
				this.projectName = "Invalid Project";
				isInvalid = true;
			}
		}

		private boolean isDefaultLocation(IPath path) {
			// The project description file must at least be within
			// the project, which is within the workspace location
			if (path.segmentCount() < 2) return false;
			// Drops the file and project folder and compares the rest with the workspace root:
			// /ws/demo/.project gives /ws, which matches a workspace at /ws.
			return path.removeLastSegments(2).toFile().equals(
					Platform.getLocation().toFile());
		}

		public String getProjectName() {
			return this.projectName;
		}

		public boolean isInvalidProject() {
			return this.isInvalid;
		}

		public boolean hasConflicts() {
			return this.hasConflicts;
		}
	}
}
