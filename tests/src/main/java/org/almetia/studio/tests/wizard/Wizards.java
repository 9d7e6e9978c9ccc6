package org.almetia.studio.tests.wizard;

import static org.almetia.studio.tests.Workspace.find;
import static org.almetia.studio.tests.Workspace.ui;
import static org.almetia.studio.tests.Workspace.waitUntil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.almetia.studio.project.ui.wizard.PlatformIOBasedComposite;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IconAndMessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.wizards.IWizardDescriptor;

/**
 * The new-project wizards as File > New opens them, filled in through their page widgets as a user
 * does, for the wizard tests.
 */
final class Wizards {

	/**
	 * Ids looked up in the new-wizard registry; open fails on an id that is not registered.
	 */
	static final String RTT = "org.rt-thread.studio.project.ui.wizard.NewRttProjWizard";
	static final String NANO = "org.rt-thread.studio.project.ui.wizard.NewRttNanoProjWizard";
	static final String GENERAL = "org.rt-thread.studio.project.ui.wizard.NewGeneralProjectWizard";

	/** What the UI thread failed on, as the workbench logs it, since the last wizard opened. */
	private static final List<String> LOOP_ERRORS = new CopyOnWriteArrayList<>();

	static {
		// Registered once, when the class loads. Only exceptions logged with this exact message
		// are recorded. The list is copy-on-write because the listener may run on any thread while
		// finish reads it.
		Platform.addLogListener((status, plugin) -> {
			if (status.getException() != null && "Unhandled event loop exception".equals(status.getMessage())) {
				LOOP_ERRORS.add(status.getException().toString());
			}
		});
	}

	/**
	 * Makes the wizard of the id from the new-wizard registry and opens it in a wizard dialog over
	 * the workbench window, without waiting for it to close. A project of the name left from an
	 * earlier run is deleted first.
	 */
	static WizardDialog open(String id, String projectName) throws Exception {
		if (projectName != null) {
			delete(projectName);
		}
		// Cleared on every open, so finish reports only the errors since this wizard opened.
		LOOP_ERRORS.clear();
		return ui(() -> {
			IWizardDescriptor descriptor = PlatformUI.getWorkbench().getNewWizardRegistry().findWizard(id);
			assertNotNull(descriptor, id);
			IWorkbenchWizard wizard = descriptor.createWizard();
			wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
			Shell shell = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell();
			WizardDialog dialog = new WizardDialog(shell, wizard);
			// If open blocked, ui() would not return until the dialog closed, and the test could
			// not fill it in.
			dialog.setBlockOnOpen(false);
			dialog.open();
			// Lets the page's start-up events run before the test reads its fields.
			settle();
			return dialog;
		});
	}

	/** The page the dialog shows. */
	static WizardPage page(WizardDialog dialog) {
		return ui(() -> (WizardPage) dialog.getCurrentPage());
	}

	/** The widget (or other object) the owner holds in the field of that name. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		// getDeclaredField sees only a class's own fields, so the superclasses are searched too.
		// The first class up the chain that declares the name wins.
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				// The page widgets are private fields.
				field.setAccessible(true);
				return (T) field.get(owner);
			} catch (NoSuchFieldException e) {
				// declared higher up
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException(owner.getClass().getName() + " has no field " + name);
	}

	/** Types the text into the field (the field tells its modify listeners). */
	static void type(Text text, String value) {
		text.setText(value);
		settle();
	}

	/**
	 * Picks the item of the combo and sends the events a user's choice sends. The events the
	 * page's combos post are handled before and after, as they are between two clicks of a user,
	 * so that a later pick is not undone by them.
	 */
	static void pick(Combo combo, String item) {
		settle();
		int index = combo.indexOf(item);
		assertTrue(index >= 0, item + " is not in " + List.of(combo.getItems()));
		// Combo.select notifies no listeners, so Modify and Selection are sent by hand below.
		// Events that select posts are handled first.
		combo.select(index);
		settle();
		send(combo, SWT.Modify);
		send(combo, SWT.Selection);
		settle();
	}

	/**
	 * Handles the events waiting on the UI thread, with those a widget posts for later (a combo
	 * whose items are replaced posts its Modify event): SWT handles them after the next event of
	 * the window system, which a timer makes.
	 */
	static void settle() {
		// getCurrent is null off the UI thread, so settle must be called on it.
		Display display = Display.getCurrent();
		boolean[] ran = { false };
		// A zero-delay timer makes an event of the window system. The loop dispatches, sleeping
		// while the queue is empty, until that timer has run.
		display.timerExec(0, () -> ran[0] = true);
		while (!ran[0]) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// Then everything still queued is drained without sleeping.
		while (display.readAndDispatch()) {
			// next event
		}
	}

