package org.almetia.studio.common.ui.resource;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;

/**
 * Shares the images of plug-ins: each image is loaded from its bundle once and then handed out
 * again. The images are disposed together with the display; callers must not dispose them.
 * Use from the UI thread.
 */
public class ResourceManager {
	private static final Map<String, Image> IMAGES = new HashMap<>();

	/**
	 * @param symbolicName symbolic name of the bundle, e.g. "org.rt-thread.studio.project.ui"
	 * @param path path of the image in the bundle, e.g. "icons/mdk.png"
	 * @return the shared image, or null when the bundle or the file is missing or is no image
	 */
	public static Image getPluginImage(String symbolicName, String path) {
		// Bundle and path are joined with '|', so the same path in two bundles gives two images.
		String key = symbolicName + '|' + path;
		Image image = IMAGES.get(key);
		// A cached image that was disposed is loaded again and replaces the entry.
		if (image == null || image.isDisposed()) {
			Bundle bundle = Platform.getBundle(symbolicName);
			URL url = bundle == null ? null : FileLocator.find(bundle, new Path(path), null);
			if (url == null) {
				return null;
			}
			// With false, createImage returns null instead of a default image when the data cannot
			// be read.
			image = ImageDescriptor.createFromURL(url).createImage(false);
			if (image == null) {
				return null;
			}
			// The dispose hook is registered when the cache is empty, i.e. on the first image and
			// again after disposeImages has cleared it.
			if (IMAGES.isEmpty()) {
				Display.getDefault().disposeExec(ResourceManager::disposeImages);
			}
			IMAGES.put(key, image);
		}
		return image;
	}

	private static void disposeImages() {
		for (Image image : IMAGES.values()) {
			image.dispose();
		}
		IMAGES.clear();
	}
}
