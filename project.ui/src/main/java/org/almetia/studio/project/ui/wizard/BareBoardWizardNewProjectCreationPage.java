/*
 * Wizard page that collects everything needed to create an RT-Thread project: a project name, a
 * location, and either MCU settings or board settings. The constructor loads the chip-pack, CSP
 * and BSP caches, and also fills static QEMU data in McuBasedUtil the first time it runs.
 * createControl then builds the name field, the location area and a two-page stack. The MCU page
 * is a chain of combos (vendor, series, sub series, MCU, UART with pins, debugger), and the board
 * page is handed to BoardComposite. Each change reruns validatePage, which sets the error message
 * and page completion. Once the controls exist, the wizard uses isBoardBaseSelected to decide
 * whether to call getBareBoardRttProject or getBoardProject.
 */
package org.almetia.studio.project.ui.wizard;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
import org.almetia.studio.verycommon2.core.pack.BoardPojo;
import org.almetia.studio.verycommon2.core.pack.ChipPackagePojo;
import org.almetia.studio.verycommon2.core.pack.InfoProperty;
import org.almetia.studio.verycommon2.core.pack.PkgUtils;
import org.almetia.studio.verycommon2.core.pack.ResourcePkgPojo;
import org.almetia.studio.verycommon2.core.pack.UartConsoleInfo;

/**
 * Wizard page for creating a new RT-Thread project, either MCU based or board based.
 */
public class BareBoardWizardNewProjectCreationPage extends WizardPage {

    /**
     * RT-Thread OS version packages read from the SDK source index in the constructor; this is the
     * first load in the try block, so it stays null if that load throws.
     */
    public List<ResourcePkgPojo> almetiaList;
    /**
     * Chip packages read from the CSP cache; every vendor, series, sub series, MCU and UART lookup
     * on the MCU page reads from this list.
     */
    private List<ChipPackagePojo> chipPackagePojos;
    /**
     * Boards from the BSP cache, narrowed in the constructor to one project type and one OS type
     * before being given to BoardComposite.
     */
    private List<BoardPojo> boardPojos;

    /**
     * The initial value of the project name field.
     */
    private String initialProjectFieldValue;
    /**
     * The field used to enter the project name.
     */
    private Text projectNameField;

    /**
     * True while the board composite is on top of the stack; it picks the validation branch and
     * which widgets getAdapter and getQemuSupportedBoard read.
     */
    private boolean isBoardBaseMode;
    /**
     * Cascading MCU selectors: each combo's items are derived from the text of the combo above it,
     * so they are always refilled top-down.
     */
    private Combo dvendorCombo;
    private Combo seriesCombo;
    private Combo subSeriesCombo;
    private Combo mcuCombo;
    /**
     * Items are the fixed RTTConstants.UARTLIST; only the selected index comes from the chip pack.
     */
    private Combo uartCombo;
    /**
     * Send and receive pin names; they are refilled from the pack whenever the MCU or UART
     * changes, and validated to contain only letters and digits.
     */
    private Text sendPinNameText;
    private Text revPinNameText;
    /**
     * Debugger choice; choosing "QEMU" swaps the interface combo for the QEMU board combo.
     */
    private Combo mcuBasedDebugAdapterCombo;
    private Combo mcuBasedDebugInterfaceCombo;
    /**
     * QEMU board choice for MCU mode; validatePage reads both its enabled state and its text.
     */
    private Combo mcuBasedQemuSupportedBoardCombo;
    private Label tipTitleLabel;
    private Label tip2Label;
    /**
     * Last result of checkAvailable: null when all four cascade combos have items, otherwise the
     * message for the first empty one.
     */
    private String checkAvailableMessage;


    // the location area
    private ProjectContentsLocationArea locationArea;

    /**
     * Created lazily by createWorkingSetGroup; stays null until someone calls it.
     */
    private WorkingSetGroup workingSetGroup;
    private Button baseBoardTypeButton;
    /**
     * Owns all board-mode widgets; it gets the project name field so it can fill in a generated
     * name until the user types one.
     */
    private BoardComposite boardComposite;
    /**
     * Width hint in pixels for the project name text field.
     */
    private static final int SIZING_TEXT_FIELD_WIDTH = 250;

