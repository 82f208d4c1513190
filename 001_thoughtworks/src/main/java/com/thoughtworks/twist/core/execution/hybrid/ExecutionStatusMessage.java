/*
 * An immutable, serializable pair of the current line and a message; only the message is exposed
 * here.
 */
package com.thoughtworks.twist.core.execution.hybrid;

import java.io.Serializable;

public class ExecutionStatusMessage implements Serializable {
    private static final long serialVersionUID = -5053426054299931400L;
    private final String message;
    private final String currentLine;

    public ExecutionStatusMessage(String currentLine, String message) {
        this.currentLine = currentLine;
        this.message = message;
    }

    public String message() {
        return message;
    }
}
