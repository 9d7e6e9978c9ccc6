/*
 * Builds the first page of a new-project wizard. On it the user names the project, picks a
 * location, and chooses between an MCU-based setup and a board-based setup, shown one at a time in
 * a stacked panel. In MCU mode a chain of read-only combos (vendor, series, sub-series, MCU) is
 * filled from the chip-package cache read in the constructor. Each change refills every combo
 * below it and then recomputes the UART index and the send/receive pin texts. Board mode hands its
 * controls to BoardComposite, and every listener ends in validatePage, which sets the page's error
 * text and completion. The wizard reads the result through getRTTNanoProject or getBoardProject,
 * choosing by isBoardBaseSelected.
 */
package org.almetia.studio.project.ui.wizard;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.internal.ui.SWTFactory;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.BidiUtils;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkingSet;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.WorkingSetGroup;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.eclipse.ui.internal.ide.dialogs.ProjectContentsLocationArea;
import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.ui.composite.CompositeUtil;
import org.almetia.studio.common.ui.exec.RttProject;
import org.almetia.studio.project.ui.Activator;
import org.almetia.studio.project.ui.factory.ProjectDataFactory;
import org.almetia.studio.project.ui.server.ChipPackageServerImpl;
import org.almetia.studio.project.ui.util.BspFileUtil;
import org.almetia.studio.project.ui.util.CspFileUtil;
import org.almetia.studio.project.ui.util.McuBasedUtil;
import org.almetia.studio.project.ui.util.ProjectCreateUtil;
import org.almetia.studio.project.ui.util.QemuUtil;
import org.almetia.studio.sdk.manager.page.SDKManager;
import org.almetia.studio.verycommon2.core.pack.BaseBoardProject;
import org.almetia.studio.verycommon2.core.pack.BoardPojo;
import org.almetia.studio.verycommon2.core.pack.ChipPackagePojo;
import org.almetia.studio.verycommon2.core.pack.InfoProperty;
import org.almetia.studio.verycommon2.core.pack.PkgUtils;
import org.almetia.studio.verycommon2.core.pack.ResourcePkgPojo;
import org.almetia.studio.verycommon2.core.pack.UartConsoleInfo;

public class RTTWizardNewNanoProjectCreationPage extends WizardPage {
	/**
	 * Version entries left after filtering by the version combo's text; getAlmeTiaVersion and
	 * createMCUCfgGroup both overwrite it.
	 */
	public List<ResourcePkgPojo> almetiaList;
	/**
	 * Static, so the chosen version package is shared by every instance of this page and can be
	 * read through the class name. It is null when no entry matched the version text while the MCU
	 * panel was built.
	 */
	public static ResourcePkgPojo resourcePkgPojo;
	private ChipPackageServerImpl chipPackageServerImpl;
	private List<ChipPackagePojo> chipPackagePojos;
	private List<BoardPojo> boardPojos;
	private String initialProjectFieldValue;
	private Text projectNameField;

	private Combo mcurtthreadNanoVersionCombo;
	private Combo dvendorCombo;
	private Combo seriesCombo;
	private Combo subSeriesCombo;
	private Combo mcuCombo;
	private Combo uartCombo;
	private Text sendPinNameText;
	private Text revPinNameText;
	private Combo mcuBasedDebugAdapterCombo;
	private Combo mcuBasedDebugInterfaceCombo;
	private Combo mcuBasedQemuSupportedBoardCombo;
	/**
	 * Mirrors which radio button is selected. It decides which checks validatePage runs, whether
	 * getNextPage offers a following page, and which combos getAdapter and getQemuSupportedBoard
	 * read.
	 */
	private boolean isBoardBaseMode;
	private Label tipTitleLabel;
	private Label tip2Label;

	/**
	 * Cached result of checkAvailableOsVersion so validatePage need not recount combo items; null
	 * means every list is filled. It is recomputed only in createControl and each time MCU mode is
	 * selected.
	 */
	private String checkAvailableMessage;
	private Button baseBoardTypeButton;
	private ProjectContentsLocationArea locationArea;
	private WorkingSetGroup workingSetGroup;
	private BoardComposite boardComposite;
	private static final int SIZING_TEXT_FIELD_WIDTH = 250;
	public List<ChipPackagePojo> getChipPackagePojos() {
		return chipPackagePojos;
	}

	/**
	 * The page starts incomplete. Chip and board lists come from the cache files, and
	 * ProjectDataFactory narrows the boards using the first entry of BOARD_PROJECT_TYPE and the
	 * second of BOARD_OS_TYPE.
	 */
	public RTTWizardNewNanoProjectCreationPage(String pageName) {
		super(pageName);
		setPageComplete(false);
		chipPackageServerImpl = new ChipPackageServerImpl();
		chipPackagePojos = CspFileUtil.readCspCache(RTTConstants.CSP_CACHE_FILE_PATH);
		boardPojos = BspFileUtil.readBspCache(RTTConstants.BSP_CACHE_FILE_PATH);
		boardPojos = ProjectDataFactory.createBoardPackage().getAllBoardNamesByProjectType(boardPojos,
				RTTConstants.BOARD_PROJECT_TYPE[0], RTTConstants.BOARD_OS_TYPE[1]);

		// 调用方法，根据board树获取MCU对应的Emu树。
		if (McuBasedUtil.qemuObject == null) {
			// McuBasedUtil keeps its state in static fields, so the scan and the MCU-to-emulator
			// mapping run only while qemuObject is still null, and later pages reuse the result.
			// The server and chip list are handed over before scanQemuYaml is called.
			McuBasedUtil.chipPackageServerImpl = this.chipPackageServerImpl;
			McuBasedUtil.chipPackagePojos = this.chipPackagePojos;
			McuBasedUtil.scanQemuYaml();

			// If the scan yields no object, mcuQemumapping keeps whatever value it already had.
			if (McuBasedUtil.qemuObject != null) {
				// 获取与mcu对应的qemubaord的对应关系
				McuBasedUtil.mcuQemumapping = McuBasedUtil.mappingMCUQemu(McuBasedUtil.qemuObject);
			}
		}
	}

	@Override
	public IWizardPage getNextPage() {
		// In board mode no following page is offered, so the wizard can finish from here; in MCU
		// mode the wizard decides the next page.
		if (isBoardBaseMode) {
			return null;
		}
		return getWizard().getNextPage(this);
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		// initialize the dialog units
		initializeDialogUnits(parent);

		PlatformUI.getWorkbench().getHelpSystem().setHelp(composite,
				"org.eclipse.ui.ide.new_project_wizard_page_context");

		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Order matters here. The name field must exist before the base-type group, because
		// BoardComposite receives it, and the location area must exist before any name edit,
		// because nameModifyListener updates it.
		createProjectNameGroup(composite);
		// 启用LocationArea
		createLocAreaGroup(composite);
		// A failure while building the type group is logged and the page is still shown with
		// whatever was built.
		try {
			createProjectBaseTypeGroup(composite);
		} catch (Exception e) {
			Activator.log(e.getMessage());
			e.printStackTrace();
		}

		// Runs after the combos are filled, since it checks their item counts; validatePage then
		// shows the resulting message.
		checkAvailableMessage = checkAvailableOsVersion();
		setPageComplete(validatePage());

		setControl(composite);
		Dialog.applyDialogFont(composite);
	}

	/**
	 * Editing the name by hand pushes it into the location area and tells the board panel to stop
	 * generating names, then revalidates the page.
	 */
	private Listener nameModifyListener = e -> {
		setLocationForSelection();
		boardComposite.setAutoGenerateProjectName(false);
		boolean valid = validatePage();
		this.setPageComplete(valid);
	};

	/**
	 * Shared by both pin text fields, so any edit reruns the letter-or-digit check in
	 * validatePage.
	 */
	private Listener pinSetModifyListener = e -> {
		boolean valid = validatePage();
		this.setPageComplete(valid);
	};

