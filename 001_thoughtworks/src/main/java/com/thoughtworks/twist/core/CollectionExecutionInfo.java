/*
 * Serializable summary of a collection run: executed count, scenario names and collection size.
 */
package com.thoughtworks.twist.core;

import java.io.Serializable;
import java.util.List;

public interface CollectionExecutionInfo extends Serializable {
	public int getNumberOfExecutedScenarios();
	public List<String> getScenarioNames();
	public int getNumberOfScenariosInCollection();
}
