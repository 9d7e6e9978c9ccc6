/*
 * Holds the linker options of one configuration. The MDKElements entries with tab index 3 name its
 * accessors by string, covering the two position-independence flags, the standard-library flag,
 * the scatter file and misc controls.
 */
package org.almetia.studio.project.ui.factory;

public class MDKLinker {
	/**
	 * No MDKElements entry names this flag's accessors, so it is reached only through direct
	 * calls; it starts false.
	 */
	private boolean isAutoGenScatterFile;
	/**
	 * Both strings start empty, so a getter called before any set returns "" rather than null.
	 */
	private String linkerScatterFile = "";
	private String miscControls = "";
	private boolean isReadOnlyPosIndp;
	private boolean isReadWritePosIndp;
	private boolean isNotSearchStdLibs;

	public boolean isAutoGenScatterFile() {
		return isAutoGenScatterFile;
	}

	public void setAutoGenScatterFile(boolean isAutoGenScatterFile) {
		this.isAutoGenScatterFile = isAutoGenScatterFile;
	}

	public String getLinkerScatterFile() {
		return linkerScatterFile;
	}

	public void setLinkerScatterFile(String linkerScatterFile) {
		this.linkerScatterFile = linkerScatterFile;
	}

	public String getMiscControls() {
		return miscControls;
	}

	public void setMiscControls(String miscControls) {
		this.miscControls = miscControls;
	}

	public boolean isReadOnlyPosIndp() {
		return isReadOnlyPosIndp;
	}

	public void setReadOnlyPosIndp(boolean isReadOnlyPosIndp) {
		this.isReadOnlyPosIndp = isReadOnlyPosIndp;
	}

	public boolean isReadWritePosIndp() {
		return isReadWritePosIndp;
	}

	public void setReadWritePosIndp(boolean isReadWritePosIndp) {
		this.isReadWritePosIndp = isReadWritePosIndp;
	}

	public boolean isNotSearchStdLibs() {
		return isNotSearchStdLibs;
	}

	public void setNotSearchStdLibs(boolean isNotSearchStdLibs) {
		this.isNotSearchStdLibs = isNotSearchStdLibs;
	}
}
