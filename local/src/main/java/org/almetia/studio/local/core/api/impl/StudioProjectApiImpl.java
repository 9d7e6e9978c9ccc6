package org.almetia.studio.local.core.api.impl;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import org.eclipse.core.resources.ResourcesPlugin;
import org.almetia.studio.local.core.pojo.StudioProject;

import com.alibaba.fastjson.JSON;

/**
 * 项目记录存储: appends each created or imported project as one JSON line to a file in the
 * workspace metadata folder.
 */
public class StudioProjectApiImpl {

	/**
	 * Resolved against the workspace root location; the leading slash puts the file under that
	 * folder.
	 */
	private static final String RECORD_FILE = "/.metadata/.plugins/org.almetia.studio.local.core/studio_project.jsonl";

	/**
	 * 添加项目记录
	 * @param studioProject
	 * @throws Exception when the record file cannot be written
	 */
	public void addStudioProjectData(StudioProject studioProject) throws Exception {
		Path file = Paths.get(ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString() + RECORD_FILE);
		String line = JSON.toJSONString(studioProject) + System.lineSeparator();
		// Records are written from background jobs, so concurrent appends are serialized.
		synchronized (StudioProjectApiImpl.class) {
			// Succeeds when the folder already exists, so only the first record creates it.
			Files.createDirectories(file.getParent());
			// CREATE with APPEND makes the file on the first write and otherwise adds at the end;
			// earlier lines are never rewritten.
			Files.write(file, line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE,
					StandardOpenOption.APPEND);
		}
	}
}
