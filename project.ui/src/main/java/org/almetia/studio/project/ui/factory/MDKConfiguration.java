/*
 * Groups the four option holders of one configuration: global, C/C++, assembler and linker. The
 * constructor creates each holder, so the getters return non-null until a setter is passed null.
 */
package org.almetia.studio.project.ui.factory;

public class MDKConfiguration {
	private MDKGlobal global;
	private MDKCplus cplus;
	private MDKAsm asm;
	private MDKLinker linker;

	public MDKConfiguration() {
		global = new MDKGlobal();
		cplus = new MDKCplus();
		asm = new MDKAsm();
		linker = new MDKLinker();
	}

	public MDKGlobal getGlobal() {
		return global;
	}

	/**
	 * Replaces the whole holder, so code still holding the old one goes on editing a detached
	 * object.
	 */
	public void setGlobal(MDKGlobal global) {
		this.global = global;
	}

	public MDKCplus getCplus() {
		return cplus;
	}

	public void setCplus(MDKCplus cplus) {
		this.cplus = cplus;
	}

	public MDKAsm getAsm() {
		return asm;
	}

	public void setAsm(MDKAsm asm) {
		this.asm = asm;
	}

	public MDKLinker getLinker() {
		return linker;
	}

	public void setLinker(MDKLinker linker) {
		this.linker = linker;
	}
}
