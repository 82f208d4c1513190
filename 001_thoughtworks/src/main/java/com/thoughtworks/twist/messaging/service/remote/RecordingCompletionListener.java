/*
 * Callback notified once a recording has finished.
 */
package com.thoughtworks.twist.messaging.service.remote;

public interface RecordingCompletionListener {
	public void recordingCompleted();
}
