/*
 * A Commons Collections predicate that reverses the containment test of StrictlyContainsPredicate:
 * the stored item is asked whether it strictly contains each candidate.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.line.ListItem;

import org.apache.commons.collections.Predicate;

public class SynonymContainsPredicate implements Predicate {
    private final Language language;
    private final ListItem simpleListItem;

    public SynonymContainsPredicate(Language language, ListItem simpleListItem) {
        this.language = language;
        this.simpleListItem = simpleListItem;
    }

    public boolean evaluate(Object object) {
        ListItem listItem = (ListItem) object;
        // The candidate is the argument here, so filtering keeps the items the stored one
        // contains.
        return simpleListItem.strictlyContains(listItem, language);
    }
}
