/*
 * Acts as a ValidationListener that turns each reported problem into a RecordedErrorMessage,
 * holding the offending text and an ErrorInfo wrapping an Exception with the message. It also sets
 * a flag for each kind of problem seen. Callers query isValidScenario, canExecuteHybrid and the
 * has... methods after validation, then call playbackErrors to hand everything to the test
 * listener. The line numbers and offsets passed in are not stored.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.ValidationListener;
import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.fragments.Precondition;
import com.thoughtworks.twist.core.line.CircularListItem;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.utils.ErrorMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the problems found while a scenario is validated, so they can be played back to the
 * test listener as one error, under the text of the first, once the scenario is known to be
 * invalid.
 */
public class ValidationErrorRecorder implements ValidationListener {
	private final TestListener testListener;
	private final List<RecordedErrorMessage> recordedMessages = new ArrayList<RecordedErrorMessage>();
	/**
	 * This starts true and is cleared by record, which every problem except listItemNotFound goes
	 * through. So it stays true only while nothing, or nothing but missing steps, has been
	 * recorded.
	 */
	private boolean onlyMissingSteps = true;
	private boolean unimplementedWorkflowSteps;
	private boolean unimplementedPreconditions;
	private boolean circularReferences;
	private boolean preconditionMethodsMissing;
	private boolean invalidTable;

	public ValidationErrorRecorder(TestListener testListener) {
		this.testListener = testListener;
	}

	public void unimplementedWorkflow(int lineNumber, int actualOffset, Fixture fixture) {
		unimplementedWorkflowSteps = true;
		record(fixture.fixtureName(), ErrorMessage.unimplementedWorkflow(fixture.fixtureName()));
	}

	public void workflowTitleNotPresent(int lineNumber, int actualOffset, ListItem listItem) {
		record(listItem.text(), ErrorMessage.workflowStepNotPresent(listItem.text()));
	}

	/**
	 * The only problem a hybrid run can get past: the step is done by hand.
	 */
	public void listItemNotFound(int lineNumber, int actualOffset, ListItem listItem) {
		// The message is added directly instead of through record, so canExecuteHybrid stays true,
		// yet isValidScenario still turns false.
		recordedMessages.add(new RecordedErrorMessage(listItem.text(), ErrorMessage.unimplementedStep(listItem.text())));
	}

	public void invalidListItem(int lineNumber, int actualOffset, ListItem listItem) {
		record(listItem.text(), ErrorMessage.invalidCharactersInStep(listItem.text()));
	}

	public void invalidParameter(int lineNumber, int actualOffset, Parameter parameter) {
		record(parameter.visibleText(), ErrorMessage.invalidParameterInStep(parameter.visibleText()));
	}

	public void invalidPrecondition(int lineNumber, int actualOffset, Precondition precondition) {
		record(precondition.visibleText(), ErrorMessage.invalidPrecondition(precondition.value()));
	}

	public void preconditionNotFound(int lineNumber, int actualOffset, Precondition precondition) {
		unimplementedPreconditions = true;
		record(precondition.visibleText(), ErrorMessage.unimplementedPrecondtion(precondition.value()));
	}

	public void preconditionMethodsMissing(int lineNumber, int actualOffset, Precondition precondition) {
		preconditionMethodsMissing = true;
		record(precondition.visibleText(), ErrorMessage.preconditionMethodsMissing(precondition.value()));
	}

	public void circularReferenceFound(int lineNumber, int actualOffset, CircularListItem cycle) {
		circularReferences = true;
		record(cycle.text(), ErrorMessage.circularReference(cycle.text()));
	}

	/**
	 * The message is taken as given rather than built by ErrorMessage.
	 */
	public void invalidTable(String tableName, String message) {
		invalidTable = true;
		record(tableName, message);
	}

	private void record(String text, String message) {
		onlyMissingSteps = false;
		recordedMessages.add(new RecordedErrorMessage(text, message));
	}

	public boolean isValidScenario() {
		// Any recorded message, a missing step included, makes the scenario invalid. For example,
		// one missing step gives isValidScenario false and canExecuteHybrid true.
		return recordedMessages.isEmpty();
	}

	public boolean canExecuteHybrid() {
		return onlyMissingSteps;
	}

	public boolean hasUnimplementedWorkflowSteps() {
		return unimplementedWorkflowSteps;
	}

	public boolean hasUnimplementedPreconditions() {
		return unimplementedPreconditions;
	}

	public boolean hasCircularReferences() {
		return circularReferences;
	}

	public boolean hasPreconditionMethodsMissing() {
		return preconditionMethodsMissing;
	}

	public boolean hasInvalidTable() {
		return invalidTable;
	}

	/**
	 * Later messages are merged into the first, which is reported once; nothing is reported when
	 * nothing was recorded.
	 */
	public void playbackErrors() {
		if (recordedMessages.isEmpty()) {
			return;
		}
		RecordedErrorMessage first = recordedMessages.get(0);
		// Each later ErrorInfo is merged into the first, so after this loop the first info holds
		// every problem. With a single message the sublist is empty and nothing is merged.
		for (RecordedErrorMessage other : recordedMessages.subList(1, recordedMessages.size())) {
			first.info.merge(other.info);
		}
		// The error is reported under the first problem's text, such as the text of the first
		// unimplemented step.
		testListener.error(first.text, first.info);
	}

	private static class RecordedErrorMessage {
		private final String text;
		private final ErrorInfo info;

		RecordedErrorMessage(String text, String message) {
			this.text = text;
			// The message is wrapped in an Exception created here, so its stack trace points to
			// where the problem was recorded, not to the scenario's code.
			this.info = new ErrorInfo(new Exception(message));
		}
	}
}
