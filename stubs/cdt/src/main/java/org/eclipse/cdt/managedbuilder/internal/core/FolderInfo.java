/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.managedbuilder.internal.core;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.w3c.dom.Element;

/**
 * The settings of a configuration for a folder: a {@code folderInfo} element, or the
 * configuration element itself when the tool-chain sits directly in it.
 */
public class FolderInfo extends BuildObject implements IResourceInfo {
	private final Configuration configuration;
	private final ToolChain toolChain;

	FolderInfo(ManagedBuildInfo info, Configuration configuration, Element element) {
		super(info, element, element.getTagName().equals("folderInfo") ? element.getAttribute("id")
				: element.getAttribute("id") + ".");
		this.configuration = configuration;
		Element chain = XmlUtil.firstChild(element, "toolChain");
		toolChain = chain != null ? new ToolChain(info, this, chain) : null;
	}

	@Override
	public String getName() {
		String name = element.getTagName().equals("folderInfo") ? attribute("name") : null;
		return name != null ? name : "/";
	}

	@Override
	public IConfiguration getParent() {
		return configuration;
	}

	@Override
	public IPath getPath() {
		String path = element.getTagName().equals("folderInfo") ? attribute("resourcePath") : null;
		if (path == null) {
			return Path.EMPTY;
		}
		return new Path(path).makeRelative().removeTrailingSeparator();
	}

	@Override
	public ITool[] getTools() {
		return toolChain != null ? toolChain.getTools() : new ITool[0];
	}

	/** May be null when the settings have no tool-chain. */
	public ToolChain getToolChain() {
		return toolChain;
	}
}
