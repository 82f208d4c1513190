package com.thoughtworks.tide.core;

/**
 * A fixture of a list or a table, bound to the class its text names.
 */
public class GenericFixture extends Fixture {
    /**
     * Adds nothing to Fixture. hasDomainType is true only after setDomainType.
     */
    public GenericFixture(Content fixtureClass) {
        super(fixtureClass);
    }
}
