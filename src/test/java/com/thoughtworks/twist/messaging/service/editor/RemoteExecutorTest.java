/*
 * Runs DefaultEditorService against a forked child process and checks the order of everything the
 * editor reports back. Each test calls start with one acknowledgement (hybrid, manual,
 * record-scenario, record-step or plain playback). The Events listener, and the Person and
 * Recording helpers, each turn a callback into one text line in the shared events queue.
 * eventsUntil drains that queue up to an expected line and returns what it took. The test then
 * answers the paused run (hybrid results, recordingCompleted, abortRecording, shutdown), checks
 * the remaining lines, and with assertChildEnds waits for the child to exit.
 */
package com.thoughtworks.twist.messaging.service.editor;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.thoughtworks.twist.core.CollectionExecutionInfo;
import com.thoughtworks.twist.core.execution.DefaultTestListener;
import com.thoughtworks.twist.core.execution.DefaultTwistLauncher;
import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.core.execution.HybridExecutionListener;
import com.thoughtworks.twist.core.execution.MethodInstance;
import com.thoughtworks.twist.core.execution.ScenarioDataStoreMap;
import com.thoughtworks.twist.core.execution.ant.CommandLineScenarioCollection;
import com.thoughtworks.twist.core.execution.hybrid.DialogResult;
import com.thoughtworks.twist.core.execution.hybrid.ExecutionStatusMessage;
import com.thoughtworks.twist.core.execution.hybrid.HybridExecutionStepResultsFactory;
import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.elements.TableHeader;
import com.thoughtworks.twist.core.elements.TableRow;
import com.thoughtworks.twist.core.exception.ExecutionDriver;
import com.thoughtworks.twist.core.execution.ExecutionState;
import com.thoughtworks.twist.core.execution.ManualScenarioExecutor;
import com.thoughtworks.twist.core.fragments.Precondition;
import com.thoughtworks.twist.core.line.ExecutableLine;
import com.thoughtworks.twist.core.line.ExecutableLineWithElement;
import com.thoughtworks.twist.core.line.LineContent;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.line.SimpleListItem;
import com.thoughtworks.twist.messaging.event.ManualPlaybackAcknowledgement;
import com.thoughtworks.twist.messaging.event.RecordScenarioAcknowledgement;
import com.thoughtworks.twist.messaging.event.RecordStepAcknowledgement;
import com.thoughtworks.twist.recorder.core.RecordedItemCollection;
import com.thoughtworks.twist.recorder.core.ScriptLineModificationStrategy;
import com.thoughtworks.twist.messaging.Acknowledgment;
import com.thoughtworks.twist.messaging.event.PlaybackAcknowledgement;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionInfo;
import com.thoughtworks.twist.messaging.event.ShutdownStrategy;
import com.thoughtworks.twist.messaging.event.hybrid.HybridPlaybackAcknowledgement;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * The editor's part of each remote command, against ScenarioExecutorMain forked in a child JVM
 * through DefaultTwistLauncher. The child's class path starts with the test project folder
 * (src/test/resources/remote/project), which holds its Spring contexts, as a project's would.
 */
public class RemoteExecutorTest {

  /**
   * Absolute, so the same path is valid for the child JVM whatever its working directory. It also
   * matches the full scenario paths that appear in the expected store and error texts.
   */
  private static final File PROJECT = new File("target/test-classes/remote/project").getAbsoluteFile();
  /**
   * Placed right after PROJECT on the child's class path, so the fixture classes compiled from the
   * test sources can be loaded there.
   */
  private static final File FIXTURES = new File("target/test-classes").getAbsoluteFile();
  /**
   * The same exclusions file goes to every hybrid, playback and record acknowledgement below.
   */
  private static final File EXCLUSIONS = new File(PROJECT, "twist-exclude-classes.properties");

  /**
   * A LinkedBlockingQueue lets eventsUntil wait, with a timeout, for lines added by listener
   * callbacks as well as by this class's own helpers; it is unbounded, so adding never blocks.
   */
  private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
  /**
   * JUnit 4 builds a new test instance per test method, so every test gets a fresh editor and an
   * empty queue.
   */
  private final DefaultEditorService editor = new DefaultEditorService();

