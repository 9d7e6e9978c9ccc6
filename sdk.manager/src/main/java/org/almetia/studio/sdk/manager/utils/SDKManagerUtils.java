package org.almetia.studio.sdk.manager.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import org.almetia.studio.common.console.ConsoleStream;
import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.utils.VariableUtil;
import org.almetia.studio.verycommon2.core.pack.JSonUtils;
import org.almetia.studio.verycommon2.core.pack.ResourcePackPojoStatus;
import org.almetia.studio.verycommon2.core.pack.ResourcePackStatusServiceImpl;
import org.almetia.studio.verycommon2.core.pack.ResourcePkgPojo;
import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;

/**
 * Installing the resource packages of the SDK index (index_all.json): a release is downloaded from
 * its url into repo/Download, unpacked into repo/Extract/&lt;type&gt;/&lt;vendor&gt;/&lt;package&gt;/&lt;version&gt;
 * of the install folder and recorded as installed in sdk_status.json under its url; a debugger or
 * toolchain package also gets the workspace variables of its folder. Progress and failures are
 * printed in the Log Console.
 */
public class SDKManagerUtils {

	/**
	 * A release of the SDK index.
	 * 
	 * @param vendor the device vendor or vendor the package is shown under
	 * @param folder where it is unpacked, relative to repo/Extract of the install folder
	 */
	public record Release(String type, String vendor, String name, String version, String url, String folder) {
	}

	/**
	 * The trailing slash lets a release folder be appended directly, giving repo/Extract/<folder>.
	 */
	private static final String EXTRACT_PATH = RTTConstants.SDK_Extract_PATH + "/";

	/**
	 * This limit applies separately to connecting and to each read, not to the whole download.
	 */
	private static final int TIMEOUT_MILLIS = 30000;

	/**
	 * Installs the listed resources that are not installed yet.
	 * 
	 * @param resources the missing resources, each the folder of a release of the SDK index
	 *                  relative to repo/Extract, such as "RT-Thread_Source_Code/RT-Thread/4.1.1"
	 * @param showTip   when one could not be installed, also tell the user in a dialog that points
	 *                  to the Log Console
	 * @return true once all are installed
	 */
	public static boolean autoInstallDependentResource(List<String> resources, boolean showTip) {
		// The index and the status file are read once for the whole list, so the installed set
		// does not change during the loop.
		List<Release> releases = readReleases();
		Set<String> installed = readInstalledKeys();
		boolean success = true;
		// A null list counts as empty and gives true.
		for (String resource : resources != null ? resources : List.<String>of()) {
			// Resources are matched by folder; if two releases share a folder, the first in index
			// order wins.
			Release release = releases.stream().filter(r -> r.folder().equals(resource)).findFirst().orElse(null);
			if (release == null) {
				print(2, resource + " cannot be installed: the SDK index has no such release.");
				success = false;
			} else if (!installed.contains(release.url())) {
				// &= keeps trying the remaining resources after a failure.
				success &= install(release);
			}
		}
		if (!success && showTip) {
			PlatformUI.getWorkbench().getDisplay().syncExec(() -> {
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				MessageDialog.openWarning(window != null ? window.getShell() : null, "Install Resources",
						"Some resources could not be installed. See the Log Console.");
			});
		}
		return success;
	}

