/*
 * Marks a rejected extra fixture class; validation always throws MultipleFixtureException, which
 * FieldReference.validate treats as ending validation early.
 */
package com.thoughtworks.tide.core.binding.reference;

import com.thoughtworks.tide.core.exception.MultipleFixtureException;

public class InvalidFixtureReference extends InvalidBindingReference {
    public InvalidFixtureReference(String name) {
        super(name);
    }

    @Override
    public void validate(ElementResolver<?> resolver) {
        throw new MultipleFixtureException("This element takes only one fixture class. Invalid Fixture class \"" + name + "\"");
    }
}
