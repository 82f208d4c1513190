/*
 * Checks workflow titles, list items and preconditions against the runtime's reflected classes and
 * methods, and turns failures into calls on the ValidationListener instead of exceptions. Class
 * and method names come from the runtime's Language, and the checks go through runtime.validate
 * and Fixtures.validate. A precondition is checked in order: its class, then its setup and
 * teardown methods, then its parameters. isValid runs the list-item method lookup alone and
 * reduces the outcome to a boolean.
 */
package com.thoughtworks.twist.core.validation;

import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.Loggers;
import com.thoughtworks.twist.core.ValidationListener;
import com.thoughtworks.twist.core.exception.ElementResolutionException;
import com.thoughtworks.twist.core.execution.DefaultFixtures;
import com.thoughtworks.twist.core.execution.Fixtures;
import com.thoughtworks.twist.core.execution.InvalidListItemException;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.ListItemNotFoundException;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.execution.WorkflowTitleNotPresentException;
import com.thoughtworks.twist.core.fragments.Precondition;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.line.SimpleListItem;
import com.thoughtworks.twist.core.reference.ClassReference;
import com.thoughtworks.twist.core.reference.PreconditionClassReference;
import com.thoughtworks.twist.core.reference.SimpleNameClassReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.slf4j.Logger;

public class ReflectionBasedValidationModel implements ValidationModel {

   private static final Logger LOG = Loggers.EXECUTION;

   /**
    * Only an ElementResolutionException is reported, as an unimplemented workflow; any other
    * exception from the lookup reaches the caller.
    */
   public void validateWorkflowTitle(RuntimeLanguage runtime, Fixture fixture, ValidationListener listener, int lineNumber, int actualOffset) {
      try {
         ClassReference classReference = classReferenceForFixture(runtime.language(), fixture);
         runtime.validate(classReference);
      } catch (ElementResolutionException e) {
         listener.unimplementedWorkflow(lineNumber, actualOffset, fixture);
      }
   }

   public void validateListItem(RuntimeLanguage runtime, Fixtures fixtures, SimpleListItem listItem, ValidationListener listener, int lineNumber, int actualOffset) {
      ArrayList<Fixture> listOfFixtures = new ArrayList<Fixture>();
      // The collected list serves only to detect that no workflow fixture is present.
      fixtures.collectFixture(listOfFixtures);
      try {
         if (listOfFixtures.isEmpty()) throw new WorkflowTitleNotPresentException("undefined");
         // The method lookup runs before parameter validation, so a missing or invalid step skips
         // the parameter checks.
         fixtures.validate(runtime, this, listItem.parameters(), listItem.toMethodNameIn(runtime.language()));
         listItem.validateParameters(runtime, listener, lineNumber, actualOffset, fixtures);
      } catch (InvalidListItemException e) {
         listener.invalidListItem(lineNumber, actualOffset, listItem);
      } catch (ListItemNotFoundException e) {
         listener.listItemNotFound(lineNumber, actualOffset, listItem);
      } catch (WorkflowTitleNotPresentException e) {
         listener.workflowTitleNotPresent(lineNumber, actualOffset, listItem);
      }
   }


   /**
    * Any RuntimeException escaping the class lookup, the name derivation or the parameter checks
    * is logged at trace level and reported as a missing precondition.
    */
   public void validatePrecondition(Precondition precondition, RuntimeLanguage runtime, Fixture fixture, ValidationListener listener, int lineNumber, int actualOffset) {
      SimpleNameClassReference reference = new PreconditionClassReference(fixture.toClassNameIn(runtime.language()));
      try {
         runtime.validate(reference);
         validateMethodAndParameters(precondition, runtime, fixture, listener, lineNumber, actualOffset);
      } catch (RuntimeException e) {
         LOG.trace("Unable to validate precondition", e);
         listener.preconditionNotFound(lineNumber, actualOffset, precondition);
      }
   }

   private void validateMethodAndParameters(Precondition precondition, RuntimeLanguage runtime, Fixture fixture, ValidationListener listener, int lineNumber, int actualOffset) {
      // Setup and teardown are checked separately, so one precondition can produce two listener
      // reports before its parameters are checked.
      DefaultFixtures fixtures = new DefaultFixtures(Arrays.asList(fixture));
      String methodName = runtime.language().toMethodName(precondition.toSetupMethodName(runtime.language()));
      validateMethodExists(precondition, runtime, listener, lineNumber, actualOffset, fixtures, methodName);
      methodName = runtime.language().toMethodName(precondition.toTearDownMethodName(runtime.language()));
      validateMethodExists(precondition, runtime, listener, lineNumber, actualOffset, fixtures, methodName);
      precondition.validateParameters(runtime, listener, lineNumber, actualOffset, fixture);
   }

   /**
    * The two specific exceptions are caught first so they keep their own reports; any other
    * RuntimeException is reported as an invalid precondition.
    */
   private void validateMethodExists(Precondition precondition, RuntimeLanguage runtime, ValidationListener listener, int lineNumber, int actualOffset, DefaultFixtures fixtures, String methodName) {
      try {
         fixtures.validate(runtime, this, precondition.parameters(), methodName);
      } catch (InvalidListItemException e) {
         listener.invalidPrecondition(lineNumber, actualOffset, precondition);
      } catch (ListItemNotFoundException e) {
         listener.preconditionMethodsMissing(lineNumber, actualOffset, precondition);
      } catch (RuntimeException e) {
         listener.invalidPrecondition(lineNumber, actualOffset, precondition);
      }
   }


   private ClassReference classReferenceForFixture(Language language, Fixture fixture) {
      return new ClassReference(fixture.toSimpleClassName(language));
   }

   /**
    * Any exception from the lookup yields false, so callers cannot tell a missing method from
    * other failures.
    */
   public boolean isValid(ListItem listItem, Fixture fixture, RuntimeLanguage runtime) {
      Fixtures fixtures = new DefaultFixtures(Collections.singletonList(fixture));
      try {
         fixtures.validate(runtime, this, listItem.parameters(), listItem.toMethodNameIn(runtime.language()));
         return true;
      } catch (Exception e) {
         return false;
      }
   }
}
