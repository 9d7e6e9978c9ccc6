/*
 * Builds Windows batch scripts, and for some tools a companion JSON or command-script file, that
 * drive external flashing, debugging, build, package and project-generator tools, then writes each
 * script to disk and returns its path for the caller to run. Most build-related scripts begin with
 * the lines from getEnvironmentSetCmds, which changes into a directory and sets tool paths and
 * environment variables; getToolChainPath supplies the toolchain folder from the matching
 * workspace project's settings. The project-generator methods write a JSON parameter file and a
 * script that passes that file's path to the generator exe, so both files have to exist before the
 * script runs. Scripts are written either through FileWriter or through UTF8FileUtil.writeStr.
 * Many of them use fixed names in the system temp folder, so a later call replaces the script or
 * JSON left by an earlier one.
 */
package org.almetia.studio.common.core.file;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.almetia.studio.common.core.project.CProjectCoreUtils;
import org.almetia.studio.common.core.Activator;
import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.core.constant.RTTProConstants;
import org.almetia.studio.common.core.pkgs.GetLastVersionKeyUtil;
import org.almetia.studio.common.core.sys.SysUtil;
import org.almetia.studio.common.entity.Parameter;
import org.almetia.studio.common.entity.RTTMcuCreateStepPojo;
import org.almetia.studio.verycommon2.core.file.CommonFileUtil;
import org.almetia.studio.verycommon2.core.pack.BaseBoardProject;
import org.almetia.studio.verycommon2.core.pack.FileUtils;
import org.almetia.studio.verycommon2.core.pack.JSonUtils;
import org.almetia.studio.verycommon2.core.project.RTTGlobeProjModel;
import org.almetia.studio.verycommon2.core.utils.RTTCommonConstant;

/**
 * .bat文件创建工具类
 *
 */
public class BatFileCreateUtil {

    /**
     * Writes a script in stlinkCLIFolderPath that changes into that folder and runs the programmer
     * CLI exe once, returning the script path. Arguments go onto one line in a fixed order: port,
     * mode, optional external loader, extra options, erase type, the quoted download file,
     * optional verify, then reset mode and an optional run flag. For example, with connectMode
     * "M", eraseType "", verifyFlash true, resetMode " -r" and isResetRun true, the line ends in
     * "mode=M -d "x.elf" -v -r -s".
     */
    public static String createSTM32ProgrammerBat(
            String debugInterface,
            boolean verifyFlash,
            String elfPath,
            String connectMode,
            String otherOptions,
            String resetMode,
            boolean isResetRun,
            String eraseType,
            boolean isExternal,
            String externalPath,
            String stlinkCLIFolderPath
            ) throws IOException {
        String stlinkCLIBatPath = stlinkCLIFolderPath + "/" + RTTConstants.STM32_Programmer_CLI_BAT_NAME;
        String stm32CLIExePath = stlinkCLIFolderPath + "/" + RTTConstants.STM32_Programmer_CLI_EXE_NAME;
        File batFile = new File(stlinkCLIBatPath);
        // An existing script at this path is removed first, and the FileWriter below then creates
        // the file again.
        if (batFile.exists()) {
            batFile.delete();
        }
        FileWriter writer = new FileWriter(stlinkCLIBatPath);
        StringBuffer buf = new StringBuffer();
        buf.append("cd /d" + stlinkCLIFolderPath).append("\n");
        // Any value other than "JTAG" selects the SWD port, including null and unknown strings, so
        // only the second branch produces a different command.
        if ("SWD".equals(debugInterface)) {
            buf.append(stm32CLIExePath + " -c port=SWD");
        } else if ("JTAG".equals(debugInterface)) {
            buf.append(stm32CLIExePath + " -c port=JTAG");
        } else {
            buf.append(stm32CLIExePath + " -c port=SWD");
        }
        buf.append(" mode=" + connectMode);
        // The external loader option is added only when isExternal is set, the file exists and its
        // name ends in "stldr". Otherwise the option is dropped silently and the download runs
        // without a loader.
        if (isExternal) {
            File extFile = new File(externalPath);
            if (extFile.exists() && externalPath.endsWith("stldr")) {
                buf.append(" --extload " + externalPath);
            }
        }
        // The free-text options are split on the platform line separator, each line is trimmed and
        // blank lines are skipped, so a multi-line text field becomes space-separated arguments.
        // For example, "a\r\n  b \r\n" on Windows adds " a b".
        if (otherOptions != null && !"".equals(otherOptions)) {
            String[] segs = otherOptions.split(System.getProperty("line.separator"));
            if (segs != null && segs.length > 0) {
                for (String temp : segs) {
                    if (temp != null) {
                        String trimTemp = temp.trim();
                        if (trimTemp != null && !"".equals(trimTemp)) {
                            buf.append(" " + trimTemp);
                        }
                    }
                }
            }
        }
        if (eraseType != null && !eraseType.equals("")) {
            buf.append(" ");
            buf.append(eraseType);
        }
        // The download path is quoted so that spaces survive, but eraseType and resetMode are
        // inserted exactly as given.
        buf.append(" -d " + "\"" + elfPath + "\"");
        if (verifyFlash) {
            buf.append(" -v");
        }
        // resetMode is appended with no space in front of it, so the caller has to include a
        // leading separator. " -s" follows it only when isResetRun is true, and the command line
        // always ends with "\n".
        if (isResetRun) {
            buf.append(resetMode);
            buf.append(" -s").append("\n");
        } else {
            buf.append(resetMode).append("\n");
        }
        String cmds = buf.toString();
        System.out.println(cmds);
        writer.write(cmds, 0, cmds.length());
        writer.close();
        return stlinkCLIBatPath;
    }

    /**
     * Writes RTTConstants.FT2232_BAT_NAME into dspPath. The script changes into dspPath and runs
     * the openocd exe named in RTTConstants with the given config text and one -c command that
     * does init, halt, an erase-and-write of the image, reset and shutdown.
     */
    public static String createFT2232FlashBat(String binFilePath, String ft2232Cfg, String dspPath)
            throws IOException {
        FileWriter writer = new FileWriter(dspPath + "/" + RTTConstants.FT2232_BAT_NAME);
        StringBuffer buf = new StringBuffer();
        buf.append("cd /d " + dspPath).append("\n");
        // CRLF pairs in the config text become spaces, so a multi-line config ends up on the
        // single command line. A null config is not replaced and is appended as the text "null".
        if (ft2232Cfg != null) {
            ft2232Cfg = ft2232Cfg.replace("\r\n", " ");
        }
        buf.append(RTTConstants.OPENOCD_EXE_NAME).append(" ").append(ft2232Cfg);
        // The image path is put into OS form by the Eclipse Path and then has its backslashes
        // turned into forward slashes before it is placed inside the quoted -c string. For
        // example, C:\a\b.bin becomes C:/a/b.bin.
        IPath path = new Path(binFilePath);
        String osString = path.toOSString();
        if (osString.contains("\\")) {
            osString = osString.replace("\\", "/");
        }
        buf.append(" -c ").append("\"init; halt; flash write_image erase " + osString + "; reset; shutdown\"");
        String cmds = buf.toString();
        writer.write(cmds, 0, cmds.length());
        writer.close();
        return dspPath + "/" + RTTConstants.FT2232_BAT_NAME;
    }

    /**
     * Writes a two-line script into dspPath: change into the folder, then run flashCmdPath exactly
     * as given, with no trailing newline.
     */
    public static String createRK3568FlashDownlaodBat(String flashCmdPath, String dspPath)
            throws IOException {
        FileWriter writer = new FileWriter(dspPath + "/" + RTTProConstants.RK3568_DOWNLAOD_BAT);
        StringBuffer buf = new StringBuffer();
        buf.append("cd /d " + dspPath).append("\n");
        buf.append(flashCmdPath);
        String cmds = buf.toString();
        writer.write(cmds, 0, cmds.length());
        writer.close();
        return dspPath + "/" + RTTProConstants.RK3568_DOWNLAOD_BAT;
    }

    /**
     * When the config is null or empty, the method returns the script path without writing
     * anything, so that file may be missing or may be left over from an earlier call.
     */
    public static String createNULINKFlashBat(String filePath, String dspPath, String nulinkCfg) throws IOException {
        if (nulinkCfg == null || nulinkCfg.isEmpty()) {
            return dspPath + "/" + RTTConstants.NULINK_BAT_NAME;
        }
        FileWriter writer = new FileWriter(dspPath + "/" + RTTConstants.NULINK_BAT_NAME);
        StringBuffer buf = new StringBuffer();
        buf.append("cd /d " + dspPath).append("\n");
        buf.append(RTTConstants.OPENOCD_EXE_NAME).append(" ").append(nulinkCfg);
        IPath path = new Path(filePath);
        String binFilePath = path.toOSString();
        if (binFilePath.contains("\\")) {
            binFilePath = binFilePath.replace("\\", "/");
        }
        // After a reset-halt, the image is written at the literal offset 0x0 and openocd then
        // exits. The path has already had its backslashes turned into forward slashes, as in the
        // FT2232 builder.
        buf.append(" -c ").append("\"init;reset halt;flash write_image erase " + binFilePath + " 0x0" + ";exit\"");
        String cmds = buf.toString();
        writer.write(cmds, 0, cmds.length());
        writer.close();
        return dspPath + "/" + RTTConstants.NULINK_BAT_NAME;
    }

    /**
     * Follows the same pattern as the NULINK builder, returning early without writing when the
     * config is empty and otherwise writing KitProg3_BAT_NAME into dspPath.
     */
    public static String createKitProg3FlashBat(String filePath, String dspPath, String kitProgCfg) throws IOException {
        if (kitProgCfg == null || kitProgCfg.isEmpty()) {
            return dspPath + "/" + RTTConstants.KitProg3_BAT_NAME;
        }
        FileWriter writer = new FileWriter(dspPath + "/" + RTTConstants.KitProg3_BAT_NAME);
        StringBuffer buf = new StringBuffer();
        buf.append("cd /d " + dspPath).append("\n");
        buf.append(RTTConstants.OPENOCD_EXE_NAME).append(" ").append(kitProgCfg);
        IPath path = new Path(filePath);
        String binOrHexFilePath = path.toOSString();
        if (binOrHexFilePath.contains("\\")) {
            binOrHexFilePath = binOrHexFilePath.replace("\\", "/");
        }
        // Uses the openocd "program" command with the image path followed by exit, instead of the
        // reset-halt plus write_image sequence of the other openocd scripts.
        buf.append(" -c ").append("\" program " + binOrHexFilePath + " exit\"");
        String cmds = buf.toString();
        writer.write(cmds, 0, cmds.length());
        writer.close();
        return dspPath + "/" + RTTConstants.KitProg3_BAT_NAME;
    }

    /**
     * Creates the CKLink-Lite server bat file and returns its path.
     *
     * @param serverPath path of the CKLink-Lite gdb server exe
     * @param port       port
     * @return bat file path
     * @throws IOException
     */
    public static String createCKLinkLiteServerStartBat(String serverPath, String port) throws IOException {
        // The script always goes to the fixed folder given by RTTProConstants, wherever serverPath
        // points, and the writer is opened before serverPath is checked.
        FileWriter writer = new FileWriter(
                RTTProConstants.CKLINKLITE_GDBSERVER_EXE_ABS_FOLDER_PATH + RTTProConstants.CKLINKLITE_SERVER_BAT);
        StringBuffer buf = new StringBuffer();
        // When serverPath is null, does not exist or does not end with the expected exe name, the
        // built-in server path from RTTProConstants is used instead. Lines end with CRLF.
        if (serverPath == null || !new File(serverPath).exists()
                || !serverPath.endsWith(RTTProConstants.CKLINKLITE_GDBSERVER_EXE_NAME)) {
            serverPath = RTTProConstants.CKLINKLITE_GDBSERVER_EXE_ABS_PATH;
        }
        buf.append(serverPath).append(" -port ").append(port).append("\r\n");
        String cmds = buf.toString();
        writer.write(cmds, 0, cmds.length());
        writer.close();
        return RTTProConstants.CKLINKLITE_GDBSERVER_EXE_ABS_FOLDER_PATH + RTTProConstants.CKLINKLITE_SERVER_BAT;
    }

