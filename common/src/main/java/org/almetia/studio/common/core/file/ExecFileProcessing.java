/*
 * Provides two helpers: a buffered byte copy from one file to another that overwrites the target,
 * and a lookup that turns a bundle entry into a local file-system path string.
 */
package org.almetia.studio.common.core.file;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class ExecFileProcessing {

	public static void copyFile(File in, File out) throws CoreException, IOException {
	        
	    	try (BufferedInputStream is = new BufferedInputStream(new FileInputStream(in))){
		        try (BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(out)) ){
		            byte[] buf = new byte[1024];
		            int i = 0;
		            // Copies in 1 KB chunks until read returns -1. The nested try-with-resources
		            // closes the output stream and then the input stream, even when a read or
		            // write throws.
		            while ((i = is.read(buf)) != -1) {
		                os.write(buf, 0, i);
		            }
		        }
	    	}
	}

	/*
	 * 获取插件内文件的绝对路径，Windows下去掉盘符前的"/"
	 */
    public static String getAbsolutePath(String pluginId,String filePath) throws IOException {
	   	URL[] fileURL  = null;
	    Bundle bundle = Platform.getBundle(pluginId);
	    Path path = new Path(filePath);
	    // Only the first matching entry is used. toFileURL turns its bundle URL into a file: URL
	    // whose path is returned.
	    fileURL = FileLocator.findEntries(bundle,path);
	    	if(fileURL.length!=0) {
     		URL url = FileLocator.toFileURL(fileURL[0]);
			String fileName = url.getPath();
			// A Windows path such as "/C:/work/a.exe" loses its leading slash and becomes
			// "C:/work/a.exe", while "/opt/a" is returned unchanged.
			if(fileName.matches("/.:.*")) {
				return fileName.substring(1);
			}else {
				return fileName;
			}
     	}
    	// A null return means the bundle has no entry at that path, and callers must check for it.
    	return null;
    }
}
