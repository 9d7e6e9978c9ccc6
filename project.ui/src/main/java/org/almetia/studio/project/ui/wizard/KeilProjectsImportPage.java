/*
 * Wizard page that asks for an existing project file with the extension .uvprojx, .uvproj or .ewp,
 * plus a new project name, and checks both as the user edits them. Modify and focus listeners on
 * the two text fields call filePathJudge and projectNameJudge. Each records its own verdict in
 * filePathFieldIsY or projectNameTextIsY, and isFinish is set only when both verdicts are true.
 * The browse button opens a file dialog whose start folder falls back to the last browsed path and
 * then to the workspace root. The enclosing wizard reads the fields and isFinish through the
 * getters, because isPageComplete reports true regardless of validation.
 */
package org.almetia.studio.project.ui.wizard;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.layout.PixelConverter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.eclipse.ui.internal.wizards.datatransfer.DataTransferMessages;
import org.almetia.studio.common.core.project.ProjectUtil;
import org.almetia.studio.common.lang.LangUtil;

public class KeilProjectsImportPage extends WizardPage {

	// project select
	Label projectFromDirectoryLabel;

	private Text filePathField;

	// project name
	private Text projectNameText;

	/**
	 * True only after a validation pass found both fields acceptable. Each path check and each
	 * name edit first resets it to false, so an earlier true never survives a later edit.
	 */
	private boolean isFinish;

	/**
	 * Verdict of the last filePathJudge run; projectNameJudge reads it to decide whether the pair
	 * is complete.
	 */
	private boolean filePathFieldIsY;

	/**
	 * Verdict of the last projectNameJudge run; filePathJudge reads it the same way.
	 */
	private boolean projectNameTextIsY;

	protected KeilProjectsImportPage(String pageName) {
		super(pageName);
		setMessage(Messages.Import_Other_Project);
		setPageComplete(false);
		setTitle(DataTransferMessages.WizardProjectsImportPage_ImportProjectsTitle);

	}

	/**
	 * A single filter entry lists all three extensions, separated by semicolons, so the dialog
	 * shows them together. checkFilePath tests the same three suffixes.
	 */
	private static final String[] FILE_IMPORT_MASK = { "*.uvprojx; *.uvproj; *.ewp" };//$NON-NLS-1$

	// widgets
	Button browseDirectoriesButton;

	/**
	 * Static, so the last chosen file is shared by every instance of this page. It becomes the
	 * dialog's start point whenever the path field is empty.
	 */
	private static String previouslyBrowsedDirectory = "";//$NON-NLS-1$

