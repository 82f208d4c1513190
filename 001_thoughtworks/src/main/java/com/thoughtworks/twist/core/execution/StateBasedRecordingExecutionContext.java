/*
 * Runs scenario steps through a small state machine that can pause playback while a missing step
 * is recorded. Each run call holds the mutex and decorates the listener, so that a methodNotFound
 * event switches the context to the recording state. That state fires recordingStarted to the
 * registered RecordingListeners, then blocks in mutex.waitForNotification until recordingCompleted
 * or abortRecording calls notifyCompletion. Completion returns to playback, while abort moves to a
 * state that is never left and that runs only sentences containing preconditions. ReRecordListener
 * forces the same switch when execution reaches a chosen line.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.core.DecoratingTestListener;
import com.thoughtworks.twist.core.Loggers;
import com.thoughtworks.twist.core.fragments.Precondition;
import com.thoughtworks.twist.core.line.LineContent;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.line.Sentence;
import com.thoughtworks.twist.core.line.SimpleListItem;
import com.thoughtworks.twist.messaging.service.remote.RecordingCompletionListener;
import com.thoughtworks.twist.recorder.RecordingListener;
import com.thoughtworks.twist.recorder.core.ScriptLineModificationStrategy;

import java.lang.Runnable;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

/**
 * State-based execution context that provides support for recording unimplemented steps and concepts.
 * Implements the State pattern with the following states:
 *
 * <ol>
 * <li>State 1. Normal playback. Involves straight execution of the step</li>
 * <li>State 2. Recording. Involves executing the step with a listener that intercepts the 'methodNotFound' event, fires off a
 * recording event and then waits for a notification</li>
 * <li>State 3. Aborting. Similar to normal playback except that it will only run steps involving preconditions.</li>
 * <li>State 4. After the notification, return to normal playback until the next 'unimplemented' step.</li>
 * </ol>
 */
public class StateBasedRecordingExecutionContext implements ExecutionContext, RecordingCompletionListener, RecordingListenerRegistry {
    /**
     * When lineStart reports the chosen line, switches the context to recording for that line's
     * text, holding the mutex around the switch. Because the recording state blocks until
     * notified, lineStart on that line returns only after waitForNotification does.
     */
    public static class ReRecordListener extends DefaultTestListener {
        private final int lineToReRecord;
        private final StateBasedRecordingExecutionContext stepBasedContext;

        public ReRecordListener(int currentLineNumber, StateBasedRecordingExecutionContext recordingExecutionContext) {
            this.lineToReRecord = currentLineNumber;
            this.stepBasedContext = recordingExecutionContext;

        }

        public void lineStart(int line, LineContent lineContent) {
            if (line == lineToReRecord) {
                stepBasedContext.acquireMutex();
                stepBasedContext.switchToRecordingState(new SimpleListItem(lineContent.text()), line);
                stepBasedContext.releaseMutex();
            }
        }
    }

    private static final Logger LOG = Loggers.REMOTE;
    /**
     * Replaced by the switch, wait and abort methods; every context starts in playback.
     */
    private State currentState = PLAYBACK_STATE;
    private final List<RecordingListener> recordingLifecycleListeners = new ArrayList<RecordingListener>();
    private final Mutex mutex;
    /**
     * Handed to recordingStarted; it stays NONE unless the two-argument constructor supplies
     * another strategy.
     */
    private ScriptLineModificationStrategy strategy = ScriptLineModificationStrategy.NONE;

    public StateBasedRecordingExecutionContext(Mutex mutex) {
        this.mutex = mutex;
    }

    /**
     * Creates its own DefaultMutex and sets the strategy that later recordingStarted events carry.
     */
    public StateBasedRecordingExecutionContext(ScriptLineModificationStrategy strategy, int currentLineNumber) {
        this(new DefaultMutex());
        this.strategy = strategy;
    }

    /**
     * run decides whether a command is executed at all; the other two return the state to move to,
     * giving playback to recording on a switch, recording back to playback after a wait, and abort
     * staying abort for both.
     */
    private interface State {
        void run(StateBasedRecordingExecutionContext context, Runnable command, Object element);

