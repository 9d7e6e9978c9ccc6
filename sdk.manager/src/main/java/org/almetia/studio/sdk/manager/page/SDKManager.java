package org.almetia.studio.sdk.manager.page;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.verycommon2.core.pack.JSonUtils;
import org.almetia.studio.verycommon2.core.pack.ResourcePackPojoStatus;
import org.almetia.studio.verycommon2.core.pack.ResourcePackStatusServiceImpl;
import org.almetia.studio.verycommon2.core.pack.ResourcePkgPojo;
import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.runtime.ILog;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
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
 * with the install state recorded in sdk_status.json. Packages are not downloaded from here.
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
		List<PackageRow> rows = readPackages();
		PlatformUI.getWorkbench().getDisplay().syncExec(() -> {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			new SDKManagerDialog(window != null ? window.getShell() : null, rows).open();
		});
	}

	/**
	 * Walks the index: below each resource type, every node with releases is a package, and the
	 * nearest vendor above it names its vendor. A release counts as installed when its url is the
	 * key of an installed entry of the status file.
	 */
	private static List<PackageRow> readPackages() {
		List<PackageRow> rows = new ArrayList<>();
		try {
			ResourcePkgPojo index = (ResourcePkgPojo) JSonUtils
					.jsonToPojo(JSonUtils.readStr(RTTConstants.INDEX_FILE_PATH), ResourcePkgPojo.class);
			if (index == null || index.getChildren() == null) {
				return rows;
			}
			Set<String> installed = new HashSet<>();
			List<ResourcePackPojoStatus> statuses = JSonUtils.readResourcePackPojoStatus(RTTConstants.SDK_STATUS_PATH);
			for (ResourcePackPojoStatus status : new ResourcePackStatusServiceImpl().getAlreadyPackList(statuses)) {
				installed.add(status.getKey());
			}
			for (ResourcePkgPojo type : index.getChildren()) {
				if (type != null) {
					addPackages(rows, type.getName(), "", type.getChildren(), installed);
				}
			}
		} catch (JSONException e) {
			ILog.of(SDKManager.class).error("[SDKManager] cannot read the SDK index: " + e.getMessage(), e);
			rows.clear();
		}
		return rows;
	}

	private static void addPackages(List<PackageRow> rows, String type, String vendor, List<ResourcePkgPojo> nodes,
			Set<String> installed) {
		if (nodes == null) {
			return;
		}
		for (ResourcePkgPojo node : nodes) {
			if (node == null) {
				continue;
			}
			String nodeVendor = StringUtils.firstNonBlank(node.getDvendor(), node.getVendor(), vendor);
			if (node.getReleases() != null) {
				for (ResourcePkgPojo release : node.getReleases()) {
					if (release != null) {
						boolean isInstalled = release.getUrl() != null && installed.contains(release.getUrl());
						rows.add(new PackageRow(type, nodeVendor, node.getName(), release.getVersion(), isInstalled));
					}
				}
			}
			addPackages(rows, type, nodeVendor, node.getChildren(), installed);
		}
	}

	private record PackageRow(String type, String vendor, String name, String version, boolean installed) {
	}

	/**
	 * Read-only table of the packages with a Close button.
	 */
	private static class SDKManagerDialog extends Dialog {

		private final List<PackageRow> rows;

		SDKManagerDialog(Shell parent, List<PackageRow> rows) {
			super(parent);
			this.rows = rows;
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
			label.setText(rows.isEmpty()
					? "No packages: the SDK index " + RTTConstants.INDEX_FILE_PATH + " is missing or empty."
					: "Packages of the SDK index and their install state.");
			label.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
			Table table = new Table(area, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
			table.setHeaderVisible(true);
			table.setLinesVisible(true);
			GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
			data.widthHint = 760;
			data.heightHint = 420;
			table.setLayoutData(data);
			for (String title : new String[] { "Type", "Vendor", "Package", "Version", "State" }) {
				new TableColumn(table, SWT.LEFT).setText(title);
			}
			for (PackageRow row : rows) {
				new TableItem(table, SWT.NONE).setText(new String[] { Objects.toString(row.type(), ""),
						Objects.toString(row.vendor(), ""), Objects.toString(row.name(), ""),
						Objects.toString(row.version(), ""), row.installed() ? "Installed" : "Not installed" });
			}
			for (TableColumn column : table.getColumns()) {
				column.pack();
			}
			return area;
		}

		@Override
		protected void createButtonsForButtonBar(Composite parent) {
			createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
		}
	}
}
