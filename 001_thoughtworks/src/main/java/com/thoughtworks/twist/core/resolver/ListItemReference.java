/*
 * Holds a found list item together with the list containing it and the scenario source it came
 * from, as built by a scenario search. Equality compares all three fields by object identity,
 * while hashCode combines their own hashCode values.
 */
package com.thoughtworks.twist.core.resolver;

import com.thoughtworks.twist.core.ScenarioSource;
import com.thoughtworks.twist.core.elements.List;
import com.thoughtworks.twist.core.line.ListItem;

public class ListItemReference<T> {
    private ListItem listItem;
    private List list;
    private ScenarioSource<T> scenarioSource;

    public ListItemReference(ListItem listItem, List list, ScenarioSource<T> scenario) {
        this.listItem = listItem;
        this.list = list;
        this.scenarioSource = scenario;
    }

    public List getList() {
        return list;
    }

    public ListItem getListItem() {
        return listItem;
    }

    public ScenarioSource<T> getScenarioSource() {
        return scenarioSource;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the usual prime-31 combination; a null field adds 0, so references with missing
        // parts still hash.
        result = prime * result + ((list == null) ? 0 : list.hashCode());
        result = prime * result + ((listItem == null) ? 0 : listItem.hashCode());
        result = prime * result + ((scenarioSource == null) ? 0 : scenarioSource.hashCode());
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison means an instance of a subclass is never equal to a plain
        // ListItemReference.
        if (getClass() != obj.getClass()) {
            return false;
        }
        ListItemReference<T> other = (ListItemReference<T>) obj;
        // Each field is compared with == rather than equals, so two references are equal only when
        // they hold the very same list, list item and source objects.
        if (list == null) {
            if (other.list != null) {
                return false;
            }
        }
        else if (list != other.list) {
            return false;
        }
        if (listItem == null) {
            if (other.listItem != null) {
                return false;
            }
        }
        else if (listItem != other.listItem) {
            return false;
        }
        if (scenarioSource == null) {
            if (other.scenarioSource != null) {
                return false;
            }
        }
        else if (scenarioSource != other.scenarioSource) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Locates the item by the list's actual start line number, giving text like "item in list
        // at 12 in scenario s".
        return listItem + " in list at " + list.actualStartLineNumber() + " in scenario " + scenarioSource;
    }
}
