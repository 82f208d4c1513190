/*
 * Keeps one ScenarioInformation per thread, keyed by thread id, creating it on the first request
 * under a lock shared by all callers.
 */
package com.thoughtworks.twist.core.execution;

import java.util.HashMap;

public class ScenarioInformationFactory {
	private static Object locker = new Object();
	private static HashMap<Long, ScenarioInformation> scenarioInformationInstances = new HashMap<Long, ScenarioInformation>();
	
	public static ScenarioInformation getScenarioInformation(){
		ScenarioInformation scenarioInformation = null;
		// Entries are keyed by thread id and never removed from the map, so later calls on the
		// same thread return the same instance.
		Long key = Thread.currentThread().getId();
		
		synchronized (ScenarioInformationFactory.locker) {
			scenarioInformation = ScenarioInformationFactory.scenarioInformationInstances.get(key);
			if(scenarioInformation == null){
				scenarioInformation = new ScenarioInformation();
				ScenarioInformationFactory.scenarioInformationInstances.put(key, scenarioInformation);
			}
		}
		
		return scenarioInformation;
	}
}
