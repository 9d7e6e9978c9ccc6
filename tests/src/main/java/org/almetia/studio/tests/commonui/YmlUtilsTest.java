/*
 * Writes a board-support yaml with one template project and two example projects, finds it with
 * getYamlPathInDir, and reads each project's toolchain with readBspToolChains. The template's
 * toolchain is keyed "template_proj_toolchain" and each example's by its project_name. Projects
 * without a toolchain entry get no key. A missing yaml gives an empty map, and a folder without a
 * yaml gives null.
 */
package org.almetia.studio.tests.commonui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.almetia.studio.sdk.manager.utils.YmlUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The toolchain each project of a board support package needs, from its yaml.
 */
class YmlUtilsTest {

	@Test
	void toolchainsOfTheTemplateAndTheExamples(@TempDir Path dir) throws Exception {
		// The template lists a source-code package and a ToolChain_Support_Packages one; the
		// assertions below expect the toolchain package's values.
		Files.writeString(dir.resolve("sdk-bsp-demo.yaml"), "template_projects:\n"
				+ "  - project_name: template\n    external_files:\n"
				+ "      - {package_type: RT-Thread_Source_Code, package_vendor: RT-Thread, package_name: rt-thread, package_version: 4.1.0}\n"
				+ "      - {package_type: ToolChain_Support_Packages, package_vendor: ARM, package_name: GNU_Tools_for_ARM_Embedded_Processors, package_version: 10.10}\n"
				+ "example_projects:\n  - project_name: blink\n    external_files:\n"
				+ "      - {package_type: ToolChain_Support_Packages, package_vendor: RISC-V, package_name: RISC-V-GCC, package_version: 10.2.0}\n"
				+ "  - project_name: no_tools\n");
		// An empty subfolder, used at the end to show that a folder without a yaml gives null.
		Files.createDirectories(dir.resolve("docs"));

		String yaml = YmlUtils.getYamlPathInDir(dir.toString(), 1);
		assertEquals(dir.resolve("sdk-bsp-demo.yaml").toString(), yaml);
		Map<String, Map<String, Object>> toolChains = YmlUtils.readBspToolChains(yaml);
		// Compared through String.valueOf, so the check depends only on how the value prints: it
		// must print as 10.10.
		assertEquals("10.10", String.valueOf(toolChains.get("template_proj_toolchain").get("package_version")));
		assertEquals("ARM", toolChains.get("template_proj_toolchain").get("package_vendor"));
		assertEquals("RISC-V-GCC", toolChains.get("blink").get("package_name"));
		// no_tools has no external_files, so it gets no entry in the map.
		assertTrue(!toolChains.containsKey("no_tools"));
		// A missing file gives an empty map rather than an exception.
		assertTrue(YmlUtils.readBspToolChains(dir.resolve("none.yaml").toString()).isEmpty());
		assertNull(YmlUtils.getYamlPathInDir(dir.resolve("docs").toString(), 1));
	}
}
