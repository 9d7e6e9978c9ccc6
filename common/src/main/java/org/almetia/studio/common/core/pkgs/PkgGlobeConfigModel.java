/*
 * Lazily creates one shared instance holding two maps, old and new, each keyed by IProject and
 * mapping strings to string lists. The getters hand out the live maps, so callers fill and read
 * them directly and every change is seen through getInstance.
 */
package org.almetia.studio.common.core.pkgs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;

public class PkgGlobeConfigModel {

	private static PkgGlobeConfigModel instance;

	private PkgGlobeConfigModel() {

	}

	/**
	 * The first call creates the instance; later calls return the same object.
	 */
	public static PkgGlobeConfigModel getInstance() {
		if (instance == null) {
			instance = new PkgGlobeConfigModel();
		}
		return instance;
	}

	private Map<IProject, Map<String, List<String>>> oldPkgConfigItemCacheMap = new HashMap<IProject, Map<String, List<String>>>();
	private Map<IProject, Map<String, List<String>>> newPkgConfigItemCacheMap = new HashMap<IProject, Map<String, List<String>>>();

	/**
	 * @return the oldPkgConfigItemCacheMap
	 */
	public Map<IProject, Map<String, List<String>>> getOldPkgConfigItemCacheMap() {
		return oldPkgConfigItemCacheMap;
	}

	/**
	 * @return the newPkgConfigItemCacheMap
	 */
	public Map<IProject, Map<String, List<String>>> getNewPkgConfigItemCacheMap() {
		return newPkgConfigItemCacheMap;
	}

}
