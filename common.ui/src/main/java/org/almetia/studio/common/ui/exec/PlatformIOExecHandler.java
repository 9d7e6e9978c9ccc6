package org.almetia.studio.common.ui.exec;

import org.almetia.studio.common.exec.ExecHandler;

/**
 * Runs a PlatformIO command (init, run, clean) in the project folder and shows its output in the
 * Log Console.
 */
public class PlatformIOExecHandler extends ExecHandler {
}
