package org.almetia.studio.common.ui.exec;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.almetia.studio.common.console.ConsoleStream;
import org.almetia.studio.common.core.Activator;
import org.almetia.studio.common.exec.ExecHandler;

/**
 * Runs a project import script, shows its output in the Log Console and keeps what the
 * converter wrote to its error output in {@link #errorStr}, for the import wizards to show when
 * no project came out of the import.
 */
public class ImportOtherProjectExceHandler extends ExecHandler {

	/**
	 * Error output of the last import, or null when it wrote none. The wizards reset it before
	 * an import.
	 */
	public static String errorStr;

	@Override
	public int execute(String command, String dir) throws IOException, InterruptedException {
		Process process = new ProcessBuilder(command.trim().split("\\s+")).directory(new File(dir)).start();
		process.getOutputStream().close();
		StringBuilder errors = new StringBuilder();
		// Error output is read on its own thread while this thread reads standard output.
		// Otherwise a full pipe on the unread side could block the process.
		Thread errorReader = new Thread(() -> copyToConsole(process.getErrorStream(), errors));
		errorReader.start();
		copyToConsole(process.getInputStream(), null);
		// Joining makes the error text complete and visible to this thread before it is read
		// below.
		errorReader.join();
		// An import with no error output leaves errorStr unchanged. That is why the wizards must
		// reset it before each import.
		if (errors.length() > 0) {
			// Each line was stored with a trailing '\n'; trim removes the last one.
			errorStr = errors.toString().trim();
		}
		return process.waitFor();
	}

	/**
	 * Shows every non-empty line of the stream in the Log Console and adds it to keep, if given.
	 */
	private static void copyToConsole(InputStream in, StringBuilder keep) {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.isEmpty()) {
					continue;
				}
				ConsoleStream.getConsoleOut().println(line);
				if (keep != null) {
					keep.append(line).append('\n');
				}
			}
		} catch (IOException e) {
			// A read failure is only logged. It ends copying of that stream, and execute still
			// waits for the process.
			Activator.log("[ImportOtherProjectExceHandler] " + e.getMessage());
		}
	}
}