	/**
	 * Installs the release: downloads its archive, unpacks it into its folder, records it as
	 * installed and registers the variables of a debugger or toolchain package. A failed download
	 * or unpack leaves no folder behind.
	 * 
	 * @return whether it was installed; the Log Console tells why not
	 */
	public static synchronized boolean install(Release release) {
		ConsolePlugin.getDefault().getConsoleManager()
				.showConsoleView(ConsoleStream.findConsole(ConsoleStream.CONSOLE_NAME));
		String title = release.name() + " " + release.version();
		Path folder = Paths.get(EXTRACT_PATH + release.folder());
		Path archive = null;
		Path unpacked = null;
		try {
			print(0, "Downloading " + title + " from " + release.url());
			Path downloads = Files.createDirectories(Paths.get(RTTConstants.SDK_ZIP_PATH));
			// The temp file already exists once created, which is why download copies with
			// REPLACE_EXISTING.
			archive = Files.createTempFile(downloads, "release", ".zip");
			download(release.url(), archive);
			// Unpacking goes to a temp folder and is then moved, so the release folder appears
			// only when it is complete.
			unpacked = Files.createTempDirectory(downloads, "unpack");
			unpack(archive, unpacked);
			Files.createDirectories(folder.getParent());
			// Files.move without REPLACE_EXISTING fails if the target exists, so an older copy is
			// removed first. If that removal fails, the move throws and the install fails.
			delete(folder);
			Files.move(unpacked, folder);
			// Cleared so the finally block leaves the installed folder alone.
			unpacked = null;
			// This happens after the move. If recording fails, the folder stays but the release
			// still counts as not installed and false is returned.
			recordInstalled(release.url());
			new File(RTTConstants.RTT_PREFERENCES_VARIABLE_FILE_PATH).getParentFile().mkdirs();
			VariableUtil.addResVariable(EXTRACT_PATH + release.folder());
			if (RTTConstants.RESOURCE_TYPE_DSP.equals(release.type())) {
				VariableUtil.updateVariable(RTTConstants.DEBUGGER_INSTALL_PATH_NAME, RTTConstants.DEBUGGER_INSTALL_PATH);
			}
			print(0, "Installed " + title + " in " + folder.toAbsolutePath());
			return true;
		} catch (IOException e) {
			// Only IOException is handled here; any other exception propagates to the caller.
			print(2, title + " could not be installed from " + release.url() + ": " + e);
			return false;
		} finally {
			// This runs on success and failure alike, removing the archive and any partly unpacked
			// folder.
			delete(archive);
			delete(unpacked);
		}
	}

	/**
	 * Walks the index: below each resource type, every node with releases is a package. The
	 * nearest device vendor or vendor above it is the vendor it is shown under, and the nearest
	 * vendor names its folder under the type (a package without one, as the RT-Thread sources, sits
	 * directly under the type).
	 * 
	 * @return the releases in the order of the index; none for a missing index
	 */
	public static List<Release> readReleases() {
		List<Release> releases = new ArrayList<>();
		ResourcePkgPojo index = (ResourcePkgPojo) JSonUtils
				.jsonToPojo(JSonUtils.readStr(RTTConstants.INDEX_FILE_PATH), ResourcePkgPojo.class);
		if (index != null && index.getChildren() != null) {
			for (ResourcePkgPojo type : index.getChildren()) {
				if (type != null) {
					// Top-level children are resource types; vendors start blank.
					addReleases(releases, type.getName(), "", "", type.getChildren());
				}
			}
		}
		return releases;
	}

	private static void addReleases(List<Release> releases, String type, String shownVendor, String vendor,
			List<ResourcePkgPojo> nodes) {
		if (nodes == null) {
			return;
		}
		for (ResourcePkgPojo node : nodes) {
			if (node == null) {
				continue;
			}
			// Example: a node with vendor "X" and no device vendor is shown under "X", and its
			// children without vendors inherit "X". For type "RT-Thread_Source_Code" with no
			// vendor, package "RT-Thread" and version "4.1.1", the folder is
			// "RT-Thread_Source_Code/RT-Thread/4.1.1".
			String nodeShownVendor = StringUtils.firstNonBlank(node.getDvendor(), node.getVendor(), shownVendor);
			String nodeVendor = StringUtils.defaultIfBlank(node.getVendor(), vendor);
			if (node.getReleases() != null) {
				for (ResourcePkgPojo release : node.getReleases()) {
					if (release != null) {
						String folder = type + "/" + (nodeVendor.isEmpty() ? "" : nodeVendor + "/") + node.getName()
								+ "/" + release.getVersion();
						releases.add(new Release(type, nodeShownVendor, node.getName(), release.getVersion(),
								release.getUrl(), folder));
					}
				}
			}
			// Children are walked even below a node with releases, inheriting both vendors.
			addReleases(releases, type, nodeShownVendor, nodeVendor, node.getChildren());
		}
	}

