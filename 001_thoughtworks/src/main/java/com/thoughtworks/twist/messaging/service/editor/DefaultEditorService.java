/*
 * Acts as the editor-side hub of a test session: it receives recording, test-execution and
 * hybrid-execution events, passes them on to registered listeners, and sends some commands back to
 * the remote process. start() builds an EditorSession through the chosen EditorExecutionStrategy,
 * with this object as the session-close listener. It wraps that session in a
 * RemoteProcessServiceProxy and starts a thread that clears the recording and test listeners once
 * the session closes. Recording events reach each RecordingListener through the inner Executor,
 * while test and hybrid events go to testListener and hybridExecutionListeners. executionEnd and
 * sessionDestroyed share one termination state, so only the first of them reports the end to the
 * test listeners.
 */
package com.thoughtworks.twist.messaging.service.editor;

import com.thoughtworks.twist.core.CollectionExecutionInfo;
import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.Loggers;
import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.core.execution.ExecutedStage;
import com.thoughtworks.twist.core.execution.ExecutionResult;
import com.thoughtworks.twist.core.execution.HybridExecutionListener;
import com.thoughtworks.twist.core.execution.MethodInstance;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.execution.TwistLauncher;
import com.thoughtworks.twist.core.execution.hybrid.HybridExecutionStepResults;
import com.thoughtworks.twist.core.line.LineContent;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.messaging.Acknowledgment;
import com.thoughtworks.twist.messaging.DefaultServiceRegistry;
import com.thoughtworks.twist.messaging.EditorSession;
import com.thoughtworks.twist.messaging.ServiceRegistry;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionInfo;
import com.thoughtworks.twist.messaging.service.remote.RemoteProcessService;
import com.thoughtworks.twist.recorder.RecordingListener;
import com.thoughtworks.twist.recorder.core.RecordedItem;
import com.thoughtworks.twist.recorder.core.RecordedItemCollection;
import com.thoughtworks.twist.recorder.core.ScriptLineModificationStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;

public class DefaultEditorService implements EditorService, EditorSession.SessionCloseListener, EditorServiceLauncher {

    /**
     * Receives each test event this service gets, plus the listeners added through
     * addTestListener; the cleanup thread clears it when the session closes.
     */
    private final transient CompositeTestListener testListener = new CompositeTestListener();
    /**
     * Target of hybrid step and hybrid precondition-step notifications, filled by
     * addHybridExecutionListener.
     */
    private final transient CompositeHybridListener hybridExecutionListeners = new CompositeHybridListener();

    /**
     * Decides which kind of EditorSession start() creates; set once by the constructor.
     */
    private transient EditorExecutionStrategy executionStrategy;

    /**
     * Registers this instance with the given registry under the EditorService.class key.
     */
    public DefaultEditorService(ServiceRegistry registry, EditorExecutionStrategy editorExecutionStrategy) {
        this.registry = registry;
        this.executionStrategy = editorExecutionStrategy;
        registry.register(EditorService.class, this);
        // A synchronized list, because listeners may be added or removed from other threads while
        // events are dispatched. The cleanup thread also clears it. Executor iterates over a copy
        // taken under the list's lock.
        recordingListeners = Collections.synchronizedList(new ArrayList<RecordingListener>());
    }

    /**
     * Builds a SingleThreadedExecutionStrategy on the same registry, so the session's command
     * handler and this service work from one registry.
     */
    public DefaultEditorService(ServiceRegistry registry) {
        this(registry, new SingleThreadedExecutionStrategy(registry));
    }

    /**
     * Starts from a new DefaultServiceRegistry, which then also holds this service.
     */
    public DefaultEditorService() {
        this(new DefaultServiceRegistry());
    }

    /**
     * Invoked by the NOT_TERMINATED state while executionEnd or sessionDestroyed holds this
     * object's lock; switching state to TERMINATED turns every later terminate call into a no-op.
     */
    protected void notifyExecutionEnd(long currentTimeInMilliSeconds) {
        testListener.executionEnd(currentTimeInMilliSeconds);
        state = TERMINATED;
    }

