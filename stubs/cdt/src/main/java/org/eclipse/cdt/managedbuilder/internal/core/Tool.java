/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.w3c.dom.Element;

/**
 * A {@code tool} element (id, name, superClass, command, and optionally announcement,
 * sources and outputs, as lists of file extensions separated by ',' or ';'), or a tool
 * definition the document only refers to by its {@code superClass} id: such an extension
 * tool has nothing but its id.
 * <p>
 * A superClass id names another tool of the document when there is one, otherwise the
 * extension tool with that id.
 * </p>
 */
public class Tool extends HoldsOptions implements ITool {
	private static final int MAX_DEPTH = 1000;

	private final ToolChain toolChain;
	private ITool superClass;
	private boolean superClassResolved;

	Tool(ManagedBuildInfo info, ToolChain toolChain, Element element) {
		super(info, element, element.getAttribute("id"));
		this.toolChain = toolChain;
	}

	/** An extension tool. */
	Tool(ManagedBuildInfo info, String id) {
		super(info, null, id);
		this.toolChain = null;
		this.superClassResolved = true;
	}

	@Override
	HoldsOptions getSuperHolder() {
		// An extension super tool counts as no super holder. In this stub it has only an id, while
		// in CDT an extension tool carries the name, command, options and input types its plug-in
		// defines, and a tool of the document inherits them.
		ITool superTool = getSuperClass();
		return superTool instanceof Tool && !superTool.isExtensionElement() ? (Tool) superTool : null;
	}

	/** The name; if the element has none, that of the tool it derives from, else the id. */
	@Override
	public String getName() {
		String name = attribute("name");
		if (name != null) {
			return name;
		}
		Tool superTool = (Tool) getSuperHolder();
		return superTool != null ? superTool.getName() : getId();
	}

	/** The command that runs the tool; may be null. */
	public String getToolCommand() {
		String command = attribute("command");
		if (command != null) {
			return command;
		}
		Tool superTool = (Tool) getSuperHolder();
		return superTool != null ? superTool.getToolCommand() : null;
	}

	@Override
	public IBuildObject getParent() {
		return toolChain;
	}

	@Override
	public ITool getSuperClass() {
		synchronized (info) {
			if (!superClassResolved) {
				superClassResolved = true;
				String id = attribute("superClass");
				if (id != null && !id.isEmpty()) {
					Tool candidate = info.findTool(id);
					superClass = candidate != null && !leadsBackToThis(candidate) ? candidate : info.extensionTool(id);
				}
			}
			return superClass;
		}
	}

	/** Whether following superClass ids from the candidate comes back to this tool. */
	private boolean leadsBackToThis(Tool candidate) {
		Tool current = candidate;
		for (int i = 0; current != null && i < MAX_DEPTH; i++) {
			if (current == this) {
				return true;
			}
			String next = current.attribute("superClass");
			current = next != null ? info.findTool(next) : null;
		}
		return current != null;
	}

	@Override
	public IResourceInfo getParentResourceInfo() {
		return toolChain != null ? toolChain.getFolderInfo() : null;
	}

	@Override
	public boolean isExtensionElement() {
		return element == null;
	}

	/**
	 * The {@code announcement} attribute (also inherited from a tool of the document);
	 * else "Invoking: " and the tool's name.
	 */
	@Override
	public String getAnnouncement() {
		for (Tool tool = this; tool != null; tool = (Tool) tool.getSuperHolder()) {
			String announcement = tool.attribute("announcement");
			if (announcement != null) {
				return announcement;
			}
		}
		return "Invoking: " + getName();
	}

	/** Whether the id is this tool's or that of a tool it derives from. */
	boolean hasIdInHierarchy(String id) {
		int depth = 0;
		for (ITool tool = this; tool != null && depth < MAX_DEPTH; tool = tool.getSuperClass(), depth++) {
			if (id.equals(tool.getId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether the ids of the tool and of those it derives from, or its name, hold the word
	 * (ignoring case).
	 */
	boolean isKind(String word) {
		String lower = word.toLowerCase(Locale.ROOT);
		if (getName().toLowerCase(Locale.ROOT).contains(lower)) {
			return true;
		}
		int depth = 0;
		for (ITool tool = this; tool != null && depth < MAX_DEPTH; tool = tool.getSuperClass(), depth++) {
			if (tool.getId().toLowerCase(Locale.ROOT).contains(lower)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether the tool builds files with the extension. The extensions are those of the
	 * {@code sources} attribute of the tool or of its {@code inputType} elements. When the
	 * file declares none (tool integrations declare them, not .cproject files), the kind of
	 * tool decides: a C compiler builds c, a C++ compiler cpp, cc, cxx, c++ and C, an
	 * assembler s, S, asm and sx.
	 */
	boolean buildsExtension(String extension) {
		List<String> declared = declaredExtensions("sources", "inputType");
		if (!declared.isEmpty()) {
			return declared.contains(extension);
		}
		String kind = (getName() + " " + idsInHierarchy()).toLowerCase(Locale.ROOT);
		List<String> known;
		if (kind.contains("cpp.compiler") || kind.contains("c++ compiler") || kind.contains("g++")) {
			known = List.of("cpp", "cc", "cxx", "c++", "C");
		} else if (kind.contains("c.compiler") || kind.contains("c compiler")) {
			known = List.of("c");
		} else if (kind.contains("assembler")) {
			known = List.of("s", "S", "asm", "sx");
		} else {
			known = List.of();
		}
		return known.contains(extension);
	}

	/** Whether the {@code outputs} of the tool or of its {@code outputType} elements list it. */
	boolean producesExtension(String extension) {
		return declaredExtensions("outputs", "outputType").contains(extension);
	}

	private String idsInHierarchy() {
		StringBuilder ids = new StringBuilder();
		int depth = 0;
		for (ITool tool = this; tool != null && depth < MAX_DEPTH; tool = tool.getSuperClass(), depth++) {
			ids.append(tool.getId()).append(' ');
		}
		return ids.toString();
	}

	private List<String> declaredExtensions(String attributeName, String childTag) {
		List<String> result = new ArrayList<>();
		for (Tool tool = this; tool != null; tool = (Tool) tool.getSuperHolder()) {
			addExtensions(result, tool.attribute(attributeName));
			for (Element child : XmlUtil.children(tool.element, childTag)) {
				addExtensions(result, XmlUtil.attribute(child, attributeName));
			}
			if (!result.isEmpty()) {
				break;
			}
		}
		return result;
	}

	private static void addExtensions(List<String> into, String list) {
		if (list == null) {
			return;
		}
		for (String extension : list.split("[,;]")) {
			String trimmed = extension.trim();
			if (!trimmed.isEmpty()) {
				into.add(trimmed);
			}
		}
	}
}
