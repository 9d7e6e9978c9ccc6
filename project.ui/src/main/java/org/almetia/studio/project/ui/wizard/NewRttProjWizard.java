/*
 * Wizard with one creation page whose board-base choice decides at finish whether the board-based
 * or the MCU creator builds the project. Next and Back buttons are forced visible despite the
 * single page.
 */
package org.almetia.studio.project.ui.wizard;

import org.eclipse.ui.wizards.newresource.BasicNewProjectResourceWizard;
import org.almetia.studio.project.ui.creator.BoardBasedProjectCreator;
import org.almetia.studio.project.ui.creator.IRTTProjectCreator;
import org.almetia.studio.project.ui.creator.McuProjectCreator;

public class NewRttProjWizard extends BasicNewProjectResourceWizard {

  private RTTWizardNewProjectCreationPage rttProjCreatePage;
  public static final String METADATA_FOLDER = ".metadata"; //$NON-NLS-1$

  public NewRttProjWizard() {
    setForcePreviousAndNextButtons(true);
  }

  @Override
  public boolean canFinish() {
    // A board-base selection short-circuits to this page's completeness; otherwise all pages are
    // checked in order. Depends on addPages having set the page field.
    boolean isBoardBaseSelected = rttProjCreatePage.isBoardBaseSelected();
    if (isBoardBaseSelected) {
      return rttProjCreatePage.isPageComplete();
    }
    for (int i = 0; i < getPages().length; i++) {
      if (getPages()[i].isPageComplete() == false) {
        return false;
      }
    }
    return true;
  }

  @Override
  public void addPages() {
    rttProjCreatePage = new RTTWizardNewProjectCreationPage(
        Messages.NewRttProjWizard_0);
    rttProjCreatePage.setTitle(Messages.NewRttProjWizard_1);
    rttProjCreatePage.setDescription(Messages.NewRttProjWizard_16);
    addPage(rttProjCreatePage);
  }

  @Override
  public boolean performFinish() {

    // Defaults to the MCU creator and switches only when the page reports board base.
    IRTTProjectCreator projectCreator = new McuProjectCreator();
    if (rttProjCreatePage.isBoardBaseSelected()) {
      projectCreator = new BoardBasedProjectCreator();
    }
    return projectCreator.createProject(rttProjCreatePage);
  }

}
