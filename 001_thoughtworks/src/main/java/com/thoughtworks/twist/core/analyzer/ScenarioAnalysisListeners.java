/*
 * Keeps progress listeners in an ArrayList and forwards begin and done events to each one in the
 * order they were added.
 */
package com.thoughtworks.twist.core.analyzer;

import java.util.ArrayList;
import java.util.List;

public class ScenarioAnalysisListeners {

    private List<ScenarioAnalysisProgressListener> listeners = new ArrayList<ScenarioAnalysisProgressListener>();

    public void addListener(ScenarioAnalysisProgressListener listener) {
        // No duplicate check, so a listener added twice is notified twice, and one removeListener
        // call drops only one copy.
        listeners.add(listener);
    }

    public void removeListener(ScenarioAnalysisProgressListener listener) {
        listeners.remove(listener);
    }

    public void fireBeginAnalysis(int numberOfScenarios) {
        for (ScenarioAnalysisProgressListener listener : listeners) {
            listener.begin(numberOfScenarios);
        }
    }

    public void fireDoneWithScenario(int scenarioNumber) {
        for (ScenarioAnalysisProgressListener listener : listeners) {
            listener.done(scenarioNumber);
        }
    }
}
