/*
 * Read-only view of a scenario's name, current step, tags and execution status.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.core.execution.report.json.ExecutionStatus;

public interface IScenarioInformation {
	
	String getScenarioName();
	
	StepInformation getCurrentStep();
	
	String[] getTags();
	
	ExecutionStatus getStatus();

}
