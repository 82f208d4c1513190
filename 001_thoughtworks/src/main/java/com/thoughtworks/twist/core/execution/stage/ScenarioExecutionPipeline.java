/*
 * Builds and runs the per-scenario chain that MultiThreadedCollectionExecutionStrategy uses:
 * standard validation, container scenario start, ScenarioHybridExecutionStage, container scenario
 * stop. It differs from the hybrid pipeline only in its first stage, ScenarioValidationStage,
 * which blocks any scenario that is not fully valid.
 */
package com.thoughtworks.twist.core.execution.stage;

import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.container.IOCContainer;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.execution.TestListener;

public class ScenarioExecutionPipeline {
  private IOCContainer container;
  private RuntimeLanguage runtimeLanguage;

  public ScenarioExecutionPipeline(IOCContainer container, RuntimeLanguage language) {
    this.container = container;
    this.runtimeLanguage = language;
  }

  public void execute(Scenario scenario,TestListener testListener) {
    ScenarioStage validationStage = new ScenarioValidationStage(runtimeLanguage);
    ScenarioStage startContainerStage = new ScenarioContainerStartStage(container);
    ScenarioStage scenarioExecutionStage = new ScenarioHybridExecutionStage(runtimeLanguage, container);
    ScenarioStage stopContainerStage = new ScenarioContainerStopStage(container);
    // then returns its argument for the first three stages, so one expression links the chain; the
    // constructors above have already registered container listeners.
    validationStage.then(startContainerStage).then(scenarioExecutionStage).then(stopContainerStage);
    validationStage.execute(scenario,testListener);
  }
}
