/*
 * Immutable value holding a scenario's name, execution status text and time taken, with equality
 * and hashing over all three fields.
 */
package com.thoughtworks.twist.core.execution.report;

public class ScenarioReport {
    private final String scenarioName;
    private final String executionStatus;
    private final long timeTaken;

    public ScenarioReport(String scenarioName, String executionStatus, long timeTaken) {
        this.scenarioName = scenarioName;
        this.executionStatus = executionStatus;
        this.timeTaken = timeTaken;
    }

    public String getScenarioName() {
        return scenarioName;
    }

    public String getExecutionStatus() {
        return executionStatus;
    }

    public long getTimeTaken() {
        return timeTaken;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((executionStatus == null) ? 0 : executionStatus.hashCode());
        result = prime * result + ((scenarioName == null) ? 0 : scenarioName.hashCode());
        // Folds the 64-bit value into an int by XORing its high and low halves; for timeTaken 1
        // this adds 1.
        result = prime * result + (int) (timeTaken ^ (timeTaken >>> 32));
        return result;
    }

    /**
     * Two reports are equal only when all three fields match, with a null string equal only to
     * null, which keeps it consistent with hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ScenarioReport other = (ScenarioReport) obj;
        if (executionStatus == null) {
            if (other.executionStatus != null)
                return false;
        } else if (!executionStatus.equals(other.executionStatus))
            return false;
        if (scenarioName == null) {
            if (other.scenarioName != null)
                return false;
        } else if (!scenarioName.equals(other.scenarioName))
            return false;
        if (timeTaken != other.timeTaken)
            return false;
        return true;
    }


    @Override
    public String toString() {
        return "ScenarioReport [scenarioName=" + scenarioName + ", executionStatus=" + executionStatus + ", timeTaken=" + timeTaken + "]";
    }
}