	@Override
	public void createControl(Composite parent) {
		// top level group
		Composite projectComposite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		// Three columns: label, text field, and browse button in the group below.
		layout.numColumns = 3;
		layout.makeColumnsEqualWidth = false;
		layout.marginWidth = 0;
		layout.marginTop = 10;
		layout.marginBottom = 5;
		layout.verticalSpacing = 15;
		projectComposite.setLayout(layout);
		projectComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Project Group
		Group projectGroup = new Group(projectComposite, SWT.NONE);
		GridLayout projectGroupLayout = new GridLayout(3, false);
		projectGroupLayout.verticalSpacing = 13;
		projectGroup.setLayout(projectGroupLayout);
		GridData GroupGridData = new GridData(GridData.FILL_HORIZONTAL);
		GroupGridData.horizontalSpan = 3;
		projectGroup.setLayoutData(GroupGridData);

		// Create the file path directory label.
		projectFromDirectoryLabel = new Label(projectGroup, SWT.RADIO);
		projectFromDirectoryLabel.setText(Messages.Select_Project_File);

		// Create the file path directory entry.
		filePathField = new Text(projectGroup, SWT.BORDER);
		GridData directoryPathData = new GridData(GridData.FILL_HORIZONTAL);
		// Minimum width of 25 average characters in the field's font; FILL_HORIZONTAL lets the
		// field grow beyond that.
		directoryPathData.widthHint = new PixelConverter(filePathField).convertWidthInCharsToPixels(25);
		filePathField.setLayoutData(directoryPathData);

		// Create the directory browse button.
		Button browseDirectoriesButton = new Button(projectGroup, SWT.PUSH);
		browseDirectoriesButton.setText(DataTransferMessages.DataTransfer_browse);
		setButtonLayoutData(browseDirectoriesButton);

		browseDirectoriesButton.addListener(SWT.Selection, event -> {
			browseDirectoriesButton.setData(true);
			handleLocationDirectoryButtonPressed();
		});

		filePathField.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				filePathJudge();
			}

		});
		// Fires on every keystroke and also on setText from the browse handler, so a dialog
		// selection is validated here and again by that handler's own filePathJudge call.
		filePathField.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				filePathJudge();
				setPageComplete(true);
			}
		});

		// project name
		Label projectNameLabel = new Label(projectGroup, SWT.RADIO);
		projectNameLabel.setText(Messages.Project_Name);
		projectNameText = new Text(projectGroup, SWT.BORDER);

		GridData projecTextData = new GridData(GridData.FILL_HORIZONTAL);
		projecTextData.horizontalSpan = 2;
		projectNameText.setLayoutData(projecTextData);
		// Clears isFinish before validating. projectNameJudge sets it back only when both fields
		// pass, and each of its early returns leaves it false.
		projectNameText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				isFinish = false;
				projectNameJudge();
				setPageComplete(true);
			}
		});

		projectNameText.addFocusListener(new FocusAdapter() {

			public void focusLost(FocusEvent e) {
				filePathJudge();
			}
		});

		// help text and link
		Composite helpComposite = new Composite(projectComposite, SWT.NONE);
		GridLayout helpCompositeLayout = new GridLayout(3, false);
		helpComposite.setLayout(helpCompositeLayout);
		GridData helpCompositeGridData = new GridData(GridData.FILL_HORIZONTAL);
		helpCompositeGridData.horizontalSpan = 3;
		helpComposite.setLayoutData(helpCompositeGridData);

		Label helpNameLabel = new Label(helpComposite, SWT.NONE);
		GridData helpNameLabelData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		helpNameLabel.setLayoutData(helpNameLabelData);
		helpNameLabel.setText(Messages.Import_Other_Project_Help_Label);

		Link helpNameLink = new Link(helpComposite, SWT.NONE);
		GridData helpNameLinktData = new GridData(GridData.FILL_HORIZONTAL);
		helpNameLinktData.horizontalSpan = 1;
		helpNameLink.setLayoutData(helpNameLinktData);
		// A Link renders only text inside an A tag as clickable. The MouseUp listener below picks
		// the page to open and ignores the href.
		String helpText = new StringBuilder().append("<A href=\"www.rt-thread.org\">") //$NON-NLS-1$
				.append(Messages.Import_Other_Project_Help_Link).append("</A>") //$NON-NLS-1$
				.toString();

		helpNameLink.setText(helpText);
		// Launches explorer with one of two help pages, chosen by LangUtil.isZh(). A launch
		// failure is only printed to the console.
		helpNameLink.addListener(SWT.MouseUp, event -> {
			try {
				if (LangUtil.isZh()) {
					Runtime.getRuntime().exec(
							"explorer \"https://www.rt-thread.org/document/site/almetia-studio/um/studio-user-manual/#_11\"");
				} else {
					Runtime.getRuntime().exec(
							"explorer \"https://www.rt-thread.io/document/site/studio/studio-user-manual/\"");
				}

			} catch (IOException e1) {
				e1.printStackTrace();
			}
		});

		setControl(projectComposite);
	}

	/**
	 * The Select button was pressed
	 */
	protected void handleLocationDirectoryButtonPressed() {
		FileDialog dialog = new FileDialog(filePathField.getShell(), SWT.SHEET);
		dialog.setText(Messages.Import_From_File);
		dialog.setFilterExtensions(FILE_IMPORT_MASK);
		// Start folder precedence: the trimmed field text, then previouslyBrowsedDirectory, then
		// the workspace root location. A non-empty path that does not exist on disk leaves the
		// dialog's default filter path in place.
		String dirName = filePathField.getText().trim();
		if (dirName.length() == 0) {
			dirName = previouslyBrowsedDirectory;
		}

		if (dirName.length() == 0) {
			dialog.setFilterPath(IDEWorkbenchPlugin.getPluginWorkspace().getRoot().getLocation().toOSString());
		} else {
			File path = new File(dirName);
			if (path.exists()) {
				dialog.setFilterPath(new Path(dirName).toOSString());
			}
		}

		// open returns null when the dialog is cancelled. In that case neither the field nor the
		// shared previous path changes.
		String selectedDirectory = dialog.open();
		if (selectedDirectory != null) {
			previouslyBrowsedDirectory = selectedDirectory;
			filePathField.setText(previouslyBrowsedDirectory);
			filePathJudge();
		}
	}

	// Verify the file path
	private void filePathJudge() {
		// Checks run in order: empty, existence plus extension, ideographs, spaces. The first
		// failure ends the run. An empty field fails with no message. A missing file sets a
		// warning through setMessage instead of an error message. Because existence is checked
		// first, a nonexistent path that also contains a space reports only the missing-file
		// warning.
		isFinish = false;
		String text = filePathField.getText();
		if (StringUtils.isEmpty(text)) {
			filePathFieldIsY = false;
			return;
		}

		if (!checkFilePath(text)) {
			setMessage(Messages.File_Does_Not_Exist, WARNING);
			filePathFieldIsY = false;
			return;
		}

		if (!checkChinaChar(text)) {
			setErrorMessage(Messages.No_Chinese_Characters_In_Project_Path);
			filePathFieldIsY = false;
			return;
		}

		if (!checkIsSpace(text)) {
			setErrorMessage(Messages.No_Spaces_In_Project_Path);
			filePathFieldIsY = false;
			return;
		}

		filePathFieldIsY = true;
		// The error message is cleared only here or at the matching point in projectNameJudge, and
		// only when both flags are true.
		if (projectNameTextIsY) {
			setErrorMessage(null);
			isFinish = true;
		}
	}

	/**
	 * Same shape as filePathJudge, but the last check rejects a name that
	 * ProjectUtil.isIProjectExist reports as already in the workspace. It does not reset isFinish
	 * itself; the modify listener does that before calling it.
	 */
	private void projectNameJudge() {

		String text = projectNameText.getText();
		if (StringUtils.isEmpty(text)) {
			projectNameTextIsY = false;
			return;
		}

		if (!checkChinaChar(text)) {
			setErrorMessage(Messages.No_Chinese_Characters_In_Project_Name);
			projectNameTextIsY = false;
			return;
		}

		if (!checkIsSpace(text)) {
			setErrorMessage(Messages.No_Spaces_In_Project_Name);
			projectNameTextIsY = false;
			return;
		}

		if (ProjectUtil.isIProjectExist(text)) {
			setErrorMessage(Messages.Is_Already_In_Workspace);
			projectNameTextIsY = false;
			return;
		}

		projectNameTextIsY = true;
		if (filePathFieldIsY) {
			setErrorMessage(null);
			isFinish = true;
		}

	}

	// Check the validity of the path
	private boolean checkFilePath(String filePath) {
		// exists() is checked on the full path as typed. The suffix test that follows is
		// case-sensitive, so demo.UVPROJX is rejected.
		File file = new File(filePath);
		if (false == file.exists()) {
			return false;
		}
		String fileName = file.getName();
		if (!fileName.endsWith(".uvprojx") && !fileName.endsWith(".uvproj") && !fileName.endsWith(".ewp")) {
			return false;
		}
		return true;
	}

	private boolean checkChinaChar(String text) {
		// Fails any text containing a character from U+4E00 to U+9FA5 of the CJK Unified
		// Ideographs block. The pattern is compiled on every call. Returns true when none is
		// found.
		Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]"); //$NON-NLS-1$
		Matcher matcher = pattern.matcher(text);
		if (matcher.find()) {
			return false;
		}
		return true;
	}

	private boolean checkIsSpace(String text) {

		// Only the ASCII space counts; tabs and other whitespace pass this check.
		if (text.contains(" ")) { //$NON-NLS-1$
			return false;
		}
		return true;
	}

	/**
	 * The wizard container queries this method, so the page counts as complete regardless of
	 * setPageComplete calls and validation state. isFinish carries the actual validation result.
	 */
	@Override
	public boolean isPageComplete() {
		return true;
	}

	public Text getFilePathField() {
		return filePathField;
	}

	public Text getProjectNameText() {
		return projectNameText;
	}

	/**
	 * Replaces only the reference; the listeners added in createControl stay on the widget that
	 * was created there.
	 */
	public void setProjectNameText(Text projectNameText) {
		this.projectNameText = projectNameText;
	}

	public boolean isFinish() {
		return isFinish;
	}

	/**
	 * Lets the wizard override the flag. The next edit of either field recomputes it.
	 */
	public void setFinish(boolean isFinish) {
		this.isFinish = isFinish;
	}

}
