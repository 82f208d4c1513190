/*
 * Matches an element only when it equals the given list item; the null check runs only when
 * assertions are enabled.
 */
package com.thoughtworks.tide.core.execution;

import com.thoughtworks.tide.core.ListItem;
import com.thoughtworks.twist.core.execution.RecordingCondition;

public class ListElementRecordingCondition implements RecordingCondition {
	
	private final ListItem listItem;
	
	public ListElementRecordingCondition(ListItem listItem) {
		assert listItem != null;
		this.listItem = listItem;
	}

	public boolean matches(Object element) {
		return listItem.equals(element);
	}
}
