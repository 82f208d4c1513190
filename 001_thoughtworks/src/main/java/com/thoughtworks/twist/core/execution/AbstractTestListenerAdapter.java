/*
 * Base TestListener that forwards scenario start, scenario end and execution end to one
 * ScenarioExecutionListener through the current ScenarioExecutionInfo. It tracks the current and
 * previous scenarios, both starting as NONE. Subclasses set the listener with register; until then
 * null is passed along. The three forwarding methods are final.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.messaging.event.ScenarioExecutionInfo;

public abstract class AbstractTestListenerAdapter implements TestListener{

    private ScenarioExecutionListener listener;
    protected ScenarioExecutionInfo currentScenario = ScenarioExecutionInfo.NONE;
    protected ScenarioExecutionInfo previousScenario = ScenarioExecutionInfo.NONE;

    protected void register(ScenarioExecutionListener listener) {
        this.listener = listener;
    }

    @Override
    public final void executionEnd(long currentTimeMilliseconds) {
        currentScenario.executionEnd(listener, currentTimeMilliseconds);
    }

    @Override
    public final void scenarioEnd(String name, long currentTimeInMilliSeconds) {
        currentScenario.scenarioEnd(listener, previousScenario, currentTimeInMilliSeconds);
        // Becomes the previous scenario passed to the next scenarioStart and scenarioEnd.
        previousScenario = currentScenario;
    }

    @Override
    public final void scenarioStart(ScenarioExecutionInfo scenarioToBeExecuted, long currentTimeInMilliSeconds) {
        this.currentScenario = scenarioToBeExecuted;
        currentScenario.scenarioStart(listener, previousScenario, currentTimeInMilliSeconds);
    }
}
