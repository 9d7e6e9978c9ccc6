/*
 * Edits the MDK compiler settings of one Eclipse project in an SWT window with four tabs, stored
 * as JSON in the project's .settings folder. getDialog must run before run. It creates the JSON
 * through a batch script if the file is missing, renames the file's hyphenated keys to model
 * property names and parses the text into an MDKConfiguration and its four sections. run then
 * builds one control per MDKElements constant, and each control's listener writes straight into
 * those section objects. Save renames the keys back, writes the JSON and runs a second batch
 * script with the uvprojx path kept in the project preferences; Cancel only closes the window.
 */
package org.almetia.studio.project.ui.dialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.TextConsole;
import org.osgi.service.prefs.Preferences;
import org.almetia.studio.common.core.project.ProjectHandleUtil;
import org.almetia.studio.common.dialog.RTTProgressMonitorDialog;
import org.almetia.studio.common.ui.exec.RunBatUtil;
import org.almetia.studio.common.ui.resource.ResourceManager;
import org.almetia.studio.common.ui.shell.ShellUtil;
import org.almetia.studio.project.ui.Activator;
import org.almetia.studio.project.ui.factory.MDKAsm;
import org.almetia.studio.project.ui.factory.MDKConfiguration;
import org.almetia.studio.project.ui.factory.MDKCplus;
import org.almetia.studio.project.ui.factory.MDKElements;
import org.almetia.studio.project.ui.factory.MDKGlobal;
import org.almetia.studio.project.ui.factory.MDKLinker;
import org.almetia.studio.verycommon2.core.pack.FileUtils;
import org.almetia.studio.verycommon2.core.pack.JSonUtils;

/**
 * The constructor is private, so instances come only from getDialog, which also loads the model
 * that the tabs need.
 */
public class MDKConfigurationDialog {
    /**
     * Set by run; the Save and Cancel listeners dispose this window, so those buttons work only
     * after run has created it.
     */
    private Shell shell;
    /**
     * The constructor derives both file paths from this project, and Save builds the JSON path
     * from it again.
     */
    private IProject project;
    /**
     * Replaced by every getDialog call and used only while that call fills the new instance before
     * returning it.
     */
    private static MDKConfigurationDialog dialog;
    /**
     * Each dialog has the model of its own project. getDialog loads it, and the widget listeners
     * write straight into these objects until Save copies them back into mdkConfiguration.
     */
    private MDKConfiguration mdkConfiguration = new MDKConfiguration();
    /**
     * getDialog replaces these default sections with the parsed ones before run creates any
     * control that reads or writes them.
     */
    private MDKGlobal global = new MDKGlobal();
    private MDKCplus cplus = new MDKCplus();
    private MDKAsm asm = new MDKAsm();
    private MDKLinker linker = new MDKLinker();
    /**
     * Always <project location>/.settings/mdkconfig.json; a project at C:/ws/app gives
     * C:/ws/app/.settings/mdkconfig.json.
     */
    private File jsonFile;
    /**
     * Empty when the project preference is not set; it goes to both batch scripts and gives the
     * folder in which the file and directory choosers open.
     */
    private String uvprojxPath;

    private MDKConfigurationDialog(IProject project) {
        this.project = project;
        // The location string is joined with forward slashes, so the path is fixed for the life of
        // the instance.
        jsonFile = new File(project.getLocation().toString() + "/.settings/mdkconfig.json");
        // The preference is read from the project-scoped node of the resources plugin, so each
        // project keeps its own uvprojx path.
        Preferences node = new ProjectScope(project).getNode(ResourcesPlugin.PI_RESOURCES);
        uvprojxPath = node.get("eclipse.preferences.project.mdk.uvprojxPath", "");
    }

