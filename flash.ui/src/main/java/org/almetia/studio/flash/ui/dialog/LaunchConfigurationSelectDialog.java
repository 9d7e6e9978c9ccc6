/*
 * Shows a small SWT window with a label, a combo filled from the given names and OK and Cancel
 * buttons, and returns the chosen index. open builds the widgets, centers the shell near the top
 * shell and then runs its own event loop until the shell is disposed. The button listeners write
 * selectIndex and close the shell, which ends that loop.
 */
package org.almetia.studio.flash.ui.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.almetia.studio.common.ui.shell.ShellUtil;

public class LaunchConfigurationSelectDialog extends Dialog {

	/**
	 * The result of open: the combo index chosen with OK, or -1 after Cancel or when the window is
	 * closed some other way.
	 */
	protected int selectIndex;
	protected Shell shell;
	private String[] cfgNameItems;

	public LaunchConfigurationSelectDialog(Shell parent, int style,
			String[]items) {
		super(parent, style);
		setText(Messages.LaunchConfigurationSelectDialog_0);
		cfgNameItems=items;
		// Starting at -1 means closing the window from its title bar reports no choice, because
		// neither listener runs then.
		selectIndex=-1;
	}

	/**
	 * This blocks the caller while it dispatches events, so it must run on the display thread, and
	 * the shell must not be disposed from elsewhere before the loop starts.
	 */
	public int open() {
		createContents();
		ShellUtil.centerNearTopShell(shell);
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		return selectIndex;
	}

	private void createContents() {
		shell = new Shell(getParent(), getStyle());
		shell.setLayout(new GridLayout());
		shell.setLayoutData(new GridData(GridData.FILL_BOTH));
		shell.setSize(250, 150);
		shell.setText(getText());

		Composite comp = new Composite(shell, SWT.NONE);
		comp.setLayout(new GridLayout());
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		Label tipLabel = new Label(comp, SWT.NONE);
		tipLabel.setText(Messages.LaunchConfigurationSelectDialog_3);
		tipLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		final Combo combo=new Combo(comp, SWT.NONE);
		combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		combo.setItems(cfgNameItems);
		// Selects the first name by default; with an empty array nothing is selected and OK
		// returns -1.
		combo.select(0);
		
		Composite buttonComp = new Composite(comp, SWT.NONE);
		GridLayout gridLayout = new GridLayout(2, true);
		gridLayout.horizontalSpacing = 10;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		buttonComp.setLayout(gridLayout);
		
		Button okButton = new Button(buttonComp, SWT.CENTER);
		okButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		okButton.setText(Messages.LaunchConfigurationSelectDialog_1);
		okButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The index is read before close, because closing disposes the combo.
				selectIndex=combo.getSelectionIndex();
				shell.close();
			}
		});
		Button cancelButton = new Button(buttonComp, SWT.CENTER);
		cancelButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		cancelButton.setText(Messages.LaunchConfigurationSelectDialog_2);
		cancelButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				selectIndex=-1;
				shell.close();
			}
		});
	}

}
