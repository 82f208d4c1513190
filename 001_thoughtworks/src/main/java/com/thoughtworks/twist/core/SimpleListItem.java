/*
 * Represents a single list item line by parsing its text into a Sentence through a
 * ParameterLookupWrapper, then answering almost every request by delegating to that sentence or to
 * Fixtures, Language and ValidationModel. Navigation, references, assists and parameter validation
 * all pair the language's method name for the sentence with the sentence's parameters. The
 * sentence and the lookup are the shared state. The swap and rename methods change the sentence in
 * place, so markup text, equality and hash code can differ after they run.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.assist.QuickAssistAction;
import com.thoughtworks.twist.core.datatable.DefaultParameterLookup;
import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.datatable.ParameterLookupWrapper;
import com.thoughtworks.twist.core.editing.LineEdit;
import com.thoughtworks.twist.core.editing.ListItemEditFactory;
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
import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.fragments.StaticParameter;
import com.thoughtworks.twist.core.fragments.Word;
import com.thoughtworks.twist.core.parser.ListItemParser;
import com.thoughtworks.twist.core.refactoring.RenameAction;
import com.thoughtworks.twist.core.refactoring.RephrasedSentence;
import com.thoughtworks.twist.core.utils.StringUtils;
import com.thoughtworks.twist.core.validation.ValidationModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * This is a basic implementation of a list item
 */
public class SimpleListItem implements ListItem {

    private static final long serialVersionUID = 6079716208811202247L;
    /**
     * Left mutable and package-visible: the parameter swap methods rewrite it in place, and
     * recreateWithDynamicParameters reaches into another instance's field directly.
     */
    Sentence sentence;
    
    /**
     * MARKUP is the prefix that reuseText puts in front of the item text.
     */
    public static final String HASH = "#";
    public static final String MARKUP = HASH;
    /**
     * The same wrapper goes to the parser and to every replace or rename call on the sentence, so
     * dynamic parameter names resolve against one lookup.
     */
    private final ParameterLookupWrapper lookup;
    
    public SimpleListItem(String item, ParameterLookup lookup) {
        // The wrapper has to exist before parsing because the parser receives it.
        this.lookup = new ParameterLookupWrapper(lookup);
        this.sentence = new ListItemParser(this.lookup).parse(item);
    }

    public SimpleListItem(String item) {
        this(item, new DefaultParameterLookup());
    }

    public String markupText() {
        return sentence.markupText();
    }

    /**
     * Equality depends only on the parsed sentence; the lookup is ignored. The exact class check
     * makes subclasses unequal to this class.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if ((obj == null) || (getClass() != obj.getClass()))
            return false;
        SimpleListItem other = (SimpleListItem) obj;
        return sentence.equals(other.sentence);
    }

    @Override
    public int hashCode() {
        return sentence.hashCode();
    }

    /**
     * Measures markupText, so it can differ from length, which measures text().
     */
    public int markupLength() {
        return markupText().length();
    }

    public String text() {
        return sentence.text();
    }

    public void traverse(int offset, ElementProcessor processor) {
        // The processor sees the item itself first, then each sentence element at the same
        // starting offset.
        processor.listItem(offset, this);
        sentence.traverse(offset, processor);
    }

    public int length() {
        return text().length();
    }

    @Override
    public String toString() {
        return markupText();
    }

    public int actualOffset(int visualOffset) {
        return sentence.actualOffset(visualOffset);
    }

    public int visualOffset(int actualOffset) {
        return sentence.visualOffset(actualOffset);
    }

    public void autoEdit(VisualOffset visual, int replacementLength, String replacementText, AutoEditAction action, boolean lastLine, boolean isNewLine, 
            Language language) {
        ListItemEditFactory editFactory = ListItemEditFactory.createEditFactory(this, visual);
        // A newline insertion and an in-line edit come from the same factory; only the in-line
        // edit gets the replacement length and the language.
        LineEdit edit = isNewLine ? editFactory.newLineOnListItem(replacementText) : editFactory.editOnListItem(replacementText, replacementLength, language);
        edit.changeText(action);
        
    }

    public void open(NavigateToAction navigateToAction, RuntimeLanguage runtime, int columnNumber, Fixtures fixtures) {
        // The language's method name plus the parameter list identify which fixture method to
        // navigate to.
        List<Parameter> parameters = sentence.collect(Parameter.class);
        String listItemMethod = runtime.language().toMethodName(sentence);
        fixtures.navigate(runtime, listItemMethod, parameters, navigateToAction);
    }

    public MethodReference referenceAt(RuntimeLanguage runtime, int columnNumber, Fixtures fixtures) {
        List<Parameter> parameters = sentence.collect(Parameter.class);
        String listItemMethod = runtime.language().toMethodName(sentence);
        return fixtures.methodReference(runtime, listItemMethod, parameters);
    }

    public String toMethodNameIn(Language language) {
        return language.toMethodName(sentence);
    }

