/*
 * Opens a markdown file in its own workbench window. The launcher builds a closable, maximizable
 * shell, puts an MDEditorBrowser for the file in it, loads the editor page and centers the window.
 * When the user closes the window and the page last reported the state true, a question dialog
 * lets the user keep it open; otherwise the shell closes at once.
 */
package org.almetia.studio.project.ui.editor;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorLauncher;
import org.eclipse.ui.PlatformUI;
import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.ui.resource.ResourceManager;
import org.almetia.studio.common.ui.shell.ShellUtil;
import org.almetia.studio.project.ui.dialog.MDEditorBrowser;

public class MdEditorLauncher implements IEditorLauncher{

	@Override
	public void open(IPath file) {
		// The absolute OS path is the file the browser bridge reads and writes on load and save
		// requests.
		String markdownfilePath = file.makeAbsolute().toOSString();
		final Shell shell = new Shell(PlatformUI.getWorkbench().getDisplay(), SWT.CLOSE |  SWT.MAX);
		shell.setLayout(new FillLayout());
		shell.setText("MarkDown Editor");
		Image icon = ResourceManager.getPluginImage("org.rt-thread.studio.project.ui", "icons/editor-icon.gif");
		shell.setImage(icon);
		final MDEditorBrowser app = new MDEditorBrowser(shell,markdownfilePath);

		// false leaves the shell text fixed at the name set above rather than following the page
		// title.
		app.setShellDecoration(icon, false);
			
		// The page is loaded after MDEditorBrowser is built, so theJavaFunction is already
		// registered when it loads.
		// Without a browser the shell shows the error label that MDEditorBrowser put in it.
		if (app.getBrowser() != null) {
			app.getBrowser().setUrl(RTTConstants.MD_EDITOR_INDEX_URL);
		}
		
		ShellUtil.centerNearTopShell(shell);
		shell.open();
		
		shell.addShellListener(new ShellAdapter(){

			@Override
			public void shellClosed(ShellEvent e) {
				//check isSave == "true"
				String isSave = app.getIsSave();
				
                if (isSave != null && isSave.equals("true")) {
                    String[] defaultIndex = new String[]{Messages.MDEDITOR_GO_AWAY, Messages.MDEDITOR_CANCEL};  
                    MessageDialog messageDialog= new MessageDialog(null,  
                            Messages.MDEDITOR_TIP, null,  
                            Messages.MDEDITOR_DIALOGMESSAGE, MessageDialog.QUESTION, defaultIndex, 0);  
                    int num = messageDialog.open(); 
                    // Button index 1 is the cancel choice, and clearing doit vetoes the close so
                    // the editor stays open; any other result lets the shell close.
                    if (num == 1) {
                    	e.doit = false;
                    } 
                } 
			}
			
		});
	}

}
