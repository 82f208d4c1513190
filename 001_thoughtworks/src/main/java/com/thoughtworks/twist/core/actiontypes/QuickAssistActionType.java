/*
 * Immutable holder for a quick assist request. The constructor keeps the quick assist action, the
 * runtime, the validation model and the actual offset, and each accessor returns one of them
 * unchanged. Nothing is validated or computed here, so any null passed in is simply handed back.
 */
package com.thoughtworks.twist.core.actiontypes;

import com.thoughtworks.twist.core.ActualOffset;
import com.thoughtworks.twist.core.assist.QuickAssistAction;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.validation.ValidationModel;

public class QuickAssistActionType implements ActionType {

    private final QuickAssistAction quickAssistAction;
    private final RuntimeLanguage runtime;
    private final ValidationModel validationModel;
    private final ActualOffset actualOffset;

    public QuickAssistActionType(QuickAssistAction quickAssistAction, RuntimeLanguage runtime, ValidationModel validationModel, ActualOffset offset) {
        this.quickAssistAction = quickAssistAction;
        this.runtime = runtime;
        this.validationModel = validationModel;

        this.actualOffset = offset;
    }

    /**
     * Key identifying a quick assist among the action types.
     */
    public String name() {
        return "quickAssist";
    }

    public QuickAssistAction quickAssistAction() {
        return quickAssistAction;
    }

    public RuntimeLanguage runtime() {
        return runtime;
    }

    public ValidationModel validationModel() {
        return validationModel;
    }

    public ActualOffset offset() {
        return actualOffset;
    }
}
