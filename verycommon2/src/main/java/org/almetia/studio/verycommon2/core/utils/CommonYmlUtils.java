package org.almetia.studio.verycommon2.core.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;

import org.almetia.studio.verycommon2.core.pack.QemuPojo;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;
import org.yaml.snakeyaml.introspector.PropertyUtils;

/**
 * yml文件工具类: finds the YAML files of a package folder and reads the QEMU one.
 */
public class CommonYmlUtils {

	/**
	 * 扫描目录下的yml文件
	 * @param dir
	 * @return absolute paths of the *.yml and *.yaml files directly in dir, sorted by name; empty
	 *         when the folder does not exist or holds none
	 */
	public static ArrayList<String> scanYmalFiles(String dir) {
		ArrayList<String> ymlFiles = new ArrayList<>();
		if (dir == null || dir.isEmpty()) {
			return ymlFiles;
		}
		// listFiles returns null for a missing folder, a plain file or an I/O error.
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return ymlFiles;
		}
		for (File file : files) {
			// The name is lower-cased, so "BOARD.YML" also counts.
			String name = file.getName().toLowerCase();
			if (file.isFile() && (name.endsWith(".yml") || name.endsWith(".yaml"))) {
				ymlFiles.add(file.getAbsolutePath());
			}
		}
		// listFiles guarantees no order, so the paths are sorted to give a stable result.
		Collections.sort(ymlFiles);
		return ymlFiles;
	}

	/**
	 * 读取qemu的yml文件
	 * @param path
	 * @return the parsed file, keys the pojos do not know are skipped; null when the file cannot
	 *         be read or parsed
	 */
	public static QemuPojo readQemuYmlFile(String path) {
		PropertyUtils propertyUtils = new PropertyUtils();
		// Without this, one unknown key would fail the whole load.
		propertyUtils.setSkipMissingProperties(true);
		Constructor constructor = new Constructor(QemuPojo.class, new LoaderOptions());
		constructor.setPropertyUtils(propertyUtils);
		Yaml yaml = new Yaml(constructor);
		try (InputStream in = Files.newInputStream(Paths.get(path))) {
			// An empty file loads as null.
			return yaml.load(in);
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}
}
