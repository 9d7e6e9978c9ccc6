/*
 * Supplies the label and icon for the settings node in a properties tree. An RTTSettingDummyModel
 * element gets a fixed settings title and the plugin's logo image, while resources and any other
 * element get no text and no image.
 */
package org.almetia.studio.project.ui.config;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;
import org.almetia.studio.common.ui.resource.ResourceManager;
import org.almetia.studio.verycommon2.core.config.RTTSettingDummyModel;

public class DebugInfoLabelProvider implements ILabelProvider {

	@Override
	public void addListener(ILabelProviderListener listener) {
	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {
	}

	@Override
	public Image getImage(Object element) {
		if (element instanceof IResource) {
			return null;
		}
		if (element instanceof RTTSettingDummyModel) {
			return ResourceManager.getPluginImage("org.rt-thread.studio.project.ui", "icons/logo.png"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return null;
	}

	@Override
	public String getText(Object element) {
		if (element instanceof IResource) {
			return null;
		}
		if (element instanceof RTTSettingDummyModel) {
			return "RT-Thread Settings"; //$NON-NLS-1$
		}
		return null;
	}

	@Override
	public void dispose() {
	}

}
