/*
 * Serializable record of one step's text, execution status, kind (step or concept) and error
 * details, read by ScenarioInformation to decide the scenario status. Both shorter constructors
 * default the kind to Step.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.core.execution.report.json.ExecutionStatus;

import java.io.Serializable;

public class StepInformation implements Serializable {
	private static final long serialVersionUID = -7331157071639365434L;

	public enum StepType{
		Step,
		Concept
	}
	
	private final String text;
	private final ExecutionStatus status;
	private StepErrorInformation[] errors;
	private final StepType stepType;

	public StepInformation(String text, ExecutionStatus status) {
		// Passing null to the varargs parameter stores a null errors array, so getErrors can
		// return null.
		this(text, status, StepType.Step, null);
	}
	
	/**
	 * Called without error arguments, this stores an empty array rather than null.
	 */
	public StepInformation(String text, ExecutionStatus status, StepErrorInformation... errors) {
		this(text, status, StepType.Step, errors);
	}
	
	public StepInformation(String text, ExecutionStatus status, StepType stepType, StepErrorInformation... errors) {
		this.text = text;
		this.status = status;
		this.stepType = stepType;
		this.errors = errors;
	}

	public String getText() {
		return this.text;
	}

	public ExecutionStatus getStatus() {
		return this.status;
	}
	
	public StepErrorInformation[] getErrors() {
		return this.errors;
	}
	
	@Override
	public String toString(){
		StringBuilder builder = new StringBuilder( "Text - " + this.getText() + ".\n" +
						  "Status - " + this.getStatus() + ".\n" +
						  "StepType - " + this.getStepType() + ".\n" +
						  "Errors - [");
		// Null errors print as "[]"; otherwise each error follows a newline inside the brackets.
		if(this.getErrors()!= null){
			for(StepErrorInformation error : this.getErrors()){
				builder.append("\n" + error.toString());
			}
		}
		builder.append("]");
		return builder.toString();
	}

	public StepType getStepType() {
		return this.stepType;
	}
}
