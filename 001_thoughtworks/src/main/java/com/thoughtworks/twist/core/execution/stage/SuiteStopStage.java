/*
 * Final suite stage: ends the container's suite and ignores the listener; then discards its
 * argument and returns this, so nothing can follow it.
 */
package com.thoughtworks.twist.core.execution.stage;

import com.thoughtworks.twist.core.container.IOCContainer;
import com.thoughtworks.twist.core.execution.TestListener;

public class SuiteStopStage implements ExecutionStage {
  private final IOCContainer container;

  public SuiteStopStage(IOCContainer container) {
    this.container = container;
  }

  public void execute(TestListener ignored) {
    container.endSuite();
  }

  public ExecutionStage then(ExecutionStage next) {
    return this;
  }
}
