package org.almetia.studio.verycommon2.core.pack;

/**
 * A template or example project of a board support package. project_type has the form
 * "os|branch|version".
 */
public class BoardProject {

	private String project_type;

	public String getProject_type() {
		return project_type;
	}

	public void setProject_type(String project_type) {
		this.project_type = project_type;
	}
}
