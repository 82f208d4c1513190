package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.execution.ExecutionState;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.line.ExecutableLine;
import com.thoughtworks.twist.core.line.LineContent;
import com.thoughtworks.twist.core.line.LineExecutor;

/**
 * Runs the lines of one element in order, each between lineStart and lineEnd. The lines sit one
 * under the other from the element's first line, so the n-th line run is reported at start + n,
 * whatever index the element gives it; the index is handed on to the line as its row.
 */
public class LineStartEndExecutor implements LineExecutor {

	private final ExecutionParams params;
	private final TestListener listener;
	private int currentLineNumber;

	public LineStartEndExecutor(ExecutionParams params, int startLineNumber, TestListener listener) {
		this.params = params;
		this.currentLineNumber = startLineNumber;
		this.listener = listener;
	}

	public void executeLine(ExecutableLine executableLine, int index, ExecutionState state) {
		// Post-increment: the first line run is reported at startLineNumber and the next at start
		// + 1, whatever the index says.
		int lineNumber = currentLineNumber++;
		LineContent lineContent = new LineContent(executableLine);
		listener.lineStart(lineNumber, lineContent);
		try {
			executableLine.execute(params, listener, index, state, lineNumber);
		} finally {
			listener.lineEnd(lineNumber, lineContent);
		}
	}
}
