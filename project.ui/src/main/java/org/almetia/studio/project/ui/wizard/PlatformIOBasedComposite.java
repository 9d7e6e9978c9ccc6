/*
 * Shows a searchable tree of platforms, boards and frameworks for a wizard page, built from a JSON
 * board list read once at construction. loadPlatforms groups the parsed entries by platform and
 * feeds them to a TreeViewer. The search box or button filters names into a floating pop-up list,
 * and picking an entry selects the match in the tree. Tree selections may fill the page's project
 * name field, and isAllowedToCreatePrj turns the current selection into the targets map returned
 * by getSelectedTargets. The host page must be a GeneralWizardNewProjectCreationPage, because the
 * listeners cast it to that type.
 */
package org.almetia.studio.project.ui.wizard;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.debug.internal.ui.SWTFactory;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.ui.resource.ResourceManager;
import org.almetia.studio.project.ui.Activator;
import org.almetia.studio.verycommon2.core.pack.FileUtils;
import org.almetia.studio.verycommon2.core.pack.platformio.Board;
import org.almetia.studio.verycommon2.core.pack.platformio.Framework;
import org.almetia.studio.verycommon2.core.pack.platformio.IPlatformIOTree;
import org.almetia.studio.verycommon2.core.pack.platformio.Platform;
import org.almetia.studio.verycommon2.core.pack.platformio.PlatformIOBoardPojo;
import org.almetia.studio.verycommon2.core.pack.platformio.PlatformIOTreeType;

public class PlatformIOBasedComposite extends Composite {

  /**
   * True while the project name was last written by a tree selection. A later selection overwrites
   * the name only when this is true or the name is blank, so a name typed by the user is kept.
   */
  private boolean autoModified = false;
  private Group PlartformIOBasedGroup;
  private Composite searcComposite;
  private Text searchText;
  private TreeViewer pioTreeViewer;

  private WizardPage wizardPage;
  /**
   * The pop-up shell and its list exist only while a search result pop-up is open; each search
   * with hits creates new ones.
   */
  private Shell _floatShell;
  private List _list;
  /**
   * Filled by isAllowedToCreatePrj with the platform, board and framework names of the current
   * selection.
   */
  private HashMap<PlatformIOTreeType, String> targets = new HashMap<>();

  /**
   * The page's shell must already exist, since addWizardMovedListener attaches to it during
   * construction.
   */
  public PlatformIOBasedComposite(WizardPage _wizardPage, Composite parent, int style) {
    super(parent, style);
    wizardPage = _wizardPage;
    setLayout(new GridLayout());
    createControl(this);
  }

