/*
 * A Commons Collections predicate that accepts a list item when that item strictly contains the
 * item fixed at construction, under the given language.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.line.ListItem;

import org.apache.commons.collections.Predicate;

public class StrictlyContainsPredicate implements Predicate {
    private final Language language;
    private final ListItem currentListItem;

    public StrictlyContainsPredicate(Language language, ListItem currentListItem) {
        this.language = language;
        this.currentListItem = currentListItem;
    }

    public boolean evaluate(Object object) {
        // Anything passed in that is not a ListItem fails here with ClassCastException.
        ListItem listItem = (ListItem) object;

        return listItem.strictlyContains(currentListItem, language);

    }
}
