package org.almetia.studio.common.ui.dialog;

import java.io.IOException;

import org.almetia.studio.common.ui.shell.ShellUtil;
import org.eclipse.cdt.serial.SerialPort;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Small window in which the user picks the serial port for KFlash downloads. openDialog() only
 * opens it; the caller listens to the OK button, disposes the shell and reads getSerial().
 */
public class KFlashSerialCfgDialog {

	private Shell shell;

	private Button okBtn;

	private String serial;

	/**
	 * Opens the window with the serial ports of the machine, the first one selected. Use from the
	 * UI thread.
	 *
	 * @throws IOException if the serial ports cannot be listed
	 */
	public void openDialog() throws IOException {
		// The ports are listed before any widget exists, so an IOException leaves no half-built
		// shell behind.
		String[] ports = SerialPort.list();
		shell = new Shell(Display.getDefault().getActiveShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText("KFlash");
		shell.setLayout(new GridLayout(2, false));
		Label label = new Label(shell, SWT.NONE);
		label.setText("Serial port:");
		Combo combo = new Combo(shell, SWT.READ_ONLY);
		combo.setItems(ports);
		combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// With no ports the combo stays empty and serial is not set here.
		if (ports.length > 0) {
			combo.select(0);
			serial = ports[0];
		}
		// The choice is copied into a field on every selection, so getSerial() still works after
		// the caller disposes the shell.
		combo.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> serial = combo.getText()));
		okBtn = new Button(shell, SWT.PUSH);
		okBtn.setText(IDialogConstants.OK_LABEL);
		okBtn.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false, 2, 1));
		shell.setDefaultButton(okBtn);
		shell.pack();
		// The packed width is raised to at least 300 px, e.g. 180 becomes 300, and the packed
		// height is kept.
		shell.setSize(Math.max(300, shell.getSize().x), shell.getSize().y);
		// The shell is centred after its size is final, because centerNearTopShell reads the size.
		ShellUtil.centerNearTopShell(shell);
		shell.open();
	}

	public Button getOkBtn() {
		return okBtn;
	}

	public Shell getShell() {
		return shell;
	}

	/**
	 * @return the chosen port, e.g. "/dev/ttyUSB0", also after the shell is disposed; null when
	 *         there was none to choose
	 */
	public String getSerial() {
		return serial;
	}
}
