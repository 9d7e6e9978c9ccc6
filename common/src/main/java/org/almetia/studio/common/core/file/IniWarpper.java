/*
 * Wraps one INI file with ini4j. The file is loaded once in the constructor, read by section and
 * key, and written back to the same file after every change. Escape processing is switched off on
 * the global ini4j config, which affects every Ini created afterwards in the process. A load
 * failure is only printed and leaves an empty Ini.
 */
package org.almetia.studio.common.core.file;

import java.io.File;
import java.io.IOException;

import org.ini4j.Config;
import org.ini4j.Ini;
import org.ini4j.InvalidFileFormatException;
import org.ini4j.Profile;
import org.almetia.studio.common.core.Activator;

public class IniWarpper {
	private  Ini ini ;
	private File iniFile;
	public IniWarpper(File file) {
		Config.getGlobal().setEscape(false);
		ini = new Ini();
		iniFile = file;
		try {
			ini.load(iniFile);
		} catch (InvalidFileFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public String getValue(String sectionName,String key) {	
		Profile.Section section = ini.get(sectionName);
		// A missing section gives "", while a missing key in an existing section returns whatever
		// ini4j's Section.get returns.
		if(section == null) {
			return "";
		}
		return section.get(key);
	}
	
	public void setValue(String sectionName,String key,String value) {		
		Profile.Section section = ini.get(sectionName);
		// Sections are never created here, so a value for an absent section is dropped without
		// touching the file.
		if(section == null) {
			return;
		}		
		section.put(key, value);
		
		try {
			// Each call rewrites the whole file, so setting several keys writes it once per key.
			ini.store(iniFile);
		} catch (IOException e) {
			e.printStackTrace();
			Activator.log("IniWarpper setValue Error: "+e.getMessage());
		}
	}
	
	
}
