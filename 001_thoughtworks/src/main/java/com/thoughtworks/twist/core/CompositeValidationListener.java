/*
 * Sends every validation callback on to a fixed group of ValidationListener instances, so one
 * listener can report to several receivers. Each method passes its arguments unchanged to every
 * listener, in the order the listeners were given to the constructor. Nothing is filtered or
 * collected here. An exception from one listener ends the loop, so the listeners after it miss
 * that event.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.fragments.Precondition;
import com.thoughtworks.twist.core.line.CircularListItem;
import com.thoughtworks.twist.core.line.ListItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CompositeValidationListener implements ValidationListener {
    /**
     * Copied from the constructor's array into a new list, so later changes to the caller's array
     * do not affect it; it is not changed after construction.
     */
    private List<ValidationListener> listeners;

    /**
     * With no arguments the composite has no listeners, and every callback does nothing. A null
     * element is stored and throws NullPointerException on the first dispatch.
     */
    public CompositeValidationListener(ValidationListener... listenerArray) {
        this.listeners = new ArrayList<ValidationListener>();
        listeners.addAll(Arrays.asList(listenerArray));
        
    }
    
    /**
     * Example: built with listeners A and B, one call here runs A.invalidListItem and then
     * B.invalidListItem with the same line, offset and item.
     */
    public void invalidListItem(int lineNumber, int actualOffset, ListItem listItem) {
        for (ValidationListener listener : listeners)
            listener.invalidListItem(lineNumber, actualOffset, listItem);
    }

    public void invalidParameter(int lineNumber, int actualOffset, Parameter parameter) {
        for (ValidationListener listener : listeners)
            listener.invalidParameter(lineNumber, actualOffset, parameter);
    }

    public void invalidPrecondition(int lineNumber, int actualOffset, Precondition precondition) {
        for (ValidationListener listener : listeners)
            listener.invalidPrecondition(lineNumber, actualOffset, precondition);
    }

    public void listItemNotFound(int lineNumber, int actualOffset, ListItem listItem) {
        for (ValidationListener listener : listeners)
            listener.listItemNotFound(lineNumber, actualOffset, listItem);
    }

    public void preconditionMethodsMissing(int lineNumber, int actualOffset, Precondition precondition) {
        for (ValidationListener listener : listeners)
            listener.preconditionMethodsMissing(lineNumber, actualOffset, precondition);
    }

    public void preconditionNotFound(int lineNumber, int actualOffset, Precondition precondition) {
        for (ValidationListener listener : listeners)
            listener.preconditionNotFound(lineNumber, actualOffset, precondition);
    }

    public void unimplementedWorkflow(int lineNumber, int actualOffset, Fixture fixture) {
        for (ValidationListener listener : listeners)
            listener.unimplementedWorkflow(lineNumber, actualOffset, fixture);
    }

    public void workflowTitleNotPresent(int lineNumber, int actualOffset, ListItem listItem) {
        for (ValidationListener listener : listeners)
            listener.workflowTitleNotPresent(lineNumber, actualOffset, listItem);
    }

    public void circularReferenceFound(int lineNumber, int actualOffset, CircularListItem cycle) {
        for (ValidationListener listener : listeners)
            listener.circularReferenceFound(lineNumber, actualOffset, cycle);
    }

    /**
     * Table problems carry a table name and a message instead of a line position, but are passed
     * on in the same way.
     */
    public void invalidTable(String tableName, String message) {
        for (ValidationListener listener : listeners)
            listener.invalidTable(tableName, message);
    }
}
