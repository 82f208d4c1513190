/*
 * Exposes an element's fixture container and accepts visitors typed by its child container.
 */
package com.thoughtworks.tide.core;

public interface ScenarioElement<T extends Container<? extends Node>> extends Node {
    FixtureContainer fixtureContainer();

    void accept(ScenarioElementVisitor<T> visitor);
}
