package com.thoughtworks.twist.core.execution;

import java.util.concurrent.ConcurrentHashMap;

/**
 * This Singleton class holds a list
 * Twist data stores. One store is necessary for 
 * each scenario played back, the uniqueIdentifier param
 * distinguishes them
 * 
 *
 * <br /><br /><em>Package:</em> com.thoughtworks.twist.core.execution
 * 
 */
public class ScenarioDataStoreMap {
    
	/**
	 * Holds one store per scenario id; putting an existing id replaces its store.
	 */
	private ConcurrentHashMap<String, TwistDataStore> dataStoreMap;     
    private static final ScenarioDataStoreMap instance = new ScenarioDataStoreMap();
	
	public TwistDataStore getStoreForScenario(String scenarioUniqueIdentifier){		
		// Returns null for an unknown id; a null id throws NullPointerException.
		return dataStoreMap.get(scenarioUniqueIdentifier);
	}
	
	public void putStoreForScenario(String scenarioUniqueIdentifier, TwistDataStore dataStore){
		dataStoreMap.put(scenarioUniqueIdentifier, dataStore);
	}
	
	public void clearAll(){
		this.dataStoreMap.clear();
	}
	
	private ScenarioDataStoreMap(){
		dataStoreMap = new ConcurrentHashMap<String, TwistDataStore>();
	}
	
	/**
	 * Created once, when the class loads, before any thread asks.
	 */
	public static ScenarioDataStoreMap getInstance() {
	      return instance;
	}
}
