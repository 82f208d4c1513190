/*
 * Immutable description of a paste. It holds where the edit starts as a visual offset, how long
 * the replaced span is in visual terms, the text to insert, the action, the language, and the
 * actual offset where the element begins.
 */
package com.thoughtworks.twist.core.actiontypes;

import com.thoughtworks.twist.core.ActualOffset;
import com.thoughtworks.twist.core.AutoEditAction;
import com.thoughtworks.twist.core.VisualOffset;
import com.thoughtworks.twist.core.execution.Language;

public class PasteActionType implements ActionType {

    private final VisualOffset offsetToPaste;
    /**
     * Measured in visual units, unlike replaceLength(), which counts the characters of the pasted
     * text, so the two lengths need not match.
     */
    private final int visualLengthToReplace;
    private final String actualReplaceText;
    private final AutoEditAction action;
    private final Language language;
    private final ActualOffset startOfElement;

    public PasteActionType(VisualOffset visualOffset, int visualLengthToReplace, String text, AutoEditAction action, Language language, ActualOffset startOfElement) {
        this.offsetToPaste = visualOffset;
        this.visualLengthToReplace = visualLengthToReplace;
        this.actualReplaceText = text;
        this.action = action;
        this.language = language;
        this.startOfElement = startOfElement;
    }

    public String name() {
        return "paste";
    }

    public VisualOffset startOfEdit() {
        return offsetToPaste;
    }

    public int visualLengthToReplace() {
        return visualLengthToReplace;
    }

    public String text() {
        return actualReplaceText;
    }

    public AutoEditAction action() {
        return action;
    }

    public ActualOffset offsetOfElement(){
        return startOfElement;
    }

    //Same as the length of text()
    public int replaceLength() {
        return text().length();
    }
}