        State playBackState();

        State switchToRecording();
    }

    /**
     * The current state handles the step between acquire and release, and the finally block
     * releases the mutex even when the step or a recording wait throws.
     */
    public void run(Object element, TestListener testListener, Executable runnable, int currentLineNumber) {
        try {
            acquireMutex();
            currentState.run(this, new ExecuteStepCommand(element, currentLineNumber, decorate(testListener, element, currentLineNumber), runnable), element);
        } finally {
            releaseMutex();
        }
    }

    protected void releaseMutex() {
        LOG.debug("Releasing mutex");
        mutex.release();
        LOG.debug("Released mutex");
    }

    protected void acquireMutex() {
        LOG.debug("Acquiring mutex");
        mutex.acquire();
        LOG.debug("Acquired mutex");
    }

    /**
     * Reached from run through methodNotFound, or from ReRecordListener, with the mutex held in
     * both cases. From playback this moves to recording, whose run fires recordingStarted and then
     * blocks. In abort the record command runs only if the list item is a Sentence containing a
     * Precondition.
     */
    protected void switchToRecordingState(ListItem listItem, int currentLineNumber) {
        currentState = currentState.switchToRecording();
        currentState.run(this, new RecordCommand(strategy, listItem, currentLineNumber), listItem);
    }

    /**
     * After the wait, playBackState is applied to whatever state is current at that moment:
     * recording goes back to playback, but if abortRecording has already set abort, abort is kept.
     */
    protected void waitForNotification() {
        LOG.debug("Waiting for recording completed notification...");
        mutex.waitForNotification();
        LOG.debug("Resuming playback");
        currentState = currentState.playBackState();

    }

    protected void completeRecording() {
        currentState = currentState.playBackState();
    }

    /**
     * This strategy is the parameter, not the field; RecordCommand passes the value the field held
     * when the switch happened.
     */
    void fireReadyForRecordingEvent(ScriptLineModificationStrategy strategy, ListItem listItem, int currentLineNumber) {
        LOG.debug("Firing ready for recording event, using strategy {}", strategy);
        new StartRecordingCommand("Recording started event", strategy, listItem, currentLineNumber).execute();
    }

    public void handleRecordingCompletedEvent() {
        LOG.debug("Received recording completed notification.");
        LOG.debug("Firing recording completed event");
        // Listeners are told recording completed before the waiting step is released. An exception
        // from one listener is logged inside Command.execute and does not prevent
        // notifyCompletion.
        new EndRecordingCommand("Recording completed event").execute();
        mutex.notifyCompletion();
    }

    /**
     * Runs every command at once; a switch moves to recording, and a return to playback keeps
     * playback.
     */
    private static final State PLAYBACK_STATE = new State() {
        public void run(StateBasedRecordingExecutionContext context, Runnable command, Object element) {
            command.run();
        }

        public State switchToRecording() {
            return RECORDING_STATE;
        }

        public State playBackState() {
            return this;
        }
    };

    /**
     * Skips every element except a Sentence containing at least one Precondition fragment. No
     * transition leaves this state, so once aborted, a context stays aborted.
     */
    private static final State ABORT_STATE = new State() {
        public void run(StateBasedRecordingExecutionContext context, Runnable command, Object element) {
            if (!(element instanceof Sentence && !((Sentence) element).collect(Precondition.class).isEmpty())) {
                return;
            } else {
                command.run();
            }
        }

        public State switchToRecording() {
            return this;
        }

        public State playBackState() {
            return this;
        }
    };

    /**
     * Runs the command, which fires recordingStarted, then blocks in waitForNotification; a
     * further switch while recording keeps recording.
     */
    private static final State RECORDING_STATE = new State() {
        public void run(StateBasedRecordingExecutionContext context, Runnable command, Object element) {
            command.run();
            context.waitForNotification();
        }

        public State switchToRecording() {
            return this;
        }

        public State playBackState() {
            return PLAYBACK_STATE;
        }
    };


