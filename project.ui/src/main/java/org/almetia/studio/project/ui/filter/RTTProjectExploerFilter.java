/*
 * Viewer filter for the project explorer. It hides tooling and build-script files at the project
 * root, a build folder and two config headers directly under a source root. It shows the settings
 * node only when a Kconfig file exists. Elements of any other type pass through.
 */
package org.almetia.studio.project.ui.filter;

import java.io.File;

import org.eclipse.cdt.core.model.ICContainer;
import org.eclipse.cdt.internal.core.model.SourceRoot;
import org.eclipse.cdt.internal.core.model.TranslationUnit;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.core.project.ProjCfgHanlder;
import org.almetia.studio.verycommon2.core.config.RTTSettingDummyModel;

public class RTTProjectExploerFilter extends ViewerFilter{
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		return matchElement(element);
	
	}

	private boolean matchElement(Object element) {
		boolean match = true;
		if(element instanceof IFile)
		{
			IFile file =(IFile)element;
			// Only files whose parent is the project itself are tested; the same names deeper in
			// the tree stay visible.
			if (file.getParent() != null && file.getParent() instanceof IProject) {
				String fileName =  file.getName();
				// The whole file name must match one alternative, since String.matches tests the
				// full input.
				String regex=".*.targets|.*.bat|.*.sh|.*.py|.*.pyc|.*.uvproj|.*.uvoptx|.*.uvprojx|.*.ewd|.*.ewp|.*.eww|.*.uvopt|SConscript|SConstruct|PkgManage|projcfg.ini|Kconfig|.rtmenus|.*.Debug.rttlaunch";
				if(fileName.matches(regex))
				{
					return false;
				}
				
			}	
		}else if (element instanceof ICContainer) {
			ICContainer folder =(ICContainer)element;
			// Only a folder named build whose parent is a source root is hidden.
			if (folder.getParent() != null && folder.getParent() instanceof SourceRoot) {
				String folderName = folder.getElementName();
				if("build".equals(folderName))
				{
					return false;
				}
			}
		}else if (element instanceof TranslationUnit) {
			TranslationUnit unit =(TranslationUnit)element;
			if (unit.getParent() != null && unit.getParent() instanceof SourceRoot) {
				String fileName = unit.getElementName();
				if(fileName.matches("rtconfig_preinc.h|cconfig.h"))
				{
					return false;
				}
			}
		}else if (element instanceof RTTSettingDummyModel) {
			RTTSettingDummyModel model = (RTTSettingDummyModel)element;
			// Reads the project settings file under .settings to learn which tool the project was
			// converted from.
			String cfgFilePath = new StringBuilder(model.getProject().getLocation().toOSString())
					.append("/.settings/").append(RTTConstants.RTTSTUDIO_PROJ_CFG).toString();
			String peojectFrom = ProjCfgHanlder.getInstance().getProjectConvertFrom(cfgFilePath);
			String kconfigFilePath = null;
			// Projects converted from MDK or IAR look for Kconfig in the parent of the project
			// location; others look in the project location itself.
			if ("MDK".equals(peojectFrom) || "IAR".equals(peojectFrom)) {
				String osString = model.getProject().getLocation().removeLastSegments(1).toOSString();
				kconfigFilePath = new StringBuilder(osString).append("/").append("Kconfig").toString();
			}else {
				kconfigFilePath = new StringBuilder(model.getProject().getLocation().toOSString()).append("/").append("Kconfig").toString();
			}
			return new File(kconfigFilePath).exists();
		}
		
		return match;
	}
}
