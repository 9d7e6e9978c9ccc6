/*
 * Creates a PlatformIO project from the board and framework picked in the wizard, then finishes
 * and records it. initProject runs an external creation script and sets isCreateDone only when
 * that call does not throw. initRttLaunch checks that flag and does nothing unless initProject
 * succeeded first. When it proceeds, it fills in the project config, moves the generated debugger
 * launch into place and writes a starter main.cpp. It then schedules two jobs that share one
 * scheduling rule. statistics gathers the wizard and platformio.ini values into a StudioProject
 * record and submits it on a background job.
 */
package org.almetia.studio.project.ui.creator;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.ui.exec.RunBatUtil;
import org.almetia.studio.local.core.api.impl.StudioProjectApiImpl;
import org.almetia.studio.local.core.pojo.StudioProject;
import org.almetia.studio.project.ui.Activator;
import org.almetia.studio.project.ui.util.ProjDebugCfgHandler;
import org.almetia.studio.project.ui.util.ProjectCreateUtil;
import org.almetia.studio.project.ui.wizard.GeneralWizardNewProjectCreationPage;
import org.almetia.studio.project.ui.wizard.Messages;
import org.almetia.studio.common.core.file.PropertiesWarpper;
import org.almetia.studio.verycommon2.core.pack.FileUtils;
import org.almetia.studio.verycommon2.core.pack.platformio.PlatformIOTreeType;

/**
 * create a project based on platformIO
 */
public class PlatformIOBasedProjectCreator extends RTTProjectCreator {
	/**
	 * Each constant pairs a framework name, as written under the framework key of platformio.ini,
	 * with the source text used for a new main.cpp. createMainFromTemplate matches these names
	 * without regard to case.
	 */
	public static enum PlatformIOFramework {
		ARDUINO("arduino", Messages.PlatformIO_Arduino_Template), 
		MBED("mbed", Messages.PlatformIO_Mbed_Template); 
		
		private String name;
		private String template;
		
		private PlatformIOFramework(String name, String template) {
			this.name = name;
			this.template = template;
		}
		
		public String getName() {
			return name;
		}

		/**
		 * Enum constants are single shared instances, so calling either setter changes the value
		 * seen by every later lookup.
		 */
		public void setName(String name) {
			this.name = name;
		}

		public String getTemplate() {
			return template;
		}

		public void setTemplate(String template) {
			this.template = template;
		}

	};
	
