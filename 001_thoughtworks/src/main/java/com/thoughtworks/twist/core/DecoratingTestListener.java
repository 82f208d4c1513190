/*
 * Wraps another TestListener and forwards every callback to it with the same arguments, so a
 * subclass can override only the events it cares about and inherit plain delegation for the rest.
 * Each method is a one-line pass-through. The class keeps no state beyond the wrapped listener, so
 * the wrapped listener sees the calls in the same order and number the caller makes them.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.core.execution.ExecutedStage;
import com.thoughtworks.twist.core.execution.ExecutionResult;
import com.thoughtworks.twist.core.execution.MethodInstance;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.line.LineContent;
import com.thoughtworks.twist.messaging.event.ScenarioExecutionInfo;

public class DecoratingTestListener implements TestListener {

	/**
	 * Receives every forwarded call. It is protected so a subclass that replaces a forwarding
	 * method can still pass the event on, and it is never reassigned after construction.
	 */
	protected final TestListener decorated;
	
	/**
	 * No null check is done here, so a null listener only fails with a NullPointerException when
	 * the first event is forwarded.
	 */
	public DecoratingTestListener(TestListener decorated) {
		this.decorated = decorated;
	}

	@Override
	public void error(String text, ErrorInfo info) {
		decorated.error(text, info);
	}

	@Override
	public void errorCell(int startPosition, int lineNumber, int tableIndex, ErrorInfo info) {
		decorated.errorCell(startPosition, lineNumber, tableIndex, info);
	}

	@Override
	public void errorInExecution(String message, ErrorInfo errorInfo) {
		decorated.errorInExecution(message, errorInfo);		
	}

	@Override
	public void executionEnd(long timeInMilliSeconds) {
		decorated.executionEnd(timeInMilliSeconds);
	}

	@Override
	public void executionStart(CollectionExecutionInfo scenariosInfo) {
		decorated.executionStart(scenariosInfo);
	}

	@Override
	public void fail(String text, ErrorInfo info) {
		decorated.fail(text, info);
	}

	@Override
	public void verificationFailed(String message, ErrorInfo info) {
		decorated.verificationFailed(message, info);
	}
	
	@Override
	public void failCell(int startPosition, int lineNumber, int tableIndex, ErrorInfo errorInfo) {
		decorated.failCell(startPosition, lineNumber, tableIndex, errorInfo);
	}

	@Override
	public void lineEnd(int status, LineContent lineInfo) {
		decorated.lineEnd(status, lineInfo);
	}

	/**
	 * lineStart and lineEnd are both forwarded unchanged, so the wrapped listener still gets them
	 * as the start and end of each line.
	 */
	@Override
	public void lineStart(int number, LineContent scenarioInfo) {
		decorated.lineStart(number, scenarioInfo);
	}

	@Override
	public void passCell(int startPosition, int lineNumber, int tableIndex) {
		decorated.passCell(startPosition, lineNumber, tableIndex);
	}

	@Override
	public void scenarioEnd(String result, long currentTimeInMilliSeconds) {
		decorated.scenarioEnd(result, currentTimeInMilliSeconds);
	}

	@Override
	public void scenarioStart(ScenarioExecutionInfo scenarioToBeExecuted, long currentTimeInMilliSeconds) {
		decorated.scenarioStart(scenarioToBeExecuted, currentTimeInMilliSeconds);
	}

	public void pass(String text) {
		decorated.pass(text);		
	}

	@Override
	public void abortScenario() {
		decorated.abortScenario();
	}

	@Override
	public void methodNotFound(MethodInstance method, ErrorInfo error) {
		decorated.methodNotFound(method, error);
	}

	@Override
	public void handleComment(String comment) {
		decorated.handleComment(comment);
	}

	@Override
	public void preconditionFixtureNotImplemented(Fixture preconditionFixture) {
		decorated.preconditionFixtureNotImplemented(preconditionFixture);
	}

	/**
	 * The stack depth is forwarded as given; this class adds no offset of its own.
	 */
	@Override
	public void preconditionExecuted(ExecutionResult result, 
			ExecutedStage method, int stackDepth) {
		decorated.preconditionExecuted(result, method, stackDepth);
	}
}
