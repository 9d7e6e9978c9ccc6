/*
 * Holds the settings of one generator run as a plain mutable bean. Each field has a getter and a
 * setter that store and return the value unchanged, with no checks, so null, empty or any other
 * text is kept exactly as given. Every field is a String except update_parameter, which nests a
 * second Parameter of the same shape.
 */
package org.almetia.studio.common.entity;

/**
 * Parameters of an MCU project for the project generator, written as json through
 * {@link RTTMcuCreateStepPojo}. The field names are the keys of the generator's json parameter
 * file; unset (null) fields are left out of the json. For "update_project" the new settings
 * travel in update_parameter.
 */
public class Parameter {

	/**
	 * The field names use snake case rather than Java style because they double as the json keys,
	 * so renaming a field changes the key the generator reads.
	 */
	private String action;
	private String cpu_name;
	private String chip_name;
	private String csp_path;
	private String rtt_nano_path;
	private String rtt_path;
	private String tool_chain;
	private String project_type;
	private String sub_series_name;
	private String uart_name;
	private String tx_pin_name;
	private String rx_pin_name;
	private String clock_source;
	/**
	 * source_freq and target_freq are stored as text, so no unit, number format or range is
	 * checked here; the value set is the value written.
	 */
	private String source_freq;
	private String target_freq;
	private String project_name;
	private String output_project_path;
	private String qemu_supported_board;
	/**
	 * A nested Parameter of this same class, null until set; its own update_parameter can nest yet
	 * another level.
	 */
	private Parameter update_parameter;

	public String getAction() {
		return action;
	}

	/**
	 * Like every setter here, this one assigns the field directly, so passing null clears it and
	 * leaves the key out of the json.
	 */
	public void setAction(String action) {
		this.action = action;
	}

	public String getCpu_name() {
		return cpu_name;
	}

	public void setCpu_name(String cpu_name) {
		this.cpu_name = cpu_name;
	}

	public String getChip_name() {
		return chip_name;
	}

	public void setChip_name(String chip_name) {
		this.chip_name = chip_name;
	}

	public String getCsp_path() {
		return csp_path;
	}

	public void setCsp_path(String csp_path) {
		this.csp_path = csp_path;
	}

	public String getRtt_nano_path() {
		return rtt_nano_path;
	}

	public void setRtt_nano_path(String rtt_nano_path) {
		this.rtt_nano_path = rtt_nano_path;
	}

	public String getRtt_path() {
		return rtt_path;
	}

	public void setRtt_path(String rtt_path) {
		this.rtt_path = rtt_path;
	}

	public String getTool_chain() {
		return tool_chain;
	}

	public void setTool_chain(String tool_chain) {
		this.tool_chain = tool_chain;
	}

	public String getProject_type() {
		return project_type;
	}

	public void setProject_type(String project_type) {
		this.project_type = project_type;
	}

	public String getSub_series_name() {
		return sub_series_name;
	}

	public void setSub_series_name(String sub_series_name) {
		this.sub_series_name = sub_series_name;
	}

	public String getUart_name() {
		return uart_name;
	}

	public void setUart_name(String uart_name) {
		this.uart_name = uart_name;
	}

	public String getTx_pin_name() {
		return tx_pin_name;
	}

	public void setTx_pin_name(String tx_pin_name) {
		this.tx_pin_name = tx_pin_name;
	}

	public String getRx_pin_name() {
		return rx_pin_name;
	}

	public void setRx_pin_name(String rx_pin_name) {
		this.rx_pin_name = rx_pin_name;
	}

	public String getClock_source() {
		return clock_source;
	}

	public void setClock_source(String clock_source) {
		this.clock_source = clock_source;
	}

	public String getSource_freq() {
		return source_freq;
	}

	public void setSource_freq(String source_freq) {
		this.source_freq = source_freq;
	}

	public String getTarget_freq() {
		return target_freq;
	}

	public void setTarget_freq(String target_freq) {
		this.target_freq = target_freq;
	}

	public String getProject_name() {
		return project_name;
	}

	public void setProject_name(String project_name) {
		this.project_name = project_name;
	}

	public String getOutput_project_path() {
		return output_project_path;
	}

	public void setOutput_project_path(String output_project_path) {
		this.output_project_path = output_project_path;
	}

	public String getQemu_supported_board() {
		return qemu_supported_board;
	}

	public void setQemu_supported_board(String qemu_supported_board) {
		this.qemu_supported_board = qemu_supported_board;
	}

	public Parameter getUpdate_parameter() {
		return update_parameter;
	}

	/**
	 * Only the reference is stored, not a copy, so later changes to the passed Parameter also show
	 * through this one.
	 */
	public void setUpdate_parameter(Parameter update_parameter) {
		this.update_parameter = update_parameter;
	}
}
