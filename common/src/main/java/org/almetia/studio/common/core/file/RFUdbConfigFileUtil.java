/*
 * Writes a one-entry JSON object, such as {"udb_path":"<bridge path>"}, holding the UDB bridge
 * executable path into almetia_aut.ini under the configured folder, replacing earlier content
 * despite the .ini name. Every error is logged and printed, and none is thrown to the caller.
 */
package org.almetia.studio.common.core.file;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.almetia.studio.common.core.Activator;
import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.core.constant.RTTProConstants;

public class RFUdbConfigFileUtil {

	public static void generateRttheadAutConfigFile() {

		String udbPath = RTTConstants.UDB_BRIDGE_EXEC_PATH;
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("udb_path", udbPath);
		File iniFile = new File(RTTProConstants.RF_ALMETIA_AUT_PATH + "/" + "almetia_aut.ini");
		if (!iniFile.exists()) {
			try {
				// createNewFile does not make missing parent folders, and a failure here is only
				// logged before the write is still attempted.
				iniFile.createNewFile();
			} catch (IOException e) {
				Activator.log(e.getMessage());
				e.printStackTrace();
			}
		}

		FileWriter fWriter = null;
		try {
			// append is false, so any existing content is truncated before the JSON is written.
			fWriter = new FileWriter(iniFile, false);
			fWriter.write(jsonObject.toJSONString());
		} catch (IOException e) {
			Activator.log(e.getMessage());
			e.printStackTrace();
		} finally {
			// Closing in finally releases the handle even when the write throws.
			if (fWriter != null) {
				try {
					fWriter.close();
				} catch (IOException e) {
					Activator.log(e.getMessage());
					e.printStackTrace();
				}
			}

		}

	}
}