    /**
     * Creates the download bat file.
     *
     * @param gdbPath       path of the CKLink-Lite gdb exe, null to use the built-in gdb
     * @param elfFolderPath folder of the elf file
     * @param elfName       name of the elf file
     */
    public static String createCKLinkLiteDownloadBat(String gdbPath, String elfFolderPath, String elfName)
            throws IOException {
        // The script is written next to the elf file, and the gdb command is given the bare
        // elfName, which resolves against elfFolderPath because of the cd on the first line.
        FileWriter writer = new FileWriter(elfFolderPath + "/" + RTTProConstants.CKLINKLITE_DOWNLOAD_BAT);
        StringBuffer buf = new StringBuffer();
        // Falls back to the built-in gdb path under the same three conditions as the server
        // script: the path is null, missing, or has the wrong file name.
        if (gdbPath == null || !new File(gdbPath).exists()
                || !gdbPath.endsWith(RTTProConstants.CKLINKLITE_GDB_EXE_NAME)) {
            gdbPath = RTTProConstants.CKLINKLITE_GDB_EXE_ABS_PATH;
        }
        buf.append("cd /d " + elfFolderPath).append("\r\n");
        buf.append(gdbPath).append(" ").append(elfName).append("\r\n");
        String cmds = buf.toString();
        writer.write(cmds, 0, cmds.length());
        writer.close();
        return elfFolderPath + "/" + RTTProConstants.CKLINKLITE_DOWNLOAD_BAT;
    }

    /**
     * 烧录通用openocd
     */
    public static String createGenericOpenOCDFlashBat(String filePath, String dspPath, String openocdCfg)
            throws IOException {
        // Unlike the NULINK and KitProg3 builders, a null config becomes an empty string and the
        // script is still written. The command itself matches the NULINK one.
        if (openocdCfg == null) {
            openocdCfg = "";
        }
        FileWriter writer = new FileWriter(dspPath + "/" + RTTConstants.GENERIC_OPENOCD_BAT_NAME);
        StringBuffer buf = new StringBuffer();
        buf.append("cd /d " + dspPath).append("\n");
        buf.append(RTTConstants.OPENOCD_EXE_NAME).append(" ").append(openocdCfg);
        IPath path = new Path(filePath);
        String binFilePath = path.toOSString();
        if (binFilePath.contains("\\")) {
            binFilePath = binFilePath.replace("\\", "/");
        }
        buf.append(" -c ").append("\"init;reset halt;flash write_image erase " + binFilePath + " 0x0" + ";exit\"");
        String cmds = buf.toString();
        writer.write(cmds, 0, cmds.length());
        writer.close();
        return dspPath + "/" + RTTConstants.GENERIC_OPENOCD_BAT_NAME;
    }

    /**
     * Changes into dspPath explicitly and then again inside getEnvironmentSetCmds, sets up the
     * environment, and runs scons with the cic target. The action and build configuration name are
     * passed unquoted.
     */
    public static String createSconsTargetCICBat(String dspPath, String buildConfigName, String action)
            throws IOException {
        String batFilePath = dspPath + "/" + "scons_target_cic.bat";
        StringBuffer buf = new StringBuffer();
        buf.append("cd /d " + dspPath).append("\n");
        buf.append(getEnvironmentSetCmds(dspPath));
        // The compiler path always comes from RTTCommonConstant.RK3568_TOOLCHAIN_FOLDER_PATH,
        // whatever toolchain getEnvironmentSetCmds put on PATH. No newline ends the scons line.
        buf.append("scons --target=cic ").append("--action=" + action).append(" --cfg=" + buildConfigName)
                .append(" --exclude").append(" --cc-path=" + RTTCommonConstant.RK3568_TOOLCHAIN_FOLDER_PATH);
        UTF8FileUtil.writeStr(batFilePath, buf.toString());
        return batFilePath;
    }

    /**
     * 创建daplinkbat文件并返回
     *
     * @param binFilePath 烧录文件路径
     * @param deviceName  设备号
     * @param dspPath     指定.bat文件存放目录
     * @return .bat文件路径
     * @throws IOException
     */
    public static String createDAPLinkFlashBat(String binFilePath, String deviceName, String dspPath,
                                               String flashModeCommand, String frequencyCommand, String startAddress) throws IOException {
        FileWriter writer = new FileWriter(dspPath + "/" + RTTConstants.DAP_BAT_NAME);
        StringBuffer buf = new StringBuffer();
        buf.append("cd /d " + dspPath).append("\n");
        buf.append(RTTConstants.PYOCD_EXE_NAME + " flash ");
        buf.append("--target=");
        buf.append(deviceName).append(" ");
        buf.append(flashModeCommand).append(" ");
        // The address option is written only for a non-empty startAddress. A null value or ""
        // leaves the option out.
        if (startAddress != null && !startAddress.isEmpty()) {
            buf.append("-a=").append(startAddress).append(" ");
        }
        buf.append(frequencyCommand).append(" ");
        buf.append(binFilePath);
        String cmds = buf.toString();
        writer.write(cmds, 0, cmds.length());
        writer.close();
        return dspPath + "/" + RTTConstants.DAP_BAT_NAME;
    }

    /**
     * Runs scons with the ua target and -s inside baseProjectDir after the standard environment
     * setup, writing scons_target_ua.bat into that folder.
     */
    public static String createAppProjectBaseProjectBat(String baseProjectDir) throws IOException {
        FileWriter writer = new FileWriter(baseProjectDir + "/" + "scons_target_ua.bat");
        StringBuffer buf = new StringBuffer();
        buf.append(getEnvironmentSetCmds(baseProjectDir));
        buf.append("scons --target=ua -s").append("\n");
        String cmds = buf.toString();
        writer.write(cmds, 0, cmds.length());
        writer.close();
        return baseProjectDir + "/" + "scons_target_ua.bat";
    }

    /**
     * Writes scons_app_target.bat into projectDir. After the environment lines it sets BSP_ROOT,
     * RTT_ROOT and CREATE_APP, then asks scons to generate the project for the named app.
     */
    public static String createAppProjectSconsBat(String baseProject, String baseProjectRTTDir, String projectDir,
                                                  String projectName) throws IOException {
        FileWriter writer = new FileWriter(projectDir + "/" + "scons_app_target.bat");
        StringBuffer buf = new StringBuffer();
        buf.append(getEnvironmentSetCmds(projectDir));
        // These lines come after getEnvironmentSetCmds has cleared RTT_ROOT, so the value set here
        // is the one scons sees.
        buf.append("set BSP_ROOT=" + baseProject).append("\n");
        buf.append("set RTT_ROOT=" + baseProjectRTTDir).append("\n");
        buf.append("set CREATE_APP=CREATE_APP").append("\n");
        buf.append("scons --app=" + projectName + " --target=eclipse").append("\n");
        String cmds = buf.toString();
        writer.write(cmds, 0, cmds.length());
        writer.close();
        return projectDir + "/" + "scons_app_target.bat";
    }

    /**
     * The script goes into the parent folder of ejtagDebugPath, changes into that folder and runs
     * the gdb exe named in RTTProConstants with no arguments. It shares EJTAG_BAT_NAME with
     * createEJtagDebugBat, so whichever method runs last decides the file's content.
     */
    public static String createEJtagFlashBat(String elfPathName, String ejtagDebugPath) throws IOException {
        Path path = new Path(ejtagDebugPath);
        String dspPath = path.removeLastSegments(1).toOSString();
        FileWriter writer = new FileWriter(dspPath + "/" + RTTProConstants.EJTAG_BAT_NAME);
        StringBuffer buf = new StringBuffer();
        buf.append("cd /d " + dspPath).append("\n");
        buf.append(RTTProConstants.MIPSEL_GDB_EXE_NAME + " \r\n");
        String cmds = buf.toString();
        writer.write(cmds, 0, cmds.length());
        writer.close();
        return dspPath + "/" + RTTProConstants.EJTAG_BAT_NAME;
    }

    /**
     * The script is placed beside the given openocd exe and contains one CRLF-terminated line that
     * runs the exe, unquoted, with openocdParams exactly as given.
     */
    public static String createOPenOCDBat(String openocdeExecPath, String openocdParams) throws IOException {
        Path path = new Path(openocdeExecPath);
        String dspPath = path.removeLastSegments(1).toOSString();
        FileWriter writer = new FileWriter(dspPath + "/" + RTTProConstants.T3_MULTICORE_BAT);
        StringBuffer buf = new StringBuffer();
        buf.append(openocdeExecPath + " " + openocdParams + "\r\n");
        String cmds = buf.toString();
        writer.write(cmds, 0, cmds.length());
        writer.close();
        return dspPath + "/" + RTTProConstants.T3_MULTICORE_BAT;
    }

    /**
     * Same pattern as createOPenOCDBat, but the gdb server path is wrapped in quotes, so it may
     * contain spaces.
     */
    public static String createJlinkBat(String jlinkGdbserverPath, String jlinkParams) throws IOException {
        Path path = new Path(jlinkGdbserverPath);
        String dspPath = path.removeLastSegments(1).toOSString();
        FileWriter writer = new FileWriter(dspPath + "/" + RTTProConstants.T3_JLINK_MULTICORE_BAT);
        StringBuffer buf = new StringBuffer();
        buf.append("\"" + jlinkGdbserverPath + "\"" + " " + jlinkParams + "\r\n");
        String cmds = buf.toString();
        writer.write(cmds, 0, cmds.length());
        writer.close();
        return dspPath + "/" + RTTProConstants.T3_JLINK_MULTICORE_BAT;
    }

    /**
     * Writes the same file name in the same folder as createEJtagFlashBat, but the script runs the
     * EJTAG exe instead of gdb.
     */
    public static String createEJtagDebugBat(String ejtagDebugPath) throws IOException {
        Path path = new Path(ejtagDebugPath);
        String dspPath = path.removeLastSegments(1).toOSString();
        FileWriter writer = new FileWriter(dspPath + "/" + RTTProConstants.EJTAG_BAT_NAME);
        StringBuffer buf = new StringBuffer();
        buf.append("cd /d " + dspPath).append("\n");
        buf.append(RTTProConstants.EJTAG_EXE_NAME + " \r\n");
        String cmds = buf.toString();
        writer.write(cmds, 0, cmds.length());
        writer.close();
        return dspPath + "/" + RTTProConstants.EJTAG_BAT_NAME;
    }

    /**
     * Changes into projectPath and runs execFileName with param. Both are inserted unquoted and
     * the line has no newline at the end.
     */
    public static String createDigilentJtagDebugBat(String projectPath, String execFileName, String param)
            throws IOException {
        FileWriter writer = new FileWriter(projectPath + "/" + RTTProConstants.DIGILENTJTAG_DEBUG_BAT_NAME);
        StringBuffer buf = new StringBuffer();
        buf.append("cd /d " + projectPath).append("\n");
        buf.append(execFileName).append(" ").append(param);
        String cmds = buf.toString();
        writer.write(cmds, 0, cmds.length());
        writer.close();
        return projectPath + "/" + RTTProConstants.DIGILENTJTAG_DEBUG_BAT_NAME;
    }

    /**
     * Changes into updateBatPath and runs its run.bat with update.tcl. The write length comes from
     * buf.length(), which matches the content because the whole buffer is written.
     */
    public static String createZynqBatCommand(String updateBatPath) throws IOException {
        StringBuffer buf = new StringBuffer();
        FileWriter writer = new FileWriter(updateBatPath + "/" + RTTProConstants.ZYNQ_UPDATE_BAT_NAME);
        buf.append("cd /d " + updateBatPath).append("\n");
        buf.append(updateBatPath + "/run.bat update.tcl" + " \r\n");
        writer.write(buf.toString(), 0, buf.length());
        writer.close();
        return updateBatPath + "/" + RTTProConstants.ZYNQ_UPDATE_BAT_NAME;
    }

    /**
     * Same layout as the Zynq update script, but run.bat is given fix_ide.tcl and the result is
     * written to FIXIDE_BAT_NAME.
     */
    public static String createFixIDEBatCommand(String updateBatPath) throws IOException {
        StringBuffer buf = new StringBuffer();
        FileWriter writer = new FileWriter(updateBatPath + "/" + RTTProConstants.FIXIDE_BAT_NAME);
        buf.append("cd /d " + updateBatPath).append("\n");
        buf.append(updateBatPath + "/run.bat fix_ide.tcl" + " \r\n");
        writer.write(buf.toString(), 0, buf.length());
        writer.close();
        return updateBatPath + "/" + RTTProConstants.FIXIDE_BAT_NAME;
    }

