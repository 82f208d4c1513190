/*
 * Maps validation problems found inside an extracted concept back to the scenario line that uses
 * the concept. Every positioned callback ignores the line and offset it receives and instead
 * reports the stored scenario line and offset to the wrapped listener. Invalid and not-found list
 * items are also replaced by the extracted list item itself. Parameter errors are the one case
 * that moves the offset, to point at the matching parameter inside the concept's sentence.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.fragments.Precondition;
import com.thoughtworks.twist.core.line.CircularListItem;
import com.thoughtworks.twist.core.line.ExtractedListItem;
import com.thoughtworks.twist.core.line.ListItem;

public class ExtractedStepValidationListener implements ValidationListener {

	private final ValidationListener actualListener;
	private final ExtractedListItem extractedListItem;
	private final int actualLineNumber;
	/**
	 * Offset of the concept's line within the scenario; offsets found inside the concept are added
	 * to it.
	 */
	private final int actualOffsetInScenario;
	
	public ExtractedStepValidationListener(ValidationListener actualListener,
			ExtractedListItem extractedListItem, int actualLineNumber, int actualOffsetInScenario) {
		this.actualListener = actualListener;
		this.extractedListItem = extractedListItem;
		this.actualLineNumber = actualLineNumber;
		this.actualOffsetInScenario = actualOffsetInScenario;
	}

	public void invalidListItem(int lineNumber, int actualOffset, ListItem listItem) {
		actualListener.invalidListItem(actualLineNumber, actualOffsetInScenario, extractedListItem);
	}

	/**
	 * Example: if the concept line starts at offset 40 and the matching parameter begins 12
	 * characters into the concept sentence, the error is reported at 52. Only the first parameter
	 * with an equal value is reported, and if none matches nothing reaches the wrapped listener.
	 */
	public void invalidParameter(int lineNumber, int actualOffset, Parameter parameter) {
		
		for (Parameter parameterInConcept : extractedListItem.parameters()) {
			if (parameterInConcept.value().equals(parameter.value())) {
				int offsetInConcept = extractedListItem.sentence().offsetTill(parameterInConcept);
				actualListener.invalidParameter(actualLineNumber, actualOffsetInScenario + offsetInConcept, parameterInConcept);
				break;
			}
		}
		
	}

	public void invalidPrecondition(int lineNumber, int actualOffset, Precondition precondition) {
		actualListener.invalidPrecondition(actualLineNumber, actualOffsetInScenario, precondition);
	}

	public void listItemNotFound(int lineNumber, int actualOffset, ListItem listItem) {
		actualListener.listItemNotFound(actualLineNumber, actualOffsetInScenario, extractedListItem);
	}

	public void preconditionMethodsMissing(int lineNumber, int actualOffset, Precondition precondition) {
		actualListener.preconditionMethodsMissing(actualLineNumber, actualOffsetInScenario, precondition);
	}

	public void preconditionNotFound(int lineNumber, int actualOffset, Precondition precondition) {
		actualListener.preconditionNotFound(actualLineNumber, actualOffsetInScenario, precondition);
	}

	public void unimplementedWorkflow(int lineNumber, int actualOffset, Fixture fixture) {
		actualListener.unimplementedWorkflow(actualLineNumber, actualOffsetInScenario, fixture);
	}

	public void workflowTitleNotPresent(int lineNumber, int actualOffset, ListItem listItem) {
		actualListener.workflowTitleNotPresent(actualLineNumber, actualOffsetInScenario, listItem);
	}

	public void circularReferenceFound(int lineNumber, int actualOffset,CircularListItem cycle) {
		actualListener.circularReferenceFound(actualLineNumber,actualOffsetInScenario,cycle);
	}

	/**
	 * Table errors stop here and never reach the wrapped listener.
	 */
	public void invalidTable(String tableName, String message) {}

}
