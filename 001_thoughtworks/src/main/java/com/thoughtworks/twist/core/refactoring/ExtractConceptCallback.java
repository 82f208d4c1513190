/*
 * Hooks that a scenario calls back while extracting a concept; subclasses decide how steps are
 * pushed into a fixture, when an extraction is refused, and how to handle steps across fixtures.
 * run passes the selection offsets, this callback, a no-op document modifier and an empty string
 * to the scenario.
 */
package com.thoughtworks.twist.core.refactoring;

import com.thoughtworks.twist.core.DocumentModifier;
import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.line.ListItem;

import java.util.List;

public abstract class ExtractConceptCallback {

	public abstract void pushToImplementation(Fixture fixture, List<ListItem> steps);

	public abstract boolean invalidExtraction(String conceptName);

	public void run(Scenario scenario, RuntimeLanguage runtime, int selectionStartOffset,
			int selectionEndOffset) 
	{
		scenario.pushToImplementation(runtime, selectionStartOffset, selectionEndOffset,
				this, DocumentModifier.NONE, "");
	}

	public abstract boolean acrossFixtures(String fixtureNames);

	/**
	 * Defaults to false; a subclass overrides it to answer true.
	 */
	public boolean shouldContinueOnHavingConcept() {
		return false;
	}
}
