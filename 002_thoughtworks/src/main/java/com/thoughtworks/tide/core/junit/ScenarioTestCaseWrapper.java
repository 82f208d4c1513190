/*
 * Runs one scenario file as a JUnit 3 TestCase, turning its Results into a thrown exception so
 * JUnit records a pass, failure or error. When a container was injected through setContainer
 * before runTest, the wrapper uses it and leaves it running. Otherwise it creates, starts and ends
 * its own container for that run. The last run's Results stay readable through getResults, and
 * hasFailed reports whether assertPassed saw a non-passing result.
 */
package com.thoughtworks.tide.core.junit;

import com.thoughtworks.tide.core.container.OldIOCContainer;
import com.thoughtworks.tide.core.container.OldSpringContainer;
import com.thoughtworks.tide.core.execution.ExecutionContextFactory;
import com.thoughtworks.tide.core.execution.Failure;
import com.thoughtworks.tide.core.execution.Results;
import com.thoughtworks.tide.core.textui.ScenarioRunner;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import junit.framework.AssertionFailedError;
import junit.framework.TestCase;

/**
 * Use JUnit API to run a scenario test case.
 * 
 */
public class ScenarioTestCaseWrapper extends TestCase implements NeedsContainer {

    private final File scenario;

    private OldIOCContainer container;

    /**
     * Set once runTest has created its own container; the finally block then ends that container.
     */
    private boolean singleTest;

    /**
     * Set by assertPassed on any non-passing result and never cleared afterwards.
     */
    private boolean failed;

    private Results results;
    private String[] tags;

    /**
     * Splits on commas with any surrounding whitespace, so "a , b" yields "a" and "b".
     */
    public static final String PARSE_TAGS_REGEXP = "\\s*,\\s*";

    /**
     * Scenario file name without its extension.
     */
    public static String getScenarioName(File scenario) {
        String name = scenario.getName();
        // Cuts at the last dot, so "login.flow.scn" gives "login.flow"; a name without a dot makes
        // lastIndexOf return -1 and substring throw StringIndexOutOfBoundsException.
        return name.substring(0, name.lastIndexOf("."));
    }

    public boolean hasFailed() {
        return failed;
    }

    @Override
    public String getName() {
        // Returns the full file name with its extension, whereas the TestCase name given to super
        // is the name without it.
        return scenario.getName();
    }

    public ScenarioTestCaseWrapper(String scenarioAsJunitTestMethod) throws Exception {
        super(scenarioAsJunitTestMethod);
        this.scenario = getScenarioBasedOnTestName();
        this.tags = parseTags(System.getProperty("twist.tags"));
    }

    private File getScenarioBasedOnTestName() throws Exception {
        // super.getName() is used because the overridden getName reads the scenario field, which
        // is still null at this point.
        String fileName = super.getName() + ".scn";
        return new File(new File("scenarios"), fileName);
    }

    public ScenarioTestCaseWrapper(File scenario) {
        super(getScenarioName(scenario));
        this.scenario = scenario;
        this.tags = parseTags(System.getProperty("twist.tags"));
    }

    @Override
    public void runTest() throws Throwable {
        if (this.container == null) {
            singleTest = true;
            this.container = new OldSpringContainer();
            container.startSuite();
        }
        // Cleared first so that, if execute throws, getResults returns null rather than an earlier
        // run's results.
        results = null;
        try {
            ScenarioRunner scenarioRunner = scenarioRunner();
            results = scenarioRunner.execute(scenario);
            results.setCapturedScreenShot(scenarioRunner.hasCapturedScreenShot());

            assertPassed(results);
        } catch (InvocationTargetException e) {
            e.fillInStackTrace();
            // Rethrows the exception wrapped by reflection so JUnit reports the real cause.
            throw e.getTargetException();
        } catch (IllegalAccessException e) {
            e.fillInStackTrace();
            throw e;
        } finally {
            if (singleTest) {
                try {
                    container.endSuite();
                } catch (RuntimeException e) {
                    // When execute failed, results is null and a shutdown error is dropped so the
                    // original exception propagates; otherwise the shutdown error is added to the
                    // results and assertPassed throws it, replacing any exception from the try
                    // block.
                    if (results != null) {
                        // a failure while shutting down the container is reported as a scenario exception
                        results.exception(e, "", 1);
                        assertPassed(results);
                    }
                }
            }
        }
    }

    private ScenarioRunner scenarioRunner() {
        // A new runner and execution context are built on every run, both bound to the current
        // container.
        return new ScenarioRunner(container, new ExecutionContextFactory(container).create());
    }

    public Results getResults() {
        return results;
    }

    /**
     * Called in {@link #runTest()} after executing a scenario.
     * 
     * @param results
     *            returned after running a scenario
     * @throws Throwable
     *             the first exception or failure of the scenario
     */
    protected void assertPassed(Results results) throws Throwable {
        if (results.passed()) {
            return;
        }
        // Marked before throwing so hasFailed is true even though the method exits by exception.
        failed = true;
        // Exceptions take precedence over failures, and only the first of each is thrown; if both
        // lists are empty, nothing is thrown although failed is set.
        if (!results.exceptions().isEmpty()) {
            throw results.exceptions().get(0);
        }
        if (!results.failures().isEmpty()) {
            Failure failure = results.failures().get(0);
            // A failure without an attached exception becomes an AssertionFailedError carrying its
            // text, so JUnit counts it as a failure rather than an error.
            throw failure.exception() == null ? new AssertionFailedError(failure.toString()) : failure.exception();
        }
    }

    /**
     * To reuse container/server instances between tests.
     */
    public void setContainer(OldIOCContainer container) {
        this.container = container;
    }

    private String[] parseTags(String tags) {
        // null gives no tags, a blank value gives one empty tag, and " a, b " gives "a" and "b"
        // because trimming removes the outer spaces before the split.
        if (tags == null) {
            return new String[] {};
        }
        String trimmedTags = tags.trim();
        if (trimmedTags.length() == 0) {
            return new String[] {""};
        }
        return trimmedTags.split(PARSE_TAGS_REGEXP);
    }

}
