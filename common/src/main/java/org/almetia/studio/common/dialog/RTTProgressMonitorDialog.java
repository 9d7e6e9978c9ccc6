/*
 * Runs a long operation under a JFace progress dialog with a custom title and an optional cancel
 * button and an optional "Run in Background" button. configureShell keeps the dialog's shell so
 * that the background button and finishedRun can hide it without ending the operation. finishedRun
 * replaces the inherited version: it balances the nesting depth, hides the shell and closes the
 * dialog. Callers can show resultMessage afterwards through doSomeThingAfterFinished, and main
 * shows a ten-step cancellable task.
 */
package org.almetia.studio.common.dialog;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.almetia.studio.common.core.constant.RTTConstants;

public class RTTProgressMonitorDialog extends ProgressMonitorDialog{
	private Button runInBackgroupButton;
	private boolean isRunBgEnabled;
	private boolean isCancelEnabled;
	/**
	 * Set in configureShell; it stays null until the shell is created, and finishedRun and the
	 * background button both use it.
	 */
	private Shell dialogShell;
	private String resultMessage;
	private String dialogName;
	public RTTProgressMonitorDialog(Shell parent, String dialogName, String resultMessage,
			boolean isRunBgEnabled, boolean isCancelEnabled) {
		super(parent);
		this.dialogName = dialogName;
		this.resultMessage = resultMessage;
		this.isRunBgEnabled = isRunBgEnabled;
		this.isCancelEnabled = isCancelEnabled;
	}
	
	/**
	 * Adds the cancel button and the run in background button to the
	 * button bar, each only when it is enabled.
	 *
	 * @param parent the parent button bar
	 */
	protected void createButtonsForButtonBar(Composite parent) {

		// The cancel button is added first, so it sits to the left of the background button.
		if(isCancelEnabled) createCancelButton(parent);
		if(isRunBgEnabled) createRunInBackgroupButton(parent);
	}
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(dialogName);
		dialogShell = shell;
	}
	
	/**
	 * Builds the inherited cancel button with CANCEL_ID as the default button, gives it the shared
	 * arrow cursor and applies the inherited enableCancelButton state.
	 */
	protected void createMyCancelButton(Composite parent) {

		cancel = createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, true);
		cancel.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				RTTConstants.TRACE("取消了");
			}
		});

		// The arrow cursor is created lazily and kept in the inherited field, so the background
		// button can reuse it.
		if (arrowCursor == null) {
			arrowCursor = new Cursor(cancel.getDisplay(), SWT.CURSOR_ARROW);
		}
		cancel.setCursor(arrowCursor);
		setOperationCancelButtonEnabled(enableCancelButton);
	}
	
	protected void createRunInBackgroupButton(Composite parent) {

		// Id 10 is a custom button id; true makes this the default button.
		runInBackgroupButton = createButton(parent, 10,
				"Run in Background", true);
		runInBackgroupButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				// Only hides the shell, so the operation keeps running with the dialog still open.
				dialogShell.setVisible(false);
				
			}
		});
		// If no cancel button was created, arrowCursor may still be null, and SWT then uses the
		// default cursor.
		runInBackgroupButton.setCursor(arrowCursor);
		runInBackgroupButton.setEnabled(true);
	}
	
	//override the finished run method,must not use the super.finishedrun()
	protected void finishedRun() {
		// super.finishedRun is skipped, so the nesting depth is decremented here to keep the
		// counter balanced.
		decrementNestingDepth();		
		
		dialogShell.setVisible(false);
				
		if (resultMessage == null) {
			close();
		} else {
			close();
		}
		
	}
	
	/**
	 * Shows resultMessage in a modal box over the parent shell, or over a temporary shell when
	 * there is no usable parent.
	 */
	public void doSomeThingAfterFinished(){
		    Shell owner = getParentShell();
		    Shell tempShell = null;
		    // A disposed or missing parent cannot own the MessageBox, so a temporary shell stands
		    // in.
		    if (owner == null || owner.isDisposed()) {
		    	tempShell = new Shell(Display.getDefault());
		    	owner = tempShell;
		    }
		    MessageBox box = new MessageBox(owner, SWT.OK);
			box.setText("提示");
			box.setMessage(resultMessage);
			box.open();
			if (tempShell != null) {
				tempShell.dispose();
			}
	}
	
	//Run in background
	public void setRunBg(){
		// Fires a synthetic selection, which runs the same listener that hides the shell; the
		// button exists only if isRunBgEnabled was true and the buttons have been created.
		runInBackgroupButton.notifyListeners(SWT.Selection, new Event()); 
	}
	
	public static void main(String[] args) {
		try {
			final RTTProgressMonitorDialog progressDialog = new RTTProgressMonitorDialog(null,"进度提示","执行完毕",
					false,true);
			IRunnableWithProgress runnable = new IRunnableWithProgress(){

				@Override
				public void run(IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {
					// There are 100 work units in total: ten steps that each report 10.
					monitor.beginTask("正在获取数据, 请稍后....", 100);
					for (int i = 0; i < 10;i++){
						// Check for cancellation
						if(monitor.isCanceled()) break;
						Thread.sleep(1000);
						monitor.worked(10);
						monitor.subTask("已经完成第"+i+"个任务");
						System.out.println("已经完成第"+i+"个任务");
					}			
			
					monitor.done();
					// The InterruptedException after done() lets run report the cancellation to
					// the caller.
					if(monitor.isCanceled()){
						throw new InterruptedException("用户已经取消了操作");
					}
									
				}
				
			};
			// fork=true runs the task off the UI thread; cancelable=true enables the cancel
			// button.
			progressDialog.run(true, true, runnable);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	
}