    /**
     * Every call builds a new dialog with the paths of this project. Then it loads the json into
     * that dialog's model objects, which its tabs read from and write to.
     */
    public static MDKConfigurationDialog getDialog(IProject project) {
        // A new instance every time, so reopening the window rereads the file and drops any
        // unsaved edits of a previous window.
        dialog = new MDKConfigurationDialog(project);
        // The script runs only when the file is missing; an existing file, even one written by
        // Save, is used as it is.
        if (!dialog.jsonFile.exists()) {
            // The file is written with empty content before the script gets its path.
            FileUtils.writeStr(dialog.jsonFile.getPath(), "", false);
            //获取工程配置信息
            try {
                // If the script fails, the error is logged and loading continues with whatever the
                // file holds.
                RunBatUtil.runMDKGetCompilerCfgBat(dialog.jsonFile.getPath(), dialog.uvprojxPath);
            } catch (Exception e) {
                e.printStackTrace();
                Activator.log("[MDKConfigurationDialog](getDialog): " + e.getMessage());
            }
        }
        // The console is looked up by name, shown, and cleared when it is a TextConsole; other
        // console types are only shown.
        IConsole console = ProjectHandleUtil.getConsoleByName("Log Console");
        ConsolePlugin.getDefault().getConsoleManager().showConsoleView(console);
        if (console instanceof TextConsole) {
            ((TextConsole)console).clearConsole();
        }
        // The whole file is read as one string; the key renaming and parsing below work on this
        // text.
        String json = FileUtils.readStr(dialog.jsonFile.getPath());
        if (json == null || json.trim().isEmpty()) {
            // An empty file is removed so that the next call runs the batch script again.
            dialog.jsonFile.delete();
        }
        // Each file key is replaced by its property name over the whole text, e.g. "misc-controls"
        // becomes "miscControls", so the parser can match the model's properties; the order
        // follows HashMap iteration.
        Map<String, String> map = getJsonMap();
        for (String key : map.keySet()) {
            json = json.replace(key, map.get(key));
        }
        // The parsed configuration replaces the default one, and its four sections become the
        // objects that the tabs edit.
        dialog.mdkConfiguration = (MDKConfiguration) JSonUtils.jsonToPojo(json, MDKConfiguration.class);
        dialog.global = dialog.mdkConfiguration.getGlobal();
        dialog.cplus = dialog.mdkConfiguration.getCplus();
        dialog.asm = dialog.mdkConfiguration.getAsm();
        dialog.linker = dialog.mdkConfiguration.getLinker();
        return dialog;
    }

    /**
     * Builds and opens the main window; shell.open returns at once, so this method does not wait
     * for Save or Cancel.
     */
    public void run() {
        shell = new Shell(Display.getDefault().getActiveShell(), SWT.CLOSE | SWT.MIN | SWT.MAX);
        shell.setText(Messages.MDKConfigurationDialog_0);
        // The size is set before centering, so the window is centered for 700 by 520 pixels.
        shell.setSize(700, 520);
        Image logo = ResourceManager.getPluginImage("org.rt-thread.studio.project.ui", "icons/mdk.png");
        shell.setImage(logo);
        shell.setLayout(new FillLayout(SWT.VERTICAL));
        ShellUtil.centerNearTopShell(shell);
        // All tabs and buttons are created before open, so the window appears with its controls
        // already laid out.
        createControls(shell);
        shell.open();
        shell.update();
        shell.layout(true);
    }

    /**
     * Its one-column grid stacks the tab folder above the button row in the order they are
     * created; the folder takes the extra height.
     */
    private void createControls(Shell shell) {
        Composite mainComp = new Composite(shell, SWT.NONE);
        mainComp.setLayout(new GridLayout());
        mainComp.setLayoutData(new GridData(GridData.FILL_BOTH));
        mainComp.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
        createFolder(mainComp);//创建tab标签
        createButtons(mainComp);//创建底部按钮
        mainComp.layout(true);
    }

    /**
     * Adds four tabs in fixed order: global, C/C++, Asm and Linker. Each tab composite is created
     * as a child of the folder and then set as its item's control.
     */
    private void createFolder(Composite mainComp) {
        TabFolder folder = new TabFolder(mainComp, SWT.BORDER);
        folder.setLayoutData(new GridData(GridData.FILL_BOTH));

        TabItem tabGlobal = new TabItem(folder, SWT.NONE);
        tabGlobal.setText(Messages.MDKConfigurationDialog_6);
        Composite globalComposite = createGlobalTab(folder);//创建global tab标签
        tabGlobal.setControl(globalComposite);

        TabItem tabC = new TabItem(folder, SWT.NONE);
        tabC.setText(Messages.MDKConfigurationDialog_7);
        Composite composite = createCTab(folder);//创建C/C++ tab标签
        tabC.setControl(composite);

        TabItem tabAsm = new TabItem(folder, SWT.NONE);
        tabAsm.setText(Messages.MDKConfigurationDialog_8);
        Composite asmComposite = createAsmTab(folder);//创建Asm tab标签
        tabAsm.setControl(asmComposite);

        TabItem tabLinker = new TabItem(folder, SWT.NONE);
        tabLinker.setText(Messages.MDKConfigurationDialog_9);
        Composite linkerComposite = createLinkerTab(folder);//创建Linker tab标签
        tabLinker.setControl(linkerComposite);

    }

    /**
     * The global tab holds one titled group with the MDKElements constants at positions 26 and 27.
     */
    private Composite createGlobalTab(TabFolder folder) {
        Composite globalComposite = new Composite(folder, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.marginTop = 10;
        globalComposite.setLayout(layout);
        globalComposite.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));

