/*
 * Runs each step at once, ignoring the element and the line number.
 */
package com.thoughtworks.twist.core.execution;

public class PlaybackExecutionContext implements ExecutionContext {

	public void run(Object element, TestListener listener, Executable runnable, int currentLineNumber) {
		runnable.run(listener);
	}

}
