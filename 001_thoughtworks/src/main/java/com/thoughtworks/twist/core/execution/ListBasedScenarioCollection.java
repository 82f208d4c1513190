/*
 * Scenario collection in fixed order; iteration, size and the info list all follow the order of
 * the constructor arguments.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ListBasedScenarioCollection implements ScenarioCollection {
	
	private List<Scenario> scenarioList;
	
	/**
	 * Arrays.asList wraps the varargs array in a fixed-size list, so add or remove through
	 * scenarios() throws UnsupportedOperationException, and writes to the caller's array show
	 * through.
	 */
	public ListBasedScenarioCollection(Scenario... scenarios){
		scenarioList = Arrays.asList(scenarios);
	}
	
	public ScenarioExecutionInfo scenarioExecutionInfo(final Scenario scenario) {
		return scenario.getExecutionInfo();
	}

	/**
	 * Builds a new list on each call, with one entry per scenario in the same order; an empty
	 * collection gives an empty list.
	 */
	public List<ScenarioExecutionInfo> scenarioList() {
        List<ScenarioExecutionInfo> scenarioExecutionInfoList = new ArrayList<ScenarioExecutionInfo>();
        for (Scenario scenario : scenarioList){
        	scenarioExecutionInfoList.add(scenarioExecutionInfo(scenario));
        }
		return scenarioExecutionInfoList;
	}

	public Collection<Scenario> scenarios() {
		return scenarioList;
	}
	
	public int size() {
		return scenarioList.size();
	}
	
	public Iterator<Scenario> iterator() {
		return scenarioList.iterator();
	}

}
