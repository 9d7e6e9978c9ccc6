/*
 * Builds the board section of a new-project wizard page and keeps its combos in step with the
 * board package list passed in. createBoardCfgGroup lays out a right-aligned label column beside a
 * column of combos for board, BSP version, project type, example, an optional version and the
 * debug adapter. Next to the adapter combo, a stack swaps between a debug-interface row and a QEMU
 * emulator row. addBoardSelectListener then wires Modify listeners. A board choice refills the BSP
 * list, types, examples, versions, debugger settings and emulators, and a BSP choice does the same
 * and also reopens a board info web dialog. Getters hand the combos and the resolved BoardPojo to
 * the page, and a listener on the wizard shell keeps that dialog placed beside it.
 */
package org.almetia.studio.project.ui.wizard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.debug.internal.ui.SWTFactory;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.core.project.ProjectUtil;
import org.almetia.studio.common.ui.composite.CompositeUtil;
import org.almetia.studio.project.ui.util.CspFileUtil;
import org.almetia.studio.project.ui.util.McuBasedUtil;
import org.almetia.studio.project.ui.util.ProjectCreateUtil;
import org.almetia.studio.sdk.manager.page.SDKManager;
import org.almetia.studio.verycommon2.core.pack.BoardPojo;

/**
 * createBoardCfgGroup must run before addBoardSelectListener, because the listeners read widget
 * fields and flags that only createBoardCfgGroup fills.
 */
public class BoardComposite {
	/**
	 * Its text is the key for every ProjectCreateUtil lookup, always paired with the BSP combo
	 * text; this class never sets its items, and getBoardCombo exposes it for that.
	 */
	private Combo boardCombo;// board
	/**
	 * Qemu上仿真的板子
	 */
	private Combo boardBasedQemuSupportedBoardCombo;
	/**
	 * 调试适配器
	 */
	private Combo boardBasedDebugAdapterCombo;
	/**
	 * 调试接口
	 */
	private Combo boardBasedDebugInterfaceCombo;
	/**
	 * Created only when needRTTVersion is true and null otherwise, so every use in this class sits
	 * behind a needRTTVersion check.
	 */
	private Combo almetiaVersionCombo;
	/**
	 * Searched by board name and BSP version in every lookup; the constructor keeps the caller's
	 * list reference rather than a copy.
	 */
	private List<BoardPojo> boardPojos;
	private WizardPage wizardPage;
	/**
	 * Last board resolved from the board and BSP combos by getBoardProjectType or
	 * openBoardInfoDialog; null until one of them runs, or when no package matches.
	 */
	private BoardPojo board;
	private Group boardCfGroup;
	/**
	 * Web dialog for the current board; replaced on each BSP change and repositioned by the shell
	 * listener from addDialogMoveListener.
	 */
	protected BoardInfoWebDialog boardInfoDialog;
	private Combo bspCombo;
	private boolean moved = false;
	/**
	 * Fixed by createBoardCfgGroup; decides whether the version label and combo exist and whether
	 * the listeners update them.
	 */
	private boolean needRTTVersion;
	private Combo typeCombo;
	private Combo exampleCombo;
	private Composite exampleComboComposite;
	private Composite exampleLabelComposite;
	/**
	 * Layout data of the example label row and example combo row; both start with exclude true, so
	 * the example rows take no space until the type combo switches to example.
	 */
	private GridData exampleGD;
	private GridData exampleComboGD;
	/**
	 * Shows portComposite or qemuBoardComposite inside adapterComposite, as chosen by the debug
	 * adapter listener.
	 */
	private StackLayout adapterLayout;
	/**
	 * Forwarded unchanged to getBoardAlmeTiaVersionsByBoardNameAndVersion by both board and BSP
	 * listeners.
	 */
	private boolean isNano;
	private Composite qemuBoardComposite;
	private Composite portComposite;
	private Composite adapterComposite;
	/**
	 * Kept in fields so removeBoardListener can detach exactly these instances.
	 */
	private Listener boardComboListener;
	private Listener bspComboListener;
	private Listener typecomboListener;
	private Listener exampleComboListener;
	private Listener debugAdapterListener;
	private Text projectNameField;
	/**
	 * Set once autoSetProjectName has written a name; while true, later example changes overwrite
	 * the field again, and only setAutoGenerateProjectName clears it.
	 */
	private boolean isAutoGenerateProjectName = false;

	public BoardComposite(List<BoardPojo> boardPojos, WizardPage wizardPage, Text projectNameField) {
		this.boardPojos = boardPojos;
		this.wizardPage = wizardPage;
		this.projectNameField = projectNameField;
	}

	/**
	 * Call once per instance: it stores both flags, creates every widget the listeners use,
	 * registers the debug adapter listener and the shell move listener, and returns the outer
	 * group for the caller to place.
	 */
	public Composite createBoardCfgGroup(Composite composite, boolean needRTTVersion, boolean isNano) {
		this.needRTTVersion = needRTTVersion;
		this.isNano = isNano;
		boardCfGroup = SWTFactory.createGroup(composite, "", 2, 5, GridData.FILL_BOTH);
		Composite boardCfgComposite = CompositeUtil.createComposite(boardCfGroup, composite.getFont(), false, 2, 2,
				GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);
		// Label column: each label sits in its own composite whose top margin of 18 lines it up
		// with the combo to its right, which carries a verticalIndent of 10.
		Composite labelComposite = new Composite(boardCfgComposite, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginBottom = 0;
		gridLayout.marginLeft = 0;
		gridLayout.marginTop = 5;
		gridLayout.marginRight = 0;
		gridLayout.marginWidth = 0;
		labelComposite.setLayout(gridLayout);
		GridData gd = new GridData(GridData.FILL_VERTICAL);
		labelComposite.setLayoutData(gd);

		Composite labelBoardComposite = new Composite(labelComposite, SWT.NONE);
		GridLayout labelBoardGd = new GridLayout();
		labelBoardGd.marginBottom = 0;
		labelBoardGd.marginLeft = 0;
		labelBoardGd.marginRight = 0;
		labelBoardGd.marginWidth = 0;
		labelBoardComposite.setLayout(labelBoardGd);
		labelBoardComposite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_END));

