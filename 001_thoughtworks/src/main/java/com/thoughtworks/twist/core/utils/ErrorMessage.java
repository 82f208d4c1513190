/*
 * Builds user-facing error text about workflows, workflow steps and contexts by quoting the given
 * name or text into a fixed sentence. The methods are stateless and only concatenate strings.
 */
package com.thoughtworks.twist.core.utils;

public class ErrorMessage {
  
  public static String unimplementedWorkflow(String workflowName) {
      return "Workflow \"" + workflowName + "\" is not implemented";
  }

  public static String unimplementedStep(String stepName) {
      return "Workflow step \"" + stepName + "\" is not implemented";
  }

  public static String unimplementedPrecondtion(String preconditionName) {
      return "Context \"" + preconditionName + "\" is not implemented";
  }

  public static String invalidCharactersInStep(String stepName) {
      return "Workflow step \"" + stepName + "\" has one or more invalid characters";
  }

  /**
   * Only reason appears in the message; stepName is accepted but left out.
   */
  public static String invalidCharactersInStep(String stepName, String reason) {
      return "Workflow step is invalid: " + reason;
  }

  public static String invalidCharactersInPreconditions(String preconditionName) {
      // Uses the same wording as the step variant, quoting the precondition name as a workflow
      // step.
      return "Workflow step \"" + preconditionName + "\" has one or more invalid characters";
  }

  public static String invalidParameterInStep(String aParam) {
      return "The parameter \"" + aParam + "\" is not of expected type";
  }

  public static String invalidPrecondition(String value) {
      return "The specified Context \"" + value + "\" is not valid. Please ensure that the setUp and tearDown methods are implemented.";
  }

  public static String workflowStepNotPresent(String workflowStep) {
      return "Workflow title is not present for Workflow step \"" + workflowStep + "\"";
  }

  public static String preconditionMethodsMissing(String text) {
      // Delegates so both methods give the identical context message.
      return ErrorMessage.invalidPrecondition(text);
  }

  public static String circularReference(String text) {
      // text is placed directly before the closing sentence, so it needs its own trailing newline
      // to break there; the result always ends with a newline.
      return new StringBuilder("There is a cyclical dependency in\n")
             .append(text)
             .append("which will cause it to go into an infinite loop\n")
             .toString();
  }
}