    static final Logger LOG = Loggers.EXECUTION;

    private static final long serialVersionUID = 3574118829499753619L;

    /**
     * Delivers one recording event to every registered RecordingListener; each event builds a new
     * anonymous subclass, so errors starts empty for every event.
     */
    private abstract class Executor {

        List<Exception> errors = new ArrayList<Exception>();

        /**
         * A listener that throws is logged and its exception kept, but the loop goes on, so the
         * remaining listeners still get the event; handleErrors runs only after all have been
         * called. Example: with listeners A, B and C where B throws, A and C are still called and
         * B's exception is then rethrown wrapped.
         */
        void execute() {
            for (RecordingListener listener : new ArrayList<RecordingListener>(recordingListeners)) {
                try {
                    execute(listener);
                }
                catch (Exception e) {
                    LOG.error("Error occured while invoking listener " + listener, e);
                    errors.add(e);
                }
            }
            handleErrors();
        }

        abstract void execute(RecordingListener listener);

        /**
         * Rethrows only the first collected exception, wrapped in a RuntimeException; any later
         * ones are only logged. Subclasses that must not fail override this with an empty body.
         */
        protected void handleErrors() {
            if (!errors.isEmpty()) {
                throw new RuntimeException(errors.get(0));
            }
        }
    }

    final transient List<RecordingListener> recordingListeners;

    /**
     * Set by start() and null until then.
     */
    EditorSession session;

    final ServiceRegistry registry;

    /**
     * Set by start(); recordingCompleted, sendHybridExecutionResults and abortRecording call it,
     * so start() must have run before any of them.
     */
    RemoteProcessService remoteSession;

    Thread cleanupThread;

    /**
     * The session is created and wrapped in the proxy before session.start, so remoteSession is
     * already set by the time the session starts.
     */
    public void start(TwistLauncher twistLauncher, final Acknowledgment acknowledgement) {
        this.session = createEditorSession(acknowledgement);
        this.remoteSession = new RemoteProcessServiceProxy(this.session);
        this.session.start(twistLauncher);
        // The cleanup thread blocks in awaitClose; once the session closes, the recording and test
        // listeners are dropped and get no further events from this service. Hybrid listeners are
        // left in place.
        this.cleanupThread = new Thread(new Runnable() {
            public void run() {
                LOG.debug("Started editor session cleanup thread. Awaiting session close.");
                session.awaitClose();
                recordingListeners.clear();
                testListener.clear();
                LOG.debug("Session got closed. Cleared all listeners.");
            }
        });
        cleanupThread.start();
    }

    private EditorSession createEditorSession(Acknowledgment acknowledgement) {
        return executionStrategy.createEditorSession(acknowledgement, this);
    }

    /**
     * Hands the start position (strategy, list item and line number) to every recording listener;
     * a listener failure is rethrown after all of them have been called.
     */
    public void recordingStarted(final ScriptLineModificationStrategy scenarioStrategy, final ListItem item,
            final int lineNumber) {
        Loggers.RECORDING.trace("Received recording started event");
        new Executor() {
            @Override
            void execute(RecordingListener listener) {
                listener.recordingStarted(scenarioStrategy, item, lineNumber);
            }
        }.execute();
    }

    /**
     * Hands a single recorded item to every recording listener; a listener failure reaches the
     * caller after the loop ends.
     */
    public void record(final RecordedItem event) {
        Loggers.RECORDING.trace("Received record event {} ", event);
        new Executor() {

            @Override
            void execute(RecordingListener listener) {
                listener.record(event);
            }
        }.execute();
    }

