package org.almetia.studio.project.ui.util;

import java.util.ArrayList;
import java.util.List;

import org.almetia.studio.verycommon2.core.pack.QemuEmulator;

/**
 * Lookups on the QEMU emulators described by the installed QEMU package, as loaded into
 * {@link McuBasedUtil#qemuObject}.
 */
public final class QemuUtil {

	private QemuUtil() {
	}

	/**
	 * Names of all the QEMU emulated boards, in the order of the package description, each once.
	 * The wizards fill the "QEMU board" combo with them before narrowing it to the chosen chip.
	 * 
	 * @param rescan true to read the QEMU package description again first; false to use what the
	 *               wizard page already loaded, reading it only when nothing is loaded yet
	 * @return the names; an empty array when no QEMU package is installed, never null
	 */
	public static String[] listQemuBoards(boolean rescan) {
		// Rescanning is skipped while a description is already loaded, so with rescan false the
		// list reflects whatever the last scan produced.
		if (rescan || McuBasedUtil.qemuObject == null) {
			McuBasedUtil.scanQemuYaml();
		}
		List<String> boards = new ArrayList<>();
		if (McuBasedUtil.qemuObject != null && McuBasedUtil.qemuObject.getEmulators() != null) {
			for (QemuEmulator emulator : McuBasedUtil.qemuObject.getEmulators()) {
				String name = emulator.getEmulator_name();
				// Blank names are skipped, and a repeated name keeps its first position, so two
				// emulators with the same board name give one combo item.
				if (name != null && !name.isEmpty() && !boards.contains(name)) {
					boards.add(name);
				}
			}
		}
		return boards.toArray(new String[0]);
	}
}
