package org.almetia.studio.verycommon.core.console.exception;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.ui.console.MessageConsoleStream;

/**
 * 异常样例处理: matches process output against known error samples and prints a hint for each
 * sample found to the console streams it is given.
 */
public class ExceptionSampleHandler {

	private static final ExceptionSampleHandler INSTANCE = new ExceptionSampleHandler();

	// index of the warning stream in the info, warning, error stream array
	private static final int WARNING_STREAM = 1;

	/**
	 * Text that shows up in the output of a failed build or tool run, mapped to the hint printed
	 * for it.
	 */
	private final Map<String, String> samples = new LinkedHashMap<>();

	/**
	 * The map keeps insertion order, so hints print in the order they are put here.
	 */
	private ExceptionSampleHandler() {
		samples.put("undefined reference to",
				"Link error: a function or variable is used but never defined. Check that the source file or package that provides it is part of the build.");
		samples.put("multiple definition of",
				"Link error: a symbol is defined more than once. Check for source files added twice or definitions placed in header files.");
		samples.put("overflowed by",
				"The program does not fit into the target memory. Reduce the code size or enable optimization.");
		samples.put("No such file or directory",
				"A file or header was not found. Check that it exists and that its folder is in the include paths.");
		samples.put("is not recognized as an internal or external command",
				"A tool was not found. Check that it is installed and that its folder is on the PATH.");
	}

	public static ExceptionSampleHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * Prints one hint line per known sample contained in the log. Every exception type is
	 * matched against the same samples.
	 * @param type    exception type the process was run with
	 * @param log     process output, lines joined with "\n"
	 * @param streams console streams: info, warning, error; hints go to the warning stream, or to
	 *                the first one when fewer are given
	 */
	public void logException(int type, String log, MessageConsoleStream[] streams) {
		// Nothing is printed for a null log or when no stream is given.
		if (log == null || streams == null || streams.length == 0) {
			return;
		}
		// With two or more streams the hint goes to streams[1]; with one stream it goes to
		// streams[0].
		MessageConsoleStream out = streams.length > WARNING_STREAM ? streams[WARNING_STREAM] : streams[0];
		// A null target stream prints nothing; no other stream is tried.
		if (out == null) {
			return;
		}
		// Case-sensitive substring match. Each sample prints at most once, however often it occurs
		// in the log.
		for (Map.Entry<String, String> sample : samples.entrySet()) {
			if (log.contains(sample.getKey())) {
				out.println("[Hint] " + sample.getValue());
			}
		}
	}
}
