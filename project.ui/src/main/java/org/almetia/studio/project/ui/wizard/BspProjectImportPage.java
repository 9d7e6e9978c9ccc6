/*
 * Wizard page that collects what a BSP project import needs: a source directory, a project name, a
 * device name, a debugger from a fixed list, and a target location from the IDE's location area.
 * Each field's listener calls its own validator. That validator sets a field-specific error for an
 * empty or missing value and otherwise delegates to validatePage, the one check over all fields
 * that decides page completeness. Changing the source directory also reads .settings/projcfg.ini
 * inside it, when present, to prefill the device name and debugger. The getters expose the widgets
 * and return null until createControl has run.
 */
package org.almetia.studio.project.ui.wizard;

import java.io.File;

import org.eclipse.jface.layout.PixelConverter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.internal.ide.dialogs.ProjectContentsLocationArea;
import org.eclipse.ui.internal.wizards.datatransfer.DataTransferMessages;
import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.core.project.ProjCfgHanlder;

public class BspProjectImportPage extends WizardPage{
	
	
	Label projectDirLabel;
	private Text projectDirField;
	private Text projectNameField;
	private ProjectContentsLocationArea locationArea;
	private String initialProjectFieldValue;
	private Combo debuggerCombo;
	private Text deviceNameText;

	/**
	 * The page starts incomplete; only validatePage or the location-area reporter can mark it
	 * complete.
	 */
	protected BspProjectImportPage(String pageName) {
		super(pageName);
		setMessage(Messages.Import_BSP_Project);	
		setPageComplete(false);
		setTitle(DataTransferMessages.WizardProjectsImportPage_ImportProjectsTitle);
	}

