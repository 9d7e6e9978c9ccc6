package org.almetia.studio.verycommon2.core.pack;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

/**
 * Whole-file reads and writes of UTF-8 text. Failures are printed and never thrown, so callers
 * test the result instead of catching.
 */
public class FileUtils {

	/**
	 * 读取文件内容
	 * 
	 * @param path
	 * @return the whole file, or "" when it is missing or cannot be read
	 */
	public static String readStr(String path) {
		// A folder also gives "", so callers cannot tell a missing file from an empty one.
		if (path == null || !new File(path).isFile()) {
			return "";
		}
		try {
			return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 写入文件内容, missing parent folders are created.
	 * 
	 * @param path
	 * @param content
	 * @param append true adds to the end of the file, false replaces its content
	 */
	public static void writeStr(String path, String content, boolean append) {
		// A null path or null content throws NullPointerException; only IOException is caught.
		Path file = Paths.get(path);
		try {
			// getParent is null for a bare file name, which needs no folder.
			if (file.getParent() != null) {
				Files.createDirectories(file.getParent());
			}
			if (append) {
				// CREATE makes a missing file; otherwise the text goes after the existing bytes.
				Files.write(file, content.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE,
						StandardOpenOption.APPEND);
			} else {
				// With no options, a missing file is created and an existing one is truncated
				// first.
				Files.write(file, content.getBytes(StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
