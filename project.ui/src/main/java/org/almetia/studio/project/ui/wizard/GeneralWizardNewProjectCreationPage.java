/*
 * Builds the first page of a new-project wizard, where the user picks one of three modes with
 * radio buttons: MCU-based, board-based or PlatformIO. Each mode's settings panel sits in one
 * StackLayout, and the radio buttons swap which panel is on top. The constructor loads the
 * chip-package, board and version caches, and fills the static QEMU state in McuBasedUtil if no
 * earlier instance did. createControl then builds the name, location and mode groups in that
 * order. In MCU mode the vendor, series, sub-series, MCU and UART combos cascade, with each Modify
 * listener refilling every level below it. Each edit re-runs validatePage, and the getters turn
 * the final choices into an RttProject, a BaseBoardProject or a map of PlatformIO targets.
 */
package org.almetia.studio.project.ui.wizard;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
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
import org.almetia.studio.verycommon2.core.pack.BoardChipInfo;
import org.almetia.studio.verycommon2.core.pack.BoardPojo;
import org.almetia.studio.verycommon2.core.pack.ChipPackagePojo;
import org.almetia.studio.verycommon2.core.pack.InfoProperty;
import org.almetia.studio.verycommon2.core.pack.PkgUtils;
import org.almetia.studio.verycommon2.core.pack.ResourcePkgPojo;
import org.almetia.studio.verycommon2.core.pack.UartConsoleInfo;
import org.almetia.studio.verycommon2.core.pack.platformio.PlatformIOTreeType;

/**
 * The restriction warnings come from the internal Eclipse classes this page uses: SWTFactory,
 * IDEWorkbenchPlugin and ProjectContentsLocationArea.
 */
@SuppressWarnings("restriction")
public class GeneralWizardNewProjectCreationPage extends WizardPage {

	/**
	 * Filled from getRttOsVersions with the SDK source vendor path and the index file. It is the
	 * first load in the constructor, so it stays null if that call throws.
	 */
	public List<ResourcePkgPojo> almetiaList;
	/**
	 * Chip-package cache read from the CSP cache file. It is the data source for every vendor,
	 * series, sub-series, MCU and UART lookup on this page, and it is also handed to McuBasedUtil
	 * for the QEMU mapping.
	 */
	private List<ChipPackagePojo> chipPackagePojos;
	/**
	 * Board cache read from the BSP cache file and then narrowed by project type and OS type. It
	 * feeds BoardComposite and the board combo's item list.
	 */
	private List<BoardPojo> boardPojos;
	// the initial project name; <code>null</code> means none
	private String initialProjectFieldValue;

	// the main wizard page controls
	Text projectNameField;

	// variables for capturing UI state
	private boolean isBoardBaseMode;
	/**
	 * The three radio listeners keep at most one of these two flags true. Both false means MCU
	 * mode, which is the state after createControl.
	 */
	private boolean isPlatformIOBaseMode;

	// mcu
	private Combo dvendorCombo;
	/**
	 * Lower levels of the MCU cascade. Each is refilled whenever the level above it changes. Only
	 * the vendor and series lists get the extra trailing entry, so sub-series and MCU contain chip
	 * data alone.
	 */
	private Combo seriesCombo;
	private Combo subSeriesCombo;

	private Combo mcuCombo;

	/**
	 * Holds the fixed list RTTConstants.UARTLIST. Its selected index comes from setUartParameter
	 * each time the MCU changes.
	 */
	private Combo uartCombo;

	/**
	 * These pin fields are overwritten by setUartConsole whenever the MCU or UART changes. A blank
	 * value in either one blocks validation in MCU mode.
	 */
	private Text sendPinNameText;
	private Text revPinNameText;
	/**
	 * When the adapter text is "QEMU", the adapter stack shows the QEMU board chooser; any other
	 * adapter shows the SWD/JTAG interface chooser.
	 */
	private Combo mcuBasedDebugAdapterCombo;
	private Combo mcuBasedDebugInterfaceCombo;
	/**
	 * McuBasedUtil.initEmulators refills this combo and sets whether it is enabled, based on the
	 * chosen chip. If it is disabled while QEMU is the adapter, validatePage fails.
	 */
	private Combo mcuBasedQemuSupportedBoardCombo;
	/**
	 * Both tip labels are created hidden and nothing in this class makes them visible.
	 */
	private Label tipTitleLabel;
	private Label tip2Label;
	/**
	 * Computed once in createControl from the four MCU combos. It is null only when each of them
	 * has at least one item; otherwise it holds the message for the first empty level.
	 */
	private String checkAvailableMessage;

	// area 位置区域
	private ProjectContentsLocationArea locationArea;

	// group with the project working sets
	private WorkingSetGroup workingSetGroup;

	/**
	 * Kept as a field so the PlatformIO listener can reselect it when the user declines the
	 * PlatformIO download while board mode was active.
	 */
	private Button baseBoardTypeButton;

	/**
	 * Shared board-mode panel. It also receives projectNameField, and nameModifyListener tells it
	 * to stop generating the project name once the user types one.
	 */
	private BoardComposite boardComposite;

	/**
	 * Supplies the allowed-to-create check used in PlatformIO mode and the selected targets map.
	 */
	private PlatformIOBasedComposite platformioBaseComposite;

	// constants
	private static final int SIZING_TEXT_FIELD_WIDTH = 250;

