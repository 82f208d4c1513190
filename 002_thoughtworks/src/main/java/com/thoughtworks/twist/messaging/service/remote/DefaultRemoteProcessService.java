/*
 * Runs scenarios, or records one, in this process for an editor that talks to it over a socket
 * session. The constructor registers this object as the RemoteProcessService in a service registry
 * and opens a RemoteSession on the editor's port. start() then builds an EditorServiceProxy over
 * that session, shakes hands and waits for the session to close. beginRecording and runScenario
 * report progress through the proxy, bracketing each run with executionStart and executionEnd, and
 * close the session when done.
 */
package com.thoughtworks.twist.messaging.service.remote;

import com.thoughtworks.twist.core.ListItem;
import com.thoughtworks.twist.core.container.IOCContainer;
import com.thoughtworks.twist.core.container.SpringContainer;
import com.thoughtworks.twist.core.execution.ListItemRecordingCondition;
import com.thoughtworks.twist.core.execution.PlaybackExecutionContext;
import com.thoughtworks.twist.core.execution.RecordingExecutionContext;
import com.thoughtworks.twist.core.execution.ScenarioExecutor;
import com.thoughtworks.twist.messaging.DefaultServiceRegistry;
import com.thoughtworks.twist.messaging.RemoteSession;
import com.thoughtworks.twist.messaging.ServiceRegistry;
import com.thoughtworks.twist.messaging.service.editor.EditorService;
import com.thoughtworks.twist.recorder.RecorderLifecycle;
import com.thoughtworks.twist.recorder.core.ITwistDriver;

import java.io.File;

public class DefaultRemoteProcessService implements RemoteProcessService {
    private static final long serialVersionUID = 8925595730226173964L;
    private static final int ONE_SCENARIO = 1;
    /**
     * Set in the constructor and closed by endSession after every recording or run.
     */
    private RemoteSession session;
    /**
     * Null until start() runs. beginRecording and runScenario use it at once through beginSession,
     * so start() must come before them.
     */
    private EditorService editorService;
    private IOCContainer container;
    /**
     * Holds the context of the latest beginRecording so finishRecording can end it. Calling
     * finishRecording before any recording throws NullPointerException.
     */
    private RecordingExecutionContext recordingExecutionContext;

    public DefaultRemoteProcessService(int editorSessionPort) {
        final ServiceRegistry serviceRegistry = new DefaultServiceRegistry();
        serviceRegistry.register(RemoteProcessService.class, this);
        session = new RemoteSession(serviceRegistry, editorSessionPort);
    }

    public void start() {
        session.start();
        // Built before the handshake, so the proxy exists by the time remote calls arrive.
        this.editorService = new EditorServiceProxy(session);
        session.handShake();
        session.awaitSessionClose();
    }


    public void finishRecording() {
        recordingExecutionContext.finishRecording();
    }

    
    public void beginRecording(File scenarioFile, ListItem listItem, String beanId) {
        beginSession(ONE_SCENARIO);
        try {
            container = new SpringContainer();
            container.startSuite();
            recordingExecutionContext = new RecordingExecutionContext(new ListItemRecordingCondition(listItem));
            final ITwistDriver driver = (ITwistDriver) container.bean(beanId);
            RecorderLifecycle recorderController = new RecorderLifecycle(driver);
            recordingExecutionContext.addListener(recorderController);

            // The editor receives the driver's recorded commands as well as the context's
            // execution events.
            driver.addRecordCommandListener(editorService);
            recordingExecutionContext.addListener(editorService);

            final ScenarioExecutor scenarioExecutor = new ScenarioExecutor(scenarioFile, container,
                    recordingExecutionContext);
            scenarioExecutor.execute(editorService);
        } finally {
            // Runs even when execution throws, so the editor still gets executionEnd.
            endSession();
            container.endSuite();
        }
    }


    public void runScenario(File... scenarios) {
        beginSession(scenarios.length);
        try {
            final PlaybackExecutionContext ec = new PlaybackExecutionContext();
            ec.addListener(editorService);
            container = new SpringContainer();
            container.startSuite();
            // All scenarios share one container and one playback context. Three files give
            // executionStart(3); an empty array gives executionStart(0) and runs nothing.
            for (File scenario : scenarios) {
                final ScenarioExecutor scenarioExecutor = new ScenarioExecutor(scenario, container, ec);
                scenarioExecutor.validateAndExecute(editorService);
            }
        } finally {
            endSession();
            container.endSuite();
        }
    }

    private void beginSession(final int numberOfScenarios) {
        editorService.executionStart(numberOfScenarios);
    }

    private void endSession() {
        editorService.executionEnd();
        session.close();
    }
}
