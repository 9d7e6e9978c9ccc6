/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.w3c.dom.Element;

/** A tool or tool-chain with its {@code option} child elements. */
public abstract class HoldsOptions extends BuildObject implements IHoldsOptions {
	private final List<Option> ownOptions = new ArrayList<>();

	HoldsOptions(ManagedBuildInfo info, Element element, String id) {
		super(info, element, id);
		for (Element option : XmlUtil.children(element, "option")) {
			Option created = new Option(info, this, option);
			ownOptions.add(created);
			info.register(created);
		}
	}

	/** The holder whose options this one inherits; null if none. */
	abstract HoldsOptions getSuperHolder();

	@Override
	public IOption[] getOptions() {
		synchronized (info) {
			List<IOption> result = new ArrayList<>(ownOptions);
			HoldsOptions superHolder = getSuperHolder();
			if (superHolder != null) {
				for (IOption inherited : superHolder.getOptions()) {
					if (findOwnDerivedFrom(inherited.getId()) == null) {
						result.add(inherited);
					}
				}
			}
			return result.toArray(new IOption[0]);
		}
	}

	@Override
	public IOption getOptionBySuperClassId(String id) {
		if (id == null) {
			return null;
		}
		for (IOption option : getOptions()) {
			if (((Option) option).hasIdInHierarchy(id)) {
				return option;
			}
		}
		return null;
	}

	/** The own option that is, or derives from, the option with the id; null if none. */
	private Option findOwnDerivedFrom(String id) {
		for (Option option : ownOptions) {
			if (option.hasIdInHierarchy(id)) {
				return option;
			}
		}
		return null;
	}

	/**
	 * Sets the value of the option as used in the holder and writes the .cproject file.
	 * When the option is not one of the holder's own (a definition, or an option the
	 * holder inherits), the holder gets a new option derived from it that carries the
	 * value, as CDT does.
	 *
	 * @return the option that carries the value; null when the holder or option is not of
	 *         this model, or the value does not suit the option's type
	 */
	public static IOption setOption(IHoldsOptions holder, IOption option, Object value) {
		if (!(holder instanceof HoldsOptions) || !(option instanceof Option) || value == null) {
			return null;
		}
		HoldsOptions target = (HoldsOptions) holder;
		Option source = (Option) option;
		if (target.element == null || source.info != target.info) {
			return null;
		}
		synchronized (target.info) {
			if (!source.accepts(value)) {
				return null;
			}
			Option carrier = target.ownOptions.contains(source) ? source : target.findOwnDerivedFrom(source.getId());
			if (carrier == null) {
				carrier = target.createDerivedOption(source);
			}
			carrier.store(value);
			target.info.save();
			return carrier;
		}
	}

	private Option createDerivedOption(Option base) {
		Element created = info.getDocument().createElement("option");
		created.setAttribute("id", ManagedBuildManager.calculateChildId(base.getId(), null));
		if (!base.getName().equals(base.getId())) {
			created.setAttribute("name", base.getName());
		}
		created.setAttribute("superClass", base.getId());
		String type = base.getValueTypeName();
		if (type != null) {
			created.setAttribute("valueType", type);
		}
		XmlUtil.insertAfterLast(element, created, "option");
		Option option = new Option(info, this, created);
		ownOptions.add(option);
		info.register(option);
		return option;
	}
}
