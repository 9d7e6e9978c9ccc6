/*
 * Builds a wizard page with three inputs (a .uvprojx project file path, an executable path held in
 * uv4PathField, and a project name) and checks each one as it changes. Each input's modify
 * listener runs its own judge method. Each judge sets one of three validity flags, and isFinish
 * turns true only when a judge passes while the other two flags already hold. Browse buttons open
 * a FileDialog through handleLocationDirectoryButtonPressed, which keeps the last choice in static
 * fields shared by every instance. It writes the choice back into the field, so the modify
 * listener checks it again. The executable path is prefilled from the IDE preference store while
 * the controls are built.
 */
package org.almetia.studio.project.ui.wizard;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.layout.PixelConverter;
import org.eclipse.jface.preference.IPreferenceStore;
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

/**
 * Mdk 项目导入可视化界面.
 */
public class MDKProjectsImportPage extends WizardPage {
	/** *项目目录标签*. */
	Label projectFromDirectoryLabel;
	/**
	 * Label for the executable row; its text comes from Messages.MDKProjectsImportPage_4.
	 */
	Label mdkPathLabel;
	/** *路径文本域*. */
	private Text filePathField;
	/** uv4路径文本域*. */
	private Text uv4PathField;
	/** *项目名文本域*. */
	private Text projectNameText;

	/**
	 * Readiness result of the judge methods. It is reset to false at the start of each path check
	 * and by the name listener, so any edit withdraws readiness until all three checks pass again.
	 */
	private boolean isFinish;

	/** uv4PathField 是否有效*. */
	private boolean uv4PathFieldIsY;
	/** filePathField 是否有效*. */
	private boolean filePathFieldIsY;
	/** projectNameText 是否有效*. */
	private boolean projectNameTextIsY;

	/** *浏览目录*. */
	Button browseDirectoriesButton;
	/**
	 * Starts with the page marked incomplete and takes its message and title from bundle strings.
	 * No widgets exist until createControl runs, so the field getters return null before then.
	 */
	protected MDKProjectsImportPage(String pageName) {
		super(pageName);
		this.setMessage(Messages.Import_MDK_Project);
		this.setPageComplete(false);
		this.setTitle(DataTransferMessages.WizardProjectsImportPage_ImportProjectsTitle);
	}

	/** *项目目录*. */
	private int PROJECT_LOC = 0;
	
	/** *MDK可执行文件*. */
	private int MDK_EXE_LOC = 1;
	
	/** *项目文件扩展名*. */
	private static final String[] FILE_IMPORT_MASK = { "*.uvprojx" }; //$NON-NLS-1$

	/** *UV4可执行文件的文件名过滤*. */
	private static final String[] UV4_FILE_IMPORT_MASK = { "UV4.exe" };

	/** *上次浏览的目录*. */
	private static String previouslyBrowsedDirectory = ""; //$NON-NLS-1$

	/** *UV4可执行文件路径*. */
	private static String previouslyUV4ExecPath = ""; //$NON-NLS-1$

