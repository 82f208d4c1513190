/*
 * Receiver interface for content-assist results: ContentAssistLoader feeds it step proposals, and
 * the implementation decides how proposals, fixtures and parameters are shown.
 */
package com.thoughtworks.twist.core.assist;

import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.line.ListItem;

public interface ContentAssistAction {

	/**
	 * ContentAssistLoader passes fixtureList as the workflow's fixture line, already extended with
	 * the proposed step's fixture when that step is implemented.
	 */
	void addToListProposalsWithAutoImport(ListItem listItem,
			String fixtureList, int workflowStartLineNumber, int columnNumber,
			ListItem listItemToContentAssist, Fixture fixtureForListItem);

	void addFixture(Fixture newFixture, Fixture existingFixture, int offset);

	void contentAssistOnComments();

	void addParameterCompletionProposal(int parameterStartOffset, Parameter parameter, Parameter scenarioParameter);

	void setWordRangeFinderStrategy(WordRangeFinderStrategy strategy);

}
