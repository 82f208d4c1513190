package com.thoughtworks.tide.core.execution;

import com.thoughtworks.tide.core.container.OldIOCContainer;
import com.thoughtworks.tide.core.textui.ScenarioRunner;
import com.thoughtworks.twist.core.execution.ExecutionContext;
import com.thoughtworks.twist.core.execution.PlaybackExecutionContext;
import com.thoughtworks.twist.core.execution.RecordingExecutionContext;
import com.thoughtworks.twist.recorder.core.ITwistDriver;

public class ExecutionContextFactory {
	
	private final OldIOCContainer container;

	public ExecutionContextFactory(OldIOCContainer container) {
		this.container = container;
	}

	public ExecutionContext create() {
        return createExecutionContext(container.getDriver());
    }
    
    /**
     * Recording contexts cannot be built here; reaching this throws.
     */
    private static RecordingExecutionContext createRecordingExecutionContext(
            ITwistDriver driver) {
        throw new UnsupportedOperationException("Should not have got here.");
    }
    
    /**
     * When ScenarioRunner reports recording, create fails with UnsupportedOperationException;
     * otherwise a playback context is returned.
     */
    private static ExecutionContext createExecutionContext(ITwistDriver driver) {
        return ScenarioRunner.isRecording()
                ? createRecordingExecutionContext(driver)
                : new PlaybackExecutionContext();
    }
    
}
