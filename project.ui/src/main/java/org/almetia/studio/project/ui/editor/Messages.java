/*
 * Translated texts for the editor's close prompt, loaded by NLS from the editor messages bundle
 * into the fields of the same names.
 */
package org.almetia.studio.project.ui.editor;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS{
	
	private static final String BUNDLE_NAME = "org.almetia.studio.project.ui.editor.messages"; //$NON-NLS-1$
	
	public static String MDEDITOR_TIP;
	public static String MDEDITOR_CANCEL;
	public static String MDEDITOR_GO_AWAY;
	public static String MDEDITOR_DIALOGMESSAGE;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
