/*
 * Validates a scenario before execution and passes it on only if the ValidationErrorRecorder
 * reports it fully valid. Unlike the hybrid variant, any condition that makes isValidScenario
 * false blocks the run. A blocked scenario is reported as started, its recorded errors are played
 * back, and it is reported as ended. A Throwable from validation is reported as one execution
 * error without start or end events.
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

public class ScenarioValidationStage implements ScenarioStage {
  private ScenarioStage nextStage;
  private final RuntimeLanguage runtime;
  private static final Logger LOG = Loggers.REMOTE;


  public ScenarioValidationStage(RuntimeLanguage runtime) {
    this.runtime = runtime;

  }

  public void execute(Scenario scenario, TestListener testListener) {
    if(isValid(scenario,testListener)){
      // nextStage must have been set through then; only a valid scenario reaches it.
      nextStage.execute(scenario, testListener);
    }
  }

  public ScenarioStage then(ScenarioStage next) {
    nextStage = next;
    return next;
  }

  private boolean isValid(Scenario scenario, TestListener testListener) {
    ScenarioExecutionInfo scenarioExecutionInfo = scenario.getExecutionInfo();
    // Validation reports to the recorder, which wraps the listener; playbackErrors is called only
    // in the invalid branch.
    ValidationErrorRecorder validationListener = new ValidationErrorRecorder(testListener);
    try {
      LOG.debug("Validating ...", scenarioExecutionInfo.uniqueScenarioIdentifier());
      scenario.validate(runtime, new ReflectionBasedValidationModel(), validationListener);
      if (!validationListener.isValidScenario()) {
        LOG.debug("Scenario {} is not valid. Playing errors ...", scenarioExecutionInfo.uniqueScenarioIdentifier());
        testListener.scenarioStart(scenarioExecutionInfo, System.currentTimeMillis());
        validationListener.playbackErrors();
        testListener.scenarioEnd(scenario.getFilePath(), System.currentTimeMillis());
        // Returning false stops the chain here, so the container is never started for this
        // scenario.
        return false;
      }
      LOG.debug("Scenario {} is valid", scenarioExecutionInfo.uniqueScenarioIdentifier());
    } catch (Throwable e) {
      LOG.error(new StringBuilder("Error while validating scenario prior to execution ").append(scenarioExecutionInfo.uniqueScenarioIdentifier())
          .toString(), e);
      testListener.errorInExecution(new StringBuilder("Could not validate scenario before execution ").append(scenario.getFilePath())
          .toString(),
          new ErrorInfo(new ExecutionFailedException(scenario.getFilePath(),e)));
      // As with invalid scenarios, false ends the chain before any container stage runs.
      return false;
    }
    return true;
  }
}