  /** Writes each event the editor service hands on as one line. */
  private class Events extends DefaultTestListener implements HybridExecutionListener {
    /**
     * The count is the number of scenarios in the collection, e.g. "execution start 2" for
     * scenarios("spill.scn", "notes.scn").
     */
    public void executionStart(CollectionExecutionInfo info) { events.add("execution start " + info.getNumberOfScenariosInCollection()); }
    public void executionEnd(long time) { events.add("execution end"); }
    /**
     * Only the file name is kept, so the expected lines stay free of the absolute project path.
     */
    public void scenarioStart(ScenarioExecutionInfo info, long time) { events.add("scenario start " + new File(info.uniqueScenarioIdentifier()).getName()); }
    public void scenarioEnd(String id, long time) {
      // The scenario's store as seen in this JVM is appended, e.g. "{shop=closed}", "{}", or
      // "null" when no store exists for the id.
      events.add("scenario end " + new File(id).getName() + " " + ScenarioDataStoreMap.getInstance().getStoreForScenario(id));
      // ScenarioDataStoreMap is reached through getInstance, so one map serves the whole JVM.
      // Clearing it after each end keeps one scenario's entries out of a later scenario-end line.
      ScenarioDataStoreMap.getInstance().clearAll();
    }
    public void lineStart(int line, LineContent content) { events.add("line " + line + " " + content.text()); }
    public void methodNotFound(MethodInstance method, ErrorInfo error) { events.add("method not found"); }
    public void fail(String text, ErrorInfo error) { events.add("fail " + error.message()); }
    public void error(String text, ErrorInfo error) { events.add("error " + error.message()); }
    public void errorInExecution(String text, ErrorInfo error) { events.add("error in execution " + text); }
    public void abortScenario() { events.add("abort scenario"); }
    /**
     * Empty comments add no line, so the expected lists hold a comment only when an answer carried
     * a message.
     */
    public void handleComment(String comment) { if (comment.length() > 0) events.add("comment " + comment); }
    public void readyForHybridStep() { events.add("ready for hybrid step"); }
    public void hybridStepCompleted() { events.add("hybrid step completed"); }
    public void readyForHybridPreconditionStep() { events.add("ready for hybrid precondition step"); }
    /**
     * This callback adds no line, so no expected list contains it.
     */
    public void hybridPreconditionStepCompleted() { }
    public void hybridStepAborted() { events.add("hybrid step aborted"); }
  }

  /**
   * One Events instance is registered as both test and hybrid listener, so both kinds of callback
   * land in one queue in arrival order.
   */
  private void start(Acknowledgment acknowledgement) {
    Events listener = new Events();
    editor.addTestListener(listener);
    editor.addHybridExecutionListener(listener);
    String classPath = System.getProperty("java.class.path");
    // The class path becomes PROJECT, FIXTURES, then the original path. It is restored in the
    // finally block even if start throws, so later tests begin from the original value.
    System.setProperty("java.class.path", PROJECT + File.pathSeparator + FIXTURES + File.pathSeparator + classPath);
    try {
      editor.start(new DefaultTwistLauncher(), acknowledgement);
    } finally {
      System.setProperty("java.class.path", classPath);
    }
  }

  /**
   * Matching is by prefix, e.g. "execution start" matches "execution start 1". The matching line
   * is returned too; lines after it stay queued for the next call. On a 60-second poll timeout,
   * poll gives null, which is added and ends the loop, so the assertion fails showing a trailing
   * null instead of hanging.
   */
  private List<String> eventsUntil(String last) throws InterruptedException {
    List<String> seen = new ArrayList<String>();
    String event;
    do {
      event = events.poll(60, TimeUnit.SECONDS);
      seen.add(event);
    } while (event != null && !event.startsWith(last));
    return seen;
  }

