/*
 * Receives the proposals that content assist produces: list items together with the fixture to
 * import, fixtures, tags and preconditions, plus a separate hook for assist inside comments.
 */
package com.thoughtworks.twist.core.assist;

import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.ListItem;
import com.thoughtworks.twist.core.Precondition;
import com.thoughtworks.twist.core.Tag;

public interface ContentAssistAction
{

    void addToListProposalsWithAutoImport(ListItem listItemWithoutFixture, String fixture, int workflowTitleLineNumber, ListItem itemCurrentlyInBuffer);

    void addFixture(Fixture completeFixture, Fixture fixtureCurrentlyInBuffer);

    void contentAssistOnComments();

    void addTag(Tag tag);

    void addPrecondition(Precondition strippedPrecondition);

}
