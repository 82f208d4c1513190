/*
 * Merges the recording-listener and test-listener contracts into one serializable interface,
 * marked deprecated.
 */
package com.thoughtworks.twist.recorder;

import com.thoughtworks.twist.core.execution.TestListener;

import java.io.Serializable;

@Deprecated
public interface ExecutionListener__REMOVE_ME extends Serializable, RecordingListener, TestListener {
}