    /**
     * Passes download.tcl and the elf path to the folder's run.bat. The elf path is unquoted and
     * the line has no newline at the end.
     */
    public static String createDigilentJtagDownloadBatCommand(String digilentjtagDownloadFolderPath, String elfFilePath)
            throws IOException {
        StringBuffer buf = new StringBuffer();
        FileWriter writer = new FileWriter(
                digilentjtagDownloadFolderPath + "/" + RTTProConstants.DIGILENTJTAG_DOWNLOAD_BAT_NAME);
        buf.append("cd /d " + digilentjtagDownloadFolderPath).append("\n");
        buf.append(digilentjtagDownloadFolderPath).append("/run.bat ").append("download.tcl ").append(elfFilePath);
        writer.write(buf.toString(), 0, buf.length());
        writer.close();
        return digilentjtagDownloadFolderPath + "/" + RTTProConstants.DIGILENTJTAG_DOWNLOAD_BAT_NAME;
    }

    /**
     * Calls run.bat with the set action, then the J-Link folder, then the gcc folder, in that
     * order. The extra append of " " gives two spaces after "set".
     */
    public static String createFmqlSetEnvBat(String projectPath, String gccDir, String jlinkDir) throws IOException {
        FileWriter writer = new FileWriter(projectPath + "/" + "fmql_set_env.bat");
        StringBuffer buf = new StringBuffer();
        buf.append("cd /d " + projectPath).append("\n");
        buf.append("run.bat").append(" set ").append(" ").append(jlinkDir).append(" ").append(gccDir).append(" \r\n");
        String cmds = buf.toString();
        writer.write(cmds, 0, cmds.length());
        writer.close();
        return projectPath + "/" + "fmql_set_env.bat";
    }

    public static String createFmqlUpdateBat(String projectPath) throws IOException {
        FileWriter writer = new FileWriter(projectPath + "/" + "fmql_update.bat");
        StringBuffer buf = new StringBuffer();
        buf.append("cd /d " + projectPath).append("\n");
        buf.append("run.bat").append(" update ").append(" \r\n");
        String cmds = buf.toString();
        writer.write(cmds, 0, cmds.length());
        writer.close();
        return projectPath + "/" + "fmql_update.bat";
    }

    public static String createFmqlDownloadBat(String projectPath) throws IOException {
        FileWriter writer = new FileWriter(projectPath + "/" + "fmql_download_fbsl.bat");
        StringBuffer buf = new StringBuffer();
        buf.append("cd /d " + projectPath).append("\n");
        buf.append("run.bat").append(" download ").append(" \r\n");
        String cmds = buf.toString();
        writer.write(cmds, 0, cmds.length());
        writer.close();
        return projectPath + "/" + "fmql_download_fbsl.bat";
    }

    /**
     * Same as the update and download scripts but with the debug action, followed by a final
     * "exit" line.
     */
    public static String createFsblDebugPreBat(String projectPath) throws IOException {
        FileWriter writer = new FileWriter(projectPath + "/" + "fmql_debug_fsbl.bat");
        StringBuffer buf = new StringBuffer();
        buf.append("cd /d " + projectPath).append("\n");
        buf.append("run.bat").append(" debug ").append(" \r\n");
        buf.append("exit");
        String cmds = buf.toString();
        writer.write(cmds, 0, cmds.length());
        writer.close();
        return projectPath + "/" + "fmql_debug_fsbl.bat";
    }

    /**
     * Creates a temporary bat file that runs the given JFlash ARM commands.
     *
     * @return bat file path
     * @throws IOException
     */
    public static String createJFlashARMExecBat(String cmds) throws IOException {
        // File.createTempFile gives a new unique name on every call. The file is never removed
        // automatically, so callers can pass the path to delTempBatFile once they are done.
        File tempFile = File.createTempFile("jflash_program_download", ".bat");
        String batFilePath = tempFile.getAbsolutePath();
        FileWriter writer = new FileWriter(batFilePath);
        writer.write(cmds, 0, cmds.length());
        writer.close();
        return batFilePath;
    }

    /**
     * Creates a temporary bat file for opening the env terminal.
     *
     * @return bat file path
     */
    public static String createOpenEnvTerminalExecBat(String[] cmds) throws IOException {
        // A temp file is created even when cmds is null. In that case it stays empty and its path
        // is still returned.
        File tempFile = File.createTempFile("open_env_terminal", ".bat");
        String batFilePath = tempFile.getAbsolutePath();
        if (cmds != null) {
            FileWriter writer = new FileWriter(batFilePath);
            // Each command is followed by CRLF. A null element throws a NullPointerException from
            // cmd.length().
            for (String cmd : cmds) {
                writer.write(cmd, 0, cmd.length());
                writer.write("\r\n");
            }
            writer.flush();
            writer.close();
        }
        return batFilePath;
    }

    /**
     * Creates a temporary bat file that warms up python.
     *
     * @return bat file path
     * @throws IOException
     */
    public static String createPythonWarmUpBat() throws IOException {
        // The folder that holds the new temp file becomes the working directory of the warm-up
        // commands.
        File tempFile = File.createTempFile("pythonWarmUp", ".bat");
        String batFilePath = tempFile.getAbsolutePath();
        Path path = new Path(batFilePath);
        String destiDir = path.removeLastSegments(1).toOSString();
        String cmds = getPythonWarmUpCmds(destiDir);
        FileWriter writer = new FileWriter(batFilePath);
        writer.write(cmds, 0, cmds.length());
        writer.close();
        return batFilePath;
    }

    /**
     * The target file path goes into the single command line unquoted.
     */
    public static String createLaunchTyporaBat(String mdFilePath) throws IOException {
        File tempFile = File.createTempFile("launch_typora", ".bat");
        String batFilePath = tempFile.getAbsolutePath();
        String cmds = getLaunchTyporaCmds(mdFilePath);
        FileWriter writer = new FileWriter(batFilePath);
        writer.write(cmds, 0, cmds.length());
        writer.close();
        return batFilePath;
    }

    /**
     * The environment is set up for projLoc, but the script itself is written into destiDir and
     * scons is told to put the dist output there under projName.
     */
    public static String createSconsDistBat(String projLoc, String projName, String destiDir) throws IOException {
        String batFilePath = destiDir + "/" + "create_dist.bat";
        StringBuffer cmdBuf = new StringBuffer();

        // 设置上下文的环境变量
        cmdBuf.append(getEnvironmentSetCmds(projLoc));
        projLoc = projLoc.replace("/", "\\");
        cmdBuf.append("scons --dist-ide --project-path=" + destiDir + " --project-name=" + projName).append("\n");

        UTF8FileUtil.writeStr(batFilePath, cmdBuf.toString());
        return batFilePath;
    }

