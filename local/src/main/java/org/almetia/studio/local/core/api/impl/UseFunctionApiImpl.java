package org.almetia.studio.local.core.api.impl;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import org.eclipse.core.resources.ResourcesPlugin;
import org.almetia.studio.local.core.pojo.UseFunction;

import com.alibaba.fastjson.JSON;

/**
 * 功能使用记录存储: appends each feature use as one JSON line to a file in the workspace metadata
 * folder.
 */
public class UseFunctionApiImpl {

	/**
	 * Resolved against the workspace root location, in the same folder as the project records but
	 * a separate file.
	 */
	private static final String RECORD_FILE = "/.metadata/.plugins/org.almetia.studio.local.core/use_function.jsonl";

	/**
	 * 添加功能使用记录
	 * @param useFunction
	 * @throws Exception when the record file cannot be written
	 */
	public void addUseFunctionData(UseFunction useFunction) throws Exception {
		Path file = Paths.get(ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString() + RECORD_FILE);
		String line = JSON.toJSONString(useFunction) + System.lineSeparator();
		// Records are written from background jobs, so concurrent appends are serialized.
		synchronized (UseFunctionApiImpl.class) {
			// The lock is this class, not shared with StudioProjectApiImpl; the two classes write
			// different files.
			Files.createDirectories(file.getParent());
			// CREATE with APPEND makes the file on the first write and otherwise adds one line at
			// the end.
			Files.write(file, line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE,
					StandardOpenOption.APPEND);
		}
	}
}
