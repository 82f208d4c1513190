/*
 * Runs a collection's scenarios against a listener; the shown implementations run them
 * sequentially or on a thread pool.
 */
package com.thoughtworks.twist.core.execution.stage;

import com.thoughtworks.twist.core.execution.ScenarioCollection;
import com.thoughtworks.twist.core.execution.TestListener;

public interface ScenarioCollectionExecutionStrategy {
  public void execute(ScenarioCollection collection, TestListener listener);
}
