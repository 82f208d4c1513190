/*
 * A serializable, iterable group of scenarios that gives their count, the scenarios themselves,
 * and execution info for one scenario or for all of them.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionInfo;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

public interface ScenarioCollection extends Iterable<Scenario>, Serializable {
    int size();

    Collection<Scenario> scenarios();
    
    ScenarioExecutionInfo scenarioExecutionInfo(Scenario scenario);
    
    List<ScenarioExecutionInfo> scenarioList();
}
