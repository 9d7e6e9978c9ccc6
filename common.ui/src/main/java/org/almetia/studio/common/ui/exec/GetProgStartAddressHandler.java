package org.almetia.studio.common.ui.exec;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.almetia.studio.common.console.ConsoleStream;
import org.almetia.studio.common.exec.ExecHandler;

/**
 * Runs the readelf script for a program, shows its output in the Log Console and keeps the
 * address at which the program starts: the address of the first section that is loaded into the
 * target (type PROGBITS, flag A, not empty) in the "readelf -S" section table, e.g. "0x08000000".
 */
public class GetProgStartAddressHandler extends ExecHandler {

	private String progStartAddress = "";

	@Override
	public int execute(String command, String dir) throws IOException, InterruptedException {
		// Error output is merged into standard output, so one reader drains both and the process
		// cannot block on a full pipe.
		Process process = new ProcessBuilder(command.trim().split("\\s+")).directory(new File(dir))
				.redirectErrorStream(true).start();
		// Closing input gives the script end of input at once, so it cannot wait for typing.
		process.getOutputStream().close();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.isEmpty()) {
					continue;
				}
				// Every non-empty line is printed, including those after the address is found.
				ConsoleStream.getConsoleOut().println(line);
				String address = loadedSectionAddress(line);
				// Only the first loaded section counts; later matches are ignored.
				if (progStartAddress.isEmpty() && address != null) {
					progStartAddress = "0x" + address;
				}
			}
		}
		// Output has ended by now, so this only collects the exit code, which is passed on to the
		// caller.
		return process.waitFor();
	}

	/**
	 * @param line a line of "readelf -S" output, e.g.
	 *             "  [ 1] .isr_vector PROGBITS 08000000 010000 000188 00 A 0 0 1"
	 * @return the Addr column of a loaded section's line, null for any other line
	 */
	private static String loadedSectionAddress(String line) {
		int end = line.indexOf(']');
		// Section lines start with "[" after leading blanks. Lines without a "]" are rejected
		// here, before substring could use a missing index.
		if (!line.trim().startsWith("[") || end < 0) {
			return null;
		}
		// Name Type Addr Off Size ES Flg Lk Inf Al; sections without flags have one field less.
		String[] fields = line.substring(end + 1).trim().split("\\s+");
		// For "[ 1] .isr_vector PROGBITS 08000000 010000 000188 00 A 0 0 1", fields[1] is
		// "PROGBITS", [2] "08000000", [4] "000188" and [6] "A". The heading line "[Nr] Name Type
		// ..." also has ten fields but fails on fields[1]. A size of "000000" means the section is
		// empty.
		if (fields.length != 10 || !"PROGBITS".equals(fields[1]) || !fields[6].contains("A")
				|| fields[4].matches("0+")) {
			return null;
		}
		return fields[2];
	}

	/**
	 * @return the start address, e.g. "0x08000000", or "" when the output named no loaded section
	 */
	public String getProgStartAddress() {
		return progStartAddress;
	}
}
