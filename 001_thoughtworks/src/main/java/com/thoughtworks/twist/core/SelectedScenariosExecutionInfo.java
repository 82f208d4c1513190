/*
 * Reports counts and scenario names for a ScenarioCollection. The list returned by scenarioList()
 * is kept from construction, while the collection size is read again on each call.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.execution.ScenarioCollection;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SelectedScenariosExecutionInfo implements CollectionExecutionInfo {

	private List<ScenarioExecutionInfo> scenarioList;
	private final ScenarioCollection scenarioCollection;

	public SelectedScenariosExecutionInfo(ScenarioCollection scenarioCollection) {
		this.scenarioCollection = scenarioCollection;
		this.scenarioList = scenarioCollection.scenarioList();
	}

	public int getNumberOfExecutedScenarios() {
		return scenarioList.size();
	}

	public List<String> getScenarioNames() {
		// A LinkedHashSet drops repeated paths but keeps first-seen order; a scenario run twice is
		// named once, yet getNumberOfExecutedScenarios counts it twice.
		Set<String> scenarioNames = new LinkedHashSet<String>();
		for (ScenarioExecutionInfo executionInfo : scenarioList)
			scenarioNames.add(executionInfo.getFullScenarioPath());

		return new ArrayList<String>(scenarioNames);
	}

	public int getNumberOfScenariosInCollection() {
		return scenarioCollection.size();
	}
}