    /**
     * Collection form of record, with the same error handling as the single-item form.
     */
    public void record(final RecordedItemCollection itemCollection) {
        Loggers.RECORDING.trace("Received record item collection event {} ", itemCollection);
        new Executor() {

            @Override
            void execute(RecordingListener listener) {
                listener.record(itemCollection);
            }
        }.execute();
    }

    public void addRecordingListener(RecordingListener executionListener) {
        this.recordingListeners.add(executionListener);
    }

    public void removeRecordingListener(RecordingListener listener) {
        this.recordingListeners.remove(listener);
    }

    public void addHybridExecutionListener(HybridExecutionListener executionListener) {
        this.hybridExecutionListeners.add(executionListener);
    }

    /**
     * Local listeners are told first and their failures are swallowed, so the FinishRecordingEvent
     * still goes to the remote process when one of them throws.
     */
    public void recordingCompleted() {
        Loggers.RECORDING.trace("Received record event {} ");
        notifyRecordingCompleted();
        this.remoteSession.recordingCompleted();
    }

    /**
     * Abort is checked first, so results marked both aborted and workflow-aborted send an abort. A
     * workflow abort alone halts execution, and any other result continues it.
     */
    public void sendHybridExecutionResults(HybridExecutionStepResults results) {
        if (results.isAborted()) {
            this.remoteSession.abortHybridExecution(results);
        }
        else if (results.isWorkflowAborted()) {
            this.remoteSession.haltHybridExecution(results);
        }
        else {
            this.remoteSession.continueHybridExecution(results);
        }
    }

    /**
     * Exceptions thrown by listeners while they handle a recording error are logged and then
     * dropped, because handleErrors is overridden with an empty body.
     */
    public void errorInRecording(final ErrorInfo errorInfo) {
        Loggers.RECORDING.trace("Received recording error event {} ", errorInfo);
        new Executor() {
            @Override
            void execute(RecordingListener listener) {
                listener.errorInRecording(errorInfo);
            }

            @Override
            protected void handleErrors() {
            }
        }.execute();
    }

    /**
     * Swallows listener failures in the same way as errorInRecording, so recordingCompleted always
     * goes on to its remote call.
     */
    void notifyRecordingCompleted() {
        Loggers.RECORDING.trace("Received recording completed event {} ");
        new Executor() {
            @Override
            void execute(RecordingListener listener) {
                listener.recordingCompleted();
            }

            @Override
            protected void handleErrors() {
            }
        }.execute();
    }

    public void error(String assertionInfo, ErrorInfo cause) {
        this.testListener.error(assertionInfo, cause);
    }

    public void verificationFailed(String assertionInfo, ErrorInfo cause) {
        this.testListener.verificationFailed(assertionInfo, cause);
    }

    /**
     * Synchronized with sessionDestroyed so that the state check and the switch to TERMINATED
     * cannot interleave. Example: executionEnd(1000) followed by sessionDestroyed(2000) reports
     * only 1000 to the test listeners.
     */
    public synchronized void executionEnd(long currentTimeInMilliSeconds) {
        this.state.terminate(this, currentTimeInMilliSeconds);
    }

    public void executionStart(CollectionExecutionInfo scenariosInfo) {
        this.testListener.executionStart(scenariosInfo);
    }

    public void fail(String testName, ErrorInfo cause) {
        this.testListener.fail(testName, cause);
    }

    public void lineEnd(int currentTable, LineContent lineContent) {
        this.testListener.lineEnd(currentTable, lineContent);
    }

    public void lineStart(int currentTable, LineContent lineContent) {
        this.testListener.lineStart(currentTable, lineContent);
    }

    public void scenarioEnd(String scenarioName, long currentTimeInMilliSeconds) {
        this.testListener.scenarioEnd(scenarioName, currentTimeInMilliSeconds);
    }

    public void scenarioStart(ScenarioExecutionInfo scenarioToBeExecuted, long currentTimeInMilliSeconds) {
        this.testListener.scenarioStart(scenarioToBeExecuted, currentTimeInMilliSeconds);
    }

