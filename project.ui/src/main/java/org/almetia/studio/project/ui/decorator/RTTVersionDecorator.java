/*
 * Appends the selected RT-Thread version, in brackets, to a folder named "rt-thread" directly
 * under a project. The version is read from the project config file on first use and cached per
 * project in a static map.
 */
package org.almetia.studio.project.ui.decorator;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;
import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.verycommon2.core.file.CommonFileUtil;

public class RTTVersionDecorator extends LabelProvider implements ILightweightLabelDecorator {

	/**
	 * Nothing in this class removes entries, so a changed version shows only after the entry is
	 * cleared elsewhere.
	 */
	public static Map<IProject, String> versionMap = new HashMap<>();

	@Override
	public void decorate(Object element, IDecoration decoration) {

		if (!(element instanceof IFolder)) {
			return;
		}

		IFolder folder = (IFolder) element;

		if (!(folder.getParent() instanceof IProject) || !"rt-thread".equals(folder.getName())) {
			return;
		}

		String version2 = versionMap.get(folder.getProject());

		if (version2 == null) {

			version2 = getRTTVersion(folder.getProject());
			// An empty result is cached too, so a missing key is not re-read on each repaint.
			versionMap.put(folder.getProject(), version2);

		}
		decoration.addSuffix(" " + version2);

	}

	/**
	 * Returns "" for a null project, a read error or no usable line.
	 */
	public static String getRTTVersion(IProject project) {
		
		if(project == null) {
			return "";
		}
		String cfgFilePath = project.getLocation().toOSString() +"/.settings/"+ RTTConstants.RTTSTUDIO_PROJ_CFG;
		try {
			List<String> fileList = CommonFileUtil.readFileLineByLine(cfgFilePath);
			for (String line : fileList) {
				// For example, "selected_rtt_version=4.1.0" gives "[4.1.0]". An empty value or a
				// second "=" makes the split length differ from 2, so that line is skipped.
				if (line.startsWith("selected_rtt_version=")) {
					String[] segStrings = line.split("=");

					if (segStrings.length == 2) {
						return "[" + line.split("=")[1] + "]";
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return "";

	}

}
