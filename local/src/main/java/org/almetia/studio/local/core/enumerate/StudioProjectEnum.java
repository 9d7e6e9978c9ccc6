package org.almetia.studio.local.core.enumerate;

/**
 * Kind of a created or imported project; the type is recorded as the project type of a project
 * statistic.
 */
public enum StudioProjectEnum {

	/**
	 * These numbers are stored in records, so existing values must not be renumbered or reused.
	 */
	RTTPROJECT(1),
	BAREBOARDPROJECT(2),
	IMPORT_PLATFORMIO_PROJECT(3),
	MCU_BASE_RTTPROJECT(4),
	IMPORT_MDK_PROJECT(5),
	IMPORT_IAR_PROJECT(6);

	private final int type;

	private StudioProjectEnum(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
