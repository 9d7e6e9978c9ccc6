package org.almetia.studio.project.ui.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Image;
import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.core.file.PropertiesWarpper;
import org.almetia.studio.common.core.project.ProjCfgHanlder;
import org.almetia.studio.common.core.semver.NormalVersion;
import org.almetia.studio.common.core.semver.VersionParser;
import org.almetia.studio.project.ui.Activator;
import org.almetia.studio.project.ui.server.BoardPackageImpl;
import org.almetia.studio.project.ui.server.ChipPackageServerImpl;
import org.almetia.studio.sdk.manager.utils.YmlUtils;
import org.almetia.studio.verycommon2.core.pack.BoardDoc;
import org.almetia.studio.verycommon2.core.pack.BoardOs;
import org.almetia.studio.verycommon2.core.pack.BoardPojo;
import org.almetia.studio.verycommon2.core.pack.BoardProject;
import org.almetia.studio.verycommon2.core.pack.ChipPackagePojo;
import org.almetia.studio.verycommon2.core.pack.JSonUtils;
import org.almetia.studio.verycommon2.core.pack.ResourcePkgPojo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Lookups the new-project wizards make on the installed packages: the boards of the BSP cache
 * (the board lists the pages hand in, already narrowed to the kind of project the wizard makes),
 * the BSP descriptor yaml of a board, the chip packages, the RT-Thread sources and the SDK index.
 * Nothing here throws; a missing file or entry gives an empty result or null.
 */
public final class ProjectCreateUtil {

	private static final String BSP_PACKAGE_TYPE = "Board_Support_Packages";
	private static final String PROJ_CFG_DESC = "RT-Thread Studio Project Configuration";
	private static final String UNKNOWN_VERSION = "unknown";

	private ProjectCreateUtil() {
	}

	/**
	 * @return the board names, each once, sorted; a new list the caller may add to
	 */
	public static List<String> getBoardNameList(List<BoardPojo> boardPojos) {
		List<String> names = new ArrayList<>();
		if (boardPojos != null) {
			for (BoardPojo board : boardPojos) {
				// Duplicates are dropped by exact text, so names differing only in case are both
				// kept.
				if (board.getBoard() != null && board.getBoard().getName() != null
						&& !names.contains(board.getBoard().getName())) {
					names.add(board.getBoard().getName());
				}
			}
		}
		// List.sort is stable, so names equal ignoring case keep their input order.
		names.sort(String.CASE_INSENSITIVE_ORDER);
		return names;
	}

	/**
	 * @return the BSP package versions of the board, each once, newest first
	 */
	public static String[] getVersionsByBoardName(List<BoardPojo> boardPojos, String boardName) {
		List<String> versions = new ArrayList<>();
		for (String version : new BoardPackageImpl().getVersionByBoardName(boardPojos, boardName)) {
			if (version != null && !versions.contains(version)) {
				versions.add(version);
			}
		}
		return sortNewestFirst(versions).toArray(new String[0]);
	}

	/**
	 * @return the template projects of that BSP version the wizard offers, by project_name; empty
	 *         when the board or its descriptor is missing
	 */
	public static List<String> getBoardTemplateProjectNameList(List<BoardPojo> boardPojos, String boardName,
			String bspVersion) {
		BoardPojo board = getBoardByBoardName(boardName, boardPojos, bspVersion);
		if (board == null) {
			return new ArrayList<>();
		}
		// A missing descriptor gives an empty map, so the lookup yields null and no names.
		return getProjectNames(readBspYaml(board).get("template_projects"), board.getDefault_projects());
	}

	/**
	 * @return the example projects of that BSP version the wizard offers, by project_name; empty
	 *         when the board or its descriptor is missing
	 */
	public static List<String> getBoardExampleProjectNameList(List<BoardPojo> boardPojos, String boardName,
			String bspVersion) {
		BoardPojo board = getBoardByBoardName(boardName, boardPojos, bspVersion);
		if (board == null) {
			return new ArrayList<>();
		}
		return getProjectNames(readBspYaml(board).get("example_projects"), board.getExample_projects());
	}

