/*
 * Builds the text of a new concept step from a pattern and checks whether another run of steps can
 * be replaced by that concept. Each pattern parameter is looked up by its visible text in the
 * selected steps. The step and parameter position where it is found pick the value from a parallel
 * list of steps, so conceptFor returns the pattern filled with that list's values. isValidPattern
 * fills the pattern from a matched run, then runs the composite rule on each selected step paired
 * with the matched step at the same index.
 */
package com.thoughtworks.twist.core.refactoring;

import com.thoughtworks.twist.core.execution.Fixtures;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.line.ExtractedListItem;
import com.thoughtworks.twist.core.line.ListItem;

import java.util.List;

public class ConceptFactory {
	
	/**
	 * The pattern text; setConceptName replaces it, and later calls to conceptFor and
	 * isValidPattern use the new pattern.
	 */
	private String conceptStep;
	private final List<ListItem> stepsSelectedWithParams;
	private Fixtures fixturesForSelectedStep;
	
	public ConceptFactory(String conceptStep, List<ListItem> stepsSelected, 
			com.thoughtworks.twist.core.elements.List list) {
		this.conceptStep = conceptStep;
		this.stepsSelectedWithParams = stepsSelected;
		// The fixtures are read from the list once, here; they are later handed to the rules as
		// the fixtures of the selected steps.
		this.fixturesForSelectedStep = list.fixtures();
	}
	
	public String conceptFor(List<ListItem> visualTextAtLinesInRange) {
		ExtractedListItem conceptForSteps = new ExtractedListItem(conceptStep);
		for (Parameter param : conceptForSteps.parameters()) 
			updateParameter(visualTextAtLinesInRange, param);
		
		return conceptForSteps.text();
	}

	private void updateParameter(List<ListItem> visualTextAtLinesInRange, 
			Parameter param) {
		// The first selected step holding the text wins, and the return stops the search. The
		// given list must line up with the selected steps by index and parameter position, or the
		// lookup in replaceParameterValue goes out of range.
		for (int i = 0; i < stepsSelectedWithParams.size(); i++) {
			ListItem step = stepsSelectedWithParams.get(i);
			List<Parameter> parametersInStep = step.parameters();
			int indexOfParameter = stepsContainsParams(parametersInStep, param.visibleText());
			if (indexOfParameter != -1) {
				replaceParameterValue(visualTextAtLinesInRange, param,
						i, indexOfParameter);
				return;
			}
		}
	}

	private void replaceParameterValue(List<ListItem> visualTextAtLinesInRange,
			Parameter param, int lineHavingParameter, int indexOfParameter) {
		ListItem stepHavingParameter = visualTextAtLinesInRange.get(lineHavingParameter);
		Parameter parameterToReplace = stepHavingParameter.parameters().get(indexOfParameter);
		param.setText(parameterToReplace.visibleText());
	}

	/**
	 * Linear search returning the first index with equal visible text, or -1 when there is none.
	 */
	private int stepsContainsParams(List<Parameter> parametersInStep, 
			String visibleText) {
		for (int i = 0; i < parametersInStep.size(); i++) {
			if (parametersInStep.get(i).visibleText().equals(visibleText)) 
				return i;
		}
		return -1;
	}
	
	public String conceptName() {
		return conceptStep;
	}

	public boolean isValidPattern(com.thoughtworks.twist.core.elements.List matchedWorkflow, 
			List<ListItem> matchedSteps, RuntimeLanguage runtime) 
	{
		ConceptRefactoringRule rules = new ConceptRefactoringRule.CompositeConceptRefactoringRule(
				matchedWorkflow, runtime, conceptStep, conceptFor(matchedSteps),  
				fixturesForSelectedStep);
		// Pairs are matched by index, so matchedSteps needs at least as many items as the
		// selection. The first failing pair returns false, and an empty selection returns true.
		for (int i = 0; i < stepsSelectedWithParams.size(); i++) {
			if (!rules.valid(stepsSelectedWithParams.get(i), matchedSteps.get(i))) 
				return false;
		}
		return true;
	}

	public List<ListItem> steps() {
		return stepsSelectedWithParams;
	}
	
	public void setConceptName(String conceptStep) {
		this.conceptStep = conceptStep;
	}
}
