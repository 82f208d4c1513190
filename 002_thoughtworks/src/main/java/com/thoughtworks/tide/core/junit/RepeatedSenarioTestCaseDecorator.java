package com.thoughtworks.tide.core.junit;

import com.thoughtworks.tide.core.container.OldSpringContainer;
import com.thoughtworks.tide.core.execution.Results;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestResult;

/**
 * Use JUnit API to run a scenario test case multiple times; it fails only when every run has failed.
 * 
 */
public class RepeatedSenarioTestCaseDecorator extends ScenarioTestCaseWrapper {
    /**
     * Zero is accepted, in which case the scenario never runs and countTestCases returns 0.
     */
    private int fTimesRepeat;
    /**
     * Holds only failed results. It is cleared at the start of every call to runTest.
     */
    private List<Results> resultList;
    private OldSpringContainer springContainer;

    public RepeatedSenarioTestCaseDecorator(File scenario, int repeat)
            throws Exception {
        super(scenario);
        if (repeat < 0) {
            throw new IllegalArgumentException("Repetition count must be > 0");
        }
        fTimesRepeat = repeat;
        resultList = new ArrayList<Results>();
    }

    /**
     * Reports one test case per repeat, e.g. 5 repeats give 5.
     */
    @Override
    public int countTestCases() {
        return super.countTestCases() * fTimesRepeat;
    }

    @Override
    public void runTest() throws Throwable {
        // A fresh container is started on every call, and the inherited setContainer stops the
        // wrapper from creating its own.
        resultList.clear();
        springContainer = new OldSpringContainer();
        springContainer.startSuite();
        // One container is shared by all repeated runs.
        super.setContainer(springContainer);
        // Stops at the first run that adds no failure and ends the container then. Once every run
        // has failed, assertPassed ends it instead.
        for (int i = 0; i < fTimesRepeat; i++) {
            super.runTest();
            if (perviousRunPassed(i)) {
                springContainer.endSuite();
                break;
            }
        }
    }

    /**
     * True when not every run up to and including run {@code i} has failed.
     */
    private boolean perviousRunPassed(int i) {
        if (resultList.size() <= i) {
            return true;
        }
        return false;
    }

    @Override
    protected void assertPassed(Results results) throws Throwable {
        // A failed or errored run is recorded instead of thrown, so a later run can still pass.
        if (!results.passed()) {
            this.resultList.add(results);
        }
        // Only after fTimesRepeat failed runs is the first recorded failure rethrown.
        if (resultList.size() >= fTimesRepeat) {
            springContainer.endSuite();
            super.assertPassed(resultList.get(0));
        }
    }

    @Override
    public void run(TestResult result) {
        // Calls the whole test fTimesRepeat times, each of which loops again inside runTest. Stops
        // early if the JUnit result asks to stop.
        for (int i = 0; i < fTimesRepeat; i++) {
            if (result.shouldStop()) {
                break;
            }
            super.run(result);
        }
    }

    @Override
    public String toString() {
        return super.getName() + "(repeated)";
    }
}
