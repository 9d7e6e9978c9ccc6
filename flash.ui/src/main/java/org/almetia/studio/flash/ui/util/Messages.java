/*
 * Loads the console texts for the programming timer and the download tip for each probe from this
 * package's properties bundle via NLS, using field names as keys.
 */
package org.almetia.studio.flash.ui.util;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "org.almetia.studio.flash.ui.util.messages"; //$NON-NLS-1$
	
	public static String ProgramDurationMonitor_0;
	public static String ProgramDurationMonitor_1;
	public static String ProgramDurationMonitor_2;
	public static String ProgramDurationMonitor_3;
	
	/**
	 * Tip texts, one per download tool, shown to the user as plain strings.
	 */
	public static String ProgramKFlashDownloadTip;
	public static String ProgramFT2232DownloadTip;
	public static String ProgramNULINKDownloadTip;
	public static String ProgramGENERICOPENOCDDownloadTip;
    public static String ProgramKitProg3DownloadTip;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
