/*
 * Contract for running a unit of work that reports to a TestListener.
 */
package com.thoughtworks.twist.core.execution;

public interface Runnable {
    void run(final TestListener listener);
}
