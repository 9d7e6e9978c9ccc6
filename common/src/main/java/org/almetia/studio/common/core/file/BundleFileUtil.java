/*
 * Resolves a file inside an installed OSGi bundle, found by plug-in id and a path relative to the
 * bundle root, and opens it as a stream that the caller must close.
 */
package org.almetia.studio.common.core.file;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class BundleFileUtil {
	public static InputStream getBundleFileStream(String pluginId,String filePath) throws IOException {
		Bundle bundle = Platform.getBundle(pluginId);
		Path path = new Path(filePath);
		URL fileURL = FileLocator.find(bundle,path,null);
		// FileLocator.find returns null when the bundle has no such entry, so a wrong id or path
		// ends in a NullPointerException here rather than an IOException.
		return fileURL.openStream();
	}
}
