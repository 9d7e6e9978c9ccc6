/*
 * A plain mutable holder of twelve string settings, each with a getter and a setter that checks
 * nothing. Every field starts null until its setter runs, and each getter returns whatever was
 * last set, null included.
 */
package org.almetia.studio.common.ui.exec;

/**
 * Settings of a new MCU based project, filled in by the wizard pages and handed to
 * {@link RunBatUtil#runCreateRTTMcuBaseProjectBat} for the project generator.
 */
public class RttProject {

	private String dvendor;
	private String seriesName;
	private String subSeriesName;
	private String mcuName;
	/**
	 * runCreateRTTMcuBaseProjectBat hands the UART name, then the TX pin, then the RX pin to the
	 * script writer, an order that differs from the field order here.
	 */
	private String txPinName;
	private String rxPinName;
	private String uartName;
	private String debugger;
	private String debuggerInterface;
	/**
	 * runCreateRTTMcuBaseProjectBat reads this together with the sub-series, MCU, UART, pin,
	 * project name and output path fields, and passes a field that was never set on as null.
	 */
	private String qemuSupportedBoard;
	private String outPutProjectPath;
	private String projectName;

	public String getDvendor() {
		return dvendor;
	}

	public void setDvendor(String dvendor) {
		this.dvendor = dvendor;
	}

	public String getSeriesName() {
		return seriesName;
	}

	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}

	public String getSubSeriesName() {
		return subSeriesName;
	}

	public void setSubSeriesName(String subSeriesName) {
		this.subSeriesName = subSeriesName;
	}

	public String getMcuName() {
		return mcuName;
	}

	public void setMcuName(String mcuName) {
		this.mcuName = mcuName;
	}

	public String getTxPinName() {
		return txPinName;
	}

	public void setTxPinName(String txPinName) {
		this.txPinName = txPinName;
	}

	public String getRxPinName() {
		return rxPinName;
	}

	public void setRxPinName(String rxPinName) {
		this.rxPinName = rxPinName;
	}

	public String getUartName() {
		return uartName;
	}

	public void setUartName(String uartName) {
		this.uartName = uartName;
	}

	public String getDebugger() {
		return debugger;
	}

	public void setDebugger(String debugger) {
		this.debugger = debugger;
	}

	public String getDebuggerInterface() {
		return debuggerInterface;
	}

	public void setDebuggerInterface(String debuggerInterface) {
		this.debuggerInterface = debuggerInterface;
	}

	public String getQemuSupportedBoard() {
		return qemuSupportedBoard;
	}

	public void setQemuSupportedBoard(String qemuSupportedBoard) {
		this.qemuSupportedBoard = qemuSupportedBoard;
	}

	public String getOutPutProjectPath() {
		return outPutProjectPath;
	}

	public void setOutPutProjectPath(String outPutProjectPath) {
		this.outPutProjectPath = outPutProjectPath;
	}

	public String getProjectName() {
		return projectName;
	}

	/**
	 * Any string is stored as given, including null or empty.
	 */
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
}
