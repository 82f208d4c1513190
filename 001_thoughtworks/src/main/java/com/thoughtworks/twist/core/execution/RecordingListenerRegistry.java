/*
 * Combines an execution context and a recording completion listener with a way to register
 * recording lifecycle listeners.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.messaging.service.remote.RecordingCompletionListener;
import com.thoughtworks.twist.recorder.RecordingListener;

public interface RecordingListenerRegistry extends RecordingCompletionListener, ExecutionContext {
    void addRecordingLifecycleListener(RecordingListener listener);
}
