/*
 * Recording condition that matches only an element equal to the given list item, as judged by
 * ListItem.equals. RecordingExecutionContext consults it to decide when to switch into recording.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.core.ListItem;

public class ListItemRecordingCondition implements RecordingCondition {
    private final ListItem listItem;

    public ListItemRecordingCondition(ListItem listItem) {
        this.listItem = listItem;
    }

    public boolean matches(Object element) {
        return listItem.equals(element);
    }

}
