/*
 * Receives start and end notices for plain and table-driven scenarios. A start carries the
 * scenario's execution info, an end carries its unique id, and both carry a data store id.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.messaging.event.ScenarioExecutionInfo;

import java.io.Serializable;

public interface ScenarioExecutionListener extends Serializable{
	void startScenario(ScenarioExecutionInfo scenarioExecutionInfo, long dataStoreId);
	void startTableDrivenScenario(ScenarioExecutionInfo scenarioExecutionInfo, long dataStoreId);
	void endScenario(String uniqueId, long dataStoreId);
	void endTableDrivenScenario(String uniqueId, long dataStoreId);
}