	/**
	 * Lays out a three-column grid, so each path row is a label, a text field and a browse button.
	 * The modify listener on uv4PathField is added before the preference prefill, because setText
	 * fires that listener and so checks the stored path.
	 */
	@Override
	public void createControl(Composite parent) {

		Composite projectComposite = new Composite(parent, SWT.NULL);
		// 网格布局
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		layout.makeColumnsEqualWidth = false;
		layout.marginWidth = 0;
		layout.marginTop = 10;
		// 下边距
		layout.marginBottom = 5;
		layout.verticalSpacing = 15;
		projectComposite.setLayout(layout);
		projectComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		final Group projectGroup = new Group(projectComposite, SWT.NULL);
		GridLayout projectGroupLayout = new GridLayout(3, false);
		projectGroupLayout.verticalSpacing = 13;
		projectGroup.setLayout(projectGroupLayout);

		GridData GroupGridData = new GridData(GridData.FILL_HORIZONTAL);
		GroupGridData.horizontalSpan = 3;
		projectGroup.setLayoutData(GroupGridData);

		// 项目路径label
		projectFromDirectoryLabel = new Label(projectGroup, 16);
		projectFromDirectoryLabel.setText(Messages.Select_Project_File);
		// 项目导入路径
		filePathField = new Text(projectGroup, SWT.BORDER);
		GridData directoryPathData = new GridData(GridData.FILL_HORIZONTAL);
		// Both path fields share this GridData, so each gets a width hint of 25 average character
		// widths of the text's font.
		directoryPathData.widthHint = new PixelConverter(filePathField).convertWidthInCharsToPixels(25);
		filePathField.setLayoutData(directoryPathData);

		// 浏览按钮
		Button browseDirectoriesButton = new Button(projectGroup, SWT.PUSH);
		browseDirectoriesButton.setText(DataTransferMessages.DataTransfer_browse);
		setButtonLayoutData(browseDirectoriesButton);
		
		// Sets the button's data to true, then opens the dialog in project-file mode.
		browseDirectoriesButton.addListener(SWT.Selection, e -> {
			browseDirectoriesButton.setData(true);
			handleLocationDirectoryButtonPressed(PROJECT_LOC);
			
		});
		filePathField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				filePathJudge();

			}
		});
		// 路径文本域添加文本改变监听
		filePathField.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				filePathJudge();
				// Marks the page complete after every edit. Whether the inputs are valid is shown
				// separately, through the error message and isFinish.
				MDKProjectsImportPage.this.setPageComplete(true);

			}
		});
		// mdk5可执行文件地址label
		mdkPathLabel = new Label(projectGroup, 16);
		mdkPathLabel.setText(Messages.MDKProjectsImportPage_4);
		// mdk5可执行文件导入路径
		uv4PathField = new Text(projectGroup, SWT.BORDER);
		uv4PathField.setLayoutData(directoryPathData);
		uv4PathField.setMessage(Messages.MDKProjectsImportPage_0);
		uv4PathField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				filePathJudge();

			}
		});
		uv4PathField.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// Edits to the executable field run the executable-specific judge, which updates
				// uv4PathFieldIsY.
				fileuv4PathJudge();
				MDKProjectsImportPage.this.setPageComplete(true);

			}
		});
		
		IPreferenceStore store = IDEWorkbenchPlugin.getDefault().getPreferenceStore();
		// IPreferenceStore.getString returns an empty string for a missing key. Every double quote
		// is stripped, so a value stored as "C:\Tools\UV4.exe", quotes included, fills the field
		// as C:\Tools\UV4.exe.
		String uv4value = store.getString("eclipse.preferences.project.mdk.uv4_path").replace("\"", "");
		if (uv4value != null) {
			uv4PathField.setText(uv4value);
		}
		// 浏览按钮
		Button mdkBrowseDirectoriesButton = new Button(projectGroup, SWT.PUSH);
		mdkBrowseDirectoriesButton.setText(DataTransferMessages.DataTransfer_browse);
		setButtonLayoutData(mdkBrowseDirectoriesButton);
		
		mdkBrowseDirectoriesButton.addListener(SWT.Selection, e -> {
			mdkBrowseDirectoriesButton.setData(true);
			handleLocationDirectoryButtonPressed(MDK_EXE_LOC);
			
		});
		Label projectNameLabel = new Label(projectGroup, 16);
		projectNameLabel.setText(Messages.Project_Name);

		projectNameText = new Text(projectGroup, SWT.BORDER);
		GridData projecTextData = new GridData(GridData.FILL_HORIZONTAL);
		// Spanning two columns fills the slot that a browse button takes in the rows above.
		projecTextData.horizontalSpan =2;
		projectNameText.setLayoutData(projecTextData);
		// 项目名文本域添加文本改变监听
		projectNameText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// Clears readiness before the name judge runs, since projectNameJudge itself never
				// resets isFinish.
				isFinish = false;
				projectNameJudge();
				MDKProjectsImportPage.this.setPageComplete(true);

			}
		});
		projectNameText.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				filePathJudge();
			}
		});
		Composite helpComposite = new Composite(projectComposite, SWT.NONE);
		//组合布局
		GridLayout helpCompositeLayout = new GridLayout(3, false);
		helpComposite.setLayout(helpCompositeLayout);
		GridData helpCompositeGridData = new GridData(GridData.FILL_HORIZONTAL);
		helpCompositeGridData.horizontalSpan = 3;
		projectGroup.setLayoutData(helpCompositeGridData);

		Label helpNameLabel = new Label(helpComposite, SWT.NONE);
		GridData helpNameLabelData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		helpNameLabel.setLayoutData(helpNameLabelData);
		// Messages.bind substitutes "MDK" into the label template's placeholder.
		helpNameLabel.setText(Messages.bind(Messages.Import_MDK_Project_Help_Label, "MDK"));
		//说明连接
		Link helpNameLink = new Link(helpComposite, SWT.NONE);
		GridData helpNameLinktData = new GridData(GridData.FILL_HORIZONTAL);
		helpNameLinktData.horizontalSpan=1;
		helpNameLink.setLayoutData(helpNameLinktData);
		String linkText = new StringBuilder("<A href=\"www.rt-thread.org\">")
		                    .append(Messages.Import_MDK_Project_Help_Link)
		                    .append("</A>").toString();
		helpNameLink.setText(linkText);
		// On mouse release, runs the platform's explorer command with one of two documentation
		// addresses, picked by LangUtil.isZh(). A launch failure is only printed to standard
		// error.
		helpNameLink.addListener(SWT.MouseUp, event -> {
			try {
				if(LangUtil.isZh()) {
					Runtime.getRuntime().exec("explorer \"https://docs.rt-thread.org/#/development-tools/almetia-studio/um/studio-user-manual?id=mdk-%e9%a1%b9%e7%9b%ae%e5%af%bc%e5%85%a5\"");
				}else {
					Runtime.getRuntime().exec("explorer \"https://www.rt-thread.io/document/site/studio/studio-user-manual/\"");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		});
		// Registers the outer composite as this page's control, as WizardPage requires of
		// createControl.
		setControl(projectComposite);
	}

	/**
	* Open a file browser for the given location.
	*/
	protected void handleLocationDirectoryButtonPressed(int locIndex) {
		// Opens a file dialog for the field chosen by locIndex and stores the picked file in that
		// field. SWT.SHEET asks for a sheet-style dialog on the field's shell where the platform
		// supports one.
		FileDialog dialog = new FileDialog(filePathField.getShell(), SWT.SHEET);
		dialog.setText(Messages.Import_From_File);
		// A locIndex equal to PROJECT_LOC filters for *.uvprojx; any other value filters for the
		// executable name.
		dialog.setFilterExtensions(locIndex == PROJECT_LOC ? FILE_IMPORT_MASK : UV4_FILE_IMPORT_MASK);
		
		// Picks the starting folder in three steps: the field's trimmed text, else the static path
		// last chosen for that mode, else the workspace root. For example, an empty project field
		// with no earlier choice opens at the workspace root. A non-empty path that does not exist
		// leaves the filter path unset.
		String dirName = (locIndex == PROJECT_LOC ? filePathField : uv4PathField).getText().trim();
		if (dirName.length() == 0) {
			dirName = locIndex == PROJECT_LOC ? previouslyBrowsedDirectory : previouslyUV4ExecPath;
		}
		if (dirName.length() == 0) {
			dialog.setFilterPath(IDEWorkbenchPlugin.getPluginWorkspace().getRoot().getLocation().toOSString());
		} else {
			File path = new File(dirName);
			if (path.exists()) {
				dialog.setFilterPath(new Path(dirName).toOSString());
			}
		}
		
		// open() returns null on cancel, which leaves the fields and the remembered paths
		// unchanged.
		String selectedDirectory = dialog.open();		
		if (selectedDirectory != null) {
			if (locIndex == PROJECT_LOC) {
				previouslyBrowsedDirectory = selectedDirectory;
				// setText fires the field's modify listener, so the new path is checked before the
				// explicit filePathJudge below.
				filePathField.setText(previouslyBrowsedDirectory);
			} else {
				previouslyUV4ExecPath = selectedDirectory;
				uv4PathField.setText(previouslyUV4ExecPath);
			}
			
			// Runs the project-path judge in both modes; in executable mode the modify listener
			// has already run fileuv4PathJudge.
			filePathJudge();
		}
	}

	

	/**
	 * Checks the executable field in a fixed order (empty, existence and file name, CJK
	 * characters, spaces) and stops at the first failure with its error message. An empty field
	 * clears the flag without setting a message. Example: an existing path containing a space
	 * passes the first three checks and fails with No_Spaces_In_Project_Path.
	 */
	private void fileuv4PathJudge() {
		isFinish = false;
		String text = uv4PathField.getText();
		// 判断路径是否为空
		if (StringUtils.isEmpty(text)) {
			uv4PathFieldIsY = false;
			return;
		}
		// 判断路径是否有效
		if (!checkFilePath(text)) {
			setErrorMessage(Messages.File_Does_Not_Exist);
			uv4PathFieldIsY = false;
			return;
		}
		// 判断路径是否有中文
		if (!checkChinaChar(text)) {
			setErrorMessage(Messages.No_Chinese_Characters_In_Project_Path);
			uv4PathFieldIsY = false;
			return;
		}
		// 判断路径是否有空格
		if (!checkIsSpace(text)) {
			setErrorMessage(Messages.No_Spaces_In_Project_Path);
			uv4PathFieldIsY = false;
			return;
		}

		// Only when the other two flags already hold does this pass clear the error and set
		// isFinish.
		uv4PathFieldIsY = true;
		// 若项目名和路径的规则都符合，则无错误信息，可点击完成
		if (projectNameTextIsY && filePathFieldIsY) {
			setErrorMessage(null);
			isFinish = true;
		}
	}

	/**
	 * *文件目录判断.
	 */
	private void filePathJudge() {
		// Runs the same ordered checks as fileuv4PathJudge, applied to filePathField and recorded
		// in filePathFieldIsY.
		isFinish = false;
		String text = filePathField.getText();
		// 判断路径是否为空
		if (StringUtils.isEmpty(text)) {
			filePathFieldIsY = false;
			return;
		}
		// 判断路径是否有效
		if (!checkFilePath(text)) {
			setErrorMessage(Messages.File_Does_Not_Exist);
			filePathFieldIsY = false;
			return;
		}
		// 判断路径是否有中文
		if (!checkChinaChar(text)) {
			setErrorMessage(Messages.No_Chinese_Characters_In_Project_Path);
			filePathFieldIsY = false;
			return;
		}
		// 判断路径是否有空格
		if (!checkIsSpace(text)) {
			setErrorMessage(Messages.No_Spaces_In_Project_Path);
			filePathFieldIsY = false;
			return;
		}

		filePathFieldIsY = true;
		// 若项目名和路径的规则都符合，则无错误信息，可点击完成
		if (projectNameTextIsY && uv4PathFieldIsY) {
			setErrorMessage(null);
			isFinish = true;
		}
	}

	/**
	 * * 项目名判断.
	 */
	private void projectNameJudge() {
		// Skips the file check but adds a workspace lookup through ProjectUtil.isIProjectExist.
		// The lookup runs after the text checks, so a taken name that also contains a space
		// reports the space error.
		String text = projectNameText.getText();
		// 判断项目名是否为空
		if (StringUtils.isEmpty(text)) {
			projectNameTextIsY = false;
			return;
		}
		// 判断项目名是否有中文
		if (!checkChinaChar(text)) {
			setErrorMessage(Messages.No_Chinese_Characters_In_Project_Name);
			projectNameTextIsY = false;
			return;
		}
		// 判断项目名是否有空格
		if (!checkIsSpace(text)) {
			setErrorMessage(Messages.No_Spaces_In_Project_Name);
			projectNameTextIsY = false;
			return;
		}
		// 判断项目名是否已被使用
		if (ProjectUtil.isIProjectExist(text)) {
			setErrorMessage(Messages.Is_Already_In_Workspace);
			projectNameTextIsY = false;
			return;
		}
		projectNameTextIsY = true;
		// 若项目名和路径的规则都符合，则无错误信息，可点击完成
		if (filePathFieldIsY && uv4PathFieldIsY) {
			setErrorMessage(null);
			isFinish = true;
		}

	}

	/**
	 * 判断uvprojx文件路径.
	 *
	 * @param filePath *文件路径*
	 * @return true, if successful *是否有效路径*
	 */
	private boolean checkFilePath(String filePath) {
		// Both fields are checked here: the file must exist and be a .uvprojx project or the
		// UV4.exe that the other field asks for.
		File file = new File(filePath);
		// A missing file fails before any name test.
		if (!file.exists()) {
			return false;
		}
		String fileName = file.getName();
		// 判断是否为 uvprojx 文件
		if (fileName.endsWith(".uvprojx")) {
			return true;
		}
		return fileName.equalsIgnoreCase(UV4_FILE_IMPORT_MASK[0]);

	}

	/**
	 * *字符串是否包含中文.
	 *
	 * @param text * 路径*
	 * @return true, if successful * 结果*
	 */
	private boolean checkChinaChar(String text) {
		// Matches any one character from U+4E00 to U+9FA5, the common CJK unified ideographs. One
		// hit makes the method return false, so true means the text has none of them.
		Pattern pattern = Pattern.compile("[\u4E00-\u9FA5]");
		Matcher matcher = pattern.matcher(text);
		if (matcher.find()) {
			return false;
		}
		return true;
	}

	/**
	 * *判断是否为空格.
	 *
	 * @param text *路径*
	 * @return true, if successful * 结果*
	 */
	private boolean checkIsSpace(String text) {
		// Only the ASCII space is tested; tabs and other whitespace pass.
		if (text.contains(" ")) { //$NON-NLS-1$
			return false;
		}
		return true;
	}

	/**
	 * Returns true at all times, overriding the flag passed to setPageComplete; validity is
	 * exposed through isFinish() instead.
	 */
	@Override
	public boolean isPageComplete() {
		return true;
	}

	// getters

	public Text getFilePathField() {
		// Returns null until createControl has run.
		return filePathField;
	}

	public Text getUV4PathField() {
		return uv4PathField;
	}

	public Text getProjectNameText() {
		return projectNameText;
	}

	public void setProjectNameText(Text projectNameText) {
		// Replaces the reference only. Listeners attached in createControl stay on the earlier
		// widget, while projectNameJudge and the getter read whichever Text this field now holds.
		this.projectNameText = projectNameText;
	}

	public boolean isFinish() {
		return isFinish;
	}

	public void setFinish(boolean isFinish) {
		// Overrides the computed readiness; the next judge run recomputes it.
		this.isFinish = isFinish;
	}

	
}
