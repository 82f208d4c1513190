/*
 * Holds the list of ScenarioStep entries built from all scenarios, so step matching need not
 * rebuild it on each request. Instances come from a static registry: one per project name, plus a
 * lazily created default that getCurrent returns while no project is set through setCurrent.
 * collectMatches builds on first use and then reads the cached list, and invalidateCache empties
 * it so the next request rebuilds.
 */
package com.thoughtworks.twist.core.assist;

import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.ScenarioStep;
import com.thoughtworks.twist.core.Scenarios;
import com.thoughtworks.twist.core.line.ListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.Predicate;

public class ListItemCache {
	private List<ScenarioStep> listItemToFixture = new ArrayList<ScenarioStep>();
	private boolean isBuilding = false;
	private static ListItemCache thisCache = null;
	private static Map<String, ListItemCache> projectItemCache = new HashMap<String, ListItemCache>();
	private static ListItemCache currentCache;

	static synchronized private ListItemCache getDefault() {
		if (thisCache == null) {
			thisCache = new ListItemCache();
		}
		return thisCache;
	}

	private ListItemCache() {
		invalidateCache();
	}

	public void invalidateCache() {
		listItemToFixture.clear();
	}

	public Map<Fixture, List<ListItem>> collectMatches(Scenarios allScenarios, ListItem listItemToContentAssist, int columnNumber, Predicate predicate) {
		// Validity means only a non-empty list, so a build that yields no steps is repeated on
		// every call.
		if (!isValidCache()) {
			buildCache(allScenarios);
		}
		return allScenarios.collectListItemFixtureCombinationWhichMatchFromCache(listItemToContentAssist, columnNumber, listItemToFixture, predicate);
	}

	public synchronized void buildCache(Scenarios allScenarios) {
		// The method is synchronized, so this flag only stops a nested call on the same thread
		// during a build; that call returns without building.
		if (isBuilding) return;
		try {
			isBuilding = true;
			listItemToFixture = allScenarios.buildAllListItemsToFixtureMap();
		} finally {
			isBuilding = false;
		}
	}

	private boolean isValidCache() {
		return !listItemToFixture.isEmpty();
	}

	public static ListItemCache getCurrent() {
		if (currentCache == null)
			return getDefault();
		return currentCache;
	}

	public static ListItemCache forProject(String projectName) {
		ListItemCache listItemCache = projectItemCache.get(projectName);
		if (listItemCache == null) {
			listItemCache = new ListItemCache();
			projectItemCache.put(projectName, listItemCache);
		}
		return listItemCache;
	}

	/**
	 * Passing null sends getCurrent back to the default cache, while a name creates its cache on
	 * first use.
	 */
	public static void setCurrent(String projectName) {
		if (projectName == null)
			currentCache = null;
		else
			currentCache = forProject(projectName);
	}

	public List<ScenarioStep> getUniqueStepsFor(Fixture fixture) {
		List<ScenarioStep> stepsForFixture = new ArrayList<ScenarioStep>();
		for (ScenarioStep scenarioStep : listItemToFixture) {
			// Steps match by fixture name, and among them the first entry per method name,
			// compared case-insensitively, is kept.
			if (scenarioStep.getFixture().fixtureName().equals(fixture.fixtureName())) {
				if (!isAlreadyPresent(stepsForFixture, scenarioStep)) {
					stepsForFixture.add(scenarioStep);
				}
			}
		}
		return stepsForFixture;
	}

	private boolean isAlreadyPresent(List<ScenarioStep> stepsForFixture, ScenarioStep scenarioStep) {
		for (ScenarioStep step : stepsForFixture) {
			if (step.getMethodName().equalsIgnoreCase(scenarioStep.getMethodName()))
				return true;
		}
		return false;
	}
}
