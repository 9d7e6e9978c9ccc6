package org.almetia.studio.verycommon2.core.pack;

import java.util.List;

/**
 * Queries on the install status of the resource packages.
 */
public interface ResourcePackStatusService {

	/**
	 * 获取已经安装的资源包
	 * 
	 * @param all the entries of sdk_status.json
	 * @return the installed entries, never null
	 */
	List<ResourcePackPojoStatus> getAlreadyPackList(List<ResourcePackPojoStatus> all);
}
