/*
 * Callbacks for the start and end of a scenario and for table execution, plus the index of the
 * current table.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.core.Scenario;

public interface ExecutionState {
	void startScenario(Scenario scenario);
	void endScenario(Scenario scenario);
	void executeTable();
	int currentTableIndex();
}
