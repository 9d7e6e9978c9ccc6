/*
 * Static factory that returns a new chip package server and a new board package helper, each typed
 * by its interface.
 */
package org.almetia.studio.project.ui.factory;

import org.almetia.studio.project.ui.server.BoardPackageImpl;
import org.almetia.studio.project.ui.server.ChipPackageServer;
import org.almetia.studio.project.ui.server.ChipPackageServerImpl;
import org.almetia.studio.project.ui.server.IBoardPackage;

public class ProjectDataFactory {

	/**
	 * Each call builds a new instance; nothing is cached.
	 */
	public static ChipPackageServer createChipPackageServer() {
		ChipPackageServer chipPackageServer = new ChipPackageServerImpl();
		return chipPackageServer;
	}
	
	public static IBoardPackage createBoardPackage() {
		IBoardPackage boardPackage = new BoardPackageImpl();
		return boardPackage;
	}
}
