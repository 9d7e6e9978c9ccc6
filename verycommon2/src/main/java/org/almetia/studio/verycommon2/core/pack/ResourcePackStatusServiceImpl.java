package org.almetia.studio.verycommon2.core.pack;

import java.util.ArrayList;
import java.util.List;

/**
 * Resource package status queries on the entries read from sdk_status.json.
 */
public class ResourcePackStatusServiceImpl implements ResourcePackStatusService {

	private static final String INSTALLED = "Installed";

	/**
	 * {@inheritDoc} An entry counts as installed when it has a key and its status is "Installed",
	 * ignoring case.
	 */
	@Override
	public List<ResourcePackPojoStatus> getAlreadyPackList(List<ResourcePackPojoStatus> all) {
		List<ResourcePackPojoStatus> installed = new ArrayList<>();
		// A null input still gives a new empty list, never null.
		if (all == null) {
			return installed;
		}
		for (ResourcePackPojoStatus pack : all) {
			// Null entries and entries without a key are dropped. A null status never equals
			// "Installed".
			if (pack != null && pack.getKey() != null && INSTALLED.equalsIgnoreCase(pack.getStatus())) {
				installed.add(pack);
			}
		}
		return installed;
	}
}
