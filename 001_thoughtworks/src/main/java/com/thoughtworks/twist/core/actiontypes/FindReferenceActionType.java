/*
 * Immutable holder for a find-references request. The line action, the runtime and the actual
 * document offset are stored as given and returned by accessors. It holds the same three values as
 * NavigateToActionType and differs only in its key from name(), findReference.
 */
package com.thoughtworks.twist.core.actiontypes;

import com.thoughtworks.twist.core.ActualOffset;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.line.LineAction;

public class FindReferenceActionType implements ActionType {

    private final LineAction navigateToAction;
    private final RuntimeLanguage runtime;
    private final ActualOffset offset;

    public FindReferenceActionType(LineAction navigateToAction, RuntimeLanguage runtime, ActualOffset offset) {
        this.navigateToAction = navigateToAction;
        this.runtime = runtime;
        this.offset = offset;
    }

    public String name() {
        return "findReference";
    }

    public ActualOffset actualOffset() {
        return offset;
    }

    public LineAction navigateToAction(){
        return navigateToAction;
    }

    public RuntimeLanguage runtime() {
        return runtime;
    }
}
