/*
 * Uses the name as the whole error message, so validation throws ElementResolutionException with
 * just that text.
 */
package com.thoughtworks.tide.core.binding.reference;

import com.thoughtworks.tide.core.exception.ElementResolutionException;

public class InvalidRowFixtureReference extends InvalidBindingReference {
    private String message;

    public InvalidRowFixtureReference(String name) {
        super(name);
        this.message = name;
    }

    @Override
    public void validate(ElementResolver<?> resolver) {
        throw new ElementResolutionException(message);
    }
}
