package com.thoughtworks.twist.eclipse.ui.configurationeditor.properties;

import com.thoughtworks.twist.eclipse.ui.configurationeditor.properties.descriptors.TwistPropertyDescriptor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A driver's properties with their descriptors, in the order they were put; which of them apply
 * depends on the values of the others (e.g. the chosen browser).
 */
public class PropertiesTable {

	/**
	 * A property of a driver: its key, its label, and when it applies. An info property (a help
	 * link, say) holds no value.
	 */
	public interface DriverProperty {
		String getPropertyName();

		String getDisplayName();

		boolean isValidFor(Map<String, Object> propertyValues);

		boolean isInfo();
	}

	/**
	 * Kept in put order, which is the order of the rows. Putting a property again replaces its
	 * descriptor but keeps its place.
	 */
	private final Map<DriverProperty, TwistPropertyDescriptor> descriptors = new LinkedHashMap<DriverProperty, TwistPropertyDescriptor>();

	public void put(DriverProperty property, TwistPropertyDescriptor descriptor) {
		descriptors.put(property, descriptor);
	}

	/**
	 * The names of the properties that hold a value; info properties have none.
	 */
	public String[] getPropertyNames() {
		List<String> names = new ArrayList<String>();
		for (DriverProperty property : descriptors.keySet()) {
			if (!property.isInfo()) {
				names.add(property.getPropertyName());
			}
		}
		// For example, three properties of which one is a help link give two names.
		return names.toArray(new String[names.size()]);
	}

	public TwistPropertyDescriptor[] getAllDescriptors() {
		return descriptors.values().toArray(new TwistPropertyDescriptor[descriptors.size()]);
	}

	/**
	 * Unlike getPropertyNames, info properties are included here when they apply to the given
	 * values.
	 */
	public TwistPropertyDescriptor[] getApplicableDescriptors(Map<String, Object> propertyValues) {
		List<TwistPropertyDescriptor> applicable = new ArrayList<TwistPropertyDescriptor>();
		for (Map.Entry<DriverProperty, TwistPropertyDescriptor> entry : descriptors.entrySet()) {
			if (entry.getKey().isValidFor(propertyValues)) {
				applicable.add(entry.getValue());
			}
		}
		return applicable.toArray(new TwistPropertyDescriptor[applicable.size()]);
	}

	/**
	 * The descriptors of those given properties that this table holds.
	 */
	public List<TwistPropertyDescriptor> getMandatoryDescriptors(List<DriverProperty> mandatoryProperties) {
		List<TwistPropertyDescriptor> mandatory = new ArrayList<TwistPropertyDescriptor>();
		// The result follows the given list's order, not the table's. Properties the table does
		// not hold are skipped.
		for (DriverProperty property : mandatoryProperties) {
			if (descriptors.containsKey(property)) {
				mandatory.add(descriptors.get(property));
			}
		}
		return mandatory;
	}
}
