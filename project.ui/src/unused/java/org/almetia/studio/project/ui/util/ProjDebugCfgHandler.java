package org.almetia.studio.project.ui.util;

import com.ibm.icu.text.MessageFormat;

import ilg.gnumcueclipse.debug.gdbjtag.jlink.ui.TabDownload;
import ilg.gnumcueclipse.debug.gdbjtag.jlink.ui.TabStartup;
import ilg.gnumcueclipse.debug.gdbjtag.qemu.preferences.DefaultPreferences;
import ilg.gnumcueclipse.debug.gdbjtag.qemu.preferences.PersistentPreferences;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.cdt.ui.wizards.CDTCommonProjectWizard;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.sourcelookup.AbstractSourceLookupDirector;
import org.eclipse.debug.core.sourcelookup.ISourceLookupDirector;
import org.eclipse.debug.internal.core.LaunchConfiguration;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;
import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.core.sys.MACUtil;
import org.almetia.studio.local.core.api.impl.StudioProjectApiImpl;
import org.almetia.studio.local.core.pojo.StudioProject;
import org.almetia.studio.project.ui.Activator;
import org.almetia.studio.project.ui.server.ChipPackageServerImpl;
import org.almetia.studio.verycommon2.core.pack.ChipPackagePojo;

/**
 * Lazily created singleton whose only field is the instance itself, so every builder works from
 * its arguments and the Eclipse launch manager alone.
 */
public class ProjDebugCfgHandler {

	/**
	 * Stays null until the first getInstance call, which also registers the event handler.
	 */
	private static ProjDebugCfgHandler instance = null;

	/**
	 * The first call creates the instance, and with it registers the event handler, so
	 * configurations get built for project-creation events only after this has been called. Later
	 * calls return the same object and register nothing more.
	 */
	public static ProjDebugCfgHandler getInstance() {
		if (instance == null) {
			instance = new ProjDebugCfgHandler();
		}
		return instance;
	}

	private ProjDebugCfgHandler() {
		registerProjCfgCreationService();
	}
	
	/**
	 * Builds an OSGi EventHandler and registers it as a service, so the event admin calls
	 * handleEvent once for each event posted on a matching topic.
	 */
	private void registerProjCfgCreationService() {
		
		// The handler is registered through the bundle context of the CDT wizard's bundle, so the
		// registration belongs to that bundle rather than to this plug-in.
		BundleContext bundleContext = FrameworkUtil.getBundle(CDTCommonProjectWizard.class).getBundleContext(); 
		EventHandler eventHandler = new EventHandler() {
            public void handleEvent(Event event) {
                String projectLoc = (String) event.getProperty("projectLoc");
                String projectName = (String) event.getProperty("projectName");
                String deviceName = (String) event.getProperty("deviceName");
                String adapterName = (String) event.getProperty("adapterName");
                String interfaceName = (String) event.getProperty("interfaceName");
                // Every event property arrives as a string, and the three numeric ones go through
                // Integer.parseInt. A missing or non-numeric projectType, factoryId or
                // createCfgType therefore throws NumberFormatException before any configuration is
                // created or any statistics are sent.
                int projectType = Integer.parseInt((String) event.getProperty("projectType"));
                int factoryId = Integer.parseInt((String) event.getProperty("factoryId"));
                int createCfgType = Integer.parseInt((String) event.getProperty("createCfgType"));
                String osversion = (String) event.getProperty("osversion");
                String isnano = (String) event.getProperty("isnano");
                String isbsp = (String) event.getProperty("isbsp");
                Activator.log("eventHandler: ProjCfgCreationService");
                Activator.log("projectLoc:" + projectLoc);
                Activator.log("projectName:" + projectName);
                Activator.log("deviceName:" + deviceName);
                Activator.log("adapterName:" + adapterName);
                Activator.log("interfaceName:" + interfaceName);
                Activator.log("projectType:" + projectType);
                Activator.log("factoryId:" + factoryId);
                Activator.log("createCfgType:" + createCfgType);
                // createCfgType selects the builders: 1 is J-Link, 2 ST-LINK, 4 DAP-LINK, 5 QEMU,
                // and 3 runs all four in that order. Any other value creates nothing, yet the
                // statistics job below still runs. Each builder catches its own CoreException and
                // returns null, so one failing does not stop the others.
                if (createCfgType == 1) {
                	createAJLinkNewConfiguration(projectName, deviceName, interfaceName);
                } 
                else if (createCfgType == 2) {
                	createASTLinkNewConfiguration(projectName, deviceName, interfaceName);
                } 
                else if (createCfgType == 4) {
                	createADAPLinkNewConfiguration(projectName, deviceName);
                } 
                else if (createCfgType == 5) {
                	// The handler always passes the board name "unknown", so setQemuDefaults uses
                	// it instead of its "?" fallback and writes it into the startup options.
                	createAQemuNewConfiguration(projectName, deviceName, "unknown");
                } 
                else if (createCfgType == 3) {
                	createAJLinkNewConfiguration(projectName, deviceName, interfaceName);
                	createASTLinkNewConfiguration(projectName, deviceName, interfaceName);
                	createADAPLinkNewConfiguration(projectName, deviceName);
                	createAQemuNewConfiguration(projectName, deviceName, "unknown");
                }
                // Runs after every selected configuration has been saved. The OS version and BSP
                // name are sent as null.
                statistics(projectName, projectType, null, factoryId, null, deviceName);
            }
		}; 

        Dictionary<String, String> properties = new Hashtable<String, String>();
        properties.put("event.topics", "createanewprojconfiguration/*");
        bundleContext.registerService(org.osgi.service.event.EventHandler.class, eventHandler, properties);

	}
	
