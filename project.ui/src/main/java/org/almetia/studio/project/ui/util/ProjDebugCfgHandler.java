/*
 * Creates, exports and re-imports the Eclipse debug launch configurations of embedded projects,
 * and records project statistics when a project is imported. Creation runs through one create
 * method per debug probe: it names the configuration after the project, fills it through a
 * probe-specific defaults method that starts with setCommonDefaults, and saves it. Export copies
 * the first configuration per probe into the project's .settings folder with an .rttlaunch
 * extension. Import copies those files back to .launch, hands them to the launch manager in a
 * background job, and deletes the temporary copy. Two OSGi event handlers, registered when the
 * singleton is built, trigger the import and the statistics paths, and a blocking MCU chooser
 * dialog hands its choice back through the deviceNameTemp field.
 */
package org.almetia.studio.project.ui.util;

import com.ibm.icu.text.MessageFormat;

import ilg.gnumcueclipse.debug.gdbjtag.jlink.ui.TabDebugger;
import ilg.gnumcueclipse.debug.gdbjtag.jlink.ui.TabDownload;
import ilg.gnumcueclipse.debug.gdbjtag.jlink.ui.TabStartup;
import ilg.gnumcueclipse.debug.gdbjtag.qemu.preferences.DefaultPreferences;
import ilg.gnumcueclipse.debug.gdbjtag.qemu.preferences.PersistentPreferences;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.cdt.ui.wizards.CDTCommonProjectWizard;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.sourcelookup.AbstractSourceLookupDirector;
import org.eclipse.debug.core.sourcelookup.ISourceLookupDirector;
import org.eclipse.debug.internal.core.LaunchConfiguration;
import org.eclipse.debug.internal.core.LaunchManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.almetia.studio.common.core.file.BundleFileUtil;
import org.almetia.studio.project.ui.dialog.ChangeDeviceDialog;
import org.eclipse.ui.internal.wizards.datatransfer.DataTransferMessages;
import org.almetia.studio.common.core.file.PropertiesWarpper;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventConstants;
import org.osgi.service.event.EventHandler;
import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.core.project.ProjCfgHanlder;
import org.almetia.studio.common.core.project.ProjectUtil;
import org.almetia.studio.local.core.api.impl.StudioProjectApiImpl;
import org.almetia.studio.local.core.enumerate.StudioProjectEnum;
import org.almetia.studio.local.core.pojo.StudioProject;
import org.almetia.studio.project.ui.Activator;
import org.almetia.studio.project.ui.server.ChipPackageServerImpl;
import org.almetia.studio.project.ui.service.RefectorServiceRegister;
import org.almetia.studio.verycommon2.core.pack.ChipPackagePojo;

/**
 * Restriction warnings are suppressed because the class uses Eclipse internal classes:
 * LaunchConfiguration to reach a configuration's backing file, LaunchManager to import files, and
 * IDEWorkbenchPlugin for logging.
 */
@SuppressWarnings("restriction")
public class ProjDebugCfgHandler {
	/**
	 * Lazily created single instance. Building an instance registers OSGi event handlers, so each
	 * extra instance would register a second set of handlers for the same topics.
	 */
	private static ProjDebugCfgHandler instance;
	/**
	 * Platform line separator captured once from the system property, for example "\n" on Linux or
	 * "\r\n" on Windows.
	 */
	public static String enter = System.getProperty("line.separator");
	
	/**
	 * Carries the MCU picked in the chooser dialog out of the anonymous Runnable run by
	 * Display.syncExec. A lambda or inner class cannot assign the caller's local variables, so
	 * getDeviceName reads the choice back from this field after syncExec returns.
	 */
	private String deviceNameTemp = null;
	
	/**
	 * The first call builds the instance, which registers the event handlers and the refactor
	 * service. Later calls return the same object without registering again.
	 */
	public static ProjDebugCfgHandler getInstance(){
		if(instance==null) instance = new ProjDebugCfgHandler();
		return instance;
	}
	
	/**
	 * Private, so the service registrations happen only when getInstance builds the singleton.
	 */
	private ProjDebugCfgHandler(){
		registerProjCfgCreationService();
		registerProjRefectorService();
	}
	
	private void registerProjRefectorService() {
		RefectorServiceRegister register = new RefectorServiceRegister();
		register.registe();
	}
	
	private void registerProjCfgCreationService() {
    	// Handlers are registered through the bundle context of CDT's common project wizard bundle
    	// rather than this plug-in's own bundle. Both handlers read the project name from the
    	// event property "projectName".
    	Bundle bundle = FrameworkUtil.getBundle(CDTCommonProjectWizard.class);
    	BundleContext bundleContext = bundle.getBundleContext();
    	EventHandler eventCreateNewConfigEventHandler = new EventHandler(){
			public void handleEvent(Event event) {
				String projectName=(String) event.getProperty("projectName");
				IProject project =ProjectUtil.getProjectByName(projectName);
				// Events naming a project that is not in the workspace are ignored.
				if(project!=null){
					// Imports any .rttlaunch files kept in the project's .settings folder into the
					// launch manager before the output path is recorded.
					ProjDebugCfgHandler.this.makeImportLaunchConfigurationEnable(project.getName());
						String projectLocation = project.getLocation().toOSString();
						String cfgFilePath = projectLocation+"/.settings/"+RTTConstants.RTTSTUDIO_PROJ_CFG;
						IPath projectLocationPath = new Path(projectLocation);
						if(projectLocationPath!=null) {
							// removeLastSegments(1) drops the project folder, so a project at
							// /ws/demo records /ws as its output path in the project configuration
							// file under .settings.
							String outputPath = projectLocationPath.removeLastSegments(1).toOSString();
							ProjCfgHanlder.getInstance().setOutPutPath(cfgFilePath, outputPath);
						}
				}
			}
       	
    	};
    	Dictionary<String, String> properties =  new Hashtable<String, String>();
    	// The topic string must match the topic the publisher posts exactly; the event admin
    	// delivers events to this handler only for that topic.
    	properties.put(EventConstants.EVENT_TOPIC, "createanewprojconfiguration/enableconfiguration");
    	bundleContext.registerService(EventHandler.class, eventCreateNewConfigEventHandler, properties);
    	
    	EventHandler eventStaticProjCfgHandler = new EventHandler(){
			public void handleEvent(Event event) {
				// Delegates to staticsImportProjCfgInfo, which reads the project's configuration
				// and queues a statistics upload.
				ProjDebugCfgHandler.this.staticsImportProjCfgInfo(event);
			}
       	
    	};
    	Dictionary<String, String> propertiesStatics =  new Hashtable<String, String>();
    	// Second topic, used for statistics on imported projects; the misspelling is part of the
    	// topic and must stay as the publisher sends it.
    	propertiesStatics.put(EventConstants.EVENT_TOPIC, "createanewprojconfiguration/stasticimportproject");
    	bundleContext.registerService(EventHandler.class, eventStaticProjCfgHandler, propertiesStatics);
	}
	
	/**
	 * Maps the project type in the project ini file to a StudioProjectEnum type code.
	 * @param projectIniPath
	 */
	private String getProjectTypeByProjectIni(String projectIniPath) {
		// A null path yields "". A file with no project type, or a type the switch does not list,
		// yields the path itself. None of these values are digit strings, so
		// staticsImportProjCfgInfo skips recording statistics in those cases.
		if(projectIniPath==null) return "";
		String projectType =ProjCfgHanlder.getInstance().getProjectType(projectIniPath);
		// The PlatformIO flag only affects the "bare-metal" case below.
		boolean isPlatformIOProject =  ProjCfgHanlder.getInstance().isProjectBasePlatformIO(projectIniPath);
		if(projectType==null || projectType.isEmpty()) return projectIniPath;
		// Worked mapping: "rtt" gives MCU_BASE_RTTPROJECT; "bare-metal" gives
		// IMPORT_PLATFORMIO_PROJECT for PlatformIO projects and RTTPROJECT otherwise; "rt-thread"
		// gives RTTPROJECT; "bare_metal" with an underscore gives BAREBOARDPROJECT. The hyphen and
		// underscore spellings therefore select different types. Codes are returned as strings so
		// the caller can test them with StringUtils.isNumeric.
		switch (projectType) {
		case "rtt":
			return String.valueOf( StudioProjectEnum.MCU_BASE_RTTPROJECT.getType());
		case "bare-metal":
			if(isPlatformIOProject)
				return String.valueOf( StudioProjectEnum.IMPORT_PLATFORMIO_PROJECT.getType());
			else
				return String.valueOf( StudioProjectEnum.RTTPROJECT.getType());
		case "rt-thread":
			return String.valueOf( StudioProjectEnum.RTTPROJECT.getType());
		case "bare_metal":
			return String.valueOf( StudioProjectEnum.BAREBOARDPROJECT.getType());
		default:
			break;
		}
		return projectIniPath;
	}
	
