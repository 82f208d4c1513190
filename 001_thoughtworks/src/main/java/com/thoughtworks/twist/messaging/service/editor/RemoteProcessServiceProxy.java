/*
 * Lets the editor side drive the remote process by turning RemoteProcessService calls into events
 * sent over one Session. Finishing or aborting recording, shutting down, starting a container, and
 * continuing, halting or aborting hybrid execution each send one matching event. The calls that
 * would start recording or run scenarios throw UnsupportedOperationException instead.
 */
package com.thoughtworks.twist.messaging.service.editor;

import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.execution.ScenarioCollection;
import com.thoughtworks.twist.core.execution.hybrid.HybridExecutionStepResults;
import com.thoughtworks.twist.core.line.SimpleListItem;
import com.thoughtworks.twist.messaging.Session;
import com.thoughtworks.twist.messaging.event.AbortRecordingSessionEvent;
import com.thoughtworks.twist.messaging.event.FinishRecordingEvent;
import com.thoughtworks.twist.messaging.event.ShutdownRemoteProcessEvent;
import com.thoughtworks.twist.messaging.event.ShutdownStrategy;
import com.thoughtworks.twist.messaging.event.StartRemoteContainerEvent;
import com.thoughtworks.twist.messaging.event.hybrid.AbortHybridExecutionEvent;
import com.thoughtworks.twist.messaging.event.hybrid.ContinueHybridExecutionEvent;
import com.thoughtworks.twist.messaging.event.hybrid.HaltHybridExecutionEvent;
import com.thoughtworks.twist.messaging.service.remote.RemoteProcessService;

import java.io.File;

class RemoteProcessServiceProxy implements RemoteProcessService {

    private static final long serialVersionUID = -7046060209309687076L;
    /**
     * Transient, so after default deserialization a proxy has no session and cannot send events.
     */
    private final transient Session session;

    public RemoteProcessServiceProxy(Session session) {
        this.session = session;
    }

    public void recordingCompleted() {
        session.send(new FinishRecordingEvent());
    }

    public void recordStep(File scenario, SimpleListItem item, String playBackStrategyClassName,
            File extensionListFile, ParameterLookup parameters) {
        // Rejected here, as are recordScenario, runScenario and runHybridScenario; only commands
        // for a remote process that is already running are forwarded.
        throw new UnsupportedOperationException("Cannot initialize via the proxy");
    }

    public void runScenario(File metaData, ShutdownStrategy shutdownStrategy, ScenarioCollection scenarios,
            int maximumParallelism) {
        throw new UnsupportedOperationException("Cannot run via the proxy");
    }

    public void shutdown() {
        this.session.send(new ShutdownRemoteProcessEvent());
    }

    public void startContainer(String beanId) {
        this.session.send(new StartRemoteContainerEvent(beanId));
    }

    public void runHybridScenario(File workingDirectory, ShutdownStrategy shutdownStrategy,
            ScenarioCollection scenarioSource) {
        throw new UnsupportedOperationException("Cannot run via the proxy");
    }

    /**
     * Reached from DefaultEditorService.sendHybridExecutionResults when the step results are
     * marked neither aborted nor workflow-aborted.
     */
    public void continueHybridExecution(HybridExecutionStepResults stepResult) {
        this.session.send(new ContinueHybridExecutionEvent(stepResult));
    }

    /**
     * Chosen whenever the results are marked aborted, even if they are also marked
     * workflow-aborted.
     */
    public void abortHybridExecution(HybridExecutionStepResults stepResult) {
        this.session.send(new AbortHybridExecutionEvent(stepResult));
    }

    public void haltHybridExecution(HybridExecutionStepResults stepResult) {
        this.session.send(new HaltHybridExecutionEvent(stepResult));
    }

    public void recordScenario(File scenario, String playBackStrategyClassName, File extensionListFile,
            ParameterLookup parameters, int currentLineNumber, String testName) {
        throw new UnsupportedOperationException("Cannot initialize via the proxy");
    }

    public void abortRecording() {
        this.session.send(new AbortRecordingSessionEvent());
    }

}
