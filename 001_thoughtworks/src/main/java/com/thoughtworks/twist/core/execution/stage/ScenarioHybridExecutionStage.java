/*
 * Executes one scenario's steps against the runtime and then always hands on to the next stage.
 * Before running, it looks up an optional scenario data store bean in the container and, if one is
 * found, registers it in the shared ScenarioDataStoreMap under the scenario's unique identifier.
 * Step events go through a LineNumberAwareTestListener wrapper, while the next stage gets the
 * original listener.
 */
package com.thoughtworks.twist.core.execution.stage;

import com.thoughtworks.twist.core.LineNumberAwareTestListener;
import com.thoughtworks.twist.core.Loggers;
import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.container.IOCContainer;
import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.core.execution.ExecutionFailedException;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.execution.ScenarioDataStoreMap;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.execution.TwistDataStore;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionInfo;

import org.slf4j.Logger;

public class ScenarioHybridExecutionStage implements ScenarioStage{

  private ScenarioStage nextStage;
  /**
   * Overwritten on every call and read only within executeScenario.
   */
  private ScenarioExecutionInfo scenarioExecutionInfo;
  private RuntimeLanguage runtime;
  private static final Logger LOG = Loggers.REMOTE;
  private final IOCContainer container;

  public ScenarioHybridExecutionStage(RuntimeLanguage runtime, IOCContainer container){
    this.runtime = runtime;
    this.container = container;
  }

  public void execute(Scenario scenario, TestListener testListener) {
    executeScenario(testListener, scenario);
  }

  public ScenarioStage then(ScenarioStage next) {
    nextStage = next;
    return nextStage;
  }

  private void executeScenario(TestListener testListener, Scenario scenario) {
    scenarioExecutionInfo = scenario.getExecutionInfo();
    TestListener lineNoAwareListener = new LineNumberAwareTestListener(testListener);
    TwistDataStore dataStore = getTwistScenarioDataStoreBean();
    if (dataStore != null) {
      // The store is in the map before scenario.execute starts; nothing in this class removes it
      // afterwards.
      ScenarioDataStoreMap.getInstance().putStoreForScenario(scenarioExecutionInfo.uniqueScenarioIdentifier(), dataStore);
    }
    try {
      scenario.execute(runtime, lineNoAwareListener, scenarioExecutionInfo);
    } catch (Throwable e) {
      LOG.error(new StringBuilder("Error while executing scenario ").append(scenarioExecutionInfo.uniqueScenarioIdentifier())
          .toString(), e);
      // Any Throwable, Errors included, is logged and reported through the wrapping listener as an
      // ExecutionFailedException carrying the file path and cause.
      lineNoAwareListener.errorInExecution(new StringBuilder("Could not execute scenario ").append(scenario.getFilePath())
          .toString(),
          new ErrorInfo(new ExecutionFailedException(scenario.getFilePath(),e)));
      // The return does not skip the finally block, so the next stage still runs after a failure.
      return;
    }finally{
      LOG.debug("Execution of scenario {} complete.", scenarioExecutionInfo.uniqueScenarioIdentifier());
      // Runs after both success and failure, so a following stop stage always ends the container's
      // scenario; nextStage must have been set through then, or this throws NullPointerException.
      nextStage.execute(scenario, testListener);
    }
  }

  private TwistDataStore getTwistScenarioDataStoreBean() {
    TwistDataStore dataStore;
    try {
      // Any exception from the lookup, whether a missing definition or a failed cast to
      // TwistDataStore, is treated as no store.
      dataStore = (TwistDataStore) container.bean("twistScenarioStore");
    } catch (Exception e) {
      LOG.info(new StringBuilder("No bean definition found for 'twistScenarioStore'. Scenario store will not be available")
          .append(e.getMessage()).toString());
      dataStore = null;
    }
    return dataStore;
  }


}
