/*
 * Carries the runtime, the selection's start and end offsets and the callback for one
 * extract-concept request. The constructor sets all four, no setters exist, and
 * OldExtractConceptActionInList reads them through the getters to check and perform the
 * extraction.
 */
package com.thoughtworks.twist.core.actiontypes;

import com.thoughtworks.twist.core.ActualOffset;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.refactoring.ExtractConceptCallback;

public class OldExtractConceptActionType implements ActionType {
    private RuntimeLanguage runtime;
    private ActualOffset startOffset;
    private ActualOffset endOffset;
    private ExtractConceptCallback action;

    public OldExtractConceptActionType(RuntimeLanguage runtime, ActualOffset startOffset, ActualOffset endOffset, ExtractConceptCallback action) {
        this.runtime = runtime;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.action = action;
    }

    /**
     * Returns a fixed identifier that is the same for every instance.
     */
    public String name() {
        return "oldExtractConcept";
    }

    public RuntimeLanguage runtime() {
        return runtime;
    }

    public ActualOffset startOffset() {
        return startOffset;
    }

    public ActualOffset endOffset() {
        return endOffset;
    }

    public ExtractConceptCallback action() {
        return action;
    }
}
