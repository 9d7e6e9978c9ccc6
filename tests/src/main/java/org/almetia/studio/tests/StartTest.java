/*
 * Checks inside the running framework that no bundle is left merely installed, and that the
 * project's bundles, picked by name, are active or starting.
 */
package org.almetia.studio.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * The IDE starts with every bundle resolved and the project's own bundles started.
 */
class StartTest {

	@Test
	void everyBundleIsResolvedAndOursAreStarted() {
		List<String> unresolved = new ArrayList<>();
		List<String> ours = new ArrayList<>();
		for (Bundle bundle : FrameworkUtil.getBundle(getClass()).getBundleContext().getBundles()) {
			if (bundle.getState() == Bundle.INSTALLED) {
				unresolved.add(bundle.getSymbolicName());
			}
			String name = bundle.getSymbolicName();
			if (name.startsWith("org.almetia.") || name.startsWith("org.rt-thread.") || name.equals("org.eclipse.cdt")) {
				ours.add(name);
				// ACTIVE and STARTING are separate state bits, so this mask accepts either, such
				// as a lazily activated bundle that has not been loaded yet.
				assertTrue((bundle.getState() & (Bundle.ACTIVE | Bundle.STARTING)) != 0, name);
			}
		}
		assertEquals(List.of(), unresolved);
		// The loop only collects bundles that exist, so this catches a required bundle that was
		// never installed. Extra bundles that match the names are allowed.
		assertTrue(ours.containsAll(List.of("org.almetia.studio.common", "org.almetia.studio.verycommon.core",
				"org.almetia.studio.verycommon2.core", "org.almetia.studio.local.core", "org.eclipse.cdt",
				"org.almetia.studio.common.ui", "org.almetia.studio.debug.ui", "org.almetia.studio.sdk.manager",
				"org.rt-thread.studio.project.ui")), ours.toString());
	}
}