	/**
	 * Create a new instance of this class
	 *
	 * @param pageName the name of this page
	 */
	public GeneralWizardNewProjectCreationPage(String pageName) {
		// The page starts incomplete; createControl runs the first validation once the widgets
		// exist.
		super(pageName);
		setPageComplete(false);
		try {
			// All loads share one try block, so an IOException from any of them skips the
			// remaining loads and leaves the later fields null. The page is still built in that
			// case.
			almetiaList = ProjectDataFactory.createChipPackageServer().getRttOsVersions(
					RTTConstants.SDK_SOURCE_CODE_DVENDOR_PATH, RTTConstants.INDEX_FILE_PATH);
			chipPackagePojos = CspFileUtil.readCspCache(RTTConstants.CSP_CACHE_FILE_PATH);
			boardPojos = BspFileUtil.readBspCache(RTTConstants.BSP_CACHE_FILE_PATH);
			// Replaces the raw BSP list with only the boards matching the project type and OS type
			// constants given here.
			boardPojos = ProjectDataFactory.createBoardPackage().getAllBoardNamesByProjectType(boardPojos,
					RTTConstants.BOARD_PROJECT_TYPE[1], RTTConstants.BOARD_OS_TYPE[2]);
			// Qemu
			if (McuBasedUtil.qemuObject == null) {
				// Runs only while the static qemuObject is still null, so later page instances
				// reuse the shared QEMU state. If the YAML scan finds nothing, the next instance
				// scans again.
				McuBasedUtil.chipPackageServerImpl = new ChipPackageServerImpl();
				McuBasedUtil.chipPackagePojos = chipPackagePojos;
				McuBasedUtil.scanQemuYaml();
				if(McuBasedUtil.qemuObject!=null) {
					// The MCU-to-QEMU mapping is built only when the scan produced an object, so
					// the mapping stays unset otherwise.
					McuBasedUtil.mcuQemumapping = McuBasedUtil.mappingMCUQemu(McuBasedUtil.qemuObject);
				}
				
			}
		} catch (IOException e) {
			// The error goes to standard output, the plugin log and the stack trace, and
			// construction carries on with whatever fields were already loaded.
			System.out.println("BareBoardWizardNewProjectCreationPage:" + e.getMessage());
			Activator.log(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Returns the cache loaded in the constructor; it is null only if an earlier load in the
	 * constructor threw.
	 */
	public List<ChipPackagePojo> getChipPackagePojos() {
		return chipPackagePojos;
	}

	/**
	 * Returns the board list already narrowed by project type and OS type in the constructor.
	 */
	public List<BoardPojo> getBoardPojos() {
		return boardPojos;
	}

	/**
	 * Answer the next page in the wizard sequence. Default implementation to return next page in the pages array.
	 * Override this method if you want to change the sequence of wizard pages based on decisions in the current page.
	 */
	public IWizardPage getNextPage() {
		// Leaves page ordering entirely to the owning wizard.
		return getWizard().getNextPage(this);
	}

	@Deprecated
	public GeneralWizardNewProjectCreationPage(String pageName, IStructuredSelection selection,
			String[] workingSetTypes) {

		// The selection and working-set types are discarded. A caller that wants working sets has
		// to call createWorkingSetGroup separately.
		this(pageName);
	}

	/*
	 * (non-Javadoc) Method declared in IDialogPage.
	 */

	public void createControl(Composite parent) {

		Composite composite = new Composite(parent, SWT.NONE);
		// create the top level composite for the page
		initializeDialogUnits(parent);
		// Reuses the help context of the standard IDE new-project wizard page.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, "org.eclipse.ui.ide.new_project_wizard_page_context");
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		// The name group must come first, because createProjectBaseTypeGroup passes
		// projectNameField to BoardComposite. The location group comes second; it has to exist
		// before any name edit reaches nameModifyListener.
		createProjectNameGroup(composite);
		createLocAreaGroup(composite);
		// A failure while building the mode panels is logged and swallowed, so the name and
		// location controls still appear.
		try {
			createProjectBaseTypeGroup(composite);
		} catch (Exception e) {
			Activator.log(e.getMessage());
			e.printStackTrace();
		}
		// checkAvailable reads the MCU combos, so it must run after the mode group has filled
		// them. Its result is not recomputed when combos are refilled later.
		checkAvailableMessage = checkAvailable();

		// First validation. With an empty name in MCU mode, this shows the name prompt as a plain
		// message rather than an error.
		setPageComplete(validatePage());
		setControl(composite);
		Dialog.applyDialogFont(composite);
	}

	/**
	 * On every name edit it pushes the trimmed name into the location area, turns off automatic
	 * name generation in the board panel and re-validates. The location area must already exist
	 * when the first edit arrives.
	 */
	private Listener nameModifyListener = event -> {
		setLocationForSelection();
		boardComposite.setAutoGenerateProjectName(false);
		boolean valid = validatePage();
		setPageComplete(valid);

	};
	/**
	 * Attached to both pin fields. Because setUartConsole changes their text, switching the MCU or
	 * the UART re-validates through this listener.
	 */
	private Listener pinSetModifyListener = event -> {
		boolean valid = validatePage();
		setPageComplete(valid);
	};

	/**
	 * Attached to both the MCU-mode and the board-mode debug adapter combos, so changing either
	 * adapter re-validates the page.
	 */
	private ModifyListener qemuModifyListener = new ModifyListener() {
		@Override
		public void modifyText(ModifyEvent e) {
			boolean valid = validatePage();
			setPageComplete(valid);
		}
	};

	private void createProjectBaseTypeGroup(Composite composite) throws Exception {
		// Five columns put the three radio buttons on one row. The stack and the tip labels each
		// use a horizontal span of five to take a full row.
		Group projBaseTypeGroup = SWTFactory.createGroup(composite, "", 5, 5, GridData.FILL_BOTH);
		Composite projBaseTypeComp = CompositeUtil.createComposite(projBaseTypeGroup, composite.getFont(), false, 5, 5,
				GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_BOTH);
		Button mcuBaseTypeButton = new Button(projBaseTypeComp, SWT.RADIO);
		mcuBaseTypeButton.setText(Messages.RTTWizardNewProjectCreationPage_7);

		baseBoardTypeButton = new Button(projBaseTypeComp, SWT.RADIO);
		baseBoardTypeButton.setText(Messages.RTTWizardNewProjectCreationPage_17);

		// PlatformIO
		Button platformioBaseTypeButton = new Button(projBaseTypeComp, SWT.RADIO);
		platformioBaseTypeButton.setText(Messages.BareBoardWizardNewProjectCreationPage_1);

		final Composite stackCompoiste = new Composite(projBaseTypeComp, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 5;
		stackCompoiste.setLayoutData(gd);
		final StackLayout projBaseTypeStackLayout = new StackLayout();
		projBaseTypeStackLayout.marginHeight = 0;
		projBaseTypeStackLayout.marginWidth = 0;
		stackCompoiste.setLayout(projBaseTypeStackLayout);
		// mcu
		final Composite mcuCfgComposite = createMCUCfgGroup(stackCompoiste);
		// bsp
		boardComposite = new BoardComposite(boardPojos, this, projectNameField);

		final Composite boardCfgComposite = boardComposite.createBoardCfgGroup(stackCompoiste, false, false);

		// platformio
		platformioBaseComposite = new PlatformIOBasedComposite(this, stackCompoiste, projBaseTypeComp.getStyle());
		// MCU mode is shown by default

		mcuBaseTypeButton.setSelection(true);
		// MCU mode is the starting state; isPlatformIOBaseMode keeps its default of false.
		isBoardBaseMode = false;
		projBaseTypeStackLayout.topControl = mcuCfgComposite;
		stackCompoiste.layout();
		tipTitleLabel = new Label(projBaseTypeComp, SWT.NONE);
		tipTitleLabel.setText(Messages.NewRttProjWizard_20);
		GridData titleGd = new GridData(GridData.FILL_HORIZONTAL);
		titleGd.horizontalSpan = 5;
		tipTitleLabel.setLayoutData(titleGd);
		tipTitleLabel.setVisible(false);
		tip2Label = new Label(projBaseTypeComp, SWT.NONE);
		tip2Label.setText(Messages.NewRttProjWizard_22);
		GridData tip2Gd = new GridData(GridData.FILL_HORIZONTAL);
		tip2Gd.horizontalSpan = 5;
		tip2Label.setLayoutData(tip2Gd);
		tip2Label.setVisible(false);
		// SWT radio buttons send a selection event both to the button that loses the selection and
		// to the one that gains it. The getSelection check makes only the newly selected button
		// act.
		baseBoardTypeButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				if (baseBoardTypeButton.getSelection() == false || projBaseTypeStackLayout == null) {
					return;
				}
				projBaseTypeStackLayout.topControl = boardCfgComposite;// 设置board为栈顶布局
				stackCompoiste.layout();
				isBoardBaseMode = true;
				isPlatformIOBaseMode = false;
				// An empty board shows the board-required error at once; validatePage then clears
				// that error and sets it again if the board is still missing.
				String board = boardComposite.getBoardCombo().getText();
				if (null == board || board.isEmpty()) {
					setErrorMessage(
							Messages.bind(Messages.RTTWizardNewProjectBoardComposite_5, Messages.New_Bare_Board_Project));
					setPageComplete(false);
				} else {
					setErrorMessage(null);
					setDescription(Messages.RTTWizardNewProjectBoardComposite_2_1);
				}
				boolean valid = validatePage();// 验证新界面的合法性
				setPageComplete(valid);
				setDescription(Messages.RTTWizardNewProjectBoardComposite_2_1);
				// The board-selection listener is added on every switch into board mode and
				// removed by the MCU and PlatformIO listeners.
				boardComposite.addBoardSelectListener();
				// The board list is rebuilt each time board mode is entered, with the same
				// trailing entry that the vendor and series lists get. For example, 3 boards give
				// 4 items and index 0 is selected, while no boards give 1 item and nothing is
				// selected.
				List<String> boardNameList = ProjectCreateUtil.getBoardNameList(boardPojos);
				if (boardNameList != null) {
					boardNameList.add(boardNameList.size(), Messages.RTTWizardNewProjectCreationPage_28);
					boardComposite.getBoardCombo().setItems(boardNameList.toArray(new String[] {}));
					if (boardNameList.size() > 1) {
						boardComposite.getBoardCombo().select(0);
					}
				}
			}

		});
		// Switching back to MCU mode clears both flags, re-validates, detaches the board listener
		// and closes any open board info dialog.
		mcuBaseTypeButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				if (mcuBaseTypeButton.getSelection() == false || projBaseTypeStackLayout == null) {
					return;
				}
				projBaseTypeStackLayout.topControl = mcuCfgComposite;// 设置mcu为栈顶布局
				stackCompoiste.layout();
				isBoardBaseMode = false;
				isPlatformIOBaseMode = false;
				boolean valid = validatePage();// 验证新界面的合法性
				setPageComplete(valid);
				setDescription(Messages.NewRttProjWizard_16);
				boardComposite.removeBoardListener();
				boardComposite.closeBoardInfoDialog();
			}

		});
		// Changing the board-mode adapter re-validates the page, because a QEMU adapter with a
		// disabled board chooser fails isBoardValidated.
		boardComposite.getAdapterCombo().addModifyListener(qemuModifyListener);
		platformioBaseTypeButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// The PlatformIO radio ignores deselection events. An installed-version check of
				// "unknown" means PlatformIO was not found, so the user is asked whether to
				// download it.
				if (platformioBaseTypeButton.getSelection() == true) {
					// check PIO version
					String pioVersion = ProjectCreateUtil.getPlatfromIOVersion();
					if ("unknown".equalsIgnoreCase(pioVersion)) {
						boolean toDownload = MessageDialog.openQuestion(
								PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
								Messages.BareBoardWizardNewProjectCreationPage_0,
								Messages.BareBoardWizardNewProjectCreationPage_2);
						if (toDownload) {
							// show SDK manager
							getShell().dispose();
							SDKManager.getInstance().run();
						} else {
							// When the download is declined, the previous radio is reselected from
							// isBoardBaseMode. Calling setSelection does not fire selection events
							// in SWT, so the mode flags and the visible panel stay as they were.
							platformioBaseTypeButton.setSelection(false);
							if (isBoardBaseMode) {
								baseBoardTypeButton.setSelection(true);// 选中BSP
							} else {
								mcuBaseTypeButton.setSelection(true);// 选中MCU
							}
						}

					} else {
						if (projBaseTypeStackLayout == null) {
							return;
						}
						// set to PlatformIO
						projBaseTypeStackLayout.topControl = platformioBaseComposite;// 设置platfromio为栈顶布局
						stackCompoiste.layout();
						isBoardBaseMode = false;
						isPlatformIOBaseMode = true;
						boolean valid = validatePage();// 验证新界面的合法性
						setPageComplete(valid);
						setDescription(Messages.BareBoardWizardNewProjectCreationPage_3);
						boardComposite.removeBoardListener();
						boardComposite.closeBoardInfoDialog();
					}

				}

			}
		});

	}

	private Composite createMCUCfgGroup(Composite composite) throws Exception {
		// Each row is a right-aligned label in the first of two columns and a composite holding
		// the row's controls in the second. The outer Group is returned as the stack page.
		Group mcuCfgGroup = SWTFactory.createGroup(composite, "", 2, 5, GridData.FILL_BOTH);
		Composite mcuCfgComp = CompositeUtil.createComposite(mcuCfgGroup, composite.getFont(), false, 2, 2,
				GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_BOTH);
		Label vendorLabel = new Label(mcuCfgComp, SWT.NONE);
		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.END;
		vendorLabel.setLayoutData(gd);
		vendorLabel.setText(Messages.RTTWizardNewProjectCreationPage_8);

		Composite vendorAndSeriesComp = new Composite(mcuCfgComp, SWT.NONE);

		GridLayout gridLayout = new GridLayout(2, true);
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
		// The vendor list is copied into an ArrayList because Arrays.asList returns a fixed-size
		// list, on which add would throw UnsupportedOperationException.
		List<String> dvendors = new ArrayList<>(Arrays.asList(ProjectCreateUtil.getVendorComboContent()));
		dvendors.add(Messages.RTTWizardNewProjectCreationPage_28);
		dvendorCombo.setItems(dvendors.toArray(new String[dvendors.size()]));
		// The first vendor is selected before the Modify listener is attached, so this initial
		// fill does not trigger the cascade.
		dvendorCombo.select(0);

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
		// The initial series list is built directly from the selected vendor's text; the cascade
		// listeners only handle later changes.
		String text = dvendorCombo.getText();
		List<String> series = ProjectCreateUtil.getSeriesComboContent(text, chipPackagePojos);
		series.add(Messages.RTTWizardNewProjectCreationPage_28);
		seriesCombo.setItems(series.toArray(new String[] {}));
		seriesCombo.select(0);
		// Picking the vendor list's trailing entry hides the wizard, runs the SDK manager and
		// closes the wizard dialog. With 2 series for the vendor the list has 3 items, so index 2
		// leads there. Any other vendor refills series, sub-series, MCU, UART and pins top-down,
		// because each lookup reads the text of the level above it.
		dvendorCombo.addListener(SWT.Modify, event -> {
			if (dvendorCombo.getSelectionIndex() == dvendorCombo.getItemCount() - 1) {
				// the last item opens the SDK manager
				IWizard wizard = getWizard();
				IWizardContainer container = wizard.getContainer();
				((Dialog) container).getShell().setVisible(false);
				SDKManager.getInstance().run();
				((Dialog) container).close();
				return;
			}
			List<String> seriesComboContent = ProjectCreateUtil.getSeriesComboContent(dvendorCombo.getText(),
					chipPackagePojos);
			seriesComboContent.add(Messages.RTTWizardNewProjectCreationPage_28);
			seriesCombo.setItems(seriesComboContent.toArray(new String[] {}));
			seriesCombo.select(0);
			subSeriesCombo.setItems(getSubSeriesComboContent(seriesCombo.getText()));
			subSeriesCombo.select(0);
			mcuCombo.setItems(getMcuComboContent(subSeriesCombo.getText()));
			mcuCombo.select(0);
			uartCombo.select(setUartParameter());
			setUartConsole();
		});
		// Unlike the vendor listener, this one refills the sub-series list before checking for the
		// trailing entry. The SDK manager path works the same way as for vendors.
		seriesCombo.addListener(SWT.Modify, event -> {
			subSeriesCombo.setItems(getSubSeriesComboContent(seriesCombo.getText()));
			if (seriesCombo.getSelectionIndex() == seriesCombo.getItemCount() - 1) {
				// the last item opens the SDK manager
				IWizard wizard = getWizard();
				IWizardContainer container = wizard.getContainer();
				((Dialog) container).getShell().setVisible(false);
				SDKManager.getInstance().run();
				((Dialog) container).close();
				return;
			}
			subSeriesCombo.select(0);
			mcuCombo.setItems(getMcuComboContent(subSeriesCombo.getText()));
			mcuCombo.select(0);
			uartCombo.select(setUartParameter());
			setUartConsole();

		});
		Label SubSeriesLabel = new Label(mcuCfgComp, SWT.NONE);
		gd = new GridData();
		gd.horizontalAlignment = GridData.END;
		SubSeriesLabel.setLayoutData(gd);
		SubSeriesLabel.setText(Messages.RTTWizardNewProjectCreationPage_16);

		Composite subSeriesComp = new Composite(mcuCfgComp, SWT.NONE);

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

		// Sub-series has no trailing entry. An empty lookup leaves the combo without items, and
		// checkAvailable reports that.
		subSeriesCombo = new Combo(subSeriesComp, SWT.BORDER | SWT.READ_ONLY);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		subSeriesCombo.setLayoutData(gd);
		String seriesText = seriesCombo.getText();
		subSeriesCombo.setItems(getSubSeriesComboContent(seriesText));
		subSeriesCombo.select(0);
		// A sub-series change cascades to the MCU list, then the UART index and then the pin
		// fields.
		subSeriesCombo.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				mcuCombo.setItems(getMcuComboContent(subSeriesCombo.getText()));// 获取芯片列表
				mcuCombo.select(0);
				uartCombo.select(setUartParameter());
				setUartConsole();
			}
		});

		Composite rightMcuComposite = new Composite(subSeriesComp, SWT.NONE);
		final int H_INDENT = 7;
		gridLayout = new GridLayout(2, false);
		gridLayout.horizontalSpacing = 10;
		gridLayout.marginLeft = H_INDENT;
		rightMcuComposite.setLayout(gridLayout);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalIndent = 0;
		gd.verticalIndent = 0;
		gd.grabExcessHorizontalSpace = true;
		rightMcuComposite.setLayoutData(gd);

		Label mcuLabel = new Label(rightMcuComposite, SWT.NONE);
		gd = new GridData();
		gd.horizontalAlignment = GridData.BEGINNING;
		mcuLabel.setLayoutData(gd);
		mcuLabel.setText(Messages.RTTWizardNewProjectCreationPage_10);

		// Filled from the current sub-series text. Its text drives UART selection, the QEMU board
		// list and the pin defaults.
		mcuCombo = new Combo(rightMcuComposite, SWT.BORDER | SWT.READ_ONLY);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		mcuCombo.setLayoutData(gd);
		// 获取芯片列表
		mcuCombo.setItems(getMcuComboContent(subSeriesCombo.getText()));
		mcuCombo.select(0);
		// The UART must be reselected before setUartConsole runs, because getPackUipojo matches
		// UART info against the UART combo's text. initEmulators refreshes the QEMU board chooser
		// for the new chip.
		mcuCombo.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				uartCombo.select(setUartParameter());
				/*************** Qemu parameters ********************/
				McuBasedUtil.initEmulators(mcuCombo.getText(), mcuBasedQemuSupportedBoardCombo);
				/*************** Qemu parameters ********************/
				setUartConsole();

			}
		});
		Label uartCfgLabel = new Label(mcuCfgComp, SWT.NONE);
		gd = new GridData();
		gd.horizontalAlignment = GridData.END;
		uartCfgLabel.setLayoutData(gd);
		uartCfgLabel.setText(Messages.RTTWizardNewProjectCreationPage_11);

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
		// 默认选择index
		uartCombo.select(setUartParameter());
		uartCombo.setToolTipText(Messages.Console_UART_Message);
		// A UART change updates only the pin fields; validation follows from their Modify
		// listener.
		uartCombo.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				setUartConsole();

			}
		});

		// The first pin values come from the chip package for the current MCU and UART. When no
		// matching UART info exists, the fields fall back to PA9 and PA10, the same defaults
		// setUartConsole uses.
		UartConsoleInfo uartConsoleInfo = getPackUipojo();
		// fall back to default pins when no UART info is found
		if (uartConsoleInfo == null) {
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
		// The text is set before the Modify listener is added, so this first fill does not
		// re-validate.
		sendPinNameText.setText(uartConsoleInfo.getSendPinName().getDefault_value());
		sendPinNameText.setToolTipText(Messages.Send_Pin_Name_Message);
		sendPinNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		sendPinNameText.addListener(SWT.Modify, pinSetModifyListener);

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
		gd = new GridData(GridData.FILL_HORIZONTAL);
		revPinNameText.setLayoutData(gd);
		revPinNameText.setText(uartConsoleInfo.getRevPinName().getDefault_value());
		revPinNameText.addListener(SWT.Modify, pinSetModifyListener);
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
		mcuBasedDebugAdapterCombo.select(0);
		// Stack of two panels sharing two columns: the debug interface chooser and the QEMU board
		// chooser. Only one is visible at a time.
		Composite adapterComposite = new Composite(rightAdapterComposite, SWT.NONE);
		GridData adapterCompositeGd = new GridData(GridData.FILL_HORIZONTAL);
		adapterCompositeGd.horizontalSpan = 2;
		StackLayout adapterLayout = new StackLayout();
		adapterLayout.marginHeight = 0;
		adapterLayout.marginWidth = 0;
		adapterComposite.setLayout(adapterLayout);
		adapterComposite.setLayoutData(adapterCompositeGd);

		Composite portComposite = new Composite(adapterComposite, SWT.NONE);
		GridData portCompositeGd = new GridData(GridData.FILL_HORIZONTAL);
		gridLayout = new GridLayout(2, false);
		gridLayout.horizontalSpacing = 10;
		gridLayout.marginLeft = -7;
		gridLayout.marginRight = 0;
		portComposite.setLayout(gridLayout);
		portComposite.setLayoutData(portCompositeGd);
		Label debugInterfaceLabel = new Label(portComposite, SWT.NONE);
		debugInterfaceLabel.setText(Messages.RTTWizardNewProjectCreationPage_15);

		mcuBasedDebugInterfaceCombo = new Combo(portComposite, SWT.BORDER | SWT.READ_ONLY);
		mcuBasedDebugInterfaceCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The interface choices are fixed to SWD and JTAG, and SWD is the default.
		mcuBasedDebugInterfaceCombo.setItems(new String[] { "SWD", "JTAG" });
		mcuBasedDebugInterfaceCombo.select(0);
		// 添加选择qemu
		final Composite qemuBoardComposite = new Composite(adapterComposite, SWT.NONE);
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
		// The QEMU board list may be empty, so the first entry is selected only when one exists.
		mcuBasedQemuSupportedBoardCombo.setItems(QemuUtil.listQemuBoards(false));
		if (mcuBasedQemuSupportedBoardCombo.getItems().length > 0) {
			mcuBasedQemuSupportedBoardCombo.select(0);
		}
		// The interface panel is shown first whatever the adapter combo says; the selection
		// listener switches panels later.
		adapterLayout.topControl = portComposite;
		adapterComposite.layout();
		// Runs after the QEMU combo exists so initEmulators can fill and enable it for the initial
		// chip.
		McuBasedUtil.initEmulators(mcuCombo.getText(), mcuBasedQemuSupportedBoardCombo);
		mcuBasedDebugAdapterCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// check that QEMU is installed
				boolean toLayout = true;
				// Choosing QEMU when no QEMU package path is found offers a download. Accepting
				// hides the wizard, runs the SDK manager and closes the wizard dialog. Declining
				// still switches to the QEMU panel, where validation rejects a disabled board
				// chooser.
				if ("QEMU".equals(mcuBasedDebugAdapterCombo.getText())) {// if Debugger is QEMU
					if (CspFileUtil.getLatestDspPath("QEMU", true).isEmpty()) {
						// request to download
						boolean toDownload = MessageDialog.openQuestion(
								PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
								Messages.RTTWizardNewProjectCreationPage_18,
								Messages.RTTWizardNewProjectCreationPage_19);
						if (toDownload) {
							IWizard wizard = getWizard();
							IWizardContainer container = wizard.getContainer();
							((Dialog) container).getShell().setVisible(false);
							SDKManager.getInstance().run();
							((Dialog) container).close();
							return;
						}
					}
				}
				if (toLayout) {
					adapterLayout.topControl = mcuBasedDebugAdapterCombo.getText().equalsIgnoreCase("QEMU")
							? qemuBoardComposite
							: portComposite;
					adapterComposite.layout();
				}
				adapterLayout.topControl = mcuBasedDebugAdapterCombo.getText().equalsIgnoreCase("QEMU")
						? qemuBoardComposite
						: portComposite;
				adapterComposite.layout();
			}
		});
		// The adapter's text change re-validates the page, which adds the QEMU-specific checks.
		mcuBasedDebugAdapterCombo.addModifyListener(qemuModifyListener);

		// Empty filler composite that takes up the remaining space below the MCU rows.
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

	private void setUartConsole() {
		// The pin fields are filled from the UART info matching the current MCU and UART, or from
		// the PA9/PA10 defaults when none matches. Each setText fires the pin Modify listener,
		// which re-validates.
		UartConsoleInfo uartConsoleInfo = getPackUipojo();
		if (uartConsoleInfo == null) {
			Activator.log("Send or Reveive Pin Name is Null");
			sendPinNameText.setText("PA9");// 发送引脚
			revPinNameText.setText("PA10");// 接收引脚
		} else {
			sendPinNameText.setText(uartConsoleInfo.getSendPinName().getDefault_value());
			revPinNameText.setText(uartConsoleInfo.getRevPinName().getDefault_value());
		}

	}

	// 默认选中芯片芯片第一个uart
	public int setUartParameter() {
		// Returns the position in RTTConstants.UARTLIST of the first UART name listed for the
		// current MCU. For example, if that name is the third entry of UARTLIST, the result is 2.
		// It returns 0 when the chip lists no UARTs or the lookup throws. A name missing from
		// UARTLIST gives -1, and SWT's Combo.select ignores out-of-range indices.
		try {
			List<String> uartConsoleList = new ArrayList<>();
			List<UartConsoleInfo> packUipojos = ProjectDataFactory.createChipPackageServer().getUArtConsoleInfo(
					chipPackagePojos,
					mcuCombo.getText());
			for (UartConsoleInfo packUipojo : packUipojos) {
				uartConsoleList.add(packUipojo.getUartName().getDefault_value());// uartName
			}

			if (uartConsoleList.isEmpty() || uartConsoleList.size() == 0) {
				return 0;
			}

			String uartString = uartConsoleList.get(0);
			return new ArrayList<>(Arrays.asList(RTTConstants.UARTLIST)).indexOf(uartString);

		} catch (Exception e) {
			Activator.log(e.getMessage());
			e.printStackTrace();
			return 0;
		}
	}

	// 查询uart接口
	public UartConsoleInfo getPackUipojo() {
		// Returns the chip's UART entry whose name equals the UART combo's text. It returns null
		// when nothing matches or the lookup throws, and callers then fall back to the default
		// pins.
		try {
			List<UartConsoleInfo> packUipojos = ProjectDataFactory.createChipPackageServer().getUArtConsoleInfo(
					chipPackagePojos,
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
		// Path currently shown by the location area; getBareBoardRttProject and getBoardProject
		// put it into their results.
		return locationArea.getProjectLocation();
	}

	private String[] getMcuComboContent(String subSeriesName) {
		// Chip names for the given sub-series. An empty result or a failed lookup gives an empty
		// array, which leaves the MCU combo without items.
		try {
			List<String> deviceList = ProjectDataFactory.createChipPackageServer().getChipNames(chipPackagePojos,
					subSeriesName);
			if (deviceList.isEmpty() || deviceList.size() == 0) {
				return new String[] {};
			}
			return deviceList.toArray(new String[] {});
		} catch (Exception e) {
			Activator.log(e.getMessage());
			e.printStackTrace();
			return new String[] {};
		}
	}

	private String[] getSubSeriesComboContent(String text) {
		// Sub-series names for the given series text. It returns an empty array on no results or
		// on any exception.
		try {
			List<String> deviceList = ProjectDataFactory.createChipPackageServer().getSubSeriesNames(chipPackagePojos,
					text);
			if (deviceList.isEmpty() || deviceList.size() == 0) {
				return new String[] {};
			}
			return deviceList.toArray(new String[] {});

		} catch (Exception e) {
			Activator.log(e.getMessage());
			e.printStackTrace();
			return new String[] {};
		}
	}

	/**
	 * Creates the project location specification controls.
	 *
	 * parent               the parent control
	 */
	private void createLocAreaGroup(Composite composite) {
		// The location area reports problems through getErrorReporter, so its errors and the
		// page's own validation share one completion state.
		locationArea = new ProjectContentsLocationArea(getErrorReporter(), composite);

		if (initialProjectFieldValue != null) {
			locationArea.updateProjectName(initialProjectFieldValue);
		}

		setButtonLayoutData(locationArea.getBrowseButton());
	}

	/**
	 * Returns an <code>IErrorMessageReporter</code> object wrapper for this wizard
	 */
	private ProjectContentsLocationArea.IErrorMessageReporter getErrorReporter() {
		// An info-only report is shown as an information message and clears the error. Completion
		// still requires a null message: a non-null message, info-only or not, marks the page
		// incomplete. Only a null message lets validatePage decide.
		return new ProjectContentsLocationArea.IErrorMessageReporter() {
			public void reportError(String errorMessage, boolean infoOnly) {
				if (infoOnly) {
					setMessage(errorMessage, IMessageProvider.INFORMATION);
					setErrorMessage(null);
				} else {
					setErrorMessage(errorMessage);
				}
				boolean valid = (errorMessage == null);
				if (valid) {
					valid = validatePage();
				}
				setPageComplete(valid);
			}
		};
	}

	/**
	 * Creates the working sets group. The working sets group provides a way to add the newly created project to sets.
	 *
	 * parent the parent composite
	 * 
	 * currentSelection
	 * 
	 * supportedWorkingSetTypes the working set types that should be supported by the combo
	 */
	public WorkingSetGroup createWorkingSetGroup(Composite parent, IStructuredSelection currentSelection,
			String[] supportedWorkingSetTypes) {
		// The group is created once; later calls return the first group and ignore their
		// arguments.
		if (workingSetGroup != null) {
			return workingSetGroup;
		}

		workingSetGroup = new WorkingSetGroup(parent, currentSelection, supportedWorkingSetTypes);
		return workingSetGroup;
	}

	/**
	 * Creates the project name specification controls.
	 *
	 * parent               the parent composite
	 */

	private final void createProjectNameGroup(Composite parent) {
		// create a sub-composite to set the name fields at the top of the
		// group
		Composite projectGroup = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		projectGroup.setLayout(layout);
		projectGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// new project label
		Label projectLabel = new Label(projectGroup, SWT.NONE);
		// The ampersand makes P a mnemonic; in SWT a label's mnemonic moves focus to the next
		// control, here the name field.
		projectLabel.setText("&Project name:"); //$NON-NLS-1$
		projectLabel.setFont(parent.getFont());

		// new project name entry field
		projectNameField = new Text(projectGroup, SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = SIZING_TEXT_FIELD_WIDTH;
		projectNameField.setLayoutData(data);
		projectNameField.setFont(parent.getFont());

		if (initialProjectFieldValue != null) {
			// The initial name is set before the listener is attached, so setLocationForSelection
			// is not called while locationArea does not yet exist.
			projectNameField.setText(initialProjectFieldValue);
		}

		projectNameField.addListener(SWT.Modify, nameModifyListener);

		// Set the BiDi orienation based on the system locale's language
		// orientation
		BidiUtils.applyBidiProcessing(projectNameField, "default"); //$NON-NLS-1$
	}

	/**
	 * Returns the current project location path as entered by the user, or its anticipated initial value.
	 *
	 * @return the project location path or its anticipated initial value.
	 */

	public IPath getLocationPath() {
		// Converts the location area's string into an IPath; no validation is done here.
		return new Path(locationArea.getProjectLocation());
	}

	/**
	 * Returns the current project location URI as entered by the user, or <code>null</code> if a valid project location
	 * has not been entered.
	 *
	 * @return the project location URI, or <code>null</code>
	 */
	public URI getLocationURI() {
		// Comes straight from the location area, which gives null when the entered location is not
		// valid.
		return locationArea.getProjectLocationURI();
	}

	/**
	 * Creates a project resource handle for the current project name field value. The project handle is created
	 * relative to the workspace root.
	 * <p>
	 * This method does not create the project resource; this is the responsibility of <code>IProject::create</code>
	 * invoked by the new project resource wizard.
	 * </p>
	 *
	 * @return the new project resource handle
	 */
	public IProject getProjectHandle() {
		// Only a handle under the workspace root; whether the project exists is checked separately
		// in validatePage.
		return ResourcesPlugin.getWorkspace().getRoot().getProject(getProjectName());
	}

	/**
	 * Returns the current project name as entered by the user, or its anticipated initial value.
	 *
	 * @return the project name, its anticipated initial value, or <code>null</code> if no project name is known
	 */

	public String getProjectName() {
		// Before createControl the name field does not exist yet, so the stored initial name,
		// possibly null, is returned.
		if (projectNameField == null) {
			return initialProjectFieldValue;
		}

		return getProjectNameFieldValue();
	}

	/**
	 * Returns the value of the project name field with leading and trailing spaces removed.
	 *
	 * @return the project name in the field
	 */
	private String getProjectNameFieldValue() {
		if (projectNameField == null) {
			return ""; //$NON-NLS-1$
		}

		return projectNameField.getText().trim();
	}

	/**
	 * Sets the initial project name that this page will use when created. The name is ignored if the
	 * createControl(Composite) method has already been called. Leading and trailing spaces in the name are ignored.
	 * Providing the name of an existing project will not necessarily cause the wizard to warn the user. Callers of this
	 * method should first check if the project name passed already exists in the workspace.
	 *
	 * @param name initial project name for this page
	 *
	 * @see IWorkspace#validateName(String, int)
	 *
	 */

	public void setInitialProjectName(String name) {
		// The name is trimmed before storing. The location area is updated only if createControl
		// has already created it; the name field itself is not changed here.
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
	 * Updates the location area with the current project name.
	 */
	void setLocationForSelection() {
		// Called on each name edit to keep the default location path in step with the project
		// name.
		locationArea.updateProjectName(getProjectNameFieldValue());
	}

	/**
	 * Returns a boolean indicating whether the page is valid. Updates the message and button enable state if invalid
	 * input is found.
	 *
	 * @return boolean - <code>true</code> if valid. <code>false</code> if invalid
	 */
	public boolean validatePage() {
		// Clears the error first, then runs the active mode's checks and then the name checks. It
		// returns false at the first failure, leaving that failure's message displayed.
		IWorkspace workspace = IDEWorkbenchPlugin.getPluginWorkspace();

		setErrorMessage(null);

		// region boardBase
		if (isBoardBaseMode && !isBoardValidated()) {
			return false;
		}
		// endregion

		// region platformioBase
		if (isPlatformIOBaseMode) {
			if (!isPlatformIOValidated()) {
				return false;
			}
		} else if (!isBoardBaseMode) {
			// In MCU mode the MCU checks run;
			// checkAvailableMessage is computed once in createControl from the MCU combos, so an
			// empty chip cache blocks MCU mode until the page is rebuilt.
			if (checkAvailableMessage != null) {// Check valid
				setErrorMessage(checkAvailableMessage);
				return false;
			}

			// Pin names are trimmed and stripped, so a field containing only whitespace counts as
			// empty.
			String originStr = sendPinNameText.getText().trim();
			if (null == originStr || "".equals(StringUtils.strip(originStr))) {
				setErrorMessage(Messages.RTTWizardNewProjectCreationPage_31);
				return false;
			}
			originStr = revPinNameText.getText().trim();
			if (null == originStr || "".equals(StringUtils.strip(originStr))) {
				setErrorMessage(Messages.RTTWizardNewProjectCreationPage_32);
				return false;
			}
			// With QEMU as adapter, a disabled board chooser fails. If the chooser shows the
			// RTTWizardNewProjectCreationPage_27 text, the error names the current MCU; otherwise
			// a general QEMU error is shown.
			if ("QEMU".equals(mcuBasedDebugAdapterCombo.getText())) {
				if (!mcuBasedQemuSupportedBoardCombo.getEnabled()) {
					setErrorMessage(Messages.RTTWizardNewProjectCreationPage_27.equals(mcuBasedQemuSupportedBoardCombo.getText())
							? Messages.bind(Messages.RTTWizardNewProjectCreationPage_38, mcuCombo.getText())
							: Messages.RTTWizardNewProjectCreationPage_29);
					return false;
				}
			}
		}
		// endregion
		String projectFieldContents = getProjectNameFieldValue();
		// An empty name is reported as a prompt message with no error, so the page stays
		// incomplete without showing red text.
		if (projectFieldContents.equals("")) {//$NON-NLS-1$
			setErrorMessage(null);
			setMessage(Messages.NewRttProjWizard_19);
			return false;
		}

		// The workspace's own name rules come before the stricter checks below.
		IStatus nameStatus = workspace.validateName(projectFieldContents, IResource.PROJECT);
		if (!nameStatus.isOK()) {
			setErrorMessage(nameStatus.getMessage());
			return false;
		}

		IProject handle = getProjectHandle();
		// A project that already exists in the workspace is rejected even if its folder is
		// elsewhere.
		if (handle.exists()) {
			setErrorMessage("A project with that name already exists in the workspace.");
			return false;
		}

		// Any space is rejected; for example "my proj" fails here even though it may pass the
		// workspace name check.
		if (projectFieldContents.indexOf(" ") != -1) {
			setErrorMessage(Messages.RTTWizardNewProjectCreationPage_0);
			return false;
		}
		if (checkChinaChar(projectFieldContents)) {
			setErrorMessage(Messages.RTTWizardNewProjectCreationPage_1);
			return false;
		}
		if (checkSpecialChar(projectFieldContents)) {
			setErrorMessage(Messages.RTTWizardNewProjectCreationPage_40);
			return false;
		}
		// Reaching this point means every check passed, so both the error and the message are
		// cleared.
		setErrorMessage(null);
		setMessage(null);
		return true;
	}

	public boolean isPlatformIOValidated() {
		// Delegates to the PlatformIO panel and sets its error when that panel does not allow
		// creation.
		if (!platformioBaseComposite.isAllowedToCreatePrj()) {
			setErrorMessage(Messages.BareBoardWizardNewProjectCreationPage_7);
			return false;
		}
		setErrorMessage(null);
		return true;

	}

	public boolean isBoardValidated() {
		// Requires a board, and an example as well when the panel is in example mode. It then sets
		// the board description as the message and applies the same QEMU board-chooser check as
		// MCU mode, naming the board in that message.
		String board = boardComposite.getBoardCombo().getText();
		String exampleName = boardComposite.getExampleCombo().getText();
		if (null == board || board.isEmpty()) {
			setErrorMessage(Messages.bind(Messages.RTTWizardNewProjectBoardComposite_5, Messages.New_Bare_Board_Project));
			return false;

		}
		if (null == board || board.isEmpty()) {
			setErrorMessage(
					Messages.bind(Messages.RTTWizardNewProjectBoardComposite_5, RTTConstants.RTT_PROJECT_TYPES[0]));
			return false;
		}
		if (boardComposite.isSelectExample() && (null == exampleName || exampleName.isEmpty())) {
			setErrorMessage(Messages.RTTWizardNewProjectCreationPage_BoardExampleCheckMsg);
			return false;
		}
		setErrorMessage(null);
		// The normal message is set before the QEMU check, so it stays shown whenever the board
		// check succeeds.
		setMessage(Messages.RTTWizardNewProjectBoardComposite_2_1);
		if ("QEMU".equals(boardComposite.getAdapterCombo().getText())) {
			if(!boardComposite.getQemuSupportedBoardCombo().getEnabled()) {
				setErrorMessage(Messages.RTTWizardNewProjectCreationPage_27.equals(boardComposite.getQemuSupportedBoardCombo().getText())
						? Messages.bind(Messages.RTTWizardNewProjectCreationPage_39, boardComposite.getBoardCombo().getText())
						: Messages.RTTWizardNewProjectCreationPage_29);
				return false;
			}

		}
		return true;
	}

	public boolean checkChinaChar(String str) {
		// Matches any character in the CJK Unified Ideographs range U+4E00 to U+9FA5; one such
		// character anywhere in the name is enough.
		String regEx = "[\u4e00-\u9fa5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		if (m.find()) {
			return true;
		}
		return false;
	}

	public boolean checkSpecialChar(String str) {
		// The class holds ASCII punctuation plus full-width and CJK punctuation. Hyphen,
		// underscore and period are not in it, so "demo_1.0-a" passes, while "led@1" fails because
		// of '@'.
		String regEx = "[`~!@#$%^&*()+=|{}';',<>?~！@#￥%……&*（）——+|{}【】‘；”“’。，、？]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		if (m.find()) {
			return true;
		}
		return false;
	}

	/**
	 * Checks the levels in order vendor, series, sub-series, MCU and returns the message for the
	 * first level without items, or null when all have items.
	 */
	private String checkAvailable() {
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

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			// Focus goes to the name field each time the page becomes visible, which needs
			// createControl to have run.
			projectNameField.setFocus();
		}
	}

	/**
	 * Returns whether the location path entered by the user is the default.
	 *
	 * @return true if the location path entered is the system default location false otherwise
	 */
	public boolean useDefaults() {
		// True when the location area still uses the default workspace location.
		return locationArea.isDefault();
	}

	public IWorkingSet[] getSelectedWorkingSets() {
		// Returns an empty array when no working-set group was ever created.
		return workingSetGroup == null ? new IWorkingSet[0] : workingSetGroup.getSelectedWorkingSets();
	}

	public RttProject getBareBoardRttProject() {
		// Copies the MCU-mode widgets into a new RttProject whichever mode is active, so callers
		// should check the mode flags first.
		RttProject rttProject = new RttProject();

		rttProject.setDvendor(dvendorCombo.getText());
		rttProject.setSeriesName(seriesCombo.getText());
		rttProject.setMcuName(mcuCombo.getText());
		rttProject.setTxPinName(sendPinNameText.getText());
		rttProject.setRxPinName(revPinNameText.getText());
		rttProject.setUartName(uartCombo.getText());
		rttProject.setDebugger(mcuBasedDebugAdapterCombo.getText());
		rttProject.setDebuggerInterface(mcuBasedDebugInterfaceCombo.getText());
		rttProject.setSubSeriesName(subSeriesCombo.getText());
		rttProject.setOutPutProjectPath(getProjectPath());
		return rttProject;

	}

	public String getQemuSupportedBoard() {
		// Only the board flag is tested, so PlatformIO mode also returns the MCU-mode QEMU board.
		if (isBoardBaseMode) {// Board-base mode
			return boardComposite.getQemuSupportedBoardCombo().getText();
		}
		return mcuBasedQemuSupportedBoardCombo.getText();
	}

	public String getAdapter() {
		// Like getQemuSupportedBoard, any mode other than board reads the MCU-mode adapter combo.
		if (isBoardBaseMode) {// Board-base mode
			return boardComposite.getAdapterCombo().getText();
		}
		return mcuBasedDebugAdapterCombo.getText();// MCU-base mode
	}

	public boolean isBoardBaseSelected() {
		return isBoardBaseMode;
	}

	public boolean isPlatformIOBaseSelected() {
		return isPlatformIOBaseMode;
	}

	public HashMap<PlatformIOTreeType, String> getPlatformIOTargets() {
		// Delegates to the PlatformIO panel for the target selections.
		return platformioBaseComposite.getSelectedTargets();
	}

	public List<String> isBoardExternalFilesInstalled() {
		// Lists the board's external files that PkgUtils reports as not installed, for the board
		// selected in the board panel.
		List<String> checkExternalFilesInstalled = PkgUtils
				.checkExternalFilesInstalled(boardComposite.getBoard());
		return checkExternalFilesInstalled;
	}

	public BaseBoardProject getBoardProject() {
		// With no board selected, an empty BaseBoardProject is returned and none of the fields
		// below are set.
		BaseBoardProject bbProject = new BaseBoardProject();
		String projectType = boardComposite.getBoardProjectType();
		String type = boardComposite.getTypeCombo().getText();
		String exampleName = boardComposite.getExampleCombo().getText();
		BoardPojo board = boardComposite.getBoard();
		String boardProjectName = getProjectName();
		String outputProjectPath = getProjectPath();
		String debugger = boardComposite.getAdapterCombo().getText();
		String bspPath = null;
		if (board != null) {
			// The BSP path is the install path with the board's YAML folder path appended
			// directly.
			bspPath = RTTConstants.INSTALL_PATH + board.getYamlFolderPath();
		} else {
			return bbProject;
		}
		bbProject.setAction("create_project");
		bbProject.setBsp_path(bspPath);
		bbProject.setProject_name(boardProjectName);
		// The example flag and name are set only when the type combo shows the example type; any
		// other type creates the project without an example.
		if (null != type && type.equals(Messages.RTTWizardNewProjectCreationPage_BoardTypeExample)) {
			bbProject.setFrom_example(true);
			bbProject.setExample_name(exampleName);
		} else {
			bbProject.setFrom_example(false);
		}
		bbProject.setOutput_project_path(outputProjectPath);
		bbProject.setProject_type(projectType);
		bbProject.setDebugger(debugger);
		// The device vendor is filled only when the board carries chip info.
		BoardChipInfo chip = board.getChip();
		if (chip != null) {
			bbProject.setDevice_vendor(chip.getDevice_vendor());
		}
		return bbProject;
	}

	public String getSelectBoardName() {
		// Current board combo text, which may be the trailing entry or empty.
		return boardComposite.getBoardCombo().getText();
	}

}
