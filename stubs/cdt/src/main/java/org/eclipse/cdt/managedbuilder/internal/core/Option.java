/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.internal.macros.OptionContextData;
import org.eclipse.cdt.managedbuilder.macros.IOptionContextData;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An {@code option} element:
 * <pre>
 * &lt;option id=".." superClass=".." name=".." valueType="string" value=".."/&gt;
 * &lt;option id=".." superClass=".." valueType="includePath"&gt;
 *   &lt;listOptionValue builtIn="false" value="../inc"/&gt;
 * &lt;/option&gt;
 * </pre>
 * Optional attributes: {@code command}, {@code defaultValue}, {@code browseType}
 * ({@code none}, {@code file}, {@code directory}); an enumerated option may list its
 * values as {@code <enumeratedOptionValue id=".." name=".." isDefault="true"/>}.
 * {@code listOptionValue}s marked {@code builtIn="true"} are not part of the value and are
 * kept when it is set.
 * <p>
 * A superClass id names another option of the document when there is one, otherwise an
 * extension option (a definition the document only refers to) that knows its id, and the
 * name and value type of the option that first referred to it. An option without a value
 * of its own takes that of the option it derives from, then its {@code defaultValue}.
 * </p>
 */
public class Option extends BuildObject implements IOption {
	private static final int MAX_DEPTH = 1000;
	private static final int UNKNOWN = -1;
	private static final Map<String, Integer> TYPES = new LinkedHashMap<>();

	static {
		TYPES.put("boolean", BOOLEAN);
		TYPES.put("enumerated", ENUMERATED);
		TYPES.put("string", STRING);
		TYPES.put("stringList", STRING_LIST);
		TYPES.put("includePath", INCLUDE_PATH);
		TYPES.put("definedSymbols", PREPROCESSOR_SYMBOLS);
		TYPES.put("libs", LIBRARIES);
		TYPES.put("userObjs", OBJECTS);
		TYPES.put("includeFiles", INCLUDE_FILES);
		TYPES.put("libPaths", LIBRARY_PATHS);
		TYPES.put("libFiles", LIBRARY_FILES);
		TYPES.put("symbolFiles", MACRO_FILES);
		// lists of things to undo, and tree options (whose value is an id), read as the
		// plain types they are stored as
		TYPES.put("undefIncludePath", STRING_LIST);
		TYPES.put("undefDefinedSymbols", STRING_LIST);
		TYPES.put("undefLibPaths", STRING_LIST);
		TYPES.put("undefLibFiles", STRING_LIST);
		TYPES.put("undefIncludeFiles", STRING_LIST);
		TYPES.put("undefSymbolFiles", STRING_LIST);
		TYPES.put("tree", STRING);
	}

	private final HoldsOptions holder;
	/** For an extension option: what the first referring option told of it. */
	private final String extensionName;
	private final int extensionType;
	private final String extensionTypeName;
	private IOption superClass;
	private boolean superClassResolved;

	Option(ManagedBuildInfo info, HoldsOptions holder, Element element) {
		super(info, element, element.getAttribute("id"));
		this.holder = holder;
		this.extensionName = null;
		this.extensionType = UNKNOWN;
		this.extensionTypeName = null;
	}

	/** An extension option, first referred to by the given option. */
	Option(ManagedBuildInfo info, String id, Option referrer) {
		super(info, null, id);
		this.holder = extensionHolderOf(referrer.holder);
		this.extensionName = referrer.attribute("name");
		this.extensionTypeName = referrer.getValueTypeName();
		Integer type = extensionTypeName != null ? TYPES.get(extensionTypeName) : null;
		this.extensionType = type != null ? type.intValue() : UNKNOWN;
		this.superClassResolved = true;
	}

	/** The extension tool the holder derives from: where the definition would live. */
	private static HoldsOptions extensionHolderOf(HoldsOptions holder) {
		if (!(holder instanceof Tool)) {
			return holder;
		}
		int depth = 0;
		for (ITool tool = (Tool) holder; tool != null && depth < MAX_DEPTH; tool = tool.getSuperClass(), depth++) {
			if (tool.isExtensionElement()) {
				return (Tool) tool;
			}
		}
		return holder;
	}

	boolean isExtension() {
		return element == null;
	}

	@Override
	public String getName() {
		String name = isExtension() ? extensionName : attribute("name");
		if (name != null) {
			return name;
		}
		Option superOption = documentSuperClass();
		return superOption != null ? superOption.getName() : getId();
	}

