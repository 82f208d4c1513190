package com.thoughtworks.twist.core.execution.report.json;

/**
 * Outcome of a scenario, step or concept as recorded in the report.
 */
public enum ExecutionStatus {
    executing,
    errored,
    failed,
    passed,
    not_executed
}
