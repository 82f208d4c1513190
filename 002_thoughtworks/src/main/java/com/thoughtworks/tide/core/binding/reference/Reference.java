/*
 * A named element that an ElementResolver can resolve to its element type and validate.
 */
package com.thoughtworks.tide.core.binding.reference;

public interface Reference {
	public String getName();

	public <T> T resolve(ElementResolver<T> resolver);

	public void validate(ElementResolver<?> resolver);
}
