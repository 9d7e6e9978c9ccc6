/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.managedbuilder.internal.macros;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.internal.core.Configuration;
import org.eclipse.cdt.managedbuilder.macros.BuildMacroException;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.managedbuilder.macros.IOptionContextData;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.variables.VariablesPlugin;

/**
 * Resolves build macros. A reference is {@code ${Name}} or {@code ${name:argument}}; a
 * reference may hold references ({@code ${workspace_loc:/${ProjName}/Debug}}), and the
 * value of a macro is resolved in turn. In the order tried:
 * <ul>
 * <li>file context: {@code InputFileName}, {@code InputFileBaseName}, {@code InputFileExt},
 * {@code InputFileRelPath}, {@code InputDirRelPath} and the same with {@code Output};</li>
 * <li>the configuration's user macros (see {@link Configuration#getUserMacros()});</li>
 * <li>{@code ProjName}, {@code ProjDirPath}, {@code ConfigName},
 * {@code BuildArtifactFileName}, {@code BuildArtifactFileBaseName},
 * {@code BuildArtifactFileExt}, {@code WorkspaceDirPath};</li>
 * <li>{@code workspace_loc[:path]}, {@code project_loc[:path]}, {@code project_name},
 * {@code project_path}, {@code env_var:NAME};</li>
 * <li>the string variables of the running platform;</li>
 * <li>environment variables.</li>
 * </ul>
 * The configuration comes from the context: the configuration itself, or the tool or
 * tool-chain of an option or file context. References to unknown macros are left as
 * written, unless {@code nonexistentMacrosValue} is null, which makes them an error.
 * The makefile format is resolved the same way.
 */
public final class BuildMacroProvider implements IBuildMacroProvider {
	private static final BuildMacroProvider DEFAULT = new BuildMacroProvider();
	private static final int MAX_DEPTH = 32;

	private BuildMacroProvider() {
	}

	public static BuildMacroProvider getDefault() {
		return DEFAULT;
	}

	@Override
	public String resolveValue(String value, String nonexistentMacrosValue, String listDelimiter, int contextType,
			Object contextData) throws BuildMacroException {
		if (value == null) {
			return null;
		}
		// The contextType and listDelimiter arguments are ignored in this stub: the context comes
		// from the runtime type of contextData alone. CDT reads contextData according to
		// contextType and joins the items of list-valued macros with listDelimiter.
		return resolve(value, Context.of(contextData), nonexistentMacrosValue == null, 0);
	}

	@Override
	public String resolveValueToMakefileFormat(String value, String nonexistentMacrosValue, String listDelimiter,
			int contextType, Object contextData) throws BuildMacroException {
		return resolveValue(value, nonexistentMacrosValue, listDelimiter, contextType, contextData);
	}

