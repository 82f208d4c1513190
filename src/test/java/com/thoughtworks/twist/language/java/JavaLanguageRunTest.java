/*
 * Runs scenario text end to end the way a batch run's child process does. Test fixtures go on the
 * resource path, the Java language is loaded by class name, and a Spring container with suite and
 * scenario contexts backs a playback runtime. Events records each listener call as a short string
 * so a test can compare the whole sequence, while CartPage.calls records what the fixture itself
 * saw. One test covers steps and a verifying table, the other a context whose setup fails.
 */
package com.thoughtworks.twist.language.java;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.container.SpringContainer;
import com.thoughtworks.twist.core.execution.DefaultTestListener;
import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.PlaybackExecutionContext;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.execution.ScenarioInformationFactory;
import com.thoughtworks.twist.core.execution.report.json.ExecutionStatus;
import com.thoughtworks.twist.core.parser.ScenarioParser;
import com.thoughtworks.twist.core.reference.JavaReflectionElementResolver;
import com.thoughtworks.twist.core.utils.ClasspathResources;
import com.thoughtworks.twist.messaging.event.DefaultScenarioExecutionInfo;

import fixtures.CartPage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class JavaLanguageRunTest {

  /** Records the listener calls a run makes. */
  public static class Events extends DefaultTestListener {
    /**
     * Entries appear in call order; rows and columns are recorded as the runner passes them.
     */
    public final List<String> seen = new ArrayList<String>();

    /**
     * The table index is dropped, so entries from several tables could not be told apart.
     */
    public void passCell(int table, int row, int column) {
      seen.add("pass " + row + "," + column);
    }

    public void failCell(int table, int row, int column, ErrorInfo info) {
      seen.add("fail " + row + "," + column + ": " + info.message());
    }

    public void errorCell(int table, int row, int column, ErrorInfo info) {
      seen.add("error " + row + "," + column + ": " + info.message());
    }

    public void verificationFailed(String text, ErrorInfo info) {
      seen.add("verification failed: " + info.message());
    }

    public void error(String text, ErrorInfo info) {
      // error and fail record the step text rather than the error message.
      seen.add("error: " + text);
    }

    public void fail(String text, ErrorInfo info) {
      seen.add("fail: " + text);
    }
  }

  public static void useTestFixtures() throws Exception {
    // The folder or jar holding the compiled fixtures, found from where CartPage was loaded.
    String testClasses = new File(CartPage.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    // Replaces the shared ClasspathResources instance, so the change holds for any later lookup in
    // the same JVM.
    ClasspathResources.reinitializeInstance(new String[] {testClasses}, new String[0]);
  }

  /** Runs the scenario as the batch run's child joins it: the Java language, reflection and playback. */
  private static void run(String text, Events events) throws Exception {
    useTestFixtures();
    // the remote process loads the language by this name (twist.settings default)
    Language java = (Language) Class.forName("com.thoughtworks.twist.language.java.Java").newInstance();
    SpringContainer container = new SpringContainer("exec/applicationContext-suite.xml", "exec/applicationContext-scenario.xml");
    RuntimeLanguage runtime = new RuntimeLanguage(java, new JavaReflectionElementResolver(), new PlaybackExecutionContext(), container);
    Scenario scenario = new ScenarioParser().parse(text);
    // Suite then scenario start; they end in reverse order in finally, even when execute throws.
    container.startSuite();
    container.startScenario();
    try {
      scenario.execute(runtime, events, new DefaultScenarioExecutionInfo("cart.scn"));
    } finally {
      container.endScenario();
      container.endSuite();
    }
  }

  @Test
  public void stepsCallFixtureMethodsAndTableRowsSetFieldsAndVerify() throws Exception {
    Events events = new Events();
    // calls is static and shared between runs, so it is cleared before this one.
    CartPage.calls.clear();
    run("Cart Page:\n"
        + "# Add \"02\" items of \"apple\" to the cart\n"
        + "# Check the cart is full\n"
        + "\n"
        + "|Orders@|item|quantity|total?|\n"
        + "|apple|2|6|\n"
        + "|pear|3|7|\n"
        + "|plum|1|3|\n", events);
    // One before/after pair brackets each step; the table rows add no such entries.
    assertEquals(asList("before", "3 apple", "after", "before", "checked", "after"), CartPage.calls);
    // A failed verification or cell anywhere leaves the scenario's status as failed.
    assertEquals(ExecutionStatus.failed, ScenarioInformationFactory.getScenarioInformation().getStatus());
    // The step's verification failure comes first, then the cells row by row, left to right, with
    // the first data row as 0. A wrong value is a fail showing expected and actual: pear's total
    // expected 7, got 9. An exception from the fixture is an error carrying its message.
    assertEquals(asList("verification failed: cart is not full",
        "pass 0,0", "pass 0,1", "pass 0,2",
        "pass 1,0", "pass 1,1", "fail 1,2: Expected: 7, but was: 9",
        "pass 2,0", "pass 2,1", "error 2,2: no price for plum"), events.seen);
  }

  @Test
  public void aContextWhoseSetUpFailsIsReportedOnceWithTheContextsMessage() throws Exception {
    Events events = new Events();
    run("Preconditions: Door Is Locked\nCart Page:\n# Check the cart is full\n", events);
    // Only one entry is recorded: the setup failure is reported once and the following step
    // reports nothing.
    assertEquals(asList("fail: Execution of SETUP failed for Context ' Door Is Locked'"), events.seen);
  }
}
