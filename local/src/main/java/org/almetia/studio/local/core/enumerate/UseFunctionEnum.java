package org.almetia.studio.local.core.enumerate;

/**
 * Studio feature that was used; the type is recorded as the operation type of a feature-use
 * statistic.
 */
public enum UseFunctionEnum {

	/**
	 * These numbers are stored in records, so existing values must not be renumbered or reused.
	 */
	FLASHPROGRAM(1),
	NEW_MDK_IMPROT(2),
	IMPORT_OTHER_PROJECT(3),
	CHANGED_CHIP(4),
	BUILD_CONFIGURATION(5);

	private final int type;

	private UseFunctionEnum(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
