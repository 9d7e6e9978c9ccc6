package org.almetia.studio.project.ui.dialog;

import org.eclipse.osgi.util.NLS;

/**
 * Localized strings for the dialogs, filled from messages.properties by NLS when the class loads.
 * Each field name must match a key there.
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "org.almetia.studio.project.ui.dialog.messages"; //$NON-NLS-1$

	public static String ChangeCSPversionDialog_0;

	public static String ChangeCSPversionDialog_1;
	
	public static String ChangeCSPversionDialog_2;
	
	public static String ChangeDeviceDialog_0;

	public static String ChangeDeviceDialog_1;
	
	public static String ChangeDeviceDialog_2;

	public static String ChangeMCUDialog_0;
	
	public static String ChangeMCUDialog_1;

	public static String ChangeMCUDialog_2;

	public static String ChangeMCUDialog_3;

	public static String ChangeMCUDialog_4;

	public static String ChangeMCUDialog_6;
	
	public static String ChangeMCUDialog_8;
	
	public static String ChangeOSversionDialog_0;
	
	public static String ChangeOSversionDialog_1;
	
	public static String ChangeOSversionDialog_2;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
