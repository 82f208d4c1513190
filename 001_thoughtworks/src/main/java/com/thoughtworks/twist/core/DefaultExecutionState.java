/*
 * Tracks which data table a scenario run is on by counting executeTable calls; NONE is a
 * do-nothing state whose index is always 0.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.execution.ExecutionState;

public class DefaultExecutionState implements ExecutionState {

	public static final ExecutionState NONE = new ExecutionState() {
		@Override
		public int currentTableIndex() {
			return 0;
		}
		@Override
		public void endScenario(Scenario scenario) { }
		@Override
		public void executeTable() { }
		@Override
		public void startScenario(Scenario scenario) { }
	};

	/**
	 * Starts at -1 so the first executeTable call gives index 0. startScenario and endScenario
	 * never reset it.
	 */
	private int currentTableIndex = -1;

	public int currentTableIndex() {
		return currentTableIndex;
	}
	
	public void endScenario(Scenario scenario) {
	}

	public void executeTable() {
		currentTableIndex++;
	}

	public void startScenario(Scenario scenario) {
	}
}
