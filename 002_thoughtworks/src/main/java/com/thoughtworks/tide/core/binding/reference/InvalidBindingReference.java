/*
 * Stands for a binding class already known to be invalid: resolving gives null and validating
 * always throws ElementResolutionException naming the class.
 */
package com.thoughtworks.tide.core.binding.reference;

import com.thoughtworks.tide.core.exception.ElementResolutionException;

public class InvalidBindingReference extends ClassReference {

    public InvalidBindingReference(String name) {
        super(name);
    }

    @Override
    public <T extends Object> T resolve(ElementResolver<T> resolver) {
        return null;
    }

    @Override
    public void validate(ElementResolver<?> resolver) {
        throw new ElementResolutionException("binding class", name);
    }
}
