/*
 * Checks the project plug-in's declarations against the running IDE. One test walks every
 * configuration element the plug-in contributes, including nested ones, gathering each class
 * attribute and loading the class through the plug-in's bundle. The other looks up specific
 * wizards, commands, decorators, the project nature and the editor for README.md by id in the
 * workbench registries.
 */
package org.almetia.studio.tests.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.Command;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IDecoratorManager;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

/**
 * Every contribution of the project plug-in is registered with the IDE and resolves to its class.
 */
class ContributionsTest {

	static final String PLUGIN = "org.rt-thread.studio.project.ui";

	/**
	 * Depth-first: adds this element's class attribute, if it has one, then those of all its
	 * descendants, to names, which the caller owns and passes in empty.
	 */
	static void classes(IConfigurationElement element, List<String> names) {
		String name = element.getAttribute("class");
		if (name != null) {
			names.add(name);
		}
		for (IConfigurationElement child : element.getChildren()) {
			classes(child, names);
		}
	}

	@Test
	void everyClassNamedByTheContributionsLoads() throws Exception {
		Bundle bundle = Platform.getBundle(PLUGIN);
		// The bundle must already be active, since loadClass below goes through it.
		assertEquals(Bundle.ACTIVE, bundle.getState());
		List<String> names = new ArrayList<>();
		for (IExtension extension : Platform.getExtensionRegistry().getExtensions(PLUGIN)) {
			for (IConfigurationElement element : extension.getConfigurationElements()) {
				classes(element, names);
			}
		}
		// Requiring more than 20 names keeps an empty or mostly missing registry from letting the
		// loop pass with nothing to load.
		assertTrue(names.size() > 20, names.toString());
		for (String name : names) {
			// A class attribute may carry data after a colon; for 'a.B:param' only a.B is loaded,
			// while the full attribute serves as the failure message.
			assertNotNull(bundle.loadClass(name.split(":")[0]), name);
		}
	}

	@Test
	void wizardsCommandsDecoratorsAndNaturesAreInTheRegistries() {
		for (String id : List.of("NewRttProjWizard", "NewRttNanoProjWizard", "NewGeneralProjectWizard")) {
			assertNotNull(PlatformUI.getWorkbench().getNewWizardRegistry().findWizard(PLUGIN + ".wizard." + id), id);
		}
		for (String id : List.of("MDKProjectImportWizard", "KeilProjectImportWizard")) {
			assertNotNull(PlatformUI.getWorkbench().getImportWizardRegistry().findWizard(PLUGIN + ".wizard." + id), id);
		}
		ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
		for (String id : List.of("changedevice", "changeCSP", "changeOS", "pkgupdate", "rebuild", "openbuildconfig",
				"fromStudioToMDK")) {
			Command command = commands.getCommand(PLUGIN + ".action." + id);
			// getCommand hands back a command object even for an unknown id, so isDefined is what
			// shows the command was really declared.
			assertTrue(command.isDefined(), id);
		}
		IDecoratorManager decorators = PlatformUI.getWorkbench().getDecoratorManager();
		assertTrue(decorators.getEnabled(PLUGIN + ".decorator.activeproj"));
		assertTrue(decorators.getEnabled(PLUGIN + ".decorator.rttversion"));
		assertNotNull(ResourcesPlugin.getWorkspace().getNatureDescriptor("org.rt-thread.studio.rttnature"));
		assertNotNull(PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor("README.md"));
	}
}
