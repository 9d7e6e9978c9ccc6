/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Stream;

import org.eclipse.cdt.core.settings.model.util.CDataUtil;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.macros.BuildMacroException;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

/**
 * The builder of managed-build projects ({@value #BUILDER_ID}). The stand-in writes no makefiles:
 * a build runs the tool chain of the active configuration once, its compiler (the tool chain's
 * command prefix and "gcc", from the PATH) compiling and linking the configuration's source files
 * into {@code <configuration>/<artifact name>.<extension>}, with the CPU, include paths, defines
 * and linker script that the configuration's options give; then, when the tool chain adds the
 * "create flash image" tool, its objcopy writes the flash image beside the artifact. A clean
 * removes the configuration's build folder. A configuration whose builder has managed build off
 * ({@code managedBuildOn="false"}) is built and cleaned by its own makefile instead: the builder's
 * command, arguments and targets run in its build folder. The command lines and the tools' output
 * go to the {@value #CONSOLE_NAME}. As CDT's managed builds do by default, it does not build on
 * resource changes (auto-build).
 */
public class CommonBuilder extends IncrementalProjectBuilder {
	public static final String BUILDER_ID = "org.eclipse.cdt.managedbuilder.core.genmakebuilder";
	public static final String CONSOLE_NAME = "CDT Build Console";

	private static final Set<String> SOURCE_EXTENSIONS = Set.of("c", "cpp", "cc", "cxx", "s", "S");
	/** The file extension of a flash image by objcopy's output format, where it is not the format itself. */
	private static final Map<String, String> FLASH_IMAGE_EXTENSIONS = Map.of("binary", "bin", "ihex", "hex",
			"symbolsrec", "srec");

	private static MessageConsole buildConsole;
	private static MessageConsoleStream buildStream;

	@Override
	protected IProject[] build(int kind, Map<String, String> args, IProgressMonitor monitor) throws CoreException {
		if (kind == AUTO_BUILD) {
			return null;
		}
		IProject project = getProject();
		IConfiguration configuration = configuration(project);
		MessageConsoleStream out = console();
		if (configuration == null) {
			out.println("**** " + project.getName() + " has no managed build configuration (.cproject): nothing to build");
			return null;
		}
		long start = System.currentTimeMillis();
		out.println(time() + " **** Build of configuration " + configuration.getName() + " for project "
				+ project.getName() + " ****");
		ToolChain makeBuilt = makeBuilt(configuration);
		int exit;
		if (makeBuilt != null) {
			exit = make(project, configuration, makeBuilt, "incrementalBuildTarget", "all", out);
			project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
		} else {
			exit = compile(project, configuration, out);
			project.getFolder(configuration.getName()).refreshLocal(IResource.DEPTH_INFINITE, monitor);
		}
		out.println();
		// The counts here are fixed at 0 or 1 errors and 0 warnings by exit code, unlike CDT,
		// which counts them from its error parsers.
		out.println(time() + " Build " + (exit == 0 ? "Finished. 0 errors" : "Failed. 1 errors") + ", 0 warnings. (took "
				+ (System.currentTimeMillis() - start) + "ms)");
		return null;
	}

	@Override
	protected void clean(IProgressMonitor monitor) throws CoreException {
		IProject project = getProject();
		IConfiguration configuration = configuration(project);
		if (configuration == null) {
			return;
		}
		MessageConsoleStream out = console();
		out.println(time() + " **** Clean-only build of configuration " + configuration.getName() + " for project "
				+ project.getName() + " ****");
		ToolChain makeBuilt = makeBuilt(configuration);
		if (makeBuilt != null) {
			int exit = make(project, configuration, makeBuilt, "cleanBuildTarget", "clean", out);
			project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
			out.println();
			out.println(time() + (exit == 0 ? " Build Finished. 0 errors" : " Build Failed. 1 errors") + ", 0 warnings.");
			return;
		}
		Path folder = project.getLocation().toFile().toPath().resolve(configuration.getName());
		out.println("rm -rf " + configuration.getName());
		if (Files.exists(folder)) {
			try (Stream<Path> paths = Files.walk(folder)) {
				for (Path path : paths.sorted(Comparator.reverseOrder()).toList()) {
					Files.delete(path);
				}
			} catch (IOException e) {
				out.println("rm: cannot remove " + folder + ": " + e.getMessage());
			}
		}
		project.getFolder(configuration.getName()).refreshLocal(IResource.DEPTH_INFINITE, monitor);
		out.println();
		out.println(time() + " Build Finished. 0 errors, 0 warnings.");
	}