  /**
   * Names resolve under PROJECT/scenarios and keep their order, so the run order in a collection
   * follows the arguments.
   */
  private static CommandLineScenarioCollection scenarios(String... names) {
    File[] files = new File[names.length];
    for (int i = 0; i < names.length; i++)
      files[i] = new File(PROJECT, "scenarios/" + names[i]);
    return new CommandLineScenarioCollection(files);
  }

  @Test(timeout = 60000)
  public void aHybridRunStopsAtTheManualStepAndGoesOnWithTheAnswer() throws Exception {
    start(new HybridPlaybackAcknowledgement(EXCLUSIONS, ShutdownStrategy.SYSTEM_EXIT, scenarios("tea.scn")));
    assertEquals(asList("execution start 1", "scenario start tea.scn", "line 2 Tea Shop:", "line 3  Open the shop",
        "line 4  Weigh \"20\" grams of tea by hand", "ready for hybrid step"), eventsUntil("ready for hybrid step"));
    DialogResult result = new DialogResult();
    result.stepPass(new ExecutionStatusMessage("Weigh", "weighed by hand"));
    editor.sendHybridExecutionResults(new HybridExecutionStepResultsFactory().create(result));
    assertEquals(asList("hybrid step completed", "comment weighed by hand", "line 5  Close the shop",
        "scenario end tea.scn {shop=closed}", "execution end"), eventsUntil("execution end"));
    // With ShutdownStrategy.SYSTEM_EXIT the child is expected to exit once execution has ended.
    assertChildEnds();
  }

  @Test(timeout = 60000)
  public void aManualStepAnsweredAsFailedFailsTheScenario() throws Exception {
    start(new HybridPlaybackAcknowledgement(EXCLUSIONS, ShutdownStrategy.SYSTEM_EXIT, scenarios("tea.scn")));
    eventsUntil("ready for hybrid step");
    DialogResult result = new DialogResult();
    result.stepFailed(new ExecutionStatusMessage("Weigh", "scales broken"));
    editor.sendHybridExecutionResults(new HybridExecutionStepResultsFactory().create(result));
    assertEquals(asList("hybrid step completed", "comment scales broken", "fail Manual step had failure: scales broken", "scenario end tea.scn {}",
        "execution end"), eventsUntil("execution end"));
  }

  @Test(timeout = 60000)
  public void anAbortedManualStepSkipsTheRestOfTheScenario() throws Exception {
    start(new HybridPlaybackAcknowledgement(EXCLUSIONS, ShutdownStrategy.SYSTEM_EXIT, scenarios("tea.scn")));
    eventsUntil("ready for hybrid step");
    DialogResult result = new DialogResult();
    // abortPrecondition is the answer this test expects to abort the scenario: "abort scenario"
    // comes before the comment, and no "hybrid step completed" line appears.
    result.abortPrecondition(new ExecutionStatusMessage("Weigh", "no scales"));
    editor.sendHybridExecutionResults(new HybridExecutionStepResultsFactory().create(result));
    // the line of the step after the abort is reported, but its method does not run
    assertEquals(asList("abort scenario", "comment no scales", "line 5  Close the shop", "scenario end tea.scn {}", "execution end"),
        eventsUntil("execution end"));
  }

  /** The person who does the steps of a manual run. */
  private class Person implements ExecutionDriver {
    /**
     * Both checks return false, so the manual executor goes through every step of the scenario.
     */
    public boolean shouldStopScenario() { return false; }
    public boolean shouldAbortExecution() { return false; }
    public void startScenario(String name) { }
    public void endScenario(String name) { }
    public void executeWorkflowStep(int lineNumber, ExecutableLine line, ExecutableLineWithElement context) {
      // Each step the executor hands over is logged right after its "line" event, e.g. "done by
      // hand: Open the shop".
      events.add("done by hand: " + line.text().trim());
    }
    public void executeTableRow(int mode, TableHeader header, TableRow row, ExecutableLineWithElement context, ExecutionState state, int index) { }
    public void executePreconditions(int line, java.util.List<Precondition> preconditions, ExecutableLineWithElement context) { }
  }

