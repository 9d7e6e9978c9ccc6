package org.almetia.studio.verycommon2.core.pack;

import java.util.List;

/**
 * Root of the QEMU package description: the emulators it ships.
 */
public class QemuPojo {

	/**
	 * This is null when the file has no emulators key.
	 */
	private List<QemuEmulator> emulators;

	public List<QemuEmulator> getEmulators() {
		return emulators;
	}

	public void setEmulators(List<QemuEmulator> emulators) {
		this.emulators = emulators;
	}
}
