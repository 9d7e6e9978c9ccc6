package org.almetia.studio.project.ui.server;

import java.util.List;

import org.almetia.studio.verycommon2.core.pack.BoardOs;
import org.almetia.studio.verycommon2.core.pack.BoardPojo;

/**
 * Board lookups over a list of BoardPojo, filtered by project type, board name and version.
 */
public interface IBoardPackage {

	/**
	 * 根据项目类型查询所有board板名称
	 * 
	 * @param chipPackages
	 * @param projectType
	 * @param chipIdName
	 * @return
	 */
	public List<BoardPojo> getAllBoardNamesByProjectType(List<BoardPojo> chipPackages, String projectType,
			String chipIdName);

	/**
	 * 根据boardName 获取版本列表
	 * 
	 * @param chipPackages
	 * @param boardName
	 * @return
	 */
	public List<String> getVersionByBoardName(List<BoardPojo> chipPackages, String boardName);

	/**
	 * 根据选择的boardName 和version 获取部分操作系统
	 * 
	 * @param chipPackages
	 * @param boardName
	 * @param version
	 * @return
	 */
	public List<BoardOs> getBoardOsByBoardNameAndVersion(List<BoardPojo> chipPackages, String boardName, String version);

	/**
	 * 根据boardName 获取BoardPojo
	 * @param boardPojos
	 * @param boardName
	 * @param version
	 * @return
	 */
	public BoardPojo getBoardPojoByBoardName(List<BoardPojo> boardPojos,String boardName,String version);
}
