/*
 * Ends the container's scenario as the last stage of the per-scenario chain and reports a failure
 * recorded through the container listener callback as an execution error. It registers as a
 * listener in its constructor and unregisters after endScenario. then ignores its argument and
 * returns this, so nothing follows it.
 */
package com.thoughtworks.twist.core.execution.stage;

import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.container.ContainerListener;
import com.thoughtworks.twist.core.container.IOCContainer;
import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.core.execution.TestListener;

public class ScenarioContainerStopStage implements ScenarioStage, ContainerListener {
  private final IOCContainer container;
  private String message;
  private Throwable exception;
  private boolean containerStopPassed;

  public ScenarioContainerStopStage(IOCContainer container) {
    this.container = container;
    container.addContainerListener(this);
    containerStopPassed = true;

  }

  public void execute(Scenario scenario, TestListener testListener) {
    container.endScenario();
    container.removeContainerListener(this);
    if (!containerStopPassed) {
      // Reported as an execution error only, without scenario start or end events.
      testListener.errorInExecution(message, new ErrorInfo(exception));
    }
  }

  public ScenarioStage then(ScenarioStage next) {
      return this;
  }

  public void containerInitializationFailed(String message, Throwable exception) {
    this.message = message;
    this.exception = exception;
    containerStopPassed = false;
  }

}