  private void createControl(Composite parent) {

    PlartformIOBasedGroup = SWTFactory.createGroup(parent, "", 1, 5, GridData.FILL_BOTH);
    GridLayout layout = new GridLayout();
    layout.numColumns = 2;
    searcComposite = new Composite(PlartformIOBasedGroup, SWT.NONE);
    searcComposite.setLayout(layout);
    searcComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    searchText = new Text(searcComposite, SWT.BORDER);
    searchText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    searchText.setMessage(Messages.PlatformIOBasedComposite_0);
    Button searchButton = new Button(searcComposite, SWT.PUSH);
    searchButton.setText(Messages.PlatformIOBasedComposite_1);

    Composite boardsInfoComposite = new Composite(PlartformIOBasedGroup, SWT.NONE);
    boardsInfoComposite.setLayout(new GridLayout());
    boardsInfoComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    Composite treeComposite = new Composite(boardsInfoComposite, SWT.NONE);
    treeComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

    pioTreeViewer = new TreeViewer(treeComposite,
        SWT.BORDER | SWT.H_SCROLL);

    // The tree content and all search and selection listeners are wired only when the JSON file
    // exists; otherwise the tree stays empty and only a log entry is written.
    File platformioBoardsFile = new File(RTTConstants.PLATFORMIO_JSON_PATH);
    if (platformioBoardsFile.exists()) {
      String json = FileUtils.readStr(platformioBoardsFile.getPath());
      java.util.List<PlatformIOBoardPojo> platformIOBoardPojos = JSONObject.parseArray(json,
          PlatformIOBoardPojo.class);
      final java.util.List<Platform> platforms = loadPlatforms(platformIOBoardPojos);
      pioTreeViewer.setLabelProvider(new TreeLabelProvider());
      pioTreeViewer.setContentProvider(new TreeContentProvider());
      pioTreeViewer.setInput(platforms);
      final Tree tree = pioTreeViewer.getTree();
      tree.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      // Initial size only; the shell resize listener recomputes it from the surrounding widgets.
      tree.setSize(520, 300);

      initMenu(tree);
      searchText.addKeyListener(new KeyListener() {
        @Override
        public void keyReleased(KeyEvent e) {
        }

        @Override
        public void keyPressed(KeyEvent e) {
          // Enter and keypad Enter run the same search as the button.
          if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
            displaySearchList(tree, searchText, platforms);
          }
        }
      });

      searchText.addFocusListener(new FocusAdapter() {

        @Override
        public void focusGained(FocusEvent e) {
          // The page is held incomplete while the search box has focus and revalidated when focus
          // leaves, so Finish cannot be pressed in the middle of a search.
          wizardPage.setPageComplete(false);
        }

        @Override
        public void focusLost(FocusEvent e) {
          wizardPage.setPageComplete(((GeneralWizardNewProjectCreationPage) wizardPage).validatePage());
        }
      });

      searchButton.addSelectionListener(new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent e) {
          displaySearchList(tree, searchText, platforms);
        }
      });

      final GeneralWizardNewProjectCreationPage bareBoardPage = (GeneralWizardNewProjectCreationPage) wizardPage;
      pioTreeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
        @Override
        public void selectionChanged(SelectionChangedEvent event) {
          // The name is auto-filled from a board as its name, and from a framework as parent item
          // text, underscore, framework text; for example board "uno" with framework "arduino"
          // gives "uno_arduino".
          if (autoModified || bareBoardPage.getProjectName().trim().equals("")) {
            ISelection sel = pioTreeViewer.getSelection();
            if (sel instanceof TreeSelection) {
              TreeSelection ts = (TreeSelection) sel;
              Object obj = ts.getFirstElement();
              if (obj instanceof Board) {
                bareBoardPage.projectNameField.setText(((Board) obj).getName());
                // The flag must be set after setText, because setText fires the modify listener
                // below, which clears it.
                autoModified = true;
              } else if (obj instanceof Framework) {
                TreeItem[] items = pioTreeViewer.getTree().getSelection();
                if (items != null && items.length > 0) {
                  bareBoardPage.projectNameField.setText(items[0].getParentItem().getText() + "_"
                      + items[0].getText());
                }
                autoModified = true;
              }
            }
          }
          // Validation runs on every selection change, whether or not the name was touched.
          wizardPage.setPageComplete(bareBoardPage.validatePage());
        }
      });
      bareBoardPage.projectNameField.addModifyListener(new ModifyListener() {

        @Override
        public void modifyText(ModifyEvent e) {
          // Any change to the name field, typed or set in code, clears the flag.
          autoModified = false;
        }
      });

    } else {
      Activator.log(RTTConstants.PLATFORMIO_JSON_PATH + " not exist");
    }
    addWizardMovedListener();
  }

  private void addWizardMovedListener() {
    Shell parentShell = wizardPage.getShell();
    parentShell.addControlListener(new ControlListener() {

      @Override
      public void controlResized(ControlEvent e) {

        if (pioTreeViewer != null) {
          Tree tree = pioTreeViewer.getTree();
          // The tree follows the search row width minus 10 px and the group height minus 90 px; a
          // 530 px row and a 400 px group give a 520x310 tree.
          tree.setSize(searcComposite.getBounds().width - 10,
              PlartformIOBasedGroup.getBounds().height - 90);
        }

      }

      @Override
      public void controlMoved(ControlEvent e) {

      }
    });
  }

  private void displaySearchList(Tree tree, Text searcText, java.util.List<Platform> platforms) {
    String text = searcText.getText();
    // An empty query does nothing and leaves any open pop-up alone.
    if (null == text || "".equals(text)) {
      return;
    }
    java.util.List<String> infos = new ArrayList<String>();
    for (Platform p : platforms) {
      // Matching is a case-insensitive substring test. A matching platform adds its bare name; a
      // board is added as its name padded to 30 characters plus "(platform)" when either the board
      // name or the platform name matches, so a query that matches a platform also lists all of
      // its boards.
      if (p.getName().toUpperCase().contains(text.toUpperCase())) {
        infos.add(p.getName());
      }
      for (Object b : p.getChildren()) {
        if (b instanceof Board) {
          Board board = (Board) b;
          if (board.getName().toUpperCase().contains(text.toUpperCase())
              || p.getName().toUpperCase().contains(text.toUpperCase())) {
            infos.add(String.format("%-30s", board.getName()) + "(" + p.getName() + ")");
          }
        }
      }
    }

    // No hits shows an information dialog; one or more hits opens the pop-up list under the search
    // box.
    switch (infos.size()) {
      case 0:
        MessageDialog.openInformation(searcText.getShell(),
            Messages.PlatformIOBasedComposite_4,
            Messages.PlatformIOBasedComposite_5);
        break;
      default:
        initFloatShell(tree, searcText, infos.toArray(new String[infos.size()]), platforms);
    }
  }

  private void initMenu(Tree tree) {
    Menu menu = new Menu(tree);
    MenuItem ExpandItem = new MenuItem(menu, SWT.PUSH);
    ExpandItem.setText(Messages.PlatformIOBasedComposite_2);

    MenuItem collapseItem = new MenuItem(menu, SWT.PUSH);
    collapseItem.setText(Messages.PlatformIOBasedComposite_3);

    ExpandItem.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        pioTreeViewer.expandAll();
      }
    });
    collapseItem.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        pioTreeViewer.collapseAll();
      }
    });
    tree.setMenu(menu);
  }

  private java.util.List<Platform> loadPlatforms(java.util.List<PlatformIOBoardPojo> platformIOBoardPojos) {
    // Boards are grouped by their platform string, keeping the JSON order within each platform.
    // Platform order follows HashMap key iteration, so it need not match the file order. Each
    // board is named after its entry id and gets one Framework child per framework string.
    HashMap<String, java.util.List<Board>> map = new HashMap<String, java.util.List<Board>>();
    for (PlatformIOBoardPojo pip : platformIOBoardPojos) {
      Board board = new Board();
      board.setName(pip.getId());

      java.util.List<Framework> frameworks = new ArrayList<>();
      for (String f : pip.getFrameworks()) {
        frameworks.add(new Framework(f));
      }
      board.setChildren(frameworks);
      java.util.List<Board> boards = new ArrayList<>();
      if (map.get(pip.getPlatform()) != null) {
        boards.addAll(map.get(pip.getPlatform()));
      }
      boards.add(board);
      map.put(pip.getPlatform(), boards);
    }

    java.util.List<Platform> platforms = new ArrayList<>();
    for (String key : map.keySet()) {
      Platform platform = new Platform();
      platform.setName(key);
      java.util.List<Board> boards = map.get(key);
      platform.setChildren(boards);
      platforms.add(platform);
    }
    return platforms;
  }

  class TreeContentProvider implements IStructuredContentProvider,
      ITreeContentProvider {
    @Override
    public Object[] getElements(Object inputElement) {
      // Only a List input produces root elements; any other input shows an empty tree.
      if (inputElement instanceof java.util.List<?>) {
        java.util.List<?> input = (java.util.List<?>) inputElement;
        return input.toArray();
      }
      return new Object[0];
    }

    @Override
    public Object[] getChildren(Object parentElement) {
      // Every element below the root is treated as an IPlatformIOTree; a null child list counts as
      // a leaf.
      IPlatformIOTree node = (IPlatformIOTree) parentElement;
      java.util.List<?> list = node.getChildren();
      if (list == null) {
        return new Object[0];
      }
      return list.toArray();
    }

    @Override
    public boolean hasChildren(Object element) {
      IPlatformIOTree node = (IPlatformIOTree) element;
      java.util.List<?> list = node.getChildren();
      return list != null && !list.isEmpty();
    }

    @Override
    public Object getParent(Object element) {
      // Parents are not tracked, so jumpToTargetItem builds full tree paths itself instead of
      // letting the viewer walk upward.
      return null;
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }

    @Override
    public void dispose() {
    }
  }

  class TreeLabelProvider extends LabelProvider implements ILabelProvider {

    @Override
    public String getText(Object element) {
      IPlatformIOTree node = (IPlatformIOTree) element;
      return node.getName();
    }

    /**
     * The icon is chosen by node type; an element whose type matches none of the three gets no
     * image.
     */
    @Override
    public Image getImage(Object element) {
      Image iconPlatform = ResourceManager.getPluginImage("org.rt-thread.studio.project.ui", "icons/platform.png");
      Image iconBoard = ResourceManager.getPluginImage("org.rt-thread.studio.project.ui", "icons/pio_board.png");
      Image iconFramework = ResourceManager.getPluginImage("org.rt-thread.studio.project.ui", "icons/framework.png");
      IPlatformIOTree node = (IPlatformIOTree) element;
      if (node.getType() == PlatformIOTreeType.PLATFORM) {
        return iconPlatform;
      } else if (node.getType() == PlatformIOTreeType.BOARD) {
        return iconBoard;
      } else if (node.getType() == PlatformIOTreeType.FRAMEWORK) {
        return iconFramework;
      }
      return null;
    }
  }

  private void initFloatShell(Tree tree,
      Text _text, String[] _items, java.util.List<Platform> platforms) {
    // The pop-up sits right under the search text in display coordinates, with the same width and
    // a fixed height of 200 px.
    Point p = _text.getParent().toDisplay(_text.getLocation());
    Point size = _text.getSize();
    Rectangle shellRect = new Rectangle(p.x, p.y + size.y, size.x, 0);
    _floatShell = new Shell(_text.getShell(), SWT.NO_TRIM);
    GridLayout gl = new GridLayout();
    gl.marginWidth = 0;
    gl.marginHeight = 0;
    _floatShell.setLayout(gl);
    _list = new List(_floatShell, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
    for (String value : _items) {
      _list.add(value);
    }
    // The first entry is preselected, so pressing Enter right away jumps to it.
    _list.setSelection(0);
    GridData gd = new GridData(GridData.FILL_BOTH);
    _list.setLayoutData(gd);
    _floatShell.setSize(shellRect.width, 200);
    _floatShell.setLocation(shellRect.x, shellRect.y);
    _list.addKeyListener(new KeyListener() {

      @Override
      public void keyReleased(KeyEvent e) {

      }

      @Override
      public void keyPressed(KeyEvent e) {
        // Enter or a double click both jump to the selected entry.
        if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
          jumpToTargetItem(platforms);
        }
      }
    });

    _list.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseDoubleClick(MouseEvent e) {

        jumpToTargetItem(platforms);
      }
    });

    _floatShell.addShellListener(new ShellAdapter() {
      // The pop-up closes once it loses activation, for example when the user clicks back into the
      // wizard.
      @Override
      public void shellDeactivated(ShellEvent e) {
        if (_floatShell != null && !_floatShell.isDisposed()) {
          _floatShell.dispose();
        }
      }

    });
    _floatShell.open();

  }

  protected void jumpToTargetItem(java.util.List<Platform> platforms) {
    String target = "";
    // The entry text is cut at its first "(" and trimmed, so a "board (platform)" entry yields the
    // board name and a bare platform entry stays as it is.
    if (_floatShell != null && !_floatShell.isDisposed()) {
      // entries are either "platform" or "board   (platform)"
      target = _list.getSelection()[0].split("\\(")[0].trim();
    }
    Object toDisplay = null;
    Platform parentPlatform = null;
    // Names are compared ignoring case, and each platform is checked before its boards. A board
    // match also records its platform so a two-level path can be built.
    for (Platform p : platforms) {
      if (target.equalsIgnoreCase(p.getName())) {
        toDisplay = p;
        break;
      }
      for (Board b : p.getBoards()) {
        if (target.equalsIgnoreCase(b.getName())) {
          toDisplay = b;
          parentPlatform = p;
          break;
        }
      }
    }
    if (toDisplay instanceof Platform) {
      // The tree is expanded one level for a platform and two levels for a board before the
      // selection is set.
      pioTreeViewer.expandToLevel(1);
    }
    if (toDisplay instanceof Board) {
      pioTreeViewer.expandToLevel(2);
    }
    if (toDisplay != null) {
      TreePath treePath = toDisplay instanceof Board
          ? new TreePath(new Object[] { parentPlatform, toDisplay })
          : new TreePath(new Object[] { toDisplay });
      TreeSelection sel = new TreeSelection(treePath);
      pioTreeViewer.setSelection(sel);
    }
    // The pop-up is closed after the jump whether or not a match was found.
    if (_floatShell != null && !_floatShell.isDisposed()) {
      _floatShell.dispose();
    }
  }

  public TreeViewer getPioTreeViewer() {
    return pioTreeViewer;
  }

  /**
   * Returns the live map, so the caller sees what the last isAllowedToCreatePrj call wrote.
   */
  public HashMap<PlatformIOTreeType, String> getSelectedTargets() {
    return targets;
  }

  /**
   * Only a Board or Framework selection allows creation, and the call also records that selection
   * in the targets map: a board stores BOARD and PLATFORM (from the parent item), while a
   * framework stores FRAMEWORK, BOARD (parent item) and PLATFORM (grandparent item). Parent names
   * come from tree item text, which is what the label provider shows.
   */
  public boolean isAllowedToCreatePrj() {
    ISelection sel = pioTreeViewer.getSelection();
    if (sel instanceof TreeSelection) {
      TreeSelection ts = (TreeSelection) sel;
      Object obj = ts.getFirstElement();
      if (obj instanceof Framework || obj instanceof Board) {
        if (obj instanceof Board) {
          targets.put(PlatformIOTreeType.BOARD, ((Board) obj).getName());
          TreeItem[] items = pioTreeViewer.getTree().getSelection();
          if (items != null && items.length > 0) {
            targets.put(PlatformIOTreeType.PLATFORM, items[0].getParentItem().getText());
          }

        } else if (obj instanceof Framework) {
          targets.put(PlatformIOTreeType.FRAMEWORK, ((Framework) obj).getName());
          TreeItem[] items = pioTreeViewer.getTree().getSelection();
          if (items != null && items.length > 0) {
            targets.put(PlatformIOTreeType.BOARD, items[0].getParentItem().getText());
            targets.put(PlatformIOTreeType.PLATFORM, items[0].getParentItem().getParentItem().getText());

          }
        }
        return true;
      }
    }
    return false;
  }

}