	/**
	 * Attached to both debug adapter combos, in the MCU panel and the board panel, so switching to
	 * or from "QEMU" reruns the QEMU board availability check.
	 */
	private ModifyListener qemuModifyListener = e -> {
		var valid = validatePage();
		setPageComplete(valid);
	};

	/**
	 * Both radio buttons and the two tip labels sit in a five-column composite. The stack below
	 * them holds the board and MCU panels, and only its topControl is visible.
	 */
	private void createProjectBaseTypeGroup(Composite composite) throws Exception {
		Group projBaseTypeGroup = SWTFactory.createGroup(composite, "", 5, 5, GridData.FILL_BOTH);
		Composite projBaseTypeComp = CompositeUtil.createComposite(projBaseTypeGroup, composite.getFont(), true,
				5, 5, GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_BOTH);

		Button mcuBaseTypeButton = new Button(projBaseTypeComp, SWT.RADIO);
		mcuBaseTypeButton.setText(Messages.RTTWizardNewProjectCreationPage_7);

		baseBoardTypeButton = new Button(projBaseTypeComp, SWT.RADIO);
		baseBoardTypeButton.setText(Messages.RTTWizardNewProjectCreationPage_17);

		final Composite stackCompoiste = new Composite(projBaseTypeComp, SWT.NONE);
		var gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 5;
		stackCompoiste.setLayoutData(gd);
		StackLayout projBaseTypeStackLayout = new StackLayout();
		projBaseTypeStackLayout.marginHeight = 0;
		projBaseTypeStackLayout.marginWidth = 0;
		stackCompoiste.setLayout(projBaseTypeStackLayout);

		boardComposite = new BoardComposite(boardPojos, this, projectNameField);
		Composite boardCfgComposite = boardComposite.createBoardCfgGroup(stackCompoiste, true, true);

		Composite mcuCfgComposite = createMCUCfgGroup(stackCompoiste);

		// set default mcu base
		mcuBaseTypeButton.setSelection(true);
		// MCU mode is the default, so the MCU panel starts on top and the mode flag matches it.
		isBoardBaseMode = false;
		projBaseTypeStackLayout.topControl = mcuCfgComposite;
		stackCompoiste.layout();

		// BoardBasePrjTypeButton listener
		baseBoardTypeButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// SWT radio buttons also fire a selection event on the button being deselected, so
				// each listener acts only when its own button is now the selected one.
				if (baseBoardTypeButton.getSelection() && projBaseTypeStackLayout != null) {
					projBaseTypeStackLayout.topControl = boardCfgComposite;
					stackCompoiste.layout();
					isBoardBaseMode = true;
					String board = boardComposite.getBoardCombo().getText();
					// An empty board combo gets an error naming the second RTT_PROJECT_TYPES
					// entry. The validatePage call just below recomputes the error text anyway
					// through isBoardValidated.
					if (board == null || board.isEmpty()) {
						setErrorMessage(Messages.bind(Messages.RTTWizardNewProjectBoardComposite_5,
								RTTConstants.RTT_PROJECT_TYPES[1]));
						setPageComplete(false);
					} else {
						setErrorMessage(null);
						setDescription(Messages.RTTWizardNewProjectBoardComposite_2_1);
					}

					boolean valid = validatePage();
					RTTWizardNewNanoProjectCreationPage.this.setPageComplete(valid);
					setDescription(Messages.RTTWizardNewProjectBoardComposite_2_1);
					showTip(false);
					// Board listeners are attached only while board mode is active; the MCU
					// listener removes them again.
					boardComposite.addBoardSelectListener();

					// The board combo is refilled on every switch with the board names followed by
					// one extra trailing entry (message _28). The first item is preselected only
					// when at least one real board comes before that entry; for example, 3 boards
					// give 4 items and index 0 is selected.
					List<String> boardNameList = ProjectCreateUtil.getBoardNameList(boardPojos);
					if (boardNameList != null) {
						boardNameList.add(boardNameList.size(), Messages.RTTWizardNewProjectCreationPage_28);
						boardComposite.getBoardCombo().setItems(boardNameList.toArray(new String[0]));
						if (boardNameList.size() > 1) {
							boardComposite.getBoardCombo().select(0);
						}
					}
				}
			}
		});
		// McuBasePrjTypeButton listener
		mcuBaseTypeButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (mcuBaseTypeButton.getSelection() && projBaseTypeStackLayout != null) {
					// The availability message is recomputed on each return to MCU mode, before
					// the page is validated.
					checkAvailableMessage = checkAvailableOsVersion();
					projBaseTypeStackLayout.topControl = mcuCfgComposite;
					stackCompoiste.layout();
					isBoardBaseMode = false;
					boolean valid = validatePage();
					RTTWizardNewNanoProjectCreationPage.this.setPageComplete(valid);
					setDescription(Messages.NewRttProjWizard_16);
					showTip(true);

					// clear listener if in board mode
					boardComposite.removeBoardListener();
					// Any board info dialog opened by the board panel is closed as the panel is
					// hidden.
					boardComposite.closeBoardInfoDialog();
				}
			}
		});

		// Qemu base adapter combo listener
		boardComposite.getAdapterCombo().addModifyListener(qemuModifyListener);

		// add project type description
		tipTitleLabel = new Label(projBaseTypeComp, SWT.NONE);
		// Both tip labels start hidden, and the showTip(true) call at the end reveals them for the
		// default MCU mode. Hover listeners on the UART and pin controls swap their text.
		tipTitleLabel.setText(Messages.NewRttProjWizard_20);
		var titleGd = new GridData(GridData.FILL_HORIZONTAL);
		titleGd.horizontalSpan = 5;
		tipTitleLabel.setLayoutData(titleGd);
		tipTitleLabel.setVisible(false);

		tip2Label = new Label(projBaseTypeComp, SWT.NONE);
		tip2Label.setText(Messages.NewRttProjWizard_22);
		var tip2Gd = new GridData(GridData.FILL_HORIZONTAL);
		tip2Gd.horizontalSpan = 5;
		tip2Label.setLayoutData(tip2Gd);
		tip2Label.setVisible(false);

		showTip(true);
	}

	/**
	 * Tips are shown in MCU mode and hidden in board mode.
	 */
	private void showTip(boolean isShow) {
		tipTitleLabel.setVisible(isShow);
		tip2Label.setVisible(isShow);
	}

	/**
	 * Builds the MCU panel as two columns, with right-aligned labels on the left and nested
	 * composites on the right. Negative margins shift nested rows so they line up with their
	 * neighbours. The returned group becomes a child of the stack.
	 */
	private Composite createMCUCfgGroup(Composite composite) throws Exception {
		Group mcuCfgGroup = SWTFactory.createGroup(composite, "", 2, 5, GridData.FILL_BOTH);
		Composite mcuCfgComp = CompositeUtil.createComposite(mcuCfgGroup, composite.getFont(), false, 2, 2,
				GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_BOTH);

		/************************ RT-Thread ************************/
		Label almetiaLabel = new Label(mcuCfgComp, SWT.NONE);
		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.END;
		almetiaLabel.setLayoutData(gd);
		almetiaLabel.setText("RT-Thread : ");
		Composite rightRttComposite = new Composite(mcuCfgComp, SWT.NONE);
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.horizontalSpacing = 10;
		gridLayout.marginLeft = -5;
		rightRttComposite.setLayout(gridLayout);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalIndent = 0;
		gd.verticalIndent = 0;
		gd.grabExcessHorizontalSpace = true;
		rightRttComposite.setLayoutData(gd);

		mcurtthreadNanoVersionCombo = new Combo(rightRttComposite, SWT.BORDER | SWT.READ_ONLY);
		gd = new GridData(GridData.BEGINNING | GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		mcurtthreadNanoVersionCombo.setLayoutData(gd);
		// The version combo holds a single entry: the first version containing "nano", or an empty
		// string when there is none. An empty string later makes checkAvailableOsVersion report
		// the missing package.
		String nanoVersion = getAlmeTiaVersion();
		mcurtthreadNanoVersionCombo.setItems(new String[] { nanoVersion });
		mcurtthreadNanoVersionCombo.select(0);

		// Keeps only entries whose version equals the combo text. With no match, the static
		// resourcePkgPojo becomes null and setValid marks the page incomplete; otherwise the first
		// match is used.
		almetiaList = chipPackageServerImpl.getRttOsVersions(RTTConstants.SDK_SOURCE_CODE_DVENDOR_PATH, RTTConstants.INDEX_FILE_PATH);
		if (!almetiaList.isEmpty() && almetiaList.size() != 0) {
			almetiaList = almetiaList.stream()
					.filter(resourcePkgPojo1 -> resourcePkgPojo1.getVersion().equals(mcurtthreadNanoVersionCombo.getText()))
					.collect(Collectors.toList());
		}
		if (almetiaList.isEmpty() || almetiaList.size() == 0) {
			resourcePkgPojo = null;
			RTTWizardNewNanoProjectCreationPage.this.setValid();
		}else {
			resourcePkgPojo = almetiaList.get(0);
		}

		// 版本选择Combo
		mcurtthreadNanoVersionCombo.addListener(SWT.Selection, event -> {
			try {
				List<ResourcePkgPojo> almetiaList = chipPackageServerImpl.getRttOsVersions(RTTConstants.SDK_SOURCE_CODE_DVENDOR_PATH, RTTConstants.INDEX_FILE_PATH);
				if (!almetiaList.isEmpty() && almetiaList.size() != 0) {
					almetiaList = almetiaList.stream()
							.filter(resourcePkgPojo1 -> resourcePkgPojo1.getVersion().equals(mcurtthreadNanoVersionCombo.getText()))
							.collect(Collectors.toList());
				}

				if (almetiaList.isEmpty() || almetiaList.size() == 0) {
					resourcePkgPojo = new ResourcePkgPojo();
					RTTWizardNewNanoProjectCreationPage.this.setValid();

				}else {
					resourcePkgPojo = almetiaList.get(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Activator.log(e.getMessage());
			}
		});

		/************************ 芯片供应商 ************************/
		Label vendorLabel = new Label(mcuCfgComp, SWT.NONE);
		gd = new GridData();
		gd.horizontalAlignment = GridData.END;
		vendorLabel.setLayoutData(gd);
		vendorLabel.setText(Messages.RTTWizardNewProjectCreationPage_8);
		// create topcomposite
		Composite vendorAndSeriesComp = new Composite(mcuCfgComp, SWT.NONE);
		gridLayout = new GridLayout(2, true);
		gridLayout.horizontalSpacing = 10;
		gridLayout.marginBottom = 0;
		gridLayout.marginTop = 0;
		gridLayout.marginLeft = 0;
		gridLayout.marginRight = 0;
		gridLayout.marginWidth = 0;
		vendorAndSeriesComp.setLayout(gridLayout);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalIndent = 0;
		gd.verticalIndent = 0;
		gd.grabExcessHorizontalSpace = true;
		vendorAndSeriesComp.setLayoutData(gd);

		dvendorCombo = new Combo(vendorAndSeriesComp, SWT.BORDER | SWT.READ_ONLY);
		gd = new GridData(GridData.BEGINNING | GridData.FILL_HORIZONTAL);
		dvendorCombo.setLayoutData(gd);
		// The vendor list comes from a fresh read of the CSP cache file, not from
		// chipPackagePojos.
		dvendorCombo.setItems(getVendorComboContent());
		dvendorCombo.select(0);

		// create series right composite
		Composite rightSeriesComposite = new Composite(vendorAndSeriesComp, SWT.NONE);
		gridLayout = new GridLayout(2, false);
		gridLayout.horizontalSpacing = 10;
		rightSeriesComposite.setLayout(gridLayout);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalIndent = 0;
		gd.verticalIndent = 0;
		gd.grabExcessHorizontalSpace = true;
		rightSeriesComposite.setLayoutData(gd);

		Label seriesLabel = new Label(rightSeriesComposite, SWT.NONE);
		gd = new GridData();
		gd.horizontalAlignment = GridData.BEGINNING;
		seriesLabel.setLayoutData(gd);
		seriesLabel.setText(Messages.RTTWizardNewProjectCreationPage_9);

		seriesCombo = new Combo(rightSeriesComposite, SWT.BORDER | SWT.READ_ONLY);
		gd = new GridData(GridData.BEGINNING | GridData.FILL_HORIZONTAL);
		seriesCombo.setLayoutData(gd);

		// get the series list
		var text = dvendorCombo.getText();
		List<String> series = getSeriesComboContent(text);
		series.add(Messages.RTTWizardNewProjectCreationPage_28);
		seriesCombo.setItems(series.toArray(new String[0]));
		seriesCombo.select(0);
		// A vendor change cascades downward. Series, sub-series and MCU are refilled and set to
		// their first items, then the UART index and the pin texts follow the new MCU.
		dvendorCombo.addListener(SWT.Modify, event -> {
			List<String> seriesComboContent = getSeriesComboContent(dvendorCombo.getText());
			seriesComboContent.add(Messages.RTTWizardNewProjectCreationPage_28);
			seriesCombo.setItems(seriesComboContent.toArray(new String[0]));

			seriesCombo.select(0);

			subSeriesCombo.setItems(getSubSeriesComboContent(seriesCombo.getText()));
			subSeriesCombo.select(0);

			mcuCombo.setItems(getMcuComboContent(subSeriesCombo.getText()));
			mcuCombo.select(0);

			uartCombo.select(setUartParameter());
			setUartConsole();
		});
		seriesCombo.addListener(SWT.Modify, event -> {
			subSeriesCombo.setItems(getSubSeriesComboContent(seriesCombo.getText()));
			// Selecting the trailing extra entry closes the wizard dialog and opens the SDK
			// manager. Returning early skips refilling the MCU combo in a dialog that is gone. For
			// example, with 4 series plus the entry, index 4 takes this path.
			if (seriesCombo.getSelectionIndex() == seriesCombo.getItemCount() - 1) {
				//点击管理跳转到管理页面
				IWizard wizard = this.getWizard();
				IWizardContainer container = wizard.getContainer();
				((Dialog)container).close();
				SDKManager.getInstance().run();
				return;
			}
			subSeriesCombo.select(0);
			mcuCombo.setItems(getMcuComboContent(subSeriesCombo.getText()));
			mcuCombo.select(0);

			uartCombo.select(setUartParameter());
			setUartConsole();
		});

		/************************ 芯片子系列 ************************/
		Label SubSeriesLabel = new Label(mcuCfgComp, SWT.NONE);
		gd = new GridData();
		gd.horizontalAlignment = GridData.END;
		SubSeriesLabel.setLayoutData(gd);
		SubSeriesLabel.setText(Messages.RTTWizardNewProjectCreationPage_16);
		// create topcomposite
		final Composite subSeriesComp = new Composite(mcuCfgComp, SWT.NONE);
		gridLayout = new GridLayout(2, true);
		gridLayout.horizontalSpacing = 10;
		gridLayout.marginBottom = 0;
		gridLayout.marginTop = 0;
		gridLayout.marginLeft = 0;
		gridLayout.marginRight = 0;
		gridLayout.marginWidth = 0;
		subSeriesComp.setLayout(gridLayout);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalIndent = 0;
		gd.verticalIndent = 0;
		gd.grabExcessHorizontalSpace = true;
		subSeriesComp.setLayoutData(gd);

		subSeriesCombo = new Combo(subSeriesComp, SWT.BORDER | SWT.READ_ONLY);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		subSeriesCombo.setLayoutData(gd);

		// get the sub series list
		String seriesText = seriesCombo.getText();
		subSeriesCombo.setItems(getSubSeriesComboContent(seriesText));
		subSeriesCombo.select(0);

		// A sub-series change refills the MCU list and, through it, the UART index and the pin
		// texts.
		subSeriesCombo.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				mcuCombo.setItems(getMcuComboContent(subSeriesCombo.getText()));
				mcuCombo.select(0);

				uartCombo.select(setUartParameter());
				setUartConsole();
			}
		});

		// create mcu right composite
		Composite rightMcuComposite = new Composite(subSeriesComp, SWT.NONE);
		gridLayout = new GridLayout(2, false);
		gridLayout.horizontalSpacing = 10;
		gridLayout.marginLeft = 7;
		rightMcuComposite.setLayout(gridLayout);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalIndent = 0;
		gd.verticalIndent = 0;
		gd.grabExcessHorizontalSpace = true;
		rightMcuComposite.setLayoutData(gd);

		/************************ 芯片 ************************/
		Label mcuLabel = new Label(rightMcuComposite, SWT.NONE);
		gd = new GridData();
		gd.horizontalAlignment = GridData.BEGINNING;
		mcuLabel.setLayoutData(gd);
		mcuLabel.setText(Messages.RTTWizardNewProjectCreationPage_10);

		mcuCombo = new Combo(rightMcuComposite, SWT.BORDER | SWT.READ_ONLY);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		mcuCombo.setLayoutData(gd);
		mcuCombo.setItems(getMcuComboContent(subSeriesCombo.getText()));
		mcuCombo.select(0);

		// An MCU change picks its console UART, refreshes the QEMU boards offered for that MCU,
		// and resets the pins. setUartConsole must follow the UART select, because it looks up
		// pins by the UART combo's text.
		mcuCombo.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				uartCombo.select(setUartParameter());
				McuBasedUtil.initEmulators(mcuCombo.getText(), mcuBasedQemuSupportedBoardCombo);
				setUartConsole();
			}
		});

		/************************ 串口 ************************/
		Label uartCfgLabel = new Label(mcuCfgComp, SWT.NONE);
		gd = new GridData();
		gd.horizontalAlignment = GridData.END;
		uartCfgLabel.setLayoutData(gd);
		uartCfgLabel.setText(Messages.RTTWizardNewProjectCreationPage_11);
		// create topcomposite
		Composite uartCfgComp = new Composite(mcuCfgComp, SWT.NONE);
		gridLayout = new GridLayout(2, true);
		gridLayout.horizontalSpacing = 10;
		gridLayout.marginBottom = 0;
		gridLayout.marginTop = 0;
		gridLayout.marginLeft = 0;
		gridLayout.marginRight = 0;
		gridLayout.marginWidth = 0;
		uartCfgComp.setLayout(gridLayout);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalIndent = 0;
		gd.verticalIndent = 0;
		gd.grabExcessHorizontalSpace = true;
		uartCfgComp.setLayoutData(gd);

		// create uart right composite
		Composite rightUartComposite = new Composite(uartCfgComp, SWT.NONE);
		gridLayout = new GridLayout(3, false);
		gridLayout.horizontalSpacing = 10;
		gridLayout.marginLeft = -5;
		gridLayout.marginRight = -5;
		rightUartComposite.setLayout(gridLayout);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalIndent = 0;
		gd.verticalIndent = 0;
		gd.grabExcessHorizontalSpace = true;
		rightUartComposite.setLayoutData(gd);

		uartCombo = new Combo(rightUartComposite, SWT.BORDER | SWT.READ_ONLY);
		GridData gridData = new GridData();
		uartCombo.setLayoutData(gridData);
		uartCombo.setItems(RTTConstants.UARTLIST);
		// Selects the index computed from the MCU's first console UART. An index of -1, meaning
		// the name is not in UARTLIST, is ignored by Combo.select.
		uartCombo.select(setUartParameter());
		uartCombo.setToolTipText(Messages.Console_UART_Message);

		// Choosing another UART reloads the pin texts for that UART.
		uartCombo.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				setUartConsole();
			}
		});

		// While the pointer is over the UART combo, the tip area shows the UART message; leaving
		// restores the two default tip texts.
		uartCombo.addMouseTrackListener(new MouseTrackListener() {
			@Override
			public void mouseHover(MouseEvent event) {
				tipTitleLabel.setText(Messages.Console_UART_Message);
				tip2Label.setText("");
			}

			@Override
			public void mouseExit(MouseEvent event) {
				tipTitleLabel.setText(Messages.NewRttProjWizard_20);
				tip2Label.setText(Messages.NewRttProjWizard_22);
			}

			@Override
			public void mouseEnter(MouseEvent event) {
				tipTitleLabel.setText(Messages.Console_UART_Message);
				tip2Label.setText("");
			}
		});

		// Initial pin texts come from the console entry that matches the selected MCU and UART.
		// When there is none, the fallback values below are used, the same ones setUartConsole
		// uses.
		UartConsoleInfo uartConsoleInfo = getPackUipojo();
		if (null == uartConsoleInfo) {
			uartConsoleInfo = new UartConsoleInfo();
			InfoProperty sendPinName = new InfoProperty();
			InfoProperty revPinName = new InfoProperty();
			sendPinName.setDefault_value("PA9");
			revPinName.setDefault_value("PA10");
			uartConsoleInfo.setSendPinName(sendPinName);
			uartConsoleInfo.setRevPinName(revPinName);
		}

		Label sendPinLabel = new Label(rightUartComposite, SWT.NONE);
		gd = new GridData();
		gd.horizontalAlignment = GridData.BEGINNING;
		sendPinLabel.setLayoutData(gd);
		sendPinLabel.setText(Messages.RTTWizardNewProjectCreationPage_22);

		sendPinNameText = new Text(rightUartComposite, SWT.BORDER);
		sendPinNameText.setText(uartConsoleInfo.getSendPinName().getDefault_value());
		sendPinNameText.setToolTipText(Messages.Send_Pin_Name_Message);
		sendPinNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		sendPinNameText.addListener(SWT.Modify, pinSetModifyListener);
		// Same hover pattern as the UART combo, using the send-pin messages.
		sendPinNameText.addMouseTrackListener(new MouseTrackListener() {
			@Override
			public void mouseHover(MouseEvent event) {
				tipTitleLabel.setText(Messages.Send_Pin_Name_Message_0);
				tip2Label.setText(Messages.Send_Pin_Name_Message_1);
			}

			@Override
			public void mouseExit(MouseEvent event) {
				tipTitleLabel.setText(Messages.NewRttProjWizard_20);
				tip2Label.setText(Messages.NewRttProjWizard_22);
			}

			@Override
			public void mouseEnter(MouseEvent event) {
				tipTitleLabel.setText(Messages.Send_Pin_Name_Message_0);
				tip2Label.setText(Messages.Send_Pin_Name_Message_1);
			}
		});

		// create receive pin right composite
		Composite rightRecvComposite = new Composite(uartCfgComp, SWT.NONE);
		gridLayout = new GridLayout(3, false);
		gridLayout.horizontalSpacing = 10;
		gridLayout.marginLeft = 12;
		gridLayout.marginRight = -10;
		rightRecvComposite.setLayout(gridLayout);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalIndent = 0;
		gd.verticalIndent = 0;
		gd.grabExcessHorizontalSpace = true;
		rightRecvComposite.setLayoutData(gd);

		Label revPinLabel = new Label(rightRecvComposite, SWT.NONE);
		gd = new GridData();
		gd.horizontalAlignment = GridData.BEGINNING;
		revPinLabel.setLayoutData(gd);
		revPinLabel.setText(Messages.RTTWizardNewProjectCreationPage_24);

		revPinNameText = new Text(rightRecvComposite, SWT.BORDER);
		revPinNameText.setText(uartConsoleInfo.getRevPinName().getDefault_value());
		gd = new GridData(GridData.FILL_HORIZONTAL);
		revPinNameText.setLayoutData(gd);

		revPinNameText.addListener(SWT.Modify, pinSetModifyListener);

		// Same hover pattern, using the receive-pin messages.
		revPinNameText.addMouseTrackListener(new MouseTrackListener() {
			@Override
			public void mouseHover(MouseEvent event) {
				tipTitleLabel.setText(Messages.Recv_Pin_Name_Message_0);
				tip2Label.setText(Messages.Recv_Pin_Name_Message_1);
			}

			@Override
			public void mouseExit(MouseEvent event) {
				tipTitleLabel.setText(Messages.NewRttProjWizard_20);
				tip2Label.setText(Messages.NewRttProjWizard_22);
			}

			@Override
			public void mouseEnter(MouseEvent event) {
				tipTitleLabel.setText(Messages.Recv_Pin_Name_Message_0);
				tip2Label.setText(Messages.Recv_Pin_Name_Message_1);
			}
		});

		// 添加芯片调试器组合框
		Label debugAdapterLabel = new Label(mcuCfgComp, SWT.NONE);
		gd = new GridData();
		gd.horizontalAlignment = GridData.END;
		debugAdapterLabel.setLayoutData(gd);
		debugAdapterLabel.setText(Messages.RTTWizardNewProjectCreationPage_13);
		Composite adapterComp = new Composite(mcuCfgComp, SWT.NONE);
		gridLayout = new GridLayout(5, false);
		gridLayout.horizontalSpacing = 10;
		gridLayout.marginBottom = 0;
		gridLayout.marginTop = 0;
		gridLayout.marginLeft = 0;
		gridLayout.marginRight = -40;
		gridLayout.marginWidth = 0;
		adapterComp.setLayout(gridLayout);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalIndent = 0;
		gd.verticalIndent = 0;
		gd.grabExcessHorizontalSpace = true;
		adapterComp.setLayoutData(gd);

		// create adapter extra composite
		Composite rightAdapterComposite = new Composite(adapterComp, SWT.NONE);
		gridLayout = new GridLayout(3, false);
		gridLayout.horizontalSpacing = 10;
		gridLayout.marginLeft = -5;
		gridLayout.marginRight = -5;
		rightAdapterComposite.setLayout(gridLayout);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalIndent = 0;
		gd.verticalIndent = 0;
		gd.grabExcessHorizontalSpace = true;
		rightAdapterComposite.setLayoutData(gd);

		mcuBasedDebugAdapterCombo = new Combo(rightAdapterComposite, SWT.BORDER | SWT.READ_ONLY);
		mcuBasedDebugAdapterCombo.setLayoutData(gridData);
		mcuBasedDebugAdapterCombo.setItems(RTTConstants.DEBUGGER);
		// The debugger list comes from RTTConstants.DEBUGGER, with its first entry preselected.
		mcuBasedDebugAdapterCombo.select(0);

		// 添加一个composite用来区分串口和qemu
		Composite adapterComposite = new Composite(rightAdapterComposite, SWT.NONE);
		GridData adapterCompositeGd = new GridData(GridData.FILL_HORIZONTAL);
		adapterCompositeGd.horizontalSpan = 2;
		// A second stack switches the area beside the debugger combo between the SWD/JTAG
		// interface choice and the QEMU board choice.
		var adapterLayout = new StackLayout();
		adapterLayout.marginHeight = 0;
		adapterLayout.marginWidth = 0;
		adapterComposite.setLayout(adapterLayout);
		adapterComposite.setLayoutData(adapterCompositeGd);

		// create port right composite
		Composite portComposite = new Composite(adapterComposite, SWT.NONE);
		var portCompositeGd = new GridData(GridData.FILL_HORIZONTAL);
		gridLayout = new GridLayout(2, false);
		gridLayout.horizontalSpacing = 10;
		gridLayout.marginLeft = -7;
		gridLayout.marginRight = 0;
		portComposite.setLayout(gridLayout);
		portComposite.setLayoutData(portCompositeGd);

		// 调试接口选择：SWD 或 JTAG
		var debugInterfaceLabel = new Label(portComposite, SWT.NONE);
		debugInterfaceLabel.setText(Messages.RTTWizardNewProjectCreationPage_15);
		mcuBasedDebugInterfaceCombo = new Combo(portComposite, SWT.BORDER | SWT.READ_ONLY);
		mcuBasedDebugInterfaceCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		mcuBasedDebugInterfaceCombo.setItems(new String[] {"SWD","JTAG"});
		mcuBasedDebugInterfaceCombo.select(0);

		// Create Composite for Qemu board
		Composite qemuBoardComposite = new Composite(adapterComposite, SWT.NONE);
		gridLayout = new GridLayout(2, false);
		gridLayout.horizontalSpacing = 10;
		gridLayout.marginLeft = -5;
		gridLayout.marginRight = 0;
		qemuBoardComposite.setLayout(gridLayout);
		qemuBoardComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label qemuBoardLabel = new Label(qemuBoardComposite, SWT.NONE);
		qemuBoardLabel.setText(Messages.RTTWizardNewProjectCreationPage_QemuBoardLabel);
		mcuBasedQemuSupportedBoardCombo = new Combo(qemuBoardComposite, SWT.BORDER | SWT.READ_ONLY);
		mcuBasedQemuSupportedBoardCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Filled with the full board list here; the initEmulators call below then adjusts this
		// combo for the current MCU.
		mcuBasedQemuSupportedBoardCombo.setItems(QemuUtil.listQemuBoards(false));
		if (mcuBasedQemuSupportedBoardCombo.getItems().length > 0)
			mcuBasedQemuSupportedBoardCombo.select(0);

		// The interface panel is shown first, whichever debugger entry was preselected.
		adapterLayout.topControl = portComposite;
		adapterComposite.layout();
		McuBasedUtil.initEmulators(mcuCombo.getText(), mcuBasedQemuSupportedBoardCombo);

		mcuBasedDebugAdapterCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				boolean toLayout = true;

				// 检查是否选中qemu，检查qemu 工具是否安装，（若未安装则询问是否转入sdk管理进行安装）
				var qemu = mcuBasedDebugAdapterCombo.getText();
				if ("QEMU".equals(qemu)) {
					// The flag is true when getLatestDspPath returns an empty path, and only then
					// is the user asked whether to go to the SDK manager.
					var qemuInstalled = CspFileUtil.getLatestDspPath("QEMU", true).isEmpty();
					if (qemuInstalled) {
						boolean toDownload = MessageDialog.openQuestion(
								PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
								Messages.RTTWizardNewProjectCreationPage_18, Messages.RTTWizardNewProjectCreationPage_19);
						// Accepting closes the wizard dialog and opens the SDK manager, so the
						// relayout is skipped. Declining keeps "QEMU" selected and shows its board
						// panel.
						if (toDownload) {
							IWizard wizard = RTTWizardNewNanoProjectCreationPage.this.getWizard();
							IWizardContainer container = wizard.getContainer();
							((Dialog)container).close();
							SDKManager.getInstance().run();
							toLayout = false;
						}
					}
				}

				if (toLayout) {
					// This test ignores case, unlike the exact "QEMU" comparison above.
					adapterLayout.topControl = mcuBasedDebugAdapterCombo.getText().equalsIgnoreCase("QEMU")
							? qemuBoardComposite
							: portComposite;
					adapterComposite.layout();
				}
			}
		});

		// add qemu board supported listener
		mcuBasedDebugAdapterCombo.addModifyListener(qemuModifyListener);

		Composite placeholdecomp = new Composite(mcuCfgComp, SWT.NONE);
		gridLayout = new GridLayout();
		gridLayout.marginBottom = 0;
		gridLayout.marginTop = 0;
		gridLayout.marginLeft = 0;
		gridLayout.marginWidth = 0;
		placeholdecomp.setLayout(gridLayout);
		gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalIndent = 0;
		gd.verticalIndent = 0;
		gd.horizontalSpan = 5;
		placeholdecomp.setLayoutData(gd);
		return mcuCfgGroup;
	}

	/**
	 * Text.setText fires SWT.Modify, so rewriting both pin fields also runs pinSetModifyListener
	 * and revalidates the page.
	 */
	private void setUartConsole() {
		UartConsoleInfo uartConsoleInfo = getPackUipojo();
		if (null == uartConsoleInfo) {
			Activator.log("Send or Reveive Pin Name is Null");
			sendPinNameText.setText("PA9");
			revPinNameText.setText("PA10");
		} else {
			sendPinNameText.setText(uartConsoleInfo.getSendPinName().getDefault_value());
			revPinNameText.setText(uartConsoleInfo.getRevPinName().getDefault_value());
		}
	}

	/**
	 * Returns the position in RTTConstants.UARTLIST of the first console UART listed for the
	 * selected MCU; for example, a name at position 2 gives 2. A name not in the list gives -1,
	 * and an empty result or an exception gives 0.
	 */
	public int setUartParameter() {
		try {
			List<String> uartConsoleList = new ArrayList<>();
			List<UartConsoleInfo> packUipojos = chipPackageServerImpl.getUArtConsoleInfo(chipPackagePojos,
					mcuCombo.getText());
			for (UartConsoleInfo packUipojo : packUipojos) {
				uartConsoleList.add(packUipojo.getUartName().getDefault_value());
			}
			if (!uartConsoleList.isEmpty() && uartConsoleList.size() != 0) {
				String uartString = uartConsoleList.get(0);
				return new ArrayList<>(Arrays.asList(RTTConstants.UARTLIST)).indexOf(uartString);
			}

		} catch (Exception e) {
			Activator.log(e.getMessage());
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns the console entry for the selected MCU whose UART name equals the UART combo's text.
	 * It returns null when none matches or the lookup throws.
	 */
	public UartConsoleInfo getPackUipojo() {
		try {
			List<UartConsoleInfo> packUipojos = chipPackageServerImpl.getUArtConsoleInfo(chipPackagePojos,
					mcuCombo.getText());
			for (UartConsoleInfo packUipojo : packUipojos) {
				if (packUipojo.getUartName().getDefault_value().equals(uartCombo.getText())) {
					return packUipojo;
				}
			}
		} catch (Exception e) {
			Activator.log(e.getMessage());
			e.printStackTrace();
		}

		return null;
	}

	public String getProjectPath() {
		return locationArea.getProjectLocation();
	}

	public String getSelectedUart() {
		return uartCombo.getText();
	}

	public String getSendPin() {

		return sendPinNameText.getText().trim();
	}

	public String getRevPin() {

		return revPinNameText.getText().trim();
	}

	/**
	 * Returns the MCU names for the sub-series, or an empty array when there are none or the
	 * lookup throws. An empty array makes checkAvailableOsVersion report the MCU message.
	 */
	private String[] getMcuComboContent(String subSeriesName) {
		try {
			List<String> deviceList = chipPackageServerImpl.getChipNames(chipPackagePojos, subSeriesName);
			if (!deviceList.isEmpty() && deviceList.size() != 0) {
				return deviceList.toArray(new String[0]);
			}
		} catch (Exception e) {
			Activator.log(e.getMessage());
			e.printStackTrace();
		}
		return new String[] {};
	}

	/**
	 * Collects series names across every family of the vendor, in family order. It returns null if
	 * a lookup throws.
	 */
	private List<String> getSeriesComboContent(String text) {
		boolean isLatest = false;

		try {
			if (text.contains("latest") || text.contains("Latest")) {
				isLatest = true;
			}
			List<String> seriesNameList = new ArrayList<>();
			List<String> deviceList = chipPackageServerImpl.getFamilyNames(chipPackagePojos, text);
			deviceList.forEach(device -> seriesNameList
					.addAll(chipPackageServerImpl.getSeriesNames(chipPackagePojos, device)));
			if (isLatest) {
				return seriesNameList;
			}
			deviceList.remove("STM32L1");
			return seriesNameList;

		} catch (Exception e) {
			Activator.log(e.getMessage());
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the sub-series names, or an empty array when there are none or the lookup throws.
	 */
	private String[] getSubSeriesComboContent(String text) {
		try {
			List<String> deviceList = chipPackageServerImpl.getSubSeriesNames(chipPackagePojos, text);
			if (!deviceList.isEmpty() && deviceList.size() != 0) {
				return deviceList.toArray(new String[0]);
			}
		} catch (Exception e) {
			Activator.log(e.getMessage());
			e.printStackTrace();
		}
		return new String[] {};
	}

	/**
	 * As a side effect, stores the full version list in almetiaList. It returns the first version
	 * whose text contains "nano", or an empty string when the list is null, has no such entry, or
	 * reading fails.
	 */
	private String getAlmeTiaVersion() throws Exception {
		try {
			almetiaList = chipPackageServerImpl.getRttOsVersions(RTTConstants.SDK_SOURCE_CODE_DVENDOR_PATH, RTTConstants.INDEX_FILE_PATH);
			if (almetiaList == null) {
				return "";
			}
			for (ResourcePkgPojo resourcePkgPojo : almetiaList) {
				var pkgVersion = resourcePkgPojo.getVersion();
				if (pkgVersion.contains("nano")) {
					return pkgVersion;
				}
			}
		} catch (Exception e) {
			Activator.log(e.getMessage());
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * An empty array leaves the vendor combo empty, which checkAvailableOsVersion then reports.
	 */
	private String[] getVendorComboContent() throws Exception {
		try {
			List<String> dVendors = chipPackageServerImpl
					.getDvendor(CspFileUtil.readCspCache(RTTConstants.CSP_CACHE_FILE_PATH));
			if (!dVendors.isEmpty() && dVendors.size() != 0) {
				return dVendors.toArray(new String[0]);
			}
		} catch (Exception e) {
			Activator.log(e.getMessage());
			e.printStackTrace();
		}
		return new String[] {};
	}

	/**
	 * Creates the project location area.
	 *
	 * @param composite the parent composite
	 */
	private void createLocAreaGroup(Composite composite) {
		// If setInitialProjectName ran before the page was built, its name seeds the default
		// location.
		locationArea = new ProjectContentsLocationArea(getErrorReporter(), composite);
		if (initialProjectFieldValue != null) {
			locationArea.updateProjectName(initialProjectFieldValue);
		}
		setButtonLayoutData(locationArea.getBrowseButton());
	}

	/**
	 * Create a working set group. Note: it should be put right after the project
	 * name/location dialog composite.
	 *
	 * @param composite                 the composite to create controls in.
	 * @param selection                 IStructuredSelection the current selected element
	 * @param supportedWorkingSetTypes  IStrings[] the working set page ids
	 */
	public WorkingSetGroup createWorkingSetGroup(Composite composite, IStructuredSelection selection,
			String[] supportedWorkingSetTypes) {
		// The group is created only once; later calls return the first group and ignore their
		// arguments.
		if (workingSetGroup != null) {
			return workingSetGroup;
		}

		workingSetGroup = new WorkingSetGroup(composite, selection, supportedWorkingSetTypes);
		return workingSetGroup;
	}

	private ProjectContentsLocationArea.IErrorMessageReporter getErrorReporter() {
		// Information-only messages clear the error. Any non-null message leaves the page
		// incomplete, while a null message hands the decision to validatePage.
		return (errorMessage, infoOnly) -> {
			if (infoOnly) {
				setMessage(errorMessage, IMessageProvider.INFORMATION);
				setErrorMessage(null);
			} else {
				setErrorMessage(errorMessage);
			}
			boolean valid = errorMessage == null;
			if (valid)
				valid = validatePage();
			setPageComplete(valid);
		};
	}

	/**
	 * Creates the project name specification controls.
	 *
	 * @param parent the parent composite
	 */
	private final void createProjectNameGroup(Composite parent) {
		// project specification group
		Composite projectGroup = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		projectGroup.setLayout(layout);
		projectGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// new project label
		Label projectLabel = new Label(projectGroup, SWT.NONE);
		projectLabel.setText("&Project name:");
		projectLabel.setFont(parent.getFont());

		// new project name entry field
		projectNameField = new Text(projectGroup, SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = SIZING_TEXT_FIELD_WIDTH;
		projectNameField.setLayoutData(data);
		projectNameField.setFont(parent.getFont());

		// The initial text is set before the modify listener is added. This keeps it from running
		// nameModifyListener, which reaches into boardComposite before that exists.
		if (initialProjectFieldValue != null)
			projectNameField.setText(initialProjectFieldValue);
		// add listener
		projectNameField.addListener(SWT.Modify, nameModifyListener);

		BidiUtils.applyBidiProcessing(projectNameField, "default");//$NON-NLS-1$
	}

	/**
	 * Returns the absolute path of the project.
	 *
	 * @return an absolute path
	 */
	public IPath getLocationPath() {
		return new Path(locationArea.getProjectLocation());
	}

	/**
	 * Creates a project resource handle for the current project name field value.
	 * The project handle is created relative to the workspace root.
	 * <p>
	 * This method does not create the project resource; this is the responsibility
	 * of <code>IProject::create</code> invoked by the new project resource wizard.
	 * </p>
	 *
	 * @return the new project resource handle
	 */
	public IProject getProjectHandle() {
		return ResourcesPlugin.getWorkspace().getRoot().getProject(getProjectName());
	}

	/**
	 * Returns the current project location URI as entered by the user, or its
	 * anticipated initial value.
	 *
	 * @return the project location URI or its anticipated initial value.
	 */
	public URI getLocationURI() {
		return locationArea.getProjectLocationURI();
	}

	/**
	 * Returns the current project name as entered by the user, or its anticipated
	 * initial value.
	 *
	 * @return the project name, its anticipated initial value, or <code>null</code>
	 *         if no project name is known
	 */
	public String getProjectName() {
		// Before createControl builds the field, the name given to setInitialProjectName is
		// returned instead.
		if (projectNameField == null)
			return initialProjectFieldValue;

		return getProjectNameFieldValue();
	}

	/**
	 * Gets the project name text field's value.
	 *
	 * @return the project name field's value
	 */
	private String getProjectNameFieldValue() {
		if (projectNameField == null)
			return ""; //$NON-NLS-1$

		return projectNameField.getText().trim();
	}

	/**
	 * Sets the initial project name that this page will use when created. Leading
	 * and trailing spaces in the name are ignored.
	 *
	 * @see IWorkspace#validateName(String, int)
	 *
	 * @param name initial project name for this page
	 */
	public void setInitialProjectName(String name) {
		// A null name is stored as null and leaves the location area untouched.
		if (name == null)
			initialProjectFieldValue = null;
		else {
			initialProjectFieldValue = name.trim();
			if (locationArea != null)
				locationArea.updateProjectName(name.trim());
		}
	}

	/**
	 * Updates the location area with the current project name.
	 */
	void setLocationForSelection() {
		// Runs on every name edit, so locationArea must already exist.
		locationArea.updateProjectName(getProjectNameFieldValue());
	}

	/**
	 * Returns whether this page's controls currently all contain valid values.
	 *
	 * @return <code>true</code> if all controls are valid, and
	 *         <code>false</code> if at least one is invalid
	 */
	protected boolean validatePage() {
		// Checks run in a fixed order and stop at the first failure, each setting its own error
		// text. Mode checks come first, then an empty name, workspace name rules, an existing
		// project, spaces and CJK characters in the name, and finally location validity and spaces
		// or CJK characters in the path.
		IWorkspace workspace = IDEWorkbenchPlugin.getPluginWorkspace();

		if (!isBoardBaseMode) {
			// 没有可用的RT-Thread时不允许创建
			if (checkAvailableMessage != null) {
				setErrorMessage(checkAvailableMessage);
				return false;
			}

			// Each pin, after trimming, must be only letters and digits. "PA9" passes, while "PA
			// 9" and "PA-9" fail; an empty field passes because the loop never runs.
			String originStr = sendPinNameText.getText().trim();
			for (int i = 0; i < originStr.length(); i++) {
				if (!Character.isLetterOrDigit(originStr.charAt(i))) {
					setErrorMessage(Messages.RTTWizardNewProjectCreationPage_31);
					return false;
				}
			}

			originStr = revPinNameText.getText().trim();
			for (int i = 0; i < originStr.length(); i++) {
				if (!Character.isLetterOrDigit(originStr.charAt(i))) {
					setErrorMessage(Messages.RTTWizardNewProjectCreationPage_32);
					return false;
				}
			}

			// Qemu特有，检查是否有符合的qemu board可供选择
			if ("QEMU".equals(mcuBasedDebugAdapterCombo.getText())) {
				// A disabled QEMU board combo means no board fits. If it shows the _27 text, the
				// error names the selected MCU; otherwise a general message is used.
				var isAvaiableBoard = mcuBasedQemuSupportedBoardCombo.getEnabled();
				if (!isAvaiableBoard) {
					var errorMessage = Messages.RTTWizardNewProjectCreationPage_27
							.equals(mcuBasedQemuSupportedBoardCombo.getText())
									? Messages.bind(Messages.RTTWizardNewProjectCreationPage_38, mcuCombo.getText())
									: Messages.RTTWizardNewProjectCreationPage_29;

					setErrorMessage(errorMessage);
					return false;
				}
			}
		} else {
			if (!isBoardValidated()) {
				return false;
			}
		}

		var projectFieldContents = getProjectNameFieldValue();
		// An empty name is treated as a prompt, so the error is cleared and only a message is
		// shown.
		if (projectFieldContents.equals("")) { //$NON-NLS-1$
			setErrorMessage(null);
			setMessage(Messages.NewRttProjWizard_19);
			return false;
		}

		IStatus nameStatus = workspace.validateName(projectFieldContents, IResource.PROJECT);
		if (!nameStatus.isOK()) {
			setErrorMessage(nameStatus.getMessage());
			return false;
		}
		var handle = getProjectHandle();
		if (handle.exists()) {
			setErrorMessage("A project with that name already exists in the workspace.");
			return false;
		}
		//工程名不能带空格
		if (projectFieldContents.indexOf(" ") != -1){
			setErrorMessage(Messages.RTTWizardNewProjectCreationPage_0);
			return false;
		}
		//不能包含中文
		if (checkChinaChar(projectFieldContents)){
			setErrorMessage(Messages.RTTWizardNewProjectCreationPage_1);
			return false;
		}
		//校验工程路径
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(getProjectNameFieldValue());
		// The location area is given the project handle before checkValidLocation runs.
		locationArea.setExistingProject(project);
		String validLocationMessage = locationArea.checkValidLocation();
		if (validLocationMessage != null) {
			setErrorMessage(validLocationMessage);
			return false;
		}

		//工程路径中不能包含空格或中文
		var locationFieldContents = getLocationPath().toOSString();
		if (locationFieldContents.indexOf(" ") != -1) {
			setErrorMessage(Messages.RTTWizardNewProjectCreationPage_2);
			return false;
		}

		if (checkChinaChar(locationFieldContents)){
			setErrorMessage(Messages.RTTWizardNewProjectCreationPage_3);
			return false;
		}

		setErrorMessage(null);
		setMessage(null);
		return true;
	}

	/**
	 * 检查字符串是否包含中文
	 *
	 * @param str 待检查的字符串
	 * @return 包含中文时为 true
	 */
	public boolean checkChinaChar(String str){
		// Matches any character from U+4E00 to U+9FA5; find() returns at the first hit anywhere in
		// the string. For example, "demo" gives false.
		var regEx = "[\u4e00-\u9fa5]";  // 中文范围
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		if (m.find())
			return true;
		else
			return false;
	}

	/**
	 * Returns the message for the first missing item, in order: empty version text, then empty
	 * vendor, series, sub-series and MCU lists. It returns null when all are present. The series
	 * combo always holds at least its extra trailing entry.
	 */
	private String checkAvailableOsVersion() {
		// 如果没有下载过RT-Thread 源码包， 则不允许创建工程
		if (mcurtthreadNanoVersionCombo.getText() == null || mcurtthreadNanoVersionCombo.getText().isEmpty()) {
			return Messages.RTTWizardNewNanoProjectCreationPage_1;

		}
		if (dvendorCombo.getItemCount() == 0) {
			return Messages.RTTWizardNewProjectCreationPage_34;
		}

		if (seriesCombo.getItemCount() == 0) {
			return Messages.RTTWizardNewProjectCreationPage_35;
		}
		if (subSeriesCombo.getItemCount() == 0) {
			return Messages.RTTWizardNewProjectCreationPage_36;
		}
		if (mcuCombo.getItemCount() == 0) {
			return Messages.RTTWizardNewProjectCreationPage_37;
		}
		return null;
	}

	/**
	 * Snapshot of the MCU-mode choices for project creation. It reads the widgets directly, so it
	 * must be called while the page's controls are not disposed.
	 */
	public RttProject getRTTNanoProject() {
		RttProject rttProject = new RttProject();
		rttProject.setDvendor(dvendorCombo.getText());
		rttProject.setSeriesName(seriesCombo.getText());
		rttProject.setSubSeriesName(subSeriesCombo.getText());
		rttProject.setMcuName(mcuCombo.getText());
		rttProject.setTxPinName(sendPinNameText.getText());
		rttProject.setRxPinName(revPinNameText.getText());
		rttProject.setUartName(uartCombo.getText());
		rttProject.setDebugger(mcuBasedDebugAdapterCombo.getText());
		rttProject.setDebuggerInterface(mcuBasedDebugInterfaceCombo.getText());
		rttProject.setOutPutProjectPath(getProjectPath());
		return rttProject;
	}

	/**
	 * Marks the page complete exactly when the static resourcePkgPojo is set; when it is null, an
	 * error message is also shown.
	 */
	private void setValid() {
		boolean valid = true;
		if (resourcePkgPojo == null) {
			valid = false;
			setErrorMessage(Messages.RTTWizardNewProjectCreationPage_32);
		}
		setPageComplete(valid);
	}

	public String getQemuSupportedBoard() {
		// Reads from whichever panel isBoardBaseMode says is showing.
		return isBoardBaseMode ? boardComposite.getQemuSupportedBoardCombo().getText()
				: mcuBasedQemuSupportedBoardCombo.getText();
	}

	public String getAdapter() {
		return isBoardBaseMode ? boardComposite.getAdapterCombo().getText() : mcuBasedDebugAdapterCombo.getText();
	}

	public String getSelectedMcuAlmeTiaNanoVersion() {
		return mcurtthreadNanoVersionCombo.getText();
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			// Moves focus to the name field each time the page is shown.
			projectNameField.setFocus();
		}
	}

	/*
	 * 获取当前页面是否是一个默认的项目位置
	 */
	public boolean useDefaults() {
		return locationArea.isDefault();
	}

	public IWorkingSet[] getSelectedWorkingSets() {
		// Returns an empty array when no working set group was created.
		return workingSetGroup == null ? new IWorkingSet[0] : workingSetGroup.getSelectedWorkingSets();
	}

	public boolean isBoardBaseSelected() {
		return this.isBoardBaseMode;
	}

	public List<String> isBoardExternalFilesInstalled() {
		List<String> checkExternalFilesInstalled = PkgUtils.checkExternalFilesInstalled(boardComposite.getBoard());
		return checkExternalFilesInstalled;
	}

	/**
	 * With no board selected, the returned object keeps its defaults. Otherwise bsp_path is
	 * RTTConstants.INSTALL_PATH followed directly by the board's YAML folder path, and
	 * from_example is true only when the type combo shows the example type text.
	 */
	public BaseBoardProject getBoardProject() {
		BaseBoardProject bbProject = new BaseBoardProject();

		String projectType = this.boardComposite.getBoardProjectType();
		BoardPojo board = this.boardComposite.getBoard();
		String type = this.boardComposite.getTypeCombo().getText();
		String exampleName = this.boardComposite.getExampleCombo().getText();
		String boardProjectName = getProjectName();
		String outputProjectPath = getProjectPath();
		String debugger = this.boardComposite.getAdapterCombo().getText();
		String bspPath = null;
		if (board != null) {
			bspPath = RTTConstants.INSTALL_PATH + board.getYamlFolderPath();

			bbProject.setAction("create_project");
			bbProject.setBsp_path(bspPath);
			bbProject.setProject_name(boardProjectName);
			if (type != null && type.equals(Messages.RTTWizardNewProjectCreationPage_BoardTypeExample)) {
				bbProject.setFrom_example(true);
				bbProject.setExample_name(exampleName);
			} else {
				bbProject.setFrom_example(false);
			}
			bbProject.setOutput_project_path(outputProjectPath);
			bbProject.setProject_type(projectType);
			bbProject.setDebugger(debugger);
			// The creator writes the board chip's vendor to projcfg.ini as device_vendor.
			if (board.getChip() != null) {
				bbProject.setDevice_vendor(board.getChip().getDevice_vendor());
			}
		}
		return bbProject;
	}

	public String getSelectBoardName() {
		return this.boardComposite.getBoardCombo().getText();
	}

	/**
	 * Board-mode check. A board must be chosen, then an example name is required in example mode
	 * or a version otherwise. Finally, when the adapter is "QEMU", the QEMU board combo must be
	 * enabled.
	 */
	public boolean isBoardValidated() {
		String board = this.boardComposite.getBoardCombo().getText();
		String exampleName = this.boardComposite.getExampleCombo().getText();
		String rttVersion = this.boardComposite.getAlmetiaVersionCombo().getText();
		if (board != null && !board.isEmpty()) {
			if (board != null && !board.isEmpty()) {
				if (this.boardComposite.isSelectExample()) {
					if (exampleName == null || exampleName.isEmpty()) {
						setErrorMessage(Messages.RTTWizardNewProjectCreationPage_BoardExampleCheckMsg);
						return false;
					}
				} else {
					if (rttVersion == null || rttVersion.isEmpty()) {
						setErrorMessage(Messages.RTTWizardNewProjectCreationPage_BoardTemplateCheckMsg);
						return false;
					}
				}
				// When the checks so far pass, the board description is shown as the message; a
				// QEMU failure below replaces it with an error.
				setErrorMessage(null);
				setMessage(Messages.RTTWizardNewProjectBoardComposite_2_1);

				// Qemu特有，检查是否有符合的qemu board可供选择
				if ("QEMU".equals(boardComposite.getAdapterCombo().getText())) {
					var isAvaiableBoard = boardComposite.getQemuSupportedBoardCombo().getEnabled();
					if (!isAvaiableBoard) {
						// The _27 text in the board combo makes the error name the selected board;
						// otherwise a general message is used.
						var errorMessage = Messages.RTTWizardNewProjectCreationPage_27
								.equals(boardComposite.getQemuSupportedBoardCombo().getText())
										? Messages.bind(Messages.RTTWizardNewProjectCreationPage_39,
												boardComposite.getBoardCombo().getText())
										: Messages.RTTWizardNewProjectCreationPage_29;

						setErrorMessage(errorMessage);
						return false;
					}
				}

				return true;

			} else {
				setErrorMessage(Messages.bind(Messages.RTTWizardNewProjectBoardComposite_5, RTTConstants.RTT_PROJECT_TYPES[0]));
				return false;
			}
		} else {
			// With no board chosen, the error names the second RTT_PROJECT_TYPES entry.
			setErrorMessage(Messages.bind(Messages.RTTWizardNewProjectBoardComposite_5, RTTConstants.RTT_PROJECT_TYPES[1]));
			return false;
		}
	}
}
