/*
 * Holds launch attribute keys prefixed with the gdbjtag core plugin ID, plus the reset and erase
 * option strings and the list positions of the two reset modes.
 */
package org.almetia.studio.common.core.constant;

public class JtagConstants {

    /**
     * Plugin ID
     */

    public final static String DEBUG_JTAG_PLUGIN_ID = "org.eclipse.cdt.debug.gdbjtag.core";

    public static final String RESET_MODE = "org.eclipse.cdt.debug.gdbjtag.core.resetMode";
    public static final String IS_RESET_RUN = "org.eclipse.cdt.debug.gdbjtag.core.resetRun";
    /**
     *  Reset mode
     */
    public static final String DEFAULT_STLINK_RESET_SOFTWARE_MODE = " -rst";
    /**
     * Both reset options start with a space, so either can be appended directly to a command line.
     */
    public static final String DEFAULT_STLINK_RESET_HARDWARE_MODE = " -hardRst";
    public static final boolean IS_RESET_RUN_TRUE = true;
    /**
     * Index 0 is software reset and 1 is hardware reset, matching the order of the option strings
     * above.
     */
    public static final Integer DEFAULT_STLINK_RESET_SOFTWARE_MODE_INDEX = 0;
    public static final Integer DEFAULT_STLINK_RESET_HARDWARE_MODE_INDEX = 1;
    public static final String ERASE_MODE = "org.eclipse.cdt.debug.gdbjtag.core.erase";
    public static final String ERASE_FULL_CHIP_PARAMETER = "-e all";
    public static final String DO_NOT_ERASE_PARAMETER = "--skipErase";
    public static final String ERASE_SECTORS_PARAMETER = "";

}
