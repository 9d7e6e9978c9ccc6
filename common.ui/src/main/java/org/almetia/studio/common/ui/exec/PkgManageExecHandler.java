package org.almetia.studio.common.ui.exec;

import org.almetia.studio.common.exec.ExecHandler;

/**
 * Runs the package manager script of a project and shows its output in the Log Console. The
 * caller keeps the handler so that it can stop the process through getProcess().
 */
public class PkgManageExecHandler extends ExecHandler {
}
