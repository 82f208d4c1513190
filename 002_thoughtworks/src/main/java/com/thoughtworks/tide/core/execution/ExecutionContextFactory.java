/*
 * Creates the ExecutionContext for a run from the container's driver, choosing by
 * ScenarioRunner.isRecording() on every create call. Outside recording it returns a new
 * PlaybackExecutionContext, and the driver is then not used.
 */
package com.thoughtworks.tide.core.execution;

import com.thoughtworks.tide.core.container.OldIOCContainer;
import com.thoughtworks.tide.core.textui.ScenarioRunner;
import com.thoughtworks.twist.recorder.core.ITwistRecorder;

public class ExecutionContextFactory {
	
	private final OldIOCContainer container;

	public ExecutionContextFactory(OldIOCContainer container) {
		this.container = container;
	}

	public ExecutionContext create() {
        // The driver is fetched from the container on each call, not cached.
        return createExecutionContext(container.getDriver());
    }
    
    private static ExecutionContext createRecordingExecutionContext(
            ITwistRecorder driver) {
        throw new UnsupportedOperationException("Should not have got here.");
    }
    
    private static ExecutionContext createExecutionContext(ITwistRecorder driver) {
        return ScenarioRunner.isRecording()
                ? createRecordingExecutionContext(driver)
                : new PlaybackExecutionContext();
    }
    
}
