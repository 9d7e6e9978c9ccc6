/*
 * Holds the localized texts used by the flash action code as public static String fields. The
 * static initializer calls Eclipse NLS.initializeMessages, which fills each field from the
 * properties bundle named by BUNDLE_NAME, using the field name as the key. The fields are set once
 * when the class loads, and callers read them directly, with no lookup method.
 */
package org.almetia.studio.flash.ui.action;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * NLS resolves this base name through the class loader to a messages properties file in this
	 * package, so the path must follow the package if the class moves.
	 */
	private static final String BUNDLE_NAME = "org.almetia.studio.flash.ui.action.messages"; //$NON-NLS-1$
	
	/**
	 * Each field name must match a key in the properties file exactly; renaming a field without
	 * the key leaves NLS no value to assign.
	 */
	public static String ProgramAction_28;
	public static String ProgramAction_29;
	public static String ProgramAction_30;
	public static String ProgramAction_31;
	public static String ProgramAction_32;
	public static String ProgramAction_33;
	public static String ProgramAction_34;
	public static String ProgramAction_35;
	public static String ProgramAction_36;
	public static String ProgramAction_37;
	public static String ProgramAction_38;
	public static String ProgramAction_39;
	public static String ProgramAction_40;
	public static String ProgramAction_41;
	public static String ProgramAction_42;
	public static String ProgramAction_43;
	public static String ProgramAction_44;
	public static String ProgramAction_45;
	public static String ProgramAction_46;
	public static String ProgramAction_47;
	public static String ProgramAction_48;
	public static String ProgramAction_49;
	public static String ProgramAction_50;
	public static String ProgramAction_51;
	public static String ProgramAction_0;
	public static String ProgramAction_1;
	public static String ProgramAction_2;
	public static String ProgramAction_3;
	public static String ProgramAction_4;
	public static String ProgramAction_5;
	public static String ProgramAction_6;
	public static String ProgramAction_7;
	public static String ProgramAction_8;
	public static String ProgramAction_9;
	public static String ProgramAction_10;
	public static String ProgramAction_11;
	public static String ProgramAction_12;
	public static String ProgramAction_13;
	public static String ProgramAction_14;
	public static String ProgramAction_15;
	public static String ProgramAction_16;
	public static String ProgramAction_17;
	public static String ProgramAction_18;
	public static String ProgramAction_19;
	public static String ProgramAction_20;
	public static String ProgramAction_21;
	public static String ProgramAction_22;
	public static String ProgramAction_23;
	public static String ProgramAction_24;
	public static String ProgramAction_25;
	public static String ProgramAction_26;
	public static String ProgramAction_27;
	
	/**
	 * The numbered keys are not contiguous here, so the suffix is only a key name, not an index or
	 * an order of use.
	 */
	public static String ProgramAction_64;
	public static String ProgramAction_65;
	
	/**
	 * The texts for the emulator and PlatformIO entries come in label and tooltip pairs.
	 */
	public static String ProgramAction_QEMU;
	public static String ProgramAction_QEMU_Tip;
	public static String ProgramAction_PlatformIO;
	public static String ProgramAction_PlatformIO_Tip;
	
	/**
	 * Error and status texts, read by field name like every other key, whatever spelling the name
	 * has.
	 */
	public static String ProgramAction_NotFindHexFile;
	public static String ProgramAction_NotFindElfFile;
	public static String ProgramAction_NotFindWCHDownloadExeFile;
	public static String ProgramAction_StartFailed;
	public static String ProgramAction_ISEXEFileEXSIT;
	public static String ProgramAction_ISEXEFileAlReadyOpened;
	public static String ProgramAction_Alread_Running_Title;
	public static String ProgramAction_Alread_Running;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor stops instances from being made, since only the static fields are
	 * used.
	 */
	private Messages() {
	}
}
