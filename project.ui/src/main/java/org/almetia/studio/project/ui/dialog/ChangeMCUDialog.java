/*
 * Dialog for picking a new chip: a left list of series and a right list of the chips in the
 * selected series, filled from the package cache file. Changing the series reloads the chip list.
 * An empty result shows an error and a single placeholder entry; clicking that entry opens the SDK
 * manager and closes the dialog. OK stores the choice as the dialog message in the form
 * series-chip, so series S1 and chip C2 give S1-C2, and then closes. The series list is filled
 * from the names the caller passes to the constructor.
 */
package org.almetia.studio.project.ui.dialog;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.core.project.ProjCfgHanlder;
import org.almetia.studio.common.ui.shell.ShellUtil;
import org.almetia.studio.project.ui.server.ChipPackageServer;
import org.almetia.studio.project.ui.server.ChipPackageServerImpl;
import org.almetia.studio.project.ui.util.CspFileUtil;
import org.almetia.studio.sdk.manager.page.SDKManager;
import org.almetia.studio.verycommon2.core.pack.ChipPackagePojo;

public class ChangeMCUDialog extends TitleAreaDialog {
	private List mcuList;
	private List seriesList;
	/**
	 * Series names shown in the left list; the first one is selected on open, so the list must
	 * hold at least one name or get(0) throws.
	 */
	private ArrayList<String> allSereiesNames;

	public ChangeMCUDialog(Shell parentShell, ArrayList<String> allSereiesNames) {
		super(parentShell);
		this.allSereiesNames = allSereiesNames;
	}

	@Override
	protected Control createContents(Composite parent) {
		// The base dialog builds the shell and title area first; getShell and setTitle below rely
		// on that.
		super.createContents(parent);
		getShell().setText(Messages.ChangeMCUDialog_0);
		getShell().setSize(400, 500);
		String chipName = ProjCfgHanlder.getInstance().getChipName();
		// The title shows the chip currently set in the project configuration, read once when the
		// dialog opens.
		setTitle(Messages.ChangeMCUDialog_1 + chipName);
		ShellUtil.centerNearTopShell(getShell());
		return parent;
	}

	protected Control createDialogArea(Composite parent) {
		Composite composite = new Composite((Composite) parent, 0);
		GridLayout layout = new GridLayout(2, true);
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(1808));

		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 1;
		Group seriesGroup = new Group(composite, SWT.NONE);
		seriesGroup.setText(Messages.ChangeMCUDialog_2);
		seriesGroup.setLayout(new GridLayout());
		seriesGroup.setLayoutData(gridData);

		Group mcuGroup = new Group(composite, SWT.NONE);
		mcuGroup.setText(Messages.ChangeMCUDialog_3);
		mcuGroup.setLayout(new GridLayout());
		mcuGroup.setLayoutData(gridData);

		seriesList = new org.eclipse.swt.widgets.List(seriesGroup,
				SWT.BORDER | SWT.V_SCROLL | SWT.SINGLE);
		seriesList.setItems(allSereiesNames.toArray(new String[] {}));

		// The first series is preselected and its chips fill the right list before any selection
		// event fires.
		String series = allSereiesNames.get(0);
		seriesList.setSelection(0);
		seriesList.setLayoutData(gridData);

		mcuList = new org.eclipse.swt.widgets.List(mcuGroup, SWT.BORDER
				| SWT.V_SCROLL | SWT.SINGLE);
		
		final ChipPackageServer chPackageServer = new ChipPackageServerImpl();
		// The cache is read once here and shared with the listener below, so later series changes
		// do not reread the file.
		final ArrayList<ChipPackagePojo> readCspCache = (ArrayList<ChipPackagePojo>) CspFileUtil
				.readCspCache(RTTConstants.CSP_CACHE_FILE_PATH);
		ArrayList<String> deviceList = (ArrayList<String>) chPackageServer
				.getChipNamesBySeries(readCspCache, series);
		mcuList.setItems(deviceList.toArray(new String[] {}));
		// Only this first chip list gets a preselected entry; setItems after a series change
		// replaces the items, so those lists start with nothing selected.
		mcuList.setSelection(0);
		gridData.horizontalSpan = 1;
		mcuList.setLayoutData(gridData);

		seriesList.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				ArrayList<String> deviceList = (ArrayList<String>) chPackageServer
						.getChipNamesBySeries(readCspCache, seriesList.getSelection()[0]);
				// No chips for the series: an error is shown and the list gets one placeholder
				// entry, which the mouse listener treats as a request to open the SDK manager.
				if (deviceList.size() == 0) {
					setErrorMessage(Messages.ChangeMCUDialog_4);
					mcuList.setItems(new String[]{Messages.ChangeMCUDialog_8});
				} else {
					// Clears an error left by an earlier empty series.
					setErrorMessage(null);
					mcuList.setItems(deviceList.toArray(new String[] {}));
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		mcuList.addMouseListener(new MouseListener() {

			@Override
			public void mouseUp(MouseEvent e) {
				// A list holding only the placeholder opens the SDK manager and closes the
				// dialog.
				if(mcuList.getItemCount() == 1
						&& Messages.ChangeMCUDialog_8.equals(mcuList.getItem(0))){ //empty
					SDKManager.getInstance().run();
					cancelPressed();
				}
			}
			
			@Override
			public void mouseDown(MouseEvent e) {
					
			}

			@Override
			public void mouseDoubleClick(MouseEvent e) {
				// Double-click on the placeholder opens the SDK manager; on a real chip it writes
				// the series-chip message and then closes through cancelPressed rather than
				// okPressed.
				if(mcuList.getItemCount() == 1
						&& Messages.ChangeMCUDialog_8.equals(mcuList.getItem(0))){ //empty
					SDKManager.getInstance().run();
					cancelPressed();
				} else {
					ChangeMCUDialog.this.setMessage(seriesList.getSelection()[0] + "-"
							+ mcuList.getSelection()[0]);
					cancelPressed();
				}
			}
		});
		return parent;
	}

	protected void buttonPressed(int buttonId) {
		// OK closes only when a chip is selected, and the message is set before okPressed so it
		// already holds series-chip when the dialog closes.
		if (buttonId == IDialogConstants.OK_ID) {
			if (mcuList.getSelection().length > 0) {
				this.setMessage(seriesList.getSelection()[0] + "-"
						+ mcuList.getSelection()[0]);
				okPressed();
			} else {
				// No chip selected: the dialog stays open and shows the error instead.
				this.setErrorMessage(Messages.ChangeMCUDialog_6);
				return;
			}
		} else if (IDialogConstants.CANCEL_ID == buttonId){
			cancelPressed();
		}
	}

	/**
	 * Delegates to the title area message, which buttonPressed and the double-click handler use to
	 * hold the chosen series-chip pair.
	 */
	public void setMessage(String newMessage) {
		super.setMessage(newMessage);
	}
}
