/*
 * Refers to one argument of a method call by its position and takes its expected type from the
 * method's parameter list.
 */
package com.thoughtworks.tide.core.binding.reference;

public class ParameterReference extends VariableReference<MethodReference> {
	/**
	 * Zero-based; getName reports it unchanged, e.g. "0" for the first argument, while getIndexOf
	 * adds one for messages.
	 */
	private int indexOf;

	public ParameterReference(MethodReference reference, String value, int indexOf) {
		super(reference, value);
		this.indexOf = indexOf;
	}

	public String getName() {
		return new StringBuilder().append(indexOf).toString();
	}

	public int getIndexOf() {
		return indexOf + 1;
	}

	public <T> Reference getReference(ElementResolver<T> resolver) {
		return reference.getParameterType(resolver, indexOf);
	}
	
	public void validate(ElementResolver<?> resolver) {
		try {
			super.validate(resolver);
		}catch(IllegalArgumentException e) {
			// Rebuilds the message with the one-based position and the expected type, e.g.
			// Parameter 1 of "place order" expects a value of type int.
			String message = "Parameter "+getIndexOf()+" of"+" \""+reference.getName()+"\" expects a value of type "+reference.getParameterType(resolver, getIndexOf()-1).getName()+".";
			throw new IllegalArgumentException(message);
			
}
}
}