	@Override
	public void initProject() {

		GeneralWizardNewProjectCreationPage page = (GeneralWizardNewProjectCreationPage) wizardPage;
		// The map is keyed by tree level. A level the user did not select yields null, and that
		// null is passed on as is.
		HashMap<PlatformIOTreeType, String> pioTargets = page.getPlatformIOTargets();

		String pioBoard = pioTargets.get(PlatformIOTreeType.BOARD);
		String pioFramework = pioTargets.get(PlatformIOTreeType.FRAMEWORK);
	
		try {
			// Any exception marks the creation as failed and leaves isCreateDone unchanged, so
			// initRttLaunch skips all completion work.
			RunBatUtil.runCreatePlatformProjectBat(pioBoard, pioFramework, projectPath);
			isCreateDone = true;
		}catch (Exception e) {
			isCreateProjectSuccess = false;
			System.out.println("progressDialog:" + e.getMessage());
			Activator.log(e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void initRttLaunch() {
		if (isCreateDone) {
			completePlatformIOProject(projectPath, projectName);
			// The rule conflicts only with itself. Both jobs get this same instance, so they never
			// run at the same time. The update job is also delayed by 1000 ms, so it is queued
			// behind the enable job.
			ISchedulingRule rule = new ISchedulingRule() {
				@Override
				public boolean contains(ISchedulingRule rule) {
					return this.equals(rule);
				}
				
				@Override
				public boolean isConflicting(ISchedulingRule rule) {
					return this.equals(rule);
				}
			};
			
			Job enableLaunchjob = new Job("Enable RTT Launch") {
				
				@Override
				public IStatus run(IProgressMonitor monitor) {
					// The launch name is the project name plus this suffix, which matches the file
					// name produced in completePlatformIOProject.
					ProjDebugCfgHandler.getInstance().enableLaunchConfiguration(projectName, ".PlatformIO.Debug.rttlaunch");
					return Status.OK_STATUS;
				}
			};
			Job updateLaunchjob = new Job("Update RTT Launch") {
				@Override
				public IStatus run(IProgressMonitor monitor) {
					updateRTTLaunch(projectPath, projectName);
					return Status.OK_STATUS;
				}
			};
			
			enableLaunchjob.setRule(rule);
			updateLaunchjob.setRule(rule);
			
			enableLaunchjob.schedule();
			updateLaunchjob.schedule(1000);
		}

	}

	@Override
	public void statistics() {
		GeneralWizardNewProjectCreationPage page = (GeneralWizardNewProjectCreationPage) wizardPage;
		HashMap<PlatformIOTreeType, String> pioTargets = page.getPlatformIOTargets();
		String platfrom = pioTargets.get(PlatformIOTreeType.PLATFORM);
		String pioBoard = pioTargets.get(PlatformIOTreeType.BOARD);
		String framework = pioTargets.get(PlatformIOTreeType.FRAMEWORK);
		// When the wizard gave no framework, the value comes from the framework key in the
		// project's platformio.ini.
		if (framework == null) {
			PropertiesWarpper  projCfg = new PropertiesWarpper();
			framework = projCfg.getValue(projectPath + "/platformio.ini", "framework");
		}
		// The board is stored as the BSP name and the device name is left empty. Platform and
		// framework go into the reserved3 and reserved4 fields.
		statistics(projectName, platformType, osVersionName, factoryId, pioBoard, "", platfrom, framework);

	}
	
	private void statistics(String projectName,int projectType,String osVersionName,int factoryId,String bspName,String deviceName,String platform,String framework) {
		
		// Failures are only logged, and the job still reports OK, so a failed submission never
		// surfaces to the caller.
		new Job("handle create platformio project...") {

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
					projectData.setReserved3(platform);
					projectData.setReserved4(framework);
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
	
	private void completePlatformIOProject(String projectPath, String projectName) {
		File prjIni = new File(projectPath + "/.settings/"+RTTConstants.RTTSTUDIO_PROJ_CFG);
		File debugLaunch = new File(projectPath + "/.settings/PlatformIO Debugger.launch");
		File platformDebuglaunch = new File(projectPath + "/.settings/"+projectName+".PlatformIO.Debug.rttlaunch");
		//create the project config file if missing
		if(!prjIni.exists()){
			ProjectCreateUtil.createPlatformIOCfgIni(prjIni, projectName, projectPath);
		}
		
		// After the rename, the launch file content drops the absolute project path. For example,
		// with projectPath "C:\\work\\demo", the prefix "C:/work/demo/" is removed, so
		// "C:/work/demo/src" becomes "src".
		if(debugLaunch.exists() && debugLaunch.isFile()) {
			debugLaunch.renameTo(platformDebuglaunch);
			String content = FileUtils.readStr(platformDebuglaunch.getPath());
			content = content.replace(projectPath.replace("\\", "/") + "/", "");
			FileUtils.writeStr(platformDebuglaunch.getPath(), content, false);
		}
		
		// create src file
		createMainFromTemplate(projectPath);
	}

	private void createMainFromTemplate(String projectPath) {
		PropertiesWarpper  projCfg = new PropertiesWarpper();
		String pioFramework = projCfg.getValue(projectPath + "/platformio.ini", "framework");
		File srcDir = new File(projectPath + "/src");
		// Stops when there is no src folder or platformio.ini has no framework value.
		if(!(srcDir.exists() && pioFramework != null)) {
			return ;
		}
		File[] files = srcDir.listFiles();
		// Proceeds only when src can be listed and is empty, so existing sources are never
		// overwritten.
		if(files == null || files.length != 0) {
			return ;
		}
		
		File mainDotC = new File(projectPath + "/src/main.cpp");

		// Only the first constant whose name matches is used. An unknown framework creates no
		// main.cpp.
		for (PlatformIOFramework fw : PlatformIOFramework.values()) {
			if (fw.getName().equalsIgnoreCase(pioFramework)) {
				try {
					mainDotC.createNewFile();
					StringBuffer mainCpp = new StringBuffer();
					if (fw != null) {
						String content = fw.getTemplate();
						// The template is split on CRLF and rejoined with a CRLF after every
						// piece. The written file therefore always ends with CRLF, even when the
						// template does not.
						String lines[] = content.split("\r\n");
						for (String line : lines) {
							mainCpp.append(line);
							mainCpp.append("\r\n");
						}
						FileWriter fileWritter = new FileWriter(mainDotC, false);
						fileWritter.write(mainCpp.toString());
						fileWritter.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	private void updateRTTLaunch(String projectPath, String projectName) {
		// Only the first PlatformIO configuration whose name starts with the project name is
		// changed; the loop stops after it.
		List<ILaunchConfiguration> cfgs = ProjDebugCfgHandler.getInstance().getAllLaunchConfigurations(projectName, "PlatformIO");
		for (ILaunchConfiguration launchCfg : cfgs) {
			if (launchCfg.getName().startsWith(projectName)) {
				ILaunchConfigurationWorkingCopy workingCopy;
				try {
					workingCopy = launchCfg.getWorkingCopy();
					// Sets the CDT build-before-launch attribute to 0. The copy is then saved to
					// the workspace and also written to the project path through the handler.
					workingCopy.setAttribute("org.eclipse.cdt.launch.ATTR_BUILD_BEFORE_LAUNCH_ATTR", 0);
					workingCopy.doSave();
					ProjDebugCfgHandler.getInstance().saveSingleLaunchConfiguration(workingCopy, projectPath);
				} catch (CoreException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

}
