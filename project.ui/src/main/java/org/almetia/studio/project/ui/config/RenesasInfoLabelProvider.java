/*
 * Supplies the label and icon for Renesas setting entries in a viewer. An element that is a
 * RenesasSettingModel and not an IResource gets a fixed icon and the text "RA Smart Configurator";
 * every other element gets null for both. It keeps no listeners or state, so registration and
 * dispose calls do nothing.
 */
package org.almetia.studio.project.ui.config;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;
import org.almetia.studio.common.ui.resource.ResourceManager;
import org.almetia.studio.verycommon2.core.config.RenesasSettingModel;

public class RenesasInfoLabelProvider implements ILabelProvider {

	@Override
	public void addListener(ILabelProviderListener listener) {
	}

	@Override
	public void dispose() {
	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		// Labels never depend on element properties, so viewers need not refresh on property
		// changes.
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {
	}

	@Override
	public Image getImage(Object element) {
		// The IResource test comes first, so an object that is both a resource and a setting model
		// gets no label.
		if (!(element instanceof IResource)) {
			if (element instanceof RenesasSettingModel) {
				return ResourceManager.getPluginImage("org.rt-thread.studio.project.ui", "icons/smc_16.ico");
			}
		}
		return null;
	}

	@Override
	public String getText(Object element) {
		if (!(element instanceof IResource)) {
			if (element instanceof RenesasSettingModel) {
				return "RA Smart Configurator";
			}
		}
		return null;
	}

}