        Group group = new Group(globalComposite, SWT.NONE);
        // The same layout object was already set on globalComposite, so this spacing and the top
        // margin of 10 apply to both the tab and the group.
        layout.verticalSpacing = 10;
        group.setLayout(layout);
        group.setText(Messages.MDKConfigurationDialog_11);
        GridData groupData = new GridData(GridData.FILL_HORIZONTAL);
        group.setLayoutData(groupData);
        group.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));

        // Ranges are end-exclusive: (26, 28) yields the constants at declaration positions 26 and
        // 27.
        for (MDKElements element : getMDKElements(26, 28)) {
            initElement(group, element);
        }

        return globalComposite;
    }

    /**
     * The C/C++ tab puts constants 0 to 12 in a two-column group and places constants 13, 28 and
     * 29 in a three-column area below it.
     */
    private Composite createCTab(TabFolder folder) {
        Composite composite = new Composite(folder, SWT.NONE);
        composite.setLayout(new GridLayout());
        composite.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));

        Group group = new Group(composite, SWT.NONE);
        GridLayout layout = new GridLayout(2, true);
        layout.verticalSpacing = 10;
        group.setLayout(layout);
        group.setText(Messages.MDKConfigurationDialog_10);
        GridData groupData = new GridData(GridData.FILL_HORIZONTAL);
        groupData.verticalIndent = 10;
        group.setLayoutData(groupData);
        group.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));

        for (MDKElements element : getMDKElements(0, 11)) {
            initElement(group, element);
        }
        // The empty label takes one cell of the two-column grid, so the controls for constants 11
        // and 12 move one column on.
        new Label(group, SWT.NONE);
        for (MDKElements element : getMDKElements(11, 13)) {
            initElement(group, element);
        }
        // Three columns fit the wider rows: a kind 2 row is a label and a text spanning two
        // columns, and kind 3 and 4 rows are a label, a text and a button.
        Composite othersComponent = new Composite(composite, SWT.NONE);
        GridLayout otherLayout = new GridLayout();
        otherLayout.numColumns = 3;
        otherLayout.marginTop = 20;
        othersComponent.setLayout(otherLayout);
        othersComponent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        othersComponent.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));

        for (MDKElements element : getMDKElements(13, 14)) {
            initElement(othersComponent, element);
        }

        // Constants 28 and 29 sit after the global ones in the enum but are shown on this tab,
        // below constant 13.
        for (MDKElements element : getMDKElements(28, 30)) {
            initElement(othersComponent, element);
        }

        return composite;
    }

    /**
     * The Asm tab puts constants 14 to 19 in a two-column group and constant 20 in a three-column
     * area below it.
     */
    private Composite createAsmTab(TabFolder folder) {
        Composite asmComposite = new Composite(folder, SWT.NONE);
        asmComposite.setLayout(new GridLayout());
        asmComposite.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));

        Group group = new Group(asmComposite, SWT.NONE);
        GridLayout layout = new GridLayout(2, true);
        layout.verticalSpacing = 10;
        group.setLayout(layout);
        group.setText(Messages.MDKConfigurationDialog_10);
        GridData groupData = new GridData(GridData.FILL_HORIZONTAL);
        groupData.verticalIndent = 10;
        group.setLayoutData(groupData);
        group.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));

        for (MDKElements element : getMDKElements(14, 20)) {
            initElement(group, element);
        }

        Composite othersComponent = new Composite(asmComposite, SWT.NONE);
        GridLayout otherLayout = new GridLayout();
        otherLayout.numColumns = 3;
        otherLayout.marginTop = 20;
        othersComponent.setLayout(otherLayout);
        othersComponent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        othersComponent.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));

        for (MDKElements element : getMDKElements(20, 21)) {
            initElement(othersComponent, element);
        }
        return asmComposite;
    }

    /**
     * The Linker tab uses an untitled one-column composite for constants 21 to 23 and a
     * three-column area for constants 24 and 25.
     */
    private Composite createLinkerTab(TabFolder folder) {
        Composite linkerComposite = new Composite(folder, SWT.NONE);
        linkerComposite.setLayout(new GridLayout());
        linkerComposite.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));

        Composite group = new Composite(linkerComposite, SWT.NONE);
        GridLayout layout = new GridLayout(1, true);
        layout.verticalSpacing = 10;
        group.setLayout(layout);
        GridData groupData = new GridData(GridData.FILL_HORIZONTAL);
        groupData.verticalIndent = 10;
        group.setLayoutData(groupData);
        group.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));

        for (MDKElements element : getMDKElements(21, 24)) {
            initElement(group, element);
        }

        Composite othersComponent = new Composite(linkerComposite, SWT.NONE);
        GridLayout otherLayout = new GridLayout();
        otherLayout.numColumns = 3;
        otherLayout.marginTop = 20;
        othersComponent.setLayout(otherLayout);
        othersComponent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        othersComponent.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));

        for (MDKElements element : getMDKElements(24, 26)) {
            initElement(othersComponent, element);
        }

        return linkerComposite;
    }

    /**
     * Takes constants from begin to end - 1 in declaration order and returns them in a new array,
     * e.g. (13, 14) gives one constant; subList throws if end is past the last constant or begin
     * is above end.
     */
    public MDKElements[] getMDKElements(int begin, int end) {
        List<MDKElements> list = Arrays.asList(MDKElements.values()).subList(begin, end);
        return list.toArray(new MDKElements[list.size()]);
    }

    /**
     * Fills the given window with an editable list for Define or IncludePaths. The table starts
     * from cplus, and its rows are written back to cplus and to the caller's text field only when
     * OK is pressed; Cancel, and closing the window, keep the old list.
     */
    private void creatSettingsTable(Shell shell, final MDKElements element, final Text text) {
        Composite component = new Composite(shell, SWT.NONE);
        // Four equal columns: the table spans three and the button column takes the fourth; the
        // last row has two empty cells followed by OK and Cancel.
        GridLayout otherLayout = new GridLayout(4, true);
        otherLayout.marginTop = 10;
        otherLayout.marginBottom = 20;
        component.setLayout(otherLayout);
        component.setLayoutData(new GridData(GridData.FILL_BOTH));
        component.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));

        final Table table = new Table(component, SWT.FULL_SELECTION | SWT.BORDER);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.widthHint = 150;
        gd.horizontalSpan = 3;
        table.setLayoutData(gd);
        table.setBackground(Display.getDefault().getSystemColor(29));
        TableColumn column = new TableColumn(table, 9);
        column.setWidth(412);

        // Any other constant keeps this empty array, so the table starts without rows.
        String[] values = new String[0];
        switch (element) {
        case Define:
            values = cplus.getDefineList();
            column.setText("Setup Complier Defines");
            break;
        case IncludePaths:
            values = cplus.getIncludeList();
            column.setText("Setup Complier Include Paths");
            break;
        default:
            break;

        }
        // One row per stored entry, in the stored order.
        for (String value : values) {
            TableItem item = new TableItem(table, SWT.NONE);
            item.setText(value);
        }

        Composite btnComponent = new Composite(component, SWT.NONE);
        btnComponent.setLayout(new GridLayout(1, true));
        btnComponent.setLayoutData(new GridData(GridData.FILL_BOTH));
        btnComponent.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
        Button addBtn = new Button(btnComponent, SWT.PUSH);
        addBtn.setText("Add...");
        addBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        final Button editBtn = new Button(btnComponent, SWT.PUSH);
        editBtn.setText("Edit...");
        editBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Edit and Delete start disabled and are enabled by the table's selection listener once a
        // row is picked.
        editBtn.setEnabled(false);
        final Button delBtn = new Button(btnComponent, SWT.PUSH);
        delBtn.setText("Delete...");
        delBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        delBtn.setEnabled(false);
        new Label(component, SWT.NONE);
        new Label(component, SWT.NONE);
        Button okBtn = new Button(component, SWT.PUSH);
        okBtn.setText("OK");
        okBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        Button cancelBtn = new Button(component, SWT.PUSH);
        cancelBtn.setText("Cancel");
        cancelBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // The buffer belongs to this settings window, and OK disposes the window after filling it,
        // so it is filled once.
        final StringBuffer sb =new StringBuffer();
        //确定
        okBtn.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Rows are read in table order into both forms: rows "A" and "B" give the text
                // "A;B;" and the array {"A", "B"}.
                List<String> list = new ArrayList<>();
                for (TableItem item : table.getItems()) {
                    sb.append(item.getText() + ";");
                    list.add(item.getText());
                }
                text.setText(sb.toString());
                // The new array replaces the whole list in cplus, so rows deleted in the table are
                // gone from the model as well.
                switch (element) {
                case Define:
                    cplus.setDefineList(list.toArray(new String[list.size()]));
                    break;
                case IncludePaths:
                    cplus.setIncludeList(list.toArray(new String[list.size()]));
                    break;
                default:
                    break;
                }
                // This shell is the settings window passed in as a parameter, which hides the main
                // window field of the same name.
                shell.dispose();
            }
        });
        //取消
        cancelBtn.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                shell.dispose();
            }
        });
        //双击表格
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseDoubleClick(MouseEvent e) {
                // An index of -1 means no row is selected, and editElement reads the selected row,
                // so a double click on empty space does nothing.
                if (table.getSelectionIndex() > -1) {
                    editElement(table, element, false);
                }
            }

        });
        //表格选中
        table.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                editBtn.setEnabled(true);
                delBtn.setEnabled(true);
            }
        });
        //添加
        addBtn.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Defines are typed into the small add window, while include paths are picked with
                // a directory chooser.
                switch (element) {
                case Define:
                    editElement(table, element, true);
                    break;
                case IncludePaths:
                    DirectoryDialog filedlg = new DirectoryDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
                    filedlg.setText("选择目录");
                    // Takes the part of uvprojxPath before its last backslash, removes quotes and
                    // adds a backslash: D:\proj\mdk\app.uvprojx gives D:\proj\mdk\, and a path
                    // without a backslash gives an empty string.
                    String folderPath = uvprojxPath.lastIndexOf("\\") < 0 ? "" : uvprojxPath.substring(0, uvprojxPath.lastIndexOf("\\")).replace("\"", "") + "\\";
                    filedlg.setFilterPath(folderPath);
                    String selected = filedlg.open();
                    if (selected != null) {
                        TableItem item = new TableItem(table, SWT.NONE);
                        // The chosen folder is stored relative to the project folder:
                        // D:\proj\mdk\inc becomes inc. A folder elsewhere, or an empty folderPath,
                        // leaves the path whole.
                        item.setText(selected.replace(folderPath, ""));
                    }
                    break;
                default:
                    break;

                }
                table.select(table.getItems().length);
            }
        });
        //编辑
        editBtn.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Editing opens the small window on the selected row; without a selection the
                // button does nothing.
                int index = table.getSelectionIndex();
                if (index > -1) {
                    editElement(table, element, false);
                }
            }
        });
        //删除
        delBtn.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Only the table row is removed here; cplus changes when OK copies the remaining
                // rows.
                int index = table.getSelectionIndex();
                if (index > -1) {
                    table.remove(index);
                }
            }
        });
    }

    /**
     * Picks the section object from the element's tab index (0 global, 1 cplus, 2 asm, 3 linker,
     * anything else global). It then builds the control for the element's kind and sets a listener
     * that writes every change into the model.
     */
    private void initElement(Composite composite, final MDKElements element) {
        int tabIndex = element.getTabIndex();
        Object object = global;
        switch (tabIndex) {
        case 0:
            object = global;
            break;
        case 1:
            object = cplus;
            break;
        case 2:
            object = asm;
            break;
        case 3:
            object = linker;
            break;
        default:
            break;
        }
        // Kind 0 is a checkbox linked through reflection. The getter named by the element takes no
        // arguments and must return a Boolean; if lookup, call or cast fails, the error is logged
        // and the box stays unchecked.
        if (element.getKind() == 0) {
            final Button button = new Button(composite, SWT.CHECK);
            button.setText(element.getLabel());
            button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            button.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
            @SuppressWarnings("rawtypes")
            final Class objectClass = object.getClass();
            try {
                Method getValueMethod = objectClass.getMethod(element.getGetValue());
                boolean selected = (Boolean)getValueMethod.invoke(object);
                button.setSelection(selected);
            } catch (Exception e1) {
                e1.printStackTrace();
                Activator.log("[MDKConfigurationDialog](initElement) " + e1.getMessage());
            }
            // The anonymous listener needs an effectively final reference, and object is
            // reassigned in the switch above, so it is copied here.
            final Object objectCopy = object;
            button.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    boolean isSelected = button.getSelection();
                    @SuppressWarnings("rawtypes")
                    Class[] argsClass = new Class[] {boolean.class};
                    try {
                        Method getSetMethod = objectClass.getMethod(element.getSetValue(), argsClass);
                        getSetMethod.invoke(objectCopy, isSelected);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        Activator.log("[MDKConfigurationDialog](initElement) " + e1.getMessage());
                    }
                }
            });

        } else if (element.getKind() == 1) {
            // Kind 1 is a label and a read-only combo in a two-column area. Only Warnings and
            // Optimization are loaded from and stored to cplus as item indexes; any other kind 1
            // constant shows its first item and is not stored.
            Composite comboArea = new Composite(composite, SWT.NONE);
            GridLayout layout = new GridLayout();
            layout.numColumns = 2;
            comboArea.setLayout(layout);
            comboArea.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            comboArea.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));

            Label label = new Label(comboArea, SWT.NONE);
            label.setText(element.getLabel() + ": ");
            label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
            final Combo combo = new Combo(comboArea, SWT.READ_ONLY);
            combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            combo.setItems(element.getValues());
            // The first item is selected as the default, and the stored index for Warnings or
            // Optimization then replaces it; SWT ignores an index outside the item list, so the
            // default stays.
            combo.select(0);
            switch (element) {
            case Warnings:
                combo.select(cplus.getWarnings());
                break;
            case Optimization:
                combo.select(cplus.getOptimization());
                break;
            default:
                break;
            }
            combo.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    switch (element) {
                    case Warnings:
                        cplus.setWarnings(combo.getSelectionIndex());
                        break;
                    case Optimization:
                        cplus.setOptimization(combo.getSelectionIndex());
                        break;
                    default:
                        break;
                    }
                }
            });

        } else if (element.getKind() == 2) {
            // Kind 2 is a label and a text spanning two columns, bound to the misc-controls string
            // of cplus, asm or linker, depending on the constant.
            Label label = new Label(composite, SWT.NONE);
            label.setText(element.getLabel() + ": ");
            label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
            final Text text = new Text(composite, SWT.BORDER);
            GridData gd = new GridData(GridData.FILL_HORIZONTAL);
            gd.horizontalSpan = 2;
            text.setLayoutData(gd);

            switch (element) {
            case MiscControls:
                text.setText(cplus.getMiscControls());
                break;
            case AsmMiscControls:
                text.setText(asm.getMiscControls());
                break;
            case LinkerMiscControls:
                text.setText(linker.getMiscControls());
                break;
            default:
                break;
            }
            // The listener is added after the initial setText, so filling the field does not write
            // back. Each later keystroke stores the full text, so Save needs no extra read.
            text.addModifyListener(new ModifyListener() {
                @Override
                public void modifyText(ModifyEvent e) {
                    String value = text.getText();
                    switch (element) {
                    case MiscControls:
                        cplus.setMiscControls(value);
                        break;
                    case AsmMiscControls:
                        asm.setMiscControls(value);
                        break;
                    case LinkerMiscControls:
                        linker.setMiscControls(value);
                        break;
                    default:
                        break;
                    }
                }
            });

        } else if (element.getKind() == 3) {
            // Kind 3 is a label, a text and a browse button in three cells; only LinkerScatterFile
            // is loaded and stored.
            Label label = new Label(composite, SWT.NONE);
            label.setText(element.getLabel() + ": ");
            label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
            final Text text = new Text(composite, SWT.BORDER);
            text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

            Button button = new Button(composite, SWT.PUSH);
            button.setText(Messages.MDKConfigurationDialog_17);

            switch (element) {
            case LinkerScatterFile:
                text.setText(linker.getLinkerScatterFile());
                break;
            default:
                break;
            }
            // Added after the initial value is set, so a path chosen with the button is stored
            // through this same listener when it replaces the text.
            text.addModifyListener(new ModifyListener() {
                @Override
                public void modifyText(ModifyEvent e) {
                    String value = text.getText();
                    switch (element) {
                    case LinkerScatterFile:
                        linker.setLinkerScatterFile(value);
                        break;
                    default:
                        break;
                    }
                }
            });
            button.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    FileDialog filedlg = new FileDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.OPEN);
                    switch (element) {
                    case LinkerScatterFile:
                        // This filter applies only to the scatter file; any other kind 3 constant
                        // opens the chooser without one.
                        filedlg.setFilterExtensions(new String[] {"*.*;"});
                        break;
                    default:
                        break;
                    }

                    // Same folder rule as the include path chooser: the chosen file is stored
                    // relative to the folder of the uvprojx file when it lies below that folder.
                    String filePath = uvprojxPath.lastIndexOf("\\") < 0 ? "" : uvprojxPath.substring(0, uvprojxPath.lastIndexOf("\\")).replace("\"", "") + "\\";
                    filedlg.setText("");
                    filedlg.setFilterPath(filePath);
                    String selected = filedlg.open();
                    if (selected != null) {
                        text.setText(selected.replace(filePath, ""));
                    }
                }
            });

        } else if (element.getKind() == 4) {
            // Kind 4 is a label, a text that shows the list joined with semicolons, and a button
            // that opens the list editor. The text has no listener, so typing in it does not
            // change the model.
            Label label = new Label(composite, SWT.NONE);
            label.setText(element.getLabel());
            label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
            final Text text = new Text(composite, SWT.BORDER);
            text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

            Button button = new Button(composite, SWT.PUSH);
            button.setText("Settings....");

            String[] list = new String[0];
            switch (element) {
            case Define:
                list = cplus.getDefineList();
                break;
            case IncludePaths:
                list = cplus.getIncludeList();
                break;
            default:
                break;
            }
            // Each entry gets a trailing semicolon: {"A", "B"} shows as "A;B;", and an empty list
            // shows an empty field.
            StringBuffer sb = new StringBuffer();
            for (String s : list) {
                sb.append(s + ";");
            }
            text.setText(sb.toString());
            button.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    // Each click opens a new window whose table is filled from cplus at that
                    // moment, so it shows lists saved by an earlier OK.
                    Shell shell = new Shell(Display.getDefault().getActiveShell(), SWT.CLOSE | SWT.MIN | SWT.MAX);
                    shell.setText(element.getLabel());
                    shell.setSize(580, 460);
                    Image logo = ResourceManager.getPluginImage("org.rt-thread.studio.project.ui", "icons/mdk.png");
                    shell.setImage(logo);
                    shell.setLayout(new FillLayout(SWT.VERTICAL));
                    ShellUtil.centerNearTopShell(shell);
                    //创建设置对话框
                    creatSettingsTable(shell, element, text);
                    shell.open();
                    shell.update();
                    shell.layout(true);
                }
            });
        }
    }

    /**
     * Opens a small window with one text field. With toAdd, OK appends a row with the typed text,
     * even an empty one. Otherwise the field starts with the selected row's text and OK overwrites
     * that row, so a row must be selected, as both callers check.
     */
    private void editElement(Table table, MDKElements element, boolean toAdd) {
        Shell shell = new Shell(Display.getDefault().getActiveShell(), SWT.CLOSE | SWT.MIN | SWT.MAX);
        shell.setText(toAdd ? "Add Value" : "Edit Value");
        shell.setSize(350, 120);
        Image logo = ResourceManager.getPluginImage("org.rt-thread.studio.project.ui", "icons/mdk.png");
        shell.setImage(logo);
        shell.setLayout(new FillLayout(SWT.VERTICAL));
        ShellUtil.centerNearTopShell(shell);

        Composite component = new Composite(shell, SWT.NONE);
        GridLayout otherLayout = new GridLayout(4, true);
        otherLayout.marginTop = 10;
        otherLayout.marginBottom = 10;
        otherLayout.marginLeft = 10;
        otherLayout.marginRight = 10;
        component.setLayout(otherLayout);
        component.setLayoutData(new GridData(GridData.FILL_BOTH));
        component.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));

        final Text text = new Text(component, SWT.BORDER);
        text.setText(toAdd ? "" : table.getSelection()[0].getText());
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 4;
        text.setLayoutData(gd);

        new Label(component, SWT.NONE);
        new Label(component, SWT.NONE);
        Button okBtn = new Button(component, SWT.PUSH);
        okBtn.setText("OK");
        okBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        Button cancelBtn = new Button(component, SWT.PUSH);
        cancelBtn.setText("Cancel");
        cancelBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        okBtn.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // The table is only changed here; cplus changes when the list editor's OK copies
                // the rows.
                if (toAdd) {
                    TableItem item = new TableItem(table, SWT.NONE);
                    item.setText(text.getText());
                } else {
                    table.getSelection()[0].setText(text.getText());
                }
                shell.dispose();
            }
        });
        cancelBtn.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                shell.dispose();
            }
        });

        shell.open();
        shell.update();
        shell.layout(true);
    }

    /**
     * Maps each file key to its model property name, e.g. "c/cpp" to "cplus". getDialog replaces
     * keys with values and Save replaces values with keys, so a property missing here keeps its
     * file spelling in both directions.
     */
    private static Map<String, String> getJsonMap() {
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("c/cpp", "cplus");
        jsonMap.put("use-micro-lib", "useMrcroLib");
        jsonMap.put("output-debug-info", "outputDebugInfo");
        jsonMap.put("build-output-dir", "buildOutputDir");
        jsonMap.put("list-output-dir", "listOutputDir");
        jsonMap.put("mem-layout", "memLayout");
        jsonMap.put("include-list", "includeList");
        jsonMap.put("define-list", "defineList");
        jsonMap.put("misc-controls", "miscControls");

        jsonMap.put("execute-only-code", "executeOnlyCode");
        jsonMap.put("read-only-position-independent", "readOnlyPosIndp");
        jsonMap.put("read-write-position-independent", "readWritePosIndp");
        jsonMap.put("split-load-and-store-multiple", "splitLoadStore");

        jsonMap.put("c99-mode", "c99Mode");
        jsonMap.put("optimize-for-time", "optimizeForTime");
        jsonMap.put("one-elf-section-per-function", "oneElfPerFunction");
        jsonMap.put("strict-ansi-c", "strictAnsiC");
        jsonMap.put("enum-container-always-int", "enumContainerAlwaysInt");
        jsonMap.put("plain-char-is-signed", "plainCharIsSigned");
        jsonMap.put("gnu-extensions", "gnuExtensions");
        jsonMap.put("thumb-mode", "thumbMode");
        jsonMap.put("no-warnings", "noWarnings");

        jsonMap.put("auto-gen-scatter-file", "autoGenScatterFile");
        jsonMap.put("linker-scatter-file", "linkerScatterFile");
        jsonMap.put("not-search-std-libs", "notSearchStdLibs");

        return jsonMap;
    }

    /**
     * Six equal columns, of which four empty labels fill the first four cells, so Save and Cancel
     * share the right third of the row.
     */
    private void createButtons(Composite mainComp) {
        Composite buttonComposite = new Composite(mainComp, SWT.NONE);
        buttonComposite.setLayout(new GridLayout(6, true));
        buttonComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        buttonComposite.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));

        new Label(buttonComposite, SWT.NONE);
        new Label(buttonComposite, SWT.NONE);
        new Label(buttonComposite, SWT.NONE);
        new Label(buttonComposite, SWT.NONE);
        Button yesButton = new Button(buttonComposite, SWT.NONE);
        GridData gridData;
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        yesButton.setLayoutData(gridData);
        yesButton.setText(Messages.MDKConfigurationDialog_4);
        yesButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // The edited sections are copied back so the whole configuration is written as one
                // object.
                mdkConfiguration.setGlobal(global);
                mdkConfiguration.setCplus(cplus);
                mdkConfiguration.setAsm(asm);
                mdkConfiguration.setLinker(linker);

                try {
                    // The path is built again from the project, so saving does not depend on the
                    // jsonFile field.
                    File jsonFile = new File(project.getLocation().toString() + "/.settings/mdkconfig.json");
                    RTTProgressMonitorDialog progressDialog = new RTTProgressMonitorDialog(null, Messages.MDKConfigurationDialog_2,Messages.MDKConfigurationDialog_3, false, true);
                    IRunnableWithProgress runnable = new IRunnableWithProgress() {

                        @Override
                        public void run(IProgressMonitor monitor)
                                throws InvocationTargetException, InterruptedException {
                            monitor.beginTask(Messages.MDKConfigurationDialog_1, 100);
                            monitor.worked(10);
                            // The model is serialized, each property name is turned back into its
                            // file key, and the text is formatted before it is written.
                            String jsonValue = JSonUtils.objectToJson(mdkConfiguration);
                            Map<String, String> map = getJsonMap();
                            for (String key : map.keySet()) {
                                jsonValue = jsonValue.replace(map.get(key), key);
                            }
                            jsonValue = JSonUtils.formatJson(jsonValue);
                            FileUtils.writeStr(jsonFile.getPath(), jsonValue, false);
                            monitor.worked(10);
                            //写入工程配置信息
                            try {
                                // Runs after the file is written, because it gets the JSON path;
                                // an IOException is logged and the task still finishes.
                                RunBatUtil.runMDKSetCompilerCfgBat(jsonFile.getPath(), uvprojxPath);
                            } catch (IOException e) {
                                e.printStackTrace();
                                Activator.log("[MDKConfigurationDialog](createButtons): " + e.getMessage());
                            }
                            monitor.done();
                            // Cancel is checked only after the file has been written and the
                            // script has run, so the resulting InterruptedException no longer
                            // stops either step.
                            if (monitor.isCanceled()) {
                                throw new InterruptedException(Messages.MDKConfigurationDialog_77);
                            }
                        }
                    };
                    // With fork set to true the task runs on another thread, which is why it uses
                    // only the model and paths and touches no widgets; the true cancelable flag
                    // lets the user cancel.
                    progressDialog.run(true, true, runnable);
                } catch (Exception e1) {
                    Activator.log("[MDKConfigurationDialog](createButtons): " + e1.getMessage());
                }
                // The main window closes after the progress run returns, whatever its outcome.
                shell.dispose();
            }
        });
        Button cancelButton = new Button(buttonComposite, SWT.NONE);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        cancelButton.setLayoutData(gridData);
        cancelButton.setText(Messages.MDKConfigurationDialog_79);
        // Closes without writing the file or running a script; edits already stored in the model
        // objects are dropped with this instance, because getDialog builds a new one and rereads
        // the file.
        cancelButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                shell.dispose();
            }
        });
    }

}
