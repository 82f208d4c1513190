/*
 * Report element for a workflow: a title set by the caller and an ordered list of steps, which
 * starts empty and grows through addStep.
 */
package com.thoughtworks.twist.core.execution.report.json;

import java.util.ArrayList;
import java.util.List;

public class WorkflowJSONElement implements JSONElement {
	private String title;
	private ArrayList<StepJSONElement> steps = new ArrayList<StepJSONElement>();

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getType() {
		return "workflow";
	}

	public String getTitle() {
		return title;
	}

	public List<StepJSONElement> getSteps() {
		return steps;
	}

	public void addStep(StepJSONElement stepJSONElement) {
		steps.add(stepJSONElement);
	}

}
