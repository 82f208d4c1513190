/*
 * Lists the callbacks each state of the event buffer implements: a generic post for any event,
 * handlers for the execution start, end and error events, a route for scenario events, and the
 * signal that the whole suite has completed.
 */
package com.thoughtworks.twist.core.execution.parallel;

import com.thoughtworks.twist.messaging.event.ErrorInExecutionEvent;
import com.thoughtworks.twist.messaging.event.Event;
import com.thoughtworks.twist.messaging.event.ExecutionEndEvent;
import com.thoughtworks.twist.messaging.event.ExecutionStartEvent;

public interface BufferState {
    void post(Event event);
    void postScenarioEvent(Event event);
    void executionStart(ExecutionStartEvent executionStartEvent);
    void executionEnd(ExecutionEndEvent executionEndEvent);
    void errorInExecution(ErrorInExecutionEvent event);
    void suiteExecutionCompleted();
}