    public void assist(Fixtures fixtures, int columnNumber, QuickAssistAction action, RuntimeLanguage runtime, ValidationModel validationModel) {
        // Blank or whitespace-only items get no assist.
        if ("".equals(text().trim())) {
            return;
        }
        if (!StringUtils.hasMatchedQuotes(text())) {
            // Unmatched quotes are reported as an invalid item, and the fixtures are never
            // consulted.
            action.assistInvalidListItem(this, "Unmatched quotes");
            return;
        }
        fixtures.quickAssist(this, runtime, validationModel, parameters(),
                runtime.language().toMethodName(sentence), action);
    }

    public void showCompletionOptions(Scenarios scenarios, ContentAssistAction action,
            Fixtures fixtures, ValidationModel validationModel, VisualOffset visualOffset) {
        // The start line of the element enclosing this offset is passed as the workflow title
        // line.
        int workflowTitleLineNumber = visualOffset.toActualOffset().enclosingElement().actualStartLineNumber();
        // Passes a fresh copy, reparsed from the plain text with a default lookup, together with
        // this item itself.
        fixtures.contentAssist(scenarios, action, workflowTitleLineNumber, new SimpleListItem(text()),
                visualOffset.columnNumberAt(), validationModel, this);
    }

    public void validate(RuntimeLanguage runtime, ValidationModel validationModel, ValidationListener listener,
            int lineNumber, int actualOffset, Fixtures fixtures) {
        validationModel.validateListItem(runtime, fixtures, this, listener, lineNumber, actualOffset);
    }

    public List<Parameter> parameters() {
        return sentence.collect(Parameter.class);
    }

    public List<String> parametersAsString() {
        // Collects the markup text of each parameter, in sentence order.
        List<String> parametersAsStrings = new ArrayList<String>();
        for (Parameter parameter : parameters()) {
            parametersAsStrings.add(parameter.markupText());
        }
        return parametersAsStrings;
    }

    public void execute(ExecutionParams executionParams, TestListener listener, int rowIndex, ExecutionState state) {
        try {
            executionParams.fixtures().execute(executionParams.runtime(), sentence, this, listener);
        } catch (ExecutionFailedException execFailed) {
            throw execFailed;
        } catch (RuntimeException ex) {
            // Any other runtime failure is first reported to the listener under the trimmed item
            // text, then wrapped so callers see one exception type.
            listener.error(text().trim(), new ErrorInfo(ex));
            throw new ExecutionFailedException("Error executing :" + text().trim(), ex);
        }
    }

    public String showDisplayStringForAutoCompletesUsing(String startMarker, ListItem currentListItem,
            String endMarker, int columnNumber) {
        StringBuffer theListItem = new StringBuffer(text());
        // columnNumber must not exceed the current item's text length, or substring throws. The
        // match below ignores case and surrounding whitespace.
        String whatYouTypedIn = currentListItem.text().substring(0, columnNumber);
        int start = theListItem.toString().toLowerCase().indexOf(whatYouTypedIn.toLowerCase().trim());
        if (start == -1 || whatYouTypedIn.trim().length() == 0) {
            return theListItem.toString();
        } else {
            // Example with one-character markers "[" and "]": text "Open the browser", typed "open
            // th". The match starts at 0 and the trimmed length is 7, so end is 8. The +1 covers
            // the start marker already inserted, giving "[Open th]e browser".
            int end = start + whatYouTypedIn.trim().length() + 1;
            return theListItem.insert(start, startMarker).insert(end, endMarker).toString();
        }
    }

    public void rename(int actualOffset, int originalActualOffset, RenameAction renameAction, Language language, 
            RephrasedSentence newWorkflowStep) {
        // The rephrased step is built from the current parameter texts and parsed with the
        // parser's default lookup, so the old dynamic parameters come back as plain values.
        Sentence newListItem = new ListItemParser().parse(
                newWorkflowStep.newSentence(sentence.collectText(Parameter.class), language));
        SimpleListItem listItemToReplace = new SimpleListItem(newListItem.markupText());
        // Values that were dynamic parameters here are turned back into dynamic parameters, using
        // this item's lookup.
        listItemToReplace.swapAllStaticParameter(lookup, sentence.collectText(DynamicParameter.class));
        // Replaces the whole old sentence, measured by its markup length, starting at the original
        // offset.
        renameAction.rename(originalActualOffset, sentence.markupLength(), sentence.text(), listItemToReplace.markupText());
    }

    void swapAllStaticParameter(ParameterLookup lookup, List<String> dynamicParametersValues) {
        // Each static parameter whose visible text equals one of the given values is replaced. Its
        // new name is the key that the passed lookup gives for that text.
        for (StaticParameter parameter : sentence.collect(StaticParameter.class)) {
            if (dynamicParametersValues.contains(parameter.visibleText())) {
                swapWithDynamicParameter(parameter.visibleText(), lookup.keyFor(parameter.visibleText()));
            } 
        }
    }

