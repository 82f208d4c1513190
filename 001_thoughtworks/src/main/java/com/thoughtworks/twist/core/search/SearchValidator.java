/*
 * Decides whether a match at a position in a scenario source counts.
 */
package com.thoughtworks.twist.core.search;

import com.thoughtworks.twist.core.ScenarioSource;

public interface SearchValidator {
    boolean isValid(int length, ScenarioSource scenarioSource);
}
