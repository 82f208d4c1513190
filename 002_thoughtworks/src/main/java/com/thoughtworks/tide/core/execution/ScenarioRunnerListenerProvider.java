package com.thoughtworks.tide.core.execution;

import java.util.List;

public interface ScenarioRunnerListenerProvider {
    /**
     * Asked again at every notification, so the listeners can change between events.
     */
    List<ScenarioRunnerListener> getListeners();
}
