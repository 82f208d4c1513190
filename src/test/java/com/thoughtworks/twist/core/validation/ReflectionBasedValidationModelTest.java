/*
 * Parses a scenario with ScenarioParser and validates it against the Java test fixtures through
 * ReflectionBasedValidationModel, collecting each problem reported to a ValidationListener as a
 * short string. The runtime pairs the Java language with a reflection-based element resolver, a
 * playback context and a Spring container, and useTestFixtures is called before it is built. The
 * expected list fixes both which problems are reported and the order they arrive in.
 */
package com.thoughtworks.twist.core.validation;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.ValidationListener;
import com.thoughtworks.twist.core.container.SpringContainer;
import com.thoughtworks.twist.core.execution.PlaybackExecutionContext;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.fragments.Precondition;
import com.thoughtworks.twist.core.line.CircularListItem;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.parser.ScenarioParser;
import com.thoughtworks.twist.core.reference.JavaReflectionElementResolver;
import com.thoughtworks.twist.language.java.Java;
import com.thoughtworks.twist.language.java.JavaLanguageRunTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ReflectionBasedValidationModelTest {

  @Test
  public void reportsWhatTheFixtureClassesDoNotImplement() throws Exception {
    JavaLanguageRunTest.useTestFixtures();
    RuntimeLanguage runtime = new RuntimeLanguage(new Java(), new JavaReflectionElementResolver(), new PlaybackExecutionContext(), new SpringContainer());
    // Each callback adds a prefix and the item's text, so the final assertion compares what was
    // reported and in what order; callbacks that never fire leave nothing in the list.
    final List<String> reported = new ArrayList<String>();
    ValidationListener listener = new ValidationListener() {
      public void unimplementedWorkflow(int lineNumber, int actualOffset, Fixture fixture) {
        reported.add("no workflow " + fixture.fixtureName());
      }

      public void workflowTitleNotPresent(int lineNumber, int actualOffset, ListItem listItem) {
        reported.add("no title " + listItem.text());
      }

      public void listItemNotFound(int lineNumber, int actualOffset, ListItem listItem) {
        // Step text is trimmed here, unlike in the other callbacks, so spaces around the step text
        // do not reach the expected "no step" strings.
        reported.add("no step " + listItem.text().trim());
      }

      public void invalidListItem(int lineNumber, int actualOffset, ListItem listItem) {
        reported.add("invalid step " + listItem.text());
      }

      public void invalidParameter(int lineNumber, int actualOffset, Parameter parameter) {
        reported.add("invalid parameter " + parameter.value());
      }

      public void invalidPrecondition(int lineNumber, int actualOffset, Precondition precondition) {
        reported.add("invalid precondition " + precondition.value());
      }

      public void preconditionNotFound(int lineNumber, int actualOffset, Precondition precondition) {
        reported.add("no precondition " + precondition.value());
      }

      public void preconditionMethodsMissing(int lineNumber, int actualOffset, Precondition precondition) {
        reported.add("precondition methods missing " + precondition.value());
      }

      public void circularReferenceFound(int lineNumber, int actualOffset, CircularListItem cycle) {
        reported.add("cycle");
      }

      public void invalidTable(String tableName, String message) {
        reported.add("invalid table " + tableName);
      }
    };
    // The scenario names a precondition, two workflows on one line and three steps; the first
    // step, with both quoted arguments, is not reported, while the third, which drops the count,
    // is reported as a missing step just like "Fly to the moon".
    new ScenarioParser().parse("Preconditions: Cart Is Empty\n"
        + "Cart Page, Missing Page:\n"
        + "# Add \"2\" items of \"apple\" to the cart\n"
        + "# Fly to the moon\n"
        + "# Add items of \"apple\" to the cart\n").validate(runtime, new ReflectionBasedValidationModel(), listener);
    // Only "Missing Page" comes back as an unimplemented workflow, so "Cart Page" is accepted;
    // "Cart Is Empty" arrives through preconditionMethodsMissing rather than preconditionNotFound.
    assertEquals(asList("precondition methods missing Cart Is Empty", "no workflow Missing Page",
        "no step Fly to the moon", "no step Add items of \"apple\" to the cart"), reported);
  }
}