    /**
     * Creates a new project creation wizard page.
     *
     * @param pageName the name of this page
     */
    public BareBoardWizardNewProjectCreationPage(String pageName) {
        // WizardPage stores the name; controls are built later, in createControl.
        super(pageName);
        // Starts incomplete so the wizard cannot advance before createControl has run
        // validatePage.
        setPageComplete(false);
        try {
            // All cache loads share one try block; an IOException skips every load after the
            // failing one, leaving those fields null.
            almetiaList = ProjectDataFactory.createChipPackageServer().getRttOsVersions(RTTConstants.SDK_SOURCE_CODE_DVENDOR_PATH, RTTConstants.INDEX_FILE_PATH);
            chipPackagePojos = CspFileUtil.readCspCache(RTTConstants.CSP_CACHE_FILE_PATH);
            boardPojos = BspFileUtil.readBspCache(RTTConstants.BSP_CACHE_FILE_PATH);
            // Replaces the raw BSP list with only the boards matching project type index 1 and OS
            // type index 2 of the RTTConstants arrays.
            boardPojos = ProjectDataFactory.createBoardPackage().getAllBoardNamesByProjectType(boardPojos, RTTConstants.BOARD_PROJECT_TYPE[1], RTTConstants.BOARD_OS_TYPE[2]);

            // McuBasedUtil holds static state shared by every instance of this page; the block
            // reruns only while no QEMU object has been produced yet.
            if ((McuBasedUtil.qemuObject) == null) {
                // scan the QEMU yaml once and cache the MCU to QEMU mapping
                McuBasedUtil.chipPackageServerImpl = new ChipPackageServerImpl();
                // Gives the static helper this page's CSP list; later pages do not replace it once
                // qemuObject is set.
                McuBasedUtil.chipPackagePojos=chipPackagePojos;
                McuBasedUtil.scanQemuYaml();
                if ((McuBasedUtil.qemuObject) != null) {
                    // The MCU-to-QEMU mapping is built only when the scan produced an object;
                    // otherwise the mapping keeps its previous value.
                    McuBasedUtil.mcuQemumapping = McuBasedUtil.mappingMCUQemu(McuBasedUtil.qemuObject);
                }
            }
        } catch (IOException e) {
            // The failure is printed and logged, then swallowed, so the page still constructs with
            // whatever lists were loaded.
            System.out.println("BareBoardWizardNewProjectCreationPage:" + e.getMessage());
            Activator.log(e.getMessage());
            e.printStackTrace();
        }
    }

    public List<ChipPackagePojo> getChipPackagePojos() {
        return chipPackagePojos;
    }

    public List<BoardPojo> getBoardPojos() {
        return boardPojos;
    }

    @Override
    public IWizardPage getNextPage() {
        // Delegates ordering to the wizard instead of WizardPage's stored next-page link.
        return getWizard().getNextPage(this);

    }

    /**
     * Deprecated please use {@link #BareBoardWizardNewProjectCreationPage(String)}
     *
     * @param pageName        the name of this page
     * @param selection       ignored
     * @param workingSetTypes ignored
     */
    @Deprecated
    public BareBoardWizardNewProjectCreationPage(String pageName, IStructuredSelection selection, String[] workingSetTypes) {
        // selection and workingSetTypes are dropped; only the page name is used.
        this(pageName);
    }

