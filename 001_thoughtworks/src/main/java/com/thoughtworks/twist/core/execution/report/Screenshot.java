/*
 * Serializable screenshot that writes itself into an output directory for a given scenario
 * execution.
 */
package com.thoughtworks.twist.core.execution.report;

import com.thoughtworks.twist.messaging.event.ScenarioExecutionInfo;

import java.io.File;
import java.io.Serializable;

public interface Screenshot extends Serializable {
    public abstract void write(File outputDir, ScenarioExecutionInfo scenarioInfo);
}
