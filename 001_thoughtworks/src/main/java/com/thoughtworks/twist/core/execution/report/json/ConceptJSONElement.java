/*
 * A step that expands into child steps. It keeps the item and status through StepJSONElement and
 * adds an ordered list of nested steps, which may themselves be concepts. The list is filled by
 * addStep or addSteps.
 */
package com.thoughtworks.twist.core.execution.report.json;

import com.thoughtworks.twist.core.line.ListItem;

import java.util.ArrayList;

public class ConceptJSONElement extends StepJSONElement {

    private ArrayList<StepJSONElement> steps;
    
    public ConceptJSONElement(ListItem item, ExecutionStatus status) {
        super(item, status);
        steps = new ArrayList<StepJSONElement>();
    }

    @Override
    public String getType() {
        return "concept";
    }
    
    public ArrayList<StepJSONElement> getSteps() {
        return steps;
    }
    
    public void addSteps(ArrayList<StepJSONElement> newSteps) {
        for (StepJSONElement newStep : newSteps) {
            addStep(newStep);
        }
    }
    
    public void addStep(StepJSONElement newStep) {
        steps.add(newStep);
    }

}