		Label boardNameLabel = new Label(labelBoardComposite, SWT.NONE);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
		boardNameLabel.setLayoutData(gd);
		boardNameLabel.setText(Messages.RTTWizardNewProjectBoardComposite_1);

		Composite labelBspComposite = new Composite(labelComposite, SWT.NONE);
		GridLayout labelBspBoardGd = new GridLayout();
		labelBspBoardGd.marginTop = 18;
		labelBspBoardGd.marginBottom = 0;
		labelBspBoardGd.marginLeft = 0;
		labelBspBoardGd.marginRight = 0;
		labelBspBoardGd.marginWidth = 0;
		labelBspComposite.setLayout(labelBspBoardGd);
		labelBspComposite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_END));

		Label bspLable = new Label(labelBspComposite, SWT.NONE);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
		bspLable.setLayoutData(gd);
		bspLable.setText(Messages.RTTWizardNewProjectCreationPage_BoardSDKLable);

		Composite labelTypeComposite = new Composite(labelComposite, SWT.NONE);
		GridLayout labelTypeCompositeGl = new GridLayout();
		labelTypeCompositeGl.marginTop = 18;
		labelTypeCompositeGl.marginBottom = 0;
		labelTypeCompositeGl.marginLeft = 0;
		labelTypeCompositeGl.marginRight = 0;
		labelTypeCompositeGl.marginWidth = 0;
		labelTypeComposite.setLayout(labelTypeCompositeGl);
		labelTypeComposite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_END));

		Label typleLable = new Label(labelTypeComposite, SWT.NONE);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
		typleLable.setLayoutData(gd);
		typleLable.setText(Messages.RTTWizardNewProjectCreationPage_BoardTypeLable);

		exampleLabelComposite = new Composite(labelComposite, SWT.NONE);
		GridLayout exampleLabelCompositeGl = new GridLayout();
		exampleLabelCompositeGl.marginTop = 18;
		exampleLabelCompositeGl.marginBottom = 0;
		exampleLabelCompositeGl.marginLeft = 0;
		exampleLabelCompositeGl.marginRight = 0;
		exampleLabelCompositeGl.marginWidth = 0;
		exampleLabelComposite.setLayout(exampleLabelCompositeGl);
		// Starts excluded from layout, matching the example combo row, until the example type is
		// chosen.
		exampleGD = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_END);
		exampleGD.exclude = true;
		exampleLabelComposite.setLayoutData(exampleGD);

		Label exampleLable = new Label(exampleLabelComposite, SWT.NONE);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
		exampleLable.setLayoutData(gd);
		exampleLable.setText(Messages.RTTWizardNewProjectCreationPage_BoardExampleLable);

		// The version label is added only together with its combo, so both columns keep the same
		// number of rows.
		if (needRTTVersion) {
			Composite labelRttVersionComposite = new Composite(labelComposite, SWT.NONE);
			GridLayout labelRttVersionGd = new GridLayout();
			labelRttVersionGd.marginTop = 18;
			labelRttVersionGd.marginBottom = 0;
			labelRttVersionGd.marginLeft = 0;
			labelRttVersionGd.marginRight = 0;
			labelRttVersionGd.marginWidth = 0;
			labelRttVersionComposite.setLayout(labelRttVersionGd);
			labelRttVersionComposite
					.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_END));

			Label almetiaLabel = new Label(labelRttVersionComposite, SWT.NONE);
			gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
			almetiaLabel.setLayoutData(gd);
			almetiaLabel.setText(Messages.RTTWizardNewProjectBoardComposite_11);
		}
		Composite labelDebugComposite = new Composite(labelComposite, SWT.NONE);
		GridLayout labelDebuggerBoardGd = new GridLayout();
		labelDebuggerBoardGd.marginTop = 18;
		labelDebuggerBoardGd.marginBottom = 0;
		labelDebuggerBoardGd.marginLeft = 0;
		labelDebuggerBoardGd.marginRight = 0;
		labelDebuggerBoardGd.marginWidth = 0;
		labelDebugComposite.setLayout(labelDebuggerBoardGd);
		labelDebugComposite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_END));

		Label debugAdapterLabel = new Label(labelDebugComposite, SWT.NONE);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
		debugAdapterLabel.setLayoutData(gd);
		debugAdapterLabel.setText(Messages.RTTWizardNewProjectCreationPage_13);

		// Combo column, filled in the same order as the label column so each combo faces its
		// label.
		Composite comboComposite = new Composite(boardCfgComposite, SWT.NONE);
		GridLayout comboGridLayout = new GridLayout();
		comboGridLayout.marginBottom = 0;
		comboGridLayout.marginTop = 0;
		comboGridLayout.marginLeft = 0;
		comboGridLayout.marginWidth = 0;
		comboComposite.setLayout(comboGridLayout);
		GridData bspGdData = new GridData(GridData.FILL_BOTH);
		comboComposite.setLayoutData(bspGdData);

		Composite boardComposite = new Composite(comboComposite, SWT.NONE);
		GridLayout boardLayout = new GridLayout();
		boardLayout.marginBottom = 0;
		boardLayout.marginTop = 0;
		boardLayout.marginLeft = 0;
		boardLayout.marginWidth = 0;
		boardLayout.marginRight = 5;
		boardComposite.setLayout(boardLayout);
		boardComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		boardCombo = new Combo(boardComposite, SWT.READ_ONLY | SWT.BORDER);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		boardCombo.setLayoutData(gd);

		// bsp 开发包sdk,芯片开发包
		Composite bspComboComposite = new Composite(comboComposite, SWT.NONE);
		GridLayout bspLayout = new GridLayout();
		bspLayout.marginBottom = 0;
		bspLayout.marginTop = 0;
		bspLayout.marginLeft = 0;
		bspLayout.marginWidth = 0;
		bspLayout.marginRight = 5;
		bspComboComposite.setLayout(bspLayout);
		bspComboComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		bspCombo = new Combo(bspComboComposite, SWT.READ_ONLY | SWT.BORDER);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.verticalIndent = 10;
		bspCombo.setLayoutData(gd);

		// 类别 template，example
		Composite typeComboComposite = new Composite(comboComposite, SWT.NONE);
		GridLayout typeLayout = new GridLayout();
		typeLayout.marginBottom = 0;
		typeLayout.marginTop = 0;
		typeLayout.marginLeft = 0;
		typeLayout.marginWidth = 0;
		typeLayout.marginRight = 5;
		typeComboComposite.setLayout(typeLayout);
		typeComboComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		typeCombo = new Combo(typeComboComposite, SWT.READ_ONLY | SWT.BORDER);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.verticalIndent = 10;
		typeCombo.setLayoutData(gd);

		exampleComboComposite = new Composite(comboComposite, SWT.NONE);
		GridLayout exapmleLayout = new GridLayout();
		exapmleLayout.marginBottom = 0;
		exapmleLayout.marginTop = 0;
		exapmleLayout.marginLeft = 0;
		exapmleLayout.marginWidth = 0;
		exapmleLayout.marginRight = 5;
		exampleComboComposite.setLayout(exapmleLayout);
		exampleComboGD = new GridData(GridData.FILL_HORIZONTAL);
		exampleComboGD.exclude = true;
		exampleComboComposite.setLayoutData(exampleComboGD);
		exampleCombo = new Combo(exampleComboComposite, SWT.READ_ONLY | SWT.BORDER);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.verticalIndent = 10;
		exampleCombo.setLayoutData(gd);

		// almetia 版本信息
		if (needRTTVersion) {
			Composite rttVersionComboComposite = new Composite(comboComposite, SWT.NONE);
			GridLayout rttVerLayout = new GridLayout();
			rttVerLayout.marginLeft = 0;
			rttVerLayout.marginBottom = 0;
			rttVerLayout.marginWidth = 0;
			rttVerLayout.marginRight = 5;
			rttVersionComboComposite.setLayout(rttVerLayout);
			rttVersionComboComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			almetiaVersionCombo = new Combo(rttVersionComboComposite, SWT.READ_ONLY | SWT.BORDER);
			// The indent set after setLayoutData still applies, since the combo holds this same
			// GridData object.
			gd = new GridData(GridData.FILL_HORIZONTAL | SWT.BEGINNING);
			almetiaVersionCombo.setLayoutData(gd);
			gd.verticalIndent = 10;
		}

		// 调试适配器与调试接口/QEMU 仿真开发板
		Composite adapterAndInterfaceComposite = new Composite(comboComposite, SWT.NONE);
		gridLayout = new GridLayout(2, false);
		gridLayout.marginBottom = 0;
		gridLayout.marginTop = 5;
		gridLayout.marginLeft = 0;
		gridLayout.marginWidth = 0;
		adapterAndInterfaceComposite.setLayout(gridLayout);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.grabExcessHorizontalSpace = true;
		adapterAndInterfaceComposite.setLayoutData(gd);

		boardBasedDebugAdapterCombo = new Combo(adapterAndInterfaceComposite, SWT.READ_ONLY | SWT.BORDER);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		boardBasedDebugAdapterCombo.setLayoutData(gd);
		boardBasedDebugAdapterCombo.setItems(RTTConstants.DEBUGGER);
		// Looked up before any board or BSP item is selected, so the lookup runs on the combos'
		// current texts.
		String debuggerName = ProjectCreateUtil.getDebuggerByBoardName(this.boardPojos, this.boardCombo.getText(),
				bspCombo.getText());
		int adapterIndex = ProjectCreateUtil.getIndexByName(RTTConstants.ALL_DEBUGGERS, debuggerName);
		// Vendor debuggers replace the whole item list with their own list and select its first
		// entry; the names differ, so at most one branch applies. Example: a debugger name
		// "wch_link" matches case-insensitively, loads DEBUGGER_WCH_LINK and selects index 0.
		if ("KFlash".equalsIgnoreCase(debuggerName)) {
			boardBasedDebugAdapterCombo.setItems(RTTConstants.DEBUGGER_KFLASH);
			adapterIndex = 0;
		}
		if ("WCH-LINK".equalsIgnoreCase(debuggerName) || "WCH_LINK".equalsIgnoreCase(debuggerName)) {
			boardBasedDebugAdapterCombo.setItems(RTTConstants.DEBUGGER_WCH_LINK);
			adapterIndex = 0;
		}
		if ("FT2232".equalsIgnoreCase(debuggerName)) {
			boardBasedDebugAdapterCombo.setItems(RTTConstants.DEBUGGER_FT2232_LINK);
			adapterIndex = 0;
		}
		// nulink
		if ("NU-LINK".equalsIgnoreCase(debuggerName)) {
			boardBasedDebugAdapterCombo.setItems(RTTConstants.DEBUGGER_NU_LINK);
			adapterIndex = 0;
		}
		// KitProg3
		if ("KitProg3".equalsIgnoreCase(debuggerName)) {
			boardBasedDebugAdapterCombo.setItems(new String[] { "KitProg3" });
			adapterIndex = 0;
		}

		// Selected before the Modify listener below is attached, so this selection does not switch
		// the stack.
		boardBasedDebugAdapterCombo.select(adapterIndex);

		// On each adapter change, choosing QEMU with an empty QEMU package path asks whether to
		// download. Yes hides the wizard shell, runs the SDK manager, closes the wizard and skips
		// the stack switch. Otherwise the stack shows the QEMU row for QEMU, compared
		// case-insensitively, and the interface row for anything else.
		debugAdapterListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				if ("QEMU".equals(boardBasedDebugAdapterCombo.getText())) {
					String latestDspPath = CspFileUtil.getLatestDspPath("QEMU", true);
					if (latestDspPath.isEmpty()) {
						boolean toDownload = MessageDialog
								.openQuestion(
										PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
										Messages.RTTWizardNewProjectCreationPage_18,
										Messages.RTTWizardNewProjectCreationPage_19);
						if (toDownload) {
							IWizard wizard = wizardPage.getWizard();
							IWizardContainer container = wizard.getContainer();
							((Dialog) container).getShell().setVisible(false);
							SDKManager.getInstance().run();
							((Dialog) container).close();
							return;
						}
					}
				}
				// Also reached when the user declines the download, so QEMU stays selected and its
				// row is shown.
				adapterLayout.topControl = boardBasedDebugAdapterCombo.getText()
						.equalsIgnoreCase("QEMU") ? qemuBoardComposite : portComposite;
				adapterComposite.layout();
			}
		};
		boardBasedDebugAdapterCombo.addListener(SWT.Modify, debugAdapterListener);

		// 端口与QEMU切换
		adapterComposite = new Composite(adapterAndInterfaceComposite, SWT.NONE);
		GridData adapterCompositeGd = new GridData(GridData.FILL_HORIZONTAL);
		adapterCompositeGd.horizontalSpan = 1;
		adapterLayout = new StackLayout();
		adapterLayout.marginHeight = 0;
		adapterLayout.marginWidth = 0;
		adapterComposite.setLayout(adapterLayout);
		adapterComposite.setLayoutData(adapterCompositeGd);

		// 端口选择
		portComposite = new Composite(adapterComposite, SWT.NONE);
		GridData portCompositeGd = new GridData(GridData.FILL_HORIZONTAL);
		gridLayout = new GridLayout(2, false);
		portComposite.setLayout(gridLayout);
		portComposite.setLayoutData(portCompositeGd);
		Label debugInterfaceLabel = new Label(portComposite, SWT.NONE);
		debugInterfaceLabel.setText(Messages.RTTWizardNewProjectCreationPage_15);
		boardBasedDebugInterfaceCombo = new Combo(portComposite, SWT.READ_ONLY | SWT.BORDER);
		boardBasedDebugInterfaceCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Items come from DEBUGGER_INTERFACE, and the board's interface is preselected by its
		// position in that same array.
		boardBasedDebugInterfaceCombo.setItems(RTTConstants.DEBUGGER_INTERFACE);
		String debuggerInterfaceName = ProjectCreateUtil.getDebuggerInterfaceByBoardName(this.boardPojos,
				boardCombo.getText(), bspCombo.getText());
		int interfaceIndex = ProjectCreateUtil.getIndexByName(RTTConstants.DEBUGGER_INTERFACE, debuggerInterfaceName);
		boardBasedDebugInterfaceCombo.select(interfaceIndex);

		// QEMU 仿真开发板选择
		qemuBoardComposite = new Composite(adapterComposite, SWT.NONE);
		gridLayout = new GridLayout(2, false);
		gridLayout.marginRight = 0;
		qemuBoardComposite.setLayout(gridLayout);
		qemuBoardComposite.setLayoutData(portCompositeGd);
		Label qemuBoardLabel = new Label(qemuBoardComposite, SWT.NONE);
		qemuBoardLabel.setText(Messages.RTTWizardNewProjectCreationPage_QemuBoardLabel);// 仿真开发板
		boardBasedQemuSupportedBoardCombo = new Combo(qemuBoardComposite, SWT.READ_ONLY | SWT.BORDER);
		GridData qemuBoardData = new GridData(GridData.FILL_HORIZONTAL);
		boardBasedQemuSupportedBoardCombo.setLayoutData(qemuBoardData);
		// Fills the emulator combo now, so the QEMU row has content even before any board event.
		initEmulators();

		// 默认显示端口选择
		adapterLayout.topControl = portComposite;
		adapterComposite.layout();

		// 对话框的移动
		addDialogMoveListener();
		return boardCfGroup;
	}

	/**
	 * Builds the four combo listeners and attaches each only when its combo has no Modify listener
	 * yet, so repeated calls do not stack duplicates. A combo that already carries any other
	 * Modify listener does not get this one. removeBoardListener detaches them again.
	 */
	public void addBoardSelectListener() {
		boardComboListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				String boardName = boardCombo.getText();

				// This entry is not a board: choosing it hides the wizard, runs the SDK manager
				// and closes the wizard, and none of the refresh below runs.
				if (boardName.equals(Messages.RTTWizardNewProjectCreationPage_28)) {
					IWizard wizard = wizardPage.getWizard();
					IWizardContainer container = wizard.getContainer();
					((Dialog) container).getShell().setVisible(false);
					SDKManager.getInstance().run();
					((Dialog) container).close();
					return;
				}
				// New BSP versions are loaded first, with the first one selected; when none are
				// found the previous BSP items stay, and the lookups below use whatever BSP text
				// remains.
				String[] versionsByBoardName = ProjectCreateUtil.getVersionsByBoardName(boardPojos, boardName);
				if (versionsByBoardName != null && versionsByBoardName.length > 0) {
					bspCombo.setItems(versionsByBoardName);
					bspCombo.select(0);
				}

				List<String> boardTemplateProjectNameList = ProjectCreateUtil.getBoardTemplateProjectNameList(boardPojos,
						boardName, bspCombo.getText());
				List<String> boardExampleProjectNameList = ProjectCreateUtil.getBoardExampleProjectNameList(boardPojos,
						boardName, bspCombo.getText());

				// Template is added when the board has template projects and example when it has
				// examples; with both, template comes first and becomes the selection.
				List<String> typeList = new ArrayList<>();
				if (boardTemplateProjectNameList != null && boardTemplateProjectNameList.size() > 0) {
					typeList.add(Messages.RTTWizardNewProjectCreationPage_BoardTypeTemplate);
					if (needRTTVersion) {
						String[] boardAlmeTiaVersionsByBoardNameAndVersion = ProjectCreateUtil
								.getBoardAlmeTiaVersionsByBoardNameAndVersion(boardPojos, boardCombo.getText(),
										bspCombo.getText(), isNano);
						almetiaVersionCombo.setItems(boardAlmeTiaVersionsByBoardNameAndVersion);
						almetiaVersionCombo.select(0);
					}
				}
				if (boardExampleProjectNameList != null && boardExampleProjectNameList.size() > 0) {
					typeList.add(Messages.RTTWizardNewProjectCreationPage_BoardTypeExample);
					// Example list refreshed with its first entry selected, then the project name;
					// autoSetProjectName only acts if the type combo already reads example.
					exampleCombo.setItems(boardExampleProjectNameList.toArray(new String[0]));
					exampleCombo.select(0);

					// 更新项目名称
					autoSetProjectName();
				}
				typeCombo.setItems(typeList.toArray(new String[0]));
				// The page is complete only when at least one type exists; otherwise the error
				// message blocks it.
				if (typeList.size() > 0) {
					typeCombo.select(0);
					wizardPage.setErrorMessage(null);
					wizardPage.setPageComplete(true);
				} else {
					wizardPage.setErrorMessage(Messages.RTTWizardNewProjectCreationPage_BoardHasNoTemplateOrExample);
					wizardPage.setPageComplete(false);
				}
				// 刷新调试适配器信息
				String debuggerName = ProjectCreateUtil.getDebuggerByBoardName(boardPojos, boardCombo.getText(),
						bspCombo.getText());
				// Debugger, interface and emulators are refreshed from the same board and BSP pair
				// as the lists above.
				selectDebugAdapter(debuggerName);
				// 刷新调试接口
				String debuggerInterfaceName = ProjectCreateUtil.getDebuggerInterfaceByBoardName(boardPojos,
						boardCombo.getText(), bspCombo.getText());
				int interfaceIndex = ProjectCreateUtil.getIndexByName(RTTConstants.DEBUGGER_INTERFACE,
						debuggerInterfaceName);
				boardBasedDebugInterfaceCombo.select(interfaceIndex);
				// qemu
				initEmulators();
			}
		};
		// Same refresh as the board listener for a changed BSP version, without refilling the BSP
		// list, and it also reopens the board info dialog for the new pair.
		bspComboListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				String boardName = boardCombo.getText();
				String version = bspCombo.getText();
				List<String> boardTemplateProjectNameList = ProjectCreateUtil.getBoardTemplateProjectNameList(boardPojos,
						boardName, version);
				List<String> boardExampleProjectNameList = ProjectCreateUtil.getBoardExampleProjectNameList(boardPojos,
						boardName, version);

				List<String> typeList = new ArrayList<>();
				if (boardTemplateProjectNameList != null && boardTemplateProjectNameList.size() > 0) {
					typeList.add(Messages.RTTWizardNewProjectCreationPage_BoardTypeTemplate);
					if (needRTTVersion) {
						String[] boardAlmeTiaVersionsByBoardNameAndVersion = ProjectCreateUtil
								.getBoardAlmeTiaVersionsByBoardNameAndVersion(boardPojos, boardName, version, isNano);
						almetiaVersionCombo.setItems(boardAlmeTiaVersionsByBoardNameAndVersion);
						almetiaVersionCombo.select(0);
					}
				}
				if (boardExampleProjectNameList != null && boardExampleProjectNameList.size() > 0) {
					typeList.add(Messages.RTTWizardNewProjectCreationPage_BoardTypeExample);
					exampleCombo.setItems(boardExampleProjectNameList.toArray(new String[0]));
					exampleCombo.select(0);

					// 更新项目名称
					autoSetProjectName();
				}
				typeCombo.setItems(typeList.toArray(new String[0]));
				if (typeList.size() > 0) {
					typeCombo.select(0);
					wizardPage.setErrorMessage(null);
					wizardPage.setPageComplete(true);
				} else {
					wizardPage.setErrorMessage(Messages.RTTWizardNewProjectCreationPage_BoardHasNoTemplateOrExample);
					wizardPage.setPageComplete(false);
				}
				// 刷新调试适配器信息
				String debuggerName = ProjectCreateUtil.getDebuggerByBoardName(boardPojos, boardName, version);
				selectDebugAdapter(debuggerName);
				// 刷新调试接口
				String debuggerInterfaceName = ProjectCreateUtil.getDebuggerInterfaceByBoardName(boardPojos, boardName,
						version);
				int interfaceIndex = ProjectCreateUtil.getIndexByName(RTTConstants.DEBUGGER_INTERFACE,
						debuggerInterfaceName);
				boardBasedDebugInterfaceCombo.select(interfaceIndex);
				// qemu
				initEmulators();
				// Called last so the dialog shows the board resolved from the final board and BSP
				// texts.
				openBoardInfoDialog();
			}
		};
		// Shows the example rows only for the example type. Exclude removes a row from GridLayout
		// sizing and setVisible hides it, so both are set together. For examples the version combo
		// is disabled, since the example listener fixes it to that example's version.
		typecomboListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				String type = typeCombo.getText();
				GridData exampleLableGD = (GridData) exampleLabelComposite.getLayoutData();
				GridData exampleComboGD = (GridData) exampleComboComposite.getLayoutData();
				if (Messages.RTTWizardNewProjectCreationPage_BoardTypeTemplate.equals(type)) {
					exampleLableGD.exclude = true;
					exampleComboGD.exclude = true;
					exampleLabelComposite.setVisible(false);
					exampleComboComposite.setVisible(false);

					if (needRTTVersion) {
						almetiaVersionCombo.setEnabled(true);
					}

				}
				if (Messages.RTTWizardNewProjectCreationPage_BoardTypeExample.equals(type)) {
					exampleLableGD.exclude = false;
					exampleComboGD.exclude = false;
					exampleLabelComposite.setVisible(true);
					exampleComboComposite.setVisible(true);
					if (needRTTVersion) {
						almetiaVersionCombo.setEnabled(false);
					}

					// 更新项目名称
					autoSetProjectName();
				}
				// Both column parents are laid out again so the label and combo columns shift
				// together and stay aligned.
				exampleLabelComposite.getParent().layout();
				exampleComboComposite.getParent().layout();
				exampleLabelComposite.layout();
				exampleComboComposite.layout();
			}
		};
		// When the example names its own version, the version combo shrinks to that single entry;
		// on null the previous items stay. The project name then follows the chosen example.
		exampleComboListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				String rttVersionByExampleName = ProjectCreateUtil.getRTTVersionByExampleName(boardPojos,
						boardCombo.getText(), bspCombo.getText(), exampleCombo.getText());
				if (rttVersionByExampleName != null) {
					if (needRTTVersion) {
						almetiaVersionCombo.setItems(new String[] { rttVersionByExampleName });
						almetiaVersionCombo.select(0);
					}
				}

				// 更新项目名称
				autoSetProjectName();
			}
		};

		Listener[] boardModify = boardCombo.getListeners(SWT.Modify);
		if (boardModify == null || boardModify.length == 0) {
			boardCombo.addListener(SWT.Modify, boardComboListener);
		}

		Listener[] bspModify = bspCombo.getListeners(SWT.Modify);
		if (bspModify == null || bspModify.length == 0) {
			bspCombo.addListener(SWT.Modify, bspComboListener);
		}

		Listener[] typeModify = typeCombo.getListeners(SWT.Modify);
		if (typeModify == null || typeModify.length == 0) {
			typeCombo.addListener(SWT.Modify, typecomboListener);
		}
		Listener[] exampleModify = exampleCombo.getListeners(SWT.Modify);
		if (exampleModify == null || exampleModify.length == 0) {
			exampleCombo.addListener(SWT.Modify, exampleComboListener);
		}
	}

	/**
	 * The generic adapter list is restored first, so a vendor list left by the previous board or
	 * version does not carry over. The vendor checks below may replace it again.
	 */
	private void selectDebugAdapter(String debuggerName) {
		boardBasedDebugAdapterCombo.setItems(RTTConstants.DEBUGGER);
		// Position in DEBUGGER matches the generic items just set; for a vendor debugger below,
		// the index is replaced with 0.
		int adapterIndex = ProjectCreateUtil.getIndexByName(RTTConstants.DEBUGGER, debuggerName);
		if ("KFlash".equalsIgnoreCase(debuggerName)) {
			boardBasedDebugAdapterCombo.setItems(RTTConstants.DEBUGGER_KFLASH);
			adapterIndex = 0;
		}
		if ("WCH-LINK".equalsIgnoreCase(debuggerName) || "WCH_LINK".equalsIgnoreCase(debuggerName)) {
			boardBasedDebugAdapterCombo.setItems(RTTConstants.DEBUGGER_WCH_LINK);
			adapterIndex = 0;
		}
		if ("FT2232".equalsIgnoreCase(debuggerName)) {
			boardBasedDebugAdapterCombo.setItems(RTTConstants.DEBUGGER_FT2232_LINK);
			adapterIndex = 0;
		}
		if ("NU-LINK".equalsIgnoreCase(debuggerName)) {
			boardBasedDebugAdapterCombo.setItems(RTTConstants.DEBUGGER_NU_LINK);
			adapterIndex = 0;
		}
		if ("KitProg3".equalsIgnoreCase(debuggerName)) {
			boardBasedDebugAdapterCombo.setItems(new String[] { "KitProg3" });
			adapterIndex = 0;
		}
		boardBasedDebugAdapterCombo.select(adapterIndex);
	}

	/**
	 * 自动设置项目名称
	 */
	private void autoSetProjectName() {
		String type = typeCombo.getText();
		if (type != null && type.equals(Messages.RTTWizardNewProjectCreationPage_BoardTypeExample) // 项目类型为Example
				&& (projectNameField != null && !projectNameField.isDisposed())) { // 项目名称输入框
			String projectName = projectNameField.getText();
			String exampleName = exampleCombo.getText();
			// Example: with an empty field and example "hello",
			// ProjectUtil.getUniqueProjName("hello") is written and the flag set, so the next
			// example choice replaces that name too; a non-empty name with the flag false is left
			// alone.
			if ((projectName == null || projectName.isEmpty() || isAutoGenerateProjectName) // 项目没有项目名称或项目名称为自动生成
					&& exampleName != null && !exampleName.isEmpty()) { // 有开发板例程名
				String uniqueProjName = ProjectUtil.getUniqueProjName(exampleName); // 唯一的项目名
				projectNameField.setText(uniqueProjName);
				isAutoGenerateProjectName = true; // 自动生成项目名称
			}
		}
	}

	/**
	 * Detaches only the four listeners from addBoardSelectListener; the debug adapter and shell
	 * listeners stay. Before addBoardSelectListener the listener fields are null and nothing
	 * happens.
	 */
	public void removeBoardListener() {
		removeListener(boardCombo, SWT.Modify, boardComboListener);
		removeListener(bspCombo, SWT.Modify, bspComboListener);
		removeListener(typeCombo, SWT.Modify, typecomboListener);
		removeListener(exampleCombo, SWT.Modify, exampleComboListener);
	}

	/**
	 * The null checks let this run before the widgets or listeners exist.
	 */
	private void removeListener(Composite composite, int eventType, Listener listener) {
		if (composite != null && listener != null) {
			composite.removeListener(eventType, listener);
		}
	}

	/**
	 * Fills the QEMU board combo from the board-to-emulator mapping built from
	 * McuBasedUtil.qemuObject, keyed by the board name in upper case, e.g. "stm32f407" is looked
	 * up as "STM32F407". The machine named by the board package is preselected by its position in
	 * that list, otherwise the first entry. With no mapping entry, or no qemuObject at all, the
	 * combo holds a single message and is disabled.
	 */
	protected void initEmulators() {
		String boardName = boardCombo.getText();
		String version = bspCombo.getText();
		String boardEmulatorMachine = ProjectCreateUtil.getEmulatorMachineByBoardName(boardPojos, boardName, version);
		if (McuBasedUtil.qemuObject != null) {
			// The mapping is rebuilt from qemuObject on every call.
			HashMap<String, List<String>> boardQemumapping = McuBasedUtil.mappingBoardQemu(McuBasedUtil.qemuObject);
			List<String> emulators = boardQemumapping.get(boardCombo.getText().toUpperCase());
			boardBasedQemuSupportedBoardCombo
					.setItems(emulators == null ? new String[] {} : emulators.toArray(new String[emulators.size()]));
			if (emulators != null && emulators.size() > 0) {
				boardBasedQemuSupportedBoardCombo.setEnabled(true);
				if (boardEmulatorMachine != null && !boardEmulatorMachine.isEmpty()) {
					int indexMachine = ProjectCreateUtil.getIndexByName(
							emulators == null ? new String[] {} : emulators.toArray(new String[emulators.size()]),
							boardEmulatorMachine);
					boardBasedQemuSupportedBoardCombo.select(indexMachine);
				} else {
					boardBasedQemuSupportedBoardCombo.select(0);
				}
			} else {
				boardBasedQemuSupportedBoardCombo.setItems(new String[] { Messages.RTTWizardNewProjectCreationPage_27 });
				boardBasedQemuSupportedBoardCombo.select(0);
				boardBasedQemuSupportedBoardCombo.setEnabled(false);
			}
		} else {
			boardBasedQemuSupportedBoardCombo.setItems(new String[] { Messages.RTTWizardNewProjectCreationPage_23 });
			boardBasedQemuSupportedBoardCombo.select(0);
			boardBasedQemuSupportedBoardCombo.setEnabled(false);
		}

	}

	/**
	 * Both moves and resizes of the wizard shell recompute the info dialog bounds from the parent
	 * shell and apply them while the dialog shell is not disposed. createBoardCfgGroup adds this
	 * listener once per call.
	 */
	private void addDialogMoveListener() {
		// 获取父窗口Shell
		Shell parentShell = wizardPage.getShell();
		// 注册监听器，使对话框跟随父窗口移动
		parentShell.addControlListener(new ControlListener() {
			@Override
			public void controlResized(ControlEvent e) {
				if (boardInfoDialog != null) {
					Rectangle newRect = boardInfoDialog.setBoardInfoShellPoint(parentShell);
					if (!boardInfoDialog.getBoardInfoShell().isDisposed()) {
						boardInfoDialog.getBoardInfoShell().setBounds(newRect);
					}
				}
			}

			@Override
			public void controlMoved(ControlEvent e) {
				if (boardInfoDialog != null) {
					Rectangle newRect = boardInfoDialog.setBoardInfoShellPoint(parentShell);
					if (!boardInfoDialog.getBoardInfoShell().isDisposed()) {
						boardInfoDialog.getBoardInfoShell().setBounds(newRect);
					}
				}
			}
		});

	}

	public Combo getBoardCombo() {
		return boardCombo;
	}

	/**
	 * Replaces the field only; listeners already on the old combo stay there, and
	 * addBoardSelectListener attaches to whichever combo the field holds when it runs.
	 */
	public void setBoardCombo(Combo boardCombo) {
		this.boardCombo = boardCombo;
	}

	public Combo getTypeCombo() {
		return typeCombo;
	}

	public Combo getExampleCombo() {
		return exampleCombo;
	}

	public Combo getAlmetiaVersionCombo() {
		return almetiaVersionCombo;
	}

	/**
	 * Selects adapter and interface by position in RTTConstants.DEBUGGER and DEBUGGER_INTERFACE,
	 * which line up with the combos only while those generic lists are loaded. A name missing from
	 * the array leaves the selection unchanged, and a null name selects index 0.
	 */
	protected void setUartConsole(BoardPojo board) {
		if (board == null || board.getBoard() == null) {
			return;
		}
		String debuggerB = board.getBoard().getDebugger();
		String debugInterfaceB = board.getBoard().getDebug_interface();
		String[] debugger = RTTConstants.DEBUGGER;
		String[] debuggerInterface = RTTConstants.DEBUGGER_INTERFACE;
		if (debuggerB != null) {
			for (int i = 0; i < debugger.length; i++) {
				if (debuggerB.equals(debugger[i])) {
					boardBasedDebugAdapterCombo.select(i);
				}
			}
		} else {
			boardBasedDebugAdapterCombo.select(0);
		}

		if (debugInterfaceB != null) {
			for (int i = 0; i < debuggerInterface.length; i++) {
				if (debugInterfaceB.equals(debuggerInterface[i])) {
					boardBasedDebugInterfaceCombo.select(i);
				}
			}
		} else {
			boardBasedDebugInterfaceCombo.select(0);
		}
	}

	public Combo getQemuSupportedBoardCombo() {
		return this.boardBasedQemuSupportedBoardCombo;
	}

	public Combo getAdapterCombo() {
		return boardBasedDebugAdapterCombo;
	}

	/**
	 * Returns the board cached by the last getBoardProjectType or openBoardInfoDialog call, not a
	 * fresh lookup.
	 */
	public BoardPojo getBoard() {
		return board;
	}

	public String getBoardProjectType() {
		// Also refreshes the cached board; without the version combo the type is resolved with a
		// null version.
		board = ProjectCreateUtil.getBoardByBoardName(boardCombo.getText(), boardPojos, bspCombo.getText());
		if (needRTTVersion) {
			return ProjectCreateUtil.getProjectTypeByRTVersion(board, almetiaVersionCombo.getText());
		}

		return ProjectCreateUtil.getProjectTypeByRTVersion(board, null);
	}

	public void closeBoardInfoDialog() {
		// The field stays set after closing, unlike the no-board branch of openBoardInfoDialog,
		// which also clears it.
		if (boardInfoDialog != null) {
			boardInfoDialog.close(boardInfoDialog.getBoardInfoShell());
		}
	}

	/**
	 * 是否选择例程
	 * 
	 * @return true：选中例程
	 */
	public boolean isSelectExample() {
		// Compares against the same message text the type combo was filled with.
		if (Messages.RTTWizardNewProjectCreationPage_BoardTypeExample.equals(typeCombo.getText())) {
			return true;
		}

		return false;
	}

	public void openBoardInfoDialog() {
		// Resolves the board for the current pair and shows its info dialog, replacing any open
		// one. A missing repository link is filled from the full board index only when no dialog
		// exists yet; a reopen uses the board as it is. With no matching board, any open dialog is
		// closed and dropped.
		board = ProjectCreateUtil.getBoardByBoardName(boardCombo.getText(), boardPojos, bspCombo.getText());
		Shell parentShell = wizardPage.getShell();
		if (board != null) {
			if (!moved) {
				moved = true;
			}
			if (boardInfoDialog == null) {
				// 判断一下文档网址是否为空,为空,通过版本与名字从所有板卡列表中找对应的文档网址
				String board_repo_url = board.getBoard_repo_url(); // 文档网址
				if (board_repo_url == null || board_repo_url.isEmpty()) {
					// 从所有板卡列表中获取文档网址
					String boardRepoUrlFromIndexAll = ProjectCreateUtil.getBoardRepoUrlFromIndexAll(
							boardCombo.getText(), bspCombo.getText());
					if (boardRepoUrlFromIndexAll != null && !boardRepoUrlFromIndexAll.isEmpty()) {
						board.setBoard_repo_url(boardRepoUrlFromIndexAll);
					}
				}
				// 打开介绍网页界面
				boardInfoDialog = new BoardInfoWebDialog(board);
				boardInfoDialog.open(parentShell);
			} else {
				boardInfoDialog.close(boardInfoDialog.getBoardInfoShell());
				boardInfoDialog = new BoardInfoWebDialog(board);
				boardInfoDialog.open(parentShell);
			}
		} else {
			if (boardInfoDialog != null) {
				boardInfoDialog.close(boardInfoDialog.getBoardInfoShell());
				boardInfoDialog = null;
			}
		}
	}

	/**
	 * 项目名称是否自动生成
	 * 
	 * @return true：自动生成
	 */
	public boolean isAutoGenerateProjectName() {
		return isAutoGenerateProjectName;
	}

	/**
	 * 设置项目名称是否自动生成
	 *
	 * @param isAutoGenerateProjectName true：自动生成
	 */
	public void setAutoGenerateProjectName(boolean isAutoGenerateProjectName) {
		// Setting false lets a non-empty name survive later example changes.
		this.isAutoGenerateProjectName = isAutoGenerateProjectName;
	}

}
