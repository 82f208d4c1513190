/*
 * Returns the scenario information kept in a shared static holder field, typed as
 * IScenarioInformation.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.gauge.migration.ScenarioInformationHolder;

public class ScenarioInformationFactory {

	public static IScenarioInformation getScenarioInformation() {
		// The field is read on each call, and a null value passes through the cast as null.
		return (IScenarioInformation) ScenarioInformationHolder.scenarioInfo;
	}

}
