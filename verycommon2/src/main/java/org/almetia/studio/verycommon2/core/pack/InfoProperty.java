package org.almetia.studio.verycommon2.core.pack;

/**
 * A value offered in the project wizard, with its default.
 */
public class InfoProperty {

	/**
	 * PkgUtils.toInfoProperty fills this from a "default_value" key, turned into text.
	 */
	private String default_value;

	public String getDefault_value() {
		return default_value;
	}

	public void setDefault_value(String default_value) {
		this.default_value = default_value;
	}
}
