/*
 * Reveals a selected workspace resource in the system file explorer. Only the first element of a
 * structured selection is used, and only if it is an IResource.
 */
package org.almetia.studio.project.ui.plug;

import java.io.IOException;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

public class OpenFileUtil {
	
	public static void open(ISelection  currentSelection) {
		if (currentSelection != null) {
			if (currentSelection instanceof IStructuredSelection) {
				IStructuredSelection treeSelection = (IStructuredSelection) currentSelection;
				Object obj = treeSelection.getFirstElement();
				if (obj instanceof IResource) {
					IResource resource = (IResource) obj;
					String location = resource.getLocation().toOSString();
					openInBrowser(location);
				}
			}
		}
	}
	
	
	private static void openInBrowser(String location) {
		try {
			// The path is wrapped in quotes so locations with spaces stay one argument to the
			// explorer /select command.
			Runtime.getRuntime().exec(new StringBuilder("explorer /select, \"").append(location).append("\"").toString());
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
}
