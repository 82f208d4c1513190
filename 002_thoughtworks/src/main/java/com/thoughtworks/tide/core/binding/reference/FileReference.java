/*
 * Refers to a classpath entry by name; it never resolves to a value, and validation fails with
 * ElementResolutionException when the resolver reports no such entry.
 */
package com.thoughtworks.tide.core.binding.reference;

import com.thoughtworks.tide.core.exception.ElementResolutionException;

public class FileReference implements Reference {
    private String name;

    public FileReference(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public <T extends Object> T resolve(ElementResolver<T> resolver) {
        return null;
    }

    public void validate(ElementResolver<?> resolver) {
        if(!resolver.classpathEntryExists(name))
            throw new ElementResolutionException("file", name);
    }
}