	private static IConfiguration configuration(IProject project) {
		IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(project, true);
		return info == null ? null : info.getDefaultConfiguration();
	}

	/**
	 * The tool chain of a configuration that its own makefile builds, its builder having managed
	 * build off; null when the build is managed.
	 */
	private static ToolChain makeBuilt(IConfiguration configuration) {
		ToolChain toolChain = (ToolChain) configuration.getToolChain();
		return toolChain != null && "false".equals(toolChain.builderAttribute("managedBuildOn")) ? toolChain : null;
	}

	/**
	 * Runs the makefile build of the configuration as CDT runs it with managed build off, in the
	 * builder's build folder (else the project folder), made if missing. The exit code.
	 */
	private static int make(IProject project, IConfiguration configuration, ToolChain toolChain, String targetAttribute,
			String defaultTarget, MessageConsoleStream out) {
		List<String> command = makeCommand(configuration, toolChain, targetAttribute, defaultTarget);
		String buildPath = toolChain.builderAttribute("buildPath");
		File folder = buildPath == null ? project.getLocation().toFile() : new File(resolve(buildPath, configuration));
		folder.mkdirs();
		out.println(String.join(" ", command));
		return run(command, folder, out);
	}

	/**
	 * The builder's command ("make" if it names none), its arguments and its target of the
	 * attribute (else the default target).
	 */
	private static List<String> makeCommand(IConfiguration configuration, ToolChain toolChain, String targetAttribute,
			String defaultTarget) {
		List<String> command = new ArrayList<>();
		command.add(resolve(Objects.requireNonNullElse(toolChain.builderAttribute("command"), "make"), configuration));
		String arguments = resolve(Objects.requireNonNullElse(toolChain.builderAttribute("arguments"), ""), configuration);
		if (!arguments.isBlank()) {
			command.addAll(List.of(arguments.trim().split("\\s+")));
		}
		command.add(Objects.requireNonNullElse(toolChain.builderAttribute(targetAttribute), defaultTarget));
		return command;
	}

	/**
	 * Compiles and links the configuration's sources into its artifact, then writes the flash
	 * image when the tool chain adds GNU MCU's "create flash image" tool (its option
	 * "addtools.createflash"): objcopy in the output format of the tool's option
	 * "createflash.choice" (Intel HEX, the tool's default, if it has none), to the artifact's
	 * name with the format's extension. The exit code of the first that failed, else 0.
	 */
	private static int compile(IProject project, IConfiguration configuration, MessageConsoleStream out)
			throws CoreException {
		String artifact = artifact(configuration);
		List<String> command = command(project, configuration, artifact);
		if (command.size() == 1) {
			out.println("Nothing to build: the configuration takes in no source file");
			return 0;
		}
		out.println("Building target: " + artifact);
		out.println(String.join(" ", command));
		int exit = run(command, project.getLocation().toFile(), out);
		out.println(exit == 0 ? "Finished building target: " + artifact : "make: *** [" + artifact + "] Error " + exit);
		IToolChain toolChain = configuration.getToolChain();
		ITool flash = exit == 0 ? flashImageTool(toolChain) : null;
		if (flash == null) {
			return exit;
		}
		Object choice = value(flash, ".option.createflash.choice");
		String format = choice instanceof String
				? ((String) choice).substring(((String) choice).lastIndexOf('.') + 1)
				: "ihex";
		String image = resolve(configuration.getArtifactName(), configuration) + "."
				+ FLASH_IMAGE_EXTENSIONS.getOrDefault(format, format);
		List<String> objcopy = List.of(program(toolChain, "objcopy"), "-O", format,
				configuration.getName() + "/" + artifact, configuration.getName() + "/" + image);
		out.println(flash.getAnnouncement());
		out.println(String.join(" ", objcopy));
		exit = run(objcopy, project.getLocation().toFile(), out);
		out.println(exit == 0 ? "Finished building: " + image : "make: *** [" + image + "] Error " + exit);
		return exit;
	}

