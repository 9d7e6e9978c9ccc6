/*
 * Wizard with a single creation page that chooses one of three project creators when Finish is
 * pressed, based on what that page reports as selected. The page is built in addPages and kept in
 * a field, so performFinish relies on addPages having run first.
 */
package org.almetia.studio.project.ui.wizard;

import org.eclipse.ui.wizards.newresource.BasicNewProjectResourceWizard;
import org.almetia.studio.project.ui.creator.BoardBasedProjectCreator;
import org.almetia.studio.project.ui.creator.IRTTProjectCreator;
import org.almetia.studio.project.ui.creator.McuProjectCreator;
import org.almetia.studio.project.ui.creator.PlatformIOBasedProjectCreator;

public class NewGeneralProjectWizard extends BasicNewProjectResourceWizard {
  private GeneralWizardNewProjectCreationPage bareBoardWizardNewProjectCreationPage;
  public static final String METADATA_FOLDER = ".metadata"; //$NON-NLS-1$

  @Override
  public boolean canFinish() {
    // Finish is enabled only when every page reports complete; with the single page added here,
    // this is that page's own state.
    for (int i = 0; i < getPages().length; i++) {
      if (getPages()[i].isPageComplete() == false) {
        return false;
      }
    }
    return true;
  }

  @Override
  public void addPages() {
    bareBoardWizardNewProjectCreationPage = new GeneralWizardNewProjectCreationPage(
        Messages.NewRttProjWizard_23);
    bareBoardWizardNewProjectCreationPage
        .setTitle(Messages.NewRttProjWizard_24);
    bareBoardWizardNewProjectCreationPage
        .setDescription(Messages.NewRttProjWizard_25);
    addPage(bareBoardWizardNewProjectCreationPage);
  }

  @Override
  public boolean performFinish() {

    // The MCU creator is the fallback. PlatformIO is checked before board base, so it wins if the
    // page reports both as selected.
    IRTTProjectCreator projectCreator = new McuProjectCreator();
    boolean isBasedPlatformIO = bareBoardWizardNewProjectCreationPage
        .isPlatformIOBaseSelected();
    if (isBasedPlatformIO) {
      projectCreator = new PlatformIOBasedProjectCreator();
    } else if (bareBoardWizardNewProjectCreationPage.isBoardBaseSelected()) {
      projectCreator = new BoardBasedProjectCreator();
    }

    return projectCreator.createProject(bareBoardWizardNewProjectCreationPage);
  }

}
