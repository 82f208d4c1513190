/*
 * A ListItem for a cycle of extracted concepts, kept as an ordered list. Validation reports it as
 * a circular reference, and asText prints each concept of the cycle on its own line. text comes
 * from the last concept and markupLength from the first. Most other members return a neutral value
 * (0, false, an empty string or list, null, or the item itself) or do nothing.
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
import java.util.Set;

public class CircularListItem implements ListItem {

	/**
	 * The concepts of the cycle, in order. The list constructor keeps the caller's list object, so
	 * later changes to that list show here.
	 */
	private final java.util.List<ExtractedListItem> chain;

	/**
	 * An empty chain gives empty text, zero markup length and an empty asText.
	 */
	public CircularListItem() {
		chain = new ArrayList<ExtractedListItem>();
	}

	public CircularListItem(java.util.List<ExtractedListItem> cycleOfConcepts) {
		chain = cycleOfConcepts;
	}

	/**
	 * Offset conversion maps every offset to 0 in both directions, and length and lineCount are 0
	 * too.
	 */
	public int actualOffset(int visualOffset) {
		return 0;
	}

	public void assist(Fixtures fixtures, int offset, QuickAssistAction action, RuntimeLanguage runtimeLanguage, ValidationModel validationModel) {
	}

	public void collapse() {
	}

	public void collectFixture(Set<Fixture> fixtureSet, Fixtures fixtures, RuntimeLanguage runtimeLanguage) {
	}

	/**
	 * The item never reports containing or matching another item, and never accepts new text as
	 * valid.
	 */
	public boolean contains(ListItem currentListItem, Language language) {
		return false;
	}

	public java.util.List<DynamicParameter> dynamicParameters() {
		return new ArrayList<DynamicParameter>();
	}

	public String formatAsHtml() {
		return "";
	}

	/**
	 * Falls back to text(), which is the last concept's text.
	 */
	public String implementableText(int offset) {
		return text();
	}

	public boolean isValid(String newTextAtLine, Language language) {
		return false;
	}

	public int length() {
		return 0;
	}

	public int lineCount() {
		return 0;
	}

	public int markupLength() {
		if (chain.isEmpty())
			return 0;
		// The first concept is used here while text uses the last, so for the chain [A, B] this is
		// A's markup length but B's text.
		return chain.get(0).markupLength();
	}

	public String markupText() {
		return text();
	}

	public java.util.List<Parameter> parameters() {
		return new ArrayList<Parameter>();
	}

	public java.util.List<String> parametersAsString() {
		return new ArrayList<String>();
	}

	/**
	 * Returns null, unlike substituteParameters, which returns this item unchanged.
	 */
	public ListItem recreateWithDynamicParameters(ParameterLookup lookup) {
		return null;
	}

	public void open(LineAction openPath, RuntimeLanguage runtimeLanguage, int offset, Fixtures fixtures) {
	}

	public void renameDynamicParameter(String selectedParam, String newName) {
	}

	public void rename(int actualOffset, int offset, RenameAction renameAction, Language language, RephrasedSentence parameters) {
	}

	public String reuseText() {
		return "";
	}

	public boolean sameAs(ListItem currentListItem, Language language) {
		return false;
	}

	/**
	 * The item has no sentence, so callers get null.
	 */
	public Sentence sentence() {
		return null;
	}

	public void showCompletionOptions(VisualOffset visualOffset, Fixtures fixtures, Language language, ContentAssistMatch contentAssistMatch,
			ContentAssistAction action) {
	}

	public void showSmartAssistOptions(VisualOffset visualOffset, Fixtures fixtures, Language language, ContentAssistMatch contentAssistMatch,
			ContentAssistAction action) {
	}

	public String showDisplayStringForAutoCompletesUsing(String word, ListItem currentListItem, String markupWord, int offset) {
		return "";
	}

	public void swapBackWithStaticParameters(String static1, String dynamic) {
	}

	public void swapWithDynamicParameter(int staticParam, String dynamicParam) {
	}

	public void swapWithDynamicParameter(String oldParam, String newParam) {
	}

	public String text() {
		if (chain.isEmpty())
			return "";
		// For the chain [A, B, C] the text is C's; for [A, B, A] it is A's again.
		return chain.get(chain.size() - 1).text();
	}

	public String toMethodNameIn(Language language) {
		return "";
	}

	/**
	 * There is no method name or signature: the name is empty and both signatures are null.
	 */
	public MethodSignature toMethodSignature(Language language) {
		return null;
	}

	public MethodSignatureWithParamCount toMethodSignatureWithParamCount(Language language) {
		return null;
	}

	public void traverse(int offsetAtLine, ElementProcessor processor) {
	}

	public void traverseAsExtractedStep(int offsetAtLine, ElementProcessor processor) {
	}

	public void validate(RuntimeLanguage runtimeLanguage, ValidationModel validationModel, ValidationListener listener, int lineNumber, int offset,
			Fixtures fixtures) {
		// This is the only check made: every validation reports a circular reference at the given
		// line and offset, passing this item to the listener.
		listener.circularReferenceFound(lineNumber, offset, this);
	}

	public int visualOffset(int actualOffset) {
		return 0;
	}

	public String workflowStep() {
		return "";
	}

	public Reference referenceAt(RuntimeLanguage runtimeLanguage, int absoluteCaretPosition, Fixtures fixtures) {
		return null;
	}

	/**
	 * Executes nothing, so a run passes over this step without reporting to the listener.
	 */
	public void execute(ExecutionParams executionParams, TestListener listener, int rowIndex, ExecutionState executionState, int lineNumber) {
	}

	public void findUsage(LineAction lineAction, RuntimeLanguage runtimeLanguage, int offset, Fixtures fixtures) {
	}

	public void swapWithStaticParametersFrom(java.util.List<Parameter> parameters) {
	}

	public boolean isWithinParameter(int offset) {
		return false;
	}

	/**
	 * Reports the default cache id and ignores setCacheId, so the id never changes.
	 */
	public int getCacheId() {
		return DEFAULT_CACHE_ID;
	}

	public void setCacheId(int cacheId) {
	}

	public ListItem substituteParameters(java.util.List<DynamicParameter> parametersInConcept, ParameterLookup lookup) {
		return this;
	}

	public boolean strictlyContains(ListItem currentListItem, Language language) {
		return false;
	}

	public boolean containsFragment(Fragment fragment) {
		return false;
	}

	public boolean cantExecute() {
		return false;
	}

	public String stripParameters() {
		return "";
	}

	public void autoEdit(VisualOffset visualOffset, int lineNumber, String desiredText, AutoEditAction autoEditAction, boolean startScanning,
			boolean endScanning, Language language) {
	}

	public String asText() {
		// Each concept becomes an indented arrow line: texts a and b give "    ->  a\n    ->
		// b\n".
		String cycle = "";
		for (ExtractedListItem concept : chain)
			cycle += "    ->  " + concept.text() + "\n";

		return cycle;
	}

	/**
	 * With no parameters, every index gives null.
	 */
	public String parameterAt(int index) {
		return null;
	}
}
