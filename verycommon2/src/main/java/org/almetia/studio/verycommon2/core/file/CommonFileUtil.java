package org.almetia.studio.verycommon2.core.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

/**
 * 通用文件工具类: temp folder, whole-file reads and writes of UTF-8 text.
 */
public class CommonFileUtil {

	/**
	 * 获取系统临时目录
	 * @return the java.io.tmpdir folder, always ending with a separator so file names can be
	 *         appended directly
	 */
	public static String getSystemTempDir() {
		String tempDir = System.getProperty("java.io.tmpdir");
		// Both separators are checked. For example, "/tmp" becomes "/tmp/", while "C:\Temp\" is
		// left as it is.
		if (!tempDir.endsWith("/") && !tempDir.endsWith("\\")) {
			tempDir = tempDir + File.separator;
		}
		return tempDir;
	}

	/**
	 * 按行读取文件
	 * @param path
	 * @return every line of the file, without line terminators
	 * @throws IOException when the file is missing or cannot be read
	 */
	public static List<String> readFileLineByLine(String path) throws IOException {
		// A file that is not valid UTF-8 fails with an IOException.
		return Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8);
	}

	/**
	 * 写文件, an existing file is overwritten and missing parent folders are created.
	 * @param path
	 * @param content
	 * @throws IOException
	 */
	public static void writeFile(String path, String content) throws IOException {
		Path file = Paths.get(path);
		// A bare file name has no parent and is written relative to the working directory.
		if (file.getParent() != null) {
			Files.createDirectories(file.getParent());
		}
		// With no open options, an existing file is truncated before writing.
		Files.write(file, content.getBytes(StandardCharsets.UTF_8));
	}
}
