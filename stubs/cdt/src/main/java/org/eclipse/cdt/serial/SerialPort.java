// Stand-in for the Eclipse CDT serial API (org.eclipse.cdt.serial), written for this project
// from the way the project's code calls it. It is not CDT's code.
package org.eclipse.cdt.serial;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Serial ports of the machine.
 */
public class SerialPort {

	/**
	 * @return the paths of the serial devices that exist, /dev/ttyS*, /dev/ttyUSB* and
	 *         /dev/ttyACM*, sorted by name
	 * @throws IOException if /dev cannot be read
	 */
	public static String[] list() throws IOException {
		// Linux names only; CDT also lists Windows and macOS ports.
		File[] devices = new File("/dev").listFiles((dir, name) -> name.startsWith("ttyS")
				|| name.startsWith("ttyUSB") || name.startsWith("ttyACM"));
		if (devices == null) {
			throw new IOException("Cannot read /dev");
		}
		return Arrays.stream(devices).map(File::getPath).sorted().toArray(String[]::new);
	}
}
