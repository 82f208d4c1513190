/*
 * Common contract for applying one kind of editor action to one kind of document element.
 */
package com.thoughtworks.twist.core.actions;

import com.thoughtworks.twist.core.actiontypes.ActionType;
import com.thoughtworks.twist.core.elements.Element;

public interface ElementAction<T extends ActionType, E extends Element> {
	public void execute(T actionType, E element);
}
