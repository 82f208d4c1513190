/*
 * Runs one ExecutableLine at a given line number against shared execution state.
 */
package com.thoughtworks.twist.core.line;

import com.thoughtworks.twist.core.execution.ExecutionState;

public interface LineExecutor {
    public void executeLine(ExecutableLine executableLine, int lineNumber, ExecutionState workingContext);
}
