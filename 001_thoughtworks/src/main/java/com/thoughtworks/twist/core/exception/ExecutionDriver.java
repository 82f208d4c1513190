/*
 * Callbacks for running scenarios. Start and end markers wrap each named scenario, and separate
 * calls handle each workflow step, each table row and each block of preconditions. Two boolean
 * queries, shouldStopScenario and shouldAbortExecution, let an implementation signal that the
 * current scenario or the whole run should end.
 */
package com.thoughtworks.twist.core.exception;

import com.thoughtworks.twist.core.elements.TableHeader;
import com.thoughtworks.twist.core.elements.TableRow;
import com.thoughtworks.twist.core.execution.ExecutionState;
import com.thoughtworks.twist.core.fragments.Precondition;
import com.thoughtworks.twist.core.line.ExecutableLine;
import com.thoughtworks.twist.core.line.ExecutableLineWithElement;

import java.util.List;

public interface ExecutionDriver {

	boolean shouldStopScenario();

	void executeWorkflowStep(final int lineNumber, ExecutableLine executableLine,
			ExecutableLineWithElement executionContext);

	void startScenario(String name);

	void endScenario(String name);

	void executeTableRow(int modeSelector, TableHeader tableHeaderLine, TableRow currentTableRow, ExecutableLineWithElement executionContext, ExecutionState executionState, int currentRowIndex);

	void executePreconditions(int startLineNumber, List<Precondition> preconditions, ExecutableLineWithElement executionContext);

	boolean shouldAbortExecution();
}
