/*
 * Builds Windows batch scripts for uploading a local update repository; nothing is uploaded by
 * this code itself. One uploader command line is made per entry of the binary and plugins folders,
 * each pairing a quoted local path with a remote path under the chosen web path. The lines are
 * split across numbered batch files, and a final script covers the two repository index jars.
 */
package org.almetia.studio.common.core.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UpdatePublisher {
	public final static String DEFAULT_PREFIX = "http://ide-updates.example/";
	public final static String RELEASE_PATH = "studio/latest";
	public final static String TEST_PATH = "update/test";
	public final static String REPO_PATH = "C:/Users/Admin/Desktop/RTTStudio2/repository";
	public final static String LAST_BAT_PATH = "D:/last_upload.bat";
	public static void main(String[] args) {
		// The remote prefix is picked here, and every generated command uses it.
		String WEB_PATH = TEST_PATH;
		List<String> list = new ArrayList<>();
//------------------------------------------------------PUT--ALL-binary---------------------------------------------
		File bfile = new File(REPO_PATH+ "/binary");
		// Entries follow the order of File.list, which the File API leaves unspecified.
		for (String name : bfile.list()) {
			list.add("OSS_realthread_ide.exe \""+REPO_PATH+"/binary/" + name + "\" \"" + WEB_PATH + "/binary/" + name + "\""+"\n");
		}
//------------------------------------------------------PUT--ALL-plugins---------------------------------------------
		File file = new File(REPO_PATH+ "/plugins");
		for (String name : file.list()) {
			list.add("OSS_realthread_ide.exe \""+REPO_PATH+"/plugins/" + name + "\" \"" + WEB_PATH + "/plugins/" + name + "\""+"\n");
		}
		try {
			int count = 1;
			StringBuffer buf1 = new StringBuffer();
			for (int i = 1; i <= list.size(); i++) {
				if (i % 50 == 0) {
					UTF8FileUtil.writeStr("D:/" + count + "upload.bat", buf1.toString());
					count++;
					buf1 = new StringBuffer();
				}
				buf1.append(list.get(i - 1));
			}
			// The remainder is written only if non-empty, so with no entries no numbered script is
			// created.
			if (buf1.length() > 0) {
				UTF8FileUtil.writeStr("D:/" + count + "upload.bat", buf1.toString());
			}
//-------------------------------------------------------PUT--content.jar------------------------------------------
			StringBuffer buf2 = new StringBuffer();
			buf2.append("OSS_realthread_ide.exe \""+REPO_PATH+"/content.jar\" " + WEB_PATH + "/content.jar") .append("\n");
			buf2.append("OSS_realthread_ide.exe \""+REPO_PATH+"/artifacts.jar\" " + WEB_PATH + "/artifacts.jar") .append("\n");
			// writeStr replaces files of the same name, but higher-numbered scripts from an
			// earlier, larger run stay on disk.
			UTF8FileUtil.writeStr(LAST_BAT_PATH, buf2.toString());

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
