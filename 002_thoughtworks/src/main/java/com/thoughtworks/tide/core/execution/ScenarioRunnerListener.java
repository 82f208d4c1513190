package com.thoughtworks.tide.core.execution;

public interface ScenarioRunnerListener {
    /**
     * Receives the scenario name with its extension removed.
     */
    void scenarioFailed(String scenarioName);
    
    void scenarioStarted(String scenarioName);
    
    void scenarioStep(String step);
    
    void scenarioEnd(String scenarioName);
}