	/** The tool chain's "create flash image" tool, if the tool chain adds it; else null. */
	private static ITool flashImageTool(IToolChain toolChain) {
		if (Boolean.TRUE.equals(value(toolChain, ".option.addtools.createflash"))) {
			for (ITool tool : toolChain.getTools()) {
				if (((Tool) tool).isKind("tool.createflash")) {
					return tool;
				}
			}
		}
		return null;
	}

	/** The file name of the build artifact, its macros resolved. */
	private static String artifact(IConfiguration configuration) {
		String name = resolve(configuration.getArtifactName(), configuration);
		String extension = configuration.getArtifactExtension();
		return extension.isEmpty() ? name : name + "." + extension;
	}

	/**
	 * The command line that a build of the project's active configuration runs (the compiler's in
	 * the project folder, or the builder's make); empty when the project has no managed build
	 * configuration.
	 */
	public static List<String> command(IProject project) throws CoreException {
		IConfiguration configuration = configuration(project);
		if (configuration == null) {
			return List.of();
		}
		ToolChain makeBuilt = makeBuilt(configuration);
		return makeBuilt != null ? makeCommand(configuration, makeBuilt, "incrementalBuildTarget", "all")
				: command(project, configuration, artifact(configuration));
	}

	/**
	 * The compiler's command line: the compiler, the options, "-o" the artifact in the build
	 * folder, and the project-relative source files; only the compiler when there is no source.
	 */
	private static List<String> command(IProject project, IConfiguration configuration, String artifact)
			throws CoreException {
		IToolChain toolChain = configuration.getToolChain();
		List<String> command = new ArrayList<>();
		command.add(program(toolChain, "gcc"));
		List<String> sources = sources(project, configuration);
		if (sources.isEmpty()) {
			return command;
		}
		String family = toolChain == null ? null : stringValue(toolChain, ".option.arm.target.family");
		if (family != null && family.contains("mcpu.")) {
			command.add("-mcpu=" + family.substring(family.lastIndexOf("mcpu.") + "mcpu.".length()));
		}
		String instructionSet = toolChain == null ? null : stringValue(toolChain, ".option.arm.target.instructionset");
		if (instructionSet != null && instructionSet.endsWith(".thumb")) {
			command.add("-mthumb");
		}
		Set<String> options = new LinkedHashSet<>();
		List<String> scripts = new ArrayList<>();
		for (ITool tool : toolChain == null ? new ITool[0] : toolChain.getTools()) {
			for (IOption option : tool.getOptions()) {
				for (String value : listValue(option)) {
					String resolved = resolve(value.replace("\"", ""), configuration);
					int type = valueType(option);
					if (type == IOption.INCLUDE_PATH) {
						options.add("-I" + resolved);
					} else if (type == IOption.PREPROCESSOR_SYMBOLS) {
						options.add("-D" + resolved);
					} else if (baseId(option).endsWith(".linker.scriptfile")) {
						scripts.add(resolved);
					}
				}
			}
		}
		command.addAll(options);
		for (String script : scripts) {
			command.add("-T");
			command.add(script);
		}
		command.add("-o");
		command.add(configuration.getName() + "/" + artifact);
		command.addAll(sources);
		return command;
	}

