/*
 * Supplies an element's fixtures, the child context for any of its contents, and its language.
 */
package com.thoughtworks.tide.core;

import com.thoughtworks.tide.core.binding.Language;

public interface ScenarioElementContext<T extends ScenarioElement<? extends Node>> {
    java.util.List<Fixture> getFixtures();
    ScenarioElementChildContext childContext(Content content);
    Language language();
}
