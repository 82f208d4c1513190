/*
 * An execution failure exception that only passes its message up to ExecutionFailedException.
 */
package com.thoughtworks.twist.core.execution.java;

import com.thoughtworks.twist.core.execution.ExecutionFailedException;

public class MethodNotFoundException extends ExecutionFailedException {

    public MethodNotFoundException(String string) {
        super(string);
    }

}
