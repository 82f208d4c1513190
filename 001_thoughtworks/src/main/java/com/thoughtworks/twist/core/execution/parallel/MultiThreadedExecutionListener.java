/*
 * Callback told when a whole suite's execution has completed.
 */
package com.thoughtworks.twist.core.execution.parallel;

public interface MultiThreadedExecutionListener {
    void suiteExecutionCompleted();
}
