/*
 * Reads and writes whole files as UTF-8 text or as raw bytes through plain file streams. Every
 * method first calls createNewFile, which makes missing parent folders. writeStr and
 * writeUtf8Bytes delete an existing file before writing, while writeStr2 relies on
 * FileOutputStream truncating it. Streams are closed by explicit calls, hence the resource-warning
 * suppression.
 */
package org.almetia.studio.common.core.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

@SuppressWarnings("resource")
public class UTF8FileUtil {
	public static String readStr(String fileName) throws IOException {
		File f = new File(fileName);
		createNewFile(f);
		FileInputStream fs = new FileInputStream(f);
		// The buffer is sized from available() and filled by a single read call.
		byte[] b = new byte[fs.available()];
		// 将文件内容读取到字节数组中
		fs.read(b);
		// 关闭文件输入流
		fs.close();
		// The bytes are decoded as UTF-8, so a file in another encoding yields replacement
		// characters for invalid sequences.
		return new String(b, Charset.forName("UTF-8"));
	}

	public static byte[] readUtf8Bytes(String fileName) throws IOException {
		File f = new File(fileName);
		createNewFile(f);
		FileInputStream fs = new FileInputStream(f);
		byte[] b = new byte[fs.available()];
		// 将文件内容读取到字节数组中
		fs.read(b);
		// 关闭文件输入流
		fs.close();
		return b;
	}

	public static boolean writeStr(String fileName, String fileContent) throws IOException {
		// 创建文件对象
		File f = new File(fileName);
		// Deleting first means the new file starts empty even if it was longer before.
		if (f.exists()) {
			f.delete();
		}
		createNewFile(f);
		// 创建文件输出流对象
		FileOutputStream fs = new FileOutputStream(f);
		byte[] b = fileContent.getBytes(Charset.forName("UTF-8"));
		fs.write(b);
		fs.flush();
		fs.close();
		return true;
	}

	public static boolean writeStr2(String fileName, String fileContent) throws IOException {
		// 创建文件对象
		File f = new File(fileName);
		// No delete here; opening FileOutputStream without append truncates the existing file
		// instead.
		createNewFile(f);
		// 创建文件输出流对象
		FileOutputStream fs = new FileOutputStream(f);
		byte[] b = fileContent.getBytes(Charset.forName("UTF-8"));
		fs.write(b);
		fs.flush();
		fs.close();
		return true;
	}

	public static boolean writeUtf8Bytes(String fileName, byte[] bytecontent) throws IOException {
		// 创建文件对象
		File f = new File(fileName);
		if (f.exists()) {
			f.delete();
		}
		createNewFile(f);
		// 创建文件输出流对象
		FileOutputStream fs = new FileOutputStream(f);
		fs.write(bytecontent);
		fs.flush();
		fs.close();
		return true;
	}

	/**
	 * Only when the parent folder is missing are the folders and an empty file created. A missing
	 * file inside an existing folder, or a bare name with no parent, is not created, so the read
	 * methods then throw FileNotFoundException.
	 */
	private static void createNewFile(File f) throws IOException {
		if (f.getParentFile() != null && !f.getParentFile().exists()) {
			f.getParentFile().mkdirs();
			f.createNewFile();
		}
	}
}
