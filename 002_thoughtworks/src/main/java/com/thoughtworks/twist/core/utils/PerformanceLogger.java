/*
 * Times nested sections: start pushes a name and a start time, and stop pops the most recent entry
 * and prints its elapsed milliseconds to standard error.
 */
package com.thoughtworks.twist.core.utils;

import java.util.Stack;

public class PerformanceLogger {

    private Stack<PerformanceData> stack = new Stack<PerformanceData>();

    public void start(String name) {
        stack.add(new PerformanceData(name, System.currentTimeMillis()));
    }

    /**
     * Calls to stop must pair with start in last-in, first-out order, and stop on an empty stack
     * throws EmptyStackException.
     */
    public void stop() {
        stack.pop().print();
    }


    private class PerformanceData {
        private final String name;
        private final long currentTimeMillis;

        private PerformanceData(String name, long currentTimeMillis) {
            this.name = name;
            this.currentTimeMillis = currentTimeMillis;
        }

        public void print() {
            System.err.println("performance data " + name + ", totalTime: " + (System.currentTimeMillis() - currentTimeMillis));
        }
    }
}
