/*
 * One argument of a MethodReference, held by zero-based position and raw text, and converted to
 * the method's declared type at that position. The type is known only after resolve, validate or
 * value has run.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.core.reference.ClassReference;
import com.thoughtworks.twist.core.reference.ElementResolver;
import com.thoughtworks.twist.core.reference.Reference;

public class ParameterReference implements Reference {

	private final MethodReference reference;
	private final Language language;
	private final String value;
	private int indexOf;
	private ClassReference typeOfParameter;

	public ParameterReference(MethodReference reference, String value,
			int indexOf, Language language) {
		this.reference = reference;
		this.value = value;
		this.indexOf = indexOf;
		this.language = language;
	}

	public String getName() {
		return value;
	}

	public int getIndexOf() {
		// One-based for messages: zero-based position 1 is reported as Parameter 2.
		return indexOf + 1;
	}

	public void validate(ElementResolver<?> resolver) {
		initParameterType(resolver);
		
		try{
			// A conversion that fails with IllegalArgumentException is rethrown as
			// InvalidParameterException naming the position, the method and the expected type.
			value(resolver, language);
		}catch(IllegalArgumentException e){		
			String message = new StringBuilder("Parameter ").append(getIndexOf()).append(" of")
								.append(" \"").append(this.reference.getName()).append("\" expects a value of type ")
								.append(typeOfParameter.getName()).append(".").toString();
			
			throw new InvalidParameterException(message);
		}
	}

	private void initParameterType(ElementResolver<?> resolver) {
		typeOfParameter = this.reference.parameterTypeAt(resolver, indexOf);
	}

	public <T> T resolve(ElementResolver<T> resolver) {
		initParameterType(resolver);
		
		return reference.resolve(resolver);
	}

	public <T> Object value(ElementResolver<T> resolver, Language language){
		// A method without a class resolves to null, so no conversion is tried and the value is
		// null.
		if (this.resolve(resolver) == null)
			return null;

		return language.convert(value, typeOfParameter.getName());
	}

	public ClassReference getParameterType() {
		return typeOfParameter;
	}

}
