package com.thoughtworks.tide.core;

/**
 * Visitor base that does nothing except pass the fixture names on as contents; subclasses override
 * what they need.
 */
public class DefaultScenarioElementVisitor<T extends Container<? extends Node>> implements ScenarioElementVisitor<T> {

    public void visit(ScenarioElement<T> element) {
    }

    public void visit(FixtureContainer config) {
        for (Fixture fixture : config.getFixtures()) {
            // Only each fixture's class-name content reaches visit(Content). Domain type contents
            // are not visited.
            visit(fixture.fixtureClass());
        }
    }

    public void visit(T container) {
    }

    public void visit(Content content) {
    }
}
