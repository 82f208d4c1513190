/*
 * Wraps another executable line so that a setUp method runs before it and a tearDown method after
 * it, each invoked by name on the header's fixture through the runtime. If setUp throws, both the
 * wrapped line and tearDown are skipped; otherwise tearDown runs in a finally block even when the
 * line fails. A missing setUp or tearDown method is logged and ignored; other runtime errors are
 * reported to the listener and rethrown as ExecutionFailedException.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.core.execution.ExecutionFailedException;
import com.thoughtworks.twist.core.execution.ExecutionState;
import com.thoughtworks.twist.core.execution.MethodInstance;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.execution.java.MethodNotFoundException;
import com.thoughtworks.twist.core.fragments.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SetupTearDownLine implements ExecutableLine {
	private final ExecutableLine executableLine;

	public SetupTearDownLine(ExecutableLine line) {
		this.executableLine = line;
	}

	@Override
	public void execute(ExecutionParams executionParams, TestListener listener, int rowIndex, ExecutionState state) {
		// A failing setUp has already been reported to the listener by executeMethod, so returning
		// here skips both the line and tearDown.
		Throwable throwable = executeSupressingException(listener, state, "setUp", executionParams);
		if (throwable != null) {
			return;
		}
		try {
			this.executableLine.execute(executionParams, listener, rowIndex, state);
		} finally {
			// Its failure is caught and discarded, so it never replaces an exception thrown by the
			// wrapped line.
			executeSupressingException(listener, state, "tearDown", executionParams);
		}
	}

	@Override
	public String markupText() {
		return this.executableLine.markupText();
	}

	@Override
	public String text() {
		return this.executableLine.text();
	}

	/**
	 * Turns any throwable into a return value; null means the method ran or was absent.
	 */
	private Throwable executeSupressingException(TestListener listener, ExecutionState state, String methodName,
			ExecutionParams params) {
		Throwable throwable = null;
		try {
			executeMethod(listener, methodName, state, params);
		} catch (Throwable t) {
			throwable = t;
		}
		return throwable;

	}

	private void executeMethod(TestListener listener, String methodName, ExecutionState state,
			ExecutionParams params) {
		Loggers.EXECUTION.debug("Executing method {} for row {}", methodName);
		try {
			// Called with no arguments and a sentence holding only Fragment.NULL_FRAGMENT.
			MethodInstance method = MethodInstance.create(methodName, methodName, new ArrayList<>());
			List<Fixture> fixtures = Arrays.asList(params.header().getFixture());
			params.runtime().execute(method, new Sentence(Fragment.NULL_FRAGMENT), fixtures,
					TestListener.IGNORE_HYBRID_EXECUTION);
		} catch (MethodNotFoundException e) {
			Loggers.EXECUTION.debug("Found MethodNotFoundException. Ignoring..");
		} catch (RuntimeException ex) {
			String message = "Error invoking " + methodName + " for row in table " + state.currentTableIndex() + ".";
			ExecutionFailedException failedException = new ExecutionFailedException(message, ex);
			Loggers.EXECUTION.debug("Exception during execution", ex);
			listener.error(message, new ErrorInfo(message, failedException));
			throw failedException;
		}
	}
}
