/*
 * Rejects a match when a value in the selected step that the new concept does not expose as a
 * parameter differs in the matched step, because that value stays fixed inside the concept.
 */
package com.thoughtworks.twist.core.refactoring;

import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.fragments.StaticParameter;
import com.thoughtworks.twist.core.line.ExtractedListItem;
import com.thoughtworks.twist.core.line.ListItem;

import java.util.List;

public class ConstantValueRule implements ConceptRefactoringRule {

	private final String newConceptName;
	
	public ConstantValueRule(String newConceptName) {
		this.newConceptName = newConceptName;
	}
	
	@Override
	public boolean valid(ListItem oldConcept, ListItem matchingConcept) {
		ExtractedListItem newConcept = new ExtractedListItem(newConceptName);
		List<String> parametersInNewConcept = newConcept.parametersAsString();
		List<Parameter> parametersOfOldConcept = oldConcept.parameters();
		for (int i = 0; i < parametersOfOldConcept.size(); i++) {
			String parameterInOldConcept = parametersOfOldConcept.get(i).visibleText();
			if (isConstant(parametersInNewConcept, parameterInOldConcept) &&
				!isSameValue(matchingConcept, i, parameterInOldConcept))
				return false;
		}
		return true;
	}

	private boolean isConstant(List<String> parameters, String parameter) {
		return !parameters.contains(parameter);
	}

	private boolean isSameValue(ListItem matchedStep, int i, String parameter) {
		if (parameter.equals(matchedStep.parametersAsString().get(i)) &&
			matchedStep.parameters().get(i) instanceof StaticParameter) 
			return true;

		return false;
	}
}
