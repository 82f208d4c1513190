/*
 * Accepts a pair when both steps are concepts. For a plain selected step, the matched step must be
 * implemented in the matched workflow, and its fixture must be the same as the fixture
 * implementing the selected step.
 */
package com.thoughtworks.twist.core.refactoring;

import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.elements.List;
import com.thoughtworks.twist.core.execution.Fixtures;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.line.ExtractedListItem;
import com.thoughtworks.twist.core.line.ListItem;

public class SameFixtureRule implements ConceptRefactoringRule {

	private final List matchedWorkflow;
	private final RuntimeLanguage runtime;
	/**
	 * Holds the fixtures passed in for the selected steps, not those of matchedWorkflow.
	 */
	private Fixtures fixturesInWorkflow;

	public SameFixtureRule(List matchedWorkflow, RuntimeLanguage runtime,
			Fixtures fixturesForSelectedSteps) 
	{
		this.matchedWorkflow = matchedWorkflow;
		this.runtime = runtime;
		this.fixturesInWorkflow = fixturesForSelectedSteps;
	}

	@Override
	public boolean valid(ListItem selectedStep, ListItem matchedStep) {
		// A concept among the selected steps matches only a concept. A plain selected step falls
		// through to the fixture checks even when the matched step is a concept.
		if (isConcept(selectedStep)) {
			if (isConcept(matchedStep))
				return true;

			return false;
		}
		
		Fixtures matchedWorkflowFixtures = matchedWorkflow.fixtures();
		// Checked first, so a fixture is only looked up for a matched step that has an
		// implementation.
		if (!matchedWorkflowFixtures.isListItemImplemented(matchedStep, runtime))
			return false;
		Fixture fixtureForSelectedStep = fixturesInWorkflow.fixtureForListItem(
				selectedStep, runtime);
		Fixture fixtureForMatchedStep = matchedWorkflow.fixtures()
				.fixtureForListItem(matchedStep, runtime);
		// Fixtures are compared under the runtime's language.
		return fixtureForMatchedStep.sameAs(fixtureForSelectedStep, runtime.language());
	}

	private boolean isConcept(ListItem selectedStep) {
		if (selectedStep instanceof ExtractedListItem)
			return true;

		return false;
	}
}
