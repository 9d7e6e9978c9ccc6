/*
 * Checked wrapper for any reflective or handler failure raised by CallbackAction.execute.
 */
package org.almetia.studio.common.core.callback;

public class ExecuteException extends Exception
{
    private static final long serialVersionUID = -123475811418463897L;

    public ExecuteException(Throwable throwable) {
        super(throwable);
    }
}