	/**
	 * Collects the device, adapter, project type, board, platform and framework of an imported
	 * project and passes them to statistics. The event's project name must resolve to a workspace
	 * project, because its location is used without a check.
	 */
	private void staticsImportProjCfgInfo(Event event) {
		String projectName=(String) event.getProperty("projectName");
		IProject project =ProjectUtil.getProjectByName(projectName);
		String projectLoc=project.getLocation().toOSString();
		// Legacy per-project configuration file read for the adapter, project type, board and OS
		// version.
		String oldProjCfgIniFilePath = projectLoc+"/.settings/projcfg.ini";
		String jlinkLaunchCfgFilePath = projectLoc+"/.settings/"+projectName+".JLink.Debug.rttlaunch";
		// A J-Link launch file in .settings is preferred as the device source. getDeviceName can
		// open the blocking MCU chooser through syncExec when neither that file nor the project
		// configuration names a device.
		String deviceName = getDeviceName(project, projectLoc,jlinkLaunchCfgFilePath,oldProjCfgIniFilePath);
		String adapterName = ProjCfgHanlder.getInstance().getAdapterName(oldProjCfgIniFilePath);
		Activator.log("eventHandler: ProjCfgCreationService");
		String projectTypeByIni = getProjectTypeByProjectIni(oldProjCfgIniFilePath);
		String factoryIdByPro = (String) event.getProperty("factoryId");
		String platformioIni = projectLoc+"/platformio.ini";
		String framework="";
		String platform="";
		String board = "";
		// Board names apply only to board projects; for other projects the board stays "" unless
		// platformio.ini supplies one.
		if(ProjCfgHanlder.getInstance().isBoardProject(project)){
			board = ProjCfgHanlder.getInstance().getBoardName(oldProjCfgIniFilePath);
		}
		File platformioIniFile = new File(platformioIni);
		// When platformio.ini exists, its framework, platform and board values are used, and its
		// board replaces any board read from projcfg.ini.
		if(platformioIniFile.exists()){
			PropertiesWarpper projCfg = new PropertiesWarpper();
			framework = projCfg.getValue(projectLoc+"/platformio.ini", "framework");
			platform = projCfg.getValue(projectLoc+"/platformio.ini", "platform");
			board = projCfg.getValue(projectLoc+"/platformio.ini", "board");
		}
		// Both codes must be digit strings. factoryId arrives as a String event property, so a
		// missing property (null) or a non-numeric project type leaves the project unrecorded.
		if(StringUtils.isNumeric(projectTypeByIni)&&StringUtils.isNumeric(factoryIdByPro)) {
			int projectType = Integer.parseInt(projectTypeByIni);
			int factoryId = Integer.parseInt(factoryIdByPro);
			Activator.log("projectLoc:"+projectLoc);
			Activator.log("projectName:"+projectName);
			Activator.log("deviceName:"+deviceName);
			Activator.log("adapterName:"+adapterName);
			Activator.log("projectType:"+projectType);
			Activator.log("factoryId:"+factoryId);
			Activator.log("board:"+board);
			Activator.log("platform:"+platform);
			Activator.log("framework:"+framework);
			// The OS version is read only when statistics are actually sent.
			String osVersion = ProjCfgHanlder.getInstance().getRTTOsVersion(oldProjCfgIniFilePath);
			statistics(projectName, projectType, osVersion, factoryId,board,deviceName,platform,framework);
		}
	}
	
	/**
	 * Packs the values into a StudioProject and sends it through StudioProjectApiImpl in a
	 * background Job, so the event thread does not wait for the upload. Platform and framework
	 * travel in the reserved3 and reserved4 slots, and bspName carries the board name. Any
	 * exception is printed and the job still returns OK_STATUS, so failures do not reach the job
	 * progress UI.
	 */
	private void statistics(final String projectName,final int projectType,
			final String osVersionName,final int factoryId,final String bspName,final String deviceName,
			final String platform,final String framework) {
        new Job("handle create project...") {
            protected IStatus run(final IProgressMonitor monitor) {
                try {
                	StudioProject projectData = new StudioProject();
                	projectData.setProjectName(projectName);
                	projectData.setProjectType(projectType);
                	projectData.setSourceCodeVersion(osVersionName);
                	projectData.setFactoryId(factoryId);
                	projectData.setBspName(bspName);
                	projectData.setDeviceName(deviceName);
                	projectData.setReserved3(platform);
                	projectData.setReserved4(framework);
                	StudioProjectApiImpl api = new StudioProjectApiImpl();
                	api.addStudioProjectData(projectData); 
                } catch (Exception e) {
					e.printStackTrace();
				}
                return Status.OK_STATUS;
            }
        }.schedule();
	}
	
