package org.almetia.studio.tests;

import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.engine.JupiterTestEngine;
import org.junit.platform.engine.discovery.DiscoverySelectors;
import org.junit.platform.engine.discovery.ClassSelector;
import org.junit.platform.launcher.Launcher;
import org.junit.platform.launcher.LauncherDiscoveryRequest;
import org.junit.platform.launcher.core.LauncherConfig;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.platform.launcher.listeners.SummaryGeneratingListener;
import org.junit.platform.launcher.listeners.TestExecutionSummary;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Application that brings the workbench up, runs every test class of this bundle off the UI
 * thread and closes the workbench, printing the closing line "N passed, N failed".
 */
public class TestApplication implements IApplication {

	/**
	 * Stays -1 when runTests throws, so that case also gives exit code 1.
	 */
	private long failed = -1;

	@Override
	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		try {
			PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
				@Override
				public void initialize(IWorkbenchConfigurer configurer) {
					// As the IDE application does: resources adapt to the workbench, and the
					// Project Explorer shows the workspace.
					IDE.registerAdapters();
				}

				@Override
				public IAdaptable getDefaultPageInput() {
					return ResourcesPlugin.getWorkspace().getRoot();
				}

				@Override
				public String getInitialWindowPerspectiveId() {
					return "org.eclipse.ui.resourcePerspective"; //$NON-NLS-1$
				}

				@Override
				public void postStartup() {
					// The tests run off the UI thread because they wait while the UI thread works
					// (Workspace.ui uses syncExec); on the UI thread they would block the event
					// loop they wait on.
					Thread runner = new Thread(() -> {
						try {
							failed = runTests();
						} catch (Throwable e) {
							e.printStackTrace();
						} finally {
							// Closing in finally ends the workbench even when the tests throw;
							// asyncExec because only the UI thread may close it.
							// createAndRunWorkbench returns then.
							display.asyncExec(() -> PlatformUI.getWorkbench().close());
						}
					}, "tests"); //$NON-NLS-1$
					runner.start();
				}
			});
			ResourcesPlugin.getWorkspace().save(true, null);
		} finally {
			display.dispose();
		}
		// Any failed test or container, or a throw before the count (failed still -1), gives exit
		// code 1.
		return failed == 0 ? IApplication.EXIT_OK : Integer.valueOf(1);
	}

	@Override
	public void stop() {
	}

	/**
	 * Selects the test classes by name from this bundle's entries (class path scanning does not
	 * work on bundle URLs) and runs them on the Jupiter engine.
	 */
	private long runTests() throws ClassNotFoundException {
		Bundle bundle = FrameworkUtil.getBundle(getClass());
		List<ClassSelector> selectors = new ArrayList<>();
		// Searches the whole bundle; findEntries gives null, not an empty enumeration, when
		// nothing matches.
		Enumeration<URL> entries = bundle.findEntries("/", "*Test.class", true); //$NON-NLS-1$ //$NON-NLS-2$
		while (entries != null && entries.hasMoreElements()) {
			String path = entries.nextElement().getPath();
			// A path such as "/org/almetia/studio/tests/StartTest.class" gives the name
			// "org.almetia.studio.tests.StartTest".
			String name = path.substring(1, path.length() - ".class".length()).replace('/', '.'); //$NON-NLS-1$
			selectors.add(DiscoverySelectors.selectClass(bundle.loadClass(name)));
		}
		// Only the Jupiter engine runs; no engine is looked up on the class path.
		Launcher launcher = LauncherFactory.create(LauncherConfig.builder().enableTestEngineAutoRegistration(false)
				.addTestEngines(new JupiterTestEngine()).build());
		LauncherDiscoveryRequest request = LauncherDiscoveryRequestBuilder.request().selectors(selectors).build();
		SummaryGeneratingListener listener = new SummaryGeneratingListener();
		launcher.execute(request, listener);
		TestExecutionSummary summary = listener.getSummary();
		PrintWriter out = new PrintWriter(System.out, true);
		// At most 20 stack trace lines per failure.
		summary.printFailuresTo(out, 20);
		summary.printTo(out);
		// Counts failed containers as well as failed tests, so "passed" plus "failed" need not
		// equal the number of tests.
		long failures = summary.getTotalFailureCount();
		System.out.println((summary.getTestsSucceededCount()) + " passed, " + failures + " failed"); //$NON-NLS-1$ //$NON-NLS-2$
		return failures;
	}
}
