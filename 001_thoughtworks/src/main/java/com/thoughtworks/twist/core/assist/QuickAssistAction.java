/*
 * Callback interface for quick-assist actions on a step, fixture or precondition; each method
 * receives the element in question and, for steps, a method name or the current fixture line.
 */
package com.thoughtworks.twist.core.assist;

import com.thoughtworks.twist.core.fragments.Precondition;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.line.SimpleListItem;

import java.util.List;

public interface QuickAssistAction {

    void assistInvalidListItem(ListItem invalidListItem, String methodName);

    void assistUnimplementedListItem(SimpleListItem unimplementedListItem, List<String> currentFixtureLine);

    void assistExistingListItem(SimpleListItem existingListItem, String methodName);

    void assistFixture(String fixtureName);

    void assistPrecondition(Precondition precondition);

}