    public void errorInExecution(String message, ErrorInfo errorInfo) {
        this.testListener.errorInExecution(message, errorInfo);
    }

    public void failCell(int table, int row, int col, ErrorInfo cause) {
        this.testListener.failCell(table, row, col, cause);
    }

    public void passCell(int table, int row, int col) {
        this.testListener.passCell(table, row, col);
    }

    public void errorCell(int table, int row, int col, ErrorInfo cause) {
        this.testListener.errorCell(table, row, col, cause);
    }

    public void addTestListener(TestListener listener) {
        this.testListener.addTestListener(listener);
    }

    /**
     * Reached when the session closes, since start() passed this object as the close listener; it
     * ends execution only if executionEnd has not already done so.
     */
    public synchronized void sessionDestroyed(long currentTimeInMilliSeconds) {
        this.state.terminate(this, currentTimeInMilliSeconds);
    }

    // Makes sure the end of execution is reported to the listeners only once.
    private static abstract class ExecutionTerminationState {
        abstract void terminate(DefaultEditorService service, long currentTimeInMilliSeconds);
    }

    /**
     * Initial state: reports the end to the test listeners and moves the service to TERMINATED.
     */
    private static ExecutionTerminationState NOT_TERMINATED = new ExecutionTerminationState() {
        @Override
        void terminate(DefaultEditorService service, long currentTimeInMilliSeconds) {
            service.notifyExecutionEnd(currentTimeInMilliSeconds);
        }
    };

    /**
     * Final state: any further terminate call is ignored.
     */
    private static ExecutionTerminationState TERMINATED = new ExecutionTerminationState() {
        @Override
        void terminate(DefaultEditorService service, long currentTimeInMilliSeconds) {
        }
    };

    /**
     * Assigned only here and in notifyExecutionEnd, and read in the two synchronized terminate
     * entry points.
     */
    private ExecutionTerminationState state = DefaultEditorService.NOT_TERMINATED;

    public void pass(String assertionInfo) {
        this.testListener.pass(assertionInfo);
    }

    public void abortScenario() {
        this.testListener.abortScenario();
    }

    public void methodNotFound(MethodInstance methodFound, ErrorInfo cause) {
        this.testListener.methodNotFound(methodFound, cause);
    }

    public void hybridStepCompleted() {
        this.hybridExecutionListeners.hybridStepCompleted();
    }

    /**
     * A hybrid step abort reaches the test listeners as an aborted scenario; the hybrid listeners
     * are not notified.
     */
    public void hybridStepAborted() {
        this.testListener.abortScenario();
    }

    public void readyForHybridStep() {
        this.hybridExecutionListeners.readyForHybridStep();
    }

    public void handleComment(String comment) {
        this.testListener.handleComment(comment);
    }

    public void preconditionFixtureNotImplemented(Fixture context) {
        this.testListener.preconditionFixtureNotImplemented(context);
    }

    public void hybridPreconditionStepCompleted() {
        this.hybridExecutionListeners.hybridPreconditionStepCompleted();
    }

    public void readyForHybridPreconditionStep() {
        this.hybridExecutionListeners.readyForHybridPreconditionStep();
    }

    public void preconditionExecuted(ExecutionResult result, ExecutedStage stage, int currentExecutedLine) {
        this.testListener.preconditionExecuted(result, stage, currentExecutedLine);
    }

    /**
     * Runs in a fixed order: the test listeners abort the scenario, then the recording listeners
     * are told, then the remote process is told. If a recording listener throws, the exception
     * leaves this method before the remote call is made.
     */
    public void abortRecording() {
        this.testListener.abortScenario();
        new Executor() {
            @Override
            void execute(RecordingListener listener) {
                listener.abortRecording();
            }
        }.execute();
        this.remoteSession.abortRecording();
    }

    public void removeTestListener(TestListener listener) {
        this.testListener.removeTestListener(listener);
    }

}