	/**
	 * @return the keys (release urls) of the entries of sdk_status.json that are installed
	 */
	public static Set<String> readInstalledKeys() {
		Set<String> keys = new HashSet<>();
		for (ResourcePackPojoStatus status : new ResourcePackStatusServiceImpl()
				.getAlreadyPackList(JSonUtils.readResourcePackPojoStatus(RTTConstants.SDK_STATUS_PATH))) {
			keys.add(status.getKey());
		}
		return keys;
	}

	private static void download(String url, Path archive) throws IOException {
		URLConnection connection = new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT_MILLIS);
		connection.setReadTimeout(TIMEOUT_MILLIS);
		// Only 200 is accepted. A redirect the connection does not follow itself also ends up here
		// as a failure.
		if (connection instanceof HttpURLConnection http && http.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("the server answered " + http.getResponseCode() + " " + http.getResponseMessage());
		}
		try (InputStream in = connection.getInputStream()) {
			Files.copy(in, archive, StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/**
	 * Unpacks the zip archive into the folder, keeping the Unix modes of its files where the file
	 * system has them (the probe tools are programs).
	 */
	private static void unpack(Path archive, Path folder) throws IOException {
		// Modes are read from the zip only when the target file system can store them.
		boolean posix = folder.getFileSystem().supportedFileAttributeViews().contains("posix");
		try (FileSystem zip = FileSystems.newFileSystem(archive, Map.of("enablePosixFileAttributes", posix));
				Stream<Path> entries = Files.walk(zip.getPath("/"))) {
			for (Path entry : (Iterable<Path>) entries::iterator) {
				// The relative path goes through a String because a Path of the zip file system
				// cannot be resolved against a default file system Path.
				Path target = folder.resolve(zip.getPath("/").relativize(entry).toString());
				if (Files.isDirectory(entry)) {
					Files.createDirectories(target);
				} else {
					// There is no REPLACE_EXISTING option; the target starts as a fresh, empty
					// folder.
					Files.copy(entry, target);
					if (posix) {
						Files.setPosixFilePermissions(target, Files.getPosixFilePermissions(entry));
					}
				}
			}
		}
	}

	/**
	 * Records the release as installed in sdk_status.json, replacing an entry of the same key.
	 */
	private static void recordInstalled(String url) throws IOException {
		List<ResourcePackPojoStatus> statuses = JSonUtils.readResourcePackPojoStatus(RTTConstants.SDK_STATUS_PATH);
		// At most one entry per url is kept.
		statuses.removeIf(status -> url.equals(status.getKey()));
		ResourcePackPojoStatus status = new ResourcePackPojoStatus();
		status.setKey(url);
		status.setStatus("Installed");
		statuses.add(status);
		Files.writeString(Paths.get(RTTConstants.SDK_STATUS_PATH), JSonUtils.formatJson(JSonUtils.objectToJson(statuses)));
	}

	private static void delete(Path path) {
		if (path == null || !Files.exists(path)) {
			return;
		}
		try (Stream<Path> paths = Files.walk(path)) {
			// Reverse order visits children before their parent, for example "a/b" before "a", so
			// every directory is empty when it is deleted.
			for (Path each : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator) {
				Files.delete(each);
			}
		} catch (IOException e) {
			// A failed delete is only warned about and never thrown, so it cannot hide the install
			// result.
			print(1, "Cannot delete " + path + ": " + e);
		}
	}

	private static void print(int stream, String text) {
		// getAllConsoleOut gives the info, warning and error streams, in this order
		ConsoleStream.getAllConsoleOut()[stream].println(text);
	}
}
