/*
 * Wraps one step line, parsed into a Sentence of fragments (words, static and dynamic parameters),
 * and lets editor and runtime features work on it. Offsets, text, markup, traversal, equality and
 * hashing all delegate to that sentence. For navigation, references, find-usage, quick assist,
 * parameter validation and execution, a method name is derived from the sentence by the Language
 * and passed to Fixtures together with the collected Parameter list. The swap and rename parameter
 * methods change the sentence in place and pass the same ParameterLookupWrapper that was used for
 * parsing. substituteParameters and recreateWithDynamicParameters build a new item and leave this
 * one as it is.
 */
package com.thoughtworks.twist.core.line;

import com.thoughtworks.twist.core.AutoCompleteListItemProcessor;
import com.thoughtworks.twist.core.AutoEditAction;
import com.thoughtworks.twist.core.ExecutionParams;
import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.MethodSignature;
import com.thoughtworks.twist.core.MethodSignatureWithParamCount;
import com.thoughtworks.twist.core.ParameterTypeFactory;
import com.thoughtworks.twist.core.SmartAssistListItemProcessor;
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
import com.thoughtworks.twist.core.execution.ErrorInfo;
import com.thoughtworks.twist.core.execution.ExecutionFailedException;
import com.thoughtworks.twist.core.execution.ExecutionState;
import com.thoughtworks.twist.core.execution.Fixtures;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.LanguageValidationCallback;
import com.thoughtworks.twist.core.execution.MethodReference;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.fragments.DynamicParameter;
import com.thoughtworks.twist.core.fragments.Fragment;
import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.fragments.StaticParameter;
import com.thoughtworks.twist.core.fragments.Word;
import com.thoughtworks.twist.core.parser.SimpleListItemParser;
import com.thoughtworks.twist.core.refactoring.RenameAction;
import com.thoughtworks.twist.core.refactoring.RephrasedSentence;
import com.thoughtworks.twist.core.utils.StringUtils;
import com.thoughtworks.twist.core.validation.ValidationModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SimpleListItem implements ListItem {

	private static final long serialVersionUID = 6079716208811202247L;

	/**
	 * Parsed once in the constructor and then changed in place by the swap and rename parameter
	 * methods, so later calls see the changed fragments.
	 */
	Sentence sentence;

	public static final String HASH = "#";

	public static final String MARKUP = HASH;

	/**
	 * The same wrapper is handed to the parser and to every replace or rename call on the
	 * sentence, so dynamic parameter keys resolve against one lookup for the life of the item.
	 */
	private final ParameterLookupWrapper lookup;

	/**
	 * Stays -1 until setCacheId assigns an id.
	 */
	private int cacheId =-1;

	public SimpleListItem(String item, ParameterLookup lookup) {
		super();

		// The wrapper has to exist before parsing, because the parser receives it and the sentence
		// is built against it.
		this.lookup = new ParameterLookupWrapper(lookup);
		sentence = new SimpleListItemParser(this.lookup).parseSimpleListItem(item);

	}

	public SimpleListItem(String listText) {
		this(listText, new DefaultParameterLookup());
	}

	public String markupText() {
		return sentence.markupText();
	}

	/**
	 * Only the sentence is compared; the lookup and cacheId play no part, which keeps this
	 * consistent with hashCode.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;

		final SimpleListItem other = (SimpleListItem) obj;

		return sentence.equals(other.sentence);
	}

	public int hashCode() {
		return sentence.hashCode();
	}

	public int markupLength() {
		return markupText().length();
	}

	public String text() {
		return sentence.text();
	}

	/**
	 * The processor is told about the item itself first, then about each fragment of the sentence,
	 * starting at the same offset.
	 */
	public void traverse(int offset,
			ElementProcessor processor) {

		processor.listItem(offset, this);
		sentence.traverse(offset, processor);

	}

	public int length() {
        return text().length();
    }

	public String toString() {
		return markupText();
	}

	public int actualOffset(int visualOffset) {
		return sentence.actualOffset(visualOffset);
	}

	public int visualOffset(int actualOffset) {
		return sentence.visualOffset(actualOffset);
	}

	public void autoEdit(VisualOffset visual,
			int offsetAtDocument, String listItem, AutoEditAction action, boolean isThereADelimiter,
			boolean isFirst, Language language) {
		ListItemEditFactory editFactory = ListItemEditFactory.createEditFactory(this,visual);
		// isFirst chooses between starting a new line with the given text and editing the existing
		// item at offsetAtDocument.
		LineEdit edit = isFirst ? editFactory.newLineOnListItem(listItem) : editFactory.editOnListItem(listItem, offsetAtDocument, language);
		edit.changeText(action);
	}

	public void open(LineAction navigateToAction,
			RuntimeLanguage runtime, int columnNumber, Fixtures fixtures) {
		List<Parameter> params = sentence.collect(Parameter.class);
		String methodName = runtime.language().toMethodName(sentence);
		fixtures.navigate(runtime, methodName, params, navigateToAction);
	}

	
	public MethodReference referenceAt(RuntimeLanguage runtime,
			int columnNumber, Fixtures fixtures) {
		List<Parameter> params = sentence.collect(Parameter.class);
		String methodName = runtime.language().toMethodName(sentence);
		return fixtures.methodReference(runtime, methodName, params);
	}

	public String toMethodNameIn(Language language) {
		return language.toMethodName(sentence);
	}

	/**
	 * Blank text does nothing. Text with unmatched quotes is reported as an invalid item without
	 * consulting fixtures. Only well-formed text reaches quickAssist, which gets the parameters
	 * and the language's method name.
	 */
	public void assist(Fixtures fixtures, int columnNumber,
			QuickAssistAction action, RuntimeLanguage runtime, ValidationModel vm) {

		if ("".equals(text().trim())) {
			return;
		}
		
		if (!StringUtils.hasMatchedQuotes(text())) {
			action.assistInvalidListItem(this,  "Unmatched quotes");
			return;
		}

		fixtures.quickAssist(this, runtime, vm, parameters(), runtime
				.language().toMethodName(sentence), action);
	}

	
	public void showCompletionOptions(VisualOffset visualOffset, Fixtures fixtures,
			Language language, ContentAssistMatch contentAssistMatch,
			ContentAssistAction action) {
		
		traverse(visualOffset.startOfLine(), new AutoCompleteListItemProcessor(visualOffset, fixtures,
				language, contentAssistMatch, action));
	}


	public void validate(RuntimeLanguage runtime, ValidationModel vm,
			ValidationListener listener,
			int lineNumber, int offsetAtDocument, Fixtures fixtures) {
		vm.validateListItem(runtime, fixtures, this, listener, lineNumber, offsetAtDocument);
	}

	
	public List<Parameter> parameters() {
		return sentence.collect(Parameter.class);
	}

	public List<String> parametersAsString(){
		List<String> parametersAsStrings = new ArrayList<String>();
		for(Parameter p : this.parameters()){
			parametersAsStrings.add(p.value());
		}
		return parametersAsStrings;
	}

	public void execute(
			ExecutionParams executionParams, TestListener listener, int rowIndex,
			ExecutionState state, int currentLineNumber) {
		// An ExecutionFailedException is rethrown as it is, with no listener call here. Any other
		// runtime exception is first reported to the listener under the trimmed text and then
		// wrapped, so callers only ever see ExecutionFailedException.
		try {	
			executionParams.fixtures().execute(executionParams.runtime(), sentence, this,
					listener, currentLineNumber);
		}
		catch (ExecutionFailedException execFailed) {
			throw execFailed;
		} catch (RuntimeException ex) {
			listener.error(text().trim(), new ErrorInfo(ex));
			throw new ExecutionFailedException("Error executing :"
					+ text().trim(), ex);
        }
	}


	public String showDisplayStringForAutoCompletesUsing(String startMarkup,	ListItem currentListItem, String endMarkup, int columnNumber) {

		StringBuffer theListItem = new StringBuffer(text());
		
		// columnNumber must not exceed the length of the current item's text, or substring throws.
		String whatYouTypedIn = currentListItem.text().substring(0, columnNumber);
        // The match ignores case, and leading or trailing spaces in the typed prefix are ignored
        // too.
        int start= theListItem.toString().toLowerCase().indexOf(whatYouTypedIn.toLowerCase().trim());
        if (start == -1 || whatYouTypedIn.trim().length() == 0) {
        	return theListItem.toString();
        } 
        
        // The end index is counted in the buffer after the start markup has been inserted, and the
        // +1 covers exactly one character of start markup. With text "Login as user", typed "log",
        // "[" and "]", start is 0, end is 4, and the result is "[Log]in as user".
        int end = start + whatYouTypedIn.trim().length() + 1;
        return theListItem.insert(start, startMarkup).insert(end, endMarkup).toString();
	}


	/**
	 * Builds the rephrased sentence from the old parameter texts, re-creates an item from its
	 * markup with a default lookup, and turns back into dynamic parameters any static ones whose
	 * text equals one of this item's dynamic values. It then asks renameAction to replace the old
	 * markup length at originalOffsetAtLine.
	 */
	public void rename(int offsetAtLine, int originalOffsetAtLine,
			RenameAction renameAction, Language language,
			RephrasedSentence newWorkflowStep) {
		
		Sentence newListItem = new SimpleListItemParser()
		.parseSimpleListItem(newWorkflowStep.newSentence(sentence.collectText(Parameter.class), language));
		SimpleListItem listItemToReplace = new SimpleListItem(newListItem.markupText());
		listItemToReplace.swapAllStaticParameter(lookup, sentence.collectText(DynamicParameter.class));
		
		renameAction.rename(originalOffsetAtLine, sentence.markupLength(), sentence.text(), listItemToReplace.markupText());
	}
	
	/**
	 * Only static parameters whose visible text is in the list are swapped. The passed lookup
	 * supplies the key, but the replacement itself goes through this item's own wrapped lookup.
	 */
	void swapAllStaticParameter(ParameterLookup lookup, List<String> dynamicParametersValues) {
		for(StaticParameter element : sentence.collect(StaticParameter.class)) {
			if(dynamicParametersValues.contains(element.visibleText()))
				swapWithDynamicParameter(element.visibleText(), lookup.keyFor(element.visibleText()));
		}
		
	}

	public boolean isValid(String newTextAtLine, Language language) {
		
		String textToCheck = newTextAtLine;
		// With unmatched quotes, only the prefix returned by textTillFirstQuote is parsed and
		// checked, so an unfinished quoted value does not fail validation by itself.
		if (!StringUtils.hasMatchedQuotes(newTextAtLine)) {
			textToCheck = StringUtils.textTillFirstQuote(newTextAtLine);
		}
		return language.isValidText(new SimpleListItemParser().parseSimpleListItem(textToCheck), LanguageValidationCallback.NONE);
	}

	public String implementableText(int offsetAtLine) {
		return sentence.text();
	}

	public void validateParameters(RuntimeLanguage runtime, ValidationListener listener, int lineNumber, int offsetAtDocument, Fixtures fixtures) {

		// Without fixtures there is no method to check against, so no parameter is validated.
		if (fixtures == Fixtures.NULL) {
			return;
		}
		
		int index = 0;
		List<Parameter> parameters = parameters();
		MethodReference methodReference = fixtures.methodReference(runtime, toMethodNameIn(runtime.language()), parameters);
		
		for(Parameter parameter : parameters) {
			// Each parameter gets its zero-based position and an absolute offset, which is the
			// line's document offset plus the parameter's offset inside the sentence.
			parameter.validate(runtime, listener, lineNumber, offsetAtDocument + sentence.offsetTill(parameter), methodReference, index++);
		}
	}

	public Sentence sentence() {
		return sentence;
	}

	public MethodSignatureWithParamCount toMethodSignatureWithParamCount(
			Language language) {
		return new MethodSignatureWithParamCount(this.toMethodNameIn(language), this.parameters().size());
	}

	public MethodSignature toMethodSignature(Language language) {
		return new MethodSignature(this.toMethodNameIn(language), ParameterTypeFactory.actualTypesForParameters(this.parameters()));
	}

	public String workflowStep() {
		return sentence().text();
	}

	/**
	 * A simple item always occupies exactly one line.
	 */
	public int lineCount() {
		return 1;
	}
	public void collapse() {
	}

	/**
	 * Same as traverse, except that the processor receives listItemExtracted instead of listItem.
	 */
	public void traverseAsExtractedStep(int offset,
			ElementProcessor processor) {
		processor.listItemExtracted(offset, this);
		sentence.traverse(offset, processor);
	}

	public void collectFixture(Set<Fixture> fixtures,
			Fixtures usedFixtures, RuntimeLanguage runtime) {
		fixtures.add(usedFixtures.fixtureForListItem(this, runtime));
	}

	public boolean contains(ListItem item, Language language) {
		return sentence().contains(item.sentence());
	}

	public String formatAsHtml() {
		return "";
	}

	/**
	 * Re-parses the plain text, not the markup, against the given lookup, then turns every static
	 * parameter into a dynamic one using the new item's own wrapper. This item is not changed.
	 */
	public ListItem recreateWithDynamicParameters(ParameterLookup parameterLookup) {
		SimpleListItem result = new SimpleListItem(sentence.text(), parameterLookup);
		result.sentence.replaceAllStaticWithDynamicParameters(result.lookup);
		return result;
	}

	public void swapWithDynamicParameter(int parameterPosition, String paramName) {
		sentence.replaceStaticWithDynamicParameter(parameterPosition, paramName, lookup);
	}

	public void swapWithDynamicParameter(String parameterPosition, String paramName) {
		sentence.replaceStaticWithDynamicParameter(parameterPosition, paramName, lookup);
	}

	public void swapBackWithStaticParameters(String key, String visibleText) {
		sentence.replaceDynamicWithStaticParameters(key, visibleText);
	}

	/**
	 * Parameters are placed by list order into positions 0, 1, 2 and so on of the sentence.
	 */
	public void swapWithStaticParametersFrom(List<Parameter> parameters) {
		int parameterPosition = 0;
		for (Parameter parameter : parameters) {
			sentence.replaceWithStaticParameterAt(parameterPosition++, parameter.visibleText());
		}
	}

	public List<DynamicParameter> dynamicParameters() {
		return sentence.collect(DynamicParameter.class);
	}

	/**
	 * For example, "Login as user" gives "#Login as user".
	 */
	public String reuseText() {
		return HASH + text();
	}

	public void renameDynamicParameter(String oldParameterName, String newParameterName) {
		sentence.renameDynamicParameter(oldParameterName, newParameterName, lookup);
	}

	/**
	 * Compares method signatures, meaning the method name plus the parameter types, not the raw
	 * text. Two steps that differ only in parameter values with the same types are therefore the
	 * same.
	 */
	public boolean sameAs(ListItem listItem, Language language) {
		return this.toMethodSignature(language).equals(listItem.toMethodSignature(language));
	}

	/**
	 * Keeps only Word fragments joined by single spaces, so parameter values disappear from the
	 * result.
	 */
	public String stripParameters() {
		return StringUtils.join(sentence.collectText(Word.class), " ");
	}

	/**
	 * An out-of-range position throws IndexOutOfBoundsException from List.get.
	 */
	public String parameterAt(int parameterPosition) {
		return parameters().get(parameterPosition).visibleText();
	}

	public void findUsage(LineAction lineAction, RuntimeLanguage runtime, int columnNumberAt, Fixtures fixtures) {
		List<Parameter> params = sentence.collect(Parameter.class);
		String methodName = runtime.language().toMethodName(sentence);
		fixtures.findUsage(runtime, methodName, params, lineAction);
	}

	
	public boolean isWithinParameter(int offset) {
		return sentence.isWithinParameter(offset);
	}
	public int getCacheId() {
		return cacheId;
	}

	public void setCacheId(int orderId) {
		this.cacheId = orderId;
	}

	/**
	 * Rebuilds the step with every parameter dynamic, then keeps or drops each dynamic parameter
	 * depending on the concept's parameters. The list is collected once before the loop, while the
	 * loop changes the result's sentence.
	 */
	public ListItem substituteParameters(List<DynamicParameter> parametersInConcept, ParameterLookup currentLookup) {
		ListItem result = recreateWithDynamicParameters(currentLookup);
		List<DynamicParameter> dynamicParametersInStep = result.dynamicParameters();
		for(DynamicParameter parameterInStep : dynamicParametersInStep) {
			handleDynamicParamsInConcept(parametersInConcept, parameterInStep, result);
		}
		return result;
	}

	// Keeps the step parameter dynamic if the concept has a matching parameter, otherwise turns it back into a static one.
	private void handleDynamicParamsInConcept(
			List<DynamicParameter> parametersInConcept,
			DynamicParameter parameterInStep, ListItem recreateWithDynamicParameters) {
		// The first concept parameter whose visible text matches wins. Later matches are not
		// looked at.
		for(DynamicParameter parameterInConcept : parametersInConcept) {
			if(parameterInConcept.visibleText().equals(parameterInStep.visibleText())) {
				recreateWithDynamicParameters.swapWithDynamicParameter(parameterInStep.value(), parameterInConcept.paramName());
				return;
			}
		}
		recreateWithDynamicParameters.swapBackWithStaticParameters(parameterInStep.paramName(), parameterInStep.visibleText());
		
	}

	public void showSmartAssistOptions(VisualOffset visualOffset, Fixtures fixtures,
			Language language, ContentAssistMatch contentAssistMatch, ContentAssistAction action) {
		traverse(visualOffset.startOfLine(), new SmartAssistListItemProcessor(visualOffset, fixtures,	language, contentAssistMatch, action));
	}

	public boolean strictlyContains(ListItem item, Language language) {
		return contains(item,language);
	}

	/**
	 * Only fragments of the argument's exact runtime class are collected, and each is compared
	 * with equals. A Word, for example, is checked only against the sentence's Word fragments.
	 */
	public boolean containsFragment(Fragment fragment) {
		List<? extends Fragment> extractedItems = this.sentence().collect(fragment.getClass());
		for(Fragment extractedItem : extractedItems) {
			if(extractedItem.equals(fragment))
				return true;
		}
		return false;
	}

	public boolean cantExecute() {
		return false;
	}
}
