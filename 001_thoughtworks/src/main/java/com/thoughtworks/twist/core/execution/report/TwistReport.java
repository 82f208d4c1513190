package com.thoughtworks.twist.core.execution.report;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A summary of one execution, read through its getters by a ReportFormatter: when it ran, the
 * tags it ran with, and the name, status and time of each scenario.
 */
public class TwistReport {
    private final Date executionDate;
    private final TestResults testResults;

    public TwistReport(Date executionDate, TestResults testResults) {
        this.executionDate = executionDate;
        this.testResults = testResults;
    }

    public String getExecutionDate() {
        // A new SimpleDateFormat per call, since one instance must not be shared between threads;
        // the JVM's default time zone applies.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(executionDate);
    }

    public String getTags() {
        return testResults.tags();
    }

    public List<Map<String, String>> getScenarios() {
        List<Map<String, String>> scenarios = new ArrayList<Map<String, String>>();
        for (TestRun run : testResults.getAllTests()) {
            // LinkedHashMap keeps the keys in name, status, executionTime order for the formatter.
            Map<String, String> scenario = new LinkedHashMap<String, String>();
            scenario.put("name", run.getName());
            scenario.put("status", run.status());
            scenario.put("executionTime", run.getExecutionTime());
            scenarios.add(scenario);
        }
        return scenarios;
    }
}
