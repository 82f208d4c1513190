/*
 * Editor-side entry points: start opens a session through a launcher, and
 * sendHybridExecutionResults then passes each hybrid step result on.
 */
package com.thoughtworks.twist.messaging.service.editor;

import com.thoughtworks.twist.core.execution.TwistLauncher;
import com.thoughtworks.twist.core.execution.hybrid.HybridExecutionStepResults;
import com.thoughtworks.twist.messaging.Acknowledgment;

public interface EditorServiceLauncher {

    void start(TwistLauncher twistLauncher, Acknowledgment acknowledgment);

    void sendHybridExecutionResults(HybridExecutionStepResults stepResult);
}
