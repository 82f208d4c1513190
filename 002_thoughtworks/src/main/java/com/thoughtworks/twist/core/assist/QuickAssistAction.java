/*
 * Receives quick-assist outcomes: an invalid list item with its message, an unimplemented one with
 * candidate fixture class names, an implemented one with its fixture class, plus fixture and
 * precondition cases.
 */
package com.thoughtworks.twist.core.assist;

import com.thoughtworks.twist.core.ListItem;
import com.thoughtworks.twist.core.Precondition;

import java.util.List;

public interface QuickAssistAction
{

    void assistInvalidListItem(ListItem listItem, String message);

    void assistUnimplementedListItem(ListItem listItem, List<String> validFixtureClassNames);

    void assistExistingListItem(ListItem listItem, String fixtureClassName);

    void assistFixture(String fixtureClassName);

    void assistPrecondition(Precondition precondition);

}
