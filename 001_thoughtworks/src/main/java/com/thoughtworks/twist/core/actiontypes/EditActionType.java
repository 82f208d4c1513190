/*
 * Immutable record of an automatic edit. It holds where the edit starts as a visual offset, how
 * many characters to replace there, the replacement text, the action and the language. Callers
 * read the values back through accessors, and none of them is checked or derived.
 */
package com.thoughtworks.twist.core.actiontypes;

import com.thoughtworks.twist.core.AutoEditAction;
import com.thoughtworks.twist.core.VisualOffset;
import com.thoughtworks.twist.core.execution.Language;

public class EditActionType implements ActionType {
    private final VisualOffset visualOffset;
    private final String text;
    private final AutoEditAction action;
    private final Language language;
    private final int lengthToReplace;

    public EditActionType(VisualOffset visualOffset, int lengthToReplace, String text, AutoEditAction action, Language language) {
        this.visualOffset = visualOffset;
        this.lengthToReplace = lengthToReplace;
        this.text = text;
        this.action = action;
        this.language = language;
    }

    /**
     * Key identifying an automatic edit among the action types.
     */
    public String name() {
        return "autoEdit";
    }


    public VisualOffset editOffset() {
        return visualOffset;
    }

    public String getText() {
        return text;
    }

    public AutoEditAction getAction() {
        return action;
    }

    public Language getLanguage() {
        return language;
    }

    public int lengthToReplace(){
        return lengthToReplace;
    }



}