	@Override
	public IOption getSuperClass() {
		synchronized (info) {
			if (!superClassResolved) {
				superClassResolved = true;
				String id = attribute("superClass");
				if (id != null && !id.isEmpty()) {
					Option candidate = info.findOption(id);
					superClass = candidate != null && !leadsBackToThis(candidate) ? candidate
							: info.extensionOption(id, this);
				}
			}
			return superClass;
		}
	}

	private boolean leadsBackToThis(Option candidate) {
		Option current = candidate;
		for (int i = 0; current != null && i < MAX_DEPTH; i++) {
			if (current == this) {
				return true;
			}
			String next = current.attribute("superClass");
			current = next != null ? info.findOption(next) : null;
		}
		return current != null;
	}

	/** The option of the document this one derives from; null if none. */
	private Option documentSuperClass() {
		IOption superOption = getSuperClass();
		return superOption instanceof Option && !((Option) superOption).isExtension() ? (Option) superOption : null;
	}

	/** Whether the id is this option's or that of an option it derives from. */
	boolean hasIdInHierarchy(String id) {
		int depth = 0;
		for (IOption option = this; option != null && depth < MAX_DEPTH; option = option.getSuperClass(), depth++) {
			if (id.equals(option.getId())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isValid() {
		return true;
	}

	/** The value type as written in the file (also inherited); null if unknown. */
	String getValueTypeName() {
		if (isExtension()) {
			return extensionTypeName;
		}
		String name = attribute("valueType");
		if (name != null) {
			return name;
		}
		Option superOption = documentSuperClass();
		return superOption != null ? superOption.getValueTypeName() : null;
	}

	@Override
	public int getValueType() throws BuildException {
		if (isExtension()) {
			return extensionType != UNKNOWN ? extensionType : STRING;
		}
		String name = attribute("valueType");
		if (name != null) {
			Integer type = TYPES.get(name);
			if (type == null) {
				throw new BuildException("Unknown value type '" + name + "' of option '" + getId() + "'");
			}
			return type.intValue();
		}
		IOption superOption = getSuperClass();
		if (superOption != null) {
			return superOption.getValueType();
		}
		return XmlUtil.children(element, "listOptionValue").isEmpty() ? STRING : STRING_LIST;
	}

	@Override
	public int getBasicValueType() throws BuildException {
		int type = getValueType();
		if (type == BOOLEAN) {
			return BOOLEAN;
		}
		return isList(type) ? STRING_LIST : STRING;
	}

	private int typeOrString() {
		try {
			return getValueType();
		} catch (BuildException e) {
			return STRING;
		}
	}

	private static boolean isList(int type) {
		switch (type) {
		case STRING_LIST:
		case INCLUDE_PATH:
		case PREPROCESSOR_SYMBOLS:
		case LIBRARIES:
		case OBJECTS:
		case INCLUDE_FILES:
		case LIBRARY_PATHS:
		case LIBRARY_FILES:
		case MACRO_FILES:
			return true;
		default:
			return false;
		}
	}

	@Override
	public String getCommand() {
		String command = attribute("command");
		if (command != null) {
			return command;
		}
		Option superOption = documentSuperClass();
		return superOption != null ? superOption.getCommand() : null;
	}

	@Override
	public String[] getApplicableValues() {
		List<String> names = new ArrayList<>();
		for (Element value : enumeratedValues()) {
			String name = XmlUtil.attribute(value, "name");
			names.add(name != null ? name : value.getAttribute("id"));
		}
		return names.toArray(new String[0]);
	}

	@Override
	public String getEnumeratedId(String name) {
		if (name == null) {
			return null;
		}
		for (Element value : enumeratedValues()) {
			String valueName = XmlUtil.attribute(value, "name");
			if (name.equals(valueName != null ? valueName : value.getAttribute("id"))) {
				return value.getAttribute("id");
			}
		}
		return null;
	}

	@Override
	public String getEnumName(String id) {
		if (id == null) {
			return null;
		}
		for (Element value : enumeratedValues()) {
			if (id.equals(value.getAttribute("id"))) {
				String name = XmlUtil.attribute(value, "name");
				return name != null ? name : id;
			}
		}
		return null;
	}

	/** The enumerated values of this option, else of the nearest option it derives from. */
	private List<Element> enumeratedValues() {
		synchronized (info) {
			int depth = 0;
			for (Option option = this; option != null && depth < MAX_DEPTH; option = option.documentSuperClass(), depth++) {
				List<Element> values = XmlUtil.children(option.element, "enumeratedOptionValue");
				if (!values.isEmpty()) {
					return values;
				}
			}
			return List.of();
		}
	}

	/** Options read from .cproject have no command generator. */
	@Override
	public IOptionCommandGenerator getCommandGenerator() {
		// This stub always returns null, whatever the option's definition says. CDT's Option has
		// no generator of its own here, so it falls back on the command generator of its
		// superclass.
		return null;
	}

	@Override
	public Object getValue() {
		synchronized (info) {
			int type = typeOrString();
			if (isList(type)) {
				return Collections.unmodifiableList(listValues());
			}
			String raw = scalarValue();
			if (raw == null) {
				raw = defaultValue();
			}
			switch (type) {
			case BOOLEAN:
				return Boolean.valueOf(raw != null && Boolean.parseBoolean(raw.trim()));
			case ENUMERATED:
				return raw != null ? raw : defaultEnumeratedId();
			default:
				return raw != null ? raw : "";
			}
		}
	}

	/** The own {@code value} attribute, else that of the option it derives from. */
	private String scalarValue() {
		int depth = 0;
		for (Option option = this; option != null && depth < MAX_DEPTH; option = option.documentSuperClass(), depth++) {
			String value = option.attribute("value");
			if (value != null) {
				return value;
			}
		}
		return null;
	}

	private String defaultValue() {
		int depth = 0;
		for (Option option = this; option != null && depth < MAX_DEPTH; option = option.documentSuperClass(), depth++) {
			String value = option.attribute("defaultValue");
			if (value != null) {
				return value;
			}
		}
		return null;
	}

	private String defaultEnumeratedId() {
		List<Element> values = enumeratedValues();
		for (Element value : values) {
			if ("true".equals(value.getAttribute("isDefault"))) {
				return value.getAttribute("id");
			}
		}
		return values.isEmpty() ? "" : values.get(0).getAttribute("id");
	}

	/** The own list values that are not built in; an extension option has none. */
	private List<String> listValues() {
		List<String> values = new ArrayList<>();
		for (Element value : XmlUtil.children(element, "listOptionValue")) {
			if (!"true".equals(value.getAttribute("builtIn")) && value.hasAttribute("value")) {
				values.add(value.getAttribute("value"));
			}
		}
		return values;
	}

	@Override
	public int getBrowseType() {
		String browse = attribute("browseType");
		if (browse == null) {
			Option superOption = documentSuperClass();
			if (superOption != null) {
				return superOption.getBrowseType();
			}
			switch (typeOrString()) {
			case INCLUDE_PATH:
			case LIBRARY_PATHS:
				return BROWSE_DIR;
			case INCLUDE_FILES:
			case LIBRARY_FILES:
			case MACRO_FILES:
			case OBJECTS:
				return BROWSE_FILE;
			default:
				return BROWSE_NONE;
			}
		}
		switch (browse) {
		case "directory":
			return BROWSE_DIR;
		case "file":
			return BROWSE_FILE;
		default:
			return BROWSE_NONE;
		}
	}

	@Override
	public IOptionContextData getOptionContextData(IHoldsOptions optionHolder) {
		return new OptionContextData(this, optionHolder);
	}

	@Override
	public IHoldsOptions getOptionHolder() {
		return holder;
	}

	/** Whether the value suits the option: Boolean, String or String[] after its type. */
	boolean accepts(Object value) {
		int type = typeOrString();
		if (value instanceof Boolean) {
			return type == BOOLEAN;
		}
		if (value instanceof String) {
			return type == STRING || type == ENUMERATED;
		}
		if (value instanceof String[]) {
			return isList(type);
		}
		return false;
	}

	/** Writes the value into the element (not yet to the file). */
	void store(Object value) {
		if (value instanceof String[]) {
			List<Node> old = new ArrayList<>();
			for (Element child : XmlUtil.children(element, "listOptionValue")) {
				if (!"true".equals(child.getAttribute("builtIn"))) {
					old.add(child);
				}
			}
			for (Node child : old) {
				element.removeChild(child);
			}
			for (String item : (String[]) value) {
				if (item == null) {
					continue;
				}
				Element child = info.getDocument().createElement("listOptionValue");
				child.setAttribute("builtIn", "false");
				child.setAttribute("value", item);
				element.appendChild(child);
			}
		} else {
			element.setAttribute("value", value.toString());
		}
	}
}
