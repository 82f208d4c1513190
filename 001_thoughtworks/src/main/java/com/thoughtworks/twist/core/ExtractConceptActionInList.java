/*
 * Element action that, when run on a List element, hands that list to the extract-concept action
 * type, which does the extraction.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.actions.ElementAction;
import com.thoughtworks.twist.core.actiontypes.ExtractConceptActionType;
import com.thoughtworks.twist.core.elements.List;

public class ExtractConceptActionInList implements ElementAction<ExtractConceptActionType, List> {

	public void execute(ExtractConceptActionType extractConceptActionType, List list) {
		extractConceptActionType.extract(list);
	}

}
