/*
 * Delegates entirely to the action type, which extracts from the given list. The class adds no
 * logic of its own.
 */
package com.thoughtworks.twist.core.actions;

import com.thoughtworks.twist.core.actiontypes.PushToImplementationActionType;
import com.thoughtworks.twist.core.elements.List;

public final class PushToImplementationInList implements ElementAction<PushToImplementationActionType, List> {

	@Override
	public void execute(PushToImplementationActionType actionType, List list) {
		actionType.extract(list);
	}
	
}