	/** The project-relative paths of the source files that the configuration takes in. */
	private static List<String> sources(IProject project, IConfiguration configuration) throws CoreException {
		List<String> sources = new ArrayList<>();
		project.accept(resource -> {
			if (resource.getType() == IResource.FOLDER && (resource.getName().startsWith(".")
					|| resource.getProjectRelativePath().equals(project.getFolder(configuration.getName()).getProjectRelativePath()))) {
				return false;
			}
			if (resource instanceof IFile && resource.getFileExtension() != null
					&& SOURCE_EXTENSIONS.contains(resource.getFileExtension())
					&& !CDataUtil.isExcluded(resource.getProjectRelativePath(), configuration.getSourceEntries())) {
				sources.add(resource.getProjectRelativePath().toString());
			}
			return true;
		});
		return sources;
	}

	/** The program of the tool chain: the name after the tool chain's command prefix. */
	private static String program(IToolChain toolChain, String name) {
		String prefix = toolChain == null ? null : stringValue(toolChain, ".option.command.prefix");
		return (prefix == null ? "" : prefix) + name;
	}

	/** The string value of the holder's first option whose id or super-class id ends so; null if none. */
	private static String stringValue(IToolChain holder, String idEnd) {
		Object value = value(holder, idEnd);
		return value instanceof String ? (String) value : null;
	}

	/** The value of the holder's first option whose id or super-class id ends so; null if none. */
	private static Object value(IHoldsOptions holder, String idEnd) {
		for (IOption option : holder == null ? new IOption[0] : holder.getOptions()) {
			if (baseId(option).endsWith(idEnd)) {
				return option.getValue();
			}
		}
		return null;
	}

	private static String baseId(IOption option) {
		IOption superClass = option.getSuperClass();
		return superClass != null ? superClass.getId() : option.getId();
	}

	private static int valueType(IOption option) {
		try {
			return option.getValueType();
		} catch (Exception e) {
			return IOption.STRING;
		}
	}

	private static List<String> listValue(IOption option) {
		List<String> values = new ArrayList<>();
		if (option.getValue() instanceof List<?>) {
			for (Object value : (List<?>) option.getValue()) {
				values.add(String.valueOf(value));
			}
		}
		return values;
	}

	private static String resolve(String value, IConfiguration configuration) {
		try {
			return ManagedBuildManager.getBuildMacroProvider().resolveValue(value, "", " ",
					IBuildMacroProvider.CONTEXT_CONFIGURATION, configuration);
		} catch (BuildMacroException e) {
			return value;
		}
	}

	/** Runs the command in the folder, its output to the console; the exit code, 127 if it did not start. */
	private static int run(List<String> command, File folder, MessageConsoleStream out) {
		try {
			Process process = new ProcessBuilder(command).directory(folder).redirectErrorStream(true).start();
			try (BufferedReader reader = new BufferedReader(
					new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					out.println(line);
				}
			}
			return process.waitFor();
		} catch (IOException e) {
			out.println("Cannot run program \"" + command.get(0) + "\": " + e.getMessage());
			return 127;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return 130;
		}
	}

	private static String time() {
		return new SimpleDateFormat("HH:mm:ss").format(new Date());
	}

	/** The stream of the build console, which is made and added to the console manager when missing. */
	static synchronized MessageConsoleStream console() {
		MessageConsole found = null;
		for (IConsole console : ConsolePlugin.getDefault().getConsoleManager().getConsoles()) {
			if (CONSOLE_NAME.equals(console.getName()) && console instanceof MessageConsole) {
				found = (MessageConsole) console;
			}
		}
		if (found == null) {
			found = new MessageConsole(CONSOLE_NAME, null);
			ConsolePlugin.getDefault().getConsoleManager().addConsoles(new IConsole[] { found });
		}
		if (found != buildConsole) {
			buildConsole = found;
			buildStream = found.newMessageStream();
		}
		found.activate();
		return buildStream;
	}
}