	/**
	 * Schedules a background Job that sends one StudioProject record and returns at once, so the
	 * caller neither waits for the result nor sees it. Any exception inside the job is printed,
	 * and the job still reports OK_STATUS.
	 */
	private void statistics(final String projectName, final int projectType, final String osVersionName, final int factoryId, final String bspName, final String deviceName) {
        Job statistics = new Job("new project statistics...") {
            protected IStatus run(IProgressMonitor monitor) {
            	try {
            	StudioProject projectData = new StudioProject();
            	// The MAC address is cached in the shared static RTTConstants.MAC_ADDRESS, so only
            	// a job that finds it null looks it up, and later jobs reuse that value.
            	if (RTTConstants.MAC_ADDRESS == null)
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
            	} catch(Exception e) {
            		e.printStackTrace();
            	}
            	return Status.OK_STATUS;
            }
        };

        statistics.schedule();

	}
	
	 /**
	  * Creates and saves a J-Link launch configuration for the named workspace project. The name
	  * joins the project name, ".JLink." and a name the launch manager reports as unused, e.g.
	  * "demo.JLink.Debug" for project "demo". Returns the saved working copy, or null after a
	  * CoreException, which is only printed.
	  */
	 public ILaunchConfiguration createAJLinkNewConfiguration(String projName, String deviceName, String interfaceName) {
	        final IProject cdtProject = ResourcesPlugin.getWorkspace().getRoot().getProject(projName);
	        try {
	            final String defaultUniqueCfgName = projName + ".JLink." + DebugPlugin.getDefault().getLaunchManager().generateLaunchConfigurationName("Debug");
	            // A null container stores the configuration locally in workspace metadata rather
	            // than as a file inside a project.
	            ILaunchConfigurationWorkingCopy wc = getJLinkLaunchConfigurationType().newInstance(null, defaultUniqueCfgName);
	            setJLinkDefaults(wc, cdtProject, deviceName, interfaceName);
	            // Nothing is persisted until doSave; until then the attributes set by the defaults
	            // methods exist only in the working copy.
	            wc.doSave();
	            return wc;
	        } catch (CoreException e) {
	        	e.printStackTrace();
	        }
	        return null;
	    }
	 
	 /**
	  * Same steps as the J-Link builder, using the ST-LINK type and setSTLinkDefaults, which gives
	  * names like "demo.STLink.Debug".
	  */
	 public ILaunchConfiguration createASTLinkNewConfiguration(String projName, String deviceName, String interfaceName) {
	        final IProject cdtProject = ResourcesPlugin.getWorkspace().getRoot().getProject(projName);
	        try {
	            final String defaultUniqueCfgName = projName + ".STLink." + DebugPlugin.getDefault().getLaunchManager().generateLaunchConfigurationName("Debug");
	            ILaunchConfigurationWorkingCopy wc = getSTLinkLaunchConfigurationType().newInstance(null, defaultUniqueCfgName);
	            setSTLinkDefaults(wc, cdtProject, deviceName, interfaceName);
	            wc.doSave();
	            return wc;
	        } catch (CoreException e) {
	        	e.printStackTrace();
	        }
	        return null;
	    }
	 
	 /**
	  * Same steps, using the pyocd type and setDAPLinkDefaults, with names like
	  * "demo.DAPLink.Debug". There is no interface argument because the DAP-LINK defaults set
	  * none.
	  */
	 public ILaunchConfiguration createADAPLinkNewConfiguration(String projName, String deviceName) {
	        final IProject cdtProject = ResourcesPlugin.getWorkspace().getRoot().getProject(projName);
	        try {
	            final String defaultUniqueCfgName = projName + ".DAPLink." + DebugPlugin.getDefault().getLaunchManager().generateLaunchConfigurationName("Debug");
	            ILaunchConfigurationWorkingCopy wc = getDAPLinkLaunchConfigurationType().newInstance(null, defaultUniqueCfgName);
	            setDAPLinkDefaults(wc, cdtProject, deviceName);
	            wc.doSave();
	            return wc;
	        } catch (CoreException e) {
	        	e.printStackTrace();
	        }
	        return null;
	    }
	 
