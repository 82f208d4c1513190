/*
 * Contract for a step line in a scenario, combining the editor view of Line, execution,
 * auto-editing, parameter lookup by offset and an external cache id. On top of those it adds step
 * semantics: parameters and sentence, and mapping to method names and signatures per language. It
 * also covers containment and sameness checks against other items, and swapping parameters between
 * static values and dynamic table names.
 */
package com.thoughtworks.twist.core.line;

import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.ListEntry;
import com.thoughtworks.twist.core.MethodSignature;
import com.thoughtworks.twist.core.MethodSignatureWithParamCount;
import com.thoughtworks.twist.core.ValidationListener;
import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.elements.ElementProcessor;
import com.thoughtworks.twist.core.execution.Fixtures;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.fragments.DynamicParameter;
import com.thoughtworks.twist.core.fragments.Fragment;
import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.validation.ValidationModel;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public interface ListItem extends Line, Serializable, ListEntry, ExecutableLine, EditableLine, ParameterizedLine, ExternalCachable {
	
	void validate(RuntimeLanguage language, ValidationModel validationModel, ValidationListener validationListener, int lineNumber, int actualOffset, Fixtures fixtures);

	List<Parameter> parameters();

	Sentence sentence();

	String toMethodNameIn(Language language);

	String showDisplayStringForAutoCompletesUsing(String bufferContent, ListItem alreadyMatchedItem, String columnTextTillCursor,int currentColumn);

	MethodSignatureWithParamCount toMethodSignatureWithParamCount(Language language);

	MethodSignature toMethodSignature(Language language);

	List<String> parametersAsString();

	String workflowStep();

	int lineCount();

	void collapse();

	void traverseAsExtractedStep(int lineNumber, ElementProcessor elementProcessor);

	void collectFixture(Set<Fixture> classfixtures, Fixtures fixtures, RuntimeLanguage language);

	/**
	 * Checks whether edited text still forms a valid item of this kind; CommentedListItem requires
	 * the leading slash and checks the rest.
	 */
	boolean isValid(String changedLine, Language language);

	boolean contains(ListItem currentListItem,Language language);
	
	boolean strictlyContains(ListItem currentListItem,Language language);

	String formatAsHtml();

	ListItem recreateWithDynamicParameters(ParameterLookup paramsLookup);

	void swapBackWithStaticParameters(String dynamicParamName, String newParamName);

	void swapWithDynamicParameter(String staticParamName, String dynamicParamName);

	void swapWithStaticParametersFrom(List<Parameter> params);

	/**
	 * CommentedListItem returns an empty list here rather than delegating.
	 */
	List<DynamicParameter> dynamicParameters();

	String reuseText();
	
	void renameDynamicParameter(String paramName, String newParamName);

	boolean sameAs(ListItem listItem, Language language);

	String stripParameters();

	boolean isWithinParameter(int actualOffset);

	ListItem substituteParameters(List<DynamicParameter> parametersInConcept, ParameterLookup stepParamsLookup);

	boolean containsFragment(Fragment potentialFragment);
	
	/**
	 * CommentedListItem, which never executes, returns true.
	 */
	boolean cantExecute();
}
