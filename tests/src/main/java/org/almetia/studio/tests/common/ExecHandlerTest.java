/*
 * Runs a shell script that writes one line to stdout and one to stderr and then exits with 3. It
 * checks that ExecHandler.execute returns that exit code, then polls the Log Console until both
 * lines have appeared.
 */
package org.almetia.studio.tests.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.almetia.studio.common.console.ConsoleStream;
import org.almetia.studio.common.exec.ExecHandler;
import org.eclipse.ui.console.MessageConsole;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A program's output reaches the Log Console.
 */
class ExecHandlerTest {

	@Test
	void outputOfTheProgramShowsInTheLogConsole(@TempDir Path dir) throws Exception {
		// Exit code 3 cannot be confused with a successful 0, and the stderr line shows that error
		// output also reaches the console.
		Files.writeString(dir.resolve("run.sh"), "echo built-firmware\necho failing-step >&2\nexit 3\n");
		ExecHandler handler = new ExecHandler();
		assertEquals(3, handler.execute("sh run.sh", dir.toString()));
		MessageConsole console = ConsoleStream.findConsole(ConsoleStream.CONSOLE_NAME);
		String text = "";
		// Polls up to 100 times at 100 ms, about 10 seconds, because console text can arrive after
		// execute has returned.
		for (int i = 0; i < 100 && !(text.contains("built-firmware") && text.contains("failing-step")); i++) {
			Thread.sleep(100);
			text = console.getDocument().get();
		}
		assertTrue(text.contains("built-firmware"), text);
		assertTrue(text.contains("failing-step"), text);
	}
}