	/**
	 * Creates and saves a J-Link configuration for the project, or returns null when creation or
	 * saving throws CoreException. The returned object is the working copy that was saved.
	 */
	public ILaunchConfiguration createAJLinkNewConfiguration(final String projName,
															final String deviceName,
															final String interfaceName) {
		final IProject cdtProject = ResourcesPlugin.getWorkspace().getRoot()
							  .getProject(projName);
		try {
			// generateLaunchConfigurationName returns "Debug" while no configuration already has
			// that name, and "Debug (n)" otherwise. For project "demo" the usual result is
			// "demo.JLink.Debug", which matches the ".JLink.Debug.rttlaunch" suffix that
			// makeImportLaunchConfigurationEnable looks for.
			String defaultUniqueCfgName = projName+".JLink."+ DebugPlugin.getDefault().getLaunchManager().generateLaunchConfigurationName("Debug");
			ILaunchConfigurationWorkingCopy wc = getJLinkLaunchConfigurationType()
							.newInstance(null, defaultUniqueCfgName);

			// Defaults are applied before doSave so the persisted configuration already holds
			// them. A null container in newInstance makes a local configuration kept in the
			// workspace metadata rather than in a project file.
			setJLinkDefaults(wc, cdtProject, deviceName,interfaceName);
			wc.doSave();
			return wc;
		} catch (CoreException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Same flow as the J-Link variant with the ST-Link type and defaults; for "demo" the usual
	 * name is "demo.STLink.Debug".
	 */
	public ILaunchConfiguration createASTLinkNewConfiguration(final String projName,
			final String deviceName,
			final String interfaceName) {
		final IProject cdtProject = ResourcesPlugin.getWorkspace().getRoot()
						  .getProject(projName);
		try {
			String defaultUniqueCfgName = projName+".STLink." +DebugPlugin.getDefault().getLaunchManager().generateLaunchConfigurationName("Debug");
			ILaunchConfigurationWorkingCopy wc = getSTLinkLaunchConfigurationType()
						.newInstance(null, defaultUniqueCfgName);
			setSTLinkDefaults(wc, cdtProject,deviceName,interfaceName );
			wc.doSave();
			return wc;
		} catch (CoreException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * DAP-Link variant, backed by the pyOCD configuration type; no interface name is taken because
	 * setDAPLinkDefaults does not use one.
	 */
	public ILaunchConfiguration createADAPLinkNewConfiguration(final String projName,final String deviceName) {
		final IProject cdtProject = ResourcesPlugin.getWorkspace().getRoot()
							  .getProject(projName);
		try {
			String defaultUniqueCfgName = projName+".DAPLink."+ DebugPlugin.getDefault().getLaunchManager().generateLaunchConfigurationName("Debug");
			ILaunchConfigurationWorkingCopy wc = getDAPLinkLaunchConfigurationType()
							.newInstance(null, defaultUniqueCfgName);

			setDAPLinkDefaults(wc, cdtProject, deviceName);
			wc.doSave();
			return wc;
		} catch (CoreException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * QEMU variant; qemuSupportedBoard becomes the emulated board model, with "?" used when it is
	 * null or empty.
	 */
	public ILaunchConfiguration createAQemuNewConfiguration(final String projName,final String deviceName,final String qemuSupportedBoard) {
		final IProject cdtProject = ResourcesPlugin.getWorkspace().getRoot()
							  .getProject(projName);
		try {
			String defaultUniqueCfgName = projName+".Qemu."+ DebugPlugin.getDefault().getLaunchManager().generateLaunchConfigurationName("Debug");
			ILaunchConfigurationWorkingCopy wc = getQemuLaunchConfigurationType()
							.newInstance(null, defaultUniqueCfgName);

			setQemuDefaults(wc, cdtProject, deviceName,qemuSupportedBoard);
			wc.doSave();
			return wc;
		} catch (CoreException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * OpenOCD variant shared by several adapters; adapterName selects the adapter-specific server
	 * and gdb settings in setOpenOCDDefaults.
	 */
	public ILaunchConfiguration createAOpenOCDNewConfiguration(final String projName,final String deviceName,final String adapterName) {
		final IProject cdtProject = ResourcesPlugin.getWorkspace().getRoot()
							  .getProject(projName);
		try {
			String defaultUniqueCfgName = projName+".OpenOCD."+ DebugPlugin.getDefault().getLaunchManager().generateLaunchConfigurationName("Debug");
			ILaunchConfigurationWorkingCopy wc = getOpenOCDLaunchConfigurationType()
							.newInstance(null, defaultUniqueCfgName);

			setOpenOCDDefaults(wc, cdtProject, deviceName,adapterName);
			wc.doSave();
			return wc;
		} catch (CoreException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns the configurations of the probe type named by selectedAdapterName that belong to
	 * projectName, or an empty list. selectedAdapterName must not be null, since equals is called
	 * on it.
	 */
	public List<ILaunchConfiguration> getAllLaunchConfigurations(final String projectName,final String selectedAdapterName){
		List<ILaunchConfiguration> allLaunchConfigrations = new ArrayList<ILaunchConfiguration>();
		ILaunchConfigurationType type = null;
		try {
			// KFlash, FT2232, WCH-LINK, NU-LINK, Generic-OpenOCD and KitProg3 all map to the same
			// OpenOCD type, and PlatformIO maps to CDT's local application type. An adapter name
			// not listed leaves type null.
			if (selectedAdapterName.equals("J-Link")) {
				type = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType("ilg.gnumcueclipse.debug.gdbjtag.jlink.launchConfigurationType");
			} else if (selectedAdapterName.equals("ST-LINK")) {
				type = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType("org.almetia.studio.debug.gdbjtag.stlink.launchConfigurationType");
			} else if (selectedAdapterName.equals("QEMU")) {
				type = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType("ilg.gnumcueclipse.debug.gdbjtag.qemu.launchConfigurationType");
			} else if (selectedAdapterName.equals("DAP-LINK")) {
				type = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType("ilg.gnumcueclipse.debug.gdbjtag.pyocd.launchConfigurationType");
			}else if (selectedAdapterName.equals("KFlash")) {
				type = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType("ilg.gnumcueclipse.debug.gdbjtag.openocd.launchConfigurationType");
			}
			else if (selectedAdapterName.equals("FT2232")) {
				type = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType("ilg.gnumcueclipse.debug.gdbjtag.openocd.launchConfigurationType");
			}
            else if (selectedAdapterName.equals("WCH-LINK")){
                type = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType("ilg.gnumcueclipse.debug.gdbjtag.openocd.launchConfigurationType");
            }
			else if (selectedAdapterName.equals("NU-LINK")) {
				type = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType("ilg.gnumcueclipse.debug.gdbjtag.openocd.launchConfigurationType");
			}
			else if(selectedAdapterName.equals("PlatformIO")) {
				type = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType("org.eclipse.cdt.launch.applicationLaunchType");
			} else if(selectedAdapterName.equals("Generic-OpenOCD")) {
				type = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType("ilg.gnumcueclipse.debug.gdbjtag.openocd.launchConfigurationType");
			} else if(selectedAdapterName.equals("KitProg3")) {
				type = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType("ilg.gnumcueclipse.debug.gdbjtag.openocd.launchConfigurationType");
			}

			// Fetches every configuration of the chosen type across all projects; the loop below
			// narrows them to this project.
			ILaunchConfiguration[] allLaunchConfigurations = DebugPlugin.getDefault().getLaunchManager()
					.getLaunchConfigurations(type,1);
			if(allLaunchConfigurations!=null&&allLaunchConfigurations.length>0){
				for (int i = 0; i < allLaunchConfigurations.length; i++) {
					ILaunchConfiguration launchConfiguration = allLaunchConfigurations[i];
					String projNameInCfg = launchConfiguration.getAttribute(
							"org.eclipse.cdt.launch.PROJECT_ATTR", "");
					// Matching uses the project attribute that setCommonDefaults writes, so
					// configurations whose project attribute is missing (read as "") are never
					// included.
					if (projectName.equals(projNameInCfg)) {
						allLaunchConfigrations.add(launchConfiguration);
					}
				}
				return allLaunchConfigrations;
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}
		return allLaunchConfigrations;
	}
	
	/**
	 * Exports each configuration in turn into projectPath/.settings; a null or empty list does
	 * nothing.
	 */
	public void saveLaunchConfiguration(List<ILaunchConfiguration> launchConfigList,String projectPath){
		if(launchConfigList == null || launchConfigList.size() <= 0){
			return;
		}
		for (int i=0; i<launchConfigList.size(); i++) {
			saveSingleLaunchConfiguration(launchConfigList.get(i), projectPath);
		}
	}
	
	
	public void saveSingleLaunchConfiguration(ILaunchConfiguration launchConfiguration,String projectPath){
		// Because the parameter is already an ILaunchConfiguration, this test only filters out
		// null.
		if (launchConfiguration instanceof ILaunchConfiguration) {
			String dpath = projectPath+"/.settings";
			IPath destpath = new Path(dpath);
			File destfolder = destpath.toFile();
			// Creates .settings, with any missing parents, before the copy target is opened.
			if (!destfolder.exists()) {
				destfolder.mkdirs();
			}

			try {
				// The internal class is needed to reach the file store that backs the
				// configuration.
				LaunchConfiguration launchConfig = (LaunchConfiguration) launchConfiguration;
				IFileStore file = launchConfig.getFileStore();
				if (file == null) {
					// No backing file means there is nothing to copy; the error dialog uses the
					// active shell, so this branch must run on the SWT UI thread.
					MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.ProjDebugCfgHandler_0,
							MessageFormat.format("Launch launchConfigWorkCopy does not exist: {0}", launchConfig.getName()));
				} else {
					String fileName = file.getName();
					// Cuts the six characters of "launch" and appends "rttlaunch":
					// "demo.JLink.Debug.launch" becomes "demo.JLink.Debug.rttlaunch". This is the
					// name enableLaunchConfiguration later converts back.
					fileName = fileName.substring(0, fileName.length() - 6).concat("rttlaunch");
					File newfile = new File(destpath.append(fileName).toOSString());
					// Overwrites any earlier export of the same name.
					copyFile(file, newfile);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Streams the store's contents into the file through a 1 KB buffer; try-with-resources closes
	 * both streams even when a read or write throws.
	 */
	private void copyFile(IFileStore in, File out) throws CoreException, IOException {
		try (BufferedInputStream is = new BufferedInputStream(in.openInputStream(EFS.NONE, null))) {
			try (BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
				byte[] buf = new byte[1024];
				int i = 0;
				while ((i = is.read(buf)) != -1) {
					os.write(buf, 0, i);
				}
			}
		}
	}

	/**
	 * Scans the registered configuration types for the OpenOCD identifier; returns null when no
	 * installed plug-in contributes it.
	 */
	private ILaunchConfigurationType getOpenOCDLaunchConfigurationType() {
		ILaunchConfigurationType result = null;
		String selectedTypeIdentifier = "ilg.gnumcueclipse.debug.gdbjtag.openocd.launchConfigurationType";
		ILaunchConfigurationType[] configTypeList = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationTypes();
		for (int i = 0; i < configTypeList.length; i++) {
			if (selectedTypeIdentifier.equals(configTypeList[i].getIdentifier())) {
				result = configTypeList[i];
				break;
			}
		}
		return result;
	}
	
	/**
	 * Same lookup for the QEMU type; null when absent.
	 */
	private ILaunchConfigurationType getQemuLaunchConfigurationType() {
		ILaunchConfigurationType result = null;
		String selectedTypeIdentifier = "ilg.gnumcueclipse.debug.gdbjtag.qemu.launchConfigurationType";
		ILaunchConfigurationType[] configTypeList = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationTypes();
		for (int i = 0; i < configTypeList.length; i++) {
			if (selectedTypeIdentifier.equals(configTypeList[i].getIdentifier())) {
				result = configTypeList[i];
				break;
			}
		}
		return result;
	}
	
	/**
	 * Same lookup for the ST-Link type; null when absent.
	 */
	private ILaunchConfigurationType getSTLinkLaunchConfigurationType() {
		ILaunchConfigurationType result = null;
		String selectedTypeIdentifier = "org.almetia.studio.debug.gdbjtag.stlink.launchConfigurationType";
		ILaunchConfigurationType[] configTypeList = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationTypes();
		for (int i = 0; i < configTypeList.length; i++) {
			if (selectedTypeIdentifier.equals(configTypeList[i].getIdentifier())) {
				result = configTypeList[i];
				break;
			}
		}
		return result;
	}
	
	/**
	 * Same lookup for the pyOCD type used for DAP-Link; null when absent.
	 */
	private ILaunchConfigurationType getDAPLinkLaunchConfigurationType() {
		ILaunchConfigurationType result = null;
		String selectedTypeIdentifier = "ilg.gnumcueclipse.debug.gdbjtag.pyocd.launchConfigurationType";
		ILaunchConfigurationType[] configTypeList = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationTypes();
		for (int i = 0; i < configTypeList.length; i++) {
			if (selectedTypeIdentifier.equals(configTypeList[i].getIdentifier())) {
				result = configTypeList[i];
				break;
			}
		}
		return result;
	}
	
	/**
	 * Same lookup for the J-Link type; null when absent.
	 */
	private ILaunchConfigurationType getJLinkLaunchConfigurationType() {
		ILaunchConfigurationType result = null;
		String selectedTypeIdentifier = "ilg.gnumcueclipse.debug.gdbjtag.jlink.launchConfigurationType";
		ILaunchConfigurationType[] configTypeList = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationTypes();
		for (int i = 0; i < configTypeList.length; i++) {
			if (selectedTypeIdentifier.equals(configTypeList[i].getIdentifier())) {
				result = configTypeList[i];
				break;
			}
		}
		return result;
	}
	
	/**
	 * Applies common defaults, then adapter-specific gdb server and gdb client settings, then the
	 * SVD path. An adapter name matching none of the branches, such as "KFlash", gets only the
	 * common defaults and the SVD path.
	 */
	private void setOpenOCDDefaults(ILaunchConfigurationWorkingCopy launchConfigWorkCopy,IProject project,String deviceName,String adapterName){
		setCommonDefaults(launchConfigWorkCopy, project);
		if("NU-LINK".equals(adapterName)) {
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.openocd.gdbServerExecutable", RTTConstants.NULINK_OPENOCD_EXE_PATH);
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", "${toolchain_install_path}/${gnu_tools_for_arm_embedded_processors_relative_path}/arm-none-eabi-gdb.exe");
			// The chip name from the project configuration picks the NuMicro target script.
			String chipName = ProjCfgHanlder.getInstance().getChipName(project);
			String nulinkcfg = "";
			// Example: a chip name starting with "M4" selects numicroM4.cfg, giving "-f
			// ../scripts/interface/nulink.cfg -f ../scripts/target/numicroM4.cfg". A prefix
			// matching none of the listed cores leaves the script name empty, and a null chip name
			// leaves the server options unset.
			if (chipName != null) {
				if (chipName.startsWith("M0")) {
					nulinkcfg = "numicroM0.cfg";
				} else if (chipName.startsWith("M4")) {
					nulinkcfg = "numicroM4.cfg";
				} else if (chipName.startsWith("M7")) {
					nulinkcfg = "numicroM7.cfg";
				} else if (chipName.startsWith("M23")) {
					nulinkcfg = "numicroM23.cfg";
				} else if (chipName.startsWith("A35")) {
					nulinkcfg = "numicroA35.cfg";
				}
				launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.openocd.gdbServerOther", new StringBuilder("-f ../scripts/interface/nulink.cfg -f ../scripts/target/").append(nulinkcfg).toString());
			}
		}
		if("FT2232".equals(adapterName)) {
			// FT2232 gets its own OpenOCD build and a gdb client under the RISC-V toolchain
			// folder; its server options are left unset.
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.openocd.gdbServerExecutable", RTTConstants.FT2232_OPENOCD_EXE_PATH);
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", "${toolchain_install_path}/${risc-v-gcc_relative_path}/bin/arm-none-eabi-gdb.exe");
		}
		if("WCH-LINK".equals(adapterName)){
			// WCH-Link gets its own OpenOCD build, the WCH RISC-V gdb, and the wch-riscv.cfg
			// script passed as server options; the ${...} parts are variables resolved at launch
			// time.
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.openocd.gdbServerExecutable", RTTConstants.RTT_WCH_LINK_OPENOCD_EXE_PATH);
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", "${toolchain_install_path}/${risc-v-gcc-wch_relative_path}/bin/riscv-none-embed-gdb.exe");
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.openocd.gdbServerOther", " -f ${debugger_install_path}/${wch-link_debugger_debugger_relative_path}/OpenOCD/bin/wch-riscv.cfg");
		}
		if("KitProg3".equals(adapterName)){
			// KitProg3 leaves the server executable and options empty and builds the gdb name from
			// the cross_prefix and cross_suffix variables.
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.openocd.gdbServerExecutable", "");
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", "${cross_prefix}gdb${cross_suffix}");
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.openocd.gdbServerOther", "");
		}
		if("Generic-OpenOCD".equals(adapterName)){
			// Generic-OpenOCD uses the same empty server settings and variable-based gdb name as
			// KitProg3.
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.openocd.gdbServerExecutable", "");
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", "${cross_prefix}gdb${cross_suffix}");
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.openocd.gdbServerOther", "");
		}
		String svdName = "";
    	// Looks up the SVD file for deviceName in the cached chip package list; the same lookup
    	// closes every defaults method in this class.
    	List<ChipPackagePojo> chipPackages = CspFileUtil.readCspCache(RTTConstants.CSP_CACHE_FILE_PATH);
    	ChipPackageServerImpl chipPackageServerImpl = new ChipPackageServerImpl();
    	svdName = chipPackageServerImpl.getSvdNameFromMcuName(chipPackages,deviceName);
    	// Writes the SVD path only when a name was found, so unknown devices keep whatever value
    	// earlier defaults left.
    	if(svdName !=null && !"".equals(svdName)){
    		// File.separator follows the host platform, so the path joins with "\" on Windows and
    		// "/" elsewhere after the install-path variable.
    		String svdFilePath = "${studio_install_path}"+File.separator+svdName;
    		launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.svdPath", svdFilePath);
    	}
	}
	
	/**
	 * Fills a QEMU configuration mostly from the QEMU plug-in's persistent preferences, overriding
	 * the server executable, board model, remote port and stop-at-main settings.
	 */
	private void setQemuDefaults(ILaunchConfigurationWorkingCopy launchConfigWorkCopy,IProject project,String deviceName,String qemuSupportedBoard){
		setCommonDefaults(launchConfigWorkCopy, project);
		// Names the JTAG device that the CDT gdbjtag layer uses for this configuration.
		launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.jtagDevice","GNU MCU QEMU");
		DefaultPreferences fDefaultPreferences =ilg.gnumcueclipse.debug.gdbjtag.qemu.Activator.getInstance().getDefaultPreferences();
		PersistentPreferences fPersistentPreferences = ilg.gnumcueclipse.debug.gdbjtag.qemu.Activator.getInstance().getPersistentPreferences();
		launchConfigWorkCopy.setAttribute("org.eclipse.cdt.dsf.gdb.UPDATE_THREADLIST_ON_SUSPEND", false);
        String defaultString;
        boolean defaultBoolean;
        int defaultInteger;
        defaultBoolean = fPersistentPreferences.getGdbServerDoStart();
        launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.qemu.doStartGdbServer",
                                    defaultBoolean);

        launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.qemu.gdbServerExecutable",
                                    RTTConstants.QEMU_EXE_PATH);
        // "?" is written when the caller supplies no board, both as the board model and as the
        // replacement token in the startup options below.
        String defaultBoardString = "?";
        if(qemuSupportedBoard!=null&&!"".equals(qemuSupportedBoard)){
        	defaultBoardString = qemuSupportedBoard;
        }
        launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.qemu.gdbServerBoardModel",
                                    defaultBoardString);

        defaultInteger = fPersistentPreferences.getGdbServerCpuQuantity();
        launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.qemu.gdbServerCpuQuantity",
                                    defaultInteger);

        defaultString = fPersistentPreferences.getGdbServerSerialPort();
        launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.qemu.gdbServerSerialPort",
                                    defaultString);

        defaultString = Double.toString(fPersistentPreferences.getGdbServerSdcardMemory());
        launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.qemu.gdbServerSdcardMemory",
                                    defaultString);

        launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.qemu.gdbServerEnableNetwork",
                                    false);

        defaultString = fPersistentPreferences.getGdbServerStartupOptions(launchConfigWorkCopy);
        // the third token of the startup options is the board model
        String[] cmds = defaultString.split("\\s+");
        // Only replaces when the options have at least three tokens. Example: options "a b OLD c"
        // with board "X" become "a b X c". String.replace changes every occurrence of that text,
        // including copies of it inside other tokens.
        if(cmds.length>2){
        	defaultString = defaultString.replace(cmds[2], defaultBoardString);
        }
        launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.qemu.gdbServerStartup",
                                    defaultString);

        defaultString = fPersistentPreferences.getGdbServerTapName();
        launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.qemu.gdbServerTapName",
                                    defaultString);

        defaultString = fPersistentPreferences.getGdbServerExtraOption();
        launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.qemu.gdbServerExtraQemuCmd",
                                    defaultString);

        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME",
                                    fPersistentPreferences.getGdbClientExecutable());

        defaultString = fPersistentPreferences.getGdbClientOtherOptions();
        launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.qemu.gdbClientOtherOptions",
                                    fDefaultPreferences.getGdbClientOtherOptions());

        defaultString = fPersistentPreferences.getGdbClientCommands();
        launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.qemu.gdbClientOtherCommands",
                                    defaultString);
        // gdb connects to QEMU as a remote target on port 1234 rather than through the preference
        // port.
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useRemoteTarget", true);
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.portNumber", 1234);

        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.dsf.gdb.UPDATE_THREADLIST_ON_SUSPEND", false);
        defaultBoolean = fPersistentPreferences.getQemuDoInitialReset();
        launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.qemu.doFirstReset",
                defaultBoolean);

        defaultBoolean = fPersistentPreferences.getQemuEnableSemihosting();
        launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.qemu.enableSemihosting",
                defaultBoolean);

