/*
 * Contract for validating parsed workflow titles, list items and preconditions against a runtime.
 * The three validate methods receive a listener, line number and offset for reporting, while
 * isValid answers with a boolean.
 */
package com.thoughtworks.twist.core.validation;

import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.ValidationListener;
import com.thoughtworks.twist.core.execution.Fixtures;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.fragments.Precondition;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.line.SimpleListItem;

public interface ValidationModel {
   void validateWorkflowTitle(RuntimeLanguage runtime, Fixture fixture, ValidationListener listener, int lineNumber, int actualOffset);

   void validateListItem(RuntimeLanguage runtime, Fixtures fixtures, SimpleListItem listItem, ValidationListener listener, int lineNumber, int actualOffset);

   void validatePrecondition(Precondition precondition, RuntimeLanguage runtime, Fixture fixture, ValidationListener listener, int lineNumber, int actualOffset);

   /**
    * Takes a single fixture rather than a Fixtures collection.
    */
   boolean isValid(ListItem listItem, Fixture presentFixture, RuntimeLanguage runtime);
}
