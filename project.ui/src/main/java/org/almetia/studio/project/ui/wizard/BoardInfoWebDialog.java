/*
 * Shows a board's details in a separate window beside a parent shell, rendering a bundled web page
 * in an embedded Chromium browser. open builds the shell, takes its bounds from the parent's
 * position, then fills a scrolled composite through createBoardInfoComposite. That method
 * registers functions the page can call by name: one returns the board as JSON, one returns an
 * image path, and one opens files under the board's folder. All three read the board field fixed
 * by the constructor. Under one dark theme id the content is hidden while the page loads and shown
 * again by a 500 ms timer.
 */
package org.almetia.studio.project.ui.wizard;

import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Base64;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.almetia.cefbrowser.chromium.Browser;
import org.almetia.cefbrowser.chromium.BrowserFuncCallback;
import org.almetia.cefbrowser.chromium.BrowserFuncResult;
import org.almetia.cefbrowser.chromium.BrowserFunction;
import org.almetia.cefbrowser.chromium.BrowserSettings;
import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.verycommon2.core.pack.JSonUtils;
import org.almetia.studio.common.ui.resource.ResourceManager;
import org.almetia.studio.project.ui.Activator;
import org.almetia.studio.common.lang.LangUtil;
import org.almetia.studio.verycommon2.core.pack.BoardBasicInfo;
import org.almetia.studio.verycommon2.core.pack.BoardPojo;

public class BoardInfoWebDialog {
	/**
	 * Width of the info window in pixels, and also the free space setBoardInfoShellPoint needs
	 * beside the parent before it places the window on that side.
	 */
	public static final int BOARD_WIDTH = 750;
	public static final int BOARD_HEIGHT = 800;
	
	private Shell boardInfoShell;
	private BoardPojo board;
	private Composite mainComposite;

	/**
	 * A null board, or one with no basic info, is replaced by an empty one, so open and the
	 * browser callbacks can call getBoard() without a null check.
	 */
	public BoardInfoWebDialog(BoardPojo board) {
		if(board == null || board.getBoard() == null) {
			this.board = new BoardPojo();
			this.board.setBoard(new BoardBasicInfo());
		} else {
			this.board = board;
		}
	}

