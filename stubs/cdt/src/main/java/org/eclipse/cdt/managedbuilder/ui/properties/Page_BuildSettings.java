/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.managedbuilder.ui.properties;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.internal.core.CommonBuilder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * The build settings page of a managed-build project's properties. The stand-in shows the
 * settings and does not edit them: the active configuration, its build artifact and tool
 * chain, and the command line a build runs.
 */
public class Page_BuildSettings extends PropertyPage {

	@Override
	protected Control createContents(Composite parent) {
		noDefaultAndApplyButton();
		Composite page = new Composite(parent, SWT.NONE);
		page.setLayout(new GridLayout(2, false));
		IProject project = Adapters.adapt(getElement(), IProject.class);
		IManagedBuildInfo info = project == null ? null : ManagedBuildManager.getBuildInfo(project, true);
		IConfiguration configuration = info == null ? null : info.getDefaultConfiguration();
		if (configuration == null) {
			new Label(page, SWT.WRAP).setText("The project has no managed build configuration.");
			return page;
		}
		row(page, "Configuration:", configuration.getName() + " [Active]");
		row(page, "Build artifact:", configuration.getArtifactName() + "." + configuration.getArtifactExtension());
		row(page, "Tool chain:", configuration.getToolChain() == null ? "" : configuration.getToolChain().getName());
		new Label(page, SWT.NONE).setText("Command line:");
		Text command = new Text(page, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.READ_ONLY | SWT.V_SCROLL);
		try {
			command.setText(String.join(" ", CommonBuilder.command(project)));
		} catch (CoreException e) {
			command.setText(e.getMessage());
		}
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.widthHint = 400;
		data.heightHint = 120;
		command.setLayoutData(data);
		return page;
	}

	private static void row(Composite page, String name, String value) {
		new Label(page, SWT.NONE).setText(name);
		Text text = new Text(page, SWT.READ_ONLY);
		text.setText(value);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	}
}
