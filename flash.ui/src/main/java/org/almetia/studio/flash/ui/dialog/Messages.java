/*
 * Loads the four dialog texts (title, button captions and prompt) from this package's properties
 * bundle through NLS when the class loads, with field names as keys.
 */
package org.almetia.studio.flash.ui.dialog;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "org.almetia.studio.flash.ui.dialog.messages"; //$NON-NLS-1$
	
	public static String LaunchConfigurationSelectDialog_0;
	public static String LaunchConfigurationSelectDialog_1;
	public static String LaunchConfigurationSelectDialog_2;
	public static String LaunchConfigurationSelectDialog_3;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
