/*
 * Tests ProjCfgHanlder on a projcfg.ini in a temporary folder. The reads covered are the version,
 * the RT-Thread path with the install path put in front of it, and the PlatformIO flag. The writes
 * are a new project name, a new path and the removal of a key. A missing file must read as null
 * and must not be created by a set. The handler is one shared instance, so every call names the
 * file it works on.
 */
package org.almetia.studio.tests.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.almetia.studio.common.core.constant.RTTConstants;
import org.almetia.studio.common.core.project.ProjCfgHanlder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reading and writing a project's .settings/projcfg.ini.
 */
class ProjCfgHanlderTest {

	/**
	 * JUnit gives each test its own new folder, so the two tests do not see each other's files.
	 */
	@TempDir
	Path dir;

	@Test
	void readsAndWritesTheProjectConfiguration() throws Exception {
		Path ini = dir.resolve("projcfg.ini");
		Files.writeString(ini, "cfg_version=v4.0\nproject_name=demo\nrtt_path=repo/Extract/RT-Thread_Source_Code/RT-Thread/4.1.0\n"
				+ "project_base_platformio=true\n");
		ProjCfgHanlder handler = ProjCfgHanlder.getInstance();
		String path = ini.toString();

		assertEquals("v4.0", handler.getCfgVersion(path));
		// The stored rtt_path is relative, and the getter puts RTTConstants.INSTALL_PATH in front
		// of it.
		assertEquals(RTTConstants.INSTALL_PATH + "repo/Extract/RT-Thread_Source_Code/RT-Thread/4.1.0", handler.getRttPath(path));
		assertTrue(handler.isProjectBasePlatformIO(path));

		handler.setProjectName("renamed", path);
		// Stored relative like the original value, so the read below gets the install path in
		// front and is checked only by its ending.
		handler.setRTTPath(path, "repo/Extract/RT-Thread_Source_Code/RT-Thread/5.0.2");
		handler.removeKey("cfg_version", path);

		String text = Files.readString(ini);
		// After a write, the file holds a header containing this text.
		assertTrue(text.contains("RT-Thread Studio Project Configuration"), text);
		assertEquals("renamed", handler.getProjectName(path));
		assertTrue(handler.getRttPath(path).endsWith("RT-Thread/5.0.2"));
		// A removed key reads as null, just like a key that was never there.
		assertNull(handler.getCfgVersion(path));
		assertFalse(text.contains("cfg_version"));
	}

	@Test
	void aMissingFileGivesNothingAndIsNotCreated() {
		String path = dir.resolve("none.ini").toString();
		assertNull(ProjCfgHanlder.getInstance().getCfgVersion(path));
		// Setting a value on a missing file must leave the file uncreated.
		ProjCfgHanlder.getInstance().setProjectName("x", path);
		assertFalse(Files.exists(dir.resolve("none.ini")));
	}
}
