/*
 * Immutable holder for a content assist request. The constructor stores the visual offset,
 * language, match and action, and each accessor returns one of them unchanged. It holds the same
 * four kinds of value as SmartAssistActionType, and only the key from name() tells the two apart.
 */
package com.thoughtworks.twist.core.actiontypes;

import com.thoughtworks.twist.core.VisualOffset;
import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.assist.ContentAssistMatch;
import com.thoughtworks.twist.core.execution.Language;

public final class ContentAssistActionType implements ActionType {

    private final VisualOffset visualOffsetObject;

    private final ContentAssistAction action;

    private final ContentAssistMatch contentAssistMatch;

    private final Language language;

    public ContentAssistActionType(VisualOffset visualOffsetObject, Language language, ContentAssistMatch contentAssistMatch, ContentAssistAction action) {
        this.visualOffsetObject = visualOffsetObject;
        this.language = language;
        this.action = action;
        this.contentAssistMatch = contentAssistMatch;
    }

    /**
     * Every ActionType implementation in this package returns its own distinct literal here, so
     * the key alone identifies the kind of action.
     */
    public String name() {
        return "contentAssist";
    }

    public ContentAssistAction action() {
        return action;
    }

    public ContentAssistMatch contentAssistMatch() {
        return contentAssistMatch;
    }

    public VisualOffset visualOffset() {
        return visualOffsetObject;
    }

    public Language language() {
        return language;
    }
}
