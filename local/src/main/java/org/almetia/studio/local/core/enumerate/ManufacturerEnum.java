package org.almetia.studio.local.core.enumerate;

/**
 * Chip manufacturer of a project; the type is recorded as the factory id of a project statistic.
 */
public enum ManufacturerEnum {

	/**
	 * The number, not the name, is stored, so changing it alters the meaning of stored records.
	 */
	ST(1);

	private final int type;

	private ManufacturerEnum(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
