/*
 * Adapts recording callbacks to an ITwistRecorder driver. recordingStarted begins the driver's
 * recording, and completion, an error or an abort each end it. The record callbacks do nothing.
 * The driver field is transient, so a deserialized copy holds a null driver.
 */
package com.thoughtworks.twist.recorder;

import com.thoughtworks.twist.core.Loggers;
import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.recorder.core.ITwistRecorder;
import com.thoughtworks.twist.recorder.core.RecordedItem;
import com.thoughtworks.twist.recorder.core.RecordedItemCollection;
import com.thoughtworks.twist.recorder.core.ScriptLineModificationStrategy;

import org.slf4j.Logger;

public class RecorderLifecycleDriverAdaptor implements RecordingListener {
	private static final long serialVersionUID = -2781250979517346836L;
	private static final Logger LOG = Loggers.RECORDING;
	private final transient ITwistRecorder driver;

	public RecorderLifecycleDriverAdaptor(ITwistRecorder driver) {
		this.driver = driver;
	}

	public void recordingStarted(ScriptLineModificationStrategy scriptLineModificationStrategy, ListItem listItem,
			int currentLineNumber) {
		LOG.debug("Asking driver {} to begin recording", driver);
		driver.beginRecording();
	}

	public void recordingCompleted() {
		LOG.debug("Asking driver {} to stop recording", driver);
		driver.endRecording();
	}

	public void record(RecordedItem toRecord) {
	}

	public void record(RecordedItemCollection toRecord) {
	}

	public void errorInRecording(ErrorInfo errorInfo) {
		// Logs the error's stack trace text and then still ends the driver's recording, so a
		// failed recording does not leave the driver recording.
		LOG.error("Error while trying to record: " + errorInfo.getStackTrace());
		driver.endRecording();
	}

	public void abortRecording() {
		LOG.info("End of recording");
		driver.endRecording();
	}

}
