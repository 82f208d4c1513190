/*
 * Holds RecordingCompletionListener callbacks in an ArrayList and, on fireRecordingCompleted,
 * calls each one in the order it was added. The same listener may be added twice, and then it is
 * notified twice.
 */
package com.thoughtworks.twist.messaging.service.remote;

import java.util.ArrayList;
import java.util.List;

class RecordingCompletionListeners {
	private List<RecordingCompletionListener> completionListeners = new ArrayList<RecordingCompletionListener>();

	void addRecordingCompletionListener(
			RecordingCompletionListener completionListener) {
		completionListeners.add(completionListener);
	}

	void removeRecordingCompletionListener(
			RecordingCompletionListener completionListener) {
		// List.remove drops only the first matching entry, so a listener added twice stays
		// registered once.
		completionListeners.remove(completionListener);
	}

	void fireRecordingCompleted() {
		for (RecordingCompletionListener listener : completionListeners) {
			listener.recordingCompleted();
		}
	}
}
