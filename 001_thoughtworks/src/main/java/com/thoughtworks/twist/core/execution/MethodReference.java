/*
 * Describes a call to a named method of a class by its argument count, and renders it as call text
 * in a target language. Equality and hashing use only the class, the name and the argument count.
 * To render, each argument either becomes a workflow step parameter's field name, when both its
 * text and its type match, or is converted to a literal of its resolved type. Both routes build a
 * ParameterReference that asks the resolver for the type at that position. ClassReference.NONE
 * marks the method as not implemented and makes resolve return null.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.reference.ClassReference;
import com.thoughtworks.twist.core.reference.ElementResolver;
import com.thoughtworks.twist.core.reference.Reference;
import com.thoughtworks.twist.core.resolver.ParameterDeclaration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MethodReference implements Reference {

	private static final int HASH_CODE = 31;

	public ClassReference classReference;

	private final String name;

	private final Parameter[] parameters;

	public MethodReference(String name,
			ClassReference classReference, Parameter... parameters) {
		this.name = name;
		// Null varargs become an empty array, and any other array is copied, so later changes the
		// caller makes to its array do not reach this reference.
		this.parameters = nullSafe(parameters);
		this.classReference = classReference;
	}

	public String getName() {
		return name;
	}

	public <T> T resolve(ElementResolver<T> resolver) {
		// Without a class the resolver is not asked; otherwise the lookup goes by class name,
		// method name and argument count.
		if (classReference != ClassReference.NONE)
			return resolver.resolveMethod(classReference.getName(), name,
					parameters.length, false);
		return null;
	}

	public void validate(ElementResolver<?> resolver) {
		classReference.validate(resolver);
		// The lookup result is discarded, so this step has effect only through what the resolver
		// does during the lookup.
		resolve(resolver);
	}

	@Override
	public int hashCode() {
		// For example, class hash 2, name hash 3 and argument count 7 give 31 * (2 + 3) + 7 = 162.
		int result = classReference.hashCode() + name.hashCode();
		result = HASH_CODE * result + parameters.length;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MethodReference other = (MethodReference) obj;
		if (!name.equals(other.name))
			return false;
		if (!classReference.equals(other.classReference))
			return false;
		// Argument values are not compared, which keeps equals in line with hashCode.
		if (parameters.length != other.parameters.length)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return getClass() + "- class name:" + classReference.getName()
				+ "- method:" + name + "-params " + Arrays.toString(parameters);
	}

	public ClassReference parameterTypeAt(ElementResolver<?> resolver,
			int indexOf) {
		return resolver
				.parameterTypesOfMethod(classReference.getName(), name,
						parameters.length).get(indexOf);
	}

	private Parameter[] nullSafe(Parameter[] parameters) {
		if (parameters == null)
			return new Parameter[0];
		return parameters.clone();
	}

	/**
	 * Example: the arguments are "user" and "5", and the step parameters are ["user"], declared
	 * with field type String and field name user1. If "user" resolves to String it becomes user1,
	 * while "5", typed Integer, prints as 5, giving "user1, 5" for language.toMethodCall.
	 * resolvedParams must line up by index with workflowStepParameters.
	 */
	public String asACallReplacingParameters(
			List<String> workflowStepParameters,
			ParameterDeclaration[] resolvedParams, ElementResolver resolver,
			Language language) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < parameters.length; i++) {
			if (i > 0)
				result.append(", ");
			String parameterValue = parameters[i].value();
			// The contains check runs first because typeMatches indexes resolvedParams by the step
			// parameter's position, which would otherwise be -1.
			if (workflowStepParameters.contains(parameterValue)
					&& typeMatches(parameterValue, workflowStepParameters,
							resolvedParams, language, resolver, i))
				result.append(matchingParameterName(parameterValue,
						workflowStepParameters, resolvedParams));
			else
				result.append(convertToTypeInReference(language, parameterValue,
						i, resolver));
		}
		return language.toMethodCall(name, result);
	}

	private String convertToTypeInReference(Language language,
			String parameterValue, int indexOfParam, ElementResolver resolver) {
		
		ParameterReference parameterReference = 
				new ParameterReference(this, parameterValue, indexOfParam, language);
		
		parameterReference.resolve(resolver);
		ClassReference type = parameterReference.getParameterType();
		
		Object value = type(language, parameterValue, indexOfParam, resolver);
		
		// Strings are wrapped in double quotes and booleans are lower-cased; other values print as
		// converted.
		if(isOfType(type, String.class))
			return new StringBuilder("\"").append(value.toString()).append("\"").toString();
		else if (isOfType(type, Boolean.class))
			return value.toString().toLowerCase();
		else
			return value.toString();
	}

	private boolean isOfType(ClassReference type, Class<?> klazz) {
		// Only simple names are compared, so the package is ignored.
		String simpleName = type.toSimpleName();
		return new ClassReference(klazz.getName()).toSimpleName()
				.equals(simpleName);
	}

	private String matchingParameterName(String parameterValue,
			List<String> workflowStepParameters,
			ParameterDeclaration[] resolvedParams) {
		// If step parameter names repeat, the first one wins.
		int indexOfParam = workflowStepParameters.indexOf(parameterValue);
		ParameterDeclaration parameter = resolvedParams[indexOfParam];
		return parameter.fieldName();
	}

	private boolean typeMatches(String parameterValue,
			List<String> workflowStepParameters,
			ParameterDeclaration[] resolvedParams, Language language,
			ElementResolver resolver, int paramIndex) {
		int indexOfParam = workflowStepParameters.indexOf(parameterValue);
		ParameterDeclaration parameter = resolvedParams[indexOfParam];
		return typeInLanguage(language, parameterValue, paramIndex, resolver)
				.equals(parameter.fieldType());
	}

	String typeInLanguage(Language language, String parameterValue, int index,
			ElementResolver<Object> resolver) {
		
		ParameterReference parameterReference = 
				new ParameterReference(this, parameterValue, index, language);
		
		parameterReference.resolve(resolver);
		
		return parameterReference.getParameterType().toSimpleName();
	}

	private Object type(Language language, String parameterValue, int index,
			ElementResolver<Object> resolver) {
		
		ParameterReference parameterReference = 
				new ParameterReference(this, parameterValue, index, language);
		
		Object value = parameterReference.value(resolver, language);
		
		return value;
	}

	public boolean hasMatchingParameter(String parameterValue) {
		return asParameterNamesLowerCase().contains(parameterValue);
	}

	private List<String> asParameterNamesLowerCase() {
		List<String> params = new ArrayList<String>();
		for (Parameter p : parameters) {
			params.add(p.value());
		}
		return params;
	}

	public ParameterDeclaration getParameterType(String parameterValue,
			Language language, ElementResolver<Object> resolver) {
		String type = typeInLanguage(language, parameterValue,
				indexOf(parameterValue), resolver);
		// Pairs the simple type with that type plus "1", for example String and String1.
		// parameterValue must be one of this method's arguments, or the index is -1.
		return new ParameterDeclaration(type, type + "1");
	}

	private int indexOf(String parameterValue) {
		return asParameterNamesLowerCase().indexOf(parameterValue);
	}

	public boolean isNotImplemented() {
		if (classReference == ClassReference.NONE)
			return true;
		
		return false;
	}

	public int parameterCount() {
		return parameters.length;
	}

}
