/*
 * Wraps a list of Results and reports whether any of them has errors.
 */
package com.thoughtworks.twist.recorder;

import com.thoughtworks.tide.core.execution.Results;

import java.util.List;

public class ExecutionResult {
    private final List<Results> results;

    public ExecutionResult(List<Results> results) {
        this.results = results;
    }

    /**
     * Stops at the first Results with errors. An empty list gives false.
     */
    public boolean hasErrors() {
        for (Results result : results) {
            if (result.hasErrors()) {
                return true;
            }
        }
        return false;
    }
}
