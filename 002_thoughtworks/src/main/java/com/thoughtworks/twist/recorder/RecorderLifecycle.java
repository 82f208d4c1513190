/*
 * Turns recording start and completion into beginRecording and endRecording calls on the driver it
 * wraps, and ignores the recorded items themselves. DefaultRemoteProcessService adds one to each
 * recording execution context.
 */
package com.thoughtworks.twist.recorder;

import com.thoughtworks.twist.recorder.core.ITwistDriver;
import com.thoughtworks.twist.recorder.core.RecordedItem;
import com.thoughtworks.twist.recorder.core.RecordedItemCollection;
import com.thoughtworks.twist.recorder.core.RecordedScript;

/**
 * Controls the recorder's lifecycle for a single execution.
 */
public class RecorderLifecycle implements RecordingListener {
    private static final long serialVersionUID = -2781250979517346836L;
    private final ITwistDriver driver;

    public RecorderLifecycle(ITwistDriver driver) {
        this.driver = driver;
    }

    /**
     * With a NullTwistDriver this throws a RuntimeException.
     */
    public void recordingStarted() {
        this.driver.beginRecording();
    }

    public void recordingCompleted() {
        this.driver.endRecording();
    }

    public void record(RecordedItem toRecord) {
    }

    public void record(RecordedScript toRecord) {
    }

    public void record(RecordedItemCollection toRecord) {
    }
}
