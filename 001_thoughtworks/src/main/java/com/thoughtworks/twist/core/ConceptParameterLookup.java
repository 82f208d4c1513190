/*
 * Gives each parameter of a list item a positional key and turns keys into visible text and back.
 * The constructor registers this lookup with the concept's lookup, so changes there are re-fired
 * to this lookup's own listeners.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.datatable.DefaultParameterLookup;
import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.fragments.Parameter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Maps generated keys (param0, param1, ...) to the parameters of a list item.
 */
final class ConceptParameterLookup extends DefaultParameterLookup implements LookupChangeListener {
	private static final long serialVersionUID = -6986503285627269915L;
	private final Map<String, Parameter> paramMap;
	private LookupChangeListeners listeners = new LookupChangeListeners();

	ConceptParameterLookup(ListItem listItem, ParameterLookup conceptLookup) {
		paramMap = new HashMap<String, Parameter>();
		int counter = 0;
		for (Parameter parameter : listItem.parameters()) {
			// Keys follow the order of listItem.parameters(), so the first parameter is param0 and
			// the second is param1.
			paramMap.put("param" + counter++, parameter);
		}
		conceptLookup.addChangeListener(this);
	}

	public String valueFor(String key) {
		Parameter parameter = paramMap.get(key);
		// Unknown keys come back unchanged, so valueFor("x") returns "x".
		if (parameter == null)
			return key;
		return parameter.visibleText();
	}

	public String keyFor(Object visibleText) {
		// HashMap order is unspecified, so when two parameters share visible text either key may
		// be returned; null means no match.
		for (String key : paramMap.keySet()) {
			if (isParameterValueEqual(visibleText, key))
				return key;
		}
		return null;
	}

	private boolean isParameterValueEqual(Object visibleText, String key) {
		// A Parameter is compared by its visible text; any other object must equal the stored
		// String, so a non-String value never matches.
		if (visibleText instanceof Parameter)
			return paramMap.get(key).visibleText().equals(((Parameter) visibleText).visibleText());
		return paramMap.get(key).visibleText().equals(visibleText);
	}

	@Override
	public void addChangeListener(LookupChangeListener listener) {
		listeners.addLookupChangeListener(listener);
	}

	@Override
	public void removeChangeListener(LookupChangeListener listener) {
		listeners.removeLookupChangeListener(listener);
	}

	public void lookupChanged() {
		listeners.fireLookupChanged();
	}
}
