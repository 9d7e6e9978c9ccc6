/*
 * Loads a list of board records from a JSON cache file. When the file text comes back null or
 * empty, it returns a new empty list rather than null.
 */
package org.almetia.studio.project.ui.util;

import java.util.ArrayList;
import java.util.List;

import org.almetia.studio.verycommon2.core.pack.BoardPojo;
import org.almetia.studio.verycommon2.core.pack.FileUtils;
import org.almetia.studio.verycommon2.core.pack.JSonUtils;

public class BspFileUtil {

	public static List<BoardPojo> readBspCache(String cacheFilePath) {
		String readStr = FileUtils.readStr(cacheFilePath);
		if (readStr != null && !readStr.isEmpty()) {
			List<BoardPojo> jsonToList = JSonUtils.jsonToList(readStr, BoardPojo.class);
			return jsonToList;
		}
		return new ArrayList<BoardPojo>();
	}

}
