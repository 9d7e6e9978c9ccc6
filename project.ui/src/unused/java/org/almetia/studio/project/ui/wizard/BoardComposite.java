/*
 * Builds and drives the board settings group of a new-project wizard page. It lays out a column of
 * right-aligned labels next to a column of read-only combos: board, board SDK version, project
 * type, example, an optional version, and a debug adapter whose partner control is swapped between
 * an interface combo and a QEMU board combo. Every combo is filled from the boardPojos list
 * through ProjectCreateUtil lookups keyed by the current board and version text, so each listener
 * re-reads those two combos before refilling anything else. createBoardCfgGroup must run before
 * addBoardSelectListener, because the listeners use the combos it creates; removeBoardListener
 * detaches them again. Picking a version opens a side dialog for the matched board and shifts the
 * wizard shell left once, and a shell move/resize listener keeps that dialog placed next to the
 * wizard.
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

public class BoardComposite {

    private Combo boardCombo;
    private Combo boardBasedDebugAdapterCombo;
    private Combo boardBasedDebugInterfaceCombo;
    private Combo boardBasedQemuSupportedBoardCombo;
    private Combo almetiaVersionCombo;
    private java.util.List<BoardPojo> boardPojos;
    private WizardPage wizardPage;
    /**
     * Board matched from the current board and version text; null until openBoardInfoDialog or
     * getBoardProjectType runs, and null again whenever that lookup finds nothing.
     */
    private BoardPojo board;
    private Group boardCfGroup;
    protected BoardInfoDialog boardInfoDialog;
    private Combo bspCombo;
    /**
     * Set after the wizard shell has been shifted left for the info dialog, so later openings of
     * the dialog do not shift it again.
     */
    private boolean moved = false;
    /**
     * When false, the version label and almetiaVersionCombo are never created, so each use of that
     * combo in this class is guarded by this flag and getAlmetiaVersionCombo returns null.
     */
    private boolean needRTTVersion;
    private Combo typeCombo;
    private Combo exampleCombo;
    private Composite exampleComboComposite;
    private Composite exampleLabelComposite;
    /**
     * This GridData and exampleComboGD start with exclude set, so the example row takes no space
     * until the Example type is chosen; typecomboListener flips them.
     */
    private GridData exampleGD;
    private GridData exampleComboGD;
    /**
     * StackLayout of adapterComposite; its topControl is either portComposite (debug interface) or
     * qemuBoardComposite, chosen from the debug adapter text.
     */
    private StackLayout adapterLayout;
    private boolean isNano;
    private Composite qemuBoardComposite;
    private Composite portComposite;
    private Composite adapterComposite;
    /**
     * The four combo listeners are kept in fields so removeBoardListener can remove the same
     * instances that were added.
     */
    private Listener boardComboListener;
    private Listener bspComboListener;
    private Listener typecomboListener;
    private Listener exampleComboListener;
    private Listener debugAdapterListener;
    private Text projectNameField;
    //是否自动生成项目名字
    private boolean isAutoGenerateProjectName = false;

	/**
	 * Only stores its arguments; no widgets exist until createBoardCfgGroup runs. projectNameField
	 * may be null, which autoSetProjectName checks before use.
	 */
	public BoardComposite(java.util.List<BoardPojo> boardPojos, WizardPage wizardPage,Text projectNameField) {
        this.boardPojos = boardPojos;
        this.wizardPage = wizardPage;
        this.projectNameField = projectNameField;
    }

    /**
     * Creates every widget of the group and returns the outer Group. needRTTVersion and isNano are
     * stored first because the version rows below and the listeners added later depend on them.
     * The combos for board, version, type and example get no items here; the board and version
     * lookups below therefore run on whatever text those combos hold at this point.
     */
    public Composite createBoardCfgGroup(Composite composite, boolean needRTTVersion, boolean isNano) {
        this.needRTTVersion = needRTTVersion;
        this.isNano = isNano;
        boardCfGroup = SWTFactory.createGroup(composite, "", 2, 5, GridData.FILL_BOTH);

        Composite boardCfgComposite = CompositeUtil.createComposite(boardCfGroup, composite.getFont(), false, 2, 2,
                GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);

        // label composite
        Composite labelComposite = new Composite(boardCfgComposite, SWT.NONE);
        // Left column holding one small composite per label, stacked top to bottom in the same
        // order as the combos in the right column.
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginBottom = 0;
        gridLayout.marginLeft = 0;
        gridLayout.marginTop = 5;
        gridLayout.marginRight = 0;
        gridLayout.marginWidth = 0;
        labelComposite.setLayout(gridLayout);
        GridData gd = new GridData(GridData.FILL_VERTICAL);
        labelComposite.setLayoutData(gd);
        // board label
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
        // bsp label
        Composite labelBspComposite = new Composite(labelComposite, SWT.NONE);
        GridLayout labelBspBoardGd = new GridLayout();
        // Each label after the first gets an 18-pixel top margin, while each combo after the first
        // gets a 10-pixel verticalIndent, so the labels move down the column in step with the
        // combo rows.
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
        // type label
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
        // example
        exampleLabelComposite = new Composite(labelComposite, SWT.NONE);
        GridLayout exampleLabelCompositeGl = new GridLayout();
        exampleLabelCompositeGl.marginTop = 18;
        exampleLabelCompositeGl.marginBottom = 0;
        exampleLabelCompositeGl.marginLeft = 0;
        exampleLabelCompositeGl.marginRight = 0;
        exampleLabelCompositeGl.marginWidth = 0;
        exampleLabelComposite.setLayout(exampleLabelCompositeGl);
        exampleGD = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_END);
        // Hidden at start so the example label row only appears once typecomboListener sees the
        // Example type.
        exampleGD.exclude = true;
        exampleLabelComposite.setLayoutData(exampleGD);
        Label exampleLable = new Label(exampleLabelComposite, SWT.NONE);
        gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
        exampleLable.setLayoutData(gd);
        exampleLable.setText(Messages.RTTWizardNewProjectCreationPage_BoardExampleLable);
        // almetia version label
        if (needRTTVersion) {
            Composite labelRttVersionComposite = new Composite(labelComposite, SWT.NONE);
            GridLayout labelRttVersionGd = new GridLayout();
            labelRttVersionGd.marginTop = 18;
            labelRttVersionGd.marginBottom = 0;
            labelRttVersionGd.marginLeft = 0;
            labelRttVersionGd.marginRight = 0;
            labelRttVersionGd.marginWidth = 0;
            labelRttVersionComposite.setLayout(labelRttVersionGd);
            labelRttVersionComposite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_END));
            Label almetiaLabel = new Label(labelRttVersionComposite, SWT.NONE);
            gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
            almetiaLabel.setLayoutData(gd);
            almetiaLabel.setText(Messages.RTTWizardNewProjectBoardComposite_11);
        }
        // debugger label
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
        // combo Composite
        Composite comboComposite = new Composite(boardCfgComposite, SWT.NONE);
        // Right column holding one composite per combo, in the same order as the labels.
        GridLayout comboGridLayout = new GridLayout();
        comboGridLayout.marginBottom = 0;
        comboGridLayout.marginTop = 0;
        comboGridLayout.marginLeft = 0;
        comboGridLayout.marginWidth = 0;
        comboComposite.setLayout(comboGridLayout);
        GridData bspGdData = new GridData(GridData.FILL_BOTH);
        comboComposite.setLayoutData(bspGdData);

        // board composite
        Composite boardComposite = new Composite(comboComposite, SWT.NONE);
        GridLayout boardLayout = new GridLayout();
        boardLayout.marginBottom = 0;
        boardLayout.marginTop = 0;
        boardLayout.marginLeft = 0;
        boardLayout.marginWidth = 0;
        boardLayout.marginRight = 5;
        boardComposite.setLayout(boardLayout);
        boardComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // board combo
        boardCombo = new Combo(boardComposite, SWT.BORDER | SWT.READ_ONLY);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        boardCombo.setLayoutData(gd);
        // bsp combo
        Composite bspComboComposite = new Composite(comboComposite, SWT.NONE);
        GridLayout bspLayout = new GridLayout();
        bspLayout.marginBottom = 0;
        bspLayout.marginTop = 0;
        bspLayout.marginLeft = 0;
        bspLayout.marginWidth = 0;
        bspLayout.marginRight = 5;
        bspComboComposite.setLayout(bspLayout);
        bspComboComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        bspCombo = new Combo(bspComboComposite, SWT.BORDER | SWT.READ_ONLY);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.verticalIndent = 10;
        bspCombo.setLayoutData(gd);
        // type combo
        Composite typeComboComposite = new Composite(comboComposite, SWT.NONE);
        GridLayout typeLayout = new GridLayout();
        typeLayout.marginBottom = 0;
        typeLayout.marginTop = 0;
        typeLayout.marginLeft = 0;
        typeLayout.marginWidth = 0;
        typeLayout.marginRight = 5;
        typeComboComposite.setLayout(typeLayout);
        typeComboComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        typeCombo = new Combo(typeComboComposite, SWT.BORDER | SWT.READ_ONLY);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.verticalIndent = 10;
        typeCombo.setLayoutData(gd);
        // example composite
        exampleComboComposite = new Composite(comboComposite, SWT.NONE);
        GridLayout exapmleLayout = new GridLayout();
        exapmleLayout.marginBottom = 0;
        exapmleLayout.marginTop = 0;
        exapmleLayout.marginLeft = 0;
        exapmleLayout.marginWidth = 0;
        exapmleLayout.marginRight = 5;
        exampleComboComposite.setLayout(exapmleLayout);
        exampleComboGD = new GridData(GridData.FILL_HORIZONTAL);
        // Same exclude rule as the example label, so both halves of the example row appear and
        // disappear together.
        exampleComboGD.exclude = true;
        exampleComboComposite.setLayoutData(exampleComboGD);
        exampleCombo = new Combo(exampleComboComposite, SWT.BORDER | SWT.READ_ONLY);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.verticalIndent = 10;
        exampleCombo.setLayoutData(gd);
        //almetia version composite 
        if (needRTTVersion) {
            Composite rttVersionComboComposite = new Composite(comboComposite, SWT.NONE);
            GridLayout rttVerLayout = new GridLayout();
            rttVerLayout.marginLeft = 0;
            rttVerLayout.marginBottom = 0;
            rttVerLayout.marginWidth = 0;
            rttVerLayout.marginRight = 5;
            rttVersionComboComposite.setLayout(rttVerLayout);
            rttVersionComboComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            almetiaVersionCombo = new Combo(rttVersionComboComposite, SWT.BORDER | SWT.READ_ONLY);
            gd = new GridData(769);
            almetiaVersionCombo.setLayoutData(gd);
            // verticalIndent is set after setLayoutData, which still works because the combo keeps
            // this same GridData object and the layout reads it at layout time.
            gd.verticalIndent = 10;
        }
        
        //Debug adapter composite
        Composite adapterAndInterfaceComposite = new Composite(comboComposite, SWT.NONE);
        gridLayout = new GridLayout(2,false);
        gridLayout.marginBottom = 0;
        gridLayout.marginTop = 5;
        gridLayout.marginLeft = 0;
        gridLayout.marginWidth = 0;
        adapterAndInterfaceComposite.setLayout(gridLayout);
        gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.grabExcessHorizontalSpace = true;
		adapterAndInterfaceComposite.setLayoutData(gd);
		boardBasedDebugAdapterCombo = new Combo(adapterAndInterfaceComposite,
				SWT.BORDER | SWT.READ_ONLY);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		boardBasedDebugAdapterCombo.setLayoutData(gd);
		// The adapter list is the fixed RTTConstants.DEBUGGER array; the preselected entry is the
		// index ProjectCreateUtil finds for the board's configured debugger. The board and version
		// listeners repeat this lookup whenever either selection changes.
		boardBasedDebugAdapterCombo.setItems(RTTConstants.DEBUGGER);
		String debuggerName = ProjectCreateUtil.getDebuggerByBoardName(boardPojos, boardCombo.getText(),
				bspCombo.getText());
		int adapterIndex = ProjectCreateUtil.getIndexByName(RTTConstants.DEBUGGER, debuggerName);
		boardBasedDebugAdapterCombo.select(adapterIndex);
		
		// switches between the debug interface and the QEMU board selection
		debugAdapterListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				if ("QEMU".equals(boardBasedDebugAdapterCombo.getText())//$NON-NLS-1$
						&& CspFileUtil.getLatestDspPath("QEMU", true).isEmpty()) {
					boolean toDownload = MessageDialog.openQuestion(
							PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
							Messages.RTTWizardNewProjectCreationPage_18, Messages.RTTWizardNewProjectCreationPage_19);
					if (toDownload) {
						// Casting the container to Dialog requires the wizard to be hosted in a
						// JFace Dialog.
						IWizard wizard = BoardComposite.this.wizardPage.getWizard();
						IWizardContainer container = wizard.getContainer();
						((Dialog) container).close();
						SDKManager.getInstance().run();
						return;
					}
				}
				adapterLayout.topControl = boardBasedDebugAdapterCombo.getText().equalsIgnoreCase("QEMU") ? //$NON-NLS-1$
						qemuBoardComposite : portComposite;
				adapterComposite.layout();
			}
		};
		boardBasedDebugAdapterCombo.addListener(SWT.Modify, debugAdapterListener);

		// Holds the interface row and the QEMU board row on top of each other; only the
		// StackLayout topControl is shown.
		adapterComposite = new Composite(adapterAndInterfaceComposite, SWT.NONE);
		GridData adapterCompositeGd = new GridData(GridData.FILL_HORIZONTAL);
		adapterCompositeGd.horizontalSpan = 1;
		adapterLayout = new StackLayout();
		adapterLayout.marginHeight = 0;
		adapterLayout.marginWidth = 0;
		adapterComposite.setLayout(adapterLayout);
		adapterComposite.setLayoutData(adapterCompositeGd);

		portComposite = new Composite(adapterComposite, SWT.NONE);
		GridData portCompositeGd = new GridData(GridData.FILL_HORIZONTAL);
		gridLayout = new GridLayout(2, false);
		portComposite.setLayout(gridLayout);
		portComposite.setLayoutData(portCompositeGd);

		Label debugInterfaceLabel = new Label(portComposite, SWT.NONE);
		debugInterfaceLabel.setText(Messages.RTTWizardNewProjectCreationPage_15);

		boardBasedDebugInterfaceCombo = new Combo(portComposite, SWT.BORDER | SWT.READ_ONLY);
		boardBasedDebugInterfaceCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Interface entries come from RTTConstants.DEBUGGER_INTERFACE, with the board's configured
		// interface preselected in the same way as the adapter.
		boardBasedDebugInterfaceCombo.setItems(RTTConstants.DEBUGGER_INTERFACE);
		String debuggerInterfaceName = ProjectCreateUtil.getDebuggerInterfaceByBoardName(boardPojos, boardCombo.getText(),
				bspCombo.getText());
		int interfaceIndex = ProjectCreateUtil.getIndexByName(RTTConstants.DEBUGGER_INTERFACE, debuggerInterfaceName);
		boardBasedDebugInterfaceCombo.select(interfaceIndex);

		qemuBoardComposite = new Composite(adapterComposite, SWT.NONE);
		gridLayout = new GridLayout(2, false);
		gridLayout.marginRight = 0;
		qemuBoardComposite.setLayout(gridLayout);
		// Shares portCompositeGd with portComposite; StackLayout sizes its children itself and
		// does not read their GridData.
		qemuBoardComposite.setLayoutData(portCompositeGd);

		Label qemuBoardLabel = new Label(qemuBoardComposite, SWT.NONE);
		qemuBoardLabel.setText(Messages.RTTWizardNewProjectCreationPage_QemuBoardLabel);

		boardBasedQemuSupportedBoardCombo = new Combo(qemuBoardComposite, SWT.BORDER | SWT.READ_ONLY);
		GridData qemuBoardData = new GridData(GridData.FILL_HORIZONTAL);
		boardBasedQemuSupportedBoardCombo.setLayoutData(qemuBoardData);

		// Fills the QEMU board combo now, so it has content even before any board is picked.
		initEmulators();

		// The adapter was preselected before debugAdapterListener was added, so the handler never
		// ran for it; the stack is set here explicitly and shows the interface row until the
		// adapter is changed.
		adapterLayout.topControl = portComposite;
		adapterComposite.layout();

		addDialogMoveListener();
		return boardCfGroup;
	}

	/**
	 * Builds the four combo listeners and attaches each one only if that combo has no Modify
	 * listener yet. This keeps repeated calls from registering the same handling twice. It must
	 * run after createBoardCfgGroup, because the listeners refer to the combos created there.
	 */
	public void addBoardSelectListener() {
		boardComboListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Messages.RTTWizardNewProjectCreationPage_28 is a special board entry: choosing
				// it closes the wizard dialog and starts the SDK manager instead of loading board
				// data.
				String boardName = boardCombo.getText();
				if (boardName.equals(Messages.RTTWizardNewProjectCreationPage_28)) {
					IWizard wizard = wizardPage.getWizard();
					IWizardContainer container = wizard.getContainer();
					((Dialog) container).close();
					SDKManager.getInstance().run();
					return;
				}
				// Refills the versions for the new board and selects the first. If the lookup
				// returns null or nothing, bspCombo keeps its previous items and text.
				String[] versionsByBoardName = ProjectCreateUtil.getVersionsByBoardName(boardPojos, boardName);
				if (versionsByBoardName != null && versionsByBoardName.length > 0) {
					bspCombo.setItems(versionsByBoardName);
					bspCombo.select(0);
				}
				List<String> boardTemplateProjectNameList = ProjectCreateUtil.getBoardTemplateProjectNameList(
						boardPojos, boardName, bspCombo.getText());
				List<String> boardExampleProjectNameList = ProjectCreateUtil.getBoardExampleProjectNameList(boardPojos,
						boardName, bspCombo.getText());
				// The type list gets Template when the board/version has template projects and
				// Example when it has example projects. For example, a board with templates but no
				// examples gives ["Template"], and one with neither gives an empty list, an error
				// message and an incomplete page.
				List<String> typeList = new ArrayList<String>();
				if (boardTemplateProjectNameList != null && boardTemplateProjectNameList.size() > 0) {
					typeList.add(Messages.RTTWizardNewProjectCreationPage_BoardTypeTemplate);
					// Versions are only listed when a template exists, because the version combo
					// is only editable in Template mode.
					if(needRTTVersion) {
						 String[] boardAlmeTiaVersionsByBoardNameAndVersion = ProjectCreateUtil.getBoardAlmeTiaVersionsByBoardNameAndVersion(boardPojos, boardCombo.getText(), bspCombo.getText(),isNano);
						 almetiaVersionCombo.setItems(boardAlmeTiaVersionsByBoardNameAndVersion);
						 almetiaVersionCombo.select(0);
					}
				}
				// Filling the examples also selects the first one and may rename the project
				// through autoSetProjectName.
				if (boardExampleProjectNameList != null && boardExampleProjectNameList.size() > 0) {
					typeList.add(Messages.RTTWizardNewProjectCreationPage_BoardTypeExample);
					exampleCombo.setItems(boardExampleProjectNameList.toArray(new String[0]));
					exampleCombo.select(0);
					autoSetProjectName();
				}
				typeCombo.setItems(typeList.toArray(new String[0]));
				if (typeList.size() > 0) {
					typeCombo.select(0);
					wizardPage.setErrorMessage(null);
					wizardPage.setPageComplete(true);
				}else {
					wizardPage.setErrorMessage(Messages.RTTWizardNewProjectCreationPage_BoardHasNoTemplateOrExample);
					wizardPage.setPageComplete(false);
				}
				// Adapter, interface and QEMU board are re-derived from the new board and version,
				// replacing any choice the user made earlier.
				String debuggerName = ProjectCreateUtil.getDebuggerByBoardName(boardPojos, boardCombo.getText(), bspCombo.getText());
				int adapterIndex = ProjectCreateUtil.getIndexByName(RTTConstants.DEBUGGER, debuggerName);
				boardBasedDebugAdapterCombo.select(adapterIndex);
				String debuggerInterfaceName = ProjectCreateUtil.getDebuggerInterfaceByBoardName(boardPojos, boardCombo.getText(), bspCombo.getText());
				int interfaceIndex = ProjectCreateUtil.getIndexByName(RTTConstants.DEBUGGER_INTERFACE,debuggerInterfaceName);
				boardBasedDebugInterfaceCombo.select(interfaceIndex);
				initEmulators();
			}
		};
		// Same refresh as the board listener, but for a version change: it keeps the version list,
		// rebuilds the type, example, version and debug selections for the chosen version, then
		// opens the info dialog for the matched board.
		bspComboListener = new Listener() {

			@Override
			public void handleEvent(Event event) {
				String boardName = boardCombo.getText();
				String version = bspCombo.getText();
				List<String> boardTemplateProjectNameList = ProjectCreateUtil.getBoardTemplateProjectNameList(boardPojos,boardName,version);
				List<String> boardExampleProjectNameList = ProjectCreateUtil.getBoardExampleProjectNameList(boardPojos,boardName,version);
				List<String> typeList = new ArrayList<String>();
				if (boardTemplateProjectNameList != null && boardTemplateProjectNameList.size() > 0) {
					typeList.add(Messages.RTTWizardNewProjectCreationPage_BoardTypeTemplate);
					if(needRTTVersion) {
						 String[] boardAlmeTiaVersionsByBoardNameAndVersion = ProjectCreateUtil.getBoardAlmeTiaVersionsByBoardNameAndVersion(boardPojos, boardName, version,isNano);
						 almetiaVersionCombo.setItems(boardAlmeTiaVersionsByBoardNameAndVersion);
						 almetiaVersionCombo.select(0);
					}
				}
				if (boardExampleProjectNameList != null && boardExampleProjectNameList.size() > 0) {
					typeList.add(Messages.RTTWizardNewProjectCreationPage_BoardTypeExample);
					exampleCombo.setItems(boardExampleProjectNameList.toArray(new String[0]));
					exampleCombo.select(0);
					autoSetProjectName();
				}
				typeCombo.setItems(typeList.toArray(new String[0]));
				if (typeList.size() > 0) {
					typeCombo.select(0);
					wizardPage.setErrorMessage(null);
					wizardPage.setPageComplete(true);
				}else {
					wizardPage.setErrorMessage(Messages.RTTWizardNewProjectCreationPage_BoardHasNoTemplateOrExample);
					wizardPage.setPageComplete(false);
				}
				String debuggerName = ProjectCreateUtil.getDebuggerByBoardName(boardPojos, boardName, version);
				int adapterIndex = ProjectCreateUtil.getIndexByName(RTTConstants.DEBUGGER, debuggerName);
				boardBasedDebugAdapterCombo.select(adapterIndex);
				String debuggerInterfaceName = ProjectCreateUtil.getDebuggerInterfaceByBoardName(boardPojos, boardName, version);
				int interfaceIndex = ProjectCreateUtil.getIndexByName(RTTConstants.DEBUGGER_INTERFACE,debuggerInterfaceName);
				boardBasedDebugInterfaceCombo.select(interfaceIndex);
				initEmulators();
				// openBoardInfoDialog also sets the board field that the repository URL step below
				// reads.
				openBoardInfoDialog();
				if(board != null) {
                    String board_repo_url = board.getBoard_repo_url();
                    // A board with no repository URL gets one from
                    // ProjectCreateUtil.getBoardRepoUrlFromIndexAll. The URL is only written when
                    // that lookup returns a non-empty value, so an existing empty or null URL is
                    // otherwise left as it was.
                    if (board_repo_url==null || board_repo_url.isEmpty()) {
                        String boardRepoUrlFromIndexAll = ProjectCreateUtil.getBoardRepoUrlFromIndexAll(boardName,
                        		bspCombo.getText());
                        if(boardRepoUrlFromIndexAll!=null && !boardRepoUrlFromIndexAll.isEmpty()) {
                              board.setBoard_repo_url(boardRepoUrlFromIndexAll);
                        }
                    }
                }
			}
		};
		// Shows or hides the example row by project type. Template hides it and enables the
		// version combo. Example shows it, disables the version combo (exampleComboListener
		// narrows it to the example's version), and may rename the project. Any other text, such
		// as an empty type list, changes nothing but still re-lays out.
		typecomboListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				String type = typeCombo.getText();
				// These are the same GridData objects set up in createBoardCfgGroup, so changing
				// exclude here is enough to remove or restore the row.
				GridData exampleLableGD = (GridData) exampleLabelComposite.getLayoutData();
				GridData exampleComboGD = (GridData) exampleComboComposite.getLayoutData();
				if(Messages.RTTWizardNewProjectCreationPage_BoardTypeTemplate.equals(type)) {
					exampleLableGD.exclude = true;
					exampleComboGD.exclude = true;
					exampleLabelComposite.setVisible(false);
					exampleComboComposite.setVisible(false);
					if (needRTTVersion) {
						almetiaVersionCombo.setEnabled(true);
					}
				}
				if(Messages.RTTWizardNewProjectCreationPage_BoardTypeExample.equals(type)) {
					exampleLableGD.exclude = false;
					exampleComboGD.exclude = false;
					exampleLabelComposite.setVisible(true);
					exampleComboComposite.setVisible(true);
					if (needRTTVersion) {
						almetiaVersionCombo.setEnabled(false);
					}
					autoSetProjectName();
				}
				// exclude only takes effect when the parent composites are laid out again, so the
				// parents are laid out first and then the two row composites themselves.
				exampleLabelComposite.getParent().layout();
				exampleComboComposite.getParent().layout();
				exampleLabelComposite.layout();
				exampleComboComposite.layout();
			}
		};
		// When an example is picked, the version combo is reduced to that example's single version
		// if a version is found for it. The project name is then refreshed.
		exampleComboListener = new Listener() {
			
			@Override
			public void handleEvent(Event event) {
				String rttVersionByExampleName = ProjectCreateUtil.getRTTVersionByExampleName(boardPojos,boardCombo.getText(),bspCombo.getText(),exampleCombo.getText());
				if(rttVersionByExampleName != null && needRTTVersion) {
					almetiaVersionCombo.setItems(new String[] {rttVersionByExampleName});
					almetiaVersionCombo.select(0);
				}
				autoSetProjectName();
			}
		};
		 // A combo that already has any Modify listener is skipped. This means a second call
		 // creates new listener objects in the fields but leaves the first ones attached.
		 Listener []boardModify = this.boardCombo.getListeners(SWT.Modify);
         if(boardModify == null || boardModify.length == 0) {
             boardCombo.addListener(SWT.Modify,boardComboListener);
         }
         Listener []bspModify = this.bspCombo.getListeners(SWT.Modify);
         if(bspModify == null || bspModify.length == 0) {
             bspCombo.addListener(SWT.Modify,bspComboListener);
         }
         Listener []typeModify = this.typeCombo.getListeners(SWT.Modify);
         if(typeModify == null || typeModify.length == 0) {
             typeCombo.addListener(SWT.Modify,typecomboListener);
         }
         Listener []exampleModify = this.exampleCombo.getListeners(SWT.Modify);
         if(exampleModify == null || exampleModify.length == 0) {
             exampleCombo.addListener(SWT.Modify,exampleComboListener);
         }
	}
	/**
	* @Description: 自动设置项目名称为example名称
	*/
	private void autoSetProjectName() {
		// Runs only in Example mode and only when a project name field is present and not
		// disposed. The name is replaced when the field is empty or the current name came from
		// here earlier; in both cases the example name must be non-empty. The new name is what
		// ProjectUtil.getUniqueProjName returns for the example name. Setting the flag afterwards
		// means later example changes keep replacing the name until
		// setAutoGenerateProjectName(false) is called.
		String type = typeCombo.getText();
		if (type != null && type.equals(Messages.RTTWizardNewProjectCreationPage_BoardTypeExample)) {
			if(projectNameField != null && !projectNameField.isDisposed()) {
				String projectName = projectNameField.getText();
				String exampleName = exampleCombo.getText();
				if((projectName == null || projectName.isEmpty() || isAutoGenerateProjectName)
						&& exampleName != null && !exampleName.isEmpty()) {
					String uniqueProjName = ProjectUtil.getUniqueProjName(exampleName);
					projectNameField.setText(uniqueProjName);
					isAutoGenerateProjectName = true;
				}
				
			}
			
		}
	}
	/**
	 * Removes the listener instances stored in the fields. It needs addBoardSelectListener to have
	 * run first, because SWT rejects a null listener with an IllegalArgumentException.
	 */
	public void removeBoardListener() {
        boardCombo.removeListener(SWT.Modify,boardComboListener);
        bspCombo.removeListener(SWT.Modify,bspComboListener);
        typeCombo.removeListener(SWT.Modify,typecomboListener);
        exampleCombo.removeListener(SWT.Modify,exampleComboListener);
    }

	/**
	 * Fills the QEMU board combo for the current board in one of three ways. If
	 * McuBasedUtil.qemuObject is null, the combo shows the _23 message and is disabled. If the
	 * mapping has no emulators for the board name in upper case (board "abc" is looked up as
	 * "ABC"), it shows the _27 message and is disabled. Otherwise it lists the emulators, enables
	 * the combo, and selects either the board's configured emulator machine or the first entry.
	 */
	protected void initEmulators() {
        String boardName = boardCombo.getText();
        String version = bspCombo.getText();
        String boardEmulatorMachine = ProjectCreateUtil.getEmulatorMachineByBoardName(boardPojos,boardName, version);
    	if(McuBasedUtil.qemuObject != null) {
    		 // The board-to-emulator mapping is rebuilt from qemuObject on each call rather than
    		 // cached.
    		 HashMap<String, java.util.List<String>> boardQemumapping = McuBasedUtil.mappingBoardQemu(McuBasedUtil.qemuObject);
    		 java.util.List<String> emulators = boardQemumapping.get(boardCombo.getText().toUpperCase());
    		 boardBasedQemuSupportedBoardCombo.setItems(emulators == null ? new String[0] : emulators.toArray(new String[emulators.size()]));
	    		if(emulators != null && emulators.size() > 0 ) {
	    			boardBasedQemuSupportedBoardCombo.setEnabled(true);
	    			if (boardEmulatorMachine != null && !boardEmulatorMachine.isEmpty()) {
	    				int indexMachine = ProjectCreateUtil.getIndexByName(emulators == null ? new String[0] : emulators.toArray(new String[emulators.size()]),
	    						boardEmulatorMachine);
	    				boardBasedQemuSupportedBoardCombo.select(indexMachine);
	    			}else {
	    				boardBasedQemuSupportedBoardCombo.select(0);
	    			}
	    		}else {
	    			boardBasedQemuSupportedBoardCombo.setItems(new String[] {Messages.RTTWizardNewProjectCreationPage_27});
	    			boardBasedQemuSupportedBoardCombo.select(0);
	    			boardBasedQemuSupportedBoardCombo.setEnabled(false);
	    		}
        }else {
        	boardBasedQemuSupportedBoardCombo.setItems(new String [] {Messages.RTTWizardNewProjectCreationPage_23});
        	boardBasedQemuSupportedBoardCombo.select(0);
        	boardBasedQemuSupportedBoardCombo.setEnabled(false);
        }
	}

	// keeps the board info dialog attached to the wizard shell
	private void addDialogMoveListener() {
        // The shell comes from the wizard page, so the page must already be attached to its shell
        // when createBoardCfgGroup runs.
        Shell parentShell = wizardPage.getShell();
        
    	// On every move or resize of the wizard shell, the dialog bounds are recomputed from the
    	// parent shell and applied. The current boardInfoDialog field is read on each event, so a
    	// replaced dialog is tracked too. A disposed dialog shell is skipped.
    	parentShell.addControlListener(new ControlListener() {
			@Override
			public void controlResized(ControlEvent e) {
				if(boardInfoDialog != null) {
					Rectangle newRect = boardInfoDialog.setBoardInfoShellPoint(parentShell);
					if(!boardInfoDialog.getBoardInfoShell().isDisposed())
						boardInfoDialog.getBoardInfoShell().setBounds(newRect);
				}
			}
			@Override
			public void controlMoved(ControlEvent e) {
				if(boardInfoDialog != null) {
					Rectangle newRect = boardInfoDialog.setBoardInfoShellPoint(parentShell);
					if(!boardInfoDialog.getBoardInfoShell().isDisposed())
						boardInfoDialog.getBoardInfoShell().setBounds(newRect);
				}
			}
		});
    	
    }

    public Combo getBoardCombo() {
        return boardCombo;
    }

    /**
     * Replaces only the field; listeners and layout stay with the combo that was created in
     * createBoardCfgGroup.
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
	 * Selects the adapter and interface entries whose names equal the board's configured debugger
	 * and debug interface. A null name selects the first entry, and a name with no match leaves
	 * the current selection unchanged. If a name appears more than once in the constant array, the
	 * last matching index is selected.
	 */
	protected void setUartConsole(BoardPojo board) {
		if(board == null || board.getBoard() == null) return;
		String debuggerB = board.getBoard().getDebugger();
		String debugInterfaceB = board.getBoard().getDebug_interface();
		String[] debugger = RTTConstants.DEBUGGER;    
		String[] debuggerInterface = RTTConstants.DEBUGGER_INTERFACE;
		
		if(debuggerB != null) {
			for (int i = 0; i < debugger.length; i++) {
				if(debuggerB.equals(debugger[i])) {
					boardBasedDebugAdapterCombo.select(i);
				}
			}
		}else {
			boardBasedDebugAdapterCombo.select(0);
		}
		if(debugInterfaceB != null) {
			for (int i = 0; i < debuggerInterface.length; i++) {
				if(debugInterfaceB.equals(debuggerInterface[i])) {
					boardBasedDebugInterfaceCombo.select(i);
				}
			}
		}else {
			boardBasedDebugInterfaceCombo.select(0);
		}
		
	}

	public Combo getQemuSupportedBoardCombo() {
		return boardBasedQemuSupportedBoardCombo;
	}
	
	public Combo getAdapterCombo() {
		return boardBasedDebugAdapterCombo;
	}
	
	public BoardPojo getBoard() {
		return board;
	}
	
	/**
	 * Resolves the board from the current board and version text, stores it in the board field,
	 * and asks ProjectCreateUtil for the project type. The version combo text is passed only when
	 * that combo exists; otherwise null is passed.
	 */
	public String getBoardProjectType() {
        board = ProjectCreateUtil.getBoardByBoardName(boardCombo.getText(), boardPojos, bspCombo.getText());
        if (needRTTVersion) {
            return ProjectCreateUtil.getProjectTypeByRTVersion(board, almetiaVersionCombo.getText());
        }else {
        	return ProjectCreateUtil.getProjectTypeByRTVersion(board,null);
        }
    }
	
	/**
	 * Closes the dialog shell but keeps the field set, so the shell move listener relies on its
	 * isDisposed check afterwards.
	 */
	public void closeBoardInfoDialog() {
		if(boardInfoDialog != null) {
			boardInfoDialog.close(boardInfoDialog.getBoardInfoShell());
		}
	}
	
    /**
     * True only when the type combo text is exactly the Example message.
     */
    public boolean isSelectExample() {
    	if(Messages.RTTWizardNewProjectCreationPage_BoardTypeExample.equals(typeCombo.getText())) {
    		return true;
    	}
			return false;
	} 
	/**
	 * Resolves the board for the current board and version. If a board is found, the wizard shell
	 * is moved 500 pixels left on the first call only (for example, x=800 becomes x=300), and any
	 * open info dialog is closed and replaced with a new one for this board. If no board is found,
	 * an open dialog is closed and the field is cleared, so later shell moves do nothing.
	 */
	public void openBoardInfoDialog() {
		board = ProjectCreateUtil.getBoardByBoardName(boardCombo.getText(), boardPojos,bspCombo.getText());
		 Shell parentShell = wizardPage.getShell();
		 if(board != null && board!=null) {
			    Rectangle bounds = parentShell.getBounds();
			    // shift the wizard left once to make room for the info dialog
			    if(!moved) {
				    parentShell.setBounds(bounds.x - 500, bounds.y,bounds.width , bounds.height);
				    moved = true;
			    }
				if (boardInfoDialog == null) {
					boardInfoDialog = new BoardInfoDialog(board);
					boardInfoDialog.open(parentShell);
				}else {
					boardInfoDialog.close(boardInfoDialog.getBoardInfoShell());
					boardInfoDialog = new BoardInfoDialog(board);
					boardInfoDialog.open(parentShell);
				}
			}else {
				if(boardInfoDialog != null) {
					boardInfoDialog.close(boardInfoDialog.getBoardInfoShell());
					boardInfoDialog = null;
				}
			}
	}

	/**
	 * True once autoSetProjectName has written a name. While it stays true, example changes
	 * overwrite the project name even when it is not empty.
	 */
	public boolean isAutoGenerateProjectName() {
		return isAutoGenerateProjectName;
	}

	/**
	 * Setting false stops autoSetProjectName from replacing a non-empty project name until it
	 * fills an empty field again.
	 */
	public void setAutoGenerateProjectName(boolean isAutoGenerateProjectName) {
		this.isAutoGenerateProjectName = isAutoGenerateProjectName;
	}
}
