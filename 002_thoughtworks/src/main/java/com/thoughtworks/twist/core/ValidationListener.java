/*
 * Receives validation problems found on a line, each with its line number, starting column and the
 * fixture, list item, parameter or precondition at fault. WorkflowTitle reports unresolved
 * fixtures through fixtureNotFound.
 */
package com.thoughtworks.twist.core;

public interface ValidationListener {

    public void fixtureNotFound(int lineNumber, int startColumnNumber, Fixture fixture);

    public void listItemNotFound(int lineNumber, int startColumnNumber, ListItem listItem);

    public void invalidListItem(int lineNumber, int startColumnNumber, ListItem listItem);

    public void invalidParameter(int lineNumber, int startColumnNumber, Parameter parameter);
    
    public void invalidPrecondition(int lineNumber, int startColumnNumber, Precondition precondition);

    public void preconditionNotFound(int lineNumber, int startColumnNumber, Precondition precondition);
}
