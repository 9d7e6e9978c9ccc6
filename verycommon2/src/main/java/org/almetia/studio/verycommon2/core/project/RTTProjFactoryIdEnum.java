package org.almetia.studio.verycommon2.core.project;

/**
 * How a project came into being; the type is recorded as the factory id of a project statistic.
 */
public enum RTTProjFactoryIdEnum {

	/**
	 * getType returns this number, not the ordinal, so reordering the constants keeps the recorded
	 * value.
	 */
	CREATE(1);

	private final int type;

	private RTTProjFactoryIdEnum(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
