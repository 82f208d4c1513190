/*
 * Wraps another content assist action and adds an optional smart assist dictionary. Fixture,
 * comment and parameter calls go straight to the wrapped action. Before each list proposal, the
 * dictionary's word compare strategy, if there is one, is set on the wrapped action. Synonym
 * lookups go to the dictionary, or return the item unchanged when there is none.
 */
package com.thoughtworks.twist.core.actions;

import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.ISmartAssistDictionary;
import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.assist.WordRangeFinderStrategy;
import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.line.ListItem;

public class SmartAssistAction implements ContentAssistAction {

	private ISmartAssistDictionary dictionary;
	private final ContentAssistAction action;

	/**
	 * The dictionary may be null.
	 */
	public SmartAssistAction(ContentAssistAction action, ISmartAssistDictionary dictionary) {
		this.action = action;
		this.dictionary = dictionary;
	}

	public void addToListProposalsWithAutoImport(ListItem newListItem, String newWorkflowLine, int workflowTitleLineNumber, int columnNumber, ListItem currentListItem, Fixture newListItemFixture) {
        // The dictionary's word comparison is set on the wrapped action before each proposal, when
        // there is a dictionary.
        if(dictionary!=null) action.setWordRangeFinderStrategy(dictionary.getWordCompareStrategy());
		action.addToListProposalsWithAutoImport(newListItem, newWorkflowLine, workflowTitleLineNumber, columnNumber, currentListItem, newListItemFixture);
	}

	public void addFixture(Fixture fixture, Fixture currentFixture, int actualOffsetOfStartOfFixture) {
		action.addFixture(fixture, currentFixture, actualOffsetOfStartOfFixture);
	}

	public void contentAssistOnComments() {
		action.contentAssistOnComments();
	}

	public void addParameterCompletionProposal(int parameterStartOffset, Parameter parameter, Parameter scenarioParameter) {
		action.addParameterCompletionProposal(parameterStartOffset, parameter, scenarioParameter);

	}

    /**
     * Calls from outside are ignored, so the wrapped action's strategy changes only through the
     * dictionary in addToListProposalsWithAutoImport.
     */
    public void setWordRangeFinderStrategy(WordRangeFinderStrategy strategy) {

    }

	public ListItem getSynonymListItem(ListItem simpleListItem) {
		// Without a dictionary, the given item is its own synonym.
		if(dictionary==null) return simpleListItem;
		return dictionary.getSynonym(simpleListItem);
	}

}
