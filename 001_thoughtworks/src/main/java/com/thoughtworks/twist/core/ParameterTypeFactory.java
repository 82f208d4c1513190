package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.resolver.ResolverContainer;
import com.thoughtworks.twist.core.resolver.TypeResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Guesses parameter types from values through the resolvers of ResolverContainer: "5" is an
 * Integer, "1.5" a Double, "true" a Boolean, anything else a String.
 */
public class ParameterTypeFactory {

	public static ParameterType[] actualTypesForParameters(List<Parameter> parameters) {
		ParameterType[] types = new ParameterType[parameters.size()];
		for (int i = 0; i < types.length; i++) {
			types[i] = actualTypesForValue(parameters.get(i).value());
		}
		return types;
	}

	/**
	 * Each value gets every type it can be read as, e.g. "5" may go to an Integer, a Double or a
	 * String parameter.
	 */
	public static ParameterType[] fuzzyTypesForParameters(List<Parameter> parameters) {
		ParameterType[] types = new ParameterType[parameters.size()];
		for (int i = 0; i < types.length; i++) {
			List<String> typeNames = new ArrayList<String>();
			// A new ResolverContainer is made for each value. The type names keep the order in
			// which the resolvers are returned.
			for (TypeResolver resolver : new ResolverContainer().resolvers(parameters.get(i).value())) {
				typeNames.add(resolver.type());
			}
			// Should no resolver take a value, the type has no names and equals only itself.
			types[i] = new ParameterType(typeNames);
		}
		return types;
	}

	/**
	 * The first resolver that takes the value decides; a null value is a String.
	 */
	public static ParameterType actualTypesForValue(String value) {
		return new ParameterType(Collections.singletonList(new ResolverContainer().resolve(value).type()));
	}
}
