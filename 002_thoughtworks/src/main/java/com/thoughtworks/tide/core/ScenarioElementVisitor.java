/*
 * Visitor callbacks for elements, fixture containers, child containers and contents; Java picks
 * the overload from the argument's static type.
 */
package com.thoughtworks.tide.core;

public interface ScenarioElementVisitor<T extends Container<? extends Node>> {
    void visit(ScenarioElement<T> element);

    void visit(FixtureContainer config);

    void visit(T container);

    void visit(Content content);
}