  @Test(timeout = 60000)
  public void aManualRunStartsTheDriverContainerAndShutdownEndsTheChild() throws Exception {
    // From the child, only "execution start 1" is expected before the manual run begins.
    start(new ManualPlaybackAcknowledgement("recorder"));
    assertEquals(asList("execution start 1"), eventsUntil("execution start"));
    new ManualScenarioExecutor(new Events(), new Person(), scenarios("tea.scn")).execute();
    assertEquals(asList("execution start 1", "scenario start tea.scn", "line 3  Open the shop", "done by hand: Open the shop",
        "line 4  Weigh \"20\" grams of tea by hand", "done by hand: Weigh \"20\" grams of tea by hand",
        "line 5  Close the shop", "done by hand: Close the shop", "scenario end tea.scn null", "execution end"),
        eventsUntil("execution end"));
    // Shutting the session down is expected to bring one more "execution end", then the child's
    // exit.
    editor.remoteSession.shutdown();
    assertEquals(asList("execution end"), eventsUntil("execution end"));
    assertChildEnds();
  }

  /** Records what the editor's recording listeners are told. */
  private class Recording extends RecordedItemCollection {
    public void recordingStarted(ScriptLineModificationStrategy strategy, ListItem item, int line) {
      events.add("recording started at line " + line + ": " + item.text().trim());
    }
    public void errorInRecording(ErrorInfo error) {
      events.add("error in recording " + error.message());
    }
  }

  @Test(timeout = 60000)
  public void recordingAScenarioWaitsAtTheUnimplementedStepUntilTheEditorCompletesIt() throws Exception {
    editor.addRecordingListener(new Recording());
    // The recorder bean is named "recorder", the bean the container holds, unlike "noSuchRecorder"
    // further down.
    start(new RecordScenarioAcknowledgement(new File(PROJECT, "scenarios/tea.scn"), "recorder", EXCLUSIONS, ParameterLookup.DEFAULT, 0, ""));
    assertEquals(asList("execution start 1", "scenario start tea.scn", "line 2 Tea Shop:", "line 3  Open the shop",
        "line 4  Weigh \"20\" grams of tea by hand", "recording started at line 4: Weigh \"20\" grams of tea by hand"),
        eventsUntil("recording started"));
    editor.recordingCompleted();
    assertEquals(asList("line 5  Close the shop", "scenario end tea.scn null", "execution end"), eventsUntil("execution end"));
    assertChildEnds();
  }

  @Test(timeout = 60000)
  public void anAbortedRecordingRunsNoMoreSteps() throws Exception {
    editor.addRecordingListener(new Recording());
    start(new RecordScenarioAcknowledgement(new File(PROJECT, "scenarios/tea.scn"), "recorder", EXCLUSIONS, ParameterLookup.DEFAULT, 0, ""));
    eventsUntil("recording started");
    editor.abortRecording();
    assertEquals(asList("abort scenario", "line 5  Close the shop", "scenario end tea.scn null", "execution end"),
        eventsUntil("execution end"));
    assertChildEnds();
  }

  @Test(timeout = 60000)
  public void recordingAStepWaitsInsteadOfRunningItAndGoesOnAfterIt() throws Exception {
    editor.addRecordingListener(new Recording());
    start(new RecordStepAcknowledgement(new File(PROJECT, "scenarios/tea.scn"), new SimpleListItem(" Close the shop"),
        "recorder", EXCLUSIONS, ParameterLookup.DEFAULT));
    assertEquals(asList("execution start 1", "scenario start tea.scn", "line 2 Tea Shop:", "line 3  Open the shop",
        "line 4  Weigh \"20\" grams of tea by hand", "method not found", "line 5  Close the shop",
        "recording started at line 0: Close the shop"), eventsUntil("recording started"));
    editor.recordingCompleted();
    // After completion no further step lines follow: the recorded step is the scenario's last.
    assertEquals(asList("scenario end tea.scn null", "execution end"), eventsUntil("execution end"));
    assertChildEnds();
  }

