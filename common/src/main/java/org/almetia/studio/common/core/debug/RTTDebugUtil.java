package org.almetia.studio.common.core.debug;

import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchManager;

/**
 * Tells whether a debug session is live, e.g. so that flashing is refused while the probe is in
 * use by the debugger.
 */
public class RTTDebugUtil {

	/**
	 * @return true if a launch started in debug mode has not terminated yet
	 */
	public static boolean isDebugRunning() {
		ILaunch[] launches = DebugPlugin.getDefault().getLaunchManager().getLaunches();
		for (ILaunch launch : launches) {
			// Only debug-mode launches that are still live count; run-mode launches and terminated
			// debug sessions do not, and an empty launch list yields false.
			if (ILaunchManager.DEBUG_MODE.equals(launch.getLaunchMode()) && !launch.isTerminated()) {
				return true;
			}
		}
		return false;
	}
}
