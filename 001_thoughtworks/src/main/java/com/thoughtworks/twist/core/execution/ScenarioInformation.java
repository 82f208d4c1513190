/*
 * Holds the name, tags, current step and overall status of the scenario being run;
 * ScenarioInformationFactory hands out one instance per thread. setScenarioName starts a new
 * scenario by clearing the step and resetting the status to passed, and each setCurrentStep may
 * then move the status away from passed. A passing step never restores passed, and the most recent
 * errored or failed step decides which of the two is shown.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.core.execution.report.json.ExecutionStatus;

import java.io.Serializable;

/**
 * Mutable per-thread summary of the scenario being run; each scenario's status starts as passed and
 * only ever moves away from it.
 */
public class ScenarioInformation implements IScenarioInformation, Serializable {
	private static final long serialVersionUID = 2853057057981030573L;
	private String scenarioName;
	private StepInformation stepInfo;
	private String[] tags;
	private ExecutionStatus status = ExecutionStatus.passed;
	
	@Override
	public String getScenarioName() {
		return this.scenarioName;
	}

	/**
	 * A new scenario on this thread starts from passed, with no current step.
	 */
	public void setScenarioName(String name) {
		this.scenarioName = name;
		this.stepInfo = null;
		this.status = ExecutionStatus.passed;
	}

	/**
	 * The status follows the latest non-passing step: steps that report errored and then failed
	 * leave the status failed. Steps with any other status change only the current step. A null
	 * step throws NullPointerException after stepInfo has already been set.
	 */
	public void setCurrentStep(StepInformation step) {
		this.stepInfo = step;
		if(step.getStatus() == ExecutionStatus.errored)
			this.status = ExecutionStatus.errored;
		else if(step.getStatus() == ExecutionStatus.failed)
			this.status = ExecutionStatus.failed;
	}

	@Override
	public StepInformation getCurrentStep() {
		return this.stepInfo;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}

	@Override
	public String[] getTags() {
		return this.tags;
	}

	@Override
	public ExecutionStatus getStatus() {
		return this.status;
	}
	
	@Override
	public String toString(){
		// Each tag is preceded by a newline and followed by ", ", so tags a and b render as "[\na,
		// \nb, ]", and null tags render as "[]".
		StringBuilder builder = new StringBuilder("Name - " + this.scenarioName + ".\n" +
												  "Current step - " + this.getCurrentStep() + ".\n" + 
												  "Status - " + this.getStatus() + ".\n" +
												  "Tags - [");
		if(this.getTags()!= null){
			for(String tag : this.getTags()){
				builder.append("\n" + tag);
				builder.append(", ");
			}
		}
		builder.append("]");
		return builder.toString();
	}

}