    public void addRecordingLifecycleListener(RecordingListener listener) {
        this.recordingLifecycleListeners.add(listener);
    }
    /**
     * Calls one callback on each registered listener in registration order. An exception from one
     * listener is logged and printed, and the remaining listeners are still called.
     */
    private abstract class Command{
        private final String name;
        Command(String name){
            this.name = name;
        }
        void execute(){
            for(RecordingListener listener : recordingLifecycleListeners){
                try{
                    LOG.debug("Invoking '{}' on listener {}", name, listener);
                    invokeListener(listener);
                }catch(Exception e){
                    LOG.error("Exception while executing command '{}'", name, e);
                    e.printStackTrace();
                }
            }
        }
        abstract void invokeListener(RecordingListener listener);
    }

    private final class EndRecordingCommand extends Command {
        private EndRecordingCommand(String name) {
            super(name);
        }

        void invokeListener(RecordingListener listener) {
            listener.recordingCompleted();
        }
    }


    private final class AbortRecordingCommand extends Command {
        private AbortRecordingCommand(String name) {
            super(name);
        }

        void invokeListener(RecordingListener listener) {
            listener.abortRecording();
        }
    }

    private final class StartRecordingCommand extends Command {
        private final ScriptLineModificationStrategy strategy;
        private final ListItem listItem;
        private final int currentLineNumber;

        private StartRecordingCommand(String name, ScriptLineModificationStrategy strategy, ListItem listItem, int currentLineNumber) {
            super(name);
            this.strategy = strategy;
            this.listItem = listItem;
            this.currentLineNumber = currentLineNumber;
        }

        void invokeListener(RecordingListener listener) {
            listener.recordingStarted(this.strategy, this.listItem, this.currentLineNumber);
        }
    }

    /**
     * Adapts an Executable to Runnable so the states can treat running a step and firing a
     * recording event the same way.
     */
    private final class ExecuteStepCommand implements Runnable{
        private final Object element;
        private final Executable runnable;
        private final TestListener testListener;
        private final int currentLineNumber;

        public ExecuteStepCommand(Object element, int currentLineNumber, TestListener testListener, Executable runnable){
            this.element = element;
            this.currentLineNumber = currentLineNumber;
            this.testListener = testListener;
            this.runnable = runnable;
        }
        public void run() {
            runnable.run(testListener);
        }
    }

    /**
     * Runnable whose run fires recordingStarted with the strategy, item and line captured at
     * switch time.
     */
    private final class RecordCommand implements Runnable{
        private final ScriptLineModificationStrategy strategy;
        private final ListItem listItem;
        private final int currentLineNumber;


        public RecordCommand(ScriptLineModificationStrategy strategy, ListItem listItem, int currentLineNumber) {
            this.strategy = strategy;
            this.currentLineNumber = currentLineNumber;
            this.listItem = listItem;
        }

        public void run() {
            fireReadyForRecordingEvent(strategy, listItem, this.currentLineNumber);
        }
    }

    /**
     * On methodNotFound, switches the context to recording for the missing method's list item
     * instead of passing the event on to the decorated listener.
     */
    private static final class UnimplementedElementListener extends DecoratingTestListener {
        private final StateBasedRecordingExecutionContext context;
        private final Object element;
        private final int currentLineNumber;

        private UnimplementedElementListener(TestListener decorated, StateBasedRecordingExecutionContext context, Object element, int currentLineNumber) {
            super(decorated);
            this.context = context;
            this.element = element;
            this.currentLineNumber = currentLineNumber;
        }
        
        @Override
        public void methodNotFound(MethodInstance method, ErrorInfo info) {
            context.switchToRecordingState(method.toListItem(), this.currentLineNumber);
        }
    }

    private TestListener decorate(final TestListener listener, final Object element, final int currentLineNumber) {
        return new UnimplementedElementListener(listener, this, element, currentLineNumber);
    }

    public void recordingCompleted() {
        handleRecordingCompletedEvent();
    }

    public void abortRecording() {
        new AbortRecordingCommand("Recording aborted event").execute();
        // Order matters: abort is set before notifyCompletion wakes the waiting step, so its
        // waitForNotification keeps abort rather than returning to playback.
        currentState = ABORT_STATE;
        mutex.notifyCompletion();
    }
}
