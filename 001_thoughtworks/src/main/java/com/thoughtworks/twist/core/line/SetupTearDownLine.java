/*
 * Wraps another executable line so that the table fixture's setUp runs before it and tearDown runs
 * after it. Each hook runs only if the runtime resolves a method of that name on the fixture
 * class. If setUp fails, neither the wrapped line nor tearDown runs; tearDown runs in a finally
 * block even when the wrapped line throws. Hook failures are returned rather than rethrown, and
 * runtime exceptions from invoking a hook are first reported to the listener. Text and markup come
 * from the wrapped line.
 */
package com.thoughtworks.twist.core.line;

import com.thoughtworks.twist.core.ExecutionParams;
import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.Loggers;
import com.thoughtworks.twist.core.exception.ElementResolutionException;
import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.core.execution.ExecutionFailedException;
import com.thoughtworks.twist.core.execution.ExecutionState;
import com.thoughtworks.twist.core.execution.MethodInstance;
import com.thoughtworks.twist.core.execution.MethodReference;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.execution.java.MethodNotFoundException;
import com.thoughtworks.twist.core.fragments.Fragment;
import com.thoughtworks.twist.core.reference.ClassReference;
import com.thoughtworks.twist.core.reference.SimpleNameClassReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SetupTearDownLine implements ExecutableLine {

    private final ExecutableLine executableLine;

    public SetupTearDownLine(ExecutableLine line) {
        this.executableLine = line;
    }

    public void execute(ExecutionParams executionParams, TestListener listener,
            int rowIndex, ExecutionState state, int currentLineNumber) {
        // A non-null result means setUp failed, and it has already been reported when it came from
        // the invocation.
        Throwable throwable = executeSupressingException(listener, state, "setUp", executionParams);
        if (throwable != null) {
            return;
        }
        try {
            executableLine.execute(executionParams, listener, rowIndex, state, currentLineNumber);
        } finally {
            // The tearDown result is ignored, and any exception from the wrapped line still
            // propagates after tearDown runs.
            executeSupressingException(listener, state, "tearDown", executionParams);
        }
    }

    public String markupText() {
        return executableLine.markupText();
    }

    public String text() {
        return executableLine.text();
    }

    /**
     * Catches every Throwable, including errors raised while looking up the fixture or runtime.
     * Returns null when the method is absent or ran without error.
     */
    private Throwable executeSupressingException(TestListener listener, ExecutionState state,
            String methodName, ExecutionParams params) {
        Throwable throwable = null;
        try {
            Fixture tableFixture = params.header().getFixture();
            RuntimeLanguage runtime = params.runtime();
            if (methodExists(tableFixture, methodName, runtime)) {
                executeMethod(listener, methodName, state, params);
            }
        } catch (Throwable t) {
            throwable = t;
        }
        return throwable;
    }

    /**
     * The class is named by the simple class name the fixture gives for the runtime's language.
     * The method counts as existing unless validate throws ElementResolutionException; any other
     * exception reaches the caller's catch.
     */
    private boolean methodExists(Fixture fixture, String methodName, RuntimeLanguage runtimeLanguage) {
        String simpleClassName = fixture.toSimpleClassName(runtimeLanguage.language());
        ClassReference classReference = new SimpleNameClassReference(simpleClassName);
        try {
            runtimeLanguage.validate(new MethodReference(methodName, classReference));
            return true;
        } catch (ElementResolutionException e) {
            return false;
        }
    }

    private void executeMethod(TestListener listener, String methodName, ExecutionState state,
            ExecutionParams params) {
        Loggers.EXECUTION.debug("Executing method {} for row {}", methodName);
        try {
            // The hook is created with no arguments and is run against a sentence that holds only
            // Fragment.NULL_FRAGMENT.
            MethodInstance method = MethodInstance.create(methodName, methodName,
                    new ArrayList<>());
            List<Fixture> fixtures = Arrays.asList(params.header().getFixture());
            params.runtime().execute(method, new Sentence(Fragment.NULL_FRAGMENT), fixtures,
                    TestListener.IGNORE_HYBRID_EXECUTION, 0);
        } catch (MethodNotFoundException e) {
            // A method that is missing at invocation time is logged and treated as success, so the
            // line still runs.
            Loggers.EXECUTION.debug("Found MethodNotFoundException. Ignoring..");
        } catch (RuntimeException ex) {
            // The message names the table index from state. The wrapped exception is reported to
            // the listener and rethrown, so executeSupressingException returns it and a failed
            // setUp stops the line.
            String message = new StringBuilder("Error invoking ").append(methodName).append(
                    " for row in table ").append(state.currentTableIndex()).append(".").toString();
            ExecutionFailedException failedException = new ExecutionFailedException(message, ex);
            Loggers.EXECUTION.debug("Exception during execution", ex);
            listener.error(message, new ErrorInfo(message, failedException));
            throw failedException;
        }
    }

}
