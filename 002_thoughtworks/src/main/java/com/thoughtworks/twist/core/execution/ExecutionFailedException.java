/*
 * Unchecked exception for a failed execution, with an optional cause.
 */
package com.thoughtworks.twist.core.execution;

public class ExecutionFailedException extends RuntimeException
{

    public ExecutionFailedException(String message)
    {
        super(message);
    }

    public ExecutionFailedException(String message, Throwable e)
    {
        super(message, e);
    }

}
