/*
 * Feeds a recorder a missing step and an unimplemented workflow, and reads what it reports through
 * a listener that stores each error as "text | message". JUnit builds a new instance per test, so
 * each test starts with an empty recorder and list.
 */
package com.thoughtworks.twist.core.execution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.line.SimpleListItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ValidationErrorRecorderTest {

  private final List<String> errors = new ArrayList<String>();
  private final ValidationErrorRecorder recorder = new ValidationErrorRecorder(new DefaultTestListener() {
    public void error(String text, ErrorInfo info) {
      errors.add(text + " | " + info.message());
    }
  });

  @Test
  public void playsBackAllProblemsAsOneErrorUnderTheFirstText() {
    assertTrue(recorder.isValidScenario());
    recorder.playbackErrors();
    // With nothing recorded the scenario is valid and playback reports nothing.
    assertEquals(0, errors.size());

    recorder.listItemNotFound(2, 0, new SimpleListItem("Fly to the moon"));
    recorder.unimplementedWorkflow(1, 0, new Fixture("Missing Page"));
    assertFalse(recorder.isValidScenario());
    recorder.playbackErrors();
    assertEquals(1, errors.size());
    // One error carries the first problem's step text, with both messages joined by a newline in
    // recording order.
    assertEquals("Fly to the moon | Workflow step \"Fly to the moon\" is not implemented\n"
        + "Workflow \"Missing Page\" is not implemented", errors.get(0));
  }

  @Test
  public void aHybridRunGetsPastMissingStepsOnly() {
    recorder.listItemNotFound(2, 0, new SimpleListItem("Fly to the moon"));
    // A missing step alone still allows a hybrid run; an unimplemented workflow ends that.
    assertTrue(recorder.canExecuteHybrid());
    recorder.unimplementedWorkflow(1, 0, new Fixture("Missing Page"));
    assertFalse(recorder.canExecuteHybrid());
    assertTrue(recorder.hasUnimplementedWorkflowSteps());
    assertFalse(recorder.hasUnimplementedPreconditions());
  }
}
