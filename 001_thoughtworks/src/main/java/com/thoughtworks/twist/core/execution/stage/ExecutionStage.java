/*
 * Suite-level stage chain: then links a successor, and execute runs the stage against a listener.
 */
package com.thoughtworks.twist.core.execution.stage;

import com.thoughtworks.twist.core.execution.TestListener;

public interface ExecutionStage {
  public ExecutionStage then(ExecutionStage next);

  public void execute(TestListener testListener);
}
