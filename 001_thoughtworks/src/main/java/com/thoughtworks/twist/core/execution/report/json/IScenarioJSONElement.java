package com.thoughtworks.twist.core.execution.report.json;

/**
 * Interface representing a scenario in the JSON report
 */
public interface IScenarioJSONElement extends JSONElement {
    /**
     * Scenario title shown in the report.
     */
    public String getName();

    public ExecutionStatus getExecutionStatus();

    /**
     * Unit is whatever the test run recorded.
     */
    public long getExecutionTime();

}
