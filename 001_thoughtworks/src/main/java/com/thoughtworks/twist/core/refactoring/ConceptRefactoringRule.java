/*
 * Contract for checking a selected step against the step at the same position in a candidate
 * match. The nested composite combines the four rules used when extracting a concept.
 */
package com.thoughtworks.twist.core.refactoring;

import com.thoughtworks.twist.core.execution.Fixtures;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.line.ListItem;

import java.util.ArrayList;
import java.util.List;

public interface ConceptRefactoringRule {

	boolean valid(ListItem listItem, ListItem listItem2);
	
	public static class CompositeConceptRefactoringRule implements ConceptRefactoringRule {

		List<ConceptRefactoringRule> rules = new ArrayList<ConceptRefactoringRule>();
		
		public CompositeConceptRefactoringRule(com.thoughtworks.twist.core.elements.List matchedWorkflow,
				RuntimeLanguage runtime, String conceptStep, String conceptInMatch,
				Fixtures fixturesForSelectedStep) {
			super();
			// The rules run in the order they are added, and the first rejection ends the check.
			// Reordering the rules changes which checks run on a pair that an earlier rule
			// rejects.
			rules.add(new SameFixtureRule(matchedWorkflow, runtime, fixturesForSelectedStep));
			rules.add(new SameMethodSignatureRule(runtime.language()));
			rules.add(new ConstantValueRule(conceptStep));
			rules.add(new ValuePatternRule(conceptStep, conceptInMatch));
		}

		@Override
		public boolean valid(ListItem listItem, ListItem itemHavingConcept) {
			for (ConceptRefactoringRule rule : rules) 
				if (!rule.valid(listItem, itemHavingConcept)) 
					return false;

			return true;
		}
	}
}
