package org.almetia.studio.verycommon2.core.pack;

/**
 * An entry of sdk_status.json: the key of a resource package (its download url) and its install
 * status.
 */
public class ResourcePackPojoStatus {

	private String key;
	/**
	 * Only "Installed", in any case, counts as installed; every other value, or null, does not.
	 */
	private String status;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
