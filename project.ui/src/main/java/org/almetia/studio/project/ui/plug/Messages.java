/*
 * Externalised UI strings: the static block fills each public static String field from the
 * messages bundle entry of the same name.
 */
package org.almetia.studio.project.ui.plug;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "org.almetia.studio.project.ui.plug.messages"; //$NON-NLS-1$

	public static String OpenFilelog_0;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
