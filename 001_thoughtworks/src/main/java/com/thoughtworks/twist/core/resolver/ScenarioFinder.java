/*
 * Searches a fixed set of scenario sources for list items matching a given item and returns a
 * reference to each hit, holding the item, its list and its source. Every List element collected
 * from each scenario is scanned, and results keep the order of the sources.
 */
package com.thoughtworks.twist.core.resolver;

import com.thoughtworks.twist.core.ScenarioSource;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.line.ListItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class ScenarioFinder<T> {
    private final List<ScenarioSource<T>> scenarioSources;
    private final Language language;

    public ScenarioFinder(Language language, ScenarioSource<T>... scenarioSources) {
        this.language = language;
        // Arrays.asList gives a fixed-size list view backed by the varargs array.
        this.scenarioSources = Arrays.asList(scenarioSources);
    }

    public List<ListItemReference<T>> findReferences(ListItem listItem) {
        List<ListItemReference<T>> references = new ArrayList<ListItemReference<T>>();
        for (ScenarioSource<T> scenario : scenarioSources) {
            references.addAll(matchingItems(scenario, listItem));
        }
        return references;
    }

    private Collection<? extends ListItemReference<T>> matchingItems(ScenarioSource<T> scenarioSource, ListItem toSearch) {
        List<ListItemReference<T>> matches = new ArrayList<ListItemReference<T>>();
        for (com.thoughtworks.twist.core.elements.List list : scenarioSource.scenario()
                .collect(com.thoughtworks.twist.core.elements.List.class)) {
            // A fresh matcher binds the searched item and language; a hit needs equal method names
            // and parameter types.
            List<ListItem> matchingListItems = list.collectMatching(new ListItemMatcher(toSearch, language));
            for (ListItem listItem : matchingListItems) {
                matches.add(new ListItemReference<T>(listItem, list, scenarioSource));
            }
        }
        return matches;
    }

}