    public boolean isValid(String newTextAtLine, Language language) {
        String textToCheck = newTextAtLine;
        // While a quoted value is still being typed, only the text before the first quote is
        // validated, so an open quote does not make the line invalid.
        if (!StringUtils.hasMatchedQuotes(newTextAtLine)) {
            textToCheck = StringUtils.textTillFirstQuote(newTextAtLine);
        }
        return language.isValidText(new ListItemParser().parse(textToCheck), LanguageValidationCallback.NONE);
    }

    public String implementableText(int offset) {
        return sentence.text();
    }

    public void validateParameters(RuntimeLanguage runtime, ValidationListener listener, int lineNumber, int actualOffset, Fixtures fixtures) {
        // Without fixtures there is no method to check the parameters against.
        if (fixtures == Fixtures.NULL) {
            return;
        }
        List<Parameter> parameters = parameters();
        MethodReference methodReference = fixtures.methodReference(runtime, toMethodNameIn(runtime.language()), parameters);
        int i = 0;
        for (Parameter parameter : parameters) {
            // Each parameter gets its zero-based position and an absolute offset, which is the
            // item's offset plus the distance to that parameter within the sentence.
            parameter.validate(runtime, listener, lineNumber, actualOffset + sentence.offsetTill(parameter), methodReference, i++);
        }
    }
    
    public Sentence sentence() {
        return sentence;
    }

    public MethodSignatureWithParamCount toMethodSignatureWithParamCount(Language language) {
        // Identifies a method by name and parameter count only; toMethodSignature below uses the
        // parameter types as well.
        return new MethodSignatureWithParamCount(toMethodNameIn(language), parameters().size());
    }

    public MethodSignature toMethodSignature(Language language) {
        return new MethodSignature(toMethodNameIn(language), ParameterTypeFactory.actualTypesForParameters(parameters()));
    }

    public String workflowStep() {
        return sentence().text();
    }

    /**
     * A list item always spans one line, so collapse has nothing to do.
     */
    public int lineCount() {
        return 1;
    }

    public void collapse() {
    }

    public void traverseAsExtractedStep(int offsetAtLine, ElementProcessor processor) {
        // Same as traverse, except the processor is told the item is an extracted step.
        processor.listItemExtracted(offsetAtLine, this);
        sentence.traverse(offsetAtLine, processor);
    }

    public void collectFixture(Set<Fixture> fixtureSet, Fixtures fixtures, RuntimeLanguage runtime) {
        fixtureSet.add(fixtures.fixtureForListItem(this, runtime));
    }

    public boolean contains(ListItem currentListItem, Language language) {
        return sentence().contains(currentListItem.sentence());
    }

    public String formatAsHtml() {
        return "";
    }

    public ListItem recreateWithDynamicParameters(ParameterLookup lookup) {
        // Builds a new item from the plain text with the given lookup, then makes every static
        // parameter dynamic through the new item's own wrapper. This item is left unchanged.
        SimpleListItem recreated = new SimpleListItem(sentence.text(), lookup);
        recreated.sentence.replaceAllStaticWithDynamicParameters(recreated.lookup);
        return recreated;
    }

    /**
     * Selects the static parameter by position, while the overload below selects it by its text.
     */
    public void swapWithDynamicParameter(int paramPosition, String paramName) {
        sentence.replaceStaticWithDynamicParameter(paramPosition, paramName, lookup);
    }
    
    public void swapWithDynamicParameter(String staticParam, String dynamicParam) {
        sentence.replaceStaticWithDynamicParameter(staticParam, dynamicParam, lookup);
        
    }

    public void swapBackWithStaticParameters(String paramName, String defaultRowValue) {
        // Puts the given default row value back where the named dynamic parameter was.
        sentence.replaceDynamicWithStaticParameters(paramName, defaultRowValue);
    }

    public List<DynamicParameter> dynamicParameters() {
        return sentence.collect(DynamicParameter.class);
    }

    public String reuseText() {
        return MARKUP + text();
    }

    public void renameDynamicParameter(String dynamicParameter, String newName) {
        sentence.renameDynamicParameter(dynamicParameter, newName, lookup);
    }

    public boolean sameAs(ListItem currentListItem, Language language) {
        // Compares method name and parameter types, not text, so items whose parameter values
        // differ can still be the same.
        return toMethodSignature(language).equals(currentListItem.toMethodSignature(language));
    }

    public String stripParameters() {
        // Keeps only the words, joined by single spaces, so parameter values do not affect the
        // result.
        return StringUtils.join(sentence.collectText(Word.class), " ");
    }

    public String parameterAt(int parameterPosition) {
        // The position indexes parameters() in sentence order; a position outside that range
        // throws IndexOutOfBoundsException.
        return parameters().get(parameterPosition).visibleText();
    }

    
}
