/*
 * Starts the container for the whole suite and continues the chain only if no initialization
 * failure was reported. It registers as a container listener on construction and unregisters after
 * startSuite. A failure callback records the message and cause, which are then reported as an
 * execution error instead of running any later stage.
 */
package com.thoughtworks.twist.core.execution.stage;

import com.thoughtworks.twist.core.container.ContainerListener;
import com.thoughtworks.twist.core.container.IOCContainer;
import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.core.execution.TestListener;

public class SuiteStartStage implements ExecutionStage, ContainerListener {
  private ExecutionStage next;
  private final IOCContainer container;
  /**
   * Starts true; only containerInitializationFailed sets it false, and nothing resets it.
   */
  private boolean executionPassed=true;
  private String message;
  private Throwable exception;

  public SuiteStartStage(IOCContainer container) {
    this.container = container;
    container.addContainerListener(this);
  }

  public ExecutionStage then(ExecutionStage next) {
    this.next = next;
    return next;
  }

  public void containerInitializationFailed(String message, Throwable exception) {
    this.message = message;
    this.exception = exception;
    executionPassed=false;
  }

  public void execute(TestListener testListener) {
    container.startSuite();
    container.removeContainerListener(this);
    if(executionPassed){
      next.execute(testListener);
    }else{
      testListener.errorInExecution(message,new ErrorInfo(exception));
    }

  }
}
