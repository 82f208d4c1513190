/*
 * Execution context that runs steps normally until one matches the recording condition; that step
 * is not run, and the calling thread blocks until recording finishes. run holds the mutex
 * throughout. A match moves the context to the recording state, whose run waits for the mutex's
 * notification and then restores playback. finishRecording sends that notification. validate
 * always returns an empty list.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.tide.core.Scenario;
import com.thoughtworks.tide.core.execution.DefaultMutex;
import com.thoughtworks.tide.core.execution.Mutex;
import com.thoughtworks.tide.core.execution.ParameterValues;
import com.thoughtworks.tide.core.execution.Results;
import com.thoughtworks.tide.core.execution.Validation.ValidationError;

import java.util.ArrayList;
import java.util.List;

public class RecordingExecutionContext extends AbstractExecutionContext {

    private static interface State {

        void run(RecordingExecutionContext context, Runnable runnable);

    }

    /**
     * Holds RECORDING_STATE only during the wait; waitForRecordingCompletion resets it to playback
     * afterwards.
     */
    private State currentState = PLAYBACK_STATE;
    private RecordingCondition recordingCondition;
    private final Mutex mutex;

    public RecordingExecutionContext(RecordingCondition condition, Mutex mutex) {
        this.recordingCondition = condition;
        this.mutex = mutex;
    }

    public RecordingExecutionContext(RecordingCondition condition) {
        this(condition, new DefaultMutex());
    }

    /**
     * Leaves recordingCondition null, so setRecordingCondition must be called before run, or run
     * throws NullPointerException.
     */
    public RecordingExecutionContext() {
        this.mutex = new DefaultMutex();
    }

    public void setRecordingCondition(RecordingCondition recordingCondition) {
        this.recordingCondition = recordingCondition;
    }

    public void run(Object listItem, Runnable runnable) {
        mutex.acquire();
        try {
            // Each match re-enters recording, so a condition that matches several elements blocks
            // once for each of them.
            if (recordingCondition.matches(listItem)) {
                currentState = RECORDING_STATE;
                readyForRecording();
            }
            run(runnable);
        } finally {
            mutex.release();
        }
    }

    private void run(Runnable runnable) {
        currentState.run(this, runnable);
    }

    public List<ValidationError> validate(Scenario scenario, ParameterValues parameterValues, Results results) {
        return new ArrayList<ValidationError>();
    }

    protected void waitForRecordingCompletion() {
        // Returns only after finishRecording calls notifyCompletion on the same mutex.
        mutex.waitForNotification();
        currentState = PLAYBACK_STATE;
    }

    @Override
    public void finishRecording() {
        super.finishRecording();
        mutex.notifyCompletion();
    }

    private static final State RECORDING_STATE = new State() {

        // The runnable is ignored here: the matched step is not executed.
        public void run(RecordingExecutionContext context, Runnable runnable) {
            context.waitForRecordingCompletion();
        }

    };

    private static final State PLAYBACK_STATE = new State() {

        public void run(RecordingExecutionContext context, Runnable runnable) {
            runnable.run();
        }

    };

}
