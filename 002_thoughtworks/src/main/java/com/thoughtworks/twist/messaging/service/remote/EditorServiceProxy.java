/*
 * Forwards each EditorService callback across a messaging Session by wrapping its arguments in the
 * matching event object and sending it. DefaultRemoteProcessService builds one over its
 * RemoteSession and hands it to executors, execution contexts and the driver as their listener.
 * Recorded items and collections are sent as they are, because they are events themselves. The
 * session must be set through the constructor or setSession before any callback, or the send call
 * throws NullPointerException.
 */
package com.thoughtworks.twist.messaging.service.remote;

import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.messaging.Session;
import com.thoughtworks.twist.messaging.event.ExecutionEndEvent;
import com.thoughtworks.twist.messaging.event.ExecutionStartEvent;
import com.thoughtworks.twist.messaging.event.LineExecutionEndEvent;
import com.thoughtworks.twist.messaging.event.LineExecutionStartEvent;
import com.thoughtworks.twist.messaging.event.RecordEvent;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionEndEvent;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionErrorEvent;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionFailureEvent;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionStartEvent;
import com.thoughtworks.twist.messaging.event.TableCellFailureEvent;
import com.thoughtworks.twist.messaging.event.TableCellPassEvent;
import com.thoughtworks.twist.messaging.service.editor.EditorService;
import com.thoughtworks.twist.recorder.core.RecordedItem;
import com.thoughtworks.twist.recorder.core.RecordedItemCollection;

class EditorServiceProxy implements EditorService {
    private Session session;

    public EditorServiceProxy(Session session) {
        this.session = session;
    }

    /**
     * Leaves the session null until setSession is called.
     */
    public EditorServiceProxy() {
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public void recordingStarted() {
        // The start of recording goes out as an argument-free RecordEvent.
        session.send(new RecordEvent());
    }

    public void record(RecordedItem event) {
        // The RecordedItem is itself an event, so it is sent unwrapped. Its execute method calls
        // record on the receiving EditorService.
        session.send(event);
    }


    public void record(RecordedItemCollection itemCollection) {
        session.send(itemCollection);
    }

    public void lineEnd(int lineNumber, String scenarioName) {
        session.send(new LineExecutionEndEvent(lineNumber, scenarioName));
    }

    public void scenarioEnd(String scenarioName) {
        session.send(new ScenarioExecutionEndEvent(scenarioName));
    }

    public void error(String errorMessage, ErrorInfo editorInfo) {
        session.send(new ScenarioExecutionErrorEvent(errorMessage, editorInfo));
    }

    public void fail(String failureMessage, ErrorInfo editorInfo) {
        session.send(new ScenarioExecutionFailureEvent(failureMessage, editorInfo));
    }

    public void lineStart(int lineNumber, String scenarioName) {
        session.send(new LineExecutionStartEvent(lineNumber, scenarioName));
    }

    public void scenarioStart(String scenarioName) {
        session.send(new ScenarioExecutionStartEvent(scenarioName));
    }

    public void executionEnd() {
        session.send(new ExecutionEndEvent());
    }

    /**
     * Carries the count from beginSession: 1 for a recording, or the number of files for
     * runScenario.
     */
    public void executionStart(int numScenarios) {
        session.send(new ExecutionStartEvent(numScenarios));
    }

    /**
     * Sends nothing, so no event marks the end of recording.
     */
    public void recordingCompleted() {
    }

    public void failCell(int cellIdentifier, String message) {
        // Cells are identified by the int the caller passes, and pass and fail go out as separate
        // event types.
        session.send(new TableCellFailureEvent(cellIdentifier, message));
    }

    public void passCell(int cellIdentifier) {
        session.send(new TableCellPassEvent(cellIdentifier));
    }

}
