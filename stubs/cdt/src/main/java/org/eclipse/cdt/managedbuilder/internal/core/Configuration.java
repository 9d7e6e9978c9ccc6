/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.core.settings.model.CSourceEntry;
import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A build configuration, read from a {@code configuration} element:
 * <pre>
 * &lt;configuration id=".." name="Debug" artifactName="${ProjName}" artifactExtension="elf" parent=".."&gt;
 *   &lt;folderInfo id=".." name="/" resourcePath=""&gt;
 *     &lt;toolChain id=".." name=".." superClass=".."&gt; options and tools &lt;/toolChain&gt;
 *   &lt;/folderInfo&gt;
 *   &lt;sourceEntries&gt;
 *     &lt;entry kind="sourcePath" name="" excluding="a|b/c.c" flags="VALUE_WORKSPACE_PATH|RESOLVED"/&gt;
 *   &lt;/sourceEntries&gt;
 *   &lt;macros&gt;&lt;stringMacro name="X" value=".."/&gt;&lt;/macros&gt;
 * &lt;/configuration&gt;
 * </pre>
 * The tool-chain may also sit directly in the configuration. Without a
 * {@code sourceEntries} element the whole project is source. User macros are also looked
 * for in the {@code org.eclipse.cdt.core.settings} module of the enclosing
 * {@code cconfiguration}, where CDT keeps them.
 */
public class Configuration extends BuildObject implements IConfiguration {
	private static final String SOURCE_ENTRIES = "sourceEntries";
	private static final String ENTRY = "entry";
	private static final String SOURCE_PATH = "sourcePath";
	private static final String DEFAULT_FLAGS = "VALUE_WORKSPACE_PATH|RESOLVED";

	private final FolderInfo rootFolderInfo;
	private boolean rebuildNeeded;

	Configuration(ManagedBuildInfo info, Element element) {
		super(info, element, element.getAttribute("id"));
		Element root = null;
		for (Element folder : XmlUtil.children(element, "folderInfo")) {
			String path = folder.getAttribute("resourcePath");
			if (path.isEmpty() || path.equals("/")) {
				root = folder;
				break;
			}
		}
		rootFolderInfo = new FolderInfo(info, this, root != null ? root : element);
	}

	@Override
	public String getName() {
		String name = attribute("name");
		return name != null ? name : getId();
	}

	@Override
	public IResource getOwner() {
		return info.getProject();
	}

	/** The artifact name; the project name when the configuration gives none. */
	@Override
	public String getArtifactName() {
		String name = attribute("artifactName");
		return name != null ? name : info.getProject().getName();
	}

	@Override
	public String getArtifactExtension() {
		String extension = attribute("artifactExtension");
		return extension != null ? extension : "";
	}

