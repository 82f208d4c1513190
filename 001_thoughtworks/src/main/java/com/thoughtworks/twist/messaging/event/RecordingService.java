/*
 * A service contract with a single operation, abortRecording.
 */
package com.thoughtworks.twist.messaging.event;

public interface RecordingService {
	public abstract void abortRecording();
}
