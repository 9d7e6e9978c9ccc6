/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The managed-build information of a project, read from its .cproject file and written
 * back to it on every change.
 * <p>
 * The configurations are the {@code configuration} elements inside a
 * {@code storageModule} whose {@code moduleId} is {@code cdtBuildSystem}, wherever that
 * module sits (directly under the root, or inside a {@code cconfiguration} as CDT writes
 * it). The managed project's id and name come from the {@code project} element of such a
 * module. The document is kept whole, so whatever else the file holds is written back
 * unchanged. The first configuration is the default (active) one.
 * </p>
 */
public class ManagedBuildInfo implements IManagedBuildInfo {
	public static final String FILE_NAME = ".cproject";
	static final String PLUGIN_ID = "org.eclipse.cdt.managedbuilder.core";
	static final String BUILD_SYSTEM_MODULE = "cdtBuildSystem";

	private final IProject project;
	private final IFile file;
	private final Document document;
	private final ManagedProject managedProject;
	private final Map<String, Tool> tools = new HashMap<>();
	private final Map<String, Option> options = new HashMap<>();
	private final Map<String, Tool> extensionTools = new HashMap<>();
	private final Map<String, Option> extensionOptions = new HashMap<>();
	private Object stamp;

	private ManagedBuildInfo(IProject project, IFile file, Document document, Object stamp) {
		this.project = project;
		this.file = file;
		this.document = document;
		this.stamp = stamp;
		Element projectElement = null;
		Set<Element> configurationElements = new LinkedHashSet<>();
		NodeList modules = document.getElementsByTagName("storageModule");
		for (int i = 0; i < modules.getLength(); i++) {
			Element module = (Element) modules.item(i);
			if (!BUILD_SYSTEM_MODULE.equals(module.getAttribute("moduleId"))) {
				continue;
			}
			NodeList found = module.getElementsByTagName("configuration");
			for (int j = 0; j < found.getLength(); j++) {
				configurationElements.add((Element) found.item(j));
			}
			if (projectElement == null) {
				NodeList projects = module.getElementsByTagName("project");
				if (projects.getLength() > 0) {
					projectElement = (Element) projects.item(0);
				}
			}
		}
		managedProject = new ManagedProject(this, projectElement);
		for (Element element : configurationElements) {
			managedProject.add(new Configuration(this, element));
		}
	}

	/**
	 * Reads the project's .cproject file; null when the project has none or it cannot be
	 * read.
	 */
	public static ManagedBuildInfo load(IProject project) {
		IFile file = project.getFile(FILE_NAME);
		try {
			// stamped before reading: a file written meanwhile is read again next time
			Object stamp = stampOf(file);
			byte[] content = read(file);
			if (content == null) {
				return null;
			}
			return new ManagedBuildInfo(project, file, XmlUtil.parse(content), stamp);
		} catch (IOException | CoreException e) {
			log("Cannot read " + file.getFullPath() + ": " + e.getMessage(), e);
			return null;
		}
	}

	private static byte[] read(IFile file) throws IOException, CoreException {
		IPath location = file.getLocation();
		if (location != null) {
			File local = location.toFile();
			if (local.isFile()) {
				return Files.readAllBytes(local.toPath());
			}
			return null;
		}
		if (!file.exists()) {
			return null;
		}
		try (InputStream in = file.getContents(true)) {
			return in.readAllBytes();
		}
	}

	/** What tells whether the file changed since it was read or written. */
	private static Object stampOf(IFile file) {
		IPath location = file.getLocation();
		if (location != null) {
			File local = location.toFile();
			return List.of(Long.valueOf(local.lastModified()), Long.valueOf(local.length()));
		}
		return Long.valueOf(file.getModificationStamp());
	}

	/** Whether the .cproject file is still the one read or last written. */
	public synchronized boolean isCurrent() {
		return stamp.equals(stampOf(file));
	}

	/**
	 * Writes the document back to the .cproject file. A failure is logged; the change then
	 * lives in memory only.
	 *
	 * @return whether the file was written
	 */
	public synchronized boolean save() {
		byte[] content;
		try {
			content = XmlUtil.serialize(document);
		} catch (IOException e) {
			log("Cannot write " + file.getFullPath() + ": " + e.getMessage(), e);
			return false;
		}
		try {
			if (file.exists()) {
				file.setContents(new ByteArrayInputStream(content), IResource.FORCE | IResource.KEEP_HISTORY, null);
			} else {
				file.create(new ByteArrayInputStream(content), IResource.FORCE, null);
			}
		} catch (CoreException e) {
			// the workspace may refuse, e.g. while it is locked during a change notification:
			// write the file directly; the next refresh brings the workspace in line
			IPath location = file.getLocation();
			if (location == null) {
				log("Cannot write " + file.getFullPath() + ": " + e.getMessage(), e);
				return false;
			}
			try {
				Files.write(location.toFile().toPath(), content);
			} catch (IOException io) {
				log("Cannot write " + location + ": " + io.getMessage(), io);
				return false;
			}
		}
		stamp = stampOf(file);
		return true;
	}

	static void log(String message, Throwable error) {
		IStatus status = new Status(IStatus.ERROR, PLUGIN_ID, message, error);
		try {
			ILog.of(ManagedBuildInfo.class).log(status);
		} catch (RuntimeException | LinkageError e) {
			System.err.println(message);
		}
	}

	public IProject getProject() {
		return project;
	}

	Document getDocument() {
		return document;
	}

	@Override
	public IConfiguration getDefaultConfiguration() {
		IConfiguration[] configurations = managedProject.getConfigurations();
		// Always the first configuration of the file, or null when there are none, and nothing
		// here can change which one that is. CDT's ManagedBuildInfo instead keeps the default
		// configuration as its own state, which setDefaultConfiguration can change.
		return configurations.length > 0 ? configurations[0] : null;
	}

	@Override
	public IManagedProject getManagedProject() {
		return managedProject;
	}

	@Override
	public String[] getConfigurationNames() {
		List<String> names = new ArrayList<>();
		for (IConfiguration configuration : managedProject.getConfigurations()) {
			names.add(configuration.getName());
		}
		return names.toArray(new String[0]);
	}

	void register(Tool tool) {
		tools.putIfAbsent(tool.getId(), tool);
	}

	void register(Option option) {
		options.putIfAbsent(option.getId(), option);
	}

	/** The tool of the document with the id; null if there is none. */
	Tool findTool(String id) {
		return tools.get(id);
	}

	/** The option of the document with the id; null if there is none. */
	Option findOption(String id) {
		return options.get(id);
	}

	/** The configuration of the document with the id; null if there is none. */
	Configuration findConfiguration(String id) {
		for (IConfiguration configuration : managedProject.getConfigurations()) {
			if (configuration.getId().equals(id)) {
				return (Configuration) configuration;
			}
		}
		return null;
	}

	/**
	 * The tool definition with the id, which the document refers to but does not hold (as
	 * a tool integration would contribute it). One object per id.
	 */
	synchronized Tool extensionTool(String id) {
		return extensionTools.computeIfAbsent(id, key -> new Tool(this, key));
	}

	/**
	 * The option definition with the id, which the document refers to but does not hold.
	 * What little is known of it is taken from the option that first refers to it.
	 */
	synchronized Option extensionOption(String id, Option referrer) {
		Option found = extensionOptions.get(id);
		if (found == null) {
			found = new Option(this, id, referrer);
			extensionOptions.put(id, found);
		}
		return found;
	}
}
