/*
 * Callbacks for one recording. A start gives the script line position, recorded items arrive
 * singly or as collections, and the recording ends by completion, error or abort. Implementations
 * must be Serializable; RecorderLifecycleDriverAdaptor marks its driver transient for this reason.
 */
package com.thoughtworks.twist.recorder;

import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.recorder.core.RecordedItem;
import com.thoughtworks.twist.recorder.core.RecordedItemCollection;
import com.thoughtworks.twist.recorder.core.ScriptLineModificationStrategy;

import java.io.Serializable;

public interface RecordingListener extends Serializable {
	void recordingStarted(ScriptLineModificationStrategy scriptLineModificationStrategy, ListItem listItem,int currentLineNumber);

	void recordingCompleted();

	void record(RecordedItem toRecord);
	
	void record(RecordedItemCollection toRecord);

	void errorInRecording(ErrorInfo errorInfo);

	void abortRecording();
}
