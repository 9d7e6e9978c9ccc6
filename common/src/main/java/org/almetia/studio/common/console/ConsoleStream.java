package org.almetia.studio.common.console;

import org.almetia.studio.common.ui.resource.SWTResourceManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

/**
 * All tools which need to put out info, error ,warnings into the console , 
 * Use this class as console stream 
 */
public class ConsoleStream {
	public static String CONSOLE_NAME = "Log Console";
	// console stream that can make your own message into the console 
	private static MessageConsoleStream fgConsoleOutput;
	// info color stream
	public static MessageConsoleStream fgConsoleOutputInfo;

	// warning color stream
	public static MessageConsoleStream fgConsoleOutputWarning;
	
	// error color stream
	public static MessageConsoleStream fgConsoleOutputError;

	/**
	 * Just the normal console stream
	 * 
	 * @return MessageConsoleStream
	 */
	public static MessageConsoleStream getConsoleOut() {
		// Lazy setup; the null check is not synchronized, so two threads calling first at once can
		// each create a set of streams.
		if (fgConsoleOutput == null) {
			final MessageConsole fgConsole = findConsole(CONSOLE_NAME);
			fgConsoleOutput = fgConsole.newMessageStream();
			fgConsoleOutputError = fgConsole.newMessageStream();
			fgConsoleOutputInfo = fgConsole.newMessageStream();
			fgConsoleOutputWarning = fgConsole.newMessageStream();
			// Colors and font are set on the UI thread later, so the streams can be written to
			// before they take their colors.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					//调整控制台字体
					fgConsole.setFont(SWTResourceManager.getFont("Consolas", 12, SWT.NORMAL));
					
					fgConsoleOutputError.setColor(Display.getDefault()
							.getSystemColor(SWT.COLOR_RED));

					fgConsoleOutputInfo.setColor(Display.getDefault()
							.getSystemColor(SWT.COLOR_BLUE));

					fgConsoleOutputWarning.setColor(Display.getDefault()
							.getSystemColor(SWT.COLOR_DARK_YELLOW));
				}
			});
		}
		return fgConsoleOutput;
	}
	
	public static MessageConsoleStream[] getAllConsoleOut(){
		// Called for its side effect: the three colored streams are null until the first
		// getConsoleOut call.
		getConsoleOut();
		return new MessageConsoleStream[]{fgConsoleOutputInfo,fgConsoleOutputWarning,fgConsoleOutputError};
	}

	/**
	 * find the console which name called name
	 * 
	 * @param name
	 * @return MessageConsole
	 */
	public static MessageConsole findConsole(String name) {
		ConsolePlugin plugin = ConsolePlugin.getDefault();
		IConsoleManager conMan = plugin.getConsoleManager();
		IConsole[] existing = conMan.getConsoles();
		// Returns the first console with this exact name, and casts it; a console of another type
		// with the same name throws ClassCastException.
		for (int i = 0; i < existing.length; i++)
			if (name.equals(existing[i].getName()))
				return (MessageConsole) existing[i];
		// no console found, so create a new one
		MessageConsole console = new MessageConsole(name, null);
		// Registers the new console, so later lookups by the same name reuse it instead of adding
		// another.
		conMan.addConsoles(new IConsole[] { console });
		return console;
	}
}
