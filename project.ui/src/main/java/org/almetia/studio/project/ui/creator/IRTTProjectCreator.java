package org.almetia.studio.project.ui.creator;

import java.util.List;

import org.eclipse.jface.wizard.WizardPage;
import org.almetia.studio.verycommon2.core.pack.ResourcePackPojoStatus;

/**
 *
 * RT-Thread Project Creator Interface
 *
 */
public interface IRTTProjectCreator {

	/**
	 * Create project
	 *
	 * @param page WizardPage
	 * @return boolean
	 */
	boolean createProject(WizardPage page);

	/**
	 * Initialize data
	 *
	 * @param page WizardPage
	 */
	void initData(WizardPage page);

	/**
	 * Project progress
	 *
	 * @return boolean
	 */
	boolean progressProject();

	/**
	 * Whether the project exists
	 *
	 * @param projectName name
	 * @return boolean
	 */
	boolean isProjectExist(String projectName);

	/**
	 * Whether the RTT resource package exists
	 *
	 * @param pkgName name
	 * @return boolean
	 */
	boolean isRTTResPkgExist(String pkgName);

	/**
	 * Get package keys
	 *
	 * @return list
	 */
	List<ResourcePackPojoStatus> getPkgKeys();

	/**
	 * Whether the debug adapter is installed
	 *
	 * @param alreadyPackList returned list
	 * @return boolean
	 */
	boolean isDebuggerInstalled(List<ResourcePackPojoStatus> alreadyPackList);

	/**
	 * Initialize Project
	 */
	void initProject();

	/**
	 * Check eclipse files
	 *
	 * @return boolean
	 */
	boolean checkEclipseFiles();

	/**
	 * import project to workspace
	 *
	 * @param projectRecords - import project info
	 * @return true if import done
	 */
	boolean importProject(RTTProjectCreator.ProjectRecord[] projectRecords);

	/**
	 * Init rtt launch
	 */
	void initRttLaunch();

	/**
	 * Statistical projects
	 */
	void statistics();

	/**
	 * Whether the external files of the board are installed
	 *
	 * @param version OS version
	 */
	boolean checkBoardExternalFiles(String version);

}
