/*
 * Stands in for a step that no longer resolves, and holds only its raw text. Most ListItem
 * operations here do nothing or return empty strings, zero, false, null or an empty list.
 * Validation always reports the item as not found. Execution still builds a parameterless method
 * instance from the raw text and runs it directly through the runtime.
 */
package com.thoughtworks.twist.core.line;

import com.thoughtworks.twist.core.AutoEditAction;
import com.thoughtworks.twist.core.ExecutionParams;
import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.MethodSignature;
import com.thoughtworks.twist.core.MethodSignatureWithParamCount;
import com.thoughtworks.twist.core.ValidationListener;
import com.thoughtworks.twist.core.VisualOffset;
import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.assist.ContentAssistMatch;
import com.thoughtworks.twist.core.assist.QuickAssistAction;
import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.elements.ElementProcessor;
import com.thoughtworks.twist.core.execution.ExecutionState;
import com.thoughtworks.twist.core.execution.Fixtures;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.MethodInstance;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.fragments.DynamicParameter;
import com.thoughtworks.twist.core.fragments.Fragment;
import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.refactoring.RenameAction;
import com.thoughtworks.twist.core.refactoring.RephrasedSentence;
import com.thoughtworks.twist.core.reference.Reference;
import com.thoughtworks.twist.core.validation.ValidationModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class UnresolvedListItem implements ListItem {

	private static final long serialVersionUID = 1L;
	/**
	 * The raw text is used only by execute. text() returns an empty string instead of it.
	 */
	private final String listItem;
	private int cacheId = -1;

	public UnresolvedListItem(String extractedConcept) {
		this.listItem = extractedConcept;
	}

	public void collapse() {
	}

	public void collectFixture(Set<Fixture> fixtures,
			Fixtures usedFixtures, RuntimeLanguage runtime) {
	}

	public boolean contains(ListItem item, Language language) {
		return false;
	}

	/**
	 * Returns null where parameters() returns an empty list, so callers of dynamicParameters,
	 * parametersAsString, sentence, markupText and the signature methods must check for null.
	 */
	public List<DynamicParameter> dynamicParameters() {
		return null;
	}

	public String formatAsHtml() {
		return null;
	}

	public boolean isValid(String newTextAtLine, Language language) {
		return false;
	}

	/**
	 * Counts as zero lines, whereas a simple item counts as one.
	 */
	public int lineCount() {
		return 0;
	}

	public List<Parameter> parameters() {
		return Collections.emptyList();
	}

	public List<String> parametersAsString() {
		return null;
	}

	public ListItem recreateWithDynamicParameters(ParameterLookup paramLookup) {
		return null;
	}

	public void renameDynamicParameter(String oldParamName,
			String newParamName) {

	}

	/**
	 * workflowStep returns this same fixed marker, so the raw text never shows up there.
	 */
	public String reuseText() {
		return "[concept deleted]";
	}

	public boolean sameAs(ListItem listItem, Language language) {
		return false;
	}

	/**
	 * Because this is null, passing this item to SimpleListItem.contains hands null to
	 * Sentence.contains.
	 */
	public Sentence sentence() {
		return null;
	}

	public String showDisplayStringForAutoCompletesUsing(String startMarkup,
			ListItem currentListItem, String endMarkup, int columnNumber) {
		return "";
	}

	public void swapBackWithStaticParameters(String parameterName,
			String visibleText) {

	}

	public void swapWithDynamicParameter(int parameterPosition, String visibleText) {
	}

	public void swapWithDynamicParameter(String visibleText,
			String replacementText) {
	}

	public String toMethodNameIn(Language language) {
		return "";
	}

	public MethodSignature toMethodSignature(Language language) {
		return null;
	}

	public MethodSignatureWithParamCount toMethodSignatureWithParamCount(
			Language language) {
		return null;
	}

	public void traverseAsExtractedStep(int offsetAtLine,
			ElementProcessor processor) {
	}

	public void validate(RuntimeLanguage runtime, ValidationModel vm,
			ValidationListener listener, int lineNumber, int offsetAtDocument,
			Fixtures fixtures) {
		  // Validation model and fixtures are ignored, and every call reports the item as not
		  // found at the given line and offset.
		  listener.listItemNotFound(lineNumber, offsetAtDocument, this);
	}

	public String workflowStep() {
		return reuseText();
	}

	public int actualOffset(int visualOffset) {
		return 0;
	}

	public void assist(Fixtures context, int columnNumber,
			QuickAssistAction action, RuntimeLanguage runtime,
			ValidationModel vm) {
	}

	public String implementableText(int offsetAtLine) {
		return null;
	}

	public int length() {
		return 0;
	}

	public int markupLength() {
		return 0;
	}

	public String markupText() {
		return null;
	}

	public void rename(int offsetAtLine, int originalOffsetAtLine,
			RenameAction renameAction, Language language,
			RephrasedSentence newWorkflowStep) {
	}

	public String text() {
		return "";
	}

	public void traverse(int offset, ElementProcessor processor) {
	}

	public int visualOffset(int actualOffset) {
		return 0;
	}

	public Reference referenceAt(RuntimeLanguage runtime, int columnNumber,
			Fixtures fixtures) {
		return null;
	}

	public void execute(ExecutionParams executionParams,
			TestListener listener, int rowIndex, ExecutionState state,
			int currentLineNumber) {
		// The step is run with no parameters. The method name is derived by the language from the
		// raw text, and a new empty list plus 0 are passed to executeStep. Nothing is caught here,
		// so any runtime exception reaches the caller unwrapped and is not reported to the
		// listener, unlike SimpleListItem.execute.
		List<Parameter> params = new ArrayList<Parameter>();
		RuntimeLanguage runtime = executionParams.runtime();
		MethodInstance method = MethodInstance.create(listItem, runtime.language().toMethodName(listItem), params);
		runtime.executeStep(method, this, new ArrayList<>(), listener, 0);
	}

	public void autoEdit(VisualOffset visual, int offsetAtDocument,
			String processedText, AutoEditAction action,
			boolean isThereADelimiter, boolean isFirst, Language language) {
	}

	public String stripParameters() {
		return "";
	}

	public String parameterAt(int parameterPosition) {
		return null;
	}

	public void open(LineAction navigateToAction, RuntimeLanguage runtime,
			int columnNumber, Fixtures fixtures) {
	}

	public void findUsage(LineAction lineAction, RuntimeLanguage runtime,
			int columnNumberAt, Fixtures fixtures) {
	}

	public void showCompletionOptions(VisualOffset visualOffset,
			Fixtures fixtures, Language language,
			ContentAssistMatch contentAssistMatch, ContentAssistAction action) {
	}

	public void swapWithStaticParametersFrom(List<Parameter> parameters) {
	}

	public boolean isWithinParameter(int offsetAtLine) {
		return false;
	}

	public int getCacheId() {
		return this.cacheId;
	}

	public void setCacheId(int id) {
		this.cacheId = id;
	}

	public ListItem substituteParameters(
			List<DynamicParameter> dynamicParametersInConcept,
			ParameterLookup paramLookup) {
		// Returns this same instance rather than a new item.
		return this;
	}

	public boolean strictlyContains(ListItem item, Language language) {
		return false;
	}

	public void showSmartAssistOptions(VisualOffset visualOffset,
			Fixtures fixtures, Language language,
			ContentAssistMatch contentAssistMatch, ContentAssistAction action) {
	}

	public boolean containsFragment(Fragment fragment) {
		return false;
	}

	public boolean cantExecute() {
		// Reports the item as executable, which matches execute running the step.
		return false;
	}
}
