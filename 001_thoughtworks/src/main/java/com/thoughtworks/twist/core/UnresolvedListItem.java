/*
 * Represents a list item known only by its extracted concept text. Validation reports it to the
 * listener as not found, and execution still hands a method built from that text to the runtime.
 * reuseText and workflowStep show a fixed placeholder. Nearly every other query returns null, 0,
 * false or an empty string, and the editing operations do nothing.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.assist.QuickAssistAction;
import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.execution.ExecutionState;
import com.thoughtworks.twist.core.execution.Fixtures;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.MethodInstance;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.fragments.DynamicParameter;
import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.refactoring.RenameAction;
import com.thoughtworks.twist.core.refactoring.RephrasedSentence;
import com.thoughtworks.twist.core.reference.Reference;
import com.thoughtworks.twist.core.validation.ValidationModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class UnresolvedListItem implements ListItem {
	private static final long serialVersionUID = 1L;
	/**
	 * Text given to the constructor; execute is the only method here that reads it.
	 */
	private final String listItem;

	public UnresolvedListItem(String extractedConcept) {
		this.listItem = extractedConcept;
	}

	public void collapse() {
	}

	/**
	 * Adds nothing to the given set.
	 */
	public void collectFixture(Set<Fixture> sortedSet, Fixtures allFixtures, RuntimeLanguage runtime) {
	}

	public boolean contains(ListItem currentListItem, Language language) {
		return false;
	}

	/**
	 * Several queries here return null rather than an empty list or string, so callers must check
	 * before iterating or measuring.
	 */
	public List<DynamicParameter> dynamicParameters() {
		return null;
	}

	public String formatAsHtml() {
		return null;
	}

	/**
	 * isValid, contains and sameAs all answer false whatever is passed.
	 */
	public boolean isValid(String newTextAtLine, Language language) {
		return false;
	}

	/**
	 * All size queries answer 0, whatever the stored text's length.
	 */
	public int lineCount() {
		return 0;
	}

	public List<Parameter> parameters() {
		return null;
	}

	public List<String> parametersAsString() {
		return null;
	}

	public ListItem recreateWithDynamicParameters(ParameterLookup lookup) {
		return null;
	}

	public void renameDynamicParameter(String selectedParam, String newName) {
	}

	/**
	 * Fixed placeholder that does not depend on listItem; workflowStep returns the same value.
	 */
	public String reuseText() {
		return "[concept deleted]";
	}

	public boolean sameAs(ListItem currentListItem, Language language) {
		return false;
	}

	public Sentence sentence() {
		return null;
	}

	public String showDisplayStringForAutoCompletesUsing(String string, ListItem startingListItem, String displayString, int columnNumber) {
		return null;
	}

	public void swapBackWithStaticParameters(String paramName, String defaultRowValue) {
	}

	public void swapWithDynamicParameter(int parameterPosition, String paramName) {
	}

	public void swapWithDynamicParameter(String staticParamName, String dynamicParamName) {
	}

	public String toMethodNameIn(Language language) {
		return null;
	}

	public MethodSignature toMethodSignature(Language language) {
		return null;
	}

	public MethodSignatureWithParamCount toMethodSignatureWithParamCount(Language language) {
		return null;
	}

	public void traverseAsExtractedStep(int offsetAtLine, ElementProcessor processor) {
	}

	public void validate(RuntimeLanguage runtime, ValidationModel validationModel, ValidationListener listener, int viewableLineNumber, int offsetAtLine, Fixtures fixtures) {
		// Validation never passes: the item reports itself as not found at the given line and
		// offset, and the other arguments are ignored.
		listener.listItemNotFound(viewableLineNumber, offsetAtLine, this);
	}

	public String workflowStep() {
		return reuseText();
	}

	public int actualOffset(int visualOffset) {
		return 0;
	}

	public void assist(Fixtures fixtures, int visualOffset, QuickAssistAction action, RuntimeLanguage runtime, ValidationModel validationModel) {

	}

	public String implementableText(int visualOffset) {
		return null;
	}

	public int length() {
		return 0;
	}

	public int markupLength() {
		return 0;
	}

	/**
	 * Null, unlike text(), which returns an empty string.
	 */
	public String markupText() {
		return null;
	}

	public void open(NavigateToAction action, RuntimeLanguage runtime, int visualOffset, Fixtures fixtures) {
	}

	public void rename(int actualStartLine, int startLineVisualOffset, RenameAction action, Language language, RephrasedSentence rephrasedSentence) {
	}

	public void showCompletionOptions(Scenarios context, ContentAssistAction action, Fixtures fixtures, ValidationModel validationModel, VisualOffset visualOffset) {
	}

	public String text() {
		return "";
	}

	public void traverse(int offsetAtLine, ElementProcessor processor) {
	}

	public int visualOffset(int actualOffset) {
		return 0;
	}

	public Reference referenceAt(RuntimeLanguage runtime, int visualOffset, Fixtures fixtures) {
		return null;
	}

	public void execute(ExecutionParams params, TestListener listener, int visualOffset, ExecutionState executionState) {
		// Execution uses no parameters: the method instance gets the raw text, the runtime
		// language's method name for it, and this empty list.
		List<Parameter> parameters = new ArrayList<Parameter>();
		RuntimeLanguage runtime = params.runtime();
		// The item passes itself and an empty step list to the runtime along with the listener;
		// executionState and visualOffset are not used.
		runtime.execute(MethodInstance.create(listItem, runtime.language().toMethodName(listItem), parameters), this, new ArrayList<Step>(), listener);
	}

	public void autoEdit(VisualOffset visualOffset, int visualOffset2, String insert, AutoEditAction action, boolean runAutoEdit, boolean postInsert, Language language) {
	}

	/**
	 * Empty, like text(), since the item holds no parsed parameters.
	 */
	public String stripParameters() {
		return "";
	}

	public String parameterAt(int visualOffset) {
		return null;
	}
}
