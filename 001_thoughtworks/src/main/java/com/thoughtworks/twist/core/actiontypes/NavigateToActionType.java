/*
 * Immutable holder for a navigation request. It stores the line action, the runtime and the actual
 * document offset, and hands each back through an accessor. No value is checked or derived. It
 * holds the same three values as FindReferenceActionType, and only its key from name(),
 * navigateTo, differs.
 */
package com.thoughtworks.twist.core.actiontypes;

import com.thoughtworks.twist.core.ActualOffset;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.line.LineAction;

public class NavigateToActionType implements ActionType {

    private final LineAction navigateToAction;
    private final RuntimeLanguage runtime;
    private final ActualOffset offset;

    public NavigateToActionType(LineAction navigateToAction, RuntimeLanguage runtime, ActualOffset offset) {
        this.navigateToAction = navigateToAction;
        this.runtime = runtime;
        this.offset = offset;
    }

    public String name() {
        return "navigateTo";
    }

    public ActualOffset actualOffset() {
        return offset;
    }

    public LineAction navigateToAction() {
        return navigateToAction;
    }

    public RuntimeLanguage runtime() {
        return runtime;
    }

}