    @Override
    public void createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NULL);
        // Must run before createLocAreaGroup, because setButtonLayoutData converts dialog units
        // using the font metrics initialised here.
        initializeDialogUnits(parent);

        PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, "org.eclipse.ui.ide.new_project_wizard_page_context");

        composite.setLayout(new GridLayout());
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));

        // The name group is built first because createProjectBaseTypeGroup hands projectNameField
        // to BoardComposite, and the location area reads initialProjectFieldValue.
        createProjectNameGroup(composite);
        createLocAreaGroup(composite);
        try {
            // A failure while building the type group is logged and swallowed so the name and
            // location controls still appear.
            createProjectBaseTypeGroup(composite);
        } catch (Exception ex) {
            Activator.log(ex.getMessage());
            ex.printStackTrace();
        }

        // checkAvailable runs here, after all combos are filled, and again on each validation;
        // its result is checked first in MCU mode, so an empty vendor, series, sub series or MCU
        // list blocks the page until a later selection fills it.
        checkAvailableMessage = checkAvailable();
        // First validation of the fully built page; until now the page is incomplete from the
        // constructor.
        setPageComplete(validatePage());

        // Registers the top composite as this page's control; JFace needs it to show the page.
        setControl(composite);
        Dialog.applyDialogFont(composite);
    }


    /**
     * Order matters: the location area takes the new name first, then BoardComposite is told the
     * name is user-entered so it stops overwriting it, then the page is revalidated.
     */
    private Listener nameModifyListener = event -> {
        setLocationForSelection();
        // set the auto-generated flag to false if project name changed
        boardComposite.setAutoGenerateProjectName(false);
        boolean valid = validatePage();
        setPageComplete(valid);
    };

    /**
     * Any edit to either pin text revalidates, so an invalid character disables Next immediately.
     */
    private Listener pinSetModifyListener = event -> {
        boolean valid = validatePage();
        setPageComplete(valid);
    };

    /**
     * Shared by both debugger combos (MCU and board), so switching to or from QEMU rechecks the
     * QEMU board requirement in either mode.
     */
    private ModifyListener qemuModifyListener = event -> {
        boolean valid = validatePage();
        setPageComplete(valid);
    };


    /**
     * Builds two radio buttons above a StackLayout holding the MCU and board composites; the
     * radios swap which composite is on top and set isBoardBaseMode.
     */
    private void createProjectBaseTypeGroup(Composite composite) throws Exception {
        Group projBaseTypeGroup = SWTFactory.createGroup(composite, "", 5, 5, GridData.FILL_BOTH);
        Composite projBaseTypeComp = CompositeUtil.createComposite(projBaseTypeGroup, composite.getFont(), true, 5, 5, GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);

        Button mcuBaseTypeButton = new Button(projBaseTypeComp, SWT.RADIO);
        mcuBaseTypeButton.setText(Messages.RTTWizardNewProjectCreationPage_7);

        baseBoardTypeButton = new Button(projBaseTypeComp, SWT.RADIO);
        baseBoardTypeButton.setText(Messages.RTTWizardNewProjectCreationPage_17);

        // Both config composites are children of this composite; StackLayout shows only
        // topControl, and layout() must be called after each change to take effect.
        Composite stackCompoiste = new Composite(projBaseTypeComp, SWT.NONE);
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan = 5;
        stackCompoiste.setLayoutData(gd);
        StackLayout projBaseTypeStackLayout = new StackLayout();
        projBaseTypeStackLayout.marginHeight = 0;
        projBaseTypeStackLayout.marginWidth = 0;
        stackCompoiste.setLayout(projBaseTypeStackLayout);

        Composite mcuCfgComposite = createMCUCfgGroup(stackCompoiste);

        // Constructed after the MCU group, so projectNameField and boardPojos already hold their
        // values here.
        boardComposite = new BoardComposite(boardPojos, this, projectNameField);
        Composite boardCfgComposite = boardComposite.createBoardCfgGroup(stackCompoiste, false, false);

        // setSelection does not fire a selection event, so the mode flag and top control are set
        // directly to match.
        mcuBaseTypeButton.setSelection(true);
        isBoardBaseMode = false;
        projBaseTypeStackLayout.topControl = mcuCfgComposite;
        stackCompoiste.layout();

        // Tip labels span all five columns and start hidden.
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

        // SWT radio buttons send selection events when deselected as well, hence the getSelection
        // check.
        baseBoardTypeButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                if (baseBoardTypeButton.getSelection()) {
                    if (projBaseTypeStackLayout != null) {
                        projBaseTypeStackLayout.topControl = boardCfgComposite;
                        stackCompoiste.layout();
                        isBoardBaseMode = true;
                        // add error message display
                        String board = boardComposite.getBoardCombo().getText();
                        if (board == null || board.isEmpty()) {
                            setErrorMessage(Messages.bind(Messages.RTTWizardNewProjectBoardComposite_5, Messages.New_Bare_Board_Project));
                            setPageComplete(false);
                        } else {
                            setErrorMessage(null);
                            setDescription(Messages.RTTWizardNewProjectBoardComposite_2_1);
                        }
                        boolean valid = validatePage();
                        setPageComplete(valid);
                        // Set after validatePage so the board description is shown whatever
                        // message validation left.
                        setDescription(Messages.RTTWizardNewProjectBoardComposite_2_1);

                        // The board listener is added on each switch to board mode and removed
                        // when MCU mode is chosen again, so it is only active in board mode.
                        boardComposite.addBoardSelectListener();

                        // The board combo is rebuilt on every switch with the _28 entry appended
                        // last; for example 3 boards give 4 items with index 0 selected, while 0
                        // boards give 1 item and nothing selected.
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
            }
        });

        // Switching back reverses the board setup: MCU composite on top, the board listener
        // removed, and any open board info dialog closed.
        mcuBaseTypeButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                if (mcuBaseTypeButton.getSelection()) {
                    if (projBaseTypeStackLayout != null) {
                        projBaseTypeStackLayout.topControl = mcuCfgComposite;
                        stackCompoiste.layout();
                        isBoardBaseMode = false;
                        boolean valid = validatePage();
                        setPageComplete(valid);
                        setDescription(Messages.NewRttProjWizard_16);
                        boardComposite.removeBoardListener();
                        boardComposite.closeBoardInfoDialog();
                    }
                }
            }
        });

        // Revalidates when the board-mode debugger changes, mirroring the MCU debugger combo.
        boardComposite.getAdapterCombo().addModifyListener(qemuModifyListener);
    }

    /**
     * Lays out a two-column grid of right-aligned labels and right-hand composites. The rows are
     * vendor with series, sub series with MCU, UART with pins, and debugger, followed by a filler.
     * It returns the Group so the caller can stack it.
     */
    private Composite createMCUCfgGroup(Composite composite) throws Exception {
        Group mcuCfgGroup = SWTFactory.createGroup(composite, "", 2, 5, GridData.FILL_BOTH);
        Composite mcuCfgComp = CompositeUtil.createComposite(mcuCfgGroup, composite.getFont(), false, 2, 2, GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);

        Label vendorLabel = new Label(mcuCfgComp, SWT.NONE);
        GridData gd = new GridData();
        gd.horizontalAlignment = GridData.END;
        vendorLabel.setLayoutData(gd);
        vendorLabel.setText(Messages.RTTWizardNewProjectCreationPage_8);
        //right vendor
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
        gd = new GridData(GridData.FILL_HORIZONTAL | GridData.BEGINNING);
        dvendorCombo.setLayoutData(gd);
        // Vendor items come from ProjectCreateUtil rather than chipPackagePojos; the first vendor
        // is preselected so the cascade below has a value to start from.
        dvendorCombo.setItems(ProjectCreateUtil.getVendorComboContent());
        dvendorCombo.select(0);

        // right series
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
        // The series list must be modifiable because an extra entry is appended; that entry is
        // always last and is what the series listener tests for.
        List<String> series = ProjectCreateUtil.getSeriesComboContent(text, chipPackagePojos);
        series.add(Messages.RTTWizardNewProjectCreationPage_28);
        seriesCombo.setItems(series.toArray(new String[0]));
        seriesCombo.select(0);

        // A vendor change cascades top-down: series reset to the first entry, then sub series,
        // MCU, UART index and pin texts, each computed from the combo above it, and finally
        // validation.
        dvendorCombo.addListener(SWT.Modify, event -> {
            List<String> seriesComboContent = ProjectCreateUtil.getSeriesComboContent(dvendorCombo.getText(), chipPackagePojos);
            seriesComboContent.add(Messages.RTTWizardNewProjectCreationPage_28);
            seriesCombo.setItems(seriesComboContent.toArray(new String[0]));
            seriesCombo.select(0);
            if (seriesCombo.isDisposed()) {
                return;
            }
            subSeriesCombo.setItems(getSubSeriesComboContent(seriesCombo.getText()));
            subSeriesCombo.select(0);
            mcuCombo.setItems(getMcuComboContent(subSeriesCombo.getText()));
            mcuCombo.select(0);
            // setUartParameter reads mcuCombo, so the MCU items must be refreshed before this
            // call.
            uartCombo.select(setUartParameter());
            setUartConsole();
            setPageComplete(validatePage());
        });

        // the last series entry opens the SDK manager
        seriesCombo.addListener(SWT.Modify, event -> {
            // Sub series items are refreshed before the last-entry test, so they match the
            // selected series even when the wizard is about to close.
            subSeriesCombo.setItems(getSubSeriesComboContent(seriesCombo.getText()));
            // The appended entry sits at index itemCount - 1; with 4 real series there are 5 items
            // and selecting index 4 leaves the wizard.
            if (seriesCombo.getSelectionIndex() == seriesCombo.getItemCount() - 1) {
                IWizard wizard = getWizard();
                IWizardContainer container = wizard.getContainer();
                ((Dialog) container).close();
                // The wizard container is closed before the SDK manager runs, and the return skips
                // the remaining updates on widgets that closing has disposed.
                SDKManager.getInstance().run();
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

        // right subSeriesCombo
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
        // Items derive from the series combo's current text, so the series combo must already hold
        // its initial selection.
        subSeriesCombo.setItems(getSubSeriesComboContent(seriesText));
        subSeriesCombo.select(0);

        // A sub series change refreshes the MCU list and then the UART and pins, which depend on
        // the MCU.
        subSeriesCombo.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                mcuCombo.setItems(getMcuComboContent(subSeriesCombo.getText()));
                mcuCombo.select(0);
                uartCombo.select(setUartParameter());
                setUartConsole();
            }
        });

        //right MCU composite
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
        // Initial MCU list for the initially selected sub series; an empty result leaves the combo
        // empty, and checkAvailable then reports it.
        mcuCombo.setItems(getMcuComboContent(subSeriesCombo.getText()));
        mcuCombo.select(0);
        // An MCU change refreshes the UART index, the QEMU board combo (through
        // McuBasedUtil.initEmulators) and then the pins, which depend on the UART.
        mcuCombo.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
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

        // right uart cfg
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

        // right Uart Composite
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


        // Read-only, so the text is always one of RTTConstants.UARTLIST or empty.
        uartCombo = new Combo(rightUartComposite, SWT.BORDER | SWT.READ_ONLY);
        GridData gridData = new GridData();
        uartCombo.setLayoutData(gridData);
        uartCombo.setItems(RTTConstants.UARTLIST);
        // Must follow setItems; the index comes from the first UART the chip pack lists for the
        // current MCU.
        uartCombo.select(setUartParameter());
        uartCombo.setToolTipText(Messages.Console_UART_Message);
        // A UART change only reloads the pin texts; the MCU and the lists above it are unaffected.
        uartCombo.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                setUartConsole();

            }
        });

        // Needs both mcuCombo and uartCombo to be set, so it runs after the UART selection above;
        // with no match it falls back to the same defaults setUartConsole uses.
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
        // The listener is added after setText, so the initial fill does not trigger validation
        // during creation.
        sendPinNameText.addListener(SWT.Modify, pinSetModifyListener);

        // right Recv composite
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
        // Same ordering as the send pin: text first, listener second.
        revPinNameText.addListener(SWT.Modify, pinSetModifyListener);


        Label debugAdapterLabel = new Label(mcuCfgComp, SWT.NONE);
        gd = new GridData();
        gd.horizontalAlignment = GridData.END;
        debugAdapterLabel.setLayoutData(gd);
        debugAdapterLabel.setText(Messages.RTTWizardNewProjectCreationPage_13);

        // right adapter cfg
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
        // Items are the fixed RTTConstants.DEBUGGER list, with the first entry preselected.
        mcuBasedDebugAdapterCombo.setItems(RTTConstants.DEBUGGER);
        mcuBasedDebugAdapterCombo.select(0);
        // stack showing either the debug interface or the QEMU board selection
        Composite adapterComposite = new Composite(rightAdapterComposite, SWT.NONE);
        GridData adapterCompositeGd = new GridData(GridData.FILL_HORIZONTAL);
        adapterCompositeGd.horizontalSpan = 2;
        StackLayout adapterLayout = new StackLayout();
        adapterLayout.marginHeight = 0;
        adapterLayout.marginWidth = 0;
        adapterComposite.setLayout(adapterLayout);
        adapterComposite.setLayoutData(adapterCompositeGd);



        // Shown for every debugger except QEMU: an SWD/JTAG interface choice.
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

        // Shown only when the debugger is QEMU; its items come from QemuUtil and its enabled state
        // is managed by McuBasedUtil.initEmulators.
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
        mcuBasedQemuSupportedBoardCombo.setItems(QemuUtil.listQemuBoards(false));
        // select(0) is skipped on an empty list, which leaves the combo text empty.
        if (mcuBasedQemuSupportedBoardCombo.getItems().length > 0) {
            mcuBasedQemuSupportedBoardCombo.select(0);
        }

        // The interface composite is on top initially, matching the first debugger entry.
        adapterLayout.topControl = portComposite;
        adapterComposite.layout();

        // Sets up the QEMU board combo for the initial MCU; later MCU changes repeat this in the
        // MCU listener.
        McuBasedUtil.initEmulators(mcuCombo.getText(), mcuBasedQemuSupportedBoardCombo);


        // When QEMU is chosen but CspFileUtil finds no installed QEMU path, the user is asked to
        // download it. Yes closes the wizard and opens the SDK manager. No continues and still
        // shows the QEMU board composite.
        mcuBasedDebugAdapterCombo.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                boolean toLayout = true;
                if ("QEMU".equals(mcuBasedDebugAdapterCombo.getText())
                        && CspFileUtil.getLatestDspPath("QEMU", true).isEmpty()) {
                    boolean toDownload = MessageDialog.openQuestion(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                            Messages.RTTWizardNewProjectCreationPage_18, Messages.RTTWizardNewProjectCreationPage_19);
                    if (toDownload) {
                        IWizard wizard = getWizard();
                        IWizardContainer container = wizard.getContainer();
                        ((Dialog) container).close();
                        SDKManager.getInstance().run();
                        return;
                    }
                }
                if (toLayout) {
                    // Case-insensitive "QEMU" selects the board composite; any other debugger
                    // shows the interface composite.
                    adapterLayout.topControl = mcuBasedDebugAdapterCombo.getText().equalsIgnoreCase("QEMU") ? qemuBoardComposite : portComposite;
                    adapterComposite.layout();
                }
                adapterLayout.topControl = mcuBasedDebugAdapterCombo.getText().equalsIgnoreCase("QEMU") ? qemuBoardComposite : portComposite;
                adapterComposite.layout();
            }
        });


        // Runs alongside the selection listener above, so validation also covers programmatic text
        // changes.
        mcuBasedDebugAdapterCombo.addModifyListener(qemuModifyListener);

        // Filler composite that takes up the remaining vertical space in the group.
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


        // The Group, not the inner composite, is returned because the Group is the direct child of
        // the stack.
        return mcuCfgGroup;
    }


    /**
     * Reloads both pin texts from the pack entry for the current MCU and UART; with no matching
     * entry it logs and writes the fallback pin names.
     */
    private void setUartConsole() {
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
     * Returns the index in RTTConstants.UARTLIST of the first UART the chip pack lists for the
     * selected MCU. For example, if UARTLIST were {A, B, C} and the pack's first UART were C, the
     * result would be 2. It returns 0 when the pack lists none or the lookup throws.
     */
    public int setUartParameter() {
        try {
            List<String> uartConsoleList = new ArrayList<>();
            List<UartConsoleInfo> packUipojos = ProjectDataFactory.createChipPackageServer().getUArtConsoleInfo(chipPackagePojos, mcuCombo.getText());
            for (UartConsoleInfo packUipojo : packUipojos) {
                uartConsoleList.add(packUipojo.getUartName().getDefault_value());
            }
            if (!uartConsoleList.isEmpty() && uartConsoleList.size() != 0) {

                String uartString = uartConsoleList.get(0);
                // indexOf on a list copy of UARTLIST; it gives -1 when the pack's UART name is not
                // in UARTLIST.
                return new ArrayList<>(Arrays.asList(RTTConstants.UARTLIST)).indexOf(uartString);

            } else {
                return 0;
            }

        } catch (Exception e) {
            Activator.log(e.getMessage());
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the first pack entry for the selected MCU whose UART name equals the UART combo's
     * text, or null when none matches or the lookup throws (the exception is logged).
     */
    public UartConsoleInfo getPackUipojo() {
        try {
            List<UartConsoleInfo> packUipojos = ProjectDataFactory.createChipPackageServer().getUArtConsoleInfo(chipPackagePojos, mcuCombo.getText());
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


    /**
     * Returns the project location entered in the location area.
     *
     * @return the project location
     */
    public String getProjectPath() {
        // Reads the location area, so it is usable only after createControl.
        return locationArea.getProjectLocation();
    }


    /**
     * @param subSeriesName the selected sub series
     * @return the chip names of the sub series, or an empty array
     */
    private String[] getMcuComboContent(String subSeriesName) {
        // Looks up the chip names of a sub series in chipPackagePojos; both an empty result and an
        // exception give an empty array, which leaves the MCU combo empty.
        List<String> deviceList = null;
        try {
            deviceList = ProjectDataFactory.createChipPackageServer().getChipNames(chipPackagePojos, subSeriesName);

            if (!deviceList.isEmpty() && deviceList.size() != 0) {
                return deviceList.toArray(new String[0]);
            } else {
                return new String[0];
            }

        } catch (Exception e) {
            Activator.log(e.getMessage());
            e.printStackTrace();
            return new String[0];
        }
    }


    /**
     * Same pattern for sub series names of a series: empty or failing lookups give an empty array,
     * which checkAvailable then reports.
     */
    private String[] getSubSeriesComboContent(String text) {
        List<String> deviceList = null;
        try {

            deviceList = ProjectDataFactory.createChipPackageServer().getSubSeriesNames(chipPackagePojos, text);
            if (!deviceList.isEmpty() && deviceList.size() != 0) {
                return deviceList.toArray(new String[0]);
            } else {
                return new String[0];
            }
        } catch (Exception e) {
            Activator.log(e.getMessage());
            e.printStackTrace();
            return new String[0];
        }
    }

    /**
     * Create the location specification area.
     *
     * @param composite the parent composite
     */
    private void createLocAreaGroup(Composite composite) {
        // The location area reports problems through getErrorReporter, so its messages feed into
        // this page's completion state.
        locationArea = new ProjectContentsLocationArea(getErrorReporter(), composite);
        if (initialProjectFieldValue != null)
            locationArea.updateProjectName(initialProjectFieldValue);

        // Sizes the Browse button by dialog units, which depends on initializeDialogUnits having
        // run.
        setButtonLayoutData(locationArea.getBrowseButton());
    }

    /**
     * Returns the error reporter for the receiver.
     *
     * @return ErrorReporter
     */
    private ProjectContentsLocationArea.IErrorMessageReporter getErrorReporter() {
        // An info-only report shows as a message and clears the error. Any non-null message makes
        // the page incomplete. Only a null message leads to a full validatePage.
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
     * Creates the working sets controls under the given parent control, once.
     * Call {@link #getSelectedWorkingSets()} to query which working sets have
     * been selected.
     *
     * @param composite                the parent composite
     * @param currentSelection         the current workbench selection
     * @param supportedWorkingSetTypes an array of working set ids specifying
     *                                 which working sets can be selected in this group.
     * @return the created working set group
     */
    public WorkingSetGroup createWorkingSetGroup(
            Composite composite,
            IStructuredSelection currentSelection,
            String[] supportedWorkingSetTypes) {

        // Repeated calls return the first group and ignore the new arguments.
        if (workingSetGroup != null)
            return workingSetGroup;
        workingSetGroup = new WorkingSetGroup(composite, currentSelection, supportedWorkingSetTypes);
        return workingSetGroup;
    }


    /**
     * Creates the project name specification controls.
     *
     * @param parent the parent composite
     */
    private final void createProjectNameGroup(Composite parent) {
        // project specification group
        Composite projectGroup = new Composite(parent, SWT.NONE);
        // Two columns: label on the left, name field filling the rest.
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        projectGroup.setLayout(layout);
        projectGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // new project label
        Label projectLabel = new Label(projectGroup, SWT.NONE);
        // The ampersand marks the mnemonic character for keyboard access.
        projectLabel.setText("&Project name:");
        projectLabel.setFont(parent.getFont());

        // new project name entry field
        projectNameField = new Text(projectGroup, SWT.BORDER);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        // Width hint only; FILL_HORIZONTAL still lets the field grow with the dialog.
        data.widthHint = SIZING_TEXT_FIELD_WIDTH;
        projectNameField.setLayoutData(data);
        projectNameField.setFont(parent.getFont());

        if (initialProjectFieldValue != null) {
            projectNameField.setText(initialProjectFieldValue);
        }

        // Set the initial value first before listener
        // to avoid handling an event during the creation.
        projectNameField.addListener(SWT.Modify, nameModifyListener);

        // Applies the platform's default bidirectional text handling to the name field.
        BidiUtils.applyBidiProcessing(projectNameField, BidiUtils.BTD_DEFAULT);

    }


    /**
     * Returns an object representing the given field value as a path. It does
     * not check if there is actually a project at that location.
     *
     * @return the path
     */
    public IPath getLocationPath() {
        // Builds a Path from the location string without checking whether the location exists.
        return new Path(locationArea.getProjectLocation());
    }

    /**
     * Returns the current project location path as entered by the user, or its
     * anticipated initial value. Note that if the default has been returned the
     * path in a project description used to create a project should not be set.
     *
     * @return the project location path or its anticipated initial value.
     */
    public URI getLocationURI() {
        return locationArea.getProjectLocationURI();
    }

    /**
     * Returns a handle to the current project based on the project name field.
     *
     * @return a handle to the project
     */
    public IProject getProjectHandle() {
        // A handle only: getProject does not create the project, and the handle may refer to one
        // that does not exist.
        return ResourcesPlugin.getWorkspace().getRoot().getProject(getProjectName());
    }

    /**
     * Returns the current project name as entered by the user, or its
     * anticipated initial value.
     *
     * @return the project name, its anticipated initial value, or
     * <code>null</code> if no project name is known
     */
    public String getProjectName() {
        // Before createControl this returns the trimmed initial value, which may be null.
        if (projectNameField == null) {
            return initialProjectFieldValue;
        }

        return getProjectNameFieldValue();
    }

    /**
     * Returns the value of the project name field with leading and trailing
     * spaces removed.
     *
     * @return the project name in the field
     */
    private String getProjectNameFieldValue() {
        if (projectNameField == null) {
            return "";
        }

        // Trimming makes " demo " and "demo" the same name for validation and project creation.
        return projectNameField.getText().trim();
    }

    /**
     * Sets the initial project name that this page will use when created. The
     * name field is not updated if the createControl(Composite) method has
     * already been called. Leading and trailing spaces in the name are ignored.
     *
     * @param name initial project name for this page
     */
    public void setInitialProjectName(String name) {
        // A null name clears the initial value without touching the location area.
        if (name == null) {
            initialProjectFieldValue = null;
        } else {
            initialProjectFieldValue = name.trim();
            // After createControl only the location area follows the new name; the name field
            // keeps its text.
            if (locationArea != null)
                locationArea.updateProjectName(name.trim());
        }
    }

    /**
     * Updates the location area with the value of the project name field.
     */
    void setLocationForSelection() {
        // Sends the trimmed field text to the location area so its default location follows the
        // project name.
        locationArea.updateProjectName(getProjectNameFieldValue());
    }


    /**
     * Returns whether this page's controls currently all contain valid values.
     *
     * @return <code>true</code> if all controls are valid, and
     * <code>false</code> if at least one is invalid
     */
    protected boolean validatePage() {
        // Workspace used below to check whether the name is a valid project name.
        IWorkspace workspace = IDEWorkbenchPlugin.getPluginWorkspace();

        // Clears any earlier error so only the first failure found in this run is shown.
        setErrorMessage(null);
        if (!isBoardBaseMode) {
            // Recomputed on every call because each combo change can empty a list further down the
            // cascade.
            checkAvailableMessage = checkAvailable();
            if (checkAvailableMessage != null) {
                setErrorMessage(checkAvailableMessage);
                return false;
            }
            // Every character of the trimmed pin name must be a letter or digit; an empty name
            // passes because the loop never runs. For example "PA9" passes and "PA_9" fails at
            // '_'.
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
            // When QEMU is chosen with a disabled board combo, the error depends on the combo's
            // text: if it equals the _27 text the message names the MCU, otherwise the generic _29
            // message is used.
            if ("QEMU".equals(mcuBasedDebugAdapterCombo.getText()) && !mcuBasedQemuSupportedBoardCombo.getEnabled()) {
                setErrorMessage(Messages.RTTWizardNewProjectCreationPage_27.equals(mcuBasedQemuSupportedBoardCombo.getText()) ?
                        Messages.bind(Messages.RTTWizardNewProjectCreationPage_38, mcuCombo.getText())
                        : Messages.RTTWizardNewProjectCreationPage_29);
                return false;
            }
        } else {
            // Board mode delegates to isBoardValidated, which sets its own error message.
            if (!isBoardValidated()) {
                return false;
            }
        }

        // Name checks come after the mode checks, so a mode error takes priority over a name
        // error.
        String projectFieldContents = getProjectNameFieldValue();
        // An empty name gives a prompt message rather than an error, but the page still stays
        // incomplete.
        if (projectFieldContents.equals("")) {
            setErrorMessage(null);
            setMessage(Messages.NewRttProjWizard_19);
            return false;
        }

        // Workspace rules for project names are applied before the stricter checks below.
        IStatus nameStatus = workspace.validateName(
                projectFieldContents, IResource.PROJECT);
        if (!nameStatus.isOK()) {
            setErrorMessage(nameStatus.getMessage());
            return false;
        }

        IProject handle = getProjectHandle();
        // Uses the handle from the trimmed name, so an existing project of that name blocks the
        // page.
        if (handle.exists()) {
            setErrorMessage("A project with that name already exists in the workspace.");
            return false;
        }
        // Any space inside the trimmed name is rejected; for example "my demo" fails here.
        if (projectFieldContents.indexOf(" ") != -1) {
            setErrorMessage(Messages.RTTWizardNewProjectCreationPage_0); //$NON-NLS-1$
            return false;
        }
        // Names containing a character from the range tested by checkChinaChar are rejected.
        if (checkChinaChar(projectFieldContents)) {
            setErrorMessage(Messages.RTTWizardNewProjectCreationPage_1);
            return false;
        }

        // Every check passed, so both the error and the message are cleared.
        setErrorMessage(null);
        setMessage(null);
        return true;
    }


    /**
     * Requires a board. In example mode it also requires an example name. It then applies the same
     * QEMU rule as MCU mode, with the board name in the message.
     */
    public boolean isBoardValidated() {
        String board = boardComposite.getBoardCombo().getText();
        String exampleName = boardComposite.getExampleCombo().getText();
        if (board == null || board.isEmpty()) {
            setErrorMessage(Messages.bind(Messages.RTTWizardNewProjectBoardComposite_5, Messages.New_Bare_Board_Project));
            return false;
        } else if (board != null && !board.isEmpty()) {
            if (boardComposite.isSelectExample() && (exampleName == null || exampleName.isEmpty())) {
                setErrorMessage(Messages.RTTWizardNewProjectCreationPage_BoardExampleCheckMsg);
                return false;
            } else {
                setErrorMessage(null);
                setMessage(Messages.RTTWizardNewProjectBoardComposite_2_1);
            }
        } else {
            setErrorMessage(Messages.bind(Messages.RTTWizardNewProjectBoardComposite_5, RTTConstants.RTT_PROJECT_TYPES[0]));
            return false;
        }

        // The message again depends on whether the QEMU board combo shows the _27 text; here it
        // names the board instead of the MCU.
        if ("QEMU".equals(boardComposite.getAdapterCombo().getText()) && !boardComposite.getQemuSupportedBoardCombo().getEnabled()) {
            setErrorMessage(Messages.RTTWizardNewProjectCreationPage_27.equals(boardComposite.getQemuSupportedBoardCombo().getText()) ?
                    Messages.bind(Messages.RTTWizardNewProjectCreationPage_39, boardComposite.getBoardCombo().getText())
                    : Messages.RTTWizardNewProjectCreationPage_29);
            return false;
        }

        return true;
    }

    /**
     * Returns true when any character of str is in the range U+4E00 to U+9FA5; for example "demo"
     * gives false. The pattern is compiled on each call.
     */
    public boolean checkChinaChar(String str) {
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * Checks the cascade top-down and reports the first empty combo, so an empty vendor list hides
     * any emptiness further down.
     */
    private String checkAvailable() {
        if (dvendorCombo.getItemCount() == 0) {
            return Messages.RTTWizardNewProjectCreationPage_34;
        } else if (seriesCombo.getItemCount() == 0) {
            return Messages.RTTWizardNewProjectCreationPage_35;
        } else if (subSeriesCombo.getItemCount() == 0) {
            return Messages.RTTWizardNewProjectCreationPage_36;
        } else if (mcuCombo.getItemCount() == 0) {
            return Messages.RTTWizardNewProjectCreationPage_37;
        } else {
            return null;
        }

    }


    @Override
    public void setVisible(boolean visible) {
        // Puts the cursor in the name field each time the page becomes visible.
        super.setVisible(visible);
        if (visible)
            projectNameField.setFocus();

    }

    /**
     * True when the location area still uses the default workspace location.
     */
    public boolean useDefaults() {
        return locationArea.isDefault();
    }

    /**
     * Returns an empty array instead of null when no working set group was created.
     */
    public IWorkingSet[] getSelectedWorkingSets() {
        return workingSetGroup == null ? new IWorkingSet[0] : workingSetGroup.getSelectedWorkingSets();
    }

    /**
     * Builds an RttProject from the MCU settings on this page.
     *
     * @return RttProject
     */
    public RttProject getBareBoardRttProject() {
        // Copies the current MCU widget texts into a new RttProject; it must be called while the
        // controls exist. The QEMU board is not included here and is read through
        // getQemuSupportedBoard.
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

    /**
     * Reads the board composite's QEMU combo in board mode and this page's combo otherwise.
     */
    public String getQemuSupportedBoard() {
        if (isBoardBaseMode) {
            return boardComposite.getQemuSupportedBoardCombo().getText();
        }
        return mcuBasedQemuSupportedBoardCombo.getText();
    }

    /**
     * Same mode switch for the debugger choice.
     */
    public String getAdapter() {
        if (isBoardBaseMode) {
            return boardComposite.getAdapterCombo().getText();
        }
        return mcuBasedDebugAdapterCombo.getText();
    }


    public boolean isBoardBaseSelected() {
        return isBoardBaseMode;
    }


    /**
     * Passes the board currently chosen in BoardComposite to PkgUtils and returns its result list
     * unchanged.
     */
    public List<String> isBoardExternalFilesInstalled() {
        List<String> checkExternalFilesInstalled = PkgUtils.checkExternalFilesInstalled(boardComposite.getBoard());
        return checkExternalFilesInstalled;
    }

    /**
     * Fills the create_project request only when a board is selected; with no board it returns an
     * empty BaseBoardProject.
     */
    public BaseBoardProject getBoardProject() {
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
            // The BSP path is a plain string join of the install path and the board's YAML folder
            // path.
            bspPath = RTTConstants.INSTALL_PATH + board.getYamlFolderPath();

            bbProject.setAction("create_project");
            bbProject.setBsp_path(bspPath);
            bbProject.setProject_name(boardProjectName);
            // Example mode is chosen by the type combo's text matching the example label; any
            // other text, or null, creates a plain project.
            if (type != null && type.equals(Messages.RTTWizardNewProjectCreationPage_BoardTypeExample)) {
                bbProject.setFrom_example(true);
                bbProject.setExample_name(exampleName);
            } else {
                bbProject.setFrom_example(false);
            }
            bbProject.setOutput_project_path(outputProjectPath);
            bbProject.setProject_type(projectType);
            bbProject.setDebugger(debugger);
        }
        return bbProject;
    }

    /**
     * Returns the raw board combo text, which may be the appended last entry or an empty string.
     */
    public String getSelectBoardName() {
        return boardComposite.getBoardCombo().getText();
    }

}
