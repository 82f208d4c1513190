/*
 * Matches an element only when it is a ListItem whose workflow step equals the stored one; any
 * other type, including null, does not match.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.core.line.ListItem;

public class ListItemRecordingCondition implements RecordingCondition {

	private final ListItem listItem;

	public ListItemRecordingCondition(ListItem listItem) {
		this.listItem = listItem;
	}

	@Override
	public boolean matches(Object element) {
		if (!(element instanceof ListItem)) {
			return false;
		}
		return listItem.workflowStep().equals(((ListItem) element).workflowStep());
	}

}
