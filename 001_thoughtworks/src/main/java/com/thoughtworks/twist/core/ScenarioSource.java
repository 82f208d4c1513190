package com.thoughtworks.twist.core;

/**
 * Where a scenario comes from (an editor's file, say), handing out its parsed model.
 */
public interface ScenarioSource<T> {

	Scenario scenario();
}
