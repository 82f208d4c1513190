/*
 * References a method by class simple name, method name and parameter count, and is checked and
 * resolved through an ElementResolver. Resolution asks the resolver for a method by class name,
 * method name and count. Validation checks the class first and then resolves the method. Equality
 * and hashing use the class reference, name and count and ignore parameter values. asACall renders
 * the method as a call statement with guessed arguments.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.tide.core.binding.reference.ClassReference;
import com.thoughtworks.tide.core.binding.reference.ElementResolver;
import com.thoughtworks.tide.core.binding.reference.Reference;
import com.thoughtworks.tide.core.binding.reference.SimpleNameClassReference;
import com.thoughtworks.tide.core.exception.MultipleFixtureException;
import com.thoughtworks.tide.core.resolver.ParameterGuessor;
import com.thoughtworks.twist.core.Parameter;
import com.thoughtworks.twist.core.ParametersAsStrings;
import com.thoughtworks.twist.core.utils.CollectionsUtils;

import java.util.Arrays;
import java.util.Collection;

public class MethodReference implements Reference {

	private ClassReference classReference;
	private String name;
	private Parameter[] parameters;
	private static final int HASH_CODE = 31; //A prime

	public MethodReference(String className, String methodName, Parameter... parameters) {
		this.name = methodName;
		this.parameters = parameters;
		this.classReference = new SimpleNameClassReference(className);
	}

	public String getName() {
		return name;
	}

	public ClassReference getClassReference() {
		return classReference;
	}

	public <T> T resolve(ElementResolver<T> resolver) {
		return resolver.resolveMethod(this.classReference.getName(), this.name, this.parameters.length, false);
	}
	
	
	/**
	 * When the class is ambiguous, the method is never looked up and no error is raised here; any
	 * other exception from either step propagates to the caller.
	 */
	public void validate(ElementResolver<?> resolver) {
		try {
			classReference.validate(resolver);
		} catch (MultipleFixtureException e) {
			return;	// ambiguous class: skip method resolution
		}
		resolve(resolver);
	}

	/**
	 * Hashes the parameter count, matching equals, which compares only counts.
	 */
	public int hashCode() {
		int result = classReference.hashCode() + name.hashCode();
		// Example: references that differ only in having 1 and 2 parameters hash to values one
		// apart, 31*x+1 and 31*x+2; int overflow simply wraps.
		result = HASH_CODE * result + parameters.length;
		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		MethodReference other = (MethodReference) obj;
		if (!name.equals(other.name)) {
			return false;
		}
		if (!classReference.equals(other.classReference)) {
			return false;
		}
		if (parameters.length != other.parameters.length) {
			return false;
		}
		return true;
	}

	public String toString() {
		return this.getClass() + "- class name:" + this.classReference.getName() + "- method:" + this.name + "-params " + this.parameters.length;
	}

	public ClassReference parameterTypeAt(ElementResolver<?> resolver, int indexOf) {
		// Casts the element at indexOf in the resolver's list; an index past the end of that list
		// throws from get.
		return (ClassReference) resolver.parameterTypesOfMethod(this.classReference.getName(), this.name, this.parameters.length).get(indexOf);
	}

	/**
	 * Example: a method named add with two parameters renders as add( followed by the guessor's
	 * argument text and then );.
	 */
	public String asACall(ParameterGuessor guessor) {

		Collection<String> parameterStrings = CollectionsUtils.map((Collection) Arrays.asList(parameters), new ParametersAsStrings());
		String parameterString = "(" + guessor.generateCallParameters(parameterStrings) + ")";
		return name + parameterString + ";";
	}

}
