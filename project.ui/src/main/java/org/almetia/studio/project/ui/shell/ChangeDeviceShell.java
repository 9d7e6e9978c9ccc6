/*
 * Shows a chip picker dialog with two side-by-side lists, a series list and a chip-name list.
 * Picking a series refills the chip list from a fixed pair of choices. OK closes the dialog only
 * when a chip name is selected. The mcuList field links the dialog area, the series listener and
 * buttonPressed, so the dialog area must be built before any button is handled.
 */
package org.almetia.studio.project.ui.shell;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

public class ChangeDeviceShell extends TitleAreaDialog {
	private List mcuList;

	public ChangeDeviceShell(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createContents(Composite parent) {
		// The parent builds the shell, title area and buttons first; the shell text and title can
		// only be set after that.
		super.createContents(parent);
		getShell().setText("切换芯片");
		setTitle("请选择一个芯片");
		return parent;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		// Two equal-width columns: the series group on the left and the chip-name group on the
		// right.
		GridLayout group1Layout = new GridLayout(2, true);
		composite.setLayout(group1Layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 1;

		Group groupFlash = new Group(composite, SWT.NONE);
		groupFlash.setText("芯片系列名");
		
		groupFlash.setLayout(new GridLayout());
		groupFlash.setLayoutData(gridData);

		Group groupDBIO = new Group(composite, SWT.NONE);
		groupDBIO.setText("芯片名");
		groupDBIO.setLayout(new GridLayout());
		groupDBIO.setLayoutData(gridData);

		final org.eclipse.swt.widgets.List seriesList = new org.eclipse.swt.widgets.List(groupFlash, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
		seriesList.setItems(new String[] { "STM32F0", "STM32F1" });
		seriesList.setLayoutData(gridData);
		
		
		mcuList = new org.eclipse.swt.widgets.List(groupDBIO, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);	
		gridData.horizontalSpan = 1;
		
		mcuList.setLayoutData(gridData);

		// Each series selection replaces all chip items, which also clears any chip already
		// selected. The user must then pick a chip again before OK will close the dialog.
		seriesList.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// With SWT.SINGLE a selection event carries one selected item. The first series
				// maps to one chip, and any other series maps to the other chip.
				if (seriesList.getSelection()[0].equals("STM32F0")) {
					mcuList.setItems(new String[] {"STM32F043"});
				} else {
					mcuList.setItems(new String[] {"STM32F143"});
				}
				
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		return parent;
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// The dialog closes only once a chip name is selected; otherwise it stays open and shows
		// the error.
		if (buttonId == IDialogConstants.OK_ID) {
			// 检查芯片名是否选择
			if (mcuList.getSelection().length > 0) {
				setMessage("aaaa");
				okPressed();
			} else {
				this.setErrorMessage("请选择一个芯片名");
			}
		} else if (IDialogConstants.CANCEL_ID == buttonId) {
			// Cancel closes the dialog without checking the chip list.
			this.cancelPressed();
		}
	}
	
	@Override
	public void setMessage(String newMessage) {
		super.setMessage(newMessage);
	}

}
