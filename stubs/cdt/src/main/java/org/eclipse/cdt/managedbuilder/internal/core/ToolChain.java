/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.w3c.dom.Element;

/**
 * A {@code toolChain} element: its own options and its {@code tool} elements. Its
 * {@code targetTool} attribute may name the tool that makes the artifact (ids separated by
 * ';').
 */
public class ToolChain extends HoldsOptions implements IToolChain {
	private final FolderInfo folderInfo;
	private final List<Tool> tools = new ArrayList<>();

	ToolChain(ManagedBuildInfo info, FolderInfo folderInfo, Element element) {
		super(info, element, element.getAttribute("id"));
		this.folderInfo = folderInfo;
		for (Element tool : XmlUtil.children(element, "tool")) {
			Tool created = new Tool(info, this, tool);
			tools.add(created);
			info.register(created);
		}
	}

	@Override
	HoldsOptions getSuperHolder() {
		// This stub ignores the superClass attribute, while a CDT tool-chain inherits options and
		// tools from its superClass.
		return null;
	}

	@Override
	public String getName() {
		String name = attribute("name");
		return name != null ? name : getId();
	}

	@Override
	public ITool[] getTools() {
		return tools.toArray(new ITool[0]);
	}

	@Override
	public IConfiguration getParent() {
		return folderInfo.getParent();
	}

	FolderInfo getFolderInfo() {
		return folderInfo;
	}

	/** The attribute of the tool-chain's {@code builder} element; null if it has none. */
	String builderAttribute(String name) {
		return XmlUtil.attribute(XmlUtil.firstChild(element, "builder"), name);
	}

	String[] getTargetToolIds() {
		String ids = attribute("targetTool");
		if (ids == null || ids.isBlank()) {
			return new String[0];
		}
		return ids.trim().split("\\s*;\\s*");
	}
}
