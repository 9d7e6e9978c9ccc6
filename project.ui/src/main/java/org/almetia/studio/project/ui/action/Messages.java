/*
 * Declares the externalized UI strings used by this package's actions as public static fields.
 * When the class is first loaded, Eclipse NLS fills each field from a properties bundle; the key
 * is the field's name. Callers just read the fields, such as Messages.ChangeOSversionAction_text,
 * and never create an instance.
 */
package org.almetia.studio.project.ui.action;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle, given as a dotted path with no locale suffix or
	 * extension. NLS picks the locale-specific variant when it loads the bundle.
	 */
	private static final String BUNDLE_NAME = "org.almetia.studio.project.ui.action.messages"; //$NON-NLS-1$
	/**
	 * NLS matches these field names to bundle keys exactly, case included. Renaming or adding a
	 * field therefore needs the same change to the key in the properties file.
	 */
	public static String ChangeDeviceAction_0;
	public static String ChangeDeviceAction_32;
	public static String ChangeDeviceAction_33;
	public static String ChangeDeviceAction_34;
	public static String ChangeDeviceAction_4;
	public static String ChangeDeviceAction_5;
	public static String ChangeDeviceAction_text;
	public static String ChangeCSPVersionAction_0;
	public static String ChangeCSPVersionAction_11;
	public static String ChangeCSPVersionAction_29;
	public static String ChangeCSPVersionAction_30;
	public static String ChangeCSPVersionAction_31;
	public static String ChangeCSPVersionAction_4;
	public static String ChangeCSPVersionAction_5;
	public static String ChangeCSPVersionAction_8;
	public static String ChangeCSPVersionAction_9;
	public static String ChangeCSPversionAction_text;
	public static String ChangeOSVersionAction_11;
	public static String ChangeOSVersionAction_12;
	public static String ChangeOSVersionAction_15;
	public static String ChangeOSVersionAction_16;
	public static String ChangeOSVersionAction_20;
	public static String ChangeOSVersionAction_21;
	public static String ChangeOSVersionAction_38;
	public static String ChangeOSVersionAction_39;
	public static String ChangeOSVersionAction_40;
	public static String ChangeOSVersionAction_41;
	public static String ChangeOSVersionAction_8;
	public static String ChangeOSVersionAction_9;
	public static String ChangeCSPVersionAction_10;
	public static String ChangeOSVersionAction_13;
	public static String ChangeCSPVersionAction_32;
	public static String ChangeDeviceAction_35;
	public static String ChangeOSversionAction_text;
	public static String ChangeDeviceAction_tooltip;
	public static String ProjectPkgsUpdateAction_0;
	public static String ProjectPkgsUpdateAction_1;
	public static String ProjectPkgsUpdateAction_2;
	public static String ProjectPkgsUpdateAction_3;
	public static String ProjectPkgsUpdateAction_4;
	public static String ProjectPkgsUpdateAction_5;
	public static String ProjectPkgsUpdateAction_6;
	public static String ProjectPkgsUpdateAction_7;
	public static String ProjectPkgsUpdateAction_8;
	public static String ProjectOpenBuildConfigAction_9;
	public static String ProjectOpenBuildConfigAction_10;
	public static String ProjectOpenBuildConfigAction_11;
	public static String ProjectOpenBuildConfigAction_12;
	public static String ChangeDevice_tip;
	public static String ChangeDevice_text;
	public static String ChangeDevice_Other;
	public static String ChangeOperateWarnMsg;
	public static String ConfirmChangeMsg;
	public static String ConfirmChangeTip;
	public static String ProjectPkgsUpdateAction_10;
	public static String ProjectPkgsUpdateAction_11;
	public static String RebuildAction_0;
	public static String RebuildAction_1;
	public static String RebuildAction_2;
	public static String StudioToMDKAction_0;
	public static String MDKToStudioAction_3;
	public static String MDKToStudioAction_4;
	public static String DisableCmdLineLimitAction_0;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class only serves as a holder for the static fields filled by NLS.
	 */
	private Messages() {
	}
}
