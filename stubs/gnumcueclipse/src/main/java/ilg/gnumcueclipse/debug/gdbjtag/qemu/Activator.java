/*
 * Stand-in for the GNU MCU Eclipse API, written for this project from the way the
 * project's code calls it. It is not GNU MCU Eclipse's code.
 */
package ilg.gnumcueclipse.debug.gdbjtag.qemu;

import ilg.gnumcueclipse.debug.gdbjtag.qemu.preferences.DefaultPreferences;
import ilg.gnumcueclipse.debug.gdbjtag.qemu.preferences.PersistentPreferences;

/**
 * The QEMU debugging plug-in: its preferences, kept in the preference node
 * {@value #PLUGIN_ID}. One instance, made on first use.
 */
public final class Activator {
	public static final String PLUGIN_ID = "ilg.gnumcueclipse.debug.gdbjtag.qemu";

	private static Activator instance;

	private final DefaultPreferences defaultPreferences;
	private final PersistentPreferences persistentPreferences;

	private Activator() {
		defaultPreferences = new DefaultPreferences(PLUGIN_ID);
		persistentPreferences = new PersistentPreferences(PLUGIN_ID, defaultPreferences);
	}

	public static synchronized Activator getInstance() {
		if (instance == null) {
			instance = new Activator();
		}
		return instance;
	}

	/** The default values (default scope, else built in). */
	public DefaultPreferences getDefaultPreferences() {
		return defaultPreferences;
	}

	/** The values the user keeps (instance scope), falling back to the defaults. */
	public PersistentPreferences getPersistentPreferences() {
		return persistentPreferences;
	}
}
