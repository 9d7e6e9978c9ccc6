/*
 * Stand-in for the GNU MCU Eclipse API, written for this project from the way the
 * project's code calls it. It is not GNU MCU Eclipse's code.
 */
package ilg.gnumcueclipse.debug.gdbjtag.jlink.ui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Common part of the J-Link launch tabs: each tab is a list of fields, each field one launch
 * configuration attribute shown by one control, grouped under headings.
 * <p>
 * The default of a field is the value of the J-Link preference node
 * ({@value #PREFERENCES}) under the attribute's name (without the J-Link prefix), looked up
 * in the instance, configuration and default scopes; else the value built in here.
 * </p>
 */
abstract class JLinkTab extends AbstractLaunchConfigurationTab {
	static final String PREFIX = "ilg.gnumcueclipse.debug.gdbjtag.jlink.";
	static final String CORE = "org.eclipse.cdt.debug.gdbjtag.core.";
	static final String PREFERENCES = "ilg.gnumcueclipse.debug.gdbjtag.jlink";

	/** How an attribute is kept and shown. */
	enum Kind {
		/** a string, in a text field */
		TEXT,
		/** a boolean, in a check box */
		CHECK,
		/** a boolean kept as the string "true" or "false", in a check box */
		CHECK_TEXT,
		/** an int, in a text field */
		NUMBER,
		/** a string out of a list (in any case), in a combo */
		CHOICE,
		/** an int, the index of an entry of a list, in a combo */
		INDEX
	}

	/** One attribute of the tab. */
	static final class Field {
		final String attribute;
		final Kind kind;
		final String label;
		final String builtIn;
		final String[] choices;
		Control control;

		Field(String attribute, Kind kind, String label, String builtIn, String[] choices) {
			this.attribute = attribute;
			this.kind = kind;
			this.label = label;
			this.builtIn = builtIn;
			this.choices = choices;
		}

		/** The default value as text: the preference, else the built-in value. */
		String defaultText() {
			String key = attribute.startsWith(PREFIX) ? attribute.substring(PREFIX.length()) : attribute;
			IPreferencesService service = Platform.getPreferencesService();
			String value = service != null ? service.getString(PREFERENCES, key, null, null) : null;
			return value != null ? value : builtIn;
		}
	}

	private final String name;
	private final Map<String, List<Field>> groups = new LinkedHashMap<>();
	private final List<Field> fields = new ArrayList<>();
	private List<Field> group;
	private boolean initializing;

	JLinkTab(String name) {
		this.name = name;
	}

	/** Starts a group of fields under the heading. */
	final void group(String heading) {
		group = groups.computeIfAbsent(heading, key -> new ArrayList<>());
	}

	final Field add(String attribute, Kind kind, String label, Object builtIn, String... choices) {
		Field field = new Field(attribute, kind, label, String.valueOf(builtIn), choices);
		if (group == null) {
			group("");
		}
		group.add(field);
		fields.add(field);
		return field;
	}

	/** The field of the attribute; null if the tab has none. */
	final Field field(String attribute) {
		for (Field field : fields) {
			if (field.attribute.equals(attribute)) {
				return field;
			}
		}
		return null;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void createControl(Composite parent) {
		Composite top = new Composite(parent, SWT.NONE);
		top.setLayout(new GridLayout(1, false));
		for (Map.Entry<String, List<Field>> entry : groups.entrySet()) {
			Group box = new Group(top, SWT.NONE);
			box.setText(entry.getKey());
			box.setLayout(new GridLayout(2, false));
			box.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
			for (Field field : entry.getValue()) {
				field.control = createControl(box, field);
			}
		}
		setControl(top);
		controlsCreated();
	}

	private Control createControl(Composite parent, Field field) {
		switch (field.kind) {
		case CHECK:
		case CHECK_TEXT:
			Button check = new Button(parent, SWT.CHECK);
			check.setText(field.label);
			check.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			check.addListener(SWT.Selection, event -> changed());
			return check;
		case CHOICE:
		case INDEX:
			new Label(parent, SWT.NONE).setText(field.label);
			Combo combo = new Combo(parent, SWT.READ_ONLY | SWT.DROP_DOWN);
			combo.setItems(field.choices);
			combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			combo.addListener(SWT.Selection, event -> changed());
			return combo;
		default:
			new Label(parent, SWT.NONE).setText(field.label);
			Text text = new Text(parent, SWT.SINGLE | SWT.BORDER);
			text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			text.addListener(SWT.Modify, event -> changed());
			return text;
		}
	}

	/** Called once the controls exist. */
	void controlsCreated() {
	}

	/** Called when a control changed or after the controls were filled. */
	void fieldsChanged() {
	}

	private void changed() {
		if (!initializing) {
			fieldsChanged();
			updateLaunchConfigurationDialog();
		}
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		for (Field field : fields) {
			write(configuration, field, field.defaultText());
		}
	}

	@Override
	public void initializeFrom(ILaunchConfiguration configuration) {
		initializing = true;
		try {
			for (Field field : fields) {
				if (field.control != null && !field.control.isDisposed()) {
					show(field, read(configuration, field));
				}
			}
		} finally {
			initializing = false;
		}
		fieldsChanged();
	}

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		for (Field field : fields) {
			if (field.control != null && !field.control.isDisposed()) {
				write(configuration, field, shown(field));
			}
		}
	}

	@Override
	public boolean isValid(ILaunchConfiguration configuration) {
		setErrorMessage(null);
		for (Field field : fields) {
			if (field.kind == Kind.NUMBER && field.control instanceof Text && field.control.isEnabled()) {
				String text = ((Text) field.control).getText().trim();
				if (parseInt(text) == null) {
					setErrorMessage(field.label.replaceAll(":$", "") + " must be a number: '" + text + "'");
					return false;
				}
			}
		}
		return true;
	}

	/** The attribute's value as text; the default when it is not set or of another type. */
	private static String read(ILaunchConfiguration configuration, Field field) {
		String fallback = field.defaultText();
		try {
			switch (field.kind) {
			case CHECK:
				return Boolean.toString(configuration.getAttribute(field.attribute, Boolean.parseBoolean(fallback)));
			case NUMBER:
			case INDEX:
				Integer number = parseInt(fallback);
				return Integer.toString(configuration.getAttribute(field.attribute, number != null ? number : 0));
			default:
				return configuration.getAttribute(field.attribute, fallback);
			}
		} catch (CoreException e) {
			return fallback;
		}
	}

	/** Sets the attribute from text, as the type the field keeps. */
	private static void write(ILaunchConfigurationWorkingCopy configuration, Field field, String value) {
		switch (field.kind) {
		case CHECK:
			configuration.setAttribute(field.attribute, Boolean.parseBoolean(value.trim()));
			break;
		case CHECK_TEXT:
			configuration.setAttribute(field.attribute, Boolean.toString(Boolean.parseBoolean(value.trim())));
			break;
		case NUMBER:
		case INDEX:
			Integer number = parseInt(value);
			if (number == null) {
				number = parseInt(field.builtIn);
			}
			configuration.setAttribute(field.attribute, number != null ? number.intValue() : 0);
			break;
		default:
			configuration.setAttribute(field.attribute, value);
			break;
		}
	}

	private static void show(Field field, String value) {
		switch (field.kind) {
		case CHECK:
		case CHECK_TEXT:
			((Button) field.control).setSelection(Boolean.parseBoolean(value.trim()));
			break;
		case CHOICE:
			Combo combo = (Combo) field.control;
			int found = -1;
			for (int i = 0; i < combo.getItemCount(); i++) {
				if (combo.getItem(i).equalsIgnoreCase(value.trim())) {
					found = i;
					break;
				}
			}
			if (found < 0 && !value.isBlank()) {
				combo.add(value.trim());
				found = combo.getItemCount() - 1;
			}
			combo.select(Math.max(found, 0));
			break;
		case INDEX:
			Integer index = parseInt(value);
			Combo list = (Combo) field.control;
			list.select(index != null && index >= 0 && index < list.getItemCount() ? index : 0);
			break;
		default:
			((Text) field.control).setText(value);
			break;
		}
	}

	/** The value a control shows, as text. */
	static String shown(Field field) {
		switch (field.kind) {
		case CHECK:
		case CHECK_TEXT:
			return Boolean.toString(((Button) field.control).getSelection());
		case CHOICE:
			return ((Combo) field.control).getText();
		case INDEX:
			return Integer.toString(Math.max(((Combo) field.control).getSelectionIndex(), 0));
		default:
			return ((Text) field.control).getText().trim();
		}
	}

	/** A decimal or 0x hexadecimal int; null if the text is none. */
	static Integer parseInt(String text) {
		if (text == null) {
			return null;
		}
		String trimmed = text.trim();
		try {
			if (trimmed.startsWith("0x") || trimmed.startsWith("0X")) {
				return Integer.parseUnsignedInt(trimmed.substring(2), 16);
			}
			return Integer.valueOf(trimmed);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Enables or disables the controls of the attributes. */
	final void setEnabled(boolean enabled, String... attributes) {
		for (String attribute : attributes) {
			Field field = field(attribute);
			if (field != null && field.control != null && !field.control.isDisposed()) {
				field.control.setEnabled(enabled);
			}
		}
	}

	/** Whether the check box of the attribute is checked; false when it has no control. */
	final boolean isChecked(String attribute) {
		Field field = field(attribute);
		return field != null && field.control instanceof Button && !field.control.isDisposed()
				&& ((Button) field.control).getSelection();
	}
}