  @Test(timeout = 60000)
  public void aStepWithNoMethodReachesTheListenersWithItsError() throws Exception {
    editor.addRecordingListener(new Recording());
    // An extra test listener logs the error message, so its text can be checked alongside the
    // Events lines.
    editor.addTestListener(new DefaultTestListener() {
      public void methodNotFound(MethodInstance method, ErrorInfo error) { events.add("not found: " + error.message()); }
    });
    start(new RecordStepAcknowledgement(new File(PROJECT, "scenarios/tea.scn"), new SimpleListItem(" Close the shop"),
        "recorder", EXCLUSIONS, ParameterLookup.DEFAULT));
    List<String> seen = eventsUntil("recording started");
    editor.recordingCompleted();
    eventsUntil("execution end");
    // The whole list serves as the failure message, so a missing line shows what arrived instead.
    assertTrue(seen.toString(), seen.toString().contains("not found: Could not find workflow step"));
    assertChildEnds();
  }

  @Test(timeout = 60000)
  public void aRecorderBeanTheContainerDoesNotHoldIsAnErrorInRecording() throws Exception {
    editor.addRecordingListener(new Recording());
    start(new RecordStepAcknowledgement(new File(PROJECT, "scenarios/tea.scn"), new SimpleListItem(" Close the shop"),
        "noSuchRecorder", EXCLUSIONS, ParameterLookup.DEFAULT));
    // The bean is not in the container: no scenario starts, and a single recording error naming
    // the step and the full scenario path sits between execution start and end.
    assertEquals(asList("execution start 1", "error in recording Unable to record a workflow step [ Close the shop] in scenario ["
        + new File(PROJECT, "scenarios/tea.scn") + "]", "execution end"), eventsUntil("execution end"));
    assertChildEnds();
  }

  private void assertChildEnds() throws Exception {
    // The children are taken as an array first, so only processes alive at this moment are waited
    // for; with none, the method returns at once.
    for (ProcessHandle child : ProcessHandle.current().children().toArray(ProcessHandle[]::new)) {
      // get throws TimeoutException after 30 seconds, which fails the test if a child is still
      // running.
      child.onExit().get(30, TimeUnit.SECONDS);
    }
  }

  @Test(timeout = 60000)
  public void aFixtureReadsTheScenarioAndItsStoreReachesTheEditorWithTheScenarioEnd() throws Exception {
    // notes.scn has a fixture that writes to the scenario store; the whole store is expected in
    // the scenario-end line.
    start(new PlaybackAcknowledgement(EXCLUSIONS, ShutdownStrategy.SYSTEM_EXIT, scenarios("notes.scn"), 1));
    String notes = new File(PROJECT, "scenarios/notes.scn").getPath();
    // The store holds the scenario path as name, the first step's text as step, the path plus the
    // tags [notes, store] as read, the tags, and status=passed.
    assertEquals(asList("execution start 1", "scenario start notes.scn", "line 2 Scenario Notes:",
        "line 3  Note the scenario in the store", "line 4  Read back the store", "scenario end notes.scn {name=" + notes
        + ", step= Note the scenario in the store, read=" + notes + " [notes, store], tags=[notes, store], status=passed}", "execution end"),
        eventsUntil("execution end"));
  }

  @Test(timeout = 60000)
  public void aScenarioAfterAFailedOneOnTheSameThreadHasItsOwnStoreAndStartsAsPassed() throws Exception {
    start(new PlaybackAcknowledgement(EXCLUSIONS, ShutdownStrategy.SYSTEM_EXIT, scenarios("spill.scn", "notes.scn"), 1));
    List<String> seen = eventsUntil("execution end");
    // spill.scn raises "tea spilled", and its store holds shop=spilled.
    assertTrue(seen.toString(), seen.contains("error tea spilled") && seen.contains("scenario end spill.scn {shop=spilled}"));
    // The second-to-last line is notes.scn's end, because the last one is always "execution end"
    // here. status=passed there shows that the earlier failure was not carried over.
    String notesEnd = seen.get(seen.size() - 2);
    assertTrue(notesEnd, notesEnd.startsWith("scenario end notes.scn {") && notesEnd.contains("status=passed"));
  }
}