	 /**
	  * Same steps, using the QEMU type. qemuSupportedBoard is passed on to setQemuDefaults, where
	  * null or empty becomes "?".
	  */
	 public ILaunchConfiguration createAQemuNewConfiguration(String projName, String deviceName, String qemuSupportedBoard) {
	        final IProject cdtProject = ResourcesPlugin.getWorkspace().getRoot().getProject(projName);
	        try {
	            final String defaultUniqueCfgName = projName + ".Qemu." + DebugPlugin.getDefault().getLaunchManager().generateLaunchConfigurationName("Debug");
	            ILaunchConfigurationWorkingCopy wc = getQemuLaunchConfigurationType().newInstance(null, defaultUniqueCfgName);
	            setQemuDefaults(wc, cdtProject, deviceName, qemuSupportedBoard);
	            wc.doSave();
	            return wc;
	        } catch (CoreException e) {
	        	e.printStackTrace();
	        }
	        return null;
	    }
	 
	 /**
	  * Lists the saved configurations of the type chosen by selectedAdapterName whose project
	  * attribute equals projectName exactly. Only "J-Link", "ST-LINK" and "QEMU" select those
	  * types; any other value, "DAP-LINK" included, falls to the pyocd type. selectedAdapterName
	  * must be non-null. The result is never null: it is empty when nothing matches or a
	  * CoreException occurs.
	  */
	 public List<ILaunchConfiguration> getAllLaunchConfigurations(String projectName, String selectedAdapterName) {
		 List<ILaunchConfiguration> allLaunchConfigrations = new ArrayList<ILaunchConfiguration>();
		 ILaunchConfigurationType type = null;
		try {
			if (selectedAdapterName.equals("J-Link"))
				type = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType("ilg.gnumcueclipse.debug.gdbjtag.jlink.launchConfigurationType");
			else if (selectedAdapterName.equals("ST-LINK"))
			    type = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType("org.almetia.studio.debug.gdbjtag.stlink.launchConfigurationType");
			else if (selectedAdapterName.equals("QEMU"))
			    type = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType("ilg.gnumcueclipse.debug.gdbjtag.qemu.launchConfigurationType");
			else   
				type = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType("ilg.gnumcueclipse.debug.gdbjtag.pyocd.launchConfigurationType");
	         // Kind flag 1, ILaunchConfiguration.CONFIGURATION, asks for ordinary configurations
	         // and leaves out prototypes.
	         ILaunchConfiguration[] allLaunchConfigurations = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurations(type, 1);

	 		if (allLaunchConfigurations != null && allLaunchConfigurations.length > 0) {
	 			for (int i = 0; i < allLaunchConfigurations.length; i++) {
	 				ILaunchConfiguration launchConfiguration = allLaunchConfigurations[i];
	 				// A configuration without a project attribute reads as "" and so matches no
	 				// real project name.
	 				String projNameInCfg = launchConfiguration.getAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", "");
	 				if (projectName.equals(projNameInCfg))
	 					allLaunchConfigrations.add(launchConfiguration);
	 			}
	 			// This return and the final one hand back the same list; the early exit only skips
	 			// the fall-through.
	 			return allLaunchConfigrations;
	 		}
		} catch (CoreException e) {
			e.printStackTrace();
		}
		 
		 return allLaunchConfigrations;
	 }
	 
	 /**
	  * Copies each configuration's backing file into projectPath/.settings under an ".rttlaunch"
	  * name, and does nothing for a null or empty list. Each element is handled on its own, so an
	  * IOException or CoreException is printed and the loop moves on, which can leave a partial
	  * export. Elements are cast to the platform's internal LaunchConfiguration class to reach
	  * getFileStore.
	  */
	 public void saveLaunchConfiguration(final List<ILaunchConfiguration> launchConfigList, final String projectPath) {
		if (launchConfigList == null || launchConfigList.size() <= 0) return;
		
		String dpath = projectPath + "/.settings";
		IPath destpath = new Path(dpath);
		// The folder and any missing parents are created before the loop so that each copy has a
		// target directory.
		File destfolder = destpath.toFile();
		if (!destfolder.exists())
			destfolder.mkdirs();
		
		for (int i = 0; i < launchConfigList.size(); i ++) {
			// For a List<ILaunchConfiguration> this test is false only for null elements, so nulls
			// are skipped.
			if (launchConfigList.get(i) instanceof ILaunchConfiguration) {
				try {
					LaunchConfiguration launchConfig = (LaunchConfiguration)launchConfigList.get(i);
					IFileStore file = launchConfig.getFileStore();
					// A configuration with no backing file store gets an error dialog naming it
					// and is then skipped. The dialog uses the active shell of the default
					// Display, so this branch expects to run on the UI thread.
					if (file == null) {
						org.eclipse.jface.dialogs.MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.ProjDebugCfgHandler_0, 
								MessageFormat.format("Launch launchConfigWorkCopy does not exist: {0}", //$NON-NLS-1$
										launchConfig.getName() ));
						continue;
					}
					String fileName = file.getName(); // xxxxx.launch
					// Dropping the last 6 characters removes "launch" but keeps the dot, so the
					// name is expected to end in "launch". For example, "demo.JLink.Debug.launch"
					// becomes "demo.JLink.Debug." and then "demo.JLink.Debug.rttlaunch".
					fileName = fileName.substring(0, fileName.length() - 6).concat("rttlaunch");
                    
					// The target sits directly in .settings, and an existing file of that name is
					// overwritten by the copy.
					File newfile = new File(destpath.append(fileName).toOSString());

					copyFile(file, newfile);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (CoreException e) {
					e.printStackTrace();
				}
			}
		}
	}
	 
