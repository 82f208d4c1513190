/*
 * Runs the scenario suite found in a folder and turns the JUnit outcome into a process exit code.
 * main checks the arguments, builds a TwistTestListener from them and hands it to launch. launch
 * publishes the tags as a system property, runs a suite whose scenario folder is the given path
 * into a TestResult that reports to the listener, and maps the counts through translateResults.
 */
package com.thoughtworks.tide.core.ant;

import com.thoughtworks.tide.core.junit.JUnitTideScenarioTestSuite;

import java.io.File;
import java.net.MalformedURLException;

import junit.framework.TestListener;
import junit.framework.TestResult;

public class ScenarioRunnerLauncher {
  public static final String REPORT_PREFIX = "TIDE_TEST-";
  
  /**
   * Exit codes from translateResults and checkUsageAndExit; 3 means the run had both failures and
   * errors.
   */
  public static final int PASS_EXIT_CODE = 0;
  public static final int FAILURE_EXIT_CODE = 1;
  public static final int ERROR_EXIT_CODE = 2;
  public static final int FAILURE_AND_ERROR_EXIT_CODE = 3;
  public static final int INVALID_INPUT_EXIT_CODE = 4;
  private final String scenariosFolder;
  private final String reportsDir;
  private final String tags;
  
  public ScenarioRunnerLauncher(String scenariosFolder, String reportsDir, String tags) {
    this.scenariosFolder = scenariosFolder;
    this.reportsDir = reportsDir;
    this.tags = tags;
  }
  
  public static void main(String[] args) throws Throwable {
    checkUsageAndExit(args);
    String scenariosFolder = args[0];
    String reportsDir = args[1];
    // Tags are optional; with exactly two arguments an empty string is used, and any arguments
    // past the third are ignored.
    String tags = args.length == 3 ? args[2] : "";
    TestListener twistListener = new TwistTestListener(tags, scenariosFolder, reportsDir);
    System.exit(new ScenarioRunnerLauncher(scenariosFolder, reportsDir, tags).launch(twistListener));
  }

  public int launch(TestListener listener) throws Throwable {
    // Set before the suite is built and run, so code reading this property during the run sees
    // these tags.
    System.setProperty("twist.tags", tags);
    JUnitTideScenarioTestSuite suite = new JUnitTideScenarioTestSuite() {
    	@Override
    	public File getScenarioFolder() throws MalformedURLException {
    		return new File(scenariosFolder);
    	}
    };
    TestResult results = new TestResult();
    // The listener has to be registered before run is called, or it would receive none of the test
    // events.
    results.addListener(listener);
    suite.run(results);
    return translateResults(results);
  }

  public int translateResults(TestResult results) {
    // Example: 2 failures and 0 errors skip the first branch and return 1; 0 failures and 0 errors
    // return 0.
    if(results.failureCount() > 0 && results.errorCount() > 0) {
        return FAILURE_AND_ERROR_EXIT_CODE;
    } else if(results.failureCount() > 0) {
        return FAILURE_EXIT_CODE;
    } else if(results.errorCount() > 0) {
        return ERROR_EXIT_CODE;
    } else {
        return PASS_EXIT_CODE;
    }
  }
  
  private static void checkUsageAndExit(String[] args) {
    // Fewer than two arguments print the usage text and end the process with code 4 before main
    // reads args.
    if (args.length < 2) {
      System.err.println("Usage: java " +
              ScenarioRunnerLauncher.class.getName() +
              "</path/to/scenarios_folder> </path/to/reports/dir> \"tags, that, you, want, to, execute, !or-not\"");
      System.exit(INVALID_INPUT_EXIT_CODE);
    }
  }
}
