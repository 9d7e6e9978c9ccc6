/*
 * Builds the debug-settings area shared by the project wizards: a stacked panel that shows either
 * an SWD/JTAG interface chooser or an emulator board chooser. A selection listener on the
 * caller-supplied adapter combo switches between the two panels. The board list comes from running
 * the emulator's machine help command in its install folder. At the end of each
 * createAdapterComposite call, the three combos are stored in static fields so other wizard code
 * can read the choices, and each call overwrites the previous ones.
 */
package org.almetia.studio.project.ui.wizard;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.almetia.studio.common.core.constant.RTTConstants;

public class RTTCommonWizard {

	/**
	 * Set at the end of createAdapterComposite to the widgets from its latest call.
	 */
	static Combo commonSupportedBoardCombo;
	static Combo commonDebugAdapterCombo;
	static Combo commonDebugInterfaceCombo;
	
	/**
	 * The debugInterfaceCombo parameter is reassigned to a new combo inside the method, so the
	 * caller's own reference never points at it. Read commonDebugInterfaceCombo instead.
	 */
	static void createAdapterComposite(Composite adapterComp, Combo debugAdapterCombo, Combo debugInterfaceCombo) {

		Composite adapterComposite = new Composite(adapterComp, SWT.NONE);
		GridData adapterCompositeGd = new GridData(GridData.FILL_HORIZONTAL);

		adapterCompositeGd.horizontalSpan = 2;
		// A StackLayout sizes both child panels but shows only topControl.
		StackLayout adapterLayout = new StackLayout();
		adapterLayout.marginHeight = 0;
		adapterLayout.marginWidth = 0;
		adapterComposite.setLayout(adapterLayout);
		adapterComposite.setLayoutData(adapterCompositeGd);

		Composite portComposite = new Composite(adapterComposite, SWT.NONE);
		GridData portCompositeGd = new GridData(GridData.FILL_HORIZONTAL);

		GridLayout gridLayout = new GridLayout(3, false);
		gridLayout.horizontalSpacing = 0;
		gridLayout.marginBottom = 0;
		gridLayout.marginTop = 0;
		gridLayout.marginBottom = 0;
		gridLayout.marginTop = 0;
		gridLayout.marginLeft = 0;
		gridLayout.marginRight = 0;
		gridLayout.marginWidth = 0;
		portComposite.setLayout(gridLayout);
		portComposite.setLayoutData(portCompositeGd);

		Label debugInterfaceLabel = new Label(portComposite, SWT.NONE);
		debugInterfaceLabel.setText(Messages.RTTWizardNewProjectCreationPage_15);

		debugInterfaceCombo = new Combo(portComposite, SWT.BORDER | SWT.READ_ONLY);
		debugInterfaceCombo.setLayoutData(portCompositeGd);
		debugInterfaceCombo.setItems(new String[] { "SWD", "JTAG" });
		debugInterfaceCombo.select(0);
		
		Composite qemuBoardComposite = new Composite(adapterComposite, SWT.NONE);
		qemuBoardComposite.setLayout(gridLayout);
		qemuBoardComposite.setLayoutData(portCompositeGd);

		Label qemuBoardLabel = new Label(qemuBoardComposite, SWT.NONE);
		qemuBoardLabel.setText("Board : "); //$NON-NLS-1$

		Combo qemuSupportedBoardCombo = new Combo(qemuBoardComposite, SWT.BORDER | SWT.READ_ONLY);
		qemuSupportedBoardCombo.setLayoutData(portCompositeGd);
		// Empty when the install folder is missing or the command fails. In that case no item is
		// selected.
		qemuSupportedBoardCombo.setItems(listQemuBoards());
		if(qemuSupportedBoardCombo.getItems().length>0)
			qemuSupportedBoardCombo.select(0);
		
		Label qemuSupportLabel = new Label(qemuBoardComposite, SWT.NONE);
		qemuSupportLabel.setText(" (QEMU Supported)"); //$NON-NLS-1$
		qemuSupportLabel.setEnabled(false);

		// The interface panel is shown first, until the adapter combo fires a selection.
		adapterLayout.topControl = portComposite;
		adapterComposite.layout();
		
		debugAdapterCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				// A case-insensitive match of the adapter text shows the board panel, and any
				// other adapter shows the interface panel. layout() is needed for the StackLayout
				// to apply the new topControl.
				adapterLayout.topControl = debugAdapterCombo.getText().equalsIgnoreCase("QEMU")
						? qemuBoardComposite
						: portComposite;
				adapterComposite.layout();
			}
		});

		commonSupportedBoardCombo = qemuSupportedBoardCombo;
		commonDebugAdapterCombo = debugAdapterCombo;
		commonDebugInterfaceCombo = debugInterfaceCombo;
	}
	
	/**
	 * Runs the help command through cmd /C, with the working directory set to the install path. It
	 * keeps the first whitespace-separated word of each output line, so "name   some description"
	 * contributes "name". readLine blocks until the process closes its output. Only standard
	 * output is read.
	 */
	static String[] listQemuBoards() {
		
		Runtime runtime = Runtime.getRuntime();
		String[] commands = new String[] { "cmd", "/C", "qemu-system-arm -machine help" }; //$NON-NLS-1$ //$NON-NLS-2$
		List<String> boards = new ArrayList<>();
		
		//List QEMU supported board
		try {
			File qemuFolder = new File(RTTConstants.QEMU_INSTALL_ABSOLOUTE_PATH);
			// If the folder is missing, nothing is launched and the method returns an empty array.
			if (qemuFolder.exists()) {
				Process process = runtime.exec(commands, null, qemuFolder);
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

				String line;
				while ((line = bufferedReader.readLine()) != null) {
					boards.add(line.split("\\s+", 2)[0]);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// drop the header line of the QEMU output
		if(boards.size()>0)
			boards.remove(0);
		
		// The header line has been removed, so each remaining entry is one board name in output
		// order.
		return boards.toArray(new String[boards.size()]);
	}

}