        defaultString = fPersistentPreferences.getQemuInitOther();
        launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.qemu.otherInitCommands",
                defaultString);
        
        // Image and symbols are both loaded from the project binary, the program path that
        // setCommonDefaults derives, so the file-name and offset attributes are cleared.
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.loadImage", true);
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForImage", true);
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useFileForImage", false);
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.imageFileName", "");
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.imageOffset", "");
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.loadSymbols", true);
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForSymbols", true);
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useFileForSymbols", false);
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.symbolsFileName", "");
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.symbolsOffset", "");
        
        defaultBoolean = fPersistentPreferences.getQemuDebugInRam();
        launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.qemu.doDebugInRam",
                defaultBoolean);

        defaultBoolean = fPersistentPreferences.getQemuDoPreRunReset();
        launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.qemu.doSecondReset",
                defaultBoolean);

        defaultString = fPersistentPreferences.getQemuPreRunOther();
        launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.qemu.otherRunCommands",
                defaultString);
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.setPcRegister", false);
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.pcRegister", "");

        // Execution stops at main after loading; setResume stays off while doContinue is on.
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.setStopAt", true);
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.stopAt", "main");

        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.setResume", false);

        launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.qemu.doContinue",
                true);
        
        
    	String svdName = "";
    	List<ChipPackagePojo> chipPackages = CspFileUtil.readCspCache(RTTConstants.CSP_CACHE_FILE_PATH);
    	ChipPackageServerImpl chipPackageServerImpl = new ChipPackageServerImpl();
    	svdName = chipPackageServerImpl.getSvdNameFromMcuName(chipPackages,deviceName);
    	if(svdName !=null && !"".equals(svdName)){
    		String svdFilePath = "${studio_install_path}"+File.separator+svdName;
    		launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.svdPath", svdFilePath);
    	}
	}
	
	/**
	 * Fills an ST-Link configuration with fixed values rather than preferences: remote target on
	 * localhost port 61235, hardware reset, no flash verify, and stop at main.
	 */
	private void setSTLinkDefaults(ILaunchConfigurationWorkingCopy launchConfigWorkCopy,IProject project,String deviceName,String interfaceName){
		setCommonDefaults(launchConfigWorkCopy, project);
		launchConfigWorkCopy.setAttribute("org.almetia.studio.debug.gdbjtag.stlink.adapterName","ST-LINK");
		launchConfigWorkCopy.setAttribute("org.almetia.studio.debug.gdbjtag.stlink.gdbServerExecutable",RTTConstants.STLINK_GDBSERVER_EXE_PATH);
		launchConfigWorkCopy.setAttribute("org.almetia.studio.debug.gdbjtag.stlink.stlinkGdbServer", RTTConstants.STM32_Programmer_CLI_EXE_PATH);
		launchConfigWorkCopy.setAttribute("org.almetia.studio.debug.gdbjtag.stlink.useRemoteTarget", true);
		launchConfigWorkCopy.setAttribute("org.eclipse.cdt.launch.DEBUGGER_START_MODE", "remote");
		launchConfigWorkCopy.setAttribute("org.eclipse.cdt.dsf.gdb.UPDATE_THREADLIST_ON_SUSPEND", false);
		
		launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.jtagDeviceId","org.eclipse.cdt.debug.gdbjtag.core.jtagdevice.genericDevice");
		launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.ipAddress","localhost");
		launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.portNumber" ,61235);
		// Stored exactly as given; createNotExistLaunchConfigFile passes "", which leaves the
		// interface empty.
		launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.debugInterface" ,interfaceName);
		launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.connectMode" ,"NORMAL");
		launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.resetMode",  " -hardRst");
		launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.resetRun",  true);
		launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.otherDownloadOption",  "");
		launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.otherGdbserverOption",  "");
		launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.flashVerify",  false);
		launchConfigWorkCopy.setAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME","${rtt_gnu_gcc}/arm-none-eabi-gdb.exe");

		
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.doReset", false);
        // Fixed delay of 3 with reset and halt off, so no extra reset runs in the init phase.
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.delay", 3);
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.doHalt", false);
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.initCommands", "");
		
		// The device name is stored for the ST-Link gdb server; an "unknown" device is written as
		// it is.
		launchConfigWorkCopy.setAttribute("org.almetia.studio.debug.gdbjtag.stlink.gdbServerDeviceName", deviceName);
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.loadImage", true);
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForImage", true);
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useFileForImage", false);
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.imageFileName", "");
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.imageOffset", "");
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.loadSymbols", true);
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForSymbols", true);
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useFileForSymbols", false);
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.symbolsFileName", "");
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.symbolsOffset", "");
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.setPcRegister", false);
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.pcRegister", "");

        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.setStopAt", true);
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.stopAt", "main");

        launchConfigWorkCopy.setAttribute("org.almetia.studio.debug.gdbjtag.stlink.doContinue", true);

        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.runCommands", "");
        
    	String svdName = "";
    	List<ChipPackagePojo> chipPackages = CspFileUtil.readCspCache(RTTConstants.CSP_CACHE_FILE_PATH);
    	ChipPackageServerImpl chipPackageServerImpl = new ChipPackageServerImpl();
    	svdName = chipPackageServerImpl.getSvdNameFromMcuName(chipPackages,deviceName);
    	if(svdName !=null && !"".equals(svdName)){
    		String svdFilePath = "${studio_install_path}"+File.separator+svdName;
    		launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.svdPath", svdFilePath);
    	}
	}
	
	/**
	 * Fills a DAP-Link configuration for the pyOCD gdb server: gdb port 3333, telnet port 4444,
	 * bus speed 1000000, BIN program mode, and the server started by the launch itself.
	 */
	private void setDAPLinkDefaults(ILaunchConfigurationWorkingCopy launchConfigWorkCopy,IProject project,String deviceName){
		setCommonDefaults(launchConfigWorkCopy, project);
		launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.adapterName","DAP-LINK");
		launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.jtagDevice","GNU MCU PyOCD");
		launchConfigWorkCopy.setAttribute("org.eclipse.cdt.dsf.gdb.UPDATE_THREADLIST_ON_SUSPEND", false);
		launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.doStartGdbServer",true);
		launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.gdbServerExecutable",RTTConstants.PYOCD_EXE_PATH);
		launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.programMode","BIN");
		launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.binFlashStartAddress","");
		launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.gdbServerConnectionAddress","");
		launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.gdbServerGdbPortNumber",3333);
		launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.gdbServerTelnetPortNumber",4444);
		launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.gdbServerBusSpeed",1000000);
		launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.gdbServerFlashMode",0);
		launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.gdbServerEnableSemihosting",false);
		launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.gdbServerOther","");
		launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.doGdbServerAllocateConsole",true);
		launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.stopAt", "main");
		launchConfigWorkCopy.setAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME","${rtt_gnu_gcc}/arm-none-eabi-gdb.exe");
		launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useRemoteTarget", false);
		launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.gdbClientOtherOptions","");
		// Lets gdb access memory outside the regions it knows about, which embedded targets
		// without a memory map need.
		launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.gdbClientOtherCommands", "set mem inaccessible-by-default off");
		launchConfigWorkCopy.setAttribute("org.eclipse.cdt.dsf.gdb.UPDATE_THREADLIST_ON_SUSPEND", false);
		// An "init" reset runs before loading and a "halt" reset after it, with semihosting
		// enabled in the init phase.
		launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.doFirstReset", true);
		launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.firstResetType", "init");
		launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.enableSemihosting", true);
		launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.otherInitCommands", "");
		launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.loadImage", true);
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForImage", true);
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useFileForImage", false);
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.imageFileName", "");
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.imageOffset", "");
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.loadSymbols", true);
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForSymbols", true);
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useFileForSymbols", false);
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.symbolsFileName", "");
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.symbolsOffset", "");
        launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.doDebugInRam", false);
        launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.doSecondReset", true);
        launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.secondResetType", "halt");
        launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.otherRunCommands", "");     
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.setPcRegister", false);
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.pcRegister", "");

        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.setStopAt", true);
        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.stopAt", "main");

        launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.setResume", false);

        launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.doContinue", true);
        // The device name selects the target for pyOCD and also keys the SVD lookup below.
        launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.gdbServerDeviceName", deviceName);
    	String svdName = "";
    	List<ChipPackagePojo> chipPackages = CspFileUtil.readCspCache(RTTConstants.CSP_CACHE_FILE_PATH);
    	ChipPackageServerImpl chipPackageServerImpl = new ChipPackageServerImpl();
    	svdName = chipPackageServerImpl.getSvdNameFromMcuName(chipPackages,deviceName);
    	if(svdName !=null && !"".equals(svdName)){
    		String svdFilePath = "${studio_install_path}"+File.separator+svdName;
    		launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.svdPath", svdFilePath);
    	}
	}
	
	/**
	 * Builds on the J-Link plug-in's own tab defaults, then overrides the interface, device names
	 * and gdb client. Each tab's setDefaults runs before the overrides that follow it, so the
	 * values set here win over the tab values for the same keys.
	 */
	private void setJLinkDefaults(ILaunchConfigurationWorkingCopy launchConfigWorkCopy,IProject project,String deviceName,String interfaceName){
		setCommonDefaults(launchConfigWorkCopy, project);
		
		//Startup tab
		TabStartup tabStartUp = new TabStartup();
		tabStartUp.setDefaults(launchConfigWorkCopy);
		
		//Debugger Option Tab
		TabDebugger tabDebugger = new TabDebugger(tabStartUp);
		// TabDebugger is built from tabStartUp, so the startup tab must exist first.
		tabDebugger.setDefaults(launchConfigWorkCopy);
		//设置jlink 接口
		if(interfaceName==null){
			// A null interface defaults to "SWD"; any other value is lower-cased, so "JTAG"
			// becomes "jtag", and "" stays "".
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.jlink.gdbServerDebugInterface","SWD");
		}else{
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.jlink.gdbServerDebugInterface",
					interfaceName.toLowerCase());
		}
		
		// The same device name is written both as the flash device and as the gdb server device.
		launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.jlink.flashDeviceName",
				deviceName);
		launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.jlink.gdbServerDeviceName",deviceName);
		launchConfigWorkCopy.setAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", "${rtt_gnu_gcc}/arm-none-eabi-gdb.exe");
	    
		//3.Download Tab
		TabDownload tabDownload = new TabDownload();
		// Download-tab defaults are applied after the device settings.
		tabDownload.setDefaults(launchConfigWorkCopy);
    	String svdName = "";
    	List<ChipPackagePojo> chipPackages = CspFileUtil.readCspCache(RTTConstants.CSP_CACHE_FILE_PATH);
    	ChipPackageServerImpl chipPackageServerImpl = new ChipPackageServerImpl();
    	svdName = chipPackageServerImpl.getSvdNameFromMcuName(chipPackages,deviceName);
    	if(svdName !=null && !"".equals(svdName)){
    		String svdFilePath = "${studio_install_path}"+File.separator+svdName;
    		launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.svdPath", svdFilePath);
    	}
	}
	
	/**
	 * Links the configuration to the project, sets the program path and source lookup, and turns
	 * on background launch and console output. All five defaults methods call this first.
	 */
	private void setCommonDefaults(ILaunchConfigurationWorkingCopy launchConfigWorkCopy,IProject project){
		String projectName = project.getProject().getName();
		String elfPathName = getElfPathName(project, projectName);
		// Must be set before getDefaultEncoding is called below, because that method reads the
		// mapped resources to choose the console charset.
		launchConfigWorkCopy.setMappedResources(new IResource[] { project });
		launchConfigWorkCopy.setAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", projectName);
		launchConfigWorkCopy.setAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", elfPathName);
		
		// Launches use the configured build settings instead of picking the build configuration
		// automatically.
		launchConfigWorkCopy.setAttribute("org.eclipse.cdt.launch.PROJECT_BUILD_CONFIG_AUTO_ATTR", false);
		launchConfigWorkCopy.setAttribute("org.eclipse.cdt.launch.ATTR_BUILD_BEFORE_LAUNCH_ATTR", 0);
       //common tab : source tab 的设置
        try {
			// Creates a source lookup director for the type's locator id, fills it with default
			// containers, and stores its memento and id. A CoreException is printed and leaves
			// both attributes unset.
			String type= launchConfigWorkCopy.getType().getSourceLocatorId();
			ISourceLookupDirector fLocator = (AbstractSourceLookupDirector)
					DebugPlugin.getDefault().getLaunchManager().newSourceLocator(type);
			fLocator.initializeDefaults(launchConfigWorkCopy);
			launchConfigWorkCopy.setAttribute(ILaunchConfiguration.ATTR_SOURCE_LOCATOR_MEMENTO, fLocator.getMemento());
			launchConfigWorkCopy.setAttribute(ILaunchConfiguration.ATTR_SOURCE_LOCATOR_ID, fLocator.getId());
		} catch (CoreException e) {
			e.printStackTrace();
		}
		launchConfigWorkCopy.setAttribute("org.eclipse.debug.ui.ATTR_LAUNCH_IN_BACKGROUND", true);//common tab
		// With the project mapped above, this yields the project's default charset.
		String defaultEncoding = getDefaultEncoding(launchConfigWorkCopy);//common tab
		launchConfigWorkCopy.setAttribute("org.eclipse.debug.ui.ATTR_CONSOLE_ENCODING", defaultEncoding);
		launchConfigWorkCopy.setAttribute("org.eclipse.debug.ui.ATTR_CONSOLE_OUTPUT_ON", true);
	}

	/**
	 * Returns the program path relative to the project. Example: a project "demo" without either
	 * nature gives "Debug/demo.elf".
	 */
	private String getElfPathName(IProject project, String projectName) {
		String elfPathName = "";
		boolean hasRttNature = false;
		try {
			// A failed nature check is printed and treated as no nature, which selects the
			// per-project file name.
			hasRttNature = project.hasNature("org.eclipse.cdt.core.rttnature")
					|| project.hasNature("org.rt-thread.studio.rttnature");
		} catch (CoreException e1) {
			e1.printStackTrace();
		}
		if (hasRttNature) {
			// RT-Thread projects, identified by either nature, build Debug/almetia.elf. Other
			// projects build Debug/<project name>.elf.
			elfPathName = "Debug" + "/" + "almetia.elf";
		} else {
			elfPathName = "Debug" + "/" + projectName + ".elf";
		}
		return elfPathName.replace("\\",  "/");
	}	
	/**
	 * Uses the charset of the first mapped resource: a file's own charset, or a container's
	 * default charset. With no mapped resources, or on error, it falls back to the workspace
	 * encoding.
	 */
	private String getDefaultEncoding(ILaunchConfiguration config) {
		try {
			IResource[] resources = ((ILaunchConfiguration) config).getMappedResources();
			if (resources != null && resources.length > 0) {
				IResource res = resources[0];
				if (res instanceof IFile)
					return ((IFile) res).getCharset();
				else if (res instanceof IContainer)
					return ((IContainer) res).getDefaultCharset();
			}
		} catch (CoreException ce) {
			ce.printStackTrace();
		}
		return ResourcesPlugin.getEncoding();
	}
	
	/**
	 * Tries to import the five standard exported configurations of a project. Suffixes with no
	 * matching file in .settings are skipped inside enableLaunchConfiguration.
	 */
	public void makeImportLaunchConfigurationEnable( final String projectName){
		enableLaunchConfiguration(projectName, ".JLink.Debug.rttlaunch");
		enableLaunchConfiguration(projectName, ".STLink.Debug.rttlaunch");
		enableLaunchConfiguration(projectName, ".DAPLink.Debug.rttlaunch");
		enableLaunchConfiguration(projectName, ".Qemu.Debug.rttlaunch");
		enableLaunchConfiguration(projectName, ".OpenOCD.Debug.rttlaunch");																			  
	}
	
	/**
	 * Imports projectName+suffix from .settings through a temporary .launch copy, since the launch
	 * manager imports .launch files.
	 */
	public void enableLaunchConfiguration(final String projectName,final String suffix) {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProject project = workspace.getRoot().getProject(projectName);
		String projectPath = project.getLocation().toOSString();
		final  String jlinkLaunchCfgFilePath = projectPath+"/.settings/"+projectName+suffix;
		// Example: project "demo" with ".Qemu.Debug.rttlaunch" uses the temporary copy
		// "demo.Qemu.Debug.launch".
		final  String realTemplaunchCfgFilePath = projectPath+"/.settings/"+projectName+suffix.replace(".rttlaunch", ".launch");
		try {
			// copyFile does nothing when the .rttlaunch file is absent, so no .launch copy appears
			// and the existence test below skips the import.
			copyFile(new File(jlinkLaunchCfgFilePath),new File(realTemplaunchCfgFilePath));
		} catch (Exception e) {
			e.printStackTrace();
		}

		boolean cfgFileExist = new File(realTemplaunchCfgFilePath).exists();
		if(cfgFileExist){
			List<File> fileToImport = new ArrayList<File>();
			fileToImport.add(new File(realTemplaunchCfgFilePath));
			Job job = importLaunchConfigurations(fileToImport);
			if(job!=null){
				// The listener is added before schedule so it cannot miss the job's completion. It
				// deletes the temporary copy whether the import succeeded or failed.
				job.addJobChangeListener(new JobChangeAdapter() {
					@Override
					public void done(IJobChangeEvent event) {
						File file = new File(realTemplaunchCfgFilePath);
						if(file.exists()){
							file.delete();
						}
					}
				});
				job.schedule();
			}
		}
	}


	/**
	 * Creates any of the ST-Link, J-Link, DAP-Link and QEMU configurations whose exported
	 * .rttlaunch file is missing, then records the output path. OpenOCD configurations are not
	 * created here.
	 */
	public void createNotExistLaunchConfigFile(IProject project) {
		String projectName = project.getName();
		String projectPath= project.getLocation().toOSString();
		String projectLoc = projectPath;
		String projCfgIniFilePath = projectPath+"/.settings/projcfg.ini";
		String jlinkLaunchCfgFilePath = projectPath+"/.settings/"+projectName+".JLink.Debug.rttlaunch";
		String stlinkLaunchCfgFilePath = projectPath+"/.settings/"+projectName+".STLink.Debug.rttlaunch";
		String daplinkLaunchCfgFilePath = projectPath+"/.settings/"+projectName+".DAPLink.Debug.rttlaunch";
		String qemuLaunchCfgFilePath = projectPath+"/.settings/"+projectName+".Qemu.Debug.rttlaunch";
		boolean jlinkCfgFileExist = new File(jlinkLaunchCfgFilePath).exists();
		boolean stlinkCfgFileExist = new File(stlinkLaunchCfgFilePath).exists();
		boolean daplinkCfgFileExist = new File(daplinkLaunchCfgFilePath).exists();
		boolean qemulinkCfgFileExist = new File(qemuLaunchCfgFilePath).exists();
		// Without projcfg.ini nothing is created. The error dialog is posted asynchronously, so
		// this method returns at once even off the UI thread.
		if(!new File(projCfgIniFilePath).exists()){
			Display.getDefault().asyncExec(new Runnable() {
			    @Override
			    public void run() {
				  MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.ProjDebugCfgHandler_1
							,Messages.ProjDebugCfgHandler_2);
			    }
			});
			return;
		}
		// ST-Link runs before J-Link, so when only the ST-Link file is missing its device name
		// comes from the existing J-Link file.
		if(!stlinkCfgFileExist){
			IDEWorkbenchPlugin.log("!stlinkCfgFileExist");
			String deviceName = getDeviceName(project, projectPath,jlinkLaunchCfgFilePath,projCfgIniFilePath);
	        createASTLinkNewConfiguration(projectName,deviceName,"");
		}
		if(!jlinkCfgFileExist){
			IDEWorkbenchPlugin.log("!jlinkCfgFileExist");
			// null skips the J-Link file, which is missing in this branch anyway, so the device
			// comes from the project configuration or the chooser.
			String deviceName = getDeviceName(project, projectPath,null,projCfgIniFilePath);
	        createAJLinkNewConfiguration(projectName,deviceName,"");
		}
		if(!daplinkCfgFileExist){
			IDEWorkbenchPlugin.log("!daplinkCfgFileExist");
			String deviceName = getDeviceName(project, projectPath,jlinkLaunchCfgFilePath,projCfgIniFilePath);
	        createADAPLinkNewConfiguration(projectName,deviceName);
		}
		if(!qemulinkCfgFileExist){
			IDEWorkbenchPlugin.log("!qemulinkCfgFileExist");
			String deviceName = getDeviceName(project, projectPath,jlinkLaunchCfgFilePath,projCfgIniFilePath);
	        createAQemuNewConfiguration(projectName,deviceName,"");
		}
		// Output path is the project's parent folder with forward slashes: C:\ws\demo gives
		// "C:/ws".
		ProjCfgHanlder.getInstance().setOutPutPath(projCfgIniFilePath, new Path(projectLoc).removeLastSegments(1).toOSString().replace("\\","/"));

	}
	
	/**
	 * Copies in to out, overwriting out, through a 1 KB buffer. A missing source file is silently
	 * skipped rather than reported.
	 */
	private void copyFile(File in, File out) throws IOException {
		if(in.exists()){
    	try (FileInputStream fis = new FileInputStream(in);
        		FileOutputStream fos = new FileOutputStream(out)) {
    	byte[] buf = new byte[1024];
    	int i = 0;
    	while ((i = fis.read(buf)) != -1) {
    		fos.write(buf, 0, i);
    	}
    	}
		}
    }
	
	/**
	 * Returns the stream's lines in order, without line terminators, decoded with the platform
	 * default charset. Closing the reader also closes instream.
	 */
	public List<String> readFileLineByLine(InputStream instream) throws IOException{
		List<String> fileLineList = new ArrayList<>();
		BufferedReader in = new BufferedReader(new InputStreamReader(instream));
		String line;
		while ((line = in.readLine()) != null) {
			fileLineList.add(line);
		}
		in.close();
		return fileLineList;
	}

	/**
	 * Loads MCU names, one per line, from a data file in the bundle and opens a chooser dialog
	 * over them. It must run on the UI thread; the returned dialog holds the user's choice.
	 */
	public ChangeDeviceDialog showMCUList() {
		// 用于读取文件内容的输入流
        InputStream instream = null;
		List<String> deviceList =null;
		try {
			instream = BundleFileUtil.getBundleFileStream("org.rt-thread.studio.project.ui", "data/ST_MCU.txt");
			deviceList = this.readFileLineByLine(instream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		ChangeDeviceDialog dialog = new ChangeDeviceDialog(
				org.almetia.studio.project.ui.dialog.Messages.ChangeDeviceDialog_0,
				Display.getDefault().getActiveShell(), deviceList.toArray(new String[0]));
		// open() blocks until the user closes the dialog, which then holds the choice.
		dialog.open();
		return dialog;
	}

	

	/**
	 * Only a PlatformIO hardware adapter, compared case-insensitively, suppresses the MCU chooser.
	 */
	private boolean toCheckMCU( IProject project,String projectPath){
		String hardwareAdapterName = getHardwareAdapterName(projectPath);
		if("PlatformIO".equalsIgnoreCase(hardwareAdapterName)) return false;
		return true;
	}

	/**
	 * Resolves the device name for a project: "" for board projects, else the first value found in
	 * the J-Link launch file, the project configuration, projcfg.ini or the MCU chooser, and
	 * "unknown" when nothing gives one.
	 */
	private String getDeviceName(IProject project, String projectPath,String jlinkLaunchFile,String projCfgIniFilePath) {
		boolean boardProject = ProjCfgHanlder.getInstance().isBoardProject(project);
		//boardproj没有芯片型号
		if(boardProject) return "";
		String deviceName = "unknown";
		String mcuName = null;
		//先从rttlaunch文件获取,找不到时，再从传统新建的工程中获取
		if (jlinkLaunchFile != null && new File(jlinkLaunchFile).exists()) {
			// Example: the line <stringAttribute
			// key="ilg.gnumcueclipse.debug.gdbjtag.jlink.gdbServerDeviceName"
			// value="STM32F407ZG"/> yields STM32F407ZG, the text between value=" and "/>.
			String deviceId = "ilg.gnumcueclipse.debug.gdbjtag.jlink.gdbServerDeviceName";
			String prefix = "value=\"";
			String tail = "\"/>";
			try {
				BufferedReader in = new BufferedReader(new FileReader(jlinkLaunchFile));
				String line = null;
				while ((line = in.readLine()) != null) {
					if (line.contains(deviceId)) {
						int beginIndex = line.indexOf(prefix);
						int endIndex = line.indexOf(tail);
						// If the matching line lacks either marker, indexOf returns -1 and
						// substring throws. The exception is caught and printed and mcuName stays
						// null, so the chooser path below runs.
						mcuName = line.substring(beginIndex + prefix.length(), endIndex);
						break;
					}
				}
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Falls back from the project's device name to the chip name in projcfg.ini.
			mcuName = ProjCfgHanlder.getInstance().getDeviceName(new Object[] { project });
			if(mcuName == null || mcuName.isEmpty()) mcuName = ProjCfgHanlder.getInstance().getChipName(projCfgIniFilePath);
			if(mcuName == null || mcuName.isEmpty()){
				boolean toCheckMuc = toCheckMCU(project, projectPath);
				if(toCheckMuc){
					// syncExec blocks the calling thread until the dialog closes on the UI thread,
					// so deviceNameTemp holds the choice by the next line.
					Display.getDefault().syncExec(new Runnable() {
		                @Override
		                public void run() {
		                	ChangeDeviceDialog dialog = showMCUList();
		                	deviceNameTemp =(String) dialog.getFirstResult();
		                }
		            });
				}
				mcuName = deviceNameTemp;
			}
		}
		
		deviceName = mcuName;
		// Any non-null value other than "unknown" is returned at once, including "".
		if (deviceName != null && !"unknown".equals(deviceName)) {
			return deviceName;
		}
		
		// 截取芯片名称的前11位
		if (deviceName != null && deviceName.length() > 11) {
			deviceName = deviceName.substring(0, 11);
		}
		
		if (deviceName != null && !"unknown".equals(deviceName)) {
			return deviceName;
		}
		// Cleared before the second chooser so an earlier choice is not returned if the chooser is
		// skipped or cancelled.
		deviceNameTemp = null;
		boolean toCheckMuc = toCheckMCU(project, projectPath);
		if(toCheckMuc){
			Display.getDefault().syncExec(new Runnable() {
		        @Override
		        public void run() {
		        	ChangeDeviceDialog dialog = showMCUList();
		        	deviceNameTemp =(String) dialog.getFirstResult();
		        }
		    });
		}
		// A cancelled or empty choice ends in "unknown".
		if(deviceNameTemp != null && !"".equals(deviceNameTemp)){
			return deviceNameTemp;
		}
		return "unknown";
	}
	
	/**
	 * Creates a job that imports the given launch configuration files, or returns null if the list is empty.
	 * @param filesToImport
	 */
	private Job importLaunchConfigurations(final List<File> filesToImport) {
		// Returns an unscheduled job so the caller can attach listeners before it runs; an empty
		// list yields null.
		if (!filesToImport.isEmpty()) {
			Job job = new Job("import launch configurations") {

				public IStatus run(IProgressMonitor monitor) {
					// The internal LaunchManager is used because importConfigurations is not on
					// the public launch manager interface.
					LaunchManager launchManager = (LaunchManager) DebugPlugin.getDefault().getLaunchManager();
					try {
						launchManager.importConfigurations(filesToImport.toArray(new File[filesToImport.size()]),
								monitor);
					} catch (CoreException e) {
						// An import failure becomes the job's result status instead of being
						// thrown.
						return e.getStatus();
					}
					return Status.OK_STATUS;
				}
			};
			return job;
		}
		return null;
	}

	/**
	 * Reads "hardware_adapter" from .settings/projcfg.ini, defaulting to "J-Link" when the file is
	 * missing or the value is null or empty.
	 */
	private String getHardwareAdapterName(String projectPath) {
		String hardwareAdapterName = "J-Link";
		String cfgFilePath = projectPath+"/.settings/"+"projcfg.ini";
		File cfgFile = new File(cfgFilePath);
		if (cfgFile.exists()) {
			PropertiesWarpper projCfg = new PropertiesWarpper();
			hardwareAdapterName = projCfg.getValue(cfgFilePath, "hardware_adapter");
			if(hardwareAdapterName==null||"".equals(hardwareAdapterName)){
				hardwareAdapterName = "J-Link";
			}
		} 
		return hardwareAdapterName;
	}
	
	/**
	 * Exports at most one configuration per adapter name into projectPath/.settings. KFlash and
	 * PlatformIO configurations are not exported.
	 */
	public void exportLaunchConfigurations(String projectName,String projectPath) {
		List<ILaunchConfiguration> jlinkLaunchConfig = getAllLaunchConfigurations(projectName, "J-Link");
		List<ILaunchConfiguration> stlinkLaunchConfig = getAllLaunchConfigurations(projectName, "ST-LINK");
		List<ILaunchConfiguration> daplinkLaunchConfig = getAllLaunchConfigurations(projectName, "DAP-LINK");
		List<ILaunchConfiguration> qemuLaunchConfig = getAllLaunchConfigurations(projectName, "QEMU");
		// WCH-LINK, NU-LINK, FT2232, Generic-OpenOCD and KitProg3 share the OpenOCD type, so these
		// five lists are identical. Their first entry is added up to five times, and the same
		// .rttlaunch file is written again each time.
		List<ILaunchConfiguration> wchLinkLaunchConfig = getAllLaunchConfigurations(projectName, "WCH-LINK");
		List<ILaunchConfiguration> nuLinkLaunchConfig = getAllLaunchConfigurations(projectName, "NU-LINK");
		List<ILaunchConfiguration> ft2232LaunchConfig = getAllLaunchConfigurations(projectName, "FT2232");
		List<ILaunchConfiguration> genericOpenocdLaunchConfig = getAllLaunchConfigurations(projectName, "Generic-OpenOCD");
		List<ILaunchConfiguration> kitProg3LaunchConfig = getAllLaunchConfigurations(projectName, "KitProg3");

		List<ILaunchConfiguration> launchConfigList = new ArrayList<ILaunchConfiguration>();
		
		if(jlinkLaunchConfig != null && jlinkLaunchConfig.size() > 0){
			// Only the first matching configuration is kept; its position in the launch manager's
			// list decides which one is exported.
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

		if(wchLinkLaunchConfig != null && wchLinkLaunchConfig.size() > 0){
			launchConfigList.add(wchLinkLaunchConfig.get(0));
		}
		
		if(nuLinkLaunchConfig != null && nuLinkLaunchConfig.size() > 0){
			launchConfigList.add(nuLinkLaunchConfig.get(0));
		}

		if(ft2232LaunchConfig != null && ft2232LaunchConfig.size() > 0){
			launchConfigList.add(ft2232LaunchConfig.get(0));
		}
		
		if(genericOpenocdLaunchConfig != null && genericOpenocdLaunchConfig.size() > 0){
			launchConfigList.add(genericOpenocdLaunchConfig.get(0));
		}

		if(kitProg3LaunchConfig != null && kitProg3LaunchConfig.size() > 0){
			launchConfigList.add(kitProg3LaunchConfig.get(0));
		}

		// Each entry is copied as <name>.rttlaunch, the form enableLaunchConfiguration imports
		// again.
		saveLaunchConfiguration(launchConfigList, projectPath);
		
	}
	
}
