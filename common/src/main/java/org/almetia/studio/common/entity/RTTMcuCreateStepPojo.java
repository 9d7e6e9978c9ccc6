package org.almetia.studio.common.entity;

/**
 * Root of the json parameter file of the project generator: <code>{"parameter": {...}}</code>.
 */
public class RTTMcuCreateStepPojo {

	/**
	 * This is the only key of the root object, "parameter".
	 */
	private Parameter parameter;

	public Parameter getParameter() {
		return parameter;
	}

	public void setParameter(Parameter parameter) {
		this.parameter = parameter;
	}
}
