/*
 * Immutable holder for a smart assist request. It stores the visual offset, language, content
 * assist match and content assist action passed to the constructor, and returns each through an
 * accessor. It carries the same four values as ContentAssistActionType, and only the key from
 * name(), smartAssist, tells the two apart.
 */
package com.thoughtworks.twist.core.actiontypes;

import com.thoughtworks.twist.core.VisualOffset;
import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.assist.ContentAssistMatch;
import com.thoughtworks.twist.core.execution.Language;

public class SmartAssistActionType implements ActionType {

    private final VisualOffset visualOffsetObject;
    private final Language language;

    private final ContentAssistMatch contentMatch;
    private final ContentAssistAction action;

    public SmartAssistActionType(VisualOffset visualOffsetObject, Language language, ContentAssistMatch contentMatch, ContentAssistAction action) {
        this.visualOffsetObject = visualOffsetObject;
        this.language = language;
        this.contentMatch = contentMatch;
        this.action = action;
    }

    public String name() {
        return "smartAssist";
    }

    public VisualOffset visualOffset() {
        return visualOffsetObject;
    }

    public Language language() {
        return language;
    }

    public ContentAssistMatch contentAssistMatch() {
        return contentMatch;
    }

    public ContentAssistAction action() {
        return action;
    }
}
