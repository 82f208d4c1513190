/*
 * Element-processor callbacks that turn the parameter or list item under the cursor into
 * content-assist proposals. For a parameter whose span covers the cursor, it adds one proposal per
 * matching parameter found in the current scenario. For a list item, it cuts the item text at the
 * cursor column and passes that prefix, with the enclosing list's title line, to Fixtures for
 * completion. Extracted concepts are handled exactly like list items.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.assist.ContentAssistMatch;
import com.thoughtworks.twist.core.elements.DefaultElementProcessor;
import com.thoughtworks.twist.core.execution.Fixtures;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.line.ExtractedListItem;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.line.SimpleListItem;

import java.util.List;

/**
 * Auto completes list items and the parameters within them at the cursor offset.
 */
public final class AutoCompleteListItemProcessor extends DefaultElementProcessor {
	private final VisualOffset cursorOffset;
	private final ContentAssistAction action;
	private final Fixtures fixtures;
	private final ContentAssistMatch contentAssistMatch;
    private final Language language;

	public AutoCompleteListItemProcessor(VisualOffset visualOffset, Fixtures fixtures, Language language, ContentAssistMatch contentAssistMatch, ContentAssistAction action) {
        this.language = language;
        this.action = action;
		this.fixtures = fixtures;
        this.cursorOffset = visualOffset;
        this.contentAssistMatch = contentAssistMatch;
	}
	
	@Override
	public void parameter(int parameterStartOffset, Parameter parameter) {
		if (isParameterAutoComplete(parameterStartOffset, parameter)) {
            List<Parameter> matchingParameters = contentAssistMatch.matchingParametersInCurrentScenario(parameterStartOffset, parameter, cursorOffset.offset());

            for (Parameter matchedParameter : matchingParameters) {
            	action.addParameterCompletionProposal(parameterStartOffset, parameter, matchedParameter);
            }
			return;
		}
	}
	
	private boolean isParameterAutoComplete(int paramStartOffset, Parameter parameter) {
		// The span is the visible length plus one quote character, and the cursor must lie after
		// its start and no further than its end. Example: start 10 and visible length 4 give end
		// 15, so a cursor at 11 to 15 qualifies and one at 10 does not.
		int paramEndOffset = paramStartOffset + parameter.visibleLength() + "\"".length();
		if (paramStartOffset < cursorOffset.offset() && paramEndOffset >= cursorOffset.offset()) {
			return true;
		}
		return false;
	}	

	@Override
	public void listItem(int offset, ListItem simpleListItem) {
		// Assumes the element enclosing the cursor is a List; any other element type makes this
		// cast throw.
		com.thoughtworks.twist.core.elements.List workflow = (com.thoughtworks.twist.core.elements.List)cursorOffset.toActualOffset().enclosingElement();
		int workflowTitleLineNumber = workflow.actualStartLineNumber();
		String text = simpleListItem.text();
		// The text before the cursor column; the column must not exceed the item text's length.
		String theMatchString = text.substring(0, cursorOffset.columnNumberAt());
		fixtures.contentAssist(action, workflowTitleLineNumber, new SimpleListItem(theMatchString), cursorOffset.columnNumberAt(), contentAssistMatch, language);
	}

	@Override
	public void extractedConcept(int offsetAtLine, ExtractedListItem extractedListItem) {
		listItem(offsetAtLine, extractedListItem);		
	}
}