	/** Clicks the radio button of the text in the page, leaving its siblings unselected. */
	static void choose(Control page, String text) {
		Button radio = find(page, Button.class, text);
		// setSelection does not clear the other radios of the group. The previously selected
		// sibling is cleared and sent Selection, as a real click would do.
		for (Control sibling : radio.getParent().getChildren()) {
			if (sibling instanceof Button && (sibling.getStyle() & SWT.RADIO) != 0 && sibling != radio
					&& ((Button) sibling).getSelection()) {
				((Button) sibling).setSelection(false);
				send(sibling, SWT.Selection);
			}
		}
		radio.setSelection(true);
		send(radio, SWT.Selection);
		settle();
	}

	/** Sends the widget's listeners an event of the type. */
	static void send(Widget widget, int type) {
		Event event = new Event();
		event.widget = widget;
		widget.notifyListeners(type, event);
	}

	/** Selects the node of the path in the PlatformIO tree, as a click on it does. */
	static void select(PlatformIOBasedComposite composite, String... path) {
		TreeViewer viewer = composite.getPioTreeViewer();
		// Expanded first so that the child items exist when the path is walked.
		viewer.expandAll();
		TreeItem[] items = viewer.getTree().getItems();
		TreeItem item = null;
		for (String name : path) {
			// Each name must equal an item text on its level exactly; the first match is taken.
			item = Arrays.stream(items).filter(i -> name.equals(i.getText())).findFirst()
					.orElseThrow(() -> new AssertionError(name + " is not in the PlatformIO tree"));
			items = item.getItems();
		}
		viewer.getTree().setSelection(item);
		Event event = new Event();
		// Tree selection listeners read the item from the event.
		event.item = item;
		viewer.getTree().notifyListeners(SWT.Selection, event);
		settle();
	}

	/** The dialog's Finish button. */
	static Button finishButton(WizardDialog dialog) {
		return ui(() -> {
			Button button = find(dialog.getShell(), Button.class, IDialogConstants.FINISH_LABEL);
			assertNotNull(button, "Finish button");
			return button;
		});
	}

	/**
	 * Presses Finish and waits up to five minutes for the wizard to close. Finish is pressed from
	 * a later turn of the UI thread, as a click is, since the creators run progress dialogs and may
	 * ask the user; a message box the wizard opens fails the test with its text, and so does an
	 * error of the UI thread while the wizard was open (or in the second after it closed).
	 */
	static void finish(WizardDialog dialog) throws InterruptedException {
		Button finish = finishButton(dialog);
		assertTrue(ui(() -> finish.isEnabled()), "Finish enabled, page message: " + message(dialog));
		// Run asynchronously so the click happens in a later UI turn. A synchronous click would
		// block this thread while the creators' progress dialogs and prompts run, and no message
		// box could be caught.
		Display.getDefault().asyncExec(() -> send(finish, SWT.Selection));
		// 3000 checks of 100 ms each: five minutes.
		for (int i = 0; i < 3000; i++) {
			Thread.sleep(100);
			if (ui(() -> dialog.getShell() == null || dialog.getShell().isDisposed())) {
				// One more second to catch UI-thread errors logged just after the close.
				Thread.sleep(1000);
				assertEquals(List.of(), LOOP_ERRORS, "errors of the UI thread");
				return;
			}
			// A message box is closed and fails the test, so nothing waits for a user's answer.
			String box = ui(() -> messageBox());
			if (box != null) {
				fail("the wizard asks: " + box);
			}
		}
		fail("the wizard did not close");
	}

	/**
	 * The text of an open message box over the wizard, closed here, or null. The wizard's own
	 * shells (progress dialog, board information) are not message boxes.
	 */
	private static String messageBox() {
		for (Shell shell : Display.getCurrent().getShells()) {
			// ProgressMonitorDialog is itself an IconAndMessageDialog, hence the exclusion.
			if (shell.isVisible() && shell.getData() instanceof IconAndMessageDialog
					&& !(shell.getData() instanceof ProgressMonitorDialog)) {
				List<String> texts = new ArrayList<>();
				texts(shell, texts);
				// Closed before returning so that it does not stay open over the next test.
				shell.close();
				return shell.getText() + ": " + texts;
			}
		}
		return null;
	}

