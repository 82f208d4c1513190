package com.thoughtworks.twist.recorder;

import com.thoughtworks.twist.recorder.core.RecordedItem;
import com.thoughtworks.twist.recorder.core.RecordedItemCollection;

import java.io.Serializable;

/**
 * Receives recording start, completion and recorded items. It extends Serializable, so fields of
 * implementations must be serializable too.
 */
public interface RecordingListener extends Serializable {

    void recordingStarted();

    void recordingCompleted();

    /**
     * Records a single item
     *
     * @param toRecord item to record
     */
    void record(RecordedItem toRecord);

    /**
     * Records a collection of recordable items.
     *
     * @param itemCollection items to record
     */
    void record(RecordedItemCollection itemCollection);
}