	@Override
	public void createControl(Composite parent) {
		Composite projectComposite = new Composite(parent, SWT.NONE);		
		GridLayout layout = new GridLayout();
		layout.makeColumnsEqualWidth = false;
		layout.marginWidth = 0;
		layout.marginTop = 10;
		layout.marginBottom = 5;
		layout.verticalSpacing = 15;
		projectComposite.setLayout(layout);
		projectComposite.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_FILL));

		Group projectGroup = new Group(projectComposite, SWT.NONE);
		GridLayout projectGroupLayout = new GridLayout(3, false);
		projectGroupLayout.verticalSpacing = 13;
		projectGroup.setLayout(projectGroupLayout);
		projectDirLabel = new Label(projectGroup, 16);
		projectDirLabel.setText(Messages.BspProjectImportPage_1);
		projectDirField = new Text(projectGroup, SWT.BORDER);
		GridData directoryPathData = new GridData(GridData.FILL_HORIZONTAL);
		// The directory field is 25 average characters wide and shares its row with the browse
		// button; the other inputs span two columns instead.
		directoryPathData.widthHint = new PixelConverter(projectDirField).convertWidthInCharsToPixels(25);
		projectDirField.setLayoutData(directoryPathData);
		Button browseDirectoriesButton = new Button(projectGroup, SWT.PUSH);
		browseDirectoriesButton.setText(DataTransferMessages.DataTransfer_browse);	
		setButtonLayoutData(browseDirectoriesButton);	
		browseDirectoriesButton.addListener(SWT.Selection, e -> performLocationPressed());
		// Validation runs before the ini lookup; filling the device name and debugger from the ini
		// file then fires their own validators as well.
		projectDirField.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				validateBspLoc();
				initChipOrDebugger(projectDirField.getText());
			}
		});
		
		Label projectNameLabel = new Label(projectGroup, 16);
		projectNameLabel.setText(Messages.Project_Name);
		projectNameField = new Text(projectGroup, SWT.BORDER);
		GridData projecTextData = new GridData(GridData.FILL_HORIZONTAL);
		projecTextData.horizontalSpan = 2;
		projectNameField.setLayoutData(projecTextData);
		projectNameField.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				validateProjectName();
			}
		});
		
		Label deviceNameLabel = new Label(projectGroup, 16);
		deviceNameLabel.setText(Messages.BspProjectImport_Mcu_Name);
		deviceNameText = new Text(projectGroup, SWT.BORDER);
		GridData deviceNameTextData = new GridData(GridData.FILL_HORIZONTAL);
		deviceNameTextData.horizontalSpan = 2;
		deviceNameText.setLayoutData(deviceNameTextData);
		deviceNameText.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				validateChipName();
			}
		});
		
		Label debuggerLabel = new Label(projectGroup , 16);
		debuggerLabel.setText(Messages.BspProjectImport_Debugger);
		debuggerCombo = new Combo(projectGroup ,SWT.BORDER|SWT.READ_ONLY );
		GridData debuggerComboData = new GridData(GridData.FILL_HORIZONTAL);
		debuggerComboData.horizontalSpan = 2;
		debuggerCombo.setLayoutData(debuggerComboData);
		// initChipOrDebugger maps a saved debugger name to an index in this same array, so the
		// combo order must match it.
		debuggerCombo.setItems(RTTConstants.ALL_DEBUGGERS);
		debuggerCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				validateDebugger();
			}
		});
		createLocAreaGroup(projectComposite);

		Composite helpComposite = new Composite(projectComposite, SWT.NONE);
		GridLayout helpCompositeLayout = new GridLayout(3, false);
		helpComposite.setLayout(helpCompositeLayout);
		GridData helpCompositeGridData =  new GridData(GridData.FILL_HORIZONTAL);
		helpCompositeGridData.horizontalSpan = 3;
		// projectGroup takes this horizontally filling grid data, so the group stretches across
		// the page.
		projectGroup.setLayoutData(helpCompositeGridData);
		
		
		setControl(projectComposite);
	}
	
	public Text getProjectDirField() {
		return projectDirField;
	}
	
	public Combo getDebuggerCombo() {
		return debuggerCombo;
	}
	
	public Text getDeviceNameText() {
		return deviceNameText;
	}
	
	public ProjectContentsLocationArea getLocationArea() {
		return locationArea;
	}
	
	public Text getProjectNameField() {
		return projectNameField;
	}
	/**
	 * A cancelled dialog returns null and leaves the field unchanged; setting the text also fires
	 * the modify listener, which validates the field and reads the ini file.
	 */
	private void performLocationPressed() {
		DirectoryDialog filedlg = new DirectoryDialog(getShell());
		filedlg.setText("Select ROOT");
		filedlg.setFilterPath("SystemRoot");
		String dir = filedlg.open();
		if (dir != null) {
			projectDirField.setText(dir);
			validateBspLoc();
		}
	}
	private void createLocAreaGroup(Composite composite) {
		locationArea = new ProjectContentsLocationArea(getErrorReporter(), composite);
		if (initialProjectFieldValue != null) {
			locationArea.updateProjectName(initialProjectFieldValue);
		}
		setButtonLayoutData(locationArea.getBrowseButton());
	}
	/**
	 * The trimmed name is stored for createLocAreaGroup and pushed at once if the area already
	 * exists, so calls before or after createControl both take effect. Null clears the stored
	 * value but leaves an existing area as it is.
	 */
	public void setInitialProjectName(String name) {
		if (name == null) {
			initialProjectFieldValue = null;
		} else {
			initialProjectFieldValue = name.trim();
			if (locationArea != null) {
				locationArea.updateProjectName(name.trim());
			}
		}
	}	
	/**
	 * An info-only message is shown as information and clears any error; any other message becomes
	 * the error. The page is complete only when the message is null and validatePage then passes,
	 * so an info message still leaves it incomplete.
	 */
	private ProjectContentsLocationArea.IErrorMessageReporter getErrorReporter() {
		return (errorMessage, infoOnly) -> {
			if (infoOnly) {
				setMessage(errorMessage, WizardPage.INFORMATION);
				setErrorMessage(null);
			}else {
				setErrorMessage(errorMessage);
			}
			boolean valid = errorMessage == null;
			if (valid) {
				valid = validatePage();
			}
			setPageComplete(valid);
		};
	}
	/**
	 * Checks run in order and stop at the first failure, so only that check's error message stays
	 * shown.
	 */
	protected boolean validate() {
		if (!validateLocation()) {
			return false;
		}
		if (!validateBspLoc()) {
			return false;
		}
		if (!validateLocation()) {
			return false;
		}
		if(!validateChipName()){
			return false;			
		}
		if(!validateDebugger()) {
			return false;
		}
		return true;
	}
	
	/**
	 * Marks the page incomplete first, then returns false at the first empty field or nonexistent
	 * path without setting a message, keeping whatever error the calling validator set. Only when
	 * all checks pass is the error cleared and the page completed.
	 */
	protected boolean validatePage() {
		setPageComplete(false);
		if (projectDirField.getText().isEmpty()) {
			return false;
		}
		if (!validateLocation(projectDirField.getText())) {
			return false;
		}
		if(projectNameField.getText().isEmpty()) {
			return false;
		}
		if (locationArea.getProjectLocation().isEmpty()||!validateLocation(locationArea.getProjectLocation())) {
			return false;
		}
		if(deviceNameText.getText().isEmpty()) {
			return false;
		}
		if(debuggerCombo.getText().isEmpty()) {
			return false;
		}
		setErrorMessage(null);
		setPageComplete(true);
		return true;
	}
	
	private boolean validateChipName() {
		String deviceName = deviceNameText.getText();
		if(deviceName.isEmpty()) {
			setErrorMessage(Messages.BspProjectImport_McuName_Valid_MSG);
			return false;
		}
		return validatePage();

	}
	
	private boolean validateDebugger() {
		String debugger = debuggerCombo.getText();
		if(debugger.isEmpty()) {
			setErrorMessage(Messages.BspProjectImport_Debugger_Valid_MSG);
			return false;
		}
		return validatePage();
	}

	/**
	 * An empty location and a nonexistent location get different messages before the whole-page
	 * check.
	 */
	protected boolean validateLocation() {
		if (locationArea.getProjectLocation().isEmpty()) {
			setErrorMessage( Messages.BspProjectImportPage_6);
			return false;
		}
		if (!validateLocation(locationArea.getProjectLocation())) {
			setErrorMessage( Messages.BspProjectImportPage_7);
			return false;
		}	
		return validatePage();
	}
	
	 /**
	  * Example: source directory /work/bsp is looked up as /work/bsp/.settings/projcfg.ini; a null
	  * or empty path or a missing file changes nothing. The chip name read is written into the
	  * device field. The debugger is selected only if it equals an entry of ALL_DEBUGGERS exactly;
	  * otherwise the combo keeps its selection.
	  */
	 private void initChipOrDebugger(String bspPath) {
		 if(bspPath == null || bspPath.isEmpty()) return;
		 String cfgIniPath = String.format("%s/.settings/projcfg.ini", bspPath);
		 File iniFile = new File(cfgIniPath);
		 if(!iniFile.exists()) return;
		 String debugger = ProjCfgHanlder.getInstance().getIniItem("hardware_adapter", iniFile.getPath());
		 String chipName = ProjCfgHanlder.getInstance().getIniItem("chip_name", iniFile.getPath());
		 deviceNameText.setText(chipName);
		 for(int i=0; i<RTTConstants.ALL_DEBUGGERS.length;i++) {
			 if(RTTConstants.ALL_DEBUGGERS[i].equals(debugger)) {
				 debuggerCombo.select(i);
				 validateDebugger();
				 return;
			 }
		 }
	 }
	/**
	 * An empty directory and a nonexistent directory get different messages before the whole-page
	 * check.
	 */
	protected boolean validateBspLoc() {
		if (projectDirField.getText().isEmpty()) {
			setErrorMessage( Messages.BspProjectImportPage_3);
			return false;
		}
		if (!validateLocation(projectDirField.getText())) {
			setErrorMessage( Messages.BspProjectImportPage_4);
			return false;
		}	
		return validatePage();
	}
	
	protected boolean validateProjectName() {
		if (projectNameField.getText().isEmpty()) {
			setErrorMessage( Messages.BspProjectImportPage_5);
			return false;
		}
		return validatePage();
	}

	/**
	 * Only existence is tested, so a regular file passes as well as a directory.
	 */
	protected boolean validateLocation(String location) {
		File file = new File(location);
		if (!file.exists()) {
			return false;
		}		
		return true;
	}

}