	public void open(Shell parentShell) {
		// The shell must exist before setBoardInfoShellPoint runs, because that method returns
		// null while boardInfoShell is null or disposed.
		boardInfoShell = new Shell(parentShell, SWT.SHELL_TRIM);

		boardInfoShell.setText(
				Messages.bind(Messages.RTTWizardNewProjectBoardComposite_10, this.board.getBoard().getName()));

		Rectangle shellRectangle = setBoardInfoShellPoint(parentShell);
		boardInfoShell.setBounds(shellRectangle);

		Image logo = ResourceManager.getPluginImage("org.rt-thread.studio.project.ui", "icons/logo.png"); //$NON-NLS-1$
		boardInfoShell.setImage(logo);

		boardInfoShell.setLayout(new FillLayout());

		GridData layoutData =  new GridData(GridData.FILL_VERTICAL);
		boardInfoShell.setLayoutData(layoutData);
		boardInfoShell.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		
		// Only vertical scrolling is offered; with both expand flags set, the content stretches to
		// the viewport and scrolls once the minimum size set below is larger.
		ScrolledComposite scrolledComposite = new ScrolledComposite(boardInfoShell, SWT.V_SCROLL);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		
		mainComposite = new Composite(scrolledComposite, SWT.BORDER);
		GridData resultData =  new GridData(GridData.FILL_VERTICAL);
		GridLayout layout = new GridLayout(3, false);
		mainComposite.setLayout(layout);
		mainComposite.setLayoutData(resultData);
		mainComposite.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		

		createBoardInfoComposite(mainComposite);
		
		scrolledComposite.setContent(mainComposite);
		scrolledComposite.setMinSize(scrolledComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
		boardInfoShell.layout();
		boardInfoShell.open();
	}
	
	/**
	 * Disposes the shell passed in, not this dialog's own shell; null is ignored.
	 */
	public void close(Shell parentShell) {
		if (parentShell != null) {			
			parentShell.dispose();
		}
	}
	 /**
	  * Reads the whole file into a buffer sized by available() and returns its Base64 text; on
	  * IOException it prints the stack trace and returns null.
	  */
	 private String ConvertImage2Base64(String path) {
		  Base64.Encoder encoder = Base64.getEncoder();
		  byte[] image = null;
		  FileInputStream inputStream = null;
	      try{
	            inputStream = new FileInputStream(path);
	            image = new byte[inputStream.available()];
	            inputStream.read(image);
	            String base64ReString = encoder.encodeToString(image);//base64编码
	            inputStream.close();
	            return base64ReString;
	        } catch (IOException e){
	            e.printStackTrace();
	        }
	        return null;
	 }

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved first: with base
	 * /x/bsp, a request "../other/a.png" resolves to /x/other/a.png, does not start with /x/bsp,
	 * and gives false. An IOException also gives false.
	 */
	private static boolean isInFolder(String folder, File file) {
		try {
			Path base = new File(folder).getCanonicalFile().toPath();
			return file.getCanonicalFile().toPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	public void createBoardInfoComposite(Composite parent) {
		BrowserSettings settings = new BrowserSettings();
		// GetBspInfo
        settings.addBrowserFunction(new BrowserFunction("GetBspInfo", new BrowserFuncCallback() {
            public BrowserFuncResult onCall(String request, Browser browser) {
            	return new BrowserFuncResult(JSonUtils.objectToJson(board), true);
            }
        }));
        
        settings.addBrowserFunction(new BrowserFunction("GetBoardImg", new BrowserFuncCallback() {
            public BrowserFuncResult onCall(String request, Browser browser) {
            	// Only a path string built by concatenation is returned; nothing checks that the
            	// image file exists.
            	String imagePath = RTTConstants.INSTALL_PATH+board.getYamlFolderPath()+File.separator+board.getBoard().getSmall_image();
                return new BrowserFuncResult(imagePath, true);
            }
        }));
        
        settings.addBrowserFunction(new BrowserFunction("OpenFileInSys", new BrowserFuncCallback() {
            public BrowserFuncResult onCall(String request, Browser browser) {
            	// The request text is taken as a path relative to the board folder. The file opens
            	// in the system default application only if it exists and lies inside that folder;
            	// failures are logged, and the page always gets an empty result.
            	String basePath = RTTConstants.INSTALL_PATH+board.getYamlFolderPath();
            	String path = basePath+File.separator+request;
            	if(path != null) {
                	File file = new File(path);
                	if(file.exists() && isInFolder(basePath, file)) {
                		try {
                			Desktop.getDesktop().open(file);
                        } catch (IOException exception) {
                        	Activator.log("open large image file exception "+exception);
                        }
                	}
            	}
                return new BrowserFuncResult();
            }
        }));
        

        String dark="";
        // Reads the workbench theme id from the instance-scope preferences; only one exact id
        // switches the page to dark mode.
        ScopedPreferenceStore preferenceStore = new ScopedPreferenceStore(InstanceScope.INSTANCE, "org.eclipse.e4.ui.css.swt.theme");
        String themeid = preferenceStore.getString("themeid");
        if("com.genuitec.eclipse.themes.dark".equals(themeid)) {
        	dark = "&darkTheme=true";
        	// Hidden while the page loads so it does not flash under the dark theme
        	parent.setVisible(false);
        }
        
        String lang = "zh";
        if(!LangUtil.isZh()) {
        	lang = "en";
        }
        // Example: English under the dark theme gives
        // "index.html#/boardinfo?lang=en&darkTheme=true" after the dist path.
        settings.setHomeUrl(RTTConstants.RTT_PROJECT_UI_DIST_PATH+"index.html#/boardinfo?lang="+lang + dark); 
		@SuppressWarnings("unused")
		Browser rttConsoleBowser = new Browser(parent, 4, settings);
        
        // Runs on every open, not only under the dark theme; showing an already visible composite
        // changes nothing.
        Display.getDefault().timerExec(500, new Runnable() {
			@Override
			public void run() {
				// The dialog may have been closed (or replaced) within the 500 ms.
				if (!parent.isDisposed()) {
					parent.setVisible(true);
				}
			}
		});
	}
	
	/**
	 * Uses the right side when more than BOARD_WIDTH pixels of client area remain there. Otherwise
	 * it uses the left side if the parent's x exceeds BOARD_WIDTH, else the right side anyway. y
	 * and height copy the parent's. Example: client width 1920 and a parent at x 1000 with width
	 * 800 leave 120 pixels, so x = 1000 - 750 = 250.
	 */
	public Rectangle setBoardInfoShellPoint(Shell parentShell) {

		Composite parent = parentShell.getParent();
		// The primary monitor is used unless the parent shell itself has a parent, in which case
		// the monitor showing parentShell is used.
		Monitor monitor = parentShell.getDisplay().getPrimaryMonitor();
		if (parent != null) {
			monitor = parentShell.getMonitor();
		}
		Rectangle monitorBounds = monitor.getClientArea();
		int monitorWidth  = monitorBounds.width;
		Rectangle bounds = parentShell.getBounds();

		int superWidth = bounds.width;
		int superHeight = bounds.height;
		int superX = bounds.x;
		int superY = bounds.y;

		Rectangle newRectangle = null;
		if (boardInfoShell != null && !boardInfoShell.isDisposed()) {
			if((monitorWidth - (superX + superWidth))>BOARD_WIDTH) {
				newRectangle = new Rectangle(superX+superWidth, superY, BOARD_WIDTH, superHeight);				
			}else {
				if(superX > BOARD_WIDTH) {
					newRectangle = new Rectangle(superX-BOARD_WIDTH, superY, BOARD_WIDTH, superHeight);
				}else {
					newRectangle = new Rectangle(superX+superWidth, superY, BOARD_WIDTH, superHeight);
				}
				
			}
			
		}

		return newRectangle;
	}

	public Shell getBoardInfoShell() {
		return this.boardInfoShell;
	}

}
