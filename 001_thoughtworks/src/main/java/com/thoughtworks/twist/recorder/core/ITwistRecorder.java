package com.thoughtworks.twist.recorder.core;

import com.thoughtworks.twist.recorder.RecordingListener;

/**
 * Entry point to start/stop recording and register listeners
 */
public interface ITwistRecorder {

	/**
	 * Start recording commands till {@link ITwistRecorder#endRecording()} is called
	 */
	void beginRecording();

	/**
	 * Stop recording commands. Registered listeners will get notification after this call
	 */
	void endRecording();

	/**
	 * Stop receiving updates about recorded commands
	 */
	void removeRecordCommandListener(RecordingListener listener);

	/**
	 * Start receiving updates about recorded commands
	 */
	void addRecordCommandListener(RecordingListener listener);

	/**
	 * Strategy that can be used to alter generated Script
	 */
	ScriptLineModificationStrategy getScriptModificationStrategy();

	/**
	 * Releases the resources held for this recorder
	 */
	void quit();
}
