/*
 * Builds a JUnit 3 suite from the .scn files in a folder chosen by a subclass, parsing each file
 * to decide by its tags whether it becomes a repeated test, a single test or is left out. All
 * discovery happens in the constructor, which prints its progress to standard output. run then
 * starts one Spring-backed container for the whole suite and always ends it. runTest hands that
 * container to every test implementing NeedsContainer, so those tests share it. Subclasses supply
 * the folder and the two test factories.
 */
package com.thoughtworks.tide.core.junit;

import com.thoughtworks.tide.core.Scenario;
import com.thoughtworks.tide.core.container.OldIOCContainer;
import com.thoughtworks.tide.core.container.OldSpringContainer;
import com.thoughtworks.tide.core.parser.OldParserFacade;
import com.thoughtworks.tide.core.textui.ScenarioRunner;

import java.io.File;
import java.io.FilenameFilter;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.util.Arrays;

import junit.framework.Test;
import junit.framework.TestResult;
import junit.framework.TestSuite;

/**
 * Runs multiple scenario files.
 */
public abstract class AbstractTideScenarioTestSuite extends TestSuite {
    /**
     * Repeat count used by the no-argument constructor and passed to createRepeatedTestCase for
     * each repeated scenario.
     */
    private static final int REPEAT_SUITE = 5;
    private OldIOCContainer container;
    /**
     * A scenario must carry all of these tags, on top of the requested ones, to be added as a
     * repeated test.
     */
    private static final String[] MULTIPLE_RUNS_TAGS = {"random"};

    public AbstractTideScenarioTestSuite() throws Exception {
        this(REPEAT_SUITE);
    }

    public AbstractTideScenarioTestSuite(int repeats) throws Exception {

        /* Use the classloader of this suite as the context classloader.
         */
        Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());

        // Called during construction, so a subclass implementation runs before the subclass's own
        // field initializers and constructor body.
        File scenarioFolder = getScenarioFolder();
        PrintStream out = System.out;
        out.println("Using scenarios in folder: " + scenarioFolder.getAbsolutePath());


        // The folder must exist as a directory, since File.listFiles returns null otherwise and
        // the loop below would then throw a NullPointerException; the order of the listed files is
        // not guaranteed.
        File[] resources = listFiles(scenarioFolder, ".scn");
        out.println("Using scenarios:");
        for (File resource : resources) {
            out.println(" - " + resource.getAbsolutePath());
        }
        out.println();

        String[] tags = ScenarioRunner.tagsSystemProperty();
        out.println("Looking for scenarios with tags: " + Arrays.asList(tags));
        // Each file is fully parsed just to read its tags, and a parse failure is rethrown as a
        // RuntimeException that aborts building the whole suite.
        for (File scenario : resources) {
            Scenario parsedScenario = new OldParserFacade().parseScenario(scenario);
            // The repeated branch is tested first, so a scenario passing both checks is added
            // once, as a repeated test; with requested tags {smoke}, a file tagged random and
            // smoke is repeated, one tagged only smoke runs once, and one without smoke is
            // skipped.
            if (parsedScenario.hasAllTags(MULTIPLE_RUNS_TAGS) && parsedScenario.hasAllTags(tags)) {
                addTest(createRepeatedTestCase(scenario, repeats));
            } else if (parsedScenario.hasAllTags(tags)) {
                out.println("Scenario " + scenario.getAbsolutePath() + " has the required tags. Creating a test case.");
                addTest(createTestCase(scenario, tags));
            }
        }

        // An empty suite is still returned; only this warning, sent through ScenarioRunner's
        // logger rather than standard output, reports it.
        if (countTestCases() == 0) {
            ScenarioRunner.log.warn("Warning: no scenarios matching " + tags.length + " tags: " + Arrays.toString(tags) + " found in "
                    + scenarioFolder);
        }
    }

    @Override
    public void run(TestResult result) {
        // A fresh container is created on every call to run, replacing the previous one held in
        // the field.
        container = new OldSpringContainer();
        container.startSuite();
        try {
            super.run(result);
        } finally {
            // Ending the container in finally shuts it down even when a test throws past JUnit's
            // own handling.
            container.endSuite();
        }
    }

    @Override
    public void runTest(Test test, TestResult result) {
        // Tests that do not implement NeedsContainer run unchanged and manage any container
        // themselves.
        if (test instanceof NeedsContainer) {
            NeedsContainer testWithContainer = (NeedsContainer) test;
            testWithContainer.setContainer(container);
        }
        super.runTest(test, result);
    }

    public abstract File getScenarioFolder() throws MalformedURLException;

    public abstract Test createTestCase(File scenario, String... tags) throws Exception;

    public abstract Test createRepeatedTestCase(File scenario, int repeats) throws Exception;

    /**
     * The suffix is matched case-sensitively against the end of each name, and subdirectories
     * whose names end with it are returned too.
     */
    protected File[] listFiles(File directory, final String suffix) throws MalformedURLException {
        return directory.listFiles(new FilenameFilter() {

            public boolean accept(File dir, String name) {
                return name.endsWith(suffix);
            }
        });
    }

    public void testEnablesJUnitToRunTestSuite() throws Exception {}

}
