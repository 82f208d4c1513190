package com.thoughtworks.tide.core;

/**
 * The fixture of a verification table. It binds rows to a domain type from the start, so the
 * table gets the row binding; the type itself is set once the list step's return type is known.
 */
public class RowFixture extends Fixture {
    public RowFixture(Content fixtureClass) {
        super(fixtureClass);
    }

    @Override
    public boolean hasDomainType() {
        // Always true, even before setDomainType, so getSimpleDomainTypeName may still return
        // null.
        return true;
    }
}