	@Override
	public boolean buildsFileType(String extension) {
		if (extension == null) {
			return false;
		}
		for (ITool tool : getTools()) {
			if (((Tool) tool).buildsExtension(extension)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public IToolChain getToolChain() {
		return rootFolderInfo.getToolChain();
	}

	/** The settings of the project folder itself. */
	public FolderInfo getRootFolderInfo() {
		return rootFolderInfo;
	}

	private ITool[] getTools() {
		return rootFolderInfo.getTools();
	}

	/** Another configuration of the same file named by the {@code parent} attribute; else null. */
	@Override
	public IConfiguration getParent() {
		String parent = attribute("parent");
		if (parent == null || parent.equals(getId())) {
			return null;
		}
		return info.findConfiguration(parent);
	}

	@Override
	public ICSourceEntry[] getSourceEntries() {
		synchronized (info) {
			Element entries = XmlUtil.firstChild(element, SOURCE_ENTRIES);
			if (entries == null) {
				return new ICSourceEntry[] { new CSourceEntry("", null) };
			}
			List<ICSourceEntry> result = new ArrayList<>();
			for (Element entry : XmlUtil.children(entries, ENTRY)) {
				String kind = XmlUtil.attribute(entry, "kind");
				if (kind != null && !kind.equals(SOURCE_PATH)) {
					continue;
				}
				List<IPath> exclusions = new ArrayList<>();
				String excluding = XmlUtil.attribute(entry, "excluding");
				if (excluding != null) {
					for (String pattern : excluding.split("\\|")) {
						if (!pattern.isBlank()) {
							exclusions.add(new Path(pattern.trim()));
						}
					}
				}
				result.add(new CSourceEntry(projectRelative(entry.getAttribute("name")),
						exclusions.toArray(new IPath[0])));
			}
			return result.toArray(new ICSourceEntry[0]);
		}
	}

	/** Entry names written as workspace paths ("/Project/src") become project-relative. */
	private IPath projectRelative(String name) {
		IPath path = new Path(name);
		if (path.isAbsolute() && path.segmentCount() > 0 && path.segment(0).equals(info.getProject().getName())) {
			path = path.removeFirstSegments(1);
		}
		return path.makeRelative();
	}

	@Override
	public void setSourceEntries(ICSourceEntry[] entries) {
		setSourceEntries(entries, true);
	}

	/**
	 * Replaces the source entries and writes them to the .cproject file; {@code null} goes
	 * back to the default (the whole project is source).
	 *
	 * @param setRebuildState
	 *            whether the configuration is to be marked as needing a rebuild
	 */
	public void setSourceEntries(ICSourceEntry[] entries, boolean setRebuildState) {
		synchronized (info) {
			Element old = XmlUtil.firstChild(element, SOURCE_ENTRIES);
			Map<String, String> flags = new HashMap<>();
			for (Element entry : XmlUtil.children(old, ENTRY)) {
				String flag = XmlUtil.attribute(entry, "flags");
				if (flag != null) {
					flags.put(projectRelative(entry.getAttribute("name")).toString(), flag);
				}
			}
			if (entries == null) {
				if (old != null) {
					element.removeChild(old);
				}
			} else {
				Element created = info.getDocument().createElement(SOURCE_ENTRIES);
				for (ICSourceEntry entry : entries) {
					if (entry == null) {
						continue;
					}
					String name = new Path(entry.getName()).makeRelative().removeTrailingSeparator().toString();
					Element child = info.getDocument().createElement(ENTRY);
					StringBuilder excluding = new StringBuilder();
					for (IPath pattern : entry.getExclusionPatterns()) {
						if (excluding.length() > 0) {
							excluding.append('|');
						}
						excluding.append(pattern.toString());
					}
					if (excluding.length() > 0) {
						child.setAttribute("excluding", excluding.toString());
					}
					child.setAttribute("flags", flags.getOrDefault(name, DEFAULT_FLAGS));
					child.setAttribute("kind", SOURCE_PATH);
					child.setAttribute("name", name);
					created.appendChild(child);
				}
				if (old != null) {
					element.replaceChild(created, old);
				} else {
					element.appendChild(created);
				}
			}
			if (setRebuildState) {
				rebuildNeeded = true;
			}
			info.save();
		}
	}

	/** Whether a change of the source entries asked for a rebuild. */
	public boolean isRebuildNeeded() {
		return rebuildNeeded;
	}

	/**
	 * The tool that makes the artifact: the tool named by the tool-chain's
	 * {@code targetTool} attribute (ids separated by ';'), else the tool whose
	 * {@code outputs} list the artifact extension, else the first linker, else the first
	 * archiver; null when none fits.
	 */
	@Override
	public ITool calculateTargetTool() {
		ToolChain toolChain = rootFolderInfo.getToolChain();
		if (toolChain == null) {
			return null;
		}
		ITool[] tools = toolChain.getTools();
		for (String id : toolChain.getTargetToolIds()) {
			for (ITool tool : tools) {
				if (((Tool) tool).hasIdInHierarchy(id)) {
					return tool;
				}
			}
		}
		String extension = getArtifactExtension();
		if (!extension.isEmpty()) {
			for (ITool tool : tools) {
				if (((Tool) tool).producesExtension(extension)) {
					return tool;
				}
			}
		}
		for (String kind : new String[] { "linker", "archiver" }) {
			for (ITool tool : tools) {
				if (((Tool) tool).isKind(kind)) {
					return tool;
				}
			}
		}
		return null;
	}

	/**
	 * The user macros of the configuration (name to value), from {@code stringMacro}
	 * elements of a {@code macros} element.
	 */
	public Map<String, String> getUserMacros() {
		Map<String, String> macros = new LinkedHashMap<>();
		synchronized (info) {
			List<Element> holders = new ArrayList<>();
			holders.add(element);
			Node module = element.getParentNode();
			Node cconfiguration = module != null ? module.getParentNode() : null;
			if (cconfiguration instanceof Element && ((Element) cconfiguration).getTagName().equals("cconfiguration")) {
				for (Element settings : XmlUtil.children((Element) cconfiguration, "storageModule")) {
					if ("org.eclipse.cdt.core.settings".equals(settings.getAttribute("moduleId"))) {
						holders.add(settings);
					}
				}
			}
			for (Element holder : holders) {
				for (Element list : XmlUtil.children(holder, "macros")) {
					for (Element macro : XmlUtil.children(list, "stringMacro")) {
						String name = XmlUtil.attribute(macro, "name");
						String value = XmlUtil.attribute(macro, "value");
						if (name != null && value != null) {
							macros.putIfAbsent(name, value);
						}
					}
				}
			}
		}
		return macros;
	}
}
