/*
 * Declares a unit of work that runs against a supplied TestListener.
 */
package com.thoughtworks.twist.core.execution;

public interface Executable {
	void run(TestListener listener);
}
