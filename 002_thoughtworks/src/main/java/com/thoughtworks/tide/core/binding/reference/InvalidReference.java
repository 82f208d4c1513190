/*
 * Carries only an error description: resolving and getName give null, and validating always throws
 * ElementResolutionException with that description.
 */
package com.thoughtworks.tide.core.binding.reference;

import com.thoughtworks.tide.core.exception.ElementResolutionException;

public class InvalidReference implements Reference {

    private String description;

    public InvalidReference(String description) {
        this.description = description;
    }

    public <T extends Object> T resolve(ElementResolver<T> resolver) {
        return null;
    }

    public void validate(ElementResolver<?> resolver) {
        throw new ElementResolutionException(description);
    }

    public String getName() {
        return null;
    }
}
