/*
 * Prints a start banner with the local date and time and later the elapsed milliseconds to the
 * shared console stream. Calls to start and stop must come in pairs, since fDepth counts the open
 * ones.
 */
package org.almetia.studio.flash.ui.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.eclipse.ui.console.MessageConsoleStream;
import org.almetia.studio.common.console.ConsoleStream;

public class ProgramDurationMonitor {
	public final static int PROGRAM_TYPE = 0;
	public final static int ERASE_TYPE = 1;
	private int fDepth = 0;
	private MessageConsoleStream fOut = ConsoleStream.getConsoleOut();
	long fBeginTime;

	public void start(int type) {
		fDepth++;
		fBeginTime = System.currentTimeMillis();
		// Only the outermost start prints a banner, but every start resets fBeginTime.
		if (fDepth == 1) {
			fOut.println();
			if (type == PROGRAM_TYPE) {
				fOut.println(Messages.ProgramDurationMonitor_0 + getCurrentDateTime());
			} else if (ERASE_TYPE == type) {
				fOut.println(Messages.ProgramDurationMonitor_1 + getCurrentDateTime());
			} else {
				// A type other than PROGRAM_TYPE or ERASE_TYPE gets the generic banner.
				fOut.println(Messages.ProgramDurationMonitor_2 + getCurrentDateTime());
			}
		}

	}

	public void stop() {
		long endTime = System.currentTimeMillis();
		long duration = endTime - fBeginTime;
		// A start and stop within the same millisecond would show 0ms, so it is reported as 1ms.
		if(duration==0){
			duration = 1;
		}
		fOut.print(Messages.ProgramDurationMonitor_3);
		fOut.println(duration + "ms.");
		fDepth--;
	}

	private String getCurrentDateTime() {
		DateFormat dateFormat;
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		return dateFormat.format(cal.getTime());
	}

}
