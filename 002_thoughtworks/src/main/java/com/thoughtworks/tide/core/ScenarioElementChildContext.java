/*
 * Describes how one content inside an element maps to code, and whether it is valid against a
 * resolver.
 */
package com.thoughtworks.tide.core;

import com.thoughtworks.tide.core.binding.reference.ElementResolver;

public interface ScenarioElementChildContext {
    String identifierText();
    java.util.List<String> parameters();
    java.util.List<String> parameterValues();
    String returnType();
    boolean isAccessor();
    boolean verifiable();
    boolean isValid(ElementResolver<?> resolver);
}