	@Override
	public String[] resolveStringListValues(String[] values, String nonexistentMacrosValue, String listDelimiter,
			int contextType, Object contextData) throws BuildMacroException {
		if (values == null) {
			return null;
		}
		String[] result = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = resolveValue(values[i], nonexistentMacrosValue, listDelimiter, contextType, contextData);
		}
		return result;
	}

	private String resolve(String text, Context context, boolean strict, int depth) throws BuildMacroException {
		if (depth > MAX_DEPTH) {
			throw new BuildMacroException("Build macros refer to each other without end: " + text);
		}
		StringBuilder out = new StringBuilder();
		int position = 0;
		while (position < text.length()) {
			int start = text.indexOf("${", position);
			if (start < 0) {
				out.append(text, position, text.length());
				break;
			}
			out.append(text, position, start);
			int end = closingBrace(text, start + 2);
			if (end < 0) {
				// no closing brace: not a reference
				out.append(text, start, text.length());
				break;
			}
			String inner = resolve(text.substring(start + 2, end), context, strict, depth);
			String value = lookup(inner, context);
			if (value != null) {
				out.append(resolve(value, context, strict, depth + 1));
			} else if (strict) {
				throw new BuildMacroException("Unknown build macro: ${" + inner + "}");
			} else {
				// In this stub, an unknown reference is kept as written, with only its inner
				// references resolved. nonexistentMacrosValue is only tested for null. CDT instead
				// expands such a reference to nonexistentMacrosValue.
				out.append("${").append(inner).append('}');
			}
			position = end + 1;
		}
		return out.toString();
	}

	/** The index of the brace that closes the reference whose name starts at from; -1 if none. */
	private static int closingBrace(String text, int from) {
		int open = 0;
		for (int i = from; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '$' && i + 1 < text.length() && text.charAt(i + 1) == '{') {
				open++;
				i++;
			} else if (c == '}') {
				if (open == 0) {
					return i;
				}
				open--;
			}
		}
		return -1;
	}

	private static String lookup(String reference, Context context) {
		int colon = reference.indexOf(':');
		String name = colon < 0 ? reference : reference.substring(0, colon);
		String argument = colon < 0 ? null : reference.substring(colon + 1);
		String value = null;
		if (argument == null) {
			value = fileMacro(name, context.file);
			if (value == null && context.configuration instanceof Configuration) {
				value = ((Configuration) context.configuration).getUserMacros().get(name);
			}
			if (value == null) {
				value = builtInMacro(name, context);
			}
		}
		if (value == null) {
			value = eclipseVariable(name, argument, context);
		}
		if (value == null) {
			value = stringVariable(reference);
		}
		if (value == null && argument == null && !name.isEmpty()) {
			value = System.getenv(name);
		}
		return value;
	}

	private static String fileMacro(String name, IFileContextData file) {
		if (file == null) {
			return null;
		}
		IPath path;
		String rest;
		if (name.startsWith("Input")) {
			path = file.getInputFileLocation();
			rest = name.substring("Input".length());
		} else if (name.startsWith("Output")) {
			path = file.getOutputFileLocation();
			rest = name.substring("Output".length());
		} else {
			return null;
		}
		if (path == null) {
			return null;
		}
		switch (rest) {
		case "FileName":
			return path.lastSegment();
		case "FileBaseName":
			return path.removeFileExtension().lastSegment();
		case "FileExt":
			return path.getFileExtension() != null ? path.getFileExtension() : "";
		case "FileRelPath":
			return path.toOSString();
		case "DirRelPath":
			return path.removeLastSegments(1).toOSString();
		default:
			return null;
		}
	}

	private static String builtInMacro(String name, Context context) {
		IConfiguration configuration = context.configuration;
		IProject project = context.project;
		switch (name) {
		case "ProjName":
			return project != null ? project.getName() : null;
		case "ProjDirPath":
			return project != null ? osString(project.getLocation()) : null;
		case "ConfigName":
			return configuration != null ? configuration.getName() : null;
		case "BuildArtifactFileName":
			if (configuration == null) {
				return null;
			}
			String extension = configuration.getArtifactExtension();
			return configuration.getArtifactName()
					+ (extension != null && !extension.isEmpty() ? "." + extension : "");
		case "BuildArtifactFileBaseName":
			return configuration != null ? configuration.getArtifactName() : null;
		case "BuildArtifactFileExt":
			return configuration != null ? configuration.getArtifactExtension() : null;
		case "WorkspaceDirPath":
			IWorkspaceRoot root = workspaceRoot();
			return root != null ? osString(root.getLocation()) : null;
		default:
			return null;
		}
	}

	private static String eclipseVariable(String name, String argument, Context context) {
		switch (name) {
		case "workspace_loc":
			if (argument == null || argument.isEmpty()) {
				IWorkspaceRoot root = workspaceRoot();
				return root != null ? osString(root.getLocation()) : null;
			}
			return osString(locationOf(new Path(argument)));
		case "project_loc":
			if (argument == null || argument.isEmpty()) {
				return context.project != null ? osString(context.project.getLocation()) : null;
			}
			IPath path = new Path(argument).makeAbsolute();
			return path.segmentCount() > 0 ? osString(locationOf(path.uptoSegment(1))) : null;
		case "project_name":
			return context.project != null && argument == null ? context.project.getName() : null;
		case "project_path":
			return context.project != null && argument == null ? context.project.getFullPath().toString() : null;
		case "env_var":
			return argument != null && !argument.isEmpty() ? System.getenv(argument) : null;
		default:
			return null;
		}
	}

	/**
	 * The file-system location of a workspace path; a path that does not exist yet is put
	 * below the location of its project, or of the workspace.
	 */
	private static IPath locationOf(IPath workspacePath) {
		IWorkspaceRoot root = workspaceRoot();
		if (root == null) {
			return null;
		}
		IPath path = workspacePath.makeAbsolute();
		IResource member = root.findMember(path);
		if (member != null) {
			return member.getLocation();
		}
		if (path.segmentCount() > 0) {
			IProject project = root.getProject(path.segment(0));
			if (project.exists() && project.getLocation() != null) {
				return project.getLocation().append(path.removeFirstSegments(1));
			}
		}
		IPath rootLocation = root.getLocation();
		return rootLocation != null ? rootLocation.append(path) : null;
	}

	private static IWorkspaceRoot workspaceRoot() {
		try {
			return ResourcesPlugin.getWorkspace().getRoot();
		} catch (IllegalStateException | LinkageError e) {
			return null;
		}
	}

	/** A string variable of the running platform; null if unknown or if it fails. */
	private static String stringVariable(String reference) {
		try {
			VariablesPlugin plugin = VariablesPlugin.getDefault();
			if (plugin == null) {
				return null;
			}
			String expression = "${" + reference + "}";
			String result = plugin.getStringVariableManager().performStringSubstitution(expression, false);
			return result.equals(expression) ? null : result;
		} catch (CoreException | RuntimeException | LinkageError e) {
			return null;
		}
	}

	private static String osString(IPath path) {
		return path != null ? path.toOSString() : null;
	}

	/** What a context object tells: the configuration, the project and the file. */
	private static final class Context {
		final IConfiguration configuration;
		final IProject project;
		final IFileContextData file;

		private Context(IConfiguration configuration, IProject project, IFileContextData file) {
			this.configuration = configuration;
			this.project = project;
			this.file = file;
		}

		static Context of(Object data) {
			IFileContextData file = null;
			IConfiguration configuration = null;
			IProject project = null;
			if (data instanceof IFileContextData) {
				file = (IFileContextData) data;
				configuration = configurationOf(file.getOptionContextData());
			} else if (data instanceof IOptionContextData) {
				configuration = configurationOf((IOptionContextData) data);
			} else if (data instanceof IConfiguration) {
				configuration = (IConfiguration) data;
			} else if (data instanceof IManagedProject) {
				IConfiguration[] configurations = ((IManagedProject) data).getConfigurations();
				if (configurations.length > 0) {
					project = projectOf(configurations[0]);
				}
			} else if (data instanceof IProject) {
				project = (IProject) data;
			}
			if (project == null && configuration != null) {
				project = projectOf(configuration);
			}
			return new Context(configuration, project, file);
		}

		private static IProject projectOf(IConfiguration configuration) {
			IResource owner = configuration.getOwner();
			return owner != null ? owner.getProject() : null;
		}

		private static IConfiguration configurationOf(IOptionContextData option) {
			if (option == null) {
				return null;
			}
			IHoldsOptions holder = option.getHolder();
			if (holder instanceof ITool) {
				ITool tool = (ITool) holder;
				IResourceInfo resourceInfo = tool.getParentResourceInfo();
				if (resourceInfo != null) {
					return resourceInfo.getParent();
				}
				IBuildObject parent = tool.getParent();
				if (parent instanceof IToolChain) {
					return ((IToolChain) parent).getParent();
				}
				if (parent instanceof IResourceConfiguration) {
					return ((IResourceConfiguration) parent).getParent();
				}
			} else if (holder instanceof IToolChain) {
				return ((IToolChain) holder).getParent();
			}
			return null;
		}
	}
}
