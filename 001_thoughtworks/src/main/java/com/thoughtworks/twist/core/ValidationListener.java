/*
 * Receives the validation problems found in a scenario. Each callback names one kind of problem,
 * and most carry the line number, the actual offset and the offending item, while invalidTable
 * reports a table by name and message. NONE implements every method as a no-op, so passing it
 * discards all reports.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.fragments.Precondition;
import com.thoughtworks.twist.core.line.CircularListItem;
import com.thoughtworks.twist.core.line.ListItem;

public interface ValidationListener {

    /**
     * As an interface field, NONE is implicitly public, static and final, so every caller shares
     * one instance.
     */
    static ValidationListener NONE = new ValidationListener() {
        public void workflowTitleNotPresent(int lineNumber, int actualOffset, ListItem listItem) {

        }


        public void unimplementedWorkflow(int lineNumber, int actualOffset, Fixture fixture) {
        }

        public void preconditionNotFound(int lineNumber, int actualOffset, Precondition precondition) {
        }

        public void preconditionMethodsMissing(int lineNumber, int actualOffset, Precondition precondition) {
        }

        public void listItemNotFound(int lineNumber, int actualOffset, ListItem listItem) {
        }

        public void invalidPrecondition(int lineNumber, int actualOffset, Precondition precondition) {
        }

        public void invalidParameter(int lineNumber, int actualOffset, Parameter parameter) {
        }

        public void invalidListItem(int lineNumber, int actualOffset, ListItem listItem) {
        }

        public void circularReferenceFound(int lineNumber,
                                           int actualOffset,
                                           CircularListItem cycle) {
        }

        public void invalidTable(final String tableName, final String message) {
        }
    };
    
    /**
     * Only invalidTable lacks position arguments; the other callbacks all take the line number,
     * then the actual offset, then the item.
     */
    void unimplementedWorkflow(int lineNumber, int actualOffset, Fixture fixture);
	void workflowTitleNotPresent(int lineNumber, int actualOffset, ListItem listItem);
    void listItemNotFound(int lineNumber, int actualOffset, ListItem listItem);
    void invalidListItem(int lineNumber, int actualOffset, ListItem listItem);
    void invalidParameter(int lineNumber, int actualOffset, Parameter parameter);
    void invalidPrecondition(int lineNumber, int actualOffset, Precondition precondition);
    void preconditionNotFound(int lineNumber, int actualOffset, Precondition precondition);
    void preconditionMethodsMissing(int lineNumber, int actualOffset, Precondition precondition);
    void circularReferenceFound(int lineNumber, int actualOffset, CircularListItem cycle);
    void invalidTable(String tableName, String message);
}
