package org.almetia.studio.verycommon2.core.pack;

/**
 * A document of a board support package; file is relative to the package folder.
 */
public class BoardDoc {

	private String category;
	private String title;
	/**
	 * The path is kept relative; nothing here joins it to the package folder.
	 */
	private String file;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}
}
