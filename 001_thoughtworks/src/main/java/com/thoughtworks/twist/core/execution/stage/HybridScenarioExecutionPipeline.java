/*
 * Builds and runs one scenario's chain in the hybrid mode: hybrid validation, container scenario
 * start, hybrid execution, container scenario stop. Each stage decides for itself whether to call
 * the next, so a blocked validation or a failed container start ends the chain early.
 */
package com.thoughtworks.twist.core.execution.stage;

import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.container.IOCContainer;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.execution.TestListener;

public class HybridScenarioExecutionPipeline {
  private IOCContainer container;
  private RuntimeLanguage runtimeLanguage;

  public HybridScenarioExecutionPipeline(IOCContainer container, RuntimeLanguage language) {
    this.container = container;
    this.runtimeLanguage = language;
  }

  public void execute(Scenario scenario, TestListener testListener) {
    ScenarioStage validationStage = new ScenarioHybridValidationStage(runtimeLanguage);
    ScenarioStage startContainerStage = new ScenarioContainerStartStage(container);
    ScenarioStage scenarioExecutionStage = new ScenarioHybridExecutionStage(runtimeLanguage, container);
    ScenarioStage stopContainerStage = new ScenarioContainerStopStage(container);
    // For the first three stages, then returns its argument, so this single expression links all
    // four in order; the constructors above have already registered container listeners.
    validationStage.then(startContainerStage).then(scenarioExecutionStage).then(stopContainerStage);
    validationStage.execute(scenario, testListener);
  }
}
