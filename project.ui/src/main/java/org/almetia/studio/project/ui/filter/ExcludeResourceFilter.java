/*
 * Viewer filter that hides resources excluded from the build. For a resource it loads the
 * project's non-writable C/C++ project description. It hides the resource when its full path is
 * excluded by the source entries of the first configuration. Non-resources and projects without a
 * description stay visible.
 */
package org.almetia.studio.project.ui.filter;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.util.CDataUtil;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ExcludeResourceFilter extends ViewerFilter{
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (element instanceof IResource)
		{
			IResource res =  (IResource)element;
			ICConfigurationDescription[] cfgds = getCfgsRead(res);
			if (cfgds != null)
			{
				IPath fullPath = res.getFullPath();
				boolean isExcluded = CDataUtil.isExcluded(fullPath, cfgds[0].getSourceEntries());
				if (isExcluded)
					return false;
			}
		}
		
		return true;
	}
	
	private ICConfigurationDescription[] getCfgsRead(IResource res) {
		IProject p = res.getProject();
		// A closed project that is not a new-style CDT project gives null, so its resources are
		// shown.
		if (!p.isOpen() && !CoreModel.getDefault().isNewStyleProject(p))
			return null;
		ICProjectDescription prjd = CoreModel.getDefault().getProjectDescription(p, false);
		if (prjd == null)
			return null;
		return prjd.getConfigurations();
	}
}