    /**
     * 构建基础工程请求文件bat脚本
     *
     * @param bsp_path
     * @param project_type
     * @param project_name
     * @param from_example
     * @param example_name
     * @param output_project_path
     * @param action
     * @return bat文件路径，参数不全时返回null
     */
    public static String createBaseOnBoardProjectBat(String bsp_path, String project_type, String project_name,
                                                     boolean from_example, String example_name, String output_project_path, String action) {
        // Returns null when any required argument is null. example_name may be null and is stored
        // only when from_example is true.
        if (bsp_path == null || project_type == null || project_name == null || output_project_path == null
                || action == null) {
            return null;
        }
        // Both files use fixed names in the temp folder, which are joined directly to
        // getSystemTempDir's result. When objectToJson returns null, neither file is written but
        // the path is still returned. An IOException is printed and the path is returned anyway.
        String batFilePath = CommonFileUtil.getSystemTempDir() + "create_base_on_board_project.bat";
        String jsonFilePath = CommonFileUtil.getSystemTempDir() + "board_proj_parameter_demo.json";
        StringBuffer cmdBuf = new StringBuffer();
        cmdBuf.append(getEnvironmentSetCmds(RTTConstants.PROJECT_GEN_EXE_FOLDER_PATH));
        // The generator is given the literal project name xxx, and the real name is carried in the
        // JSON's project_name field.
        cmdBuf.append("\"" + RTTConstants.PROJECT_GEN_EXE_PATH + "\"")
                .append(" --bsp_project=true" + " --bsp_parameter_file=\"" + jsonFilePath + "\"" + " --project-name=" + "xxx"
                ).append("\n");
        // replaceAll needs the regex "\\\\" to match one backslash, so C:\bsp\x becomes C:/bsp/x.
        bsp_path = bsp_path.replaceAll("\\\\", "/");
        output_project_path = output_project_path.replaceAll("\\\\", "/");
        BaseBoardProject bbp = new BaseBoardProject();
        bbp.setBsp_path(bsp_path);
        bbp.setProject_type(project_type);
        bbp.setProject_name(project_name);
        bbp.setFrom_example(from_example);
        if (from_example && example_name != null) {
            bbp.setExample_name(example_name);
        }
        bbp.setOutput_project_path(output_project_path);
        bbp.setAction(action);
        String objectToJson = JSonUtils.objectToJson(bbp);
        // The serialized object is wrapped as {"parameter": <json>} before it is written, so the
        // generator finds the fields under a top-level parameter key.
        if (objectToJson != null) {
            String jsonToFileContentString = String.format("{\"parameter\": %s}", objectToJson);
            try {
                UTF8FileUtil.writeStr(jsonFilePath, jsonToFileContentString);
                UTF8FileUtil.writeStr(batFilePath, cmdBuf.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return batFilePath;
    }

    /**
     * 切换当前板级包创建项目版本
     *
     * @param os_version    指定的版本
     * @param newOSPackPath 新的板级包路径
     * @return bat文件路径，失败时返回空字符串
     */
    public static String createBoardChangeOsVersiontBat(String os_version, String newOSPackPath) {
        // Returns "" when an argument is null or no project is active. When the project's config
        // file is missing, the bat path is returned without anything being written.
        if (os_version == null || newOSPackPath == null) {
            return "";
        }
        String batFilePath = CommonFileUtil.getSystemTempDir() + "update_base_on_board_project.bat";
        String jsonFilePath = CommonFileUtil.getSystemTempDir() + "bsp_project_generator_update_project_demo.json";
        StringBuffer cmdBuf = new StringBuffer();
        cmdBuf.append(getEnvironmentSetCmds(RTTConstants.PROJECT_GEN_EXE_FOLDER_PATH));
        cmdBuf.append("\"" + RTTConstants.PROJECT_GEN_EXE_PATH + "\"")
                .append(" --bsp_project=true" + " --bsp_parameter_file=\"" + jsonFilePath + "\"" + " --project-name=" + "xxx"
                ).append("\n");
        // All the old project settings are read from the active project's .settings folder, using
        // the file name in RTTConstants.RTTSTUDIO_PROJ_CFG.
        IProject proj = RTTGlobeProjModel.getInstance().getActiveProj();
        if (proj == null) {
            return "";
        }
        String cfgFilePath = proj.getLocation().toOSString() + "/.settings/" + RTTConstants.RTTSTUDIO_PROJ_CFG;
        File cfgFile = new File(cfgFilePath);
        if (cfgFile.exists()) {
            PropertiesWarpper projCfg = new PropertiesWarpper();
            String bsp_path = projCfg.getValue(cfgFilePath, "bsp_path");
            String output_project_path = projCfg.getValue(cfgFilePath, "output_project_path");
            String type = projCfg.getValue(cfgFilePath, "project_type");
            String os_branch = projCfg.getValue(cfgFilePath, "os_branch");
            String old_os_version = projCfg.getValue(cfgFilePath, "os_version");
            // The project type is encoded as type|@branch|@version. With type "t", branch "b", old
            // version "v1" and new version "v2", the base field gets "t|@b|@v1" and the update
            // block gets "t|@b|@v2".
            String old_project_type = type + "|@" + os_branch + "|@" + old_os_version;
            String new_project_type = type + "|@" + os_branch + "|@" + os_version;
            String project_name = proj.getName();
            String isBaseExample = projCfg.getValue(cfgFilePath, "is_base_example_project");
            // Only a stored value of "true", in any letter case, marks the project as built from
            // an example. A missing key gives false.
            boolean from_example = isBaseExample != null && isBaseExample.equalsIgnoreCase("true");
            String example_name = projCfg.getValue(cfgFilePath, "example_name");

            // The config must contain bsp_path and output_project_path, because both values are
            // dereferenced here.
            bsp_path = bsp_path.replaceAll("\\\\", "/");
            output_project_path = output_project_path.replaceAll("\\\\", "/");
            BaseBoardProject bbp = new BaseBoardProject();
            bbp.setBsp_path(bsp_path);
            bbp.setProject_type(old_project_type);
            bbp.setProject_name(project_name);
            bbp.setFrom_example(from_example);
            if (from_example && example_name != null) {
                bbp.setExample_name(example_name);
            }
            bbp.setOutput_project_path(output_project_path);
            bbp.setAction("update_os_version");
            String objectToJson = JSonUtils.objectToJson(bbp);
            if (objectToJson != null) {
                // Builds {"parameter": {<base fields>, "update_parameter": {new_os_pack_path,
                // project_type, project_name, output_project_path}}} with fastjson, and writes the
                // JSON file before the script.
                JSONObject paramJSON = new JSONObject();
                JSONObject bbpJson = JSONObject.parseObject(objectToJson);
                JSONObject updateParamJson = new JSONObject();
                updateParamJson.put("new_os_pack_path", newOSPackPath);
                updateParamJson.put("project_type", new_project_type);
                updateParamJson.put("project_name", project_name);
                updateParamJson.put("output_project_path", output_project_path);
                bbpJson.put("update_parameter", updateParamJson);
                paramJSON.put("parameter", bbpJson);
                try {
                    UTF8FileUtil.writeStr(jsonFilePath, paramJSON.toJSONString());
                    UTF8FileUtil.writeStr(batFilePath, cmdBuf.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return batFilePath;
    }

    /**
     * Creates the temp JSON parameter file and temp script that make the generator create an
     * MCU-based project. Sub-series, chip, UART pins, project name and qemu board are copied into
     * the parameters, while toolchain and clock fields are fixed.
     */
    public static String createCreateMcuBaseProjBat(
            String cpuName, String cspPath,

            String path, Boolean isNano, String subSeriesName, String chipName, String uartName, String txPinName,
            String rxPinName,

            String projectName, String outputProjectName, String qemuSupportedBoard, String projectTypeChoose)
            throws IOException {
        String batFilePath = CommonFileUtil.getSystemTempDir() + "create_mcubase_project.bat";
        String jsonBatFilePath = "";
        String rttNanoPath = "";
        String rttPath = "";
        String jsonPath = "";
        String thisRttProjectType = "";
        // A non-empty path overrides the caller's isNano: it becomes true exactly when the path
        // contains "nano". An empty path keeps the value that was passed in.
        if (!"".equals(path)) {
            isNano = path.contains("nano");
        }

        StringBuffer cmdBuf = new StringBuffer();
        cmdBuf.append(getEnvironmentSetCmds(RTTConstants.PROJECT_GEN_EXE_FOLDER_PATH));
        // "BAREBOARD" selects the bare_metal JSON and leaves both RT-Thread paths empty. "ALMETIA"
        // selects the nano or full variant and stores path in the matching field. Any other value
        // leaves the JSON name and project type empty.
        if ("BAREBOARD".equals(projectTypeChoose)) {
            jsonPath = "bare_metal_parameter_demo.json";
            thisRttProjectType = "bare_metal";
        } else if ("ALMETIA".equals(projectTypeChoose)) {
            if (isNano) {
                jsonPath = "rtt_nano_parameter_demo.json";
                thisRttProjectType = "rtt_nano";
                rttNanoPath = path;
            } else {
                jsonPath = "rtt_parameter_demo.json";
                thisRttProjectType = "rtt";
                rttPath = path;
            }
        }


        jsonBatFilePath = CommonFileUtil.getSystemTempDir() + jsonPath;
        // The generator is called with the csp flags, the JSON path and the literal name xxx. The
        // JSON path is fixed first so that the command and the file written later match.
        cmdBuf.append("\"" + RTTConstants.PROJECT_GEN_EXE_PATH + "\"")
                .append(" --csp_project=\"" + "true" + "\"" + " --csp_parameter_file=\"" + jsonBatFilePath + "\""
                        + " -n " + "xxx")
                .append("\n");

        RTTMcuCreateStepPojo rttMcuCreateStepPojo = new RTTMcuCreateStepPojo();
        Parameter parameter = new Parameter();
        // cpu_name is set only for a non-empty value. For null or "" the field is left unset.
        if (StringUtils.isNotEmpty(cpuName)) {
            parameter.setCpu_name(cpuName);
        }

        // cspPath and outputProjectName must not be null. The rtt paths are always non-null here
        // because they start as "".
        cspPath = cspPath.replaceAll("\\\\", "/");
        rttNanoPath = rttNanoPath.replaceAll("\\\\", "/");
        rttPath = rttPath.replaceAll("\\\\", "/");
        outputProjectName = outputProjectName.replaceAll("\\\\", "/");
        // 设置业务层功能参数
        parameter.setCsp_path(cspPath);// 板级包根目录路径
        parameter.setRtt_nano_path(rttNanoPath);// RT-Nano源路径
        parameter.setRtt_path(rttPath);// RT-Thread源路径
        // Toolchain, clock source, source frequency and target frequency are fixed literals,
        // whatever the inputs. The source frequency is the string "null", not a JSON null.
        parameter.setTool_chain("gcc");// gcc工具链
        parameter.setProject_type(thisRttProjectType);// 工程类型
        parameter.setSub_series_name(subSeriesName);
        parameter.setChip_name(chipName);

        parameter.setUart_name(uartName);// 选择串口
        parameter.setTx_pin_name(txPinName);
        parameter.setRx_pin_name(rxPinName);
        parameter.setClock_source("hsi");// 时钟源
        parameter.setSource_freq("null");// 时钟源频率
        parameter.setTarget_freq("180");// 目标频率
        parameter.setProject_name(projectName);// 本地工程名称
        parameter.setOutput_project_path(outputProjectName);// 项目目的地址
        parameter.setQemu_supported_board(qemuSupportedBoard);// qemu仿真支持的设备
        rttMcuCreateStepPojo.setParameter(parameter);

        // The pojo's own parameter field provides the top-level parameter key. The JSON is written
        // before the script, and both fixed temp names are shared with the change-device,
        // change-version and CSP-upgrade builders.
        String objectToJson = JSonUtils.objectToJson(rttMcuCreateStepPojo);
        System.out.println(objectToJson);
        UTF8FileUtil.writeStr(jsonBatFilePath, objectToJson);
        UTF8FileUtil.writeStr(batFilePath, cmdBuf.toString());
        return batFilePath;
    }

    /**
     * Builds one line that runs the generator in convert mode for filePath and projectName. The
     * RT-Thread root comes from the source folder plus the latest version key. --update-project
     * true is added when update is set.
     */
    public static String importOtherProjectBatCmdBat(String filePath, String projectName,String rttRootPath, boolean update)
            throws IOException {
        StringBuffer cmdBuf = new StringBuffer();
        cmdBuf.append(getEnvironmentSetCmds(RTTConstants.PROJECT_GEN_EXE_FOLDER_PATH));
        String batFilePath = CommonFileUtil.getSystemTempDir() + "import_project.bat";

        cmdBuf.append("\"" + RTTConstants.PROJECT_GEN_EXE_PATH + "\"");
        cmdBuf.append(" --convert-project ");
        // The path is turned into backslash form and inserted unquoted, so a path with spaces
        // would be split into separate arguments.
        filePath = filePath.replace("/", "\\");
        cmdBuf.append(filePath);
        cmdBuf.append(" --project-name ");
        cmdBuf.append(projectName);
        cmdBuf.append(" --rtt-root ");
        // rtt root
        String tempRoot = RTTConstants.RT_THREAD_SRC_FOLDER_PATH + "/"
                + GetLastVersionKeyUtil.getAlmeTiaSourceVersion();
        // The root is the source folder, a slash and the version from GetLastVersionKeyUtil, with
        // every slash then changed to a backslash.
        tempRoot = tempRoot.replace("/", "\\");
        cmdBuf.append(tempRoot);

        if (update) {
            cmdBuf.append(" --update-project true ");
        }

        UTF8FileUtil.writeStr(batFilePath, cmdBuf.toString());
        return batFilePath;

    }

    /**
     * Runs the import exe from RTTConstants.MDK_PROJECT_GEN_EXE_PATH with --import, the project
     * name and the backslash-form source path, ending the command with "\n".
     */
    public static String importMDKProjectBatCmdBat(String filePath, String projectName) throws IOException {
        StringBuffer cmdBuf = new StringBuffer();
        cmdBuf.append(getEnvironmentSetCmds(RTTConstants.MDK_PROJECT_GEN_EXE_FOLDER_PATH));
        String batFilePath = CommonFileUtil.getSystemTempDir() + "import_mdk_project.bat";

        cmdBuf.append("\"" + RTTConstants.MDK_PROJECT_GEN_EXE_PATH + "\"");
        cmdBuf.append(" --import ");
        cmdBuf.append(projectName);

        cmdBuf.append(" ");
        filePath = filePath.replace("/", "\\");
        cmdBuf.append(filePath);

        cmdBuf.append("\n");

        UTF8FileUtil.writeStr(batFilePath, cmdBuf.toString());
        return batFilePath;

    }

    /**
     * 修改贴片板使用
     */
    public static String createChangeDeviceBat(String cfgFilePath, String cspPath, String path, Boolean isNano,
                                               String subSeriesName, String chipName, String cpuName, String uartName, String txPinName, String rxPinName,
                                               String projectName, String projectTypeChoose, String outputProjectPath, Parameter updateParameter)
            throws IOException {
        // Uses the same temp script and JSON names as createCreateMcuBaseProjBat, so these
        // builders overwrite each other's files.
        String batFilePath = CommonFileUtil.getSystemTempDir() + "create_mcubase_project.bat";
        String jsonBatFilePath = "";
        String rttNanoPath = "";
        String rttPath = "";
        String jsonPath = "";
        String thisRttProjectType = "";

        StringBuffer cmdBuf = new StringBuffer();
        cmdBuf.append(getEnvironmentSetCmds(RTTConstants.PROJECT_GEN_EXE_FOLDER_PATH));
        // Same project-type mapping as the create builder. However, isNano is taken straight from
        // the caller and is not derived from path.
        if ("BAREBOARD".equals(projectTypeChoose)) {
            jsonPath = "bare_metal_parameter_demo.json";
            thisRttProjectType = "bare_metal";
        } else if ("ALMETIA".equals(projectTypeChoose)) {
            if (isNano) {
                jsonPath = "rtt_nano_parameter_demo.json";
                thisRttProjectType = "rtt_nano";
                rttNanoPath = path;
            } else {
                jsonPath = "rtt_parameter_demo.json";
                thisRttProjectType = "rtt";
                rttPath = path;
            }
        }

        jsonBatFilePath = CommonFileUtil.getSystemTempDir() + jsonPath;
        // 初始化工程创建步骤json的配置文件
        cmdBuf.append("\"" + RTTConstants.PROJECT_GEN_EXE_PATH + "\"")
                .append(" --csp_project=\"" + "true" + "\"" + " --csp_parameter_file=\"" + jsonBatFilePath + "\""
                        + " -n " + "xxx")
                .append("\n");

        RTTMcuCreateStepPojo rttMcuCreateStepPojo = new RTTMcuCreateStepPojo();
        Parameter parameter = new Parameter();

        cspPath = cspPath.replaceAll("\\\\", "/");
        rttNanoPath = rttNanoPath.replaceAll("\\\\", "/");
        rttPath = rttPath.replaceAll("\\\\", "/");
        outputProjectPath = outputProjectPath.replaceAll("\\\\", "/");
        // cpu_name is skipped only for the literal "None", unlike the create builder, which skips
        // null and empty values.
        if (!"None".equals(cpuName)) {
            parameter.setCpu_name(cpuName);
        }

        // Marks the request as update_project and adds the caller's update parameters. The rest of
        // the parameters are filled exactly as in the create builder.
        parameter.setAction("update_project");
        // 设置业务层功能参数
        parameter.setCsp_path(cspPath);// 板级包根目录路径
        parameter.setRtt_nano_path(rttNanoPath);// RT-Nano源路径
        parameter.setRtt_path(rttPath);// RT-Thread源路径
        parameter.setTool_chain("gcc");// gcc工具链
        parameter.setProject_type(thisRttProjectType);// 工程类型
        parameter.setSub_series_name(subSeriesName);
        parameter.setChip_name(chipName);

        parameter.setUart_name(uartName);// 选择串口
        parameter.setTx_pin_name(txPinName);
        parameter.setRx_pin_name(rxPinName);
        parameter.setClock_source("hsi");// 时钟源
        parameter.setSource_freq("null");// 时钟源频率
        parameter.setTarget_freq("180");// 目标频率
        parameter.setProject_name(projectName);// 本地工程名称
        parameter.setOutput_project_path(outputProjectPath);// 项目目的地址
        parameter.setUpdate_parameter(updateParameter);
        rttMcuCreateStepPojo.setParameter(parameter);

        UTF8FileUtil.writeStr(jsonBatFilePath, JSonUtils.objectToJson(rttMcuCreateStepPojo));
        UTF8FileUtil.writeStr(batFilePath, cmdBuf.toString());
        return batFilePath;
    }

    /**
     * 修改商城包的版本
     */
    public static String createChangeOSveriosnBat(String osVersion, String cfgFilePath, String cspPath, String rttPath, String rttNanoPath, Boolean isNano,
                                                  String subSeriesName, String chipName, String cpuName, String uartName, String txPinName, String rxPinName,
                                                  String projectName, String projectTypeChoose, String outputProjectPath, Parameter updateParameter)
            throws IOException {
        // Chooses the JSON file name from osVersion, and takes the two RT-Thread paths and the
        // project type directly from the caller.
        String batFilePath = CommonFileUtil.getSystemTempDir() + "create_mcubase_project.bat";
        String jsonBatFilePath = "";

        String jsonPath = "";


        StringBuffer cmdBuf = new StringBuffer();
        cmdBuf.append(getEnvironmentSetCmds(RTTConstants.PROJECT_GEN_EXE_FOLDER_PATH));
        // Any osVersion that contains "nano" selects the nano parameter file. osVersion must not
        // be null.
        if (osVersion.contains("nano")) {
            jsonPath = "rtt_nano_parameter_demo.json";

        } else {
            jsonPath = "rtt_parameter_demo.json";

        }

        jsonBatFilePath = CommonFileUtil.getSystemTempDir() + jsonPath;
        // 初始化工程创建步骤json的配置文件
        cmdBuf.append("\"" + RTTConstants.PROJECT_GEN_EXE_PATH + "\"")
                .append(" --csp_project=\"" + "true" + "\"" + " --csp_parameter_file=\"" + jsonBatFilePath + "\""
                        + " -n " + "xxx")
                .append("\n");

        RTTMcuCreateStepPojo rttMcuCreateStepPojo = new RTTMcuCreateStepPojo();
        Parameter parameter = new Parameter();

        cspPath = cspPath.replaceAll("\\\\", "/");
        rttNanoPath = rttNanoPath.replaceAll("\\\\", "/");
        rttPath = rttPath.replaceAll("\\\\", "/");
        outputProjectPath = outputProjectPath.replaceAll("\\\\", "/");

        parameter.setAction("update_project");
        // 设置业务层功能参数
        parameter.setCsp_path(cspPath);// 板级包根目录路径
        parameter.setRtt_nano_path(rttNanoPath);// RT-Nano源路径
        parameter.setRtt_path(rttPath);// RT-Thread源路径
        parameter.setTool_chain("gcc");// gcc工具链
        // projectTypeChoose is stored unchanged here, whereas the create and change-device
        // builders map it to bare_metal, rtt or rtt_nano.
        parameter.setProject_type(projectTypeChoose);// 工程类型
        parameter.setSub_series_name(subSeriesName);
        parameter.setChip_name(chipName);

        parameter.setUart_name(uartName);// 选择串口
        parameter.setTx_pin_name(txPinName);
        parameter.setRx_pin_name(rxPinName);
        parameter.setClock_source("hsi");// 时钟源
        parameter.setSource_freq("null");// 时钟源频率
        parameter.setTarget_freq("180");// 目标频率
        parameter.setProject_name(projectName);// 本地工程名称
        parameter.setOutput_project_path(outputProjectPath);// 项目目的地址
        parameter.setUpdate_parameter(updateParameter);
        rttMcuCreateStepPojo.setParameter(parameter);

        UTF8FileUtil.writeStr(jsonBatFilePath, JSonUtils.objectToJson(rttMcuCreateStepPojo));
        UTF8FileUtil.writeStr(batFilePath, cmdBuf.toString());
        return batFilePath;
    }

    /**
     * 升级csp版本使用
     */
    public static String createChangeCSPVersionBat(String cfgFilePath, String cspPath, String rttPath,
                                                   String rttNanoPath, Boolean isNano, String subSeriesName, String chipName, String cpuName, String uartName,
                                                   String txPinName, String rxPinName, String projectName, String projectTypeChoose, String outputProjectPath,
                                                   Parameter updateParameter) throws IOException {
        // Same as the OS-version builder, except that the nano or full parameter file is chosen by
        // isNano. isNano must therefore not be null, since it is unboxed.
        String batFilePath = CommonFileUtil.getSystemTempDir() + "create_mcubase_project.bat";
        String jsonBatFilePath = "";

        String jsonPath = "";

        StringBuffer cmdBuf = new StringBuffer();
        cmdBuf.append(getEnvironmentSetCmds(RTTConstants.PROJECT_GEN_EXE_FOLDER_PATH));
        if (isNano) {
            jsonPath = "rtt_nano_parameter_demo.json";
        } else {
            jsonPath = "rtt_parameter_demo.json";
        }

        jsonBatFilePath = CommonFileUtil.getSystemTempDir() + jsonPath;
        // 初始化工程创建步骤json的配置文件
        cmdBuf.append("\"" + RTTConstants.PROJECT_GEN_EXE_PATH + "\"")
                .append(" --csp_project=\"" + "true" + "\"" + " --csp_parameter_file=\"" + jsonBatFilePath + "\""
                        + " -n " + "xxx")
                .append("\n");
        RTTMcuCreateStepPojo rttMcuCreateStepPojo = new RTTMcuCreateStepPojo();
        Parameter parameter = new Parameter();

        cspPath = cspPath.replaceAll("\\\\", "/");
        rttNanoPath = rttNanoPath.replaceAll("\\\\", "/");
        rttPath = rttPath.replaceAll("\\\\", "/");
        outputProjectPath = outputProjectPath.replaceAll("\\\\", "/");

        parameter.setAction("update_project");
        // 设置业务层功能参数
        parameter.setCsp_path(cspPath);// 板级包根目录路径
        parameter.setRtt_nano_path(rttNanoPath);// RT-Nano源路径
        parameter.setRtt_path(rttPath);// RT-Thread源路径
        parameter.setTool_chain("gcc");// gcc工具链
        parameter.setProject_type(projectTypeChoose);// 工程类型
        parameter.setSub_series_name(subSeriesName);
        parameter.setChip_name(chipName);

        parameter.setUart_name(uartName);// 选择串口
        parameter.setTx_pin_name(txPinName);
        parameter.setRx_pin_name(rxPinName);
        parameter.setClock_source("hsi");// 时钟源
        parameter.setSource_freq("null");// 时钟源频率
        parameter.setTarget_freq("180");// 目标频率
        parameter.setProject_name(projectName);// 本地工程名称
        parameter.setOutput_project_path(outputProjectPath);// 项目目的地址
        parameter.setUpdate_parameter(updateParameter);
        rttMcuCreateStepPojo.setParameter(parameter);

        UTF8FileUtil.writeStr(jsonBatFilePath, JSonUtils.objectToJson(rttMcuCreateStepPojo));
        UTF8FileUtil.writeStr(batFilePath, cmdBuf.toString());
        return batFilePath;
    }

    /**
     * Writes one line that starts the gdb server from a fixed absolute install path with the given
     * device, SWD and fixed speed and port options. The line has no newline at the end.
     */
    public static String createJlinkEndBat(String deviceName) throws IOException {
        String batFilePath = CommonFileUtil.getSystemTempDir() + "jlink_end.bat";
        StringBuffer cmdBuf = new StringBuffer();
        cmdBuf.append("C:\\RT-ThreadStudio\\platform\\SEGGER\\JLink_V630i\\JLinkGDBServerCL.exe -if swd -device ");
        cmdBuf.append(deviceName);
        cmdBuf.append(
                " -endian little -speed 1000 -port 2331 -swoport 2332 -telnetport 2333 -novd -noir -localhostonly 1 -singlerun");
        UTF8FileUtil.writeStr(batFilePath, cmdBuf.toString());
        return batFilePath;
    }

    /**
     * Changes into the bridge exe folder and runs it with --program. The two paths are inserted
     * with String.format and are unquoted.
     */
    public static String createMDKDownloadBat(String uvprojxPath, String uv4Path) throws IOException {
        String batFilePath = CommonFileUtil.getSystemTempDir() + "mdk_download.bat";
        StringBuffer cmdBuf = new StringBuffer();
        String exeDir = RTTConstants.MDK_PROJECT_GEN_EXE_FOLDER_PATH;
        cmdBuf.append("cd /d ").append(exeDir).append("\n");
        cmdBuf.append(
                String.format("studio-mdk-bridge.exe --program --uv4-path %s %s",
                        uv4Path, uvprojxPath));
        UTF8FileUtil.writeStr(batFilePath, cmdBuf.toString());
        return batFilePath;
    }

    public static String createMDKSetCompilerCfgBat(String jsonPath, String uvprojxPath) throws IOException{
        String batFilePath = CommonFileUtil.getSystemTempDir() + "mdk_set_complier_cfg.bat";
        StringBuffer cmdBuf = new StringBuffer();
        String exeDir = RTTConstants.MDK_PROJECT_GEN_EXE_FOLDER_PATH;
        cmdBuf.append("cd /d ").append(exeDir).append("\n");
        cmdBuf.append(String.format("studio-mdk-bridge.exe --set-compiler-cfg %s %s", jsonPath, uvprojxPath));
        UTF8FileUtil.writeStr(batFilePath, cmdBuf.toString());
        return batFilePath;
    }

    /**
     * Writes an empty string to jsonPath before building the script, and writes to the same temp
     * script name as createMDKSetCompilerCfgBat, so the later of the two calls determines that
     * script's content.
     */
    public static String createMDKGetCompilerCfgBat(String jsonPath, String uvprojxPath) throws IOException {
        FileUtils.writeStr(jsonPath, "", false);
        String batFilePath = CommonFileUtil.getSystemTempDir() + "mdk_set_complier_cfg.bat";
        StringBuffer cmdBuf = new StringBuffer();
        String exeDir = RTTConstants.MDK_PROJECT_GEN_EXE_FOLDER_PATH;
        cmdBuf.append("cd /d ").append(exeDir).append("\n");
        cmdBuf.append(String.format("studio-mdk-bridge.exe --get-compiler-cfg %s %s", jsonPath, uvprojxPath));
        UTF8FileUtil.writeStr(batFilePath, cmdBuf.toString());
        return batFilePath;
    }


    /**
     * Changes into destiDir, puts the platformio core folder on PATH, and runs the upload target.
     */
    public static String createPlatformIODownloadBat(String destiDir) throws IOException {
        String batFilePath = CommonFileUtil.getSystemTempDir() + "platformio_download.bat";
        StringBuffer cmdBuf = new StringBuffer();
        cmdBuf.append(getPlatformIOExecEnvSetCmds(destiDir));
        cmdBuf.append("platformio -f -c eclipse run --target upload");
        UTF8FileUtil.writeStr(batFilePath, cmdBuf.toString());
        return batFilePath;
    }

    /**
     * Flashes almetia.bin from destiDir over the given serial port with kflash, putting the bin
     * folder of the newest installed version at the front of PATH.
     */
    public static String createKFlashDownloadBat(String destiDir,String serial) throws IOException {

        String batFilePath = CommonFileUtil.getSystemTempDir() + "kflash_download.bat";
        // Every sub-folder name under the kflash install folder is treated as a version string.
        List<String> versions = getVersions(RTTConstants.KFLASH_DSP_ABS_FOLDER_PATH);

        // Used only when no version folder is found.
        String kflashPath = RTTConstants.DEBUGGER_INSTALL_PATH
                + "/KENDRYTE/OpenOCD-KENDRYTE/0.2.3/bin";

        // 获取最新版本软件
        String latestVersion = sortVersionCommon(versions);

        // For example, with version folders "0.1", "0.3" and "0.2", and assuming getMaxVersion
        // returns the higher of its arguments, the path becomes KFLASH_DSP_ABS_FOLDER_PATH +
        // "0.3/bin".
        if (latestVersion != null && !latestVersion.isEmpty()) {
            kflashPath = RTTConstants.KFLASH_DSP_ABS_FOLDER_PATH
                    + latestVersion + "/bin";
        }

        StringBuffer cmdBuf = new StringBuffer();
        cmdBuf.append("cd /d ").append(destiDir).append("\n");
        cmdBuf.append("set PATH=" + kflashPath + ";%PATH%").append("\n");
        // almetia.bin is resolved relative to destiDir because of the cd on the first line.
        cmdBuf.append(String.format("kflash -p %s almetia.bin", serial));
        UTF8FileUtil.writeStr(batFilePath, cmdBuf.toString());
        return batFilePath;
    }

    /**
     * Collects the names of the direct sub-folders of path, skipping plain files and the
     * "_~to_delete~" folder. A null path or unreadable folder gives an empty list, never null.
     */
    private static List<String> getVersions(String path) {
        List<String> versions = new ArrayList<>();

        if (path != null) {
            File file = new File(path);
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                for (File child : listFiles) {
                    final String name = child.getName();
                    if (child.isDirectory()) {
                        // Folders with this marker name are left out of the version list.
                        if (!"_~to_delete~".equals(name)) {
                            versions.add(name);
                        }
                    }
                }
                return versions;
            }
        }
        return versions;
    }

    /**
     * Changes the list in place. Each slot from index 1 onward is replaced by the larger of itself
     * and the previous slot, and the final maximum is copied into slot 0, which is returned.
     * Tracing ["0.1","0.3","0.2"] gives slot 1 "0.3", then slot 2 "0.3" and slot 0 "0.3". A
     * single-element list returns that element and an empty list returns null.
     */
    private static String sortVersionCommon(List<String> versions) {
        if (versions.size() > 0) {
            // indexOf finds the current element's own slot, which holds because the folder names
            // in one directory are distinct.
            versions.forEach((version) -> {
                int index = versions.indexOf(version);
                if (index > 0) {
                    String latestVersion = getMaxVersion(versions.get(index - 1), version);
                    versions.set(index, latestVersion);
                    if (index == versions.size() - 1) {
                        versions.set(0, latestVersion);
                    }
                }
            });
            return versions.get(0);
        }
        return null;
    }

    /**
     * The comparison is handed entirely to GetLastVersionKeyUtil.getMaxVersion.
     */
    private static String getMaxVersion(String version1, String version2) {
        return GetLastVersionKeyUtil.getMaxVersion(version1, version2);
    }

    /**
     * Runs scons --useconfig=.config in destiDir after the environment setup.
     */
    public static String createSconsUseconfigBat(String destiDir) throws IOException {
        String batFilePath = destiDir + "/" + "create_useconfig.bat";
        StringBuffer cmdBuf = new StringBuffer();
        cmdBuf.append(getEnvironmentSetCmds(destiDir));
        cmdBuf.append("scons --useconfig=").append(".config").append("\n");
        UTF8FileUtil.writeStr(batFilePath, cmdBuf.toString());
        return batFilePath;
    }

    /**
     * After the environment lines, adds pkgs --update when needPkgUpdate is set. When a project is
     * given, also adds scons with the cic target and update action for the project's active build
     * configuration.
     */
    public static String createCICPkgsUpdateBat(String destiDir, boolean isOtherProject, boolean needPkgUpdate,
                                                IProject project) throws IOException {
        String batFilePath = destiDir + "/" + "pkgs_update.bat";
        StringBuffer cmdBuf = new StringBuffer();
        cmdBuf.append(getEnvironmentSetCmds(destiDir));
        if (needPkgUpdate) {
            cmdBuf.append("pkgs --update").append("\n");
        }

        // A null project leaves out the scons line. A project without an active configuration
        // would throw at getName.
        if (project != null) {
            IConfiguration activateBuildConfiguration = CProjectCoreUtils.getActiveBuildConfiguration(project);
            cmdBuf.append("scons --target=cic ").append("--action=update").append(" --cfg=" + activateBuildConfiguration.getName())
                    .append(" --exclude").append(" --cc-path=" + RTTCommonConstant.RK3568_TOOLCHAIN_FOLDER_PATH);
        }

        UTF8FileUtil.writeStr(batFilePath, cmdBuf.toString());
        return batFilePath;
    }

    /**
     * With both flags set so that nothing is added (needPkgUpdate false and isOtherProject true),
     * the script holds only the environment lines.
     */
    public static String createPkgsUpdateBat(String destiDir, boolean isOtherProject, boolean needPkgUpdate)
            throws IOException {
        String batFilePath = destiDir + "/" + "pkgs_update.bat";
        StringBuffer cmdBuf = new StringBuffer();
        cmdBuf.append(getEnvironmentSetCmds(destiDir));
        if (needPkgUpdate) {
            cmdBuf.append("pkgs --update").append("\n");
        }
        // 其他工程不需要执行 scons --target=eclipse
        if (!isOtherProject) {
            // The eclipse target is regenerated only for projects that are not marked as other
            // projects.
            cmdBuf.append("scons --target=eclipse").append("\n");
        }
        UTF8FileUtil.writeStr(batFilePath, cmdBuf.toString());
        return batFilePath;
    }

    /**
     * Environment setup followed by scons with the eclipse target, written to
     * sconscript_update.bat in destiDir.
     */
    public static String createSconscriptUpdateBat(String destiDir) throws IOException {
        String batFilePath = destiDir + "/" + "sconscript_update.bat";
        StringBuffer cmdBuf = new StringBuffer();
        cmdBuf.append(getEnvironmentSetCmds(destiDir));
        cmdBuf.append("scons --target=eclipse").append("\n");
        UTF8FileUtil.writeStr(batFilePath, cmdBuf.toString());
        return batFilePath;
    }

    /**
     * Same as the sconscript update, but also passes the project name.
     */
    public static String createSconsTargetBat(String destiDir, String projectName) throws IOException {
        String batFilePath = destiDir + "/scons_target.bat";
        StringBuffer cmdBuf = new StringBuffer();
        cmdBuf.append(getEnvironmentSetCmds(destiDir));
        cmdBuf.append("scons --target=eclipse").append(" --project-name=" + projectName).append("\n");
        UTF8FileUtil.writeStr(batFilePath, cmdBuf.toString());
        return batFilePath;
    }

    /**
     * Runs pkgs --upgrade in destiDir after the environment setup.
     */
    public static String createPkgsUpgradeBat(String destiDir) throws IOException {
        String batFilePath = destiDir + "/" + "pkgs_upgrade.bat";
        StringBuffer cmdBuf = new StringBuffer();
        cmdBuf.append(getEnvironmentSetCmds(destiDir));
        cmdBuf.append("pkgs --upgrade").append("\n");
        UTF8FileUtil.writeStr(batFilePath, cmdBuf.toString());
        return batFilePath;
    }

    /**
     * Same as the upgrade script, but uses --upgrade-force and a separate file name.
     */
    public static String createPkgsUpgradeForceBat(String destiDir) throws IOException {
        String batFilePath = destiDir + "/" + "pkgs_upgrade_force.bat";

        StringBuffer cmdBuf = new StringBuffer();
        cmdBuf.append(getEnvironmentSetCmds(destiDir));
        cmdBuf.append("pkgs --upgrade-force").append("\n");
        UTF8FileUtil.writeStr(batFilePath, cmdBuf.toString());
        return batFilePath;
    }

    /**
     * Opens the console exe in destiDir as a single tab that runs menuconfig, after the usual
     * environment setup.
     */
    public static String createEnvBat(String destiDir) throws IOException {
        String batFilePath = destiDir + "/" + "env_start.bat";

        StringBuffer cmdBuf = new StringBuffer();
        cmdBuf.append(getEnvironmentSetCmds(destiDir));
        // The 64-bit console exe is chosen when the running JRE reports 64-bit, and the 32-bit one
        // otherwise.
        if (SysUtil.BIT64.equals(SysUtil.getSysJREBit())) {

            cmdBuf.append(RTTConstants.CONEMU64_EXE_PATH);
        } else {
            cmdBuf.append(RTTConstants.CONEMU32_EXE_PATH);
        }
        cmdBuf.append(" -Dir " + destiDir);// cd 路径
        cmdBuf.append(" -Single");// 单标签加载
        cmdBuf.append(" -NoMulti");// 不允许单开多个menuconfig
        // The caret escapes the > for cmd, so a literal ">" reaches the console's /cmdlist
        // argument instead of redirecting output.
        cmdBuf.append(" /cmdlist ^> cmd -cur_console:n /c menuconfig");
        cmdBuf.append("\n");
        UTF8FileUtil.writeStr(batFilePath, cmdBuf.toString());
        return batFilePath;
    }

    /**
     * @param destiDir 目标地址
     * @return bat文件路径
     * @throws IOException
     */
    public static String createConfserverBat(String destiDir) throws IOException {
        // Uses the same file name as createPyConfigBat in the same folder, so the two builders
        // replace each other's script.
        String batFilePath = destiDir + "/" + "pyconfig_start.bat";
        StringBuffer cmdBuf = new StringBuffer();
        cmdBuf.append(getEnvironmentSetCmds(destiDir));
        cmdBuf.append("python confserver.py --config .config --kconfig Kconfig").append("\n");
        UTF8FileUtil.writeStr(batFilePath, cmdBuf.toString());
        return batFilePath;
    }

    /**
     * Creates the .settings folder first, then writes a script that runs the exe at K2J_EXE_PATH
     * to export the Kconfig menus to a .rtmenus file. projectFrom must not be null.
     */
    public static String createCongenpyBat(String projPath, String projectFrom) throws IOException {
        // 创建全局配置文件目录
        try {
            String settingFolder = projPath + "/.settings";
            new File(settingFolder).mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String batFilePath = projPath + "/" + "run_congen.bat";
        StringBuffer cmdBuf = new StringBuffer();

        cmdBuf.append(getEnvironmentSetCmds(projPath));

        // For the literal values "MDK" and "IAR", the menus go under
        // RT-Thread-Studio-Project/.settings, and for every other value under ./.settings, both
        // relative to projPath.
        if (projectFrom.equals("MDK") || projectFrom.equals("IAR")) {
            cmdBuf.append(RTTConstants.K2J_EXE_PATH
                    + " --config ./.config --kconfig ./Kconfig --output json_menus ./RT-Thread-Studio-Project/.settings/"
                    + ".rtmenus")
                    .append("\n");
        } else {
            cmdBuf.append(RTTConstants.K2J_EXE_PATH
                    + " --config ./.config --kconfig ./Kconfig --output json_menus ./.settings/" + ".rtmenus")
                    .append("\n");

        }

        UTF8FileUtil.writeStr(batFilePath, cmdBuf.toString());
        return batFilePath;
    }

    /**
     * Runs the pyconfig step in destiDir, choosing between a python script and scons.
     */
    public static String createPyConfigBat(String destiDir) throws IOException {
        String batFilePath = destiDir + "/" + "pyconfig_start.bat";
        StringBuffer cmdBuf = new StringBuffer();
        cmdBuf.append(getEnvironmentSetCmds(destiDir));
        // The ENABLE_PYCONFIG constant selects the python script at PYCONFIG_FILE_PATH. Otherwise
        // scons --pyconfig is used.
        if (RTTConstants.ENABLE_PYCONFIG) {
            // <原版移植版命令>
            cmdBuf.append("python").append(" ").append(RTTConstants.PYCONFIG_FILE_PATH).append(" Kconfig")
                    .append("\n");
        } else {
            cmdBuf.append("scons --pyconfig").append("\n");
        }

        UTF8FileUtil.writeStr(batFilePath, cmdBuf.toString());
        return batFilePath;
    }

    /**
     * The script runs readelf -S on the quoted elf path, listing the section headers for the
     * caller to read.
     */
    public static String createGetProgStartAddressBat(String elfFilePath) throws IOException {
        String batFilePath = CommonFileUtil.getSystemTempDir() + "readelf_progstart_address.bat";
        UTF8FileUtil.writeStr(batFilePath,
                getReadElfProgStartAddressCmds(RTTConstants.GNU_GCC_READELF_EXE_PATH, elfFilePath));
        return batFilePath;
    }

    /**
     * Returns null when ip or elfPath is null. Otherwise the script restarts the udb server,
     * connects over tcp to ip on the literal port 7758, pushes the elf as /<projectName>.mo and
     * starts dbg on it with the given port.
     */
    public static String createUdbDownloadBat(String ip, String port, String elfPath, String projectName)
            throws IOException {
        if (ip == null || elfPath == null) {
            return null;
        }
        String udbexePath = RTTConstants.PROJECT_UDB_EXE_PATH;
        StringBuffer buffer = new StringBuffer();
        buffer.append(udbexePath).append(" kill-server").append("\r\n");
        // Lines are separated by CRLF, and the last command has no line ending.
        buffer.append(udbexePath).append(" tcp ").append(ip).append(" 7758")
                .append("\r\n");
        buffer.append(udbexePath).append(" push ").append(elfPath).append(" /").append(projectName).append(".mo")
                .append("\r\n");
        buffer.append(udbexePath).append(" shell ").append("\"dbg ").append(projectName).append(".mo")
                .append(" --port " + port + "\"");
        String batFilePath = CommonFileUtil.getSystemTempDir() + "udb_download.bat";
        FileWriter writer = new FileWriter(batFilePath);
        String cmds = buffer.toString();
        writer.write(cmds, 0, cmds.length());
        writer.close();
        return batFilePath;
    }

    /**
     * Returns null for the device name "unknown" in any letter case. Otherwise it writes a
     * launcher script and a command script that the launcher names, both under fixed temp names,
     * and the launcher is useful only after both writes have succeeded.
     */
    public static String createJlinkDownloadBat(String debugInterface, String JlinkVersion, String jlinkInitSpeed,
                                                String jlinkExePath, String deviceName, String binFilePath, String startAddress, String ipValue, String usbId,
                                                boolean isHexDownload, boolean isRunAfterDownload, int eraseMode, String eraseStartAddress, String eraseEndAddress)
            throws IOException {
        if ("unknown".equalsIgnoreCase(deviceName)) {
            return null;
        }
        // Both paths are fixed, so each call replaces the previous launcher and command script.
        String batFilePath = CommonFileUtil.getSystemTempDir() + "almetia_jlink_download.bat";
        String initFilePath = CommonFileUtil.getSystemTempDir() + "almetia_download_init.jlink";
        UTF8FileUtil.writeStr(batFilePath,
                getJlinkDownloadCmds(JlinkVersion, jlinkExePath, deviceName, initFilePath, ipValue, usbId));
        UTF8FileUtil.writeStr(initFilePath, getJlinkInitCmds(debugInterface, jlinkInitSpeed, deviceName, binFilePath,
                startAddress, isHexDownload, isRunAfterDownload, eraseMode, eraseStartAddress, eraseEndAddress));
        return batFilePath;
    }

    /**
     * With an ip, the quoted exe is run with ip <ip>. Without one, the unquoted exe is run with
     * -v.
     */
    public static String createJlinkVersionBat(String jlinkExePath, String ipValue) throws IOException {
        String batFilePath = CommonFileUtil.getSystemTempDir() + "jlink_version.bat";
        StringBuffer cmdBuf = new StringBuffer();
        if (ipValue != null && !ipValue.isEmpty()) {
            cmdBuf.append("\"" + jlinkExePath + "\"" + " ip " + ipValue);
        } else {
            cmdBuf.append(jlinkExePath + " -v");
        }
        UTF8FileUtil.writeStr(batFilePath, cmdBuf.toString());
        return batFilePath;
    }

    /**
     * Builds a launcher and command script that only select the interface, set a fixed speed, run
     * the target and quit.
     */
    public static String createJlinkRerunBoardBat(String jlinkExePath, String deviceName, String adapterInterface,
                                                  String ipValue, String usbValue) throws IOException {
        String batFilePath = CommonFileUtil.getSystemTempDir() + "almetia_jlink_rerun_board.bat";
        String initFilePath = CommonFileUtil.getSystemTempDir() + "almetia_rerun_board.jlink";
        // Device names longer than five characters that begin with "stm32", in any case, are cut
        // to at most eleven characters. For example, "stm32abcdefgh" becomes "stm32abcdef".
        // deviceName must not be null.
        if (deviceName.length() > 5 && deviceName.substring(0, 5).equalsIgnoreCase("stm32")) {
            deviceName = deviceName.substring(0, Math.min(11, deviceName.length()));
        }
        // The "unknown" check runs after the trimming, and "unknown" is too short to be trimmed
        // anyway.
        if ("unknown".equalsIgnoreCase(deviceName)) {
            return null;
        }
        UTF8FileUtil.writeStr(batFilePath,
                getJlinkRerunCmds(jlinkExePath, initFilePath, deviceName, ipValue, usbValue));
        UTF8FileUtil.writeStr(initFilePath, getJlinkRerunInitCmds(adapterInterface));
        return batFilePath;
    }

    /**
     * Writes gitcmds.bat into destiDir. It changes into the folder, puts the bundled git on PATH
     * and runs gitCmd as given.
     */
    public static String createGitCmdBat(String destiDir, String gitCmd) throws IOException {
        String batFilePath = destiDir + "/" + "gitcmds.bat";
        StringBuffer cmdBuf = new StringBuffer();
        cmdBuf.append(getGitExecEnvSetCmds(destiDir)).append("\n");
        cmdBuf.append(gitCmd).append("\n");
        UTF8FileUtil.writeStr(batFilePath, cmdBuf.toString());
        return batFilePath;
    }

    /**
     * The script only prints git's exec path, for the caller to read from the output.
     */
    public static String createGitExeBinPathRetriveCmdBat() throws IOException {
        String batFilePath = CommonFileUtil.getSystemTempDir() + "exepathretrive.bat";
        UTF8FileUtil.writeStr(batFilePath, getGitExeBinDirCmds());
        return batFilePath;
    }

    /**
     * Changes into dirstDir, switches drive when needed, then runs cmds exactly as given.
     */
    public static String createGitUpdateLatestCmdBat(String destiDir, String cmds) throws IOException {
        String batFilePath = CommonFileUtil.getSystemTempDir() + "updatelatest.bat";
        UTF8FileUtil.writeStr(batFilePath, getGitUpdateLatestCmds(destiDir, cmds));
        return batFilePath;
    }

    /**
     * Runs git --help, so the caller can tell from the result whether git is reachable.
     */
    public static String createGitDetectCmdBat() throws IOException {
        String batFilePath = CommonFileUtil.getSystemTempDir() + "detectGit.bat";
        UTF8FileUtil.writeStr(batFilePath, getGitDetectCmds());
        return batFilePath;
    }

    /**
     * A bare drive-letter line is added only when isDiskCharDiff reports that the target's drive
     * differs from STUDIO_DISK_CHAR.
     */
    private static String getGitUpdateLatestCmds(String dirstDir, String cmds) {
        StringBuffer cmdBuf = new StringBuffer();
        cmdBuf.append("cd /d ").append(dirstDir).append("\n");
        if (isDiskCharDiff(dirstDir)) {
            cmdBuf.append(dirstDir.charAt(0) + ":").append("\n");
        }
        cmdBuf.append(cmds).append("\n");
        return cmdBuf.toString();
    }

    /**
     * The elf path is quoted, while readelfExePath is not.
     */
    private static String getReadElfProgStartAddressCmds(String readelfExePath, String elfFilePath) {
        StringBuffer cmdBuf = new StringBuffer();
        cmdBuf.append(readelfExePath + " -S " + "\"" + elfFilePath + "\"").append("\n");
        return cmdBuf.toString();
    }

    /**
     * Chooses the launcher syntax from the first character of the version string. An ip is
     * preferred over a usb id, and without either the probe is chosen by default.
     */
    private static String getJlinkDownloadCmds(String jlinkVersion, String jlinkExePath, String deviceName,
                                               String initFilePath, String ipValue, String usbId) {
        StringBuffer cmdBuf = new StringBuffer();
        // The check compares characters, so "6.30" starts with '6' and takes the branch that uses
        // -ExitOnError and -CommanderScript. A version starting with '4' or lower passes the
        // script path as a plain argument. jlinkVersion must not be null or empty.
        if (jlinkVersion.charAt(0) > '4') {
            // An ip selects ip <ip>. Otherwise a non-empty usbId selects usb <id>. Otherwise
            // neither option is written.
            if (ipValue != null && !ipValue.isEmpty()) {
                cmdBuf.append("\"" + jlinkExePath + "\"" + " -device " + deviceName + " ip " + ipValue
                        + " -ExitOnError -CommanderScript " + initFilePath).append("\n");
            } else {
                if (usbId != null && !usbId.isEmpty()) {
                    cmdBuf.append("\"" + jlinkExePath + "\"" + " -device " + deviceName + " usb " + usbId
                            + " -ExitOnError -CommanderScript " + initFilePath).append("\n");
                } else {
                    cmdBuf.append("\"" + jlinkExePath + "\"" + " -device " + deviceName
                            + " -ExitOnError -CommanderScript " + initFilePath).append("\n");
                }
            }
        } else {
            cmdBuf.append("\"" + jlinkExePath + "\"" + " -device " + deviceName + " " + initFilePath).append("\n");
        }

        return cmdBuf.toString();
    }

    /**
     * Same ip, then usb, then default selection as the download launcher, but always with
     * -ExitOnError -CommanderScript.
     */
    private static String getJlinkRerunCmds(String jlinkExePath, String initFilePath, String deviceName,
                                            String ipValue, String usbValue) {
        StringBuffer cmdBuf = new StringBuffer();
        if (ipValue != null && !ipValue.isEmpty()) {
            cmdBuf.append("\"" + jlinkExePath + "\"" + " -device " + deviceName + " ip " + ipValue
                    + " -ExitOnError -CommanderScript " + initFilePath).append("\n");
        } else {
            if (usbValue != null && !usbValue.isEmpty()) {
                cmdBuf.append("\"" + jlinkExePath + "\"" + " -device " + deviceName + " usb " + usbValue
                        + " -ExitOnError -CommanderScript " + initFilePath).append("\n");
            } else {
                cmdBuf.append("\"" + jlinkExePath + "\"" + " -device " + deviceName
                        + " -ExitOnError -CommanderScript " + initFilePath).append("\n");
            }
        }

        return cmdBuf.toString();
    }

    /**
     * Produces the command script in a fixed order: select interface, device, speed, optional
     * erase, reset, halt, load, set PC, reset, optional go, quit.
     */
    private static String getJlinkInitCmds(String debugInterface, String jlinkInitSpeed, String deviceName,
                                           String binFilePath, String startAddress, boolean isHexDownload, boolean isRunAfterDownload, int eraseMode,
                                           String startAddr, String endAddr) {
        StringBuffer cmdBuf = new StringBuffer();
        // "JTAG" in any case adds a JTAG select plus the jtagconf line. Every other value,
        // including null, selects interface 1.
        if ("JTAG".equalsIgnoreCase(debugInterface)) {
            cmdBuf.append("si JTAG").append("\n");
            cmdBuf.append("jtagconf -1 -1").append("\n");
        } else {
            cmdBuf.append("si 1").append("\n");
        }
        cmdBuf.append("exec device=" + deviceName).append("\n");
        cmdBuf.append("speed " + jlinkInitSpeed).append("\n");
        // 0: 默认烧录，不执行擦除命令
        // 1: erase
        // 2: erase startAddress endAddress
        switch (eraseMode) {
            // eraseMode 1 erases the whole target and 2 erases from startAddr to endAddr. Any
            // other value, including 0, writes no erase line, since the switch has no default.
            case 1:
                cmdBuf.append("erase").append("\n");
                break;
            case 2:
                cmdBuf.append("erase ").append(startAddr).append(" ").append(endAddr).append("\n");
                break;
        }
        // The reset and halt always come after any erase and before the load.
        cmdBuf.append("r").append("\n");
        cmdBuf.append("h").append("\n");
        // A hex file carries its own addresses, so loadfile and setpc are written without an
        // address. A bin file is loaded at startAddress and the PC is set to that same value.
        if (isHexDownload) {
            cmdBuf.append("loadfile " + "\"" + binFilePath + "\"" + " ").append("\n");
            cmdBuf.append("setpc ").append("\n");
        } else {
            cmdBuf.append("loadbin " + "\"" + binFilePath + "\"" + " ").append(startAddress).append("\n");
            cmdBuf.append("setpc ").append(startAddress).append("\n");
        }
        cmdBuf.append("r").append("\n");
        if (isRunAfterDownload) {
            cmdBuf.append("g").append("\n");
        }
        cmdBuf.append("q").append("\n");
        return cmdBuf.toString();
    }

    /**
     * "SWD" selects interface 1 and "JTAG" selects 0, in any case. Any other value writes no
     * select line and leaves the probe on its current interface.
     */
    private static String getJlinkRerunInitCmds(String adapterInterface) {
        StringBuffer cmdBuf = new StringBuffer();
        if ("SWD".equalsIgnoreCase(adapterInterface)) {
            cmdBuf.append("si 1").append("\n");
        } else if ("JTAG".equalsIgnoreCase(adapterInterface)) {
            cmdBuf.append("si 0").append("\n");
        }
        cmdBuf.append("speed 1000").append("\n");
        cmdBuf.append("g").append("\n");
        cmdBuf.append("q").append("\n");
        return cmdBuf.toString();
    }

    /**
     * One command, git --exec-path.
     */
    private static String getGitExeBinDirCmds() {
        StringBuffer cmdBuf = new StringBuffer();
        cmdBuf.append("git --exec-path").append("\n");
        return cmdBuf.toString();
    }

    /**
     * One command, git --help.
     */
    private static String getGitDetectCmds() {
        StringBuffer cmdBuf = new StringBuffer();
        cmdBuf.append("git --help").append("\n");
        return cmdBuf.toString();
    }

    /**
     * Changes into destiDir, then sets ENV_ROOT and prepends the bundled git cmd folder to PATH,
     * so this git is found before any other.
     */
    private static String getGitExecEnvSetCmds(String destiDir) {
        StringBuffer cmdBuf = new StringBuffer();
        cmdBuf.append("cd /d ").append(destiDir).append("\n");
        if (isDiskCharDiff(destiDir)) {// 如果盘符不一致单独切换一下盘符
            cmdBuf.append(destiDir.charAt(0) + ":").append("\n");
        }
        cmdBuf.append("set ENV_ROOT=").append(RTTConstants.ENV_ROOT).append("\n");
        cmdBuf.append("set PATH=%ENV_ROOT%\\tools\\MinGit-2.25.1-32-bit\\cmd;%PATH%").append("\n");
        return cmdBuf.toString();
    }

    /**
     * Sets PLATFORMIO_CORE_EXE_FOLDER_PATH and then prepends it to PATH, so the platformio command
     * used by the upload script resolves to that folder.
     */
    private static String getPlatformIOExecEnvSetCmds(String destiDir) {
        StringBuffer cmdBuf = new StringBuffer();
        cmdBuf.append("cd /d ").append(destiDir).append("\n");
        if (isDiskCharDiff(destiDir)) {// 如果盘符不一致单独切换一下盘符
            cmdBuf.append(destiDir.charAt(0) + ":").append("\n");
        }
        cmdBuf.append("set PLATFORMIO_CORE_EXE_FOLDER_PATH=")
                .append(RTTConstants.PLATFORMIO_CORE_EXE_FOLDER_PATH).append("\n");
        cmdBuf.append("set PATH=%PLATFORMIO_CORE_EXE_FOLDER_PATH%;%PATH%").append("\n");
        return cmdBuf.toString();
    }

    /**
     * Sets the Python27 paths from ENV_ROOT and runs python -V, which starts the interpreter once.
     */
    private static String getPythonWarmUpCmds(String destiDir) {
        StringBuffer cmdBuf = new StringBuffer();
        cmdBuf.append("cd /d").append(destiDir).append("\n");
        if (isDiskCharDiff(destiDir)) {// 如果盘符不一致单独切换一下盘符
            cmdBuf.append(destiDir.charAt(0) + ":").append("\n");
        }
        cmdBuf.append("set ENV_ROOT=").append(RTTConstants.ENV_ROOT).append("\n");
        cmdBuf.append("set PATH=%ENV_ROOT%\\tools\\").append("Python27").append(";%PATH%\n");
        cmdBuf.append("set PATH=%ENV_ROOT%\\tools\\").append("Python27").append("\\Scripts;%PATH%\n");
        cmdBuf.append("set PATH=%ENV_ROOT%\\tools\\bin;%PATH%").append("\n");
        cmdBuf.append("set PYTHONPATH=%ENV_ROOT%\\tools\\").append("Python27").append(";\n");
        cmdBuf.append("python -V").append("\n");
        return cmdBuf.toString();
    }

    /**
     * Returns the single launch line with a trailing newline.
     */
    private static String getLaunchTyporaCmds(String mdFilePath) {
        StringBuffer cmdBuf = new StringBuffer();
        cmdBuf.append(RTTConstants.TYPORA_EXE_PATH + " " + mdFilePath).append("\n");
        return cmdBuf.toString();
    }

    /**
     * Compares only the first character of destDir with STUDIO_DISK_CHAR, ignoring case. For
     * example, "d:/work" against 'D' gives false. An empty destDir throws
     * StringIndexOutOfBoundsException.
     */
    private static boolean isDiskCharDiff(String destDir) {
        char destDiskChar = destDir.charAt(0);
        String destDiskCharStr = "" + destDiskChar;
        String studioDiskCharStr = "" + RTTConstants.STUDIO_DISK_CHAR;
        if (destDiskCharStr.equalsIgnoreCase(studioDiskCharStr)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Produces the shared preamble for the build scripts: change into destiDir, reset RTT_ROOT,
     * set ENV_ROOT and the tool variables, and build PATH. The toolchain comes from the workspace
     * project whose name is the last segment of destiDir.
     */
    private static String getEnvironmentSetCmds(String destiDir) {
        // 设置python 加载python2.7
        StringBuffer cmdBuf = new StringBuffer();
        // cd /d changes the drive as well as the folder, so the commands that follow run in
        // destiDir.
        cmdBuf.append("cd /d ").append(destiDir).append("\n");
        IPath projectPath = new Path(destiDir);
        String projectName = "";
        if (projectPath != null) {
            Activator.log("=====>destiDir " + destiDir);
            projectName = projectPath.lastSegment();
        }
        // An empty assignment clears RTT_ROOT in cmd, so any inherited value is dropped unless a
        // later line sets it again.
        cmdBuf.append("set RTT_ROOT=").append("\n");
        cmdBuf.append("set ENV_ROOT=").append(RTTConstants.ENV_ROOT).append("\n");
        // For example, destiDir "C:/ws/demo" looks up the workspace project "demo".
        String toolChainPath = getToolChainPath(projectName);
        Activator.log("---toolchainpath--> " + toolChainPath);
        cmdBuf.append("set RTT_EXEC_PATH=").append(toolChainPath).append("\n");
        cmdBuf.append("set KCONF_EXEC_PATH=").append("%ENV_ROOT%\\tools\\exec").append("\n");
        cmdBuf.append("set RTT_CC=gcc").append("\n");
        cmdBuf.append("set RTTS_PLATFORM=STUDIO").append("\n");
        cmdBuf.append("set SCONS=%ENV_ROOT%\\tools\\").append("Python27").append("\\Scripts\n");
        cmdBuf.append("set PKGS_ROOT=%ENV_ROOT%\\packages").append("\n");
        // Each set PATH=X;%PATH% puts X in front, so the final search order is the reverse of
        // these lines: qemu, pkgs scripts, KCONF_EXEC_PATH, RTT_EXEC_PATH, tools\bin,
        // Python27\Scripts, Python27, MinGit, and then the inherited PATH.
        cmdBuf.append("set PATH=%ENV_ROOT%\\tools\\MinGit-2.25.1-32-bit\\cmd;%PATH%").append("\n");
        cmdBuf.append("set PATH=%ENV_ROOT%\\tools\\").append("Python27").append(";%PATH%\n");
        cmdBuf.append("set PATH=%ENV_ROOT%\\tools\\").append("Python27").append("\\Scripts;%PATH%\n");
        cmdBuf.append("set PATH=%ENV_ROOT%\\tools\\bin;%PATH%").append("\n");
        cmdBuf.append("set PATH=%RTT_EXEC_PATH%;%PATH%").append("\n");
        cmdBuf.append("set PATH=%KCONF_EXEC_PATH%;%PATH%").append("\n");
        cmdBuf.append("set PATH=%ENV_ROOT%\\tools\\scripts\\pkgs;%PATH%").append("\n");
        cmdBuf.append("set PATH=%ENV_ROOT%\\tools\\qemu\\qemu32;%PATH%").append("\n");
        cmdBuf.append("set PYTHONPATH=%ENV_ROOT%\\tools\\").append("Python27").append(";\n");
        // gitBinPath is appended after the inherited PATH, so it is searched last.
        cmdBuf.append("set PATH=%PATH%;" + RTTConstants.gitBinPath).append("\n");
        return cmdBuf.toString();
    }

    /**
     * Returns the toolchain folder for the named workspace project, falling back to
     * RTTConstants.GNU_GCC_PATH when the project is missing, has no ARM or RISC-V target tool, has
     * no usable prefs value, or when any exception is thrown.
     */
    private static String getToolChainPath(String projectName) {
        try {
            // getProject returns a handle even for names that do not exist, so exists() is the
            // check that actually decides the fallback.
            IProject activeProj = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
            if (activeProj == null || (!activeProj.exists())) {
                return RTTConstants.GNU_GCC_PATH;
            }
            Activator.log("activeProj --> " + projectName);
            ITool calculateTargetTool = CProjectCoreUtils.getActiveBuildConfiguration(activeProj).calculateTargetTool();
            String toolChainPath = "";
            Activator.log("----calculateTargetTool" + calculateTargetTool.getAnnouncement());

            // The target tool's announcement text chooses between the ARM and RISC-V prefs file in
            // the project's settings folder. Each file is read as Properties under the fixed key
            // shown.
            if (calculateTargetTool != null && calculateTargetTool.getAnnouncement().contains("ARM")) {// arm
                String toolchainARMPerfFile = RTTConstants.getProjectSettingsFolderPath(activeProj)
                        + "ilg.gnumcueclipse.managedbuild.cross.arm" + ".prefs";
                if (new File(toolchainARMPerfFile).exists()) {
                    FileInputStream fis = new FileInputStream(toolchainARMPerfFile);
                    Properties properties = new Properties();
                    properties.load(fis);
                    if (properties != null) {
                        toolChainPath = properties.getProperty("toolchain.path.1287942917");
                    }
                }
            } else if (calculateTargetTool != null && calculateTargetTool.getAnnouncement().contains("RISC-V")) {// riscv
                String toolchainRiscVPerfFile = RTTConstants.getProjectSettingsFolderPath(activeProj)
                        + "ilg.gnumcueclipse.managedbuild.cross.riscv" + ".prefs";
                if (new File(toolchainRiscVPerfFile).exists()) {
                    FileInputStream fis = new FileInputStream(toolchainRiscVPerfFile);
                    Properties properties = new Properties();
                    properties.load(fis);
                    if (properties != null) {
                        toolChainPath = properties.getProperty("toolchain.path.512258282");
                    }
                }
            }
            Activator.log("=====> toolChainPath ==> " + toolChainPath);
            // The value is trimmed and given forward slashes. An empty result falls through to the
            // default.
            if (toolChainPath != null) {
                toolChainPath = toolChainPath.trim();
                toolChainPath = toolChainPath.replace("\\", "/");
                if (!toolChainPath.isEmpty()) {
                    // The ${toolchain_install_path} placeholder is replaced by
                    // TOOLCHAIN_INSTALL_PATH. Otherwise "${studio_install_path}/" together with
                    // its slash is replaced by INSTALL_PATH, so "${studio_install_path}/repo/gcc"
                    // becomes INSTALL_PATH + "repo/gcc".
                    if (toolChainPath.contains("${toolchain_install_path}")) {
                        toolChainPath = toolChainPath.replace("${toolchain_install_path}",
                                RTTConstants.TOOLCHAIN_INSTALL_PATH);
                    } else if (toolChainPath.contains("${studio_install_path}")) {
                        toolChainPath = toolChainPath.replace("${studio_install_path}" + "/",
                                RTTConstants.INSTALL_PATH);
                    }
                    Activator.log("getToolChainPath -> " + toolChainPath);
                    return toolChainPath;

                }
            }
        } catch (Exception e) {
            // Any failure while reading settings or prefs is only logged, and the method then
            // returns the default toolchain path.
            Activator.log(e.getMessage());
        }
        return RTTConstants.GNU_GCC_PATH;
    }

    /**
     * Deletes a temporary bat file.
     *
     * @param batFilePath
     * @return true if the file existed and was deleted, false otherwise
     */
    public static boolean delTempBatFile(String batFilePath) {
        // Returns false for a null or missing path, and otherwise returns the result of
        // File.delete.
        if (batFilePath != null && new File(batFilePath).exists()) {
            return new File(batFilePath).delete();
        }
        return false;
    }

    /**
     * Writes one line that runs the parser exe with -f and the FLM file. Both paths are unquoted.
     * An IOException is printed and the path is still returned.
     */
    public static String createFlmParserBat(String fLMParsePath, String flmFilePath) {
        String batFilePath = CommonFileUtil.getSystemTempDir() + "FLM_Parser.bat";
        try {
            UTF8FileUtil.writeStr(batFilePath, fLMParsePath + " -f " + flmFilePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return batFilePath;
    }

}
