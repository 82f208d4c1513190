/*
 * Looks up a parameter by name. When the map has no entry or maps the name to null, the name
 * itself is returned, so an unmatched placeholder passes through as literal text.
 */
package com.thoughtworks.tide.core.execution;

import java.util.Map;

public class DefaultParameterValues implements ParameterValues {

	private final Map<String, String> parameterNameToValue;

	public DefaultParameterValues(Map<String, String> parameterNameToValue) {
		this.parameterNameToValue = parameterNameToValue;
	}

	public String getValueFor(String parameterName) {
		String value = parameterNameToValue.get(parameterName);
		if (value == null)
			return parameterName;
		return value;
	}
}