	/**
	 * The RT-Thread versions the template projects of that BSP version are made for, taken from
	 * their project_type "rt-thread|branch|@version", without the "@".
	 * 
	 * @param isNano true for the nano versions only, false for all others
	 * @return the versions, each once, newest first; never null
	 */
	public static String[] getBoardAlmeTiaVersionsByBoardNameAndVersion(List<BoardPojo> boardPojos, String boardName,
			String bspVersion, boolean isNano) {
		List<String> versions = new ArrayList<>();
		for (BoardOs os : new BoardPackageImpl().getBoardOsByBoardNameAndVersion(boardPojos, boardName, bspVersion)) {
			if (!RTTConstants.BOARD_ALMETIA_PROJECT.equals(os.getOsName())) {
				continue;
			}
			// Nano is recognised from either the OS type or the version text.
			boolean nano = (os.getOsType() != null && os.getOsType().contains("nano"))
					|| (os.getOsVersion() != null && os.getOsVersion().contains("nano"));
			String version = stripAt(os.getOsVersion());
			// An OS entry without a version adds nothing.
			if (nano == isNano && !version.isEmpty() && !versions.contains(version)) {
				versions.add(version);
			}
		}
		return sortNewestFirst(versions).toArray(new String[0]);
	}

	/**
	 * @return the debugger the BSP names, e.g. "ST-LINK"; null when the board is not found
	 */
	public static String getDebuggerByBoardName(List<BoardPojo> boardPojos, String boardName, String bspVersion) {
		BoardPojo board = getBoardByBoardName(boardName, boardPojos, bspVersion);
		return board == null || board.getBoard() == null ? null : board.getBoard().getDebugger();
	}

	/**
	 * @return the debug interface the BSP names, e.g. "SWD"; null when the board is not found
	 */
	public static String getDebuggerInterfaceByBoardName(List<BoardPojo> boardPojos, String boardName,
			String bspVersion) {
		BoardPojo board = getBoardByBoardName(boardName, boardPojos, bspVersion);
		return board == null || board.getBoard() == null ? null : board.getBoard().getDebug_interface();
	}

	/**
	 * @return the QEMU machine the BSP descriptor names under board/emulator_machine; null when it
	 *         names none
	 */
	public static String getEmulatorMachineByBoardName(List<BoardPojo> boardPojos, String boardName,
			String bspVersion) {
		BoardPojo board = getBoardByBoardName(boardName, boardPojos, bspVersion);
		if (board == null) {
			return null;
		}
		Object boardInfo = readBspYaml(board).get("board");
		// String.valueOf gives the text of a non-string value.
		if (boardInfo instanceof Map<?, ?> boardMap && boardMap.get("emulator_machine") != null) {
			return String.valueOf(boardMap.get("emulator_machine"));
		}
		return null;
	}

