/*
 * Collects the settings for a new project, built either from a chosen MCU or from a board package.
 * createControl builds a name field, an Eclipse location area and two radio buttons that switch a
 * StackLayout between an MCU panel and a BoardComposite. In the MCU panel, each cascade combo
 * (vendor, series, sub-series, MCU) refills the combos below it, then refreshes the UART choice
 * and pin names from the chip package console data. Name, pin, adapter and location edits all call
 * validatePage, whose first failing check sets the page message and decides completion. The wizard
 * then reads the choices through getters, getRttProject in MCU mode and getBoardProject in board
 * mode.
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
import org.almetia.studio.sdk.manager.page.SDKManager;
import org.almetia.studio.verycommon2.core.pack.BaseBoardProject;
import org.almetia.studio.verycommon2.core.pack.BoardPojo;
import org.almetia.studio.verycommon2.core.pack.ChipPackagePojo;
import org.almetia.studio.verycommon2.core.pack.InfoProperty;
import org.almetia.studio.verycommon2.core.pack.PkgUtils;
import org.almetia.studio.verycommon2.core.pack.ResourcePkgPojo;
import org.almetia.studio.verycommon2.core.pack.UartConsoleInfo;

public class RTTWizardNewProjectCreationPage extends WizardPage {
    /**
     * Fixed UART names for uartCombo; setUartParameter returns an index into this array, so its
     * order decides which entry gets selected, e.g. "UART3" maps to index 2 and "LPUART1" to index
     * 8.
     */
    public String[] uartComboList;
    /**
     * Packages from getRttOsVersions, narrowed in createMCUCfgGroup to those whose version equals
     * the selected OS version text.
     */
    public List<ResourcePkgPojo> almetiaList;
    /**
     * Static, so every instance of this page shares it; it holds the first package matching the
     * selected OS version, or null when none matches, in which case setValid reports an error.
     */
    public static ResourcePkgPojo resourcePkgPojo;

    private ChipPackageServerImpl chipPackageServerImpl;

    /**
     * Chip package data read once from the CSP cache in the constructor; the series, sub-series,
     * MCU and UART console lookups on this page all search this list.
     */
    private List<ChipPackagePojo> chipPackagePojos;
    /**
     * Board packages from the BSP cache, narrowed in the constructor to the first board project
     * type and first OS type; they feed the board combo.
     */
    private List<BoardPojo> boardPojos;

    /**
     * Name given through setInitialProjectName before the controls exist; getProjectName returns
     * it until projectNameField is created, and createProjectNameGroup copies it into the field.
     */
    private String initialProjectFieldValue;

    private Text projectNameField;

    private Combo almetiaVersionCombo;
    private Combo mcurtthreadVersionCombo;

    private Combo rttDebugAdapterCombo;
    private Combo rttDebugInterfaceCombo;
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
     * Two hint labels below the base-type stack, visible only in MCU mode; the hover listeners of
     * the UART combo and pin fields rewrite them and restore the defaults on exit.
     */
    private Label tipTitleLabel;
    private Label tip2Label;

    /**
     * Message for the first empty MCU cascade combo, or null when all four have items; it is
     * recomputed in createControl and on each radio switch, and validatePage checks it first in
     * MCU mode.
     */
    private String checkAvailableMessage;

    private ProjectContentsLocationArea locationArea;

    private WorkingSetGroup workingSetGroup;
    private BoardComposite boardComposite;
    /**
     * True while the board panel is on top; validatePage, getNextPage, getAdapter and
     * getQemuSupportedBoard all branch on it.
     */
    private boolean isBoardBaseMode;
    private Button baseBoardTypeButton;

    private static final int SIZING_TEXT_FIELD_WIDTH = 250;

    public String getMcuBaseAdapter() {
        return mcuBasedDebugAdapterCombo.getText();
    }

    public String getMcuBaseInterface() {
        return mcuBasedDebugInterfaceCombo.getText();
    }

    public String getSelectBoardName() {
        return boardComposite.getBoardCombo().getText();
    }

    public String getRTTAdapter() {
        return rttDebugAdapterCombo.getText();
    }

    public String getRTTInterface() {
        return rttDebugInterfaceCombo.getText();
    }

    public String getQemuSupportedBoard() {
        // Reads whichever panel is active, so the wizard gets the QEMU board of the current mode.
        if (isBoardBaseMode)
            return boardComposite.getQemuSupportedBoardCombo().getText();
        else
            return mcuBasedQemuSupportedBoardCombo.getText();
    }

    public String getAdapter() {
        if (isBoardBaseMode)
            return boardComposite.getAdapterCombo().getText();
        else
            return mcuBasedDebugAdapterCombo.getText();
    }

    /**
     * Typing a name moves the location area's default path to that name, stops BoardComposite from
     * generating the name itself, and revalidates the page.
     */
    private Listener nameModifyListener = e -> {
        setLocationForSelection();
        boardComposite.setAutoGenerateProjectName(false);

        boolean valid = validatePage();
        setPageComplete(valid);
    };

    /**
     * Fires for typed pin edits and for the setText calls in setUartConsole, so every pin change
     * reruns the full validation.
     */
    private Listener pinSetModifyListener = e -> {
        boolean valid = validatePage();
        setPageComplete(valid);
    };

    /**
     * Attached to both the MCU and the board adapter combos, so switching to or from QEMU rechecks
     * the QEMU board rule.
     */
    private ModifyListener qemuModifyListener = e -> {
        boolean valid = validatePage();
        setPageComplete(valid);
    };

    /**
     * Only a null resourcePkgPojo blocks the page here; a non-null value marks the page complete
     * without running validatePage.
     */
    private void setValid() {
        boolean valid = true;

        if (resourcePkgPojo == null) {
            valid = false;
            setErrorMessage(Messages.RTTWizardNewProjectCreationPage_32);
        }

        setPageComplete(valid);
    }

    public RTTWizardNewProjectCreationPage(String pageName) {
        super(pageName);

        // The page stays incomplete until createControl runs validatePage.
        setPageComplete(false);
        chipPackageServerImpl = new ChipPackageServerImpl();
        chipPackagePojos = CspFileUtil.readCspCache(RTTConstants.CSP_CACHE_FILE_PATH);

        boardPojos = BspFileUtil.readBspCache(RTTConstants.BSP_CACHE_FILE_PATH);
        // The cache is replaced by the subset of the first board project type and OS type, so
        // later board lookups never see other types.
        boardPojos = ProjectDataFactory.createBoardPackage().getAllBoardNamesByProjectType(boardPojos,
                RTTConstants.BOARD_PROJECT_TYPE[0], RTTConstants.BOARD_OS_TYPE[0]);

        // The QEMU data lives in static McuBasedUtil fields, so the scan runs only while
        // qemuObject is still null; once a scan produces an object, later pages reuse it and its
        // MCU mapping, while a scan that leaves it null is retried on the next construction.
        if (McuBasedUtil.qemuObject == null) {
            McuBasedUtil.chipPackageServerImpl = chipPackageServerImpl;
            McuBasedUtil.chipPackagePojos = chipPackagePojos;

            McuBasedUtil.scanQemuYaml();
            if (McuBasedUtil.qemuObject != null)
                McuBasedUtil.mcuQemumapping = McuBasedUtil.mappingMCUQemu(McuBasedUtil.qemuObject);
        }
        uartComboList = new String[]{"UART1", "UART2", "UART3", "UART4", "UART5", "UART6", "UART7", "UART8",
                "LPUART1"};
    }

    public IWizardPage getNextPage() {
        // Board mode returns no following page, so the board setup ends on this page; MCU mode
        // uses the wizard's own page order.
        if (isBoardBaseMode)
            return null;
        return getWizard().getNextPage(this);
    }

    @Override
    public void createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        initializeDialogUnits(parent);

        PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, "org.eclipse.ui.ide.new_project_wizard_page_context");

        composite.setLayout(new GridLayout());
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));

        // The name field comes first because BoardComposite receives it later, and the location
        // area before the base-type group because nameModifyListener updates the location area.
        createProjectNameGroup(composite);
        createLocAreaGroup(composite);

		// A failure while building the base-type panels is logged and swallowed, so the name and
		// location controls still appear.
		try {
			createProjectBaseTypeGroup(composite);
		} catch (Exception e) {
			Activator.log(e.getMessage());
			e.printStackTrace();
		}
		// Computed only after the cascade combos are filled, since it counts their items.
		checkAvailableMessage = checkAvailableOsVersion();
		setPageComplete(validatePage());
        setControl(composite);

        Dialog.applyDialogFont(composite);
    }

    /**
     * Lays out the two base-type radios above a composite whose StackLayout holds both the MCU
     * panel and the board panel, showing only its topControl. MCU mode is the starting state with
     * the tips visible. The tip labels are added after the stack so they sit below it across all
     * five columns.
     */
    private void createProjectBaseTypeGroup(Composite composite) throws Exception {
        Group projBaseTypeGroup = SWTFactory.createGroup(composite, "", 5, 5, GridData.FILL_BOTH);

        Composite projBaseTypeComp = CompositeUtil.createComposite(projBaseTypeGroup, composite.getFont(), true, 5, 5, GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);

        Button mcuBaseTypeButton = new Button(projBaseTypeComp, SWT.RADIO);
        mcuBaseTypeButton.setText(Messages.RTTWizardNewProjectCreationPage_7);

        baseBoardTypeButton = new Button(projBaseTypeComp, SWT.RADIO);
        baseBoardTypeButton.setText(Messages.RTTWizardNewProjectCreationPage_17);

        Composite stackCompoiste = new Composite(projBaseTypeComp, SWT.NONE);
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan = 5;
        stackCompoiste.setLayoutData(gd);

        StackLayout projBaseTypeStackLayout = new StackLayout();
        projBaseTypeStackLayout.marginHeight = 0;
        projBaseTypeStackLayout.marginWidth = 0;
        stackCompoiste.setLayout(projBaseTypeStackLayout);

        Composite mcuCfgComposite = createMCUCfgGroup(stackCompoiste);
        // projectNameField must already exist here, which holds because createControl builds the
        // name group before this group.
        boardComposite = new BoardComposite(boardPojos, this, projectNameField);
        Composite boardCfgComposite = boardComposite.createBoardCfgGroup(stackCompoiste, true, false);

        addBaseRadioListener(mcuBaseTypeButton, stackCompoiste, projBaseTypeStackLayout, mcuCfgComposite,
                boardCfgComposite);

        // A programmatic setSelection sends no selection event in SWT, so the mode flag and the
        // visible panel are set by hand below.
        mcuBaseTypeButton.setSelection(true);

        isBoardBaseMode = false;
        projBaseTypeStackLayout.topControl = mcuCfgComposite;
        stackCompoiste.layout();

        // Board adapter changes revalidate the page the same way as the MCU adapter combo.
        boardComposite.getAdapterCombo().addModifyListener( qemuModifyListener);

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

        showTip(true);
    }

    private void addBaseRadioListener(Button mcuBaseTypeButton, Composite stackCompoiste,
                                      StackLayout projBaseTypeStackLayout, Composite mcuCfgComposite, Composite boardCfgComposite) {

        // SWT sends selection events both to the radio being cleared and to the one being set, so
        // each listener acts only when its own button is now selected.
        baseBoardTypeButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                if (baseBoardTypeButton.getSelection() && projBaseTypeStackLayout != null) {
                    checkAvailableMessage = checkAvailableOsVersion();
                    projBaseTypeStackLayout.topControl = boardCfgComposite;
                    stackCompoiste.layout();

                    isBoardBaseMode = true;
                    String board = boardComposite.getBoardCombo().getText();

                    // This error is provisional: validatePage runs just below and its result sets
                    // the final message and completion.
                    if (board == null || board.isEmpty()) {
                        setErrorMessage(Messages.bind(Messages.RTTWizardNewProjectBoardComposite_5,
                                RTTConstants.RTT_PROJECT_TYPES[0]));
                        setPageComplete(false);
                    } else {
                        setErrorMessage(null);
                        setDescription(Messages.RTTWizardNewProjectBoardComposite_2);
                    }

                    boolean valid = validatePage();
                    setPageComplete(valid);

                    setDescription(Messages.RTTWizardNewProjectBoardComposite_2);
                    showTip(false);
                    // The board combo listener is attached only while board mode is active; the
                    // MCU radio removes it and closes any open board info dialog.
                    boardComposite.addBoardSelectListener();

                    // Rebuilds the board combo on each switch as the board names plus one trailing
                    // entry; e.g. two boards give three items with the first board selected, while
                    // no boards give only the trailing entry and nothing selected.
                    List <String> boardNameList = ProjectCreateUtil.getBoardNameList(boardPojos);
                    if(boardNameList != null) {
                        boardNameList.add(boardNameList.size(),Messages.RTTWizardNewProjectCreationPage_28);
                        boardComposite.getBoardCombo().setItems(boardNameList.toArray(new String[0]));
                        if(boardNameList.size() > 1) {
                            boardComposite.getBoardCombo().select(0);
                        }
                    }
                }
            }
        });

        mcuBaseTypeButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Returning to MCU mode reruns validation with the MCU checks and shows the tips
                // again.
                if (mcuBaseTypeButton.getSelection() && projBaseTypeStackLayout != null) {
                    checkAvailableMessage = checkAvailableOsVersion();
                    projBaseTypeStackLayout.topControl = mcuCfgComposite;
                    stackCompoiste.layout();

                    isBoardBaseMode = false;

                    boolean valid = validatePage();
                    setPageComplete(valid);

                    setDescription(Messages.NewRttProjWizard_16);
                    showTip(true);
                    boardComposite.removeBoardListener();
                    boardComposite.closeBoardInfoDialog();
                }
            }
        });
    }

    private void showTip(boolean isShow) {
        tipTitleLabel.setVisible(isShow);
        tip2Label.setVisible(isShow);
    }

    /**
     * Builds the MCU panel as a two-column grid of right-aligned labels and nested composites. The
     * cascade combos are filled top-down, and each first select happens before that combo's
     * listener is added, because the listeners reach combos created further down; e.g. the vendor
     * listener touches subSeriesCombo, mcuCombo and uartCombo, none of which exist when
     * dvendorCombo is first filled. Returns the outer group, which the caller places in the stack.
     */
    private Composite createMCUCfgGroup(Composite composite) throws Exception {
        Group mcuCfgGroup = SWTFactory.createGroup(composite, "", 2, 5, GridData.FILL_BOTH);
        Composite mcuCfgComp = CompositeUtil.createComposite(mcuCfgGroup, composite.getFont(), false, 2, 2, GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);

        GridData gd;

        Label almetiaLabel = new Label(mcuCfgComp, SWT.NONE);
        gd = new GridData();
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

        mcurtthreadVersionCombo = new Combo(rightRttComposite, SWT.BORDER | SWT.READ_ONLY);
        gd = new GridData(GridData.FILL_HORIZONTAL | GridData.BEGINNING);
        gd.horizontalSpan = 2;
        mcurtthreadVersionCombo.setLayoutData(gd);
        String[] osVersionItems = ProjectCreateUtil.getAlmeTiaComboList();
        mcurtthreadVersionCombo.setItems(osVersionItems);
        // Selects the first item containing "latest", "Latest" or "4.0.2", whichever comes first;
        // e.g. {"4.1.0", "4.0.2", "latest"} selects index 1. If nothing matches, the loop ends
        // with i equal to the length and the first item is selected.
        if (osVersionItems != null && osVersionItems.length > 0) {
            int i = 0;
            for (; i < osVersionItems.length; i++) {
                if (osVersionItems[i].contains("latest") || osVersionItems[i].contains("Latest")) {
                    mcurtthreadVersionCombo.select(i);
                    break;
                } else if (osVersionItems[i].contains("4.0.2")) {
                    mcurtthreadVersionCombo.select(i);
                    break;
                }
            }
            if (i == osVersionItems.length)
                mcurtthreadVersionCombo.select(0);
        }

        // Keeps only packages whose version equals the selected combo text; an empty result from
        // getRttOsVersions skips the filter and goes straight to the null branch.
        almetiaList = chipPackageServerImpl.getRttOsVersions(RTTConstants.SDK_SOURCE_CODE_DVENDOR_PATH, RTTConstants.INDEX_FILE_PATH);
        if (!almetiaList.isEmpty() && almetiaList.size() != 0) {
            almetiaList = almetiaList.stream()
                    .filter(resourcePkgPojo1 -> resourcePkgPojo1.getVersion().equals(mcurtthreadVersionCombo.getText())).collect(Collectors.toList());
        }
        if (!almetiaList.isEmpty() && almetiaList.size() != 0) {
            // When several packages share the version, only the first is kept.
            resourcePkgPojo = almetiaList.get(0);
        } else {
            resourcePkgPojo = null;
            setValid();
        }

        // The list is re-read on each selection rather than reusing the field. When no version
        // matches, this path stores null, so setValid shows an error and blocks completion.
        mcurtthreadVersionCombo.addListener(SWT.Selection, (event) -> {
            try {
                List<ResourcePkgPojo> almetiaList = chipPackageServerImpl.getRttOsVersions(RTTConstants.SDK_SOURCE_CODE_DVENDOR_PATH, RTTConstants.INDEX_FILE_PATH);
                if (!almetiaList.isEmpty() && almetiaList.size() != 0) {
                    almetiaList = almetiaList.stream()
                            .filter(resourcePkgPojo1 -> resourcePkgPojo1.getVersion()
                                    .equals(mcurtthreadVersionCombo.getText())).collect(Collectors.toList());
                }
                if (!almetiaList.isEmpty() && almetiaList.size() != 0) {
                    resourcePkgPojo = almetiaList.get(0);
                } else {
                    resourcePkgPojo = null;
                    setValid();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Activator.log(e.getMessage());
            }
        });

        Label vendorLabel = new Label(mcuCfgComp, SWT.NONE);
        gd = new GridData();
        gd.horizontalAlignment = GridData.END;
        vendorLabel.setLayoutData(gd);
        vendorLabel.setText(Messages.RTTWizardNewProjectCreationPage_8);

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
        gd = new GridData(GridData.FILL_HORIZONTAL | GridData.BEGINNING);
        dvendorCombo.setLayoutData(gd);
        // Vendors come from reading the CSP cache file again rather than from chipPackagePojos;
        // the select happens before the vendor listener is added, so no cascade runs yet.
        dvendorCombo.setItems(getVendorComboContent());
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
        gd = new GridData(GridData.FILL_HORIZONTAL | GridData.BEGINNING);
        seriesCombo.setLayoutData(gd);
        String text = dvendorCombo.getText();
        List<String> series = getSeriesComboContent(text);

        // Appended after the real series names so it is always last, which the series listener
        // below relies on when it compares the selection index with the item count.
        series.add(Messages.RTTWizardNewProjectCreationPage_28);

        seriesCombo.setItems(series.toArray(new String[]{}));
        seriesCombo.select(0);

        // A vendor change reruns the whole cascade: new series plus the trailing entry, the first
        // sub-series, the first MCU, then the UART index and pin names for that MCU.
        dvendorCombo.addListener(SWT.Modify, (event) -> {
            List<String> seriesComboContent = getSeriesComboContent(dvendorCombo.getText());
            seriesComboContent.add(Messages.RTTWizardNewProjectCreationPage_28);
            seriesCombo.setItems(seriesComboContent.toArray(new String[]{}));
            seriesCombo.select(0);
            subSeriesCombo.setItems(getSubSeriesComboContent(seriesCombo.getText()));
            subSeriesCombo.select(0);
            mcuCombo.setItems(getMcuComboContent(subSeriesCombo.getText()));
            mcuCombo.select(0);
            uartCombo.select(setUartParameter());
            setUartConsole();
        });
        seriesCombo.addListener(SWT.Modify, (event) -> {
            // Sub-series items are replaced before the trailing-entry check, so this happens even
            // when the dialog is about to close.
            subSeriesCombo.setItems(getSubSeriesComboContent(seriesCombo.getText()));

            // The last entry opens the SDK manager instead of selecting a series
            if(seriesCombo.getSelectionIndex() == seriesCombo.getItemCount() - 1) {
                // The container is cast to Dialog, so this path requires the wizard to run inside
                // a JFace dialog; the dialog closes before the SDK manager starts.
                IWizard wizard = getWizard();
                IWizardContainer container = wizard.getContainer();
                ((Dialog)container).close();
                SDKManager.getInstance().run();
            } else {
                subSeriesCombo.select(0);
                mcuCombo.setItems(getMcuComboContent(subSeriesCombo.getText()));
                mcuCombo.select(0);
                uartCombo.select(setUartParameter());
                setUartConsole();
            }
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

        subSeriesCombo = new Combo(subSeriesComp, SWT.BORDER | SWT.READ_ONLY);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        subSeriesCombo.setLayoutData(gd);
        String seriesText = seriesCombo.getText();
        subSeriesCombo.setItems(getSubSeriesComboContent(seriesText));
        subSeriesCombo.select(0);
        subSeriesCombo.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                // A sub-series change refills the MCU list, picks its first MCU and reloads that
                // MCU's UART and pins.
                mcuCombo.setItems(getMcuComboContent(subSeriesCombo.getText()));
                mcuCombo.select(0);
                uartCombo.select(setUartParameter());
                setUartConsole();
            }
        });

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

        mcuCombo.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                // The UART is selected before setUartConsole runs, because the pin lookup matches
                // console data by the UART combo text; the QEMU board list is refilled for the new
                // MCU in between.
                uartCombo.select(setUartParameter());
                McuBasedUtil.initEmulators(mcuCombo.getText(), mcuBasedQemuSupportedBoardCombo);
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
        gridLayout.marginRight = -10;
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
        gridLayout.marginRight = 0;
        rightUartComposite.setLayout(gridLayout);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalIndent = 0;
        gd.verticalIndent = 0;
        gd.grabExcessHorizontalSpace = true;
        rightUartComposite.setLayoutData(gd);
        uartCombo = new Combo(rightUartComposite, SWT.BORDER | SWT.READ_ONLY);
        GridData gridData = new GridData();
        uartCombo.setLayoutData(gridData);
        uartCombo.setItems(uartComboList);
        // setUartParameter returns -1 when the package's UART is not in uartComboList;
        // Combo.select ignores out-of-range indices, so the combo keeps its previous selection,
        // here none.
        uartCombo.select(setUartParameter());
        uartCombo.setToolTipText(Messages.Console_UART_Message);
        uartCombo.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                setUartConsole();
            }
        });

        // While the pointer is over the UART combo the tips show the UART message; leaving
        // restores the two default tips. The pin fields below use the same pattern.
        uartCombo.addMouseTrackListener(new MouseTrackListener() {

            @Override
            public void mouseHover(MouseEvent e) {
                tipTitleLabel.setText(Messages.Console_UART_Message);
                tip2Label.setText("");

            }

            @Override
            public void mouseExit(MouseEvent e) {
                tipTitleLabel.setText(Messages.NewRttProjWizard_20);
                tip2Label.setText(Messages.NewRttProjWizard_22);
            }

            @Override
            public void mouseEnter(MouseEvent e) {
                tipTitleLabel.setText(Messages.Console_UART_Message);
                tip2Label.setText("");
            }
        });

        // Pin fields start from the console data for the selected MCU and UART; without any, PA9
        // and PA10 are used, the same fallback as setUartConsole.
        UartConsoleInfo uartConsoleInfo = getPackUipojo();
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
        sendPinNameText.setText(uartConsoleInfo.getSendPinName().getDefault_value());
        sendPinNameText.setToolTipText(Messages.Send_Pin_Name_Message);
        sendPinNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // The listener is added after the initial setText, so building the field does not run
        // validatePage before revPinNameText exists.
        sendPinNameText.addListener(SWT.Modify, pinSetModifyListener);

        sendPinNameText.addMouseTrackListener(new MouseTrackListener() {

            @Override
            public void mouseHover(MouseEvent e) {
                tipTitleLabel.setText(Messages.Send_Pin_Name_Message_0);
                tip2Label.setText(Messages.Send_Pin_Name_Message_1);

            }

            @Override
            public void mouseExit(MouseEvent e) {
                tipTitleLabel.setText(Messages.NewRttProjWizard_20);
                tip2Label.setText(Messages.NewRttProjWizard_22);
            }

            @Override
            public void mouseEnter(MouseEvent e) {
                tipTitleLabel.setText(Messages.Send_Pin_Name_Message_0);
                tip2Label.setText(Messages.Send_Pin_Name_Message_1);
            }
        });

        Composite rightRecvComposite = new Composite(uartCfgComp, SWT.NONE);
        gridLayout = new GridLayout(3, false);
        gridLayout.horizontalSpacing = 10;
        gridLayout.marginLeft = 7;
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
        // Like the send pin, the listener follows the initial text so construction triggers no
        // validation.
        revPinNameText.addListener(SWT.Modify, pinSetModifyListener);

        revPinNameText.addMouseTrackListener(new MouseTrackListener() {

            @Override
            public void mouseHover(MouseEvent e) {
                tipTitleLabel.setText(Messages.Recv_Pin_Name_Message_0);
                tip2Label.setText(Messages.Recv_Pin_Name_Message_1);

            }

            @Override
            public void mouseExit(MouseEvent e) {
                tipTitleLabel.setText(Messages.NewRttProjWizard_20);
                tip2Label.setText(Messages.NewRttProjWizard_22);
            }

            @Override
            public void mouseEnter(MouseEvent e) {
                tipTitleLabel.setText(Messages.Recv_Pin_Name_Message_0);
                tip2Label.setText(Messages.Recv_Pin_Name_Message_1);
            }
        });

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

        // A second stack under the adapter combo: the SWD/JTAG interface panel normally, the QEMU
        // board panel when the adapter is QEMU; it starts on the interface panel.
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
        mcuBasedDebugInterfaceCombo.setItems(new String[]{"SWD", "JTAG"});
        mcuBasedDebugInterfaceCombo.select(0);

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
        if (mcuBasedQemuSupportedBoardCombo.getItems().length > 0)
            mcuBasedQemuSupportedBoardCombo.select(0);

        adapterLayout.topControl = portComposite;
        adapterComposite.layout();

        // Fills the QEMU board list for the initially selected MCU; mcuCombo's listener repeats
        // this on later MCU changes.
        McuBasedUtil.initEmulators(mcuCombo.getText(), mcuBasedQemuSupportedBoardCombo);

        mcuBasedDebugAdapterCombo.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                boolean toLayout = true;

                final String EMU = "QEMU";

                // Choosing QEMU when getLatestDspPath finds no path asks whether to download;
                // agreeing closes the wizard and opens the SDK manager without switching panels,
                // while declining still shows the QEMU board panel, where validatePage then
                // applies its QEMU board check.
                if (EMU.equals(mcuBasedDebugAdapterCombo.getText()) &&
                        CspFileUtil.getLatestDspPath(EMU, true).isEmpty()) {
                    boolean toDownload = MessageDialog.openQuestion(
                            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                            Messages.RTTWizardNewProjectCreationPage_18, Messages.RTTWizardNewProjectCreationPage_19);

                    if (toDownload) {
                        toLayout = false;
                        IWizard wizard = getWizard();
                        IWizardContainer container = wizard.getContainer();
                        ((Dialog)container).close();
                        SDKManager.getInstance().run();
                    }
                }

                if (toLayout) {
                    // Compared without case here, while validatePage compares "QEMU" exactly.
                    adapterLayout.topControl = mcuBasedDebugAdapterCombo.getText().equalsIgnoreCase("QEMU") ?
                            qemuBoardComposite : portComposite;
                    adapterComposite.layout();
                }
            }
        });

        // The modify listener handles validation; the selection listener above only switches
        // panels and prompts for the download.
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

    private void setUartConsole() {
        // Each setText below fires pinSetModifyListener, so reloading the pins also revalidates
        // the page.
        UartConsoleInfo uartConsoleInfo = getPackUipojo();
        if (uartConsoleInfo == null) {
            Activator.log("Send or Reveive Pin Name is Null");
            sendPinNameText.setText("PA9");
            revPinNameText.setText("PA10");
        } else {
            sendPinNameText.setText(uartConsoleInfo.getSendPinName().getDefault_value());
            revPinNameText.setText(uartConsoleInfo.getRevPinName().getDefault_value());
        }
    }

    /**
     * Collects the UART name of every console entry for the current MCU and returns the position
     * of the first one in uartComboList; e.g. entries {"UART2", "UART1"} give "UART2" and index 1.
     * No entries or a failed lookup give 0, and a name missing from uartComboList gives -1.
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
                return new ArrayList<>(Arrays.asList(uartComboList)).indexOf(uartString);
            }
        } catch (Exception e) {
            Activator.log(e.getMessage());
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the first console entry for the current MCU whose UART name equals the UART combo
     * text, or null when none matches or the lookup throws; callers then fall back to PA9 and
     * PA10.
     */
    public UartConsoleInfo getPackUipojo() {
        try {
            List<UartConsoleInfo> packUipojos = chipPackageServerImpl.getUArtConsoleInfo(chipPackagePojos,
                    mcuCombo.getText());
            for (UartConsoleInfo packUipojo : packUipojos) {
                if (packUipojo.getUartName().getDefault_value().equals(uartCombo.getText())){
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
        // Trimmed here, while getRttProject copies the untrimmed pin text.
        return sendPinNameText.getText().trim();
    }

    public String getRevPin() {
        return revPinNameText.getText().trim();
    }

    /**
     * Returns an empty array when the sub-series has no chips or the lookup throws, so setItems
     * never receives null.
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
        return new String[0];
    }

    /**
     * Looks up the family names for the given vendor text and concatenates the series names of
     * each family in that order; returns null if a lookup throws.
     */
    private List<String> getSeriesComboContent(String text) {
        boolean isLatest = false;
        try {
            if(text.contains("latest") || text.contains("Latest")) {
                isLatest = true;
            }
            List<String> seriesNameList = new ArrayList<>();
            List<String> deviceList = chipPackageServerImpl.getFamilyNames(chipPackagePojos, text);
            deviceList.forEach(device -> {
                seriesNameList.addAll(chipPackageServerImpl.getSeriesNames(chipPackagePojos, device));
            });
            if (isLatest) {
                return seriesNameList;
            } else {
                deviceList.remove("STM32L1");
                return seriesNameList;
            }
        } catch (Exception e) {
            Activator.log(e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    private String[] getSubSeriesComboContent(String text) {
        try {
            // Empty array on no match or failure, so the cascade can still call setItems and
            // select.
            List<String> deviceList = chipPackageServerImpl.getSubSeriesNames(chipPackagePojos, text);
            if (!deviceList.isEmpty() && deviceList.size() != 0) {
                return deviceList.toArray(new String[0]);
            }
        } catch (Exception e) {
            Activator.log(e.getMessage());
            e.printStackTrace();
        }
        return new String[0];
    }

    private String[] getVendorComboContent() throws Exception {
        try {
            // Reads the CSP cache file afresh on each call; an empty vendor list leaves
            // dvendorCombo empty, which checkAvailableOsVersion reports.
            List<String> dVendors = chipPackageServerImpl
                    .getDvendor(CspFileUtil.readCspCache(RTTConstants.CSP_CACHE_FILE_PATH));
            if (!dVendors.isEmpty() && dVendors.size() != 0) {
                return dVendors.toArray(new String[0]);
            }
        } catch (Exception e) {
            Activator.log(e.getMessage());
            e.printStackTrace();
        }
        return new String[0];
    }

    /**
     * Creates the project location specification controls.
     *
     * @param composite the parent composite
     */
    private void createLocAreaGroup(Composite composite) {
        // When setInitialProjectName ran earlier, the location area's default path follows that
        // name from the start.
        locationArea = new ProjectContentsLocationArea(getErrorReporter(), composite);
        if (initialProjectFieldValue != null) {
            locationArea.updateProjectName(initialProjectFieldValue);
        }

        setButtonLayoutData(locationArea.getBrowseButton());
    }

    public WorkingSetGroup createWorkingSetGroup(Composite composite, IStructuredSelection selection,
                                                 String[] supportedWorkingSetTypes) {
        // The group is created only on the first call; later calls return it and ignore their
        // arguments.
        if (workingSetGroup != null) {
            return workingSetGroup;
        }

        workingSetGroup = new WorkingSetGroup(composite, selection, supportedWorkingSetTypes);

        return workingSetGroup;
    }

    /**
     * Returns a new error reporter for the project location field group.
     *
     * @return the error reporter
     */
    private ProjectContentsLocationArea.IErrorMessageReporter getErrorReporter() {
        // Info-only reports appear as information and clear the error. Completion needs a null
        // message and a passing validatePage, so any non-null report, info-only included, leaves
        // the page incomplete.
        return (errorMessage, infoOnly) -> {
            if (infoOnly) {
                setMessage(errorMessage, IMessageProvider.INFORMATION);
                setErrorMessage(null);
            } else {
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
     * Two columns: a label and the name field. The initial value is written before the modify
     * listener is attached, because that listener needs locationArea and boardComposite, both
     * created later in createControl.
     */
    private final void createProjectNameGroup(Composite parent) {
        // topLevel composite that contains everything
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
        if (initialProjectFieldValue != null) {
            projectNameField.setText(initialProjectFieldValue);
        }

        projectNameField.addListener(SWT.Modify, nameModifyListener);

        BidiUtils.applyBidiProcessing(projectNameField, BidiUtils.BTD_DEFAULT);
    }

    /**
     * Returns the current project location path as entered by the user, or its
     * anticipated initial value. Note that if the default has been returned the
     * path in a project description used to create a project should not be set.
     *
     * @return the project location path or its anticipated initial value.
     */
    public IPath getLocationPath() {
        return new Path(locationArea.getProjectLocation());
    }

    public URI getLocationURI() {
        return locationArea.getProjectLocationURI();
    }

    /**
     * Returns a handle to the project to create or modify.
     *
     * @return IProject the project handle
     */
    public IProject getProjectHandle() {
        // Workspace root getProject returns a handle whether or not the project exists, so
        // validatePage can test exists() on it.
        return ResourcesPlugin.getWorkspace().getRoot().getProject(getProjectName());
    }

    /**
     * Returns the current project name as entered by the user, or its
     * anticipated initial value.
     *
     * @return the project name, its anticipated initial value, or <code>null</code>
     *         if no project name is known
     */
    public String getProjectName() {
        // Before createControl only the stored initial name is known; afterwards the trimmed field
        // text is returned.
        if (projectNameField == null) {
            return initialProjectFieldValue;
        }

        return getProjectNameFieldValue();
    }

    public String getSelectedAlmeTiaSrcVersion() {
        return almetiaVersionCombo.getText();
    }

    public String getSelectedMcuAlmeTiaSrcVersion() {
        return mcurtthreadVersionCombo.getText();
    }

    public List<ChipPackagePojo> getChipPackagePojos() {
        return chipPackagePojos;
    }

    public String getSelectedDvendor() {
        return dvendorCombo.getText();
    }

    public String getSelectedSubSeriesName() {
        return subSeriesCombo.getText();
    }

    public String getSelectedSeriesName() {
        return seriesCombo.getText();
    }

    public String getSelectedMcuName() {
        return mcuCombo.getText().trim();
    }

    public boolean isBoardBaseSelected() {
        return isBoardBaseMode;
    }

    public List<String> isBoardExternalFilesInstalled() {
        // Result of PkgUtils.checkExternalFilesInstalled for the board currently chosen in
        // BoardComposite.
        List<String> checkExternalFilesInstalled = PkgUtils.checkExternalFilesInstalled(boardComposite.getBoard());
        return checkExternalFilesInstalled;
    }

    private String getProjectNameFieldValue() {
        if (projectNameField == null) {
            return "";
        }

        return projectNameField.getText().trim();
    }

    /**
     * <p>
     * Sets the initial project name that this page will use when created.
     * Leading and trailing spaces in the name are ignored. If the location area
     * already exists, its project name is updated as well.
     * </p>
     *
     * @param name initial project name for this page
     * @see IWorkspace#validateName(String, int)
     */
    public void setInitialProjectName(String name) {
        // A null name clears the stored value but leaves the location area unchanged.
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
     * Update the location for the current project name.
     */
    void setLocationForSelection() {
        // Called on each name edit, so a default location tracks the typed name.
        locationArea.updateProjectName(getProjectNameFieldValue());
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, leaving its message on the
     * page; callers pass the result to setPageComplete. Mode-specific checks come first (OS
     * cascade, pin names and QEMU board in MCU mode, or isBoardValidated in board mode), then the
     * project name, then the location. Passing every check clears both the error and the message.
     */
    protected boolean validatePage() {

        IWorkspace workspace = IDEWorkbenchPlugin.getPluginWorkspace();

        if (!isBoardBaseMode) {
            if (checkAvailableMessage != null) {
                setErrorMessage(checkAvailableMessage);
                return false;
            }

            // Pin names may hold only letters and digits after trimming; "PA9" passes, "PA-9"
            // fails at the dash, and an empty field passes because the loop never runs.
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

            // A disabled QEMU board combo blocks the page; when its text equals
            // RTTWizardNewProjectCreationPage_27 the error names the selected MCU, otherwise a
            // general message is shown.
            if ("QEMU".equals(mcuBasedDebugAdapterCombo.getText())) {
                if (!mcuBasedQemuSupportedBoardCombo.getEnabled()) {
                    setErrorMessage(Messages.RTTWizardNewProjectCreationPage_27.equals(
                            mcuBasedQemuSupportedBoardCombo.getText()) ? Messages.bind(
                            Messages.RTTWizardNewProjectCreationPage_38, mcuCombo.getText())
                            : Messages.RTTWizardNewProjectCreationPage_29);
                    return false;
                }
            }
        } else {
            if (!isBoardValidated()) {
                return false;
            }
        }

        String projectFieldContents = getProjectNameFieldValue();
        // An empty name appears as a plain prompt rather than an error, yet it still blocks the
        // page.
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

        IProject handle = getProjectHandle();
        if (handle.exists()) {
            setErrorMessage("A project with that name already exists in the workspace.");
            return false;
        }

        // Rejects any space in the name, e.g. "my proj".
        if (projectFieldContents.indexOf(" ") != -1) {
            setErrorMessage(Messages.RTTWizardNewProjectCreationPage_0);
            return false;
        }

        // Rejects names containing a character in the range that checkChinaChar tests.
        if (checkChinaChar(projectFieldContents)) {
            setErrorMessage(Messages.RTTWizardNewProjectCreationPage_1);
            return false;
        }

        // Telling the location area which project is being created lets checkValidLocation test
        // the chosen location against it.
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(getProjectNameFieldValue());

        locationArea.setExistingProject(project);
        String validLocationMessage = locationArea.checkValidLocation();
        if (validLocationMessage != null) {
            setErrorMessage(validLocationMessage);
            return false;
        }

        // The same space and character rules as for the name, applied to the full OS path of the
        // location.
        String locationFieldContents = getLocationPath().toOSString();
        if (locationFieldContents.indexOf(" ") != -1) {
            setErrorMessage(Messages.RTTWizardNewProjectCreationPage_2);
            return false;
        }

        if (checkChinaChar(locationFieldContents)) {
            setErrorMessage(Messages.RTTWizardNewProjectCreationPage_3);
            return false;
        }

        setErrorMessage(null);
        setMessage(null);
        return true;
    }

    /**
     * Checks the board first, then the example name if the example type is chosen, otherwise the
     * template OS version. After those pass it shows the board hint as a message, which the QEMU
     * check can replace with an error and which validatePage clears when every later check passes.
     */
    public boolean isBoardValidated() {
        String board = boardComposite.getBoardCombo().getText();
        String exampleName = boardComposite.getExampleCombo().getText();
        String rttVersion = boardComposite.getAlmetiaVersionCombo().getText();

        if (board == null || board.isEmpty()) {
            setErrorMessage(
                    Messages.bind(Messages.RTTWizardNewProjectBoardComposite_5, RTTConstants.RTT_PROJECT_TYPES[0]));
            return false;
        }

        if (boardComposite.isSelectExample()) {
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

        setErrorMessage(null);
        setMessage(Messages.RTTWizardNewProjectBoardComposite_2_1);

        if ("QEMU".equals(boardComposite.getAdapterCombo().getText())) {
            if (!boardComposite.getQemuSupportedBoardCombo().getEnabled()) {
                setErrorMessage(Messages.RTTWizardNewProjectCreationPage_27.equals(
                        boardComposite.getQemuSupportedBoardCombo().getText()) ? Messages.bind(
                        Messages.RTTWizardNewProjectCreationPage_39, boardComposite.getBoardCombo().getText())
                        : Messages.RTTWizardNewProjectCreationPage_29);
                return false;
            }
        }

        return true;
    }

    /**
     * True when str holds any character from U+4E00 to U+9FA5; e.g. "demo" gives false. The
     * pattern is compiled on each call.
     */
    public boolean checkChinaChar(String str) {
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    private String checkAvailableOsVersion() {
        // Reports the first empty combo in cascade order vendor, series, sub-series, MCU; e.g. an
        // empty vendor list returns the vendor message even if the other combos are empty too.
        if (dvendorCombo.getItemCount() == 0) {
            return Messages.RTTWizardNewProjectCreationPage_34;
        } else if (seriesCombo.getItemCount() == 0) {
            return Messages.RTTWizardNewProjectCreationPage_35;
        } else if (subSeriesCombo.getItemCount() == 0) {
            return Messages.RTTWizardNewProjectCreationPage_36;
        } else if (mcuCombo.getItemCount() == 0) {
            return Messages.RTTWizardNewProjectCreationPage_37;
        }

        return null;
    }

    public RttProject getRttProject() {
        // Snapshot of the MCU panel for project creation; pin names are copied untrimmed, and the
        // QEMU board comes through getQemuSupportedBoard, which reads the MCU panel in MCU mode.
        RttProject rttProject = new RttProject();
        rttProject.setDvendor(dvendorCombo.getText());
        rttProject.setSeriesName(seriesCombo.getText());
        rttProject.setMcuName(mcuCombo.getText());
        rttProject.setTxPinName(sendPinNameText.getText());
        rttProject.setRxPinName(revPinNameText.getText());
        rttProject.setUartName(uartCombo.getText());
        rttProject.setDebugger(mcuBasedDebugAdapterCombo.getText());
        rttProject.setSubSeriesName(subSeriesCombo.getText());
        rttProject.setDebuggerInterface(mcuBasedDebugInterfaceCombo.getText());
        rttProject.setQemuSupportedBoard(getQemuSupportedBoard());

        rttProject.setOutPutProjectPath(getProjectPath());
        return rttProject;
    }

    public BaseBoardProject getBoardProject() {
        // When no board is chosen, the returned object is left unfilled.
        BaseBoardProject bbProject = new BaseBoardProject();

        String projectType = boardComposite.getBoardProjectType();
        BoardPojo board = boardComposite.getBoard();
        String type = boardComposite.getTypeCombo().getText();
        String exampleName = boardComposite.getExampleCombo().getText();
        String boardProjectName = getProjectName();
        String outputProjectPath = getProjectPath();
        String debugger = boardComposite.getAdapterCombo().getText();
        String bspPath = null;

        if (board != null) {
            // The install path and the board's yaml folder path are joined by plain concatenation,
            // with no separator added.
            bspPath = RTTConstants.INSTALL_PATH + board.getYamlFolderPath();
            bbProject.setAction("create_project");
            bbProject.setBsp_path(bspPath);
            bbProject.setProject_name(boardProjectName);

            // from_example is true only when the type combo text equals the example label; any
            // other type creates the project from the template.
            if (type != null && type.equals(Messages.RTTWizardNewProjectCreationPage_BoardTypeExample)) {
                bbProject.setFrom_example(true);
                bbProject.setExample_name(exampleName);
            } else
                bbProject.setFrom_example(false);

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

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            // Focus goes to the name field each time the page is shown.
            projectNameField.setFocus();
        }
    }

    /**
     * Returns whether the default project location is used.
     *
     * @return <code>true</code> if the location area uses the default location
     */
    public boolean useDefaults() {
        // Reflects the location area's own default state, which setLocationForSelection keeps in
        // line with the name.
        return locationArea.isDefault();
    }

    /**
     * Retrieve the list of working sets the new element should be added to.
     *
     * @return the selected working sets, or an empty array if no working set
     * group has been created
     */
    public IWorkingSet[] getSelectedWorkingSets() {
        // Returns an empty array until createWorkingSetGroup has built the group.
        return workingSetGroup == null ? new IWorkingSet[0] : workingSetGroup.getSelectedWorkingSets();
    }
}
