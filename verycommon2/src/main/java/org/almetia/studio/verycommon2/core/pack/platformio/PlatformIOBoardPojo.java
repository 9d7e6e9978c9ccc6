/*
 * Plain bean for one platformio_boards.json entry. It holds the board id together with its
 * platform and framework names, all as strings.
 */
package org.almetia.studio.verycommon2.core.pack.platformio;

import java.util.List;

/**
 * A board as listed in platformio_boards.json.
 */
public class PlatformIOBoardPojo {

	private String id;
	private String platform;
	/**
	 * Framework names as plain strings; each Framework tree node holds one such name.
	 */
	private List<String> frameworks;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public List<String> getFrameworks() {
		return frameworks;
	}

	public void setFrameworks(List<String> frameworks) {
		this.frameworks = frameworks;
	}
}
