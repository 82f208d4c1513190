/*
 * Declares what a runnable line exposes: its markup, its visual text and an execute step. It also
 * supplies NONE, a line that does nothing.
 */
package com.thoughtworks.twist.core.line;

import com.thoughtworks.twist.core.ExecutionParams;
import com.thoughtworks.twist.core.execution.ExecutionState;
import com.thoughtworks.twist.core.execution.TestListener;

public interface ExecutableLine {

    /**
     * Null object: both texts are empty, execute does nothing, equality is by identity only and
     * hashCode is the constant 1.
     */
    public static final ExecutableLine NONE = new ExecutableLine() {
	public String markupText() {
	    return "";
	}

	public void execute(ExecutionParams executionParams, TestListener testListener,
		int fileRow, ExecutionState state, int lineNumber) {
	}

	public String text() {
	    return "";
	}
	
	public boolean equals(Object o) {
	    if (this == o )
		return true;
	    return false;
	}
	
	public int hashCode() {
	    return 1;
	}
    };

    String markupText();

    void execute(ExecutionParams executionParams, TestListener testListener, int fileRow, ExecutionState state, int lineNumber);

    String text();

}
