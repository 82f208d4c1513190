package com.thoughtworks.twist.core;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The type a parameter value is taken for, by its type name ("Integer", "Double", "Boolean",
 * "String"). An actual type names one type; a fuzzy type names every type the value may be read
 * as ("5" is an Integer, a Double or a String). Two types are equal when they share a name, so a
 * fuzzy type equals each actual type it allows.
 */
public class ParameterType {

	private final Set<String> typeNames;

	ParameterType(Collection<String> typeNames) {
		// Copied in the given order; a name that appears twice is kept once.
		this.typeNames = new LinkedHashSet<String>(typeNames);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		// Equal when any name is shared, which is not transitive: {Integer, String} equals
		// [Integer] and [String], but those two differ.
		return !Collections.disjoint(typeNames, ((ParameterType) obj).typeNames);
	}

	/**
	 * A fuzzy type is equal to types of different names, so the hash cannot depend on the names.
	 */
	@Override
	public int hashCode() {
		return 1;
	}

	@Override
	public String toString() {
		return typeNames.toString();
	}
}
