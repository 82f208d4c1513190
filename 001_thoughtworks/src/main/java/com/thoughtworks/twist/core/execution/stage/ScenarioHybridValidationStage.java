/*
 * Validates a scenario before hybrid execution and passes it on only when the checks allow.
 * Validation reports to a ValidationErrorRecorder that wraps the listener; a scenario is blocked
 * only when canExecuteHybrid is false and at least one of five problem kinds was recorded. A
 * blocked scenario is reported as started, its recorded errors are played back, and it is reported
 * as ended. A Throwable thrown during validation is reported as a single execution error instead.
 */
package com.thoughtworks.twist.core.execution.stage;

import com.thoughtworks.twist.core.Loggers;
import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.core.execution.ExecutionFailedException;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.execution.ValidationErrorRecorder;
import com.thoughtworks.twist.core.validation.ReflectionBasedValidationModel;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionInfo;

import org.slf4j.Logger;

public class ScenarioHybridValidationStage implements ScenarioStage {

  private final RuntimeLanguage runtime;
  private static final Logger LOG = Loggers.REMOTE;
  private ScenarioStage nextStage;

  public ScenarioHybridValidationStage(RuntimeLanguage runtime) {
    this.runtime = runtime;
  }

  public void execute(Scenario scenario, TestListener testListener) {
    if (isValid(scenario, testListener)) {
      // Only a valid scenario reaches the next stage; otherwise the container is never started for
      // it.
      nextStage.execute(scenario, testListener);
    }
  }

  private boolean isValid(Scenario scenario, TestListener testListener) {
    ValidationErrorRecorder validationListener = new ValidationErrorRecorder(testListener);
    ScenarioExecutionInfo scenarioExecutionInfo = scenario.getExecutionInfo();
    try {
      LOG.debug("Validating ...", scenarioExecutionInfo.uniqueScenarioIdentifier());
      scenario.validate(runtime, new ReflectionBasedValidationModel(), validationListener);
      // Worked cases: canExecuteHybrid true skips all checks and proceeds; false with none of the
      // five problems recorded also proceeds; false with, say, an invalid table blocks.
      if (!validationListener.canExecuteHybrid()) {
        if (validationListener.hasUnimplementedWorkflowSteps() || validationListener.hasUnimplementedPreconditions() || validationListener.hasCircularReferences() || validationListener.hasPreconditionMethodsMissing() || validationListener.hasInvalidTable()) {
          LOG.debug("Scenario {} is not valid. Playing errors ...", scenarioExecutionInfo.uniqueScenarioIdentifier());
          testListener.scenarioStart(scenarioExecutionInfo, System.currentTimeMillis());
          // Playback sits between the start and end events, placing the recorded errors inside
          // this scenario's report.
          validationListener.playbackErrors();
          testListener.scenarioEnd(scenario.getFilePath(), System.currentTimeMillis());
          return false;
        }
      }
      LOG.debug("Scenario {} is valid", scenarioExecutionInfo.uniqueScenarioIdentifier());
    } catch (Throwable e) {
      LOG.error(new StringBuilder("Error while validating scenario prior to execution ").append(scenarioExecutionInfo.uniqueScenarioIdentifier())
          .toString(), e);
      // This branch sends no scenario start or end events, only one execution error naming the
      // file path.
      testListener.errorInExecution(new StringBuilder("Could not validate scenario before execution ").append(scenario.getFilePath())
          .toString(),
          new ErrorInfo(new ExecutionFailedException(scenario.getFilePath(), e)));
      return false;
    }
    return true;
  }

  public ScenarioStage then(ScenarioStage next) {
    nextStage = next;
    // Returns its argument so the pipeline can chain calls; it must be set before execute, since a
    // valid scenario calls nextStage directly.
    return next;
  }
}
