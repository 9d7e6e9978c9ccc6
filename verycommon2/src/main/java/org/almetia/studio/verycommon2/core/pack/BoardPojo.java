/*
 * Holds one board package entry: the board and chip blocks as nested objects, its documents, the
 * template and example project lists, and feature texts in two languages. Getters return and
 * setters store the same list references, so changes to a list from a getter show up in this
 * object.
 */
package org.almetia.studio.verycommon2.core.pack;

import java.util.List;

/**
 * A board support package as listed in bsp_cache.json. yamlFolderPath is the package folder
 * relative to the install folder; images and documents are resolved against it.
 */
public class BoardPojo {

	/**
	 * Nested blocks and lists stay null until set, so callers check before use.
	 */
	private BoardBasicInfo board;
	private BoardChipInfo chip;
	private String board_repo_url;
	private String pkg_version;
	private String yamlFolderPath;
	private List<BoardDoc> docs;
	/**
	 * Both project lists use BoardProject, so only the list that holds a project marks it as a
	 * template or an example.
	 */
	private List<BoardProject> default_projects;
	private List<BoardProject> example_projects;
	/**
	 * features and features_zh are independent lists; nothing keeps them the same length or order.
	 */
	private List<String> features;
	private List<String> features_zh;

	public BoardBasicInfo getBoard() {
		return board;
	}

	public void setBoard(BoardBasicInfo board) {
		this.board = board;
	}

	public BoardChipInfo getChip() {
		return chip;
	}

	public void setChip(BoardChipInfo chip) {
		this.chip = chip;
	}

	public String getBoard_repo_url() {
		return board_repo_url;
	}

	public void setBoard_repo_url(String board_repo_url) {
		this.board_repo_url = board_repo_url;
	}

	public String getPkg_version() {
		return pkg_version;
	}

	public void setPkg_version(String pkg_version) {
		this.pkg_version = pkg_version;
	}

	public String getYamlFolderPath() {
		return yamlFolderPath;
	}

	public void setYamlFolderPath(String yamlFolderPath) {
		this.yamlFolderPath = yamlFolderPath;
	}

	public List<BoardDoc> getDocs() {
		return docs;
	}

	public void setDocs(List<BoardDoc> docs) {
		this.docs = docs;
	}

	public List<BoardProject> getDefault_projects() {
		return default_projects;
	}

	public void setDefault_projects(List<BoardProject> default_projects) {
		this.default_projects = default_projects;
	}

	public List<BoardProject> getExample_projects() {
		return example_projects;
	}

	public void setExample_projects(List<BoardProject> example_projects) {
		this.example_projects = example_projects;
	}

	public List<String> getFeatures() {
		return features;
	}

	public void setFeatures(List<String> features) {
		this.features = features;
	}

	public List<String> getFeatures_zh() {
		return features_zh;
	}

	public void setFeatures_zh(List<String> features_zh) {
		this.features_zh = features_zh;
	}
}
