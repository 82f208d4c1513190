package com.thoughtworks.twist.recorder.core;

import com.thoughtworks.twist.recorder.RecordingListener;

/**
 * A driver that can record; NullTwistDriver accepts listener calls but rejects recording.
 */
public interface ITwistDriver {

    /**
     * Start and listen for recording events.
     */
    void beginRecording();

    /**
     * End recording.
     */
    void endRecording();

    /**
     * Removes a listener from the record command
     *
     * @param listener listener to remove
     */
    void removeRecordCommandListener(RecordingListener listener);

    /**
     * Adds a record command listener. When a RecordCommand is received the listeners
     * will be notified as well.
     *
     * @param listener listener to notify
     */
    void addRecordCommandListener(RecordingListener listener);
}
