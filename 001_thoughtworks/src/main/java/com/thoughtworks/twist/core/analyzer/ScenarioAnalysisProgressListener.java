/*
 * Progress callback: total units first, then a running completed count.
 */
package com.thoughtworks.twist.core.analyzer;

public interface ScenarioAnalysisProgressListener {

    void begin(int numberOfScenarios);

    void done(int scenarioNumber);

}