	 /**
	  * Streams the store's bytes into target in reads of up to 1024 bytes. FileOutputStream
	  * creates or truncates target, and try-with-resources closes both streams even when a read or
	  * write throws, letting the exception reach the caller.
	  */
	 private void copyFile(final IFileStore source, final File target) throws CoreException, IOException {

			// Options 0 and a null monitor open the store with no special flags and no progress
			// reporting.
			try (BufferedInputStream input = new BufferedInputStream(source.openInputStream(0, null));
					BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(target))) {
				byte[] buf = new byte[1024];

				int count = 0;
				// read returns -1 at end of stream, and only the count actually read is written,
				// so the shorter last chunk is not padded.
				while ((count = input.read(buf)) != -1) {
					output.write(buf, 0, count);
				}

			}
		}
	 
	 /**
	  * Scans all registered launch configuration types for the QEMU id and returns the first
	  * match, or null when no plug-in contributes that type. The other three type getters work the
	  * same way with their own ids.
	  */
	 private ILaunchConfigurationType getQemuLaunchConfigurationType() {
			ILaunchConfigurationType result = null;
			String selectedTypeIdentifier = "ilg.gnumcueclipse.debug.gdbjtag.qemu.launchConfigurationType";
			ILaunchConfigurationType[] configTypeList = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationTypes();
			for (int i = 0; i < configTypeList.length; i ++) {
				if (selectedTypeIdentifier.equals(configTypeList[i].getIdentifier())) {
					result = configTypeList[i];
					break;
				}
			}
			return result;
	    }
	 
	 /**
	  * Same scan for the ST-LINK id. It also prints each identifier it checks to standard output
	  * until it finds a match.
	  */
	 private ILaunchConfigurationType getSTLinkLaunchConfigurationType() {
			ILaunchConfigurationType result = null;
			String selectedTypeIdentifier = "org.almetia.studio.debug.gdbjtag.stlink.launchConfigurationType";
			ILaunchConfigurationType[] configTypeList = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationTypes();
			for (int i = 0; i < configTypeList.length; i ++) {
				System.out.println(configTypeList[i].getIdentifier());
				if (selectedTypeIdentifier.equals(configTypeList[i].getIdentifier())) {
					result = configTypeList[i];
					break;
				}
			}
			return result;
	    }
	 
	 /**
	  * Same scan for the pyocd id, which serves the DAP-LINK configurations.
	  */
	 private ILaunchConfigurationType getDAPLinkLaunchConfigurationType() {
			ILaunchConfigurationType result = null;
			String selectedTypeIdentifier = "ilg.gnumcueclipse.debug.gdbjtag.pyocd.launchConfigurationType";
			ILaunchConfigurationType[] configTypeList = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationTypes();
			for (int i = 0; i < configTypeList.length; i ++) {
				if (selectedTypeIdentifier.equals(configTypeList[i].getIdentifier())) {
					result = configTypeList[i];
					break;
				}
			}
			return result;
	    }
	 
	 /**
	  * Same scan for the J-Link id.
	  */
	 private ILaunchConfigurationType getJLinkLaunchConfigurationType() {
			ILaunchConfigurationType result = null;
			String selectedTypeIdentifier = "ilg.gnumcueclipse.debug.gdbjtag.jlink.launchConfigurationType";
			ILaunchConfigurationType[] configTypeList = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationTypes();
			for (int i = 0; i < configTypeList.length; i ++) {
				if (selectedTypeIdentifier.equals(configTypeList[i].getIdentifier())) {
					result = configTypeList[i];
					break;
				}
			}
			return result;
	    }
	 
	 /**
	  * Fills a QEMU working copy. Common project attributes come first, then GDB server, GDB
	  * client and debugger values, most of them taken from the QEMU plug-in's persistent
	  * preferences. Network, remote target, port, image, symbols and stop-at-main get fixed
	  * values. The SVD path comes last and is added only when the chip package cache has one for
	  * the device.
	  */
	 private void setQemuDefaults(ILaunchConfigurationWorkingCopy launchConfigWorkCopy, IProject project, String deviceName, String qemuSupportedBoard) {

			// Runs first in every set...Defaults method, so any later setAttribute on the same key
			// replaces the common value.
			setCommonDefaults(launchConfigWorkCopy, project);
			
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.jtagDevice", "GNU MCU QEMU");

			final DefaultPreferences fDefaultPreferences = ilg.gnumcueclipse.debug.gdbjtag.qemu.Activator.getInstance().getDefaultPreferences();
			
			final PersistentPreferences fPersistentPreferences = ilg.gnumcueclipse.debug.gdbjtag.qemu.Activator.getInstance().getPersistentPreferences();
			
		    launchConfigWorkCopy.setAttribute("org.eclipse.cdt.dsf.gdb.UPDATE_THREADLIST_ON_SUSPEND", false);

			// ----- GDB Server Tab (QEMUConfigurationTab) ----------------------
			boolean defaultBoolean = fPersistentPreferences.getGdbServerDoStart();
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.qemu.doStartGdbServer", defaultBoolean);

			String defaultString = fPersistentPreferences.getGdbServerExecutable(project);
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.qemu.gdbServerExecutable", defaultString);

			String defaultBoardString = null;
			// null or empty becomes "?". Any other value, such as the "unknown" passed by the
			// event handler, is used as given.
			if (qemuSupportedBoard == null || "".equals(qemuSupportedBoard)) {
				defaultBoardString = "?";
			} else {
				defaultBoardString = qemuSupportedBoard;
			}
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.qemu.gdbServerBoardModel", defaultBoardString);

			int defaultInteger = fPersistentPreferences.getGdbServerCpuQuantity();
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.qemu.gdbServerCpuQuantity", defaultInteger);

			// The SD card memory preference is stored as its Double.toString text, e.g. 2.0 is
			// written as "2.0".
			String defaultDouble = Double.toString(fPersistentPreferences.getGdbServerSdcardMemory());
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.qemu.gdbServerSdcardMemory", defaultDouble);

			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.qemu.gdbServerEnableNetwork", false);

			defaultString = fPersistentPreferences.getGdbServerStartupOptions(launchConfigWorkCopy);
			// the third token of the startup options is replaced by the board name
			String[] cmds = defaultString.split("\\s+");
			// With fewer than three tokens the preference is kept unchanged. Otherwise replace
			// swaps every occurrence of the third token's text, not only that position, so options
			// "a b c d" with board "unknown" become "a b unknown d". A leading space yields an
			// empty first token, which shifts which word counts as third.
			if (cmds.length > 2)
				defaultString = defaultString.replace(cmds[2], defaultBoardString);
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.qemu.gdbServerStartup", defaultString);

			defaultString = fPersistentPreferences.getGdbServerTapName();
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.qemu.gdbServerTapName", defaultString);

			defaultString = fPersistentPreferences.getGdbServerExtraOption();
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.qemu.gdbServerExtraQemuCmd", defaultString);

			// ----- GDB Client Tab (GDBClientTab) ----------------------

			defaultString = fPersistentPreferences.getGdbClientExecutable();
			// The GDB client executable preference is stored in CDT's debugger name attribute.
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", defaultString);
			defaultString = fPersistentPreferences.getGdbClientOtherOptions();
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.qemu.gdbClientOtherOptions", fDefaultPreferences.getGdbClientOtherOptions());
			defaultString = fPersistentPreferences.getGdbClientCommands();
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.qemu.gdbClientOtherCommands", defaultString);

			// ----- Debugger Tab -> Main Tab (MainTab) ----------------------

			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useRemoteTarget", true);

			// The GDB port is fixed at 1234 here rather than read from preferences.
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.portNumber", 1234);

		    launchConfigWorkCopy.setAttribute("org.eclipse.cdt.dsf.gdb.UPDATE_THREADLIST_ON_SUSPEND", false);

			// ----- Debugger Tab -> QEMUTab (QEMUTab) ----------------------
			defaultBoolean = fPersistentPreferences.getQemuDoInitialReset();
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.qemu.doFirstReset", defaultBoolean);
			
			defaultBoolean = fPersistentPreferences.getQemuEnableSemihosting();
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.qemu.enableSemihosting", defaultBoolean);

			defaultString = fPersistentPreferences.getQemuInitOther();
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.qemu.otherInitCommands", defaultString);
			// ----- Debugger Tab -> QEMUFinalTab (QEMUFinalTab) ----------------------
			
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.loadImage", true);
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForImage", true);
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useFileForImage", false);
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.imageFileName", ""); //$NON-NLS-1$
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.imageOffset", ""); //$NON-NLS-1$
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.loadSymbols", true);
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForSymbols", true);
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useFileForSymbols", false);
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.symbolsFileName", ""); //$NON-NLS-1$
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.symbolsOffset", ""); //$NON-NLS-1$
			defaultBoolean = fPersistentPreferences.getQemuDebugInRam();
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.qemu.doDebugInRam", defaultBoolean);
			defaultBoolean = fPersistentPreferences.getQemuDoPreRunReset();
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.qemu.doSecondReset", defaultBoolean);

			defaultString = fPersistentPreferences.getQemuPreRunOther();
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.qemu.otherRunCommands", defaultString);
			
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.setPcRegister", false);
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.pcRegister", ""); //$NON-NLS-1$
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.setStopAt", true);
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.stopAt", "main"); //$NON-NLS-1$
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.setResume", false);

			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.qemu.doContinue", true);
			
			String svdName = "";
			// All four builders do the same SVD lookup: read the chip package cache from
			// RTTConstants.CSP_CACHE_FILE_PATH, then ask ChipPackageServerImpl for the SVD name
			// that matches deviceName.
			List<ChipPackagePojo> chipPackages = CspFileUtil.readCspCache(RTTConstants.CSP_CACHE_FILE_PATH);
			ChipPackageServerImpl chipPackageServerImpl = new ChipPackageServerImpl();
			svdName = chipPackageServerImpl.getSvdNameFromMcuName(chipPackages, deviceName);
			
			// A null or empty SVD name leaves svdPath unset and ends the method, so the lookup
			// must stay the last step or any attributes after it would be skipped too.
			if (svdName == null || "".equals(svdName))
				return;
			
			// The path stays a "${rtt_install_path}" variable reference joined with
			// File.separator, e.g. "${rtt_install_path}\x.svd" on Windows and
			// "${rtt_install_path}/x.svd" elsewhere.
			String svdFilePath = "${rtt_install_path}" + File.separator + svdName;
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.svdPath", svdFilePath);
		}
	 
	 /**
	  * Fills an ST-LINK working copy almost entirely with fixed values: server and programmer
	  * paths from the newest ST-LINK package folder, a local GDB server on port 61235, the given
	  * interface and device names, and loading of the project binary and symbols with a stop at
	  * main.
	  */
	 private void setSTLinkDefaults(ILaunchConfigurationWorkingCopy launchConfigWorkCopy, IProject project,
				String deviceName, String interfaceName) {
			

			setCommonDefaults(launchConfigWorkCopy, project);

			launchConfigWorkCopy.setAttribute("org.almetia.studio.debug.gdbjtag.stlink.adapterName", "ST-LINK");

			// The paths are joined with "/" on every platform. The GDB server sits at the folder
			// root and the programmer CLI under tools/bin.
			String latestStlinkFolderPath = CspFileUtil.getLatestDspPath("ST-LINK", false);
			String latestStlinkGDBPath = latestStlinkFolderPath + "/" + RTTConstants.STLINK_GDBSERVER_EXE_NAME;
			String latestStlinkCLIPath = latestStlinkFolderPath + "/tools/bin/" + RTTConstants.STM32_Programmer_CLI_EXE_NAME;

			launchConfigWorkCopy
					.setAttribute("org.almetia.studio.debug.gdbjtag.stlink.gdbServerExecutable", latestStlinkGDBPath);
			
			launchConfigWorkCopy.setAttribute("org.almetia.studio.debug.gdbjtag.stlink.stlinkGdbServer", latestStlinkCLIPath);

			launchConfigWorkCopy.setAttribute("org.almetia.studio.debug.gdbjtag.stlink.useRemoteTarget", true);

			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.launch.DEBUGGER_START_MODE", "remote");

			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.dsf.gdb.UPDATE_THREADLIST_ON_SUSPEND", false);

			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.jtagDeviceId",
					"org.eclipse.cdt.debug.gdbjtag.core.jtagdevice.genericDevice");
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.ipAddress", "localhost");
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.portNumber", 61235);
			// interfaceName is stored as given, without the null fallback or lower-casing that the
			// J-Link builder applies.
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.debugInterface", interfaceName);
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.connectMode", "NORMAL");
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.resetMode", " -hardRst");
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.resetRun", true);
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.otherDownloadOption", "");
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.otherGdbserverOption", "");
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.flashVerify", false);
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME","${rtt_gnu_gcc}/arm-none-eabi-gdb.exe");
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.doReset", false);
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.delay", 3);
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.doHalt", false);
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.initCommands", "");
			// deviceName goes into the ST-LINK server device attribute, and the same name drives
			// the SVD lookup below.
			launchConfigWorkCopy.setAttribute("org.almetia.studio.debug.gdbjtag.stlink.gdbServerDeviceName", deviceName);
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.loadImage", true);
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForImage", true);
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useFileForImage", false);
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.imageFileName", ""); //$NON-NLS-1$
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.imageOffset", ""); //$NON-NLS-1$
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.loadSymbols", true);
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForSymbols", true);
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useFileForSymbols", false);
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.symbolsFileName", ""); //$NON-NLS-1$
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.symbolsOffset", ""); //$NON-NLS-1$
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.setPcRegister", false);
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.pcRegister", ""); //$NON-NLS-1$
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.setStopAt", true);
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.stopAt", "main"); //$NON-NLS-1$
			launchConfigWorkCopy.setAttribute("org.almetia.studio.debug.gdbjtag.stlink.doContinue", true);
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.runCommands", "");
			
			String svdName = "";
			List<ChipPackagePojo> chipPackages = CspFileUtil.readCspCache(RTTConstants.CSP_CACHE_FILE_PATH);
			ChipPackageServerImpl chipPackageServerImpl = new ChipPackageServerImpl();
			svdName = chipPackageServerImpl.getSvdNameFromMcuName(chipPackages, deviceName);
			
			// As in the QEMU builder, a missing SVD name ends the method here without setting
			// svdPath.
			if (svdName == null || "".equals(svdName))
				return;
			
			String svdFilePath = "${rtt_install_path}" + File.separator + svdName;
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.svdPath", svdFilePath);
			
		}
	 
	 /**
	  * Fills a DAP-LINK working copy for the pyocd launch type. The server executable is the
	  * newest DAP-LINK package folder plus RTTConstants.PYOCD_EXE_NAME, while the ports, bus
	  * speed, resets and image settings are fixed values. The adapter name is written under the
	  * J-Link plug-in's attribute key.
	  */
	 private void setDAPLinkDefaults(ILaunchConfigurationWorkingCopy launchConfigWorkCopy, IProject project, String deviceName) {
			
			setCommonDefaults(launchConfigWorkCopy, project);
			
			//设置PyOCD launchConfig的基本属性：
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.jlink.adapterName", "DAP-LINK");
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.jtagDevice", "GNU MCU PyOCD");
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.dsf.gdb.UPDATE_THREADLIST_ON_SUSPEND", false);
			// The launch starts the pyocd server itself, and the server gets its own console
			// through the setting a few lines below.
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.doStartGdbServer", true);

			
			//GDBServer Tab下的设置：
			String latestPyocdPath = CspFileUtil.getLatestDspPath("DAP-LINK", false) + "/" + RTTConstants.PYOCD_EXE_NAME;
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.gdbServerExecutable", latestPyocdPath);
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.gdbServerConnectionAddress",""); 
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.gdbServerGdbPortNumber",3333);
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.gdbServerTelnetPortNumber",4444);
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.gdbServerBusSpeed",1000000);
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.gdbServerFlashMode",0);
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.gdbServerEnableSemihosting", false);
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.gdbServerOther","");
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.doGdbServerAllocateConsole",true);
					
			//-------- Debugger Tab/ Main Tab(MainTab)下的设置：------
			  //common options for debugger
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.stopAt", "main");
			
			  //GDB Debugger Options for debugger
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME","${rtt_gnu_gcc}/arm-none-eabi-gdb.exe");
			// Remote target is false here, while the QEMU and ST-LINK builders set it to true.
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useRemoteTarget", false);
			
			//-------- Debugger Tab/ PyOCD Tab(MainTab)下的设置：------
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.gdbClientOtherOptions","");
			// Turns off GDB's default of treating memory outside known regions as inaccessible, so
			// GDB attempts reads there.
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.gdbClientOtherCommands","set mem inaccessible-by-default off");
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.dsf.gdb.UPDATE_THREADLIST_ON_SUSPEND", false);
			// The first reset uses type "init" before loading; after loading, a second reset of
			// type "halt" is also switched on.
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.doFirstReset", true);
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.firstResetType", "init");
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.enableSemihosting", true);
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.otherInitCommands", "");
			
			//-------- Debugger Tab/ PyOCD Final Tab(MainTab)下的设置：------
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.loadImage", true);
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForImage", true);
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useFileForImage", false);
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.imageFileName", ""); //$NON-NLS-1$
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.imageOffset", ""); //$NON-NLS-1$
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.loadSymbols", true);
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForSymbols", true);
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useFileForSymbols", false);
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.symbolsFileName", ""); //$NON-NLS-1$
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.symbolsOffset", ""); //$NON-NLS-1$
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.doDebugInRam", false);
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.doSecondReset", true);
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.secondResetType", "halt");
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.otherRunCommands", "");
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.setPcRegister", false);
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.pcRegister", ""); //$NON-NLS-1$
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.setStopAt", true);
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.stopAt", "main"); //$NON-NLS-1$
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.setResume", false);
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.pyocd.doContinue", true);
			
			String svdName = "";
			List<ChipPackagePojo> chipPackages = CspFileUtil.readCspCache(RTTConstants.CSP_CACHE_FILE_PATH);
			ChipPackageServerImpl chipPackageServerImpl = new ChipPackageServerImpl();
			svdName = chipPackageServerImpl.getSvdNameFromMcuName(chipPackages, deviceName);
			
			// A missing SVD name ends the method without setting svdPath, as in the other
			// builders.
			if (svdName == null || "".equals(svdName))
				return;
			
			// As in the J-Link, ST-LINK and QEMU variants, File.separator joins the variable text
			// and the SVD name.
			String svdFilePath = "${rtt_install_path}" + File.separator + svdName;
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.svdPath", svdFilePath);
			
		}
	 
	 /**
	  * Fills a J-Link working copy: common defaults, then the J-Link plug-in's startup-tab
	  * defaults, then device, interface and GDB client values, then the download-tab defaults and
	  * the SVD path. Any attribute that TabStartup.setDefaults writes and that is also set below
	  * is replaced, because the later call wins, so moving those calls above it would let its
	  * defaults win.
	  */
	 private void setJLinkDefaults(ILaunchConfigurationWorkingCopy launchConfigWorkCopy, IProject project,
				String deviceName, String interfaceName) {


			setCommonDefaults(launchConfigWorkCopy, project);
			
			TabStartup tabStartUp = new TabStartup();
			tabStartUp.setDefaults(launchConfigWorkCopy);

			// null falls back to "SWD"; a given name is lower-cased, e.g. "JTAG" is stored as
			// "jtag".
			if (interfaceName == null)
				launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.jlink.gdbServerDebugInterface", "SWD");
			else
				launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.jlink.gdbServerDebugInterface", interfaceName.toLowerCase());
			// deviceName fills both the flash device attribute and the GDB server device
			// attribute.
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.jlink.flashDeviceName", deviceName);
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.jlink.gdbServerDeviceName", deviceName);
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME","${rtt_gnu_gcc}/arm-none-eabi-gdb.exe");
			// Runs after the explicit settings above, so any attribute it shares with them ends up
			// with its value.
			new TabDownload().setDefaults(launchConfigWorkCopy);
			
			String svdName = "";
			List<ChipPackagePojo> chipPackages = CspFileUtil.readCspCache(RTTConstants.CSP_CACHE_FILE_PATH);
			ChipPackageServerImpl chipPackageServerImpl = new ChipPackageServerImpl();
			svdName = chipPackageServerImpl.getSvdNameFromMcuName(chipPackages, deviceName);
			
			if (svdName == null || "".equals(svdName))
				return;
			
			String svdFilePath = "${rtt_install_path}" + File.separator + svdName;
			launchConfigWorkCopy.setAttribute("ilg.gnumcueclipse.debug.gdbjtag.svdPath", svdFilePath);

	    }
	 
	 /**
	  * Sets the attributes all four launch types share: the project as mapped resource and project
	  * attribute, the program path from getElfPathName, no automatic build configuration,
	  * build-before-launch value 0, a default source locator, background launch, and console
	  * output with the project's encoding.
	  */
	 private void setCommonDefaults(ILaunchConfigurationWorkingCopy launchConfigWorkCopy, IProject project) {

			final String projectName = project.getProject().getName();
			String elfPathName = getElfPathName(project, projectName);

			// Must come before getDefaultEncoding below, which reads the mapped resources; without
			// it the console encoding would fall back to the workspace encoding.
			launchConfigWorkCopy.setMappedResources(new IResource[] { project });
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", projectName);
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", elfPathName);
			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.launch.PROJECT_BUILD_CONFIG_AUTO_ATTR", false);

			launchConfigWorkCopy.setAttribute("org.eclipse.cdt.launch.ATTR_BUILD_BEFORE_LAUNCH_ATTR", 0);
			
			try {
				// A source lookup director is created for the type's locator id, filled with its
				// defaults for this configuration, and saved as memento and id. A CoreException is
				// printed and leaves both attributes unset.
				String type = launchConfigWorkCopy.getType().getSourceLocatorId();
				ISourceLookupDirector fLocator = (AbstractSourceLookupDirector)DebugPlugin.getDefault().getLaunchManager().newSourceLocator(type);
				  fLocator.initializeDefaults(launchConfigWorkCopy);
				  launchConfigWorkCopy.setAttribute(ILaunchConfiguration.ATTR_SOURCE_LOCATOR_MEMENTO, fLocator.getMemento());
				  launchConfigWorkCopy.setAttribute(ILaunchConfiguration.ATTR_SOURCE_LOCATOR_ID, fLocator.getId());
			} catch (CoreException e) {
				e.printStackTrace();
			}
			
			launchConfigWorkCopy.setAttribute("org.eclipse.debug.ui.ATTR_LAUNCH_IN_BACKGROUND", true);
			
			String defaultEncoding = getDefaultEncoding(launchConfigWorkCopy);
			launchConfigWorkCopy.setAttribute("org.eclipse.debug.ui.ATTR_CONSOLE_ENCODING", defaultEncoding);
			launchConfigWorkCopy.setAttribute("org.eclipse.debug.ui.ATTR_CONSOLE_OUTPUT_ON", true);
		}
	 
	 /**
	  * Builds the program path relative to the project. If hasNature throws a CoreException, the
	  * exception is printed and the project counts as having neither nature, which gives the
	  * project-named path.
	  */
	 private String getElfPathName(IProject project, String projectName) {
			String elfPathName = "";
			boolean hasRttNature = false;
			try {
				// Either nature id counts; with either one the ELF is named "almetia.elf",
				// otherwise it is named after the project, e.g. "Debug/demo.elf".
				hasRttNature = project.hasNature("org.eclipse.cdt.core.rttnature") || project.hasNature("org.rt-thread.studio.rttnature");
			} catch (CoreException e1) {
				e1.printStackTrace();
			}
			
			if(hasRttNature) {
				elfPathName = "Debug/almetia.elf"; //$NON-NLS-1$
			} else {
				elfPathName = "Debug/" + projectName + ".elf"; //$NON-NLS-1$ //$NON-NLS-2$
			}
			// Any backslash, which can only come from the project name, becomes a forward slash,
			// so a name "a\b" gives "Debug/a/b.elf".
			elfPathName = elfPathName.replace("\\", "/");

			return elfPathName;
		}
	 
	 /**
	  * Takes the encoding from the first mapped resource: a file's charset or a container's
	  * default charset. With no mapped resources, another kind of resource, or a CoreException, it
	  * returns the workspace encoding. For configurations from setCommonDefaults the first
	  * resource is the project, so the container branch applies.
	  */
	 private String getDefaultEncoding(ILaunchConfiguration config) {
		    try {
		        IResource[] resources = config.getMappedResources();
		        if (resources != null && resources.length > 0) {
		            IResource res = resources[0];
		            if (res instanceof IFile) {
		                return ((IFile)res).getCharset();
		            }
		            else if (res instanceof IContainer) {
		                return ((IContainer)res).getDefaultCharset();
		            }
		        }
		    }
		    catch (CoreException ce) {
		    	ce.printStackTrace();
		    }
		    return ResourcesPlugin.getEncoding();
		}
	 
}
