/*
 * Joins the test, recording and hybrid-execution listener roles with the recording service into
 * one serializable contract. It adds registration and removal of the test and recording listeners
 * that receive the forwarded events.
 */
package com.thoughtworks.twist.messaging.service.editor;

import com.thoughtworks.twist.core.execution.HybridExecutionListener;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.messaging.event.RecordingService;
import com.thoughtworks.twist.recorder.RecordingListener;

import java.io.Serializable;

public interface EditorService extends TestListener, RecordingListener, HybridExecutionListener, RecordingService, Serializable {
    void addRecordingListener(RecordingListener executionListener);

    void removeRecordingListener(RecordingListener listener);

    void addTestListener(TestListener listener);

    void removeTestListener(TestListener listener);
}
