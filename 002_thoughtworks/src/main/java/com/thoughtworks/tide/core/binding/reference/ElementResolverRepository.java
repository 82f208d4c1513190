/*
 * Supplies the ElementResolver that matches a given scenario element.
 */
package com.thoughtworks.tide.core.binding.reference;

import com.thoughtworks.tide.core.Node;
import com.thoughtworks.tide.core.ScenarioElement;

public interface ElementResolverRepository {
    ElementResolver<?> resolverFor(ScenarioElement<? extends Node> container);
}
