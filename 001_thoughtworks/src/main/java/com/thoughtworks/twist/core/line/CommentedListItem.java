/*
 * Represents a list item line disabled by a leading slash. The constructor strips the first
 * character and parses the rest into an inner extracted or simple list item, and nearly every
 * query is forwarded to that inner item. Offsets and markup are shifted by one character for the
 * slash, so the visual text matches the uncommented item while the markup keeps the prefix.
 * Execution, validation, quick assist, completion and rename do nothing, and cantExecute always
 * reports true, so the line stays inert while still being traversed, displayed and edited.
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
import com.thoughtworks.twist.core.datatable.DefaultParameterLookup;
import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.datatable.ParameterLookupWrapper;
import com.thoughtworks.twist.core.editing.LineEdit;
import com.thoughtworks.twist.core.editing.ListItemEditFactory;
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
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

// wrapping a commented listItem with ListItem
public class CommentedListItem implements ListItem {

	private static final long serialVersionUID = -5165145213623737570L;
	/**
	 * Inner item parsed from the text after the slash; every delegating method relies on the
	 * constructor having set it.
	 */
	private ListItem listItem;
	/**
	 * Prefix that marks a commented item in markup; it is the same character
	 * LineType.COMMENTED_LIST_ITEM tests for.
	 */
	public static final String SLASH = "/";

	public CommentedListItem(String text,ParameterLookup parameterLookup) {
		new ParameterLookupWrapper(parameterLookup);
		// Drops the first character, taken to be the slash, e.g. "/$ login as admin" becomes "$
		// login as admin". The remainder must start with "$" or "#", because no other case assigns
		// listItem.
		String unCommentedText = text.substring(1);
		if(LineType.EXTRACTED_LIST_ITEM.matches(unCommentedText)){
			listItem = new ExtractedListItem(unCommentedText,parameterLookup);
		} else if (LineType.LIST_ITEM.matches(unCommentedText)) {
			listItem = new SimpleListItem(unCommentedText,parameterLookup);
		}
	}

	public CommentedListItem(String string) {
		// Uses a DefaultParameterLookup when the caller has no table parameters to resolve
		// against.
		this(string, new DefaultParameterLookup());
	}

	public int length() {
		return this.listItem.length();
	}

	public int markupLength() {
		// Adds one for the slash, which the inner item's markup does not include.
		return this.listItem.markupLength() + 1;
	}

	public int visualOffset(int offset) {
		// Actual offsets count the slash, so one is removed before asking the inner item; e.g.
		// actual offset 5 in "/# open page" is offset 4 in "# open page".
		return this.listItem.visualOffset(offset - 1);
	}

	public int actualOffset(int visualOffset) {
		// Inverse of visualOffset: the inner item's actual offset is shifted right by one to step
		// over the slash.
		return this.listItem.actualOffset(visualOffset) + 1;
	}
	
	public String markupText() {
		// Rebuilds the markup by putting the slash back in front of the inner markup, so "/# step"
		// comes back out as "/# step".
		return new StringBuilder(SLASH).append(listItem.markupText()).toString();
	}

	public String text() {
		// Visual text comes from the inner item, so the slash is not part of it.
		return this.listItem.text();
	}

	public void traverse(int lineNumber, ElementProcessor elementProcessor) {
		// Reports this wrapper rather than the inner item, so the processor sees the commented
		// line itself.
		elementProcessor.listItem(lineNumber, this);
	}

	public void open(LineAction action, RuntimeLanguage language, int actualOffset, Fixtures fixtures) {
		this.listItem.open(action, language, actualOffset, fixtures);
	}

	/**
	 * A commented line offers no quick assist, completion, smart assist or rename, so these
	 * callbacks are left empty.
	 */
	public void assist(Fixtures fixture, int offset, QuickAssistAction action, RuntimeLanguage language, ValidationModel validationModel) {
		//do nothing
	}

	public void showCompletionOptions(VisualOffset offset, Fixtures fixtures, Language language, ContentAssistMatch contentAssistMatch, ContentAssistAction action) {
		//do nothing
	}

	public void rename(int startRenameOffset, int endRenameOffset,RenameAction action, Language language, RephrasedSentence newSentence) {
		//do nothing
	}
	
	public String implementableText(int actualOffset) {
		return this.listItem.implementableText(actualOffset);
	}

	public void showSmartAssistOptions(VisualOffset offset, Fixtures fixtures, Language language, ContentAssistMatch contentAssistMatch,ContentAssistAction action) {
		//do nothing
	}

	public Reference referenceAt(RuntimeLanguage language, int offset, Fixtures fixtures) {
		// No navigation target is offered for a commented line, whatever the offset.
		return Reference.NULL;
	}

	public void findUsage(LineAction action, RuntimeLanguage language, int line, Fixtures fixtures) {
		this.listItem.findUsage(action,language,line, fixtures);
	}

	/**
	 * Skipped during execution; this matches cantExecute returning true.
	 */
	public void execute(ExecutionParams executionParams,
			TestListener testListener, int fileRow, ExecutionState state, int lineNumber) {
		// do nothing
	}

	public void autoEdit(VisualOffset visualOffset, int offset, String fixTabs, AutoEditAction action, boolean repairSpace, boolean corrent, Language language) {
		// The factory receives this wrapper, so edits are computed against the commented line
		// including its slash.
		ListItemEditFactory factory = ListItemEditFactory.createEditFactory(this, visualOffset);
		LineEdit lineEdit;
		// When the 'corrent' flag is set, a new list item line is started; otherwise the existing
		// item is edited at the given offset, using the tab text passed in.
		if (corrent) {
			lineEdit = factory.newLineOnListItem(fixTabs);
		} else {
			lineEdit = factory.editOnListItem(fixTabs, offset, language);
		}
		lineEdit.changeText(action);
	}

	public void swapWithDynamicParameter(int coloumnNumber, String parameterName) {
		this.listItem.swapWithDynamicParameter(coloumnNumber, parameterName);
	}

	public String parameterAt(int offset) {
		return this.listItem.parameterAt(offset);
	}

	public int getCacheId() {
		// The cache id lives on the inner item; get and set both pass through, so the wrapper and
		// the inner item share one id.
		return this.listItem.getCacheId();
	}

	public void setCacheId(int autocompleteCacheId) {
		this.listItem.setCacheId(autocompleteCacheId);
	}
	
	/**
	 * Commented lines are never validated, so they raise no errors for steps that have no
	 * implementation.
	 */
	public void validate(RuntimeLanguage language, ValidationModel validationModel, ValidationListener listener, int lineNumber, int offset, Fixtures fixtures) {
		//do nothing
	}

	public List<Parameter> parameters() {
		return this.listItem.parameters();
	}

	public Sentence sentence() {
		return this.listItem.sentence();
	}

	public String toMethodNameIn(Language language) {
		return this.listItem.toMethodNameIn(language);
	}

	public String showDisplayStringForAutoCompletesUsing(String bufferContent,
			ListItem alreadyMatchedItem, String columnTextTillCursor,int currentColumn){
		return this.listItem.showDisplayStringForAutoCompletesUsing(bufferContent, alreadyMatchedItem, columnTextTillCursor,currentColumn);
	}

	public MethodSignatureWithParamCount toMethodSignatureWithParamCount(
			Language language) {
		return this.listItem.toMethodSignatureWithParamCount(language);
	}

	public MethodSignature toMethodSignature(Language language) {
		return this.listItem.toMethodSignature(language);
	}

	public List<String> parametersAsString() {
		return this.listItem.parametersAsString();
	}

	public String workflowStep() {
		return this.listItem.workflowStep();
	}

	public int lineCount() {
		return this.listItem.lineCount();
	}

	public void collapse() {
		this.listItem.collapse();
	}

	public void traverseAsExtractedStep(int lineNumber, ElementProcessor elementProcessor) {
		this.listItem.traverseAsExtractedStep(lineNumber, elementProcessor);
	}

	public void collectFixture(Set<Fixture> classFixtures, Fixtures fixtures, RuntimeLanguage language) {
		this.listItem.collectFixture(classFixtures, fixtures, language);
	}

	public boolean isValid(String changedLine,Language language) {
		// A changed line stays valid only while it still starts with the slash. The first slash is
		// removed and the inner item judges the rest, e.g. "/# log in" is checked as "# log in".
		// Any line without the leading slash returns false.
		if(StringUtils.startsWith(changedLine, SLASH)) {
			return this.listItem.isValid(changedLine.replaceFirst(SLASH, ""),language);
		}
		return false;
	}

	public boolean contains(ListItem currentListItem,Language language) {
		return this.listItem.contains(currentListItem, language);
	}
	
	public boolean strictlyContains(ListItem currentListItem,Language language) {
		return this.listItem.strictlyContains(currentListItem, language);
	}

	public String formatAsHtml() {
		return this.listItem.formatAsHtml();
	}

	public ListItem recreateWithDynamicParameters(ParameterLookup parameterLookup) {
		return this.listItem.recreateWithDynamicParameters(parameterLookup);
	}

	public void swapBackWithStaticParameters(String parameterName,String parameterText) {
		this.listItem.swapBackWithStaticParameters(parameterName, parameterText);
	}

	public void swapWithDynamicParameter(String parameterName,
			String dynamicParameterName) {
		this.listItem.swapWithDynamicParameter(parameterName, dynamicParameterName);
	}

	public void swapWithStaticParametersFrom(List<Parameter> parameters) {
		this.listItem.swapWithStaticParametersFrom(parameters);
	}

	public List<DynamicParameter> dynamicParameters() {
		// Returns a fresh empty list rather than asking the inner item, so a commented line
		// contributes no dynamic parameters.
		return new ArrayList<DynamicParameter>();
	}

	public String reuseText() {
		return this.listItem.reuseText();
	}

	public void renameDynamicParameter(String paramName, String newParamName) {
		this.listItem.renameDynamicParameter(paramName, newParamName);
		
	}

	public boolean sameAs(ListItem listItem, Language language) {
		return this.listItem.sameAs(listItem, language);
	}

	public String stripParameters() {
		return this.listItem.stripParameters();
	}

	public boolean isWithinParameter(int offset) {
		return this.listItem.isWithinParameter(offset);
	}

	public ListItem substituteParameters(
			List<DynamicParameter> parametersInConcept,
			ParameterLookup stepParamsLookup) {
		return this.listItem.substituteParameters(parametersInConcept, stepParamsLookup);
	}

	public boolean containsFragment(Fragment potentialFragment) {
		return this.listItem.containsFragment(potentialFragment);
	}
	
	public boolean cantExecute() {
		// Always true, so callers can tell that this line is not to be run.
		return true;
	}
	
	public ListItem getOriginalListItem() {
		// Exposes the inner item, whose markupText is this line's markup without the slash.
		return this.listItem;
	}
}
