/*
 * Concrete suite that reads .scn files from a folder named scenarios relative to the working
 * directory, wrapping each plain match in a ScenarioTestCaseWrapper and each random-tagged match
 * in a repeating decorator.
 */
package com.thoughtworks.tide.core.junit;

import java.io.File;
import java.net.MalformedURLException;

import junit.framework.Test;

public class JUnitTideScenarioTestSuite extends AbstractTideScenarioTestSuite {

    /**
     * The implicit super() call runs the full discovery with the default repeat count.
     */
    public JUnitTideScenarioTestSuite() throws Exception {
    }

    @Override
    public Test createTestCase(File scenario, String... tags)
            throws Exception {
        // The tags argument is not passed on, since the wrapper reads its own tags from a system
        // property.
        return new ScenarioTestCaseWrapper(scenario);
    }

    @Override
    public File getScenarioFolder() throws MalformedURLException {
        return new File("scenarios");
    }

    @Override
    public String getName() {
        return "scenarios";
    }

    @Override
    public Test createRepeatedTestCase(File scenario, int times) throws Exception {
        return new RepeatedSenarioTestCaseDecorator(scenario, times);
    }
}
