/*
 * Holds localized strings for this package; the static block fills each public field from the
 * bundle entry with the same name, and the private constructor prevents instances.
 */
package org.almetia.studio.project.ui.util;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "org.almetia.studio.project.ui.util.messages"; //$NON-NLS-1$
	public static String ProjDebugCfgHandler_0;
	public static String ProjDebugCfgHandler_1;
	public static String ProjDebugCfgHandler_2;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {}
}
