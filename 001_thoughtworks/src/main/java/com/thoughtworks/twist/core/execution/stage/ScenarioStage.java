package com.thoughtworks.twist.core.execution.stage;

import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.execution.TestListener;

/**
 * A stage in the per-scenario chain. then returns the stage it was given so calls can be chained,
 * and execute decides whether to go on.
 */
public interface ScenarioStage {
    public ScenarioStage then(ScenarioStage next);

    public void execute(Scenario scenario, TestListener testListener);
}
