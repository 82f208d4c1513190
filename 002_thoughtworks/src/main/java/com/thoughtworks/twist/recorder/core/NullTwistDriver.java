/*
 * Implements ITwistDriver without recording support. Adding and removing listeners does nothing,
 * while beginning or ending a recording throws a RuntimeException carrying
 * RECORDING_NOT_SUPPORTED.
 */
package com.thoughtworks.twist.recorder.core;

import com.thoughtworks.twist.recorder.RecordingListener;

public class NullTwistDriver implements ITwistDriver {
    public static final String RECORDING_NOT_SUPPORTED = "Recording not supported without a proper driver";

    public void addRecordCommandListener(RecordingListener listener) {
    }

    public void beginRecording() {
        throw new RuntimeException(RECORDING_NOT_SUPPORTED);
    }

    public void endRecording() {
        throw new RuntimeException(RECORDING_NOT_SUPPORTED);
    }

    public void removeRecordCommandListener(RecordingListener listener) {
    }

}
