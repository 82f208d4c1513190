/*
 * Stands for a collection that runs nothing. Its size is 0, and scenarios, scenarioList and
 * iterator all yield no elements.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.messaging.event.DefaultScenarioExecutionInfo;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * No scenario: what a selection without rows runs.
 */
public class EmptyScenarioCollection implements ScenarioCollection {
	private static final long serialVersionUID = 1L;

	public int size() {
		return 0;
	}

	public Collection<Scenario> scenarios() {
		return Collections.emptyList();
	}

	public ScenarioExecutionInfo scenarioExecutionInfo(Scenario scenario) {
		// This still answers for any scenario it is handed, as a plain run of that scenario's
		// file, so the scenario must not be null.
		return new DefaultScenarioExecutionInfo(scenario.getFilePath());
	}

	public List<ScenarioExecutionInfo> scenarioList() {
		return new ArrayList<ScenarioExecutionInfo>();
	}

	public Iterator<Scenario> iterator() {
		return scenarios().iterator();
	}
}
