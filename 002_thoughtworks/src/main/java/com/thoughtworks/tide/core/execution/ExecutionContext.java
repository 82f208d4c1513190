/*
 * Declares the state that bound invocations share while a scenario runs: a stack of invocation
 * results, running a test object with a runnable, validating a scenario's parameter values against
 * its results, and a signal that recording may start.
 */
package com.thoughtworks.tide.core.execution;

import com.thoughtworks.tide.core.Scenario;
import com.thoughtworks.tide.core.binding.InvocationResult;
import com.thoughtworks.tide.core.execution.ParameterValues;
import com.thoughtworks.tide.core.execution.Results;
import com.thoughtworks.tide.core.execution.Validation;

import java.util.List;

public interface ExecutionContext
{
    InvocationResult pop();

    void push(InvocationResult result);

    InvocationResult peek();

    boolean lastInvocationReturnsIterable();

    void run(Object testObject, Runnable runnable);

    List<Validation.ValidationError> validate(Scenario scenario, ParameterValues parameterValues, Results results);

    void readyForRecording();

}
