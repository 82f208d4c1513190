/*
 * Checks that values the concept turns into parameters line up. For each selected-step parameter
 * that also appears among the pattern's parameters, the matched step's value at the same position
 * must equal the value that the filled concept holds at the pattern position. conceptInMatch is
 * the pattern filled from the matched steps, as ConceptFactory.conceptFor produces it.
 */
package com.thoughtworks.twist.core.refactoring;

import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.line.ExtractedListItem;
import com.thoughtworks.twist.core.line.ListItem;

import java.util.List;

public class ValuePatternRule implements ConceptRefactoringRule {

	private final String conceptStep;
	/**
	 * Filled concept text whose parameters are compared by position with the pattern's parameters.
	 */
	private final String conceptInMatch;

	public ValuePatternRule(String newConceptName, String conceptInMatch) {
		this.conceptStep = newConceptName;
		this.conceptInMatch = conceptInMatch;
	}

	@Override
	public boolean valid(ListItem selectedStep, ListItem matchedStep) {
		List<Parameter> parametersInSelectedStep = selectedStep.parameters();
		List<String> parametersInConceptStep = new ExtractedListItem(conceptStep).parametersAsString();
		List<Parameter> parametersInMatchedStep = matchedStep.parameters();
		List<String> parametersInConceptInMatch = new ExtractedListItem(conceptInMatch).parametersAsString();
		// Example: the pattern's parameters are user and pass, and the selected step's are pass
		// and x. Parameter 0 is pass, at pattern position 1, so matched parameter 0 must equal
		// filled parameter 1. x is not in the pattern and is left to ConstantValueRule.
		for (int i = 0; i < parametersInSelectedStep.size(); i++) {
			if (parameterInConcept(parametersInConceptStep, parametersInSelectedStep.get(i)))
				if (!parameterInConceptAtPosition(parametersInConceptInMatch, parametersInMatchedStep, i, 
					parametersInConceptStep, parametersInSelectedStep))
					return false;
		}
		return true;
	}

	private boolean parameterInConceptAtPosition(
			List<String> parametersInConceptInMatch, List<Parameter> parametersInMatchedStep,
			int positionInStep, List<String> parametersInConceptStep,
			List<Parameter> parametersInSelectedStep) 
	{
		// indexOf returns the first occurrence, so a name repeated in the pattern always maps to
		// its first position.
		int positionInConcept = parametersInConceptStep.indexOf(parametersInSelectedStep.get(positionInStep).visibleText());
		return parametersInConceptInMatch.get(positionInConcept).equals(parametersInMatchedStep.get(positionInStep).visibleText());
	}

	private boolean parameterInConcept(
			List<String> parametersInConceptStep,
			Parameter parameterInSelectedStep) 
	{
		return parametersInConceptStep.contains(parameterInSelectedStep.visibleText());
	}
}
