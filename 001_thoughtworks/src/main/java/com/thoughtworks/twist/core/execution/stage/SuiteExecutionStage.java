/*
 * Runs the suite's scenario collection through the supplied strategy, then hands the listener to
 * the next suite-level stage. The strategy alone decides how and in what order the scenarios run.
 */
package com.thoughtworks.twist.core.execution.stage;

import com.thoughtworks.twist.core.container.IOCContainer;
import com.thoughtworks.twist.core.execution.ExecutionContext;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.execution.ScenarioCollection;
import com.thoughtworks.twist.core.execution.TestListener;

public class SuiteExecutionStage implements ExecutionStage {

  private final ScenarioCollection scenarioCollection;
  private final IOCContainer container;
  private final ExecutionContext context;
  private final RuntimeLanguage runtime;
  private ExecutionStage nextStage;
  private final ScenarioCollectionExecutionStrategy strategy;

  public SuiteExecutionStage(ScenarioCollection scenarioCollection, IOCContainer container,
                             ExecutionContext context, RuntimeLanguage runtime,ScenarioCollectionExecutionStrategy strategy) {
    this.scenarioCollection = scenarioCollection;
    this.container = container;
    this.context = context;
    this.runtime = runtime;
    this.strategy = strategy;
  }

  public void execute(TestListener testListener) {
    strategy.execute(scenarioCollection,testListener);
    // Both shown strategies return only when they are done with the collection, so the next stage
    // runs after the scenarios; nextStage must be set through then, or this throws
    // NullPointerException.
    nextStage.execute(testListener);
  }

  public ExecutionStage then(ExecutionStage next) {
    nextStage = next;
    return next;
  }
}
