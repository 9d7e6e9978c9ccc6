/*
 * Reads the SDK index releases and the installed keys on the calling thread, then shows them in a
 * modal dialog on the display thread. The dialog keeps the installed set it was given and adds to
 * it after each successful install, so the State column and the Install button follow installs
 * made while it is open. Installing runs SDKManagerUtils.install in a progress dialog and reports
 * failure in an error dialog.
 */
package org.almetia.studio.sdk.manager.page;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.sdk.manager.utils.SDKManagerUtils;
import org.almetia.studio.sdk.manager.utils.SDKManagerUtils.Release;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

import com.alibaba.fastjson.JSONException;

/**
 * The SDK manager. It lists the packages of the SDK index (index_all.json), one row per release,
 * with the install state recorded in sdk_status.json, and installs the selected release.
 */
public class SDKManager {

	private static final SDKManager INSTANCE = new SDKManager();

	private SDKManager() {
	}

	public static SDKManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Opens the SDK manager dialog on the workbench display and returns once it is closed. It may
	 * be called from any thread; a missing or unreadable index gives an empty list.
	 */
	public void run() {
		List<Release> releases = new ArrayList<>();
		Set<String> installed = new HashSet<>();
		try {
			releases.addAll(SDKManagerUtils.readReleases());
			installed.addAll(SDKManagerUtils.readInstalledKeys());
		} catch (JSONException e) {
			ILog.of(SDKManager.class).error("[SDKManager] cannot read the SDK index: " + e.getMessage(), e);
			// When the installed keys cannot be read, installed may be empty, so every row would
			// show "Not installed"; clearing the releases shows an empty list instead.
			releases.clear();
		}
		// syncExec waits for the lambda, and Dialog.open blocks until the dialog closes, so run
		// returns only after the user closes it.
		PlatformUI.getWorkbench().getDisplay().syncExec(() -> {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			new SDKManagerDialog(window != null ? window.getShell() : null, releases, installed).open();
		});
	}

	/**
	 * Table of the packages, with an Install button for the selected release when it is not
	 * installed, and a Close button.
	 */
	private static class SDKManagerDialog extends Dialog {

		/**
		 * Offset from CLIENT_ID so the id cannot clash with the standard JFace button ids.
		 */
		private static final int INSTALL_ID = IDialogConstants.CLIENT_ID + 1;

		private final List<Release> releases;

		/**
		 * The same set that run filled; buttonPressed adds to it, and state and selected read it.
		 */
		private final Set<String> installed;

		private Table table;

		SDKManagerDialog(Shell parent, List<Release> releases, Set<String> installed) {
			super(parent);
			this.releases = releases;
			this.installed = installed;
			setShellStyle(getShellStyle() | SWT.RESIZE);
		}

		@Override
		protected void configureShell(Shell shell) {
			super.configureShell(shell);
			shell.setText("SDK Manager");
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			Composite area = (Composite) super.createDialogArea(parent);
			Label label = new Label(area, SWT.WRAP);
			label.setText(releases.isEmpty()
					? "No packages: the SDK index " + RTTConstants.INDEX_FILE_PATH + " is missing or empty."
					: "Packages of the SDK index and their install state. Select a package that is not installed to install it.");
			label.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
			table = new Table(area, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
			table.setHeaderVisible(true);
			table.setLinesVisible(true);
			GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
			data.widthHint = 860;
			data.heightHint = 420;
			table.setLayoutData(data);
			for (String title : new String[] { "Type", "Vendor", "Package", "Version", "State" }) {
				new TableColumn(table, SWT.LEFT).setText(title);
			}
			// Rows are added in list order and the table is never sorted, so a row index is also
			// the index into releases, which selected relies on.
			for (Release release : releases) {
				new TableItem(table, SWT.NONE).setText(new String[] { Objects.toString(release.type(), ""),
						Objects.toString(release.vendor(), ""), Objects.toString(release.name(), ""),
						Objects.toString(release.version(), ""), state(release) });
			}
			for (TableColumn column : table.getColumns()) {
				column.pack();
			}
			// getButton is already valid here because Dialog creates the button bar after the
			// dialog area, before any selection can happen.
			table.addListener(SWT.Selection, event -> getButton(INSTALL_ID).setEnabled(selected() != null));
			return area;
		}

		private String state(Release release) {
			// Keyed by release url, the same key that install records in sdk_status.json.
			return installed.contains(release.url()) ? "Installed" : "Not installed";
		}

		/**
		 * @return the selected release when it is not installed, else null
		 */
		private Release selected() {
			int index = table.getSelectionIndex();
			// For example, selecting row 2 whose url is in installed returns null, which disables
			// Install.
			return index >= 0 && !installed.contains(releases.get(index).url()) ? releases.get(index) : null;
		}

		@Override
		protected void createButtonsForButtonBar(Composite parent) {
			// Disabled at first because no row is selected yet.
			createButton(parent, INSTALL_ID, "Install", false).setEnabled(false);
			createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
		}

		@Override
		protected void buttonPressed(int buttonId) {
			// Close, or Install with no eligible selection, falls through to the default handling.
			Release release = buttonId == INSTALL_ID ? selected() : null;
			if (release == null) {
				super.buttonPressed(buttonId);
				return;
			}
			// A one-element array, because the lambda may only capture effectively final locals
			// yet must hand back the result.
			boolean[] done = new boolean[1];
			try {
				// Forked so the install runs off the UI thread; not cancelable, so the install
				// runs to its end.
				new ProgressMonitorDialog(getShell()).run(true, false, monitor -> {
					monitor.beginTask("Installing " + release.name() + " " + release.version(), IProgressMonitor.UNKNOWN);
					done[0] = SDKManagerUtils.install(release);
					monitor.done();
				});
			} catch (InvocationTargetException | InterruptedException e) {
				// After an exception done[0] is still false, so the error dialog below is shown.
				ILog.of(SDKManager.class).error("[SDKManager] install failed: " + e.getMessage(), e);
			}
			if (done[0]) {
				installed.add(release.url());
				// Column 4 is State; the selection is unchanged because the progress dialog was
				// modal while installing.
				table.getItem(table.getSelectionIndex()).setText(4, state(release));
				getButton(INSTALL_ID).setEnabled(false);
			} else {
				MessageDialog.openError(getShell(), "SDK Manager", release.name() + " " + release.version()
						+ " could not be installed. See the Log Console.");
			}
		}
	}
}
