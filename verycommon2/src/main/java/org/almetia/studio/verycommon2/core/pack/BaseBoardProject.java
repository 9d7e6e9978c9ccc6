/*
 * Holds the settings of one board project as nine mutable properties, each behind a plain getter
 * and setter with no checks, so callers fill the object field by field before it is turned into
 * the generator's parameters.
 */
package org.almetia.studio.verycommon2.core.pack;

/**
 * Parameters of a board based project for the project generator. The field names are the keys
 * of the generator's json parameter file.
 */
public class BaseBoardProject {

	/**
	 * Unset strings stay null and from_example stays false, because nothing here supplies
	 * defaults; a key left unset reaches the generator that way.
	 */
	private String bsp_path;
	private String project_type;
	private String project_name;
	private boolean from_example;
	private String example_name;
	private String output_project_path;
	private String action;
	private String debugger;
	private String device_vendor;

	/**
	 * Accessor names copy the snake_case field names, so reading by fields or by accessors gives
	 * the same key; rename both together.
	 */
	public String getBsp_path() {
		return bsp_path;
	}

	public void setBsp_path(String bsp_path) {
		this.bsp_path = bsp_path;
	}

	public String getProject_type() {
		return project_type;
	}

	public void setProject_type(String project_type) {
		this.project_type = project_type;
	}

	public String getProject_name() {
		return project_name;
	}

	public void setProject_name(String project_name) {
		this.project_name = project_name;
	}

	public boolean isFrom_example() {
		return from_example;
	}

	public void setFrom_example(boolean from_example) {
		this.from_example = from_example;
	}

	public String getExample_name() {
		return example_name;
	}

	public void setExample_name(String example_name) {
		this.example_name = example_name;
	}

	public String getOutput_project_path() {
		return output_project_path;
	}

	public void setOutput_project_path(String output_project_path) {
		this.output_project_path = output_project_path;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getDebugger() {
		return debugger;
	}

	public void setDebugger(String debugger) {
		this.debugger = debugger;
	}

	public String getDevice_vendor() {
		return device_vendor;
	}

	public void setDevice_vendor(String device_vendor) {
		this.device_vendor = device_vendor;
	}
}
