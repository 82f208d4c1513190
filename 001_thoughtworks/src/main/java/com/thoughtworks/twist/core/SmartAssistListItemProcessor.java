/*
 * Handles the list item under the cursor during smart assist. It finds the enclosing workflow and
 * cuts the item's text at the cursor column. It then turns that prefix into a synonym list item
 * through the action and passes it, with the workflow's title position and the column, to
 * Fixtures.smartAssist. Extracted concepts follow the same path as plain steps.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.actions.SmartAssistAction;
import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.assist.ContentAssistMatch;
import com.thoughtworks.twist.core.elements.DefaultElementProcessor;
import com.thoughtworks.twist.core.elements.List;
import com.thoughtworks.twist.core.execution.Fixtures;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.line.ExtractedListItem;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.line.SimpleListItem;

public class SmartAssistListItemProcessor extends DefaultElementProcessor {
    private static final String SMART_ASSIST_ID = "SMART_ASSIST";

    private Language language;
    private ContentAssistAction action;
    private Fixtures fixtures;
    private VisualOffset cursorOffset;
    private ContentAssistMatch contentAssistMatch;

    public SmartAssistListItemProcessor(VisualOffset visualOffset, Fixtures fixtures, Language language, ContentAssistMatch contentAssistMatch, ContentAssistAction action) {
        this.language = language;
        this.action = action;
        this.fixtures = fixtures;
        this.cursorOffset = visualOffset;
        this.contentAssistMatch = contentAssistMatch;
    }

    @Override
    public void listItem(int offset, ListItem simpleListItem) {
        // Assumes the element enclosing the cursor is a workflow list; any other element makes
        // this cast fail.
        List workflow = (List) cursorOffset.toActualOffset().enclosingElement();
        int workflowTitleLineNumber = workflow.actualStartLineNumber();
        String text = simpleListItem.text();
        // The cursor column must not exceed the text length. For "click save" at column 5 the
        // prefix is "click".
        String theMatchString = text.substring(0, cursorOffset.columnNumberAt());
        
        // The action must be a SmartAssistAction, or this cast fails.
        ListItem synonymListItem = ((SmartAssistAction)action).getSynonymListItem(new SimpleListItem(theMatchString));
        fixtures.smartAssist(action, workflowTitleLineNumber, synonymListItem, cursorOffset.columnNumberAt(), contentAssistMatch, language);
    }

    @Override
    public void extractedConcept(int offsetAtLine, ExtractedListItem extractedListItem) {
        // A concept is treated as an ordinary list item; the offset is passed along, but listItem
        // does not use it.
        listItem(offsetAtLine, extractedListItem); 
    }
}
