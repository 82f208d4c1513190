/*
 * Starts the container for one scenario and continues the chain only if the start succeeded. The
 * stage registers itself as a container listener when built, and a containerInitializationFailed
 * callback records the message and cause. execute starts the scenario, unregisters, then either
 * runs the next stage or reports the failure as a whole scenario holding one error.
 */
package com.thoughtworks.twist.core.execution.stage;

import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.container.ContainerListener;
import com.thoughtworks.twist.core.container.IOCContainer;
import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.core.execution.TestListener;

public class ScenarioContainerStartStage implements ScenarioStage, ContainerListener {
  private final IOCContainer container;
  /**
   * Starts true; only the failure callback sets it false, and nothing resets it.
   */
  private boolean containerInitPassed;
  private ScenarioStage nextStage;
  private Throwable exception;
  private String message;

  public ScenarioContainerStartStage(IOCContainer container) {
    this.container = container;
    this.containerInitPassed = true;
    // Registered from construction until execute unregisters it, so any failure callback delivered
    // in between is recorded here.
    container.addContainerListener(this);
  }

  public void execute(Scenario scenario, TestListener testListener) {
    container.startScenario();
    container.removeContainerListener(this);
    if (containerInitPassed) {
      nextStage.execute(scenario, testListener);
    } else {
      // Start and end events surround the error so the listener sees a finished scenario whose
      // steps never ran; the next stages, including the stop stage, are not called.
      testListener.scenarioStart(scenario.getExecutionInfo(), System.currentTimeMillis());
      testListener.error(message, new ErrorInfo(exception));
      testListener.scenarioEnd(scenario.getFilePath(), System.currentTimeMillis());
    }
  }

  public ScenarioStage then(ScenarioStage next) {
    nextStage = next;
    return nextStage;
  }

  public void containerInitializationFailed(String message, Throwable exception) {
    this.message = message;
    this.exception = exception;
    this.containerInitPassed = false;
  }
}
