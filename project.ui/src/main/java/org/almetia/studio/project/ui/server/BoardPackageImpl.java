/*
 * Queries over a list of board package descriptions. They filter boards by project type and OS
 * branch, list package versions for a board name, split a board's default project types into OS
 * entries, and find one board by name and version. Each query walks the caller's list and answers
 * null arguments with an empty list or null. The filtering query also rewrites the project lists
 * of the boards it keeps, so callers share those changed objects.
 */
package org.almetia.studio.project.ui.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.almetia.studio.verycommon2.core.pack.BoardOs;
import org.almetia.studio.verycommon2.core.pack.BoardPojo;
import org.almetia.studio.verycommon2.core.pack.BoardProject;

public class BoardPackageImpl implements IBoardPackage {
	
	/*
	 *  Get all the BOARD names according to the type of project.
	 */
	@Override
	public List<BoardPojo> getAllBoardNamesByProjectType(List<BoardPojo> boardPojos, String projectType, String osBranch) {
		List<BoardPojo> boards = new ArrayList<>();
		
		// Any null argument gives an empty, modifiable list rather than null.
		if (boardPojos == null || projectType == null || osBranch == null) {
			return boards;
		}
		Iterator<BoardPojo> boardIterator = boardPojos.iterator();
		while (boardIterator != null && boardIterator.hasNext()) {
			BoardPojo boardPojo = boardIterator.next();
			List<BoardProject> boardProjects = boardPojo.getDefault_projects();
			List<BoardProject> exampleProjects = boardPojo.getExample_projects();
			// Each board is checked on its own; matching boards are appended to boards in input
			// order.
			getProjectsByProjectTypeAndOsType(projectType,osBranch,boardPojo, boardProjects, exampleProjects, boards);
		}
		
		return boards;
	}

	/**
	 * Keeps a project only when the first part of its type equals projectType and the second
	 * equals osBranch; the version part is ignored. With projectType almetia and osBranch master,
	 * both almetia|master|4.0.3 and almetia|master|5.0.0 are kept.
	 */
	private void getProjectsByProjectTypeAndOsType(String projectType, String osBranch,BoardPojo boardPojo,  List<BoardProject> templateProjects, List<BoardProject> exampleProjects,
			List<BoardPojo> boards) {
		List<BoardProject> osVersionProjects = new ArrayList<>();
		List<BoardProject> osVersionExampleProjects = new ArrayList<>();
		
		//Traverse as default_projects
		if (templateProjects != null) {
			for (BoardProject boardProject : templateProjects) {
				String boardProjectType = boardProject.getProject_type();
				if (boardProjectType != null) {
					// project_type has the form "os|branch|version", for example
					// "almetia|master|4.0.3". Values that do not split into exactly three parts
					// are skipped.
					String[] types = boardProjectType.split("\\|");
					if (types != null && types.length == 3) {
						String fBoardProject = types[0];
						String fOsBranch = types[1];
						if (fBoardProject != null && fBoardProject.equals(projectType) && fOsBranch != null
								&& fOsBranch.equals(osBranch)) {
							osVersionProjects.add(boardProject);
						}
					}
				}
			}
		}
		
		if (exampleProjects != null) {
			for (BoardProject exampleProject : exampleProjects) {
				String boardProjectType = exampleProject.getProject_type();
				if (boardProjectType != null) {
					String[] types = boardProjectType.split("\\|");
					if (types != null && types.length == 3) {
						String fExampleProject = types[0];
						String fExampleOsBranch = types[1];
						if (fExampleProject != null && fExampleProject.equals(projectType) && fExampleOsBranch != null
								&& fExampleOsBranch.equals(osBranch)) {
							osVersionExampleProjects.add(exampleProject);
						}
					}
				}
			}
		}
		
		// A board is kept if either list has a match; an empty filtered list still replaces the
		// board's original list.
		if ((osVersionProjects!= null && osVersionProjects.size()> 0)
				|| (osVersionExampleProjects!= null && osVersionExampleProjects.size()> 0)) {
			boardPojo.setDefault_projects(osVersionProjects);;
			boardPojo.setExample_projects(osVersionExampleProjects);
			// A board with default or example matches is added once to the result.
			boards.add(boardPojo);
		}
	}
	
	@Override
	public List<String> getVersionByBoardName(List<BoardPojo> boardPojos, String boardName) {
		
        // Collects the package version of every board with that name, in list order; two entries
        // with the same name and version give two equal strings.
        List<String> versions = new ArrayList<>();
		
		if (boardPojos == null || boardName == null) {
			return versions;
		}
		boardPojos.forEach((board) -> {
			if (board.getBoard()!= null && boardName.equals(board.getBoard().getName())) {
				versions.add(board.getPkg_version());
			}
		});
				
		return versions;
	}
	
	@Override
	public List<BoardOs> getBoardOsByBoardNameAndVersion(List<BoardPojo> boardPojos, String boardName, String version) {
		
		List<BoardOs> rttVersions = new ArrayList<>();
		
		if (boardPojos == null || boardName == null || version == null) {
			return rttVersions;
		}
		
		// For each board matching name and version, every default project type with three parts
		// becomes a BoardOs; almetia|master|4.0.3 gives name almetia, type master, version 4.0.3.
		boardPojos.forEach((board)->{
			if (board.getBoard() != null && boardName.equals(board.getBoard().getName()) && version.equals(board.getPkg_version())) {
				List<BoardProject> boardProjects = board.getDefault_projects();
				if (boardProjects != null) {
					for (BoardProject boardProject : boardProjects) {
						String projectType = boardProject.getProject_type();
						if (projectType != null) {
							String[] types = projectType.split("\\|");
							if (types != null && types.length == 3) {
								String os = types[0];
								String osType = types[1];
								String osVersion = types[2];
								BoardOs boardOs = new BoardOs();
								boardOs.setOsName(os);
								boardOs.setOsType(osType);
								boardOs.setOsVersion(osVersion);
								rttVersions.add(boardOs);
							}
						}
					}
					// This return only ends the current lambda call, so forEach still visits later
					// boards.
					return;
				}
			}
		});
		
		return rttVersions;
	}
	
	@Override
	public BoardPojo getBoardPojoByBoardName(List<BoardPojo> boardPojos,String boardName, String version) {
		if (boardPojos == null || boardName == null || version == null) {
			return null;
		}
		// Returns the first board whose name and version both match, or null when none does.
		for (BoardPojo board : boardPojos) {
			if (board.getBoard() != null && boardName.equals(board.getBoard().getName()) && version.equals(board.getPkg_version())) {
				return board;
			}
		}
		
		return null;
	}
}