	private static void texts(Control control, List<String> texts) {
		// Only non-empty labels are collected; button texts are left out.
		if (control instanceof Label && !((Label) control).getText().isEmpty()) {
			texts.add(((Label) control).getText());
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				texts(child, texts);
			}
		}
	}

	/** The page's error message, or its message when it has none. */
	static String message(WizardDialog dialog) {
		return ui(() -> {
			WizardPage page = (WizardPage) dialog.getCurrentPage();
			return page.getErrorMessage() != null ? page.getErrorMessage() : page.getMessage();
		});
	}

	/** Closes the dialog if it is still open. */
	static void close(WizardDialog dialog) {
		// The shell is null when the dialog is not open; close returns a boolean, so both branches
		// fit the Callable.
		ui(() -> dialog.getShell() == null || dialog.close());
	}

	/** The workspace project of the name, checked to exist and to be open. */
	static IProject project(String name) {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		assertTrue(project.exists(), name + " exists");
		assertTrue(project.isOpen(), name + " is open");
		return project;
	}

	/** Deletes the project of the name, with its files and launch configurations. */
	static void delete(String name) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (project.exists()) {
			// Forced, and with its content deleted from disk.
			project.delete(true, true, null);
		}
		// Launch configurations are not project resources and are deleted on their own. They match
		// by name prefix.
		for (ILaunchConfiguration configuration : launchConfigurations(name)) {
			configuration.delete();
		}
	}

	/** The names of the launch configurations of the project (named after it). */
	static List<String> launchConfigurationNames(String projectName) throws Exception {
		return launchConfigurations(projectName).stream().map(ILaunchConfiguration::getName).sorted().toList();
	}

	private static List<ILaunchConfiguration> launchConfigurations(String projectName) throws Exception {
		List<ILaunchConfiguration> found = new ArrayList<>();
		for (ILaunchConfiguration configuration : DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurations()) {
			// The dot is required, so "rtt_qemu." does not match the configurations of
			// "rtt_qemu_rb".
			if (configuration.getName().startsWith(projectName + ".")) {
				found.add(configuration);
			}
		}
		return found;
	}

	/**
	 * Waits up to 30 seconds for the Project Explorer to show the project. The test application's
	 * window is set up as the IDE's: the workbench adapters of the resources, and the workspace as
	 * the page input.
	 */
	static void assertInProjectExplorer(IProject project) throws InterruptedException {
		// The test application does not register the IDE's resource adapters; they are registered
		// once here.
		if (!Platform.getAdapterManager().hasAdapter(project, IWorkbenchAdapter.class.getName())) {
			IDE.registerAdapters();
		}
		// 300 checks of 100 ms each: 30 seconds.
		for (int i = 0; i < 300; i++) {
			boolean shown = ui(() -> {
				CommonNavigator explorer = (CommonNavigator) PlatformUI.getWorkbench().getWorkbenchWindows()[0]
						.getActivePage().showView(IPageLayout.ID_PROJECT_EXPLORER);
				// The view gets no input in the test application, so the workspace root is set.
				if (explorer.getCommonViewer().getInput() == null) {
					explorer.getCommonViewer().setInput(ResourcesPlugin.getWorkspace().getRoot());
				}
				// testFindItem is null until the viewer has created an item for the project.
				return explorer.getCommonViewer().testFindItem(project) != null;
			});
			if (shown) {
				return;
			}
			Thread.sleep(100);
		}
		fail(project.getName() + " is not shown in the Project Explorer");
	}

	/** Workspace.waitUntil for a condition that may throw. */
	static void waitFor(Callable<Boolean> condition, String what) throws InterruptedException {
		waitUntil(() -> {
			try {
				return condition.call();
			} catch (Exception e) {
				// A checked exception ends the wait, rethrown unchecked, instead of counting as
				// false.
				throw new IllegalStateException(e);
			}
		}, what);
	}


	/** Runs the steps on the UI thread. */
	static void uiRun(Steps steps) {
		// ui takes a Callable; null is returned to fit it.
		ui(() -> {
			steps.run();
			return null;
		});
	}

	/**
	 * Like Runnable, but the steps may throw checked exceptions.
	 */
	interface Steps {
		void run() throws Exception;
	}

	private Wizards() {
	}
}
