/*
 * Holds a parameter's value and position during a rephrase. Subclasses say how such an entry
 * changes a ParameterInfos collection. Helpers render the value for a named type and guess Java
 * parameter declarations from names.
 */
package com.thoughtworks.twist.core.refactoring;

import com.thoughtworks.twist.core.resolver.ParameterGuessor;
import com.thoughtworks.twist.core.resolver.ResolverContainer;
import com.thoughtworks.twist.core.resolver.TypeResolver;

import java.util.Arrays;
import java.util.List;

public abstract class ParameterInformation {

	public String value;
	public int index;

	public ParameterInformation(String name, int index) {
		this.value = name;
		this.index = index;
	}

	public abstract void updateParameterInfo(ParameterInfos infos);

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ParameterInformation other = (ParameterInformation) obj;
		if (value == null) {
			if (other.value == null)
				return true;

			return false;
		}
		if (value.equals(other.value) && index == other.index)
			return true;

		return false;
	}

	@Override
	public int hashCode() {
		// Multiplies 39 by the value's hash and by the index.
		return 39 * value.hashCode() * index;
	}

	@Override
	public String toString() {
		return "value = " + value + ", index = " + index;
	}

	/**
	 * A new ResolverContainer is built on each call, and the resolver chosen for the type name
	 * renders the value.
	 */
	public String addQuotesBasedOnType(String type) {
		ResolverContainer resolverContainer = new ResolverContainer();
		TypeResolver typeResolver = resolverContainer.resolve(type);
		return typeResolver.parameter(value);
	}

	/**
	 * Wraps the single string in a one-item list and keeps the first comma-separated piece of the
	 * guessed text.
	 */
	protected String parameterTypeAndName(String string) {
		return parameterTypeAndName(Arrays.asList(new String[] { string }))[0];
	}

	public String[] parameterTypeAndName(List<String> newParams) {
		return ParameterGuessor.java().generateParameters(newParams).split(",");
	}
}
