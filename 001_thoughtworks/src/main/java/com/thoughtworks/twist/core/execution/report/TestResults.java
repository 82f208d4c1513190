package com.thoughtworks.twist.core.execution.report;

import com.thoughtworks.twist.core.execution.ant.TestMetaData;

import java.util.ArrayList;
import java.util.List;

/**
 * The runs of one execution, in the order they were added, with the selection they came from.
 * The counts are given as text, the way the reports show them.
 */
public class TestResults {
    private final TestMetaData metaData;
    private final List<TestRun> tests = new ArrayList<TestRun>();

    public TestResults(TestMetaData metaData) {
        this.metaData = metaData;
    }

    public void addTestRun(TestRun testRun) {
        tests.add(testRun);
    }

    public List<TestRun> getAllTests() {
        // The live list, not a copy: callers see runs added later and can change it.
        return tests;
    }

    /**
     * The number of scenarios in the scenarios folder, before tags and saved filters.
     */
    public String count() {
        return String.valueOf(metaData.getTotalScenarioCount());
    }

    /**
     * The number of scenarios that were selected and run.
     */
    public String matchedScenariosCount() {
        // Counts only the runs added so far.
        return String.valueOf(tests.size());
    }

    public String manualCount() {
        return String.valueOf(metaData.getManualTestCount());
    }

    public String tags() {
        return metaData.getTags();
    }
}
