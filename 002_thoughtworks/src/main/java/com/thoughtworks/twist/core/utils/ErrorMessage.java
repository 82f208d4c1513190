/*
 * Builds user-facing error texts for missing workflow, step and precondition implementations, and
 * for invalid steps, parameters and preconditions. Most of them quote the offending name.
 */
package com.thoughtworks.twist.core.utils;

public class ErrorMessage {

    public static String unimplementedWorkflow(String workflowName) {
        return "Implementation of the workflow \"" + workflowName + "\" is not found";
    }

    public static String unimplementedStep(String stepName) {
        return "Implementation of the step \"" + stepName + "\" is not found";
    }

    public static String unimplementedPrecondtion(String preconditionName) {
        return "Implementation of the precondition \"" + preconditionName + "\" is not found";
    }

    /**
     * Returns a fixed text whatever step name is passed.
     */
    public static String invalidCharactersInStep(String stepName) {
        return "Invalid workflow step";
    }

    /**
     * Appends the caller's reason after a colon, and the step name does not appear in the text.
     */
    public static String invalidCharactersInStep(String stepName, String reason) {
        return "Invalid work flow step: " + reason;
    }

    public static String invalidCharactersInPreconditions(String preconditionName) {
        return "The step \"" + preconditionName + "\" has one or more invalid characters";
    }

    public static String invalidParameterInStep(String aParam) {
        return "The parameter \"" + aParam + "\" is not of expected type";
    }

    public static String invalidPrecondition(String value) {
        return "The specified precondition \"" + value + "\" is not valid. Are pre and post methods implemented?";
    }
}
