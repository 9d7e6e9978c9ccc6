package org.almetia.studio.sdk.manager.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.eclipse.core.runtime.ILog;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.representer.Representer;
import org.yaml.snakeyaml.resolver.Resolver;

/**
 * Reads the descriptor yaml of a board support package (BSP). Its template_projects and
 * example_projects list the projects of the board; a project's external_files list the packages
 * it needs, and the one of type ToolChain_Support_Packages is the project's toolchain.
 */
public class YmlUtils {

	private static final String TEMPLATE_TOOLCHAIN_KEY = "template_proj_toolchain";
	private static final String TOOLCHAIN_PACKAGE_TYPE = "ToolChain_Support_Packages";

	/**
	 * Finds the BSP descriptor in a folder.
	 * 
	 * @param dir   the BSP folder
	 * @param depth how many folder levels to search, 1 for the files of dir itself
	 * @return the first *.yaml by name on the shallowest level that has one; null when there is none
	 */
	public static String getYamlPathInDir(String dir, int depth) {
		// Files.walk throws on a negative depth, and depth 0 yields only dir itself, which is
		// never a regular file.
		if (dir == null || dir.isEmpty() || depth < 1) {
			return null;
		}
		try (Stream<Path> paths = Files.walk(Paths.get(dir), depth)) {
			// Shallowest first, then by path text: dir/z.yaml beats dir/sub/a.yaml. Only the
			// suffix test ignores case.
			return paths.filter(Files::isRegularFile)
					.filter(path -> path.getFileName().toString().toLowerCase().endsWith(".yaml"))
					.min(Comparator.comparingInt(Path::getNameCount).thenComparing(Path::toString))
					.map(Path::toString).orElse(null);
		} catch (IOException | UncheckedIOException | InvalidPathException e) {
			// Also reached when a subfolder cannot be read during the walk or dir is not a valid
			// path.
			return null;
		}
	}

	/**
	 * Reads a yaml file with no implicit types: every scalar stays text, so a version such as
	 * 10.10 is not read as a number.
	 * 
	 * @return its top-level map; null when the file cannot be read or holds no map
	 */
	public static Map<?, ?> readYamlAsText(String ymlPath) {
		LoaderOptions loaderOptions = new LoaderOptions();
		DumperOptions dumperOptions = new DumperOptions();
		// With no implicit resolvers every plain scalar is a string: 10.10 stays "10.10", true
		// stays "true", and an empty value is "" rather than null.
		Resolver textOnly = new Resolver() {
			@Override
			protected void addImplicitResolvers() {
			}
		};
		Yaml yaml = new Yaml(new SafeConstructor(loaderOptions), new Representer(dumperOptions), dumperOptions,
				loaderOptions, textOnly);
		try (InputStream in = Files.newInputStream(Paths.get(ymlPath))) {
			// An empty file loads as null and a top-level list is not a map; both give null.
			Object root = yaml.load(in);
			return root instanceof Map<?, ?> map ? map : null;
		} catch (IOException | RuntimeException e) {
			// Malformed yaml and a null or invalid path land here too, so every failure is logged
			// and gives null.
			ILog.of(YmlUtils.class).error("[YmlUtils] cannot read " + ymlPath + ": " + e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Reads the toolchain of each project of a BSP descriptor.
	 * 
	 * @param ymlPath the BSP descriptor
	 * @return per project the package_vendor, package_name and package_version of its toolchain:
	 *         under "template_proj_toolchain" for the first template project that names one, under
	 *         the project name for the example projects; empty, never null, when the file is
	 *         missing or names none
	 */
	public static Map<String, Map<String, Object>> readBspToolChains(String ymlPath) {
		Map<String, Map<String, Object>> toolChains = new HashMap<>();
		if (ymlPath == null || ymlPath.isEmpty()) {
			return toolChains;
		}
		Map<?, ?> bsp = readYamlAsText(ymlPath);
		if (bsp == null) {
			return toolChains;
		}
		for (Object project : list(bsp.get("template_projects"))) {
			Map<String, Object> toolChain = toolChainOf(project);
			if (toolChain != null) {
				// The first template project naming a toolchain wins.
				toolChains.putIfAbsent(TEMPLATE_TOOLCHAIN_KEY, toolChain);
			}
		}
		for (Object project : list(bsp.get("example_projects"))) {
			Map<String, Object> toolChain = toolChainOf(project);
			if (toolChain != null) {
				// The cast holds because toolChainOf is non-null only for a map. Without
				// project_name the key is "null"; a repeated name keeps the last project.
				toolChains.put(String.valueOf(((Map<?, ?>) project).get("project_name")), toolChain);
			}
		}
		return toolChains;
	}

	/**
	 * @return the toolchain entry of the project's external_files with its three package keys, or
	 *         null
	 */
	private static Map<String, Object> toolChainOf(Object project) {
		if (!(project instanceof Map<?, ?> projectMap)) {
			return null;
		}
		for (Object file : list(projectMap.get("external_files"))) {
			// An entry missing any of the three keys is skipped, so a later toolchain entry of the
			// same project can still match.
			if (file instanceof Map<?, ?> fileMap && TOOLCHAIN_PACKAGE_TYPE.equals(fileMap.get("package_type"))
					&& fileMap.get("package_vendor") != null && fileMap.get("package_name") != null
					&& fileMap.get("package_version") != null) {
				Map<String, Object> toolChain = new HashMap<>();
				toolChain.put("package_vendor", fileMap.get("package_vendor"));
				toolChain.put("package_name", fileMap.get("package_name"));
				toolChain.put("package_version", fileMap.get("package_version"));
				return toolChain;
			}
		}
		return null;
	}

	private static List<?> list(Object value) {
		return value instanceof List<?> list ? list : Collections.emptyList();
	}
}
