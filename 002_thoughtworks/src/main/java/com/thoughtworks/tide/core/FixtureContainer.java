package com.thoughtworks.tide.core;

import java.util.ArrayList;

/**
 * The fixtures of one scenario element, in the order the fixture lines name them.
 */
public class FixtureContainer extends Container<Fixture> {

    public java.util.List<Fixture> getFixtures() {
        // Returns a copy, so callers changing the list leave the children unchanged.
        return new ArrayList<Fixture>(children);
    }

    public void accept(ScenarioElementVisitor<?> visitor) {
        visitor.visit(this);
    }
}
