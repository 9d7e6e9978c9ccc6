/*
 * Holds the options shared by a whole configuration. Only the two boolean accessors are named by
 * MDKElements entries, with tab index 0.
 */
package org.almetia.studio.project.ui.factory;

public class MDKGlobal {
	private boolean useMrcroLib;
	private boolean outputDebugInfo;
	/**
	 * Both directories and the layout object start null, unlike the empty-string defaults in the
	 * other holders, and no MDKElements entry reaches them.
	 */
	private String buildOutputDir;
	private String listOutputDir;
	private Object memLayout;

	public String getBuildOutputDir() {
		return buildOutputDir;
	}

	public void setBuildOutputDir(String buildOutputDir) {
		this.buildOutputDir = buildOutputDir;
	}

	public String getListOutputDir() {
		return listOutputDir;
	}

	public void setListOutputDir(String listOutputDir) {
		this.listOutputDir = listOutputDir;
	}

	public Object getMemLayout() {
		return memLayout;
	}

	public void setMemLayout(Object memLayout) {
		this.memLayout = memLayout;
	}

	public boolean isUseMrcroLib() {
		return useMrcroLib;
	}

	public void setUseMrcroLib(boolean useMrcroLib) {
		this.useMrcroLib = useMrcroLib;
	}

	public boolean isOutputDebugInfo() {
		return outputDebugInfo;
	}

	public void setOutputDebugInfo(boolean outputDebugInfo) {
		this.outputDebugInfo = outputDebugInfo;
	}
}
