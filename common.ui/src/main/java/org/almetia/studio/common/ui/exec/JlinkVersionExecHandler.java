package org.almetia.studio.common.ui.exec;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.almetia.studio.common.console.ConsoleStream;
import org.almetia.studio.common.exec.ExecHandler;

/**
 * Runs the J-Link version script, shows its output in the Log Console and keeps the version
 * that J-Link Commander reports in its banner, e.g. "6.30i" from
 * "SEGGER J-Link Commander V6.30i (Compiled ...)".
 */
public class JlinkVersionExecHandler extends ExecHandler {

	/**
	 * The group starts with a digit and runs over letters, digits, '_' and '.'. So "V6.30i
	 * (Compiled" gives "6.30i", stopping at the blank.
	 */
	private static final Pattern VERSION = Pattern.compile("J-Link Commander V(\\d[\\w.]*)");

	private String jlinkVersion = "";

	@Override
	public int execute(String command, String dir) throws IOException, InterruptedException {
		// Error output is merged, so a banner printed there is also matched.
		Process process = new ProcessBuilder(command.trim().split("\\s+")).directory(new File(dir))
				.redirectErrorStream(true).start();
		// Nothing is typed in, so J-Link Commander ends instead of waiting for commands.
		process.getOutputStream().close();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.isEmpty()) {
					continue;
				}
				ConsoleStream.getConsoleOut().println(line);
				Matcher matcher = VERSION.matcher(line);
				// The first version found is kept, even if the banner is printed again.
				if (jlinkVersion.isEmpty() && matcher.find()) {
					jlinkVersion = matcher.group(1);
				}
			}
		}
		return process.waitFor();
	}

	/**
	 * @return the version, starting with the major number, or "" when J-Link printed none
	 */
	public String getJlinkVersion() {
		return jlinkVersion;
	}
}
