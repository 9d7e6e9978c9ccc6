/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.w3c.dom.Element;

/** The configurations of a project; id and name from the build system's project element. */
public class ManagedProject extends BuildObject implements IManagedProject {
	private final List<Configuration> configurations = new ArrayList<>();

	ManagedProject(ManagedBuildInfo info, Element element) {
		super(info, element, element != null && element.hasAttribute("id") ? element.getAttribute("id")
				: info.getProject().getName());
	}

	void add(Configuration configuration) {
		configurations.add(configuration);
	}

	@Override
	public String getName() {
		String name = attribute("name");
		return name != null ? name : info.getProject().getName();
	}

	@Override
	public IConfiguration[] getConfigurations() {
		return configurations.toArray(new IConfiguration[0]);
	}
}
