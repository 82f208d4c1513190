/*
 * Groups candidate steps by fixture and feeds them to ContentAssistLoader in a chosen order.
 * NULL_FIXTURE marks steps with no implementation, and addUnimplemented and addConcepts split that
 * group into plain steps and ExtractedListItem concepts. addImplementedUsing walks the other
 * fixtures. The language passed to addImplementedUsing is kept in a static field read by the
 * comparator, so it is shared by all instances and must be set before sorting.
 */
package com.thoughtworks.twist.core.assist;

import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.line.ExtractedListItem;
import com.thoughtworks.twist.core.line.ListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.ListUtils;

public class ContentAssistMap {
	/**
	 * Orders fixtures by their class name in the static language, so it must not run before
	 * addImplementedUsing has set that field.
	 */
	private static final Comparator<Fixture> FIXTURE_COMPARATOR = new Comparator<Fixture>() {
		public int compare(Fixture o1, Fixture o2) {
			return o1.toClassNameIn(ContentAssistMap.language).compareTo(o2.toClassNameIn(ContentAssistMap.language));
		}
	};

	private final Map<Fixture, List<ListItem>> map;
	private final ContentAssistLoader loader;
	private final List<Fixture> workflowFixtures;
	private final List<Fixture> scenarioFixtures;
	private static Language language;

	public ContentAssistMap(Map<Fixture, List<ListItem>> map, ContentAssistLoader loader, List<Fixture> workflowFixtures, List<Fixture> scenarioFixtures) {
		this.map = map;
		this.loader = loader;
		this.workflowFixtures = workflowFixtures;
		this.scenarioFixtures = scenarioFixtures;
	}

	public void addConcepts() {
		// Handles only the first key that is NULL_FIXTURE, then returns.
		for (Fixture fixture : map.keySet()) {
			if (isImplemented(fixture))
				continue;
			List<ListItem> listItemNodes = map.get(fixture);
			addConcepts(listItemNodes);
			return;
		}
	}

	public void addImplementedUsing(Language language) {
		ContentAssistMap.language = language;
		// order to preserve
		// the workflow fixtures
		// the scenario fixtures (sorted by name)
		// the suite fixtures
		List<Fixture> orderedFixtures = new ArrayList<Fixture>();
		orderedFixtures.addAll(workflowFixtures);
		// Example: workflow [A] and scenario [C, A, B, C] give unique {A, B, C}, and removing A
		// leaves [B, C], sorted by class name. Any other map keys such as D follow in map
		// iteration order, so the walk is A, B, C, D.
		List<Fixture> uniqueScenarioFixtures = new ArrayList<Fixture>(new HashSet<Fixture>(scenarioFixtures));
		List<Fixture> sortedScenarioFixtures = ListUtils.subtract(uniqueScenarioFixtures, workflowFixtures);
		Collections.sort(sortedScenarioFixtures, FIXTURE_COMPARATOR);
		orderedFixtures.addAll(sortedScenarioFixtures);
		// Whatever map keys remain, NULL_FIXTURE included, come last; NULL_FIXTURE is then skipped
		// below by isImplemented.
		List<Fixture> suiteFixtures = ListUtils.subtract(new ArrayList<Fixture>(map.keySet()), orderedFixtures);
		orderedFixtures.addAll(suiteFixtures);
		for (Fixture fixture : orderedFixtures) {
			if (!isImplemented(fixture))
				continue;
			List<ListItem> listItemNodes = map.get(fixture);
			// Workflow or scenario fixtures with no matched steps have no map entry and are passed
			// over.
			if (listItemNodes != null)
				addImplementedSteps(fixture, listItemNodes);
		}
	}

	public void addUnimplemented() {
		for (Fixture fixture : map.keySet()) {
			if (isImplemented(fixture))
				continue;
			List<ListItem> unimplementedList = map.get(fixture);
			addUnimplementedSteps(unimplementedList);
			return;
		}
	}

	private boolean isImplemented(Fixture fixture) {
		return !fixture.equals(Fixture.NULL_FIXTURE);
	}

	private void addImplementedSteps(Fixture fixture, List<ListItem> listItems) {
		for (ListItem listItem : listItems) {
			loader.addImplementedStep(listItem, fixture);
		}
	}

	private boolean isConcept(ListItem listItem) {
		return listItem instanceof ExtractedListItem;
	}

	private void addConcepts(List<ListItem> listItems) {
		for (ListItem listItem : listItems) {
			if (isConcept(listItem))
				loader.addConcept(listItem);
		}
	}

	private void addUnimplementedSteps(List<ListItem> listItems) {
		for (ListItem listItem : listItems) {
			if (!isConcept(listItem))
				loader.addUnimpelementedStep(listItem);
		}
	}

}
