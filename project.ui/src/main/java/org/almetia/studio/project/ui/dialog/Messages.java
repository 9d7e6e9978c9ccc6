/*
 * Holds the translated texts for the dialogs in this package. NLS.initializeMessages runs once
 * when the class loads and assigns each public static String field the value stored under the key
 * of the same name in the messages bundle. Renaming a field therefore needs the matching key
 * renamed too. The class is never instantiated; callers read the fields directly.
 */
package org.almetia.studio.project.ui.dialog;

import org.eclipse.osgi.util.NLS;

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
	
	/**
	 * Used as the chip list placeholder and matched by equals in ChangeMCUDialog, so its text must
	 * not equal any real chip name.
	 */
	public static String ChangeMCUDialog_8;
	
	public static String ChangeOSversionDialog_0;
	
	public static String ChangeOSversionDialog_1;
	
	public static String ChangeOSversionDialog_2;
	public static String MDKConfigurationDialog_0;
	public static String MDKConfigurationDialog_1;
	public static String MDKConfigurationDialog_2;
	public static String MDKConfigurationDialog_3;
	public static String MDKConfigurationDialog_4;
	public static String MDKConfigurationDialog_6;
	public static String MDKConfigurationDialog_7;
	public static String MDKConfigurationDialog_8;
	public static String MDKConfigurationDialog_9;
	public static String MDKConfigurationDialog_10;
	public static String MDKConfigurationDialog_11;
	public static String MDKConfigurationDialog_17;
	public static String MDKConfigurationDialog_77;
	public static String MDKConfigurationDialog_79;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
