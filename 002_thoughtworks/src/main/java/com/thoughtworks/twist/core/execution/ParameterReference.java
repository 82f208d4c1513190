/*
 * References one argument of a method call by its raw string value and zero-based position.
 * validate looks up the argument's declared type and then, when the method resolves, asks the
 * Language to convert the value. A conversion failure becomes an InvalidParameterException that
 * names the one-based position, the method and the expected type. resolve delegates to the method
 * reference.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.tide.core.binding.reference.ClassReference;
import com.thoughtworks.tide.core.binding.reference.ElementResolver;
import com.thoughtworks.tide.core.binding.reference.Reference;

public class ParameterReference implements Reference {

	private final MethodReference reference;
	private final Language language;
	private final String value;
	private ClassReference typeOfParameter;
	private int indexOf;

	public ParameterReference(MethodReference reference, String value, int indexOf, Language language) {
		this.reference = reference;
		this.value = value;
		this.indexOf = indexOf;
		this.language = language;
	}

	public String getName() {
		return value;
	}
	
	public int getIndexOf() {
		// One-based for messages: indexOf 0 is reported as parameter 1.
		return indexOf + 1;
	}

	public void validate(ElementResolver<?> resolver) {
		// Must run before value, because both the conversion and the error message read
		// typeOfParameter.
		initParameterType(resolver);
		try {
			value(resolver,language);
		} catch (IllegalArgumentException e) {
			String message = "Parameter " + getIndexOf() + " of" + " \"" + reference.getName() + "\" expects a value of type "
					+ typeOfParameter.getName() + ".";
			throw new InvalidParameterException(message);
		}
	}

	private void initParameterType(ElementResolver<?> resolver) {
		typeOfParameter = reference.parameterTypeAt(resolver, indexOf);
	}

	public <T> T resolve(ElementResolver<T> resolver) {
		return reference.resolve(resolver);
	}

	private <T> Object value(ElementResolver<T> resolver, Language language) {
		// When the method does not resolve, conversion is skipped, so the value goes unchecked.
		if (resolve(resolver) == null) // the resolve may be null
			return null;
		return language.convert(value, typeOfParameter.getName());
	}

}