	/**
	 * @return the index of the name in the items, compared exactly first and then ignoring case;
	 *         0 when it is not there, so the first item gets selected
	 */
	public static int getIndexByName(String[] items, String name) {
		if (items == null || name == null) {
			// 0 is also returned for null or empty items, where it is not a valid index.
			return 0;
		}
		// Two passes so an exact match wins over an earlier match that differs only in case.
		for (int i = 0; i < items.length; i++) {
			if (name.equals(items[i])) {
				return i;
			}
		}
		for (int i = 0; i < items.length; i++) {
			if (name.equalsIgnoreCase(items[i])) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * @return the RT-Thread version the example project is made for, from its project_type and
	 *         without the "@"; null when the example or its version is not found
	 */
	public static String getRTTVersionByExampleName(List<BoardPojo> boardPojos, String boardName, String bspVersion,
			String exampleName) {
		BoardPojo board = getBoardByBoardName(boardName, boardPojos, bspVersion);
		if (board == null || exampleName == null) {
			return null;
		}
		for (Object project : list(readBspYaml(board).get("example_projects"))) {
			if (project instanceof Map<?, ?> projectMap
					&& exampleName.equals(String.valueOf(projectMap.get("project_name")))) {
				// The bar is escaped because split takes a regex. "rt-thread|@full|@4.1.1" gives
				// three fields and "4.1.1"; a missing project_type becomes "null", one field, so
				// null is returned.
				String[] types = String.valueOf(projectMap.get("project_type")).split("\\|");
				String version = types.length == 3 ? stripAt(types[2]) : "";
				return version.isEmpty() ? null : version;
			}
		}
		return null;
	}

	/**
	 * Note the order of the arguments.
	 * 
	 * @return the board of that name and BSP version, or null
	 */
	public static BoardPojo getBoardByBoardName(String boardName, List<BoardPojo> boardPojos, String bspVersion) {
		return new BoardPackageImpl().getBoardPojoByBoardName(boardPojos, boardName, bspVersion);
	}

	/**
	 * The project_type a new board project is generated with, e.g. "rt-thread|@full|@4.1.1", taken
	 * from the board's template and then example projects.
	 * 
	 * @param rtVersion the RT-Thread version chosen, without "@"; null or empty for the first
	 *                  project type of the board
	 * @return the project type, or null when the board has no project of that version
	 */
	public static String getProjectTypeByRTVersion(BoardPojo board, String rtVersion) {
		if (board == null) {
			return null;
		}
		List<BoardProject> projects = new ArrayList<>();
		// Template projects come before examples, so with no version given the first template's
		// type is returned.
		if (board.getDefault_projects() != null) {
			projects.addAll(board.getDefault_projects());
		}
		if (board.getExample_projects() != null) {
			projects.addAll(board.getExample_projects());
		}
		for (BoardProject project : projects) {
			String projectType = project.getProject_type();
			if (projectType == null) {
				continue;
			}
			// Any project with a type answers an empty version, before its own version is looked
			// at.
			if (rtVersion == null || rtVersion.isEmpty()) {
				return projectType;
			}
			String[] types = projectType.split("\\|");
			if (types.length == 3 && rtVersion.equals(stripAt(types[2]))) {
				return projectType;
			}
		}
		return null;
	}

	/**
	 * Looks the board up in the SDK index (index_all.json): the board support package the
	 * installed BSP was extracted from, or else the one named like the board, that has a release of
	 * that version.
	 * 
	 * @return the package's repository URL, or null when the index does not give one
	 */
	public static String getBoardRepoUrlFromIndexAll(String boardName, String bspVersion) {
		String json = JSonUtils.readStr(RTTConstants.INDEX_FILE_PATH);
		if (json == null || json.isEmpty() || boardName == null) {
			return null;
		}
		String packageName = null;
		// The full BSP cache is read here, not a wizard's narrowed list, so the board is found
		// whatever the page filtered.
		BoardPojo board = getBoardByBoardName(boardName,
				BspFileUtil.readBspCache(RTTConstants.BSP_CACHE_FILE_PATH), bspVersion);
		if (board != null && board.getYamlFolderPath() != null) {
			// The package is extracted to .../Board_Support_Packages/<vendor>/<package>/<version>.
			String[] segments = new Path(board.getYamlFolderPath().replace('\\', '/')).segments();
			// The bound keeps segments[i + 2] in range. ".../Board_Support_Packages/V/P/1.0.0"
			// gives "P"; a path that ends at the vendor folder leaves packageName null.
			for (int i = 0; i + 2 < segments.length; i++) {
				if (BSP_PACKAGE_TYPE.equals(segments[i])) {
					packageName = segments[i + 2];
					break;
				}
			}
		}
		try {
			JSONObject index = JSON.parseObject(json);
			JSONArray types = index == null ? null : index.getJSONArray("children");
			if (types == null) {
				return null;
			}
			for (int i = 0; i < types.size(); i++) {
				JSONObject type = types.getJSONObject(i);
				if (type != null && BSP_PACKAGE_TYPE.equals(type.getString("name"))) {
					// The first package type node that yields a URL wins; later nodes are not
					// searched.
					String url = findRepository(type, packageName, boardName, bspVersion);
					if (url != null) {
						return url;
					}
				}
			}
		} catch (RuntimeException e) {
			Activator.log("[ProjectCreateUtil](getBoardRepoUrlFromIndexAll): " + e.getMessage());
		}
		return null;
	}

	/**
	 * @return the absolute path of the board document: install folder, the BSP folder and the
	 *         document's file; null when either is unknown
	 */
	public static String getBoardDocPath(BoardDoc boardDoc, BoardPojo board) {
		if (boardDoc == null || boardDoc.getFile() == null || board == null || board.getYamlFolderPath() == null) {
			return null;
		}
		// No separator is put between INSTALL_PATH and the folder path; they are joined as stored.
		return RTTConstants.INSTALL_PATH + board.getYamlFolderPath() + File.separator + boardDoc.getFile();
	}

	/**
	 * The image is loaded once and shared; it is disposed with the display, not by the caller. Use
	 * from the UI thread.
	 * 
	 * @param large true for the board's large image, false for the small one
	 * @return the image, or null when the BSP has no such image file
	 */
	public static Image getBoardImage(BoardPojo board, boolean large) {
		if (board == null || board.getBoard() == null || board.getYamlFolderPath() == null) {
			return null;
		}
		String imageName = large ? board.getBoard().getLarge_image() : board.getBoard().getSmall_image();
		if (imageName == null || imageName.isEmpty()) {
			return null;
		}
		File imageFile = new File(RTTConstants.INSTALL_PATH + board.getYamlFolderPath() + File.separator + imageName);
		if (!imageFile.isFile()) {
			return null;
		}
		// The class name prefix keeps these keys apart from other registry entries; the absolute
		// path gives one entry per file.
		String key = ProjectCreateUtil.class.getName() + ':' + imageFile.getAbsolutePath();
		ImageRegistry registry = JFaceResources.getImageRegistry();
		// ImageRegistry.put rejects a key it already holds, so the descriptor is registered only
		// once per file.
		if (registry.getDescriptor(key) == null) {
			try {
				registry.put(key, ImageDescriptor.createFromURL(imageFile.toURI().toURL()));
			} catch (IOException e) {
				return null;
			}
		}
		return registry.get(key);
	}

	/**
	 * Runs "platformio --version" with the PlatformIO core in the user's home and reads the
	 * version from its answer, e.g. "PlatformIO Core, version 6.1.7" gives "6.1.7".
	 * 
	 * @return the version, or "unknown" when PlatformIO is not installed or does not answer
	 */
	public static String getPlatfromIOVersion() {
		File exe = new File(RTTConstants.PLATFORMIO_CORE_EXE_PATH);
		if (!exe.isFile()) {
			return UNKNOWN_VERSION;
		}
		try {
			// Error output is merged into the same stream, so a version line printed there is also
			// seen and only one stream has to be drained.
			Process process = new ProcessBuilder(exe.getPath(), "--version").redirectErrorStream(true).start();
			String answer = "";
			try (BufferedReader reader = new BufferedReader(
					new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
				String line;
				while ((line = reader.readLine()) != null) {
					// The last line mentioning "version" is kept, compared without case.
					if (line.toLowerCase().contains("version")) {
						answer = line;
					}
				}
			}
			// All output is read to its end before this wait, so the child cannot stall on a full
			// pipe; the 30 second limit only bounds the time after the output stream closes.
			if (!process.waitFor(30, TimeUnit.SECONDS)) {
				process.destroyForcibly();
				return UNKNOWN_VERSION;
			}
			// lastIndexOf takes the text after the final "version": "PlatformIO Core, version
			// 6.1.7" gives " 6.1.7", trimmed to "6.1.7".
			int at = answer.toLowerCase().lastIndexOf("version");
			String version = at < 0 ? "" : answer.substring(at + "version".length()).trim();
			// A nonzero exit gives "unknown" even when a version line was read.
			return process.exitValue() == 0 && !version.isEmpty() ? version : UNKNOWN_VERSION;
		} catch (IOException e) {
			Activator.log("[ProjectCreateUtil](getPlatfromIOVersion): " + e.getMessage());
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller still sees the interruption.
			Thread.currentThread().interrupt();
		}
		return UNKNOWN_VERSION;
	}

	/**
	 * @return the chip vendors of the chip package cache; empty when there is none
	 */
	public static String[] getVendorComboContent() {
		try {
			List<String> vendors = new ChipPackageServerImpl()
					.getDvendor(CspFileUtil.readCspCache(RTTConstants.CSP_CACHE_FILE_PATH));
			if (vendors != null) {
				return vendors.toArray(new String[0]);
			}
		} catch (RuntimeException e) {
			Activator.log("[ProjectCreateUtil](getVendorComboContent): " + e.getMessage());
		}
		return new String[0];
	}

	/**
	 * @return the chip series of the vendor, family by family; a new list the caller may add to
	 */
	public static List<String> getSeriesComboContent(String vendorName, List<ChipPackagePojo> chipPackagePojos) {
		List<String> series = new ArrayList<>();
		if (vendorName == null || chipPackagePojos == null) {
			return series;
		}
		try {
			ChipPackageServerImpl chipPackageServer = new ChipPackageServerImpl();
			for (String family : chipPackageServer.getFamilyNames(chipPackagePojos, vendorName)) {
				for (String name : chipPackageServer.getSeriesNames(chipPackagePojos, family)) {
					// Series are kept once, in order of first appearance across the families.
					if (!series.contains(name)) {
						series.add(name);
					}
				}
			}
		} catch (RuntimeException e) {
			Activator.log("[ProjectCreateUtil](getSeriesComboContent): " + e.getMessage());
		}
		return series;
	}

	/**
	 * @return the installed RT-Thread source versions of the SDK index that are no nano versions,
	 *         in index order; empty when none is installed
	 */
	public static String[] getAlmeTiaComboList() {
		List<String> versions = new ArrayList<>();
		try {
			for (ResourcePkgPojo release : new ChipPackageServerImpl()
					.getRttOsVersions(RTTConstants.SDK_SOURCE_CODE_DVENDOR_PATH, RTTConstants.INDEX_FILE_PATH)) {
				String version = release.getVersion();
				if (version != null && !release.getIsnano() && !versions.contains(version)) {
					versions.add(version);
				}
			}
		} catch (IOException | RuntimeException e) {
			Activator.log("[ProjectCreateUtil](getAlmeTiaComboList): " + e.getMessage());
		}
		return versions.toArray(new String[0]);
	}

	/**
	 * Writes the project configuration of a new PlatformIO project: a bare-metal project based on
	 * PlatformIO (configuration version v4.0), debugged through PlatformIO, with its output folder
	 * next to the project.
	 * 
	 * @param prjIni      the projcfg.ini to write, in the project's .settings folder
	 * @param projectName
	 * @param projectPath the project folder
	 */
	public static void createPlatformIOCfgIni(File prjIni, String projectName, String projectPath) {
		File settings = prjIni.getParentFile();
		// The .settings folder is created first so the file can be saved into it.
		if (settings != null && !settings.exists()) {
			settings.mkdirs();
		}
		PropertiesWarpper projCfg = new PropertiesWarpper();
		projCfg.setValue(ProjCfgHanlder.VERSION_KEY, "v4.0");
		projCfg.setValue(ProjCfgHanlder.PROJECT_NAME_KEY, projectName);
		projCfg.setValue(ProjCfgHanlder.PROJECT_TYPE_KEY, RTTConstants.BOARD_BARE_METAL_PROJECT);
		projCfg.setValue(ProjCfgHanlder.PROJECT_BASE_PLATFORMIO, "true");
		projCfg.setValue(ProjCfgHanlder.ADAPTER_KEY, "PlatformIO");
		projCfg.setValue(ProjCfgHanlder.OUTPUT_PROJECT_PATH_KEY,
				new Path(projectPath).removeLastSegments(1).toOSString().replace("\\", "/"));
		projCfg.saveFile(prjIni.getPath(), PROJ_CFG_DESC);
	}

	/**
	 * The names of the descriptor's projects whose project_type is one of the given board
	 * projects', so only the kinds of project the wizard narrowed the board to are offered.
	 */
	private static List<String> getProjectNames(Object yamlProjects, List<BoardProject> boardProjects) {
		List<String> names = new ArrayList<>();
		// Without board projects nothing is offered, even when the descriptor lists projects.
		if (boardProjects == null) {
			return names;
		}
		List<String> projectTypes = new ArrayList<>();
		for (BoardProject boardProject : boardProjects) {
			projectTypes.add(boardProject.getProject_type());
		}
		for (Object project : list(yamlProjects)) {
			if (project instanceof Map<?, ?> projectMap && projectMap.get("project_name") != null
					&& projectTypes.contains(String.valueOf(projectMap.get("project_type")))) {
				String name = String.valueOf(projectMap.get("project_name"));
				if (!names.contains(name)) {
					names.add(name);
				}
			}
		}
		return names;
	}

	/**
	 * Reads the BSP descriptor yaml in the board's package folder. Every scalar is read as text,
	 * so a version such as 4.10 stays as written.
	 * 
	 * @return the descriptor, empty when it is missing or cannot be read
	 */
	private static Map<?, ?> readBspYaml(BoardPojo board) {
		if (board.getYamlFolderPath() == null) {
			return Collections.emptyMap();
		}
		// The descriptor is searched in the package folder one level deep.
		String ymlPath = YmlUtils.getYamlPathInDir(RTTConstants.INSTALL_PATH + board.getYamlFolderPath(), 1);
		if (ymlPath == null) {
			return Collections.emptyMap();
		}
		Map<?, ?> descriptor = YmlUtils.readYamlAsText(ymlPath);
		return descriptor == null ? Collections.emptyMap() : descriptor;
	}

	/**
	 * Searches the index node and the nodes below it for the package; a package node is one with
	 * releases.
	 */
	private static String findRepository(JSONObject node, String packageName, String boardName, String bspVersion) {
		JSONArray releases = node.getJSONArray("releases");
		String name = node.getString("name");
		// equalsIgnoreCase(null) is false, so with no package name only the board name can match.
		if (releases != null && name != null
				&& (name.equalsIgnoreCase(packageName) || name.equalsIgnoreCase(boardName))) {
			// With no BSP version asked for, any release list is accepted.
			boolean hasVersion = bspVersion == null || bspVersion.isEmpty();
			for (int i = 0; i < releases.size() && !hasVersion; i++) {
				JSONObject release = releases.getJSONObject(i);
				hasVersion = release != null && bspVersion.equals(release.getString("version"));
			}
			String repository = node.getString("repository");
			if (hasVersion && repository != null && !repository.isEmpty()) {
				return repository;
			}
		}
		// Children are searched even when this node matched but lacked the version or a
		// repository; the first repository found depth-first wins.
		JSONArray children = node.getJSONArray("children");
		for (int i = 0; children != null && i < children.size(); i++) {
			JSONObject child = children.getJSONObject(i);
			String repository = child == null ? null : findRepository(child, packageName, boardName, bspVersion);
			if (repository != null) {
				return repository;
			}
		}
		return null;
	}

	/**
	 * Puts x.y.z versions newest first, after the other names (such as "latest"), which keep
	 * their order.
	 */
	private static List<String> sortNewestFirst(List<String> versions) {
		List<String> others = new ArrayList<>();
		List<String> semantic = new ArrayList<>();
		for (String version : versions) {
			try {
				// The parse is only a probe; an IllegalArgumentException marks a name that is not
				// x.y.z.
				VersionParser.parseVersionCore(version);
				semantic.add(version);
			} catch (IllegalArgumentException e) {
				others.add(version);
			}
		}
		semantic.sort((a, b) -> {
			NormalVersion va = VersionParser.parseVersionCore(a);
			NormalVersion vb = VersionParser.parseVersionCore(b);
			// b is compared to a for descending order.
			return vb.compareTo(va);
		});
		// ["1.0.0", "latest", "1.2.0"] becomes ["latest", "1.2.0", "1.0.0"].
		others.addAll(semantic);
		return others;
	}

	private static String stripAt(String text) {
		if (text == null) {
			return "";
		}
		String trimmed = text.trim();
		// The text is trimmed first, so " @4.1.1" gives "4.1.1"; only one leading "@" is removed.
		return trimmed.startsWith("@") ? trimmed.substring(1) : trimmed;
	}

	private static List<?> list(Object value) {
		// Null, a map or a scalar gives an empty list, so loops over descriptor entries pass over
		// absent or malformed values.
		return value instanceof List<?> list ? list : Collections.emptyList();
	}
}
