/*
 * Runs an Executable with a monitor object, a TestListener and a timeout.
 */
package com.thoughtworks.twist.core.execution;

public interface ExecutionContext {
	void run(Object monitor, TestListener listener, Executable executable, int timeout);
}
