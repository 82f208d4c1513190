/*
 * Extracts selected list items into a new concept. execute reads the selection, parameter lookup,
 * concept name and runtime from the action type, builds an ExtractedListItem from them, and passes
 * it back to the action type to create the concept file. The new item adds each selected item in
 * selection order. It also gets the fixtures those items need, collected against the list's
 * fixtures.
 */
package com.thoughtworks.twist.core.actions;

import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.actiontypes.CreateConceptActionType;
import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.elements.List;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.line.ExtractedListItem;
import com.thoughtworks.twist.core.line.ListItem;

import java.util.HashSet;
import java.util.Set;

public class CreateConceptActionInList implements ElementAction<CreateConceptActionType, List> {

	public void execute(CreateConceptActionType actionType, List workflow) {
		java.util.List<ListItem> stepsSelected = actionType.stepsSelected;
		ParameterLookup lookup = actionType.lookup;
		String concept = actionType.concept;
		RuntimeLanguage<? extends Language> runtime = actionType.runtime;
		ExtractedListItem extractedListItem = createNewExtractedConcept(workflow, stepsSelected, lookup, concept, runtime);
		actionType.createExtractedConceptFile(extractedListItem);
	}

	private ExtractedListItem createNewExtractedConcept(List list, java.util.List<ListItem> listItemsToBeExtracted,
			ParameterLookup lookup, String extractedConcept, RuntimeLanguage<? extends Language> rutime) {
		// The new item is built with the source list's line separator and the action's parameter
		// lookup.
		ExtractedListItem extractedListItem = new ExtractedListItem(extractedConcept, list.lineSeparator(), lookup);
		
		for (ListItem listItem: listItemsToBeExtracted) {
			extractedListItem.addLine(listItem);
		}
		
		Set<Fixture> fixturesToImport = fixturesFor(list, listItemsToBeExtracted, rutime);
		extractedListItem.setFixtures(fixturesToImport);
		return extractedListItem;
	}

	/**
	 * Fixtures are collected into a HashSet, so a fixture needed by several items appears only
	 * once, and an empty selection gives an empty set.
	 */
	private Set<Fixture> fixturesFor(List list, java.util.List<ListItem> listItemsToBeExtracted,
			RuntimeLanguage<? extends Language> runtime) {
		Set<Fixture> fixtures = new HashSet<Fixture>();;
		
		for (ListItem listItem: listItemsToBeExtracted) {
			listItem.collectFixture(fixtures, list.fixtures(), runtime);	
		}
		
		return fixtures;
	}

}
