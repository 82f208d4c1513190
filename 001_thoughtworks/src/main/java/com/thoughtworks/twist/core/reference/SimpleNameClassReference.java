/*
 * A class reference known only by its simple name: resolving hands that name and the given
 * interface names to the resolver.
 */
package com.thoughtworks.twist.core.reference;

public class SimpleNameClassReference extends ClassReference {
    private final String[] interfaces;

    public SimpleNameClassReference(String name, String... interfaces) {
        super(name);
        this.interfaces = interfaces;
    }

    protected <T> T resolveInternal(ElementResolver<T> resolver) {
        return resolver.resolveClassFromSimpleName(name, interfaces);
    }
}
