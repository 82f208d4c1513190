/*
 * Treats an empty class name as no precondition: resolving then returns null without asking the
 * resolver, and validation passes. Any other name goes through the superclass.
 */
package com.thoughtworks.twist.core.reference;

public class PreconditionClassReference extends SimpleNameClassReference {

    public PreconditionClassReference(String name, String... interfaces) {
        super(name, interfaces);
    }

    @Override
    protected <T> T resolveInternal(ElementResolver<T> resolver) {
        if (isEmptyPrecondition()) {
            return null;
        }
        return super.resolveInternal(resolver);
    }

    @Override
    public void validate(ElementResolver<?> resolver) {
        if (isEmptyPrecondition()) {
            return;
        }
        super.validate(resolver);
    }

    private boolean isEmptyPrecondition() {
        return "".equals(name);
    }
}
