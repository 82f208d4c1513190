/*
 * Parses a "Preconditions:" line into comma-separated Precondition fragments and runs them as
 * setup and teardown around the rest of the scenario. execute runs each setup in order, then the
 * next element, and in a finally block runs teardown for only the preconditions whose setup
 * passed, in reverse order. Offset helpers map a character position on the line to a precondition
 * by stepping over each markup length plus one comma, and renaming and reference lookup build on
 * them. Every add, remove, update or reorder records the old markup length, clears caches and then
 * tells the registered PreconditionChangeListeners.
 */
package com.thoughtworks.twist.core.elements;

import com.thoughtworks.twist.core.ActionRegistry;
import com.thoughtworks.twist.core.Loggers;
import com.thoughtworks.twist.core.NewLine;
import com.thoughtworks.twist.core.ParametersAsStrings;
import com.thoughtworks.twist.core.ValidationListener;
import com.thoughtworks.twist.core.actiontypes.ActionType;
import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.exception.ExecutionDriver;
import com.thoughtworks.twist.core.execution.ExecutableElement;
import com.thoughtworks.twist.core.execution.ExecutableElements;
import com.thoughtworks.twist.core.execution.ExecutedStage;
import com.thoughtworks.twist.core.execution.ExecutionFailedException;
import com.thoughtworks.twist.core.execution.ExecutionResult;
import com.thoughtworks.twist.core.execution.ExecutionState;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.fragments.DynamicParameter;
import com.thoughtworks.twist.core.fragments.Fragment;
import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.fragments.Precondition;
import com.thoughtworks.twist.core.line.ExecutableLineWithElement;
import com.thoughtworks.twist.core.line.Line;
import com.thoughtworks.twist.core.line.LineContent;
import com.thoughtworks.twist.core.line.Sentence;
import com.thoughtworks.twist.core.line.SimpleListItem;
import com.thoughtworks.twist.core.parser.HiddenComma;
import com.thoughtworks.twist.core.parser.PreconditionsLineParser;
import com.thoughtworks.twist.core.refactoring.ConceptRefactoringRule;
import com.thoughtworks.twist.core.refactoring.RenameAction;
import com.thoughtworks.twist.core.refactoring.RephrasedSentence;
import com.thoughtworks.twist.core.reference.Reference;
import com.thoughtworks.twist.core.reference.SimpleNameClassReference;
import com.thoughtworks.twist.core.utils.CollectionsUtils;
import com.thoughtworks.twist.core.validation.ValidationModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import org.slf4j.Logger;

public class PreconditionElement extends InvisibleElement<Precondition> implements ExecutableElement {

    private static final Logger LOG = Loggers.EXECUTION;
    /**
     * Marker that starts the line; the constructor and the offset helpers both subtract its
     * length.
     */
    public static final String PREFIX = "Preconditions:";

    /**
     * Sentence of Precondition fragments with HiddenComma fragments between them; all edits change
     * this sentence in place.
     */
    private Sentence preconditions;

    /**
     * Replaced as a whole by setListeners; the renamed copy built during a rename keeps its own
     * empty list, so its edits notify no one.
     */
    private List<PreconditionChangeListener> preconditionChangeListeners = new ArrayList<>();

    private final ParameterLookup parameterLookup;

    public PreconditionElement(String text, int elementStartLineNumber, NewLine newLine, ParameterLookup parameterLookup) {
        super(elementStartLineNumber, newLine);
        this.parameterLookup = parameterLookup;
        // The text must begin with the prefix; substring drops it, and text shorter than the
        // prefix makes substring throw.
        this.preconditions = new PreconditionsLineParser(parameterLookup).parse(text.substring(PREFIX.length()));
        addLine(preconditions);
    }

    @Override
    public void execute(RuntimeLanguage runtime, TestListener listener, ExecutionState context) {
        // Collects only preconditions whose setup passed, so teardown is never run for one that
        // failed or was never reached.
        List<Precondition> preConditionsExecuted = new ArrayList<Precondition>();
        LOG.debug("About to execute precondition {}...", elementText());
        LineContent lineContent = new LineContent(elementMarkupText());
        try {
            // Line start is reported before setup and again before teardown, because the next
            // element reports its own lines in between.
            listener.lineStart(elementActualStartLineNumber, lineContent);
            executePre(runtime, listener, preConditionsExecuted);
            next.execute(runtime, listener, context);
        } finally {
            listener.lineStart(elementActualStartLineNumber, lineContent);
            executePost(runtime, listener, preConditionsExecuted);
            listener.lineEnd(elementActualStartLineNumber, lineContent);
        }
    }

    private void executePost(RuntimeLanguage runtime, TestListener listener, List<Precondition> preConditionsExecuted) {
        // Reversal makes teardown run last-in first-out: setups A, B, C are torn down C, B, A.
        Collections.reverse(preConditionsExecuted);
        final int numberOfExecuted = preConditionsExecuted.size();
        for (int i = 0; i < numberOfExecuted; i++) {
            final Precondition precondition = preConditionsExecuted.get(i);
            // Maps back to the setup index: with three executed, i = 0 is C and gives 2; this
            // holds because the executed list is always a prefix of the fragments.
            final int preconditionPosition = numberOfExecuted - 1 - i;
            try {
                precondition.executePost(runtime, listener);
                listener.preconditionExecuted(ExecutionResult.PASS, ExecutedStage.TEARDOWN, preconditionPosition);
            } catch (ExecutionFailedException e) {
                e.notifyListener(new PreconditionExceptionHandler(precondition, ExecutedStage.TEARDOWN, listener,
                        preconditionPosition));
            }
        }
    }

    private void executePre(RuntimeLanguage runtime, TestListener listener, List<Precondition> preConditionsExecuted) {
        // Setups run in sentence order, and i is the position reported to the listener.
        List<Precondition> preconditions = fragments();
        for (int i = 0; i < preconditions.size(); i++) {
            final Precondition precondition = preconditions.get(i);
            try {
                listener.lineStart(elementActualStartLineNumber, new LineContent(precondition.visibleText()));
                precondition.executePre(runtime, listener);
                listener.preconditionExecuted(ExecutionResult.PASS, ExecutedStage.SETUP, i);
                preConditionsExecuted.add(precondition);
            } catch (ExecutionFailedException e) {
                e.notifyListener(new PreconditionExceptionHandler(precondition, ExecutedStage.SETUP, listener, i));
                // Rethrowing stops later setups and skips the scenario; the finally block in
                // execute still tears down those already set up.
                throw e;
            }
        }
    }

    public Precondition findPreconditionAt(int actualLineOffset) {
        // Returned as an empty precondition when the offset lies past every fragment.
        Precondition selectedPrecondition = new Precondition("", parameterLookup);

        // Example: the prefix is 14 characters; with markups of 5 and 7, offset 20 becomes 6,
        // which is past 5, and after subtracting 5 + 1 it is 0, so the second precondition is
        // chosen. Offset 19 becomes 5 and picks the first, so a position on the comma boundary
        // belongs to the earlier one.
        actualLineOffset -= PREFIX.length();
        for (Precondition precondition : fragments()) {
            if (actualLineOffset <= precondition.markupLength()) {
                selectedPrecondition = precondition;
                break;
            }
            actualLineOffset -= (precondition.markupLength() + ",".length());
        }
        return selectedPrecondition;
    }

    /**
     * Walks the same way as findPreconditionAt but returns the line offset where the chosen
     * precondition starts: offset 17 leaves 3 and gives 14, while offset 20 leaves 0 and gives 20.
     */
    int findNearestPreconditionStartOffset(int actualOffset) {
        int nearestStartOffset = actualOffset;
        actualOffset -= PREFIX.length();
        for (Precondition precondition : fragments()) {
            if (actualOffset <= precondition.markupLength()) {
                break;
            }
            actualOffset -= (precondition.markupLength() + ",".length());
        }
        nearestStartOffset -= actualOffset;
        return nearestStartOffset;
    }

    @Override
    public List<Precondition> fragments() {
        return preconditions();
    }

    public List<Precondition> preconditions() {
        return preconditions.collect(Precondition.class);
    }

    @Override
    public String renameableText(int relativelineOffset) {
        return findPreconditionAt(relativelineOffset).markupText();
    }

    @Override
    protected Reference locateReference(Head head, RuntimeLanguage runtimeLanguage, int actualOffset, int actualLineNumber) {
        // Turns the absolute offset into one relative to the start of the line before the
        // precondition is found.
        int lineOffset = head.actualOffsetAtActualLine(actualLineNumber, 0);
        Precondition precondition = findPreconditionAt(actualOffset - lineOffset);
        // The reference is the class name that the runtime language makes from the precondition's
        // method sentence.
        String className = runtimeLanguage.language().toClassName(precondition.asMethodSentence());
        return new SimpleNameClassReference(className);
    }

    @Override
    protected void merge(Element nextElement) {
        // Precondition elements never merge with neighbours; callers must not ask them to.
        throw new UnsupportedOperationException("Merge not supported for preconditions");
    }

    @Override
    protected void mergeNextElement() {
    }

    private ArrayList<String> parameterAsStrings(List<Parameter> parameters) {
        return new ArrayList<String>(CollectionsUtils.map(parameters, new ParametersAsStrings()));
    }

    @Override
    public void process(int actualLineNumber, int ignoreOffset, ElementProcessor visitor) {
        // Only the element's own start line goes to the visitor as preconditions; every other line
        // is passed on.
        if (actualLineNumber == elementActualStartLineNumber) {
            visitor.preconditions(actualLineNumber, this);
        } else {
            next.process(actualLineNumber, ignoreOffset, visitor);
        }
    }

    @Override
    protected void renameInElement(Head head, int relativeOffset, int absoluteOffset, RenameAction renameAction, Language language,
            RephrasedSentence rephrasedSentence) {
        Precondition precondition = findPreconditionAt(relativeOffset);
        findNearestPreconditionStartOffset(relativeOffset);
        renameAllMatches(head, precondition, rephrasedSentence, absoluteOffset, language, renameAction);
    }

    void renameAllMatches(Head head, final Precondition precondition, RephrasedSentence rephrasedSentence, int absoluteOffset, Language language,
            RenameAction renameAction) {
        // Starts from the bare prefix, so the copy begins with no preconditions and is filled in
        // order below.
        PreconditionElement renamedElement = new PreconditionElement(PREFIX, actualStartLineNumber(), this.newLine, parameterLookup);
        ConceptRefactoringRule preconditionRenameRule = new PreconditionRefactoringRule(renamedPrecondition(language, rephrasedSentence, precondition), language);
        for (Precondition match : preconditions()) {
            // Every precondition whose method signature matches the selected one is renamed, and
            // the rest are copied unchanged, so order is kept.
            if (preconditionRenameRule.valid(
                    new SimpleListItem(precondition.visibleText(), precondition.getLookup()),
                    new SimpleListItem(match.visibleText(), precondition.getLookup()))) {
                Precondition renamedPrecondition = replaceDynamicParameters(language, rephrasedSentence, match);
                renamedElement.addPrecondition(renamedPrecondition);
            } else {
                renamedElement.addPrecondition(match);
            }
        }
        // The whole line's markup is swapped for the rebuilt line in one rename, using the old
        // element length.
        renameAction.rename(absoluteOffset, elementMarkupLength(), elementMarkupText(), renamedElement.markupText());
    }

    private Precondition replaceDynamicParameters(Language language, RephrasedSentence rephrasedSentence, Precondition precondition) {
        Precondition newPrecondition = renamedPrecondition(language, rephrasedSentence, precondition);
        // The rephrased precondition takes over the dynamic parameters of the one it replaces, so
        // renaming keeps the scenario's bindings.
        newPrecondition.replaceDynamicParametersFrom(precondition);
        return newPrecondition;
    }

    private Precondition renamedPrecondition(Language language, RephrasedSentence rephrasedSentence, Precondition precondition) {
        // The precondition's own parameter values are handed to the rephrased sentence, so each
        // match keeps its arguments.
        String newRename = rephrasedSentence.newSentence(parameterAsStrings(precondition.parameters()), language);
        Precondition newPrecondition = new Precondition(newRename, precondition.getLookup());
        return newPrecondition;
    }

    @Override
    protected Element split(int relativeOffset, List<Line> rhsLines) {
        throw new UnsupportedOperationException("Cannot split a tag element");
    }

    @Override
    public String toString() {
        return new StringBuilder("Preconditions at line:").append(elementActualStartLineNumber).append(" ").append(elementMarkupText()).toString();
    }

    @Override
    public void validateElement(RuntimeLanguage runtime, ValidationModel vm, ValidationListener l, int actualOffset) {
        int actualLineNumber = elementActualStartLineNumber;
        // The offset passed to validate rises by one per precondition, so it is the precondition's
        // index (0, 1, 2), not a character offset.
        int offsetFromLineStart = 0;
        for (Precondition precondition : fragments()) {
            precondition.validate(runtime, vm, l, actualLineNumber, offsetFromLineStart);
            ++offsetFromLineStart;
        }
    }

    @Override
    public List<String> widgetStrings() {
        List<String> strings = new ArrayList<>();
        for (Precondition precondition : fragments()) {
            strings.add(precondition.markupText());
        }
        return strings;
    }

    public void addPrecondition(Precondition toAdd) {
        // Captured before the edit so listeners can compare the old length with the new one.
        int oldMarkupLength = elementMarkupLength();
        maybeAddComma();
        preconditions.then(toAdd);
        invalidateCache();
        notifyPreconditionAdded(toAdd, oldMarkupLength);
    }

    private void maybeAddComma() {
        // A comma is added only when the sentence already holds more than the prefix, so the first
        // precondition gets none.
        if (preconditions.markupLength() > PREFIX.length())
            preconditions.then(new HiddenComma());
    }

    public void removePrecondition(Precondition toRemove) {
        int oldMarkupLength = elementMarkupLength();
        for (ListIterator<Fragment> iterator = preconditions.listIterator(); iterator.hasNext(); ) {
            Fragment fragment = iterator.next();
            // Matched by identity; if no fragment is the given object nothing is removed, yet the
            // cache is still cleared and listeners are still told.
            if (fragment == toRemove) {
                removePrecondition(iterator);
                break;
            }
        }
        invalidateCache();
        notifyPreconditionRemoved(toRemove, oldMarkupLength);
    }

    public void updatePrecondition(Precondition from, Precondition to) {
        int oldMarkupLength = elementMarkupLength();
        preconditions.update(from, to);
        invalidateCache();
        notifyPreconditionUpdated(from, to, oldMarkupLength);
    }

    /**
     * Takes the caller's list as is and at once reports the whole set as changed, passing the
     * element being replaced.
     */
    public void setListeners(PreconditionElement oldPreconditionElement,
                             List<PreconditionChangeListener> listeners) {
        preconditionChangeListeners = listeners;
        notifyAllPreconditionsChanged(oldPreconditionElement);
    }

    // Removes the current fragment together with the following fragment, or with a preceding comma when it was last.
    private void removePrecondition(ListIterator<Fragment> iterator) {
        iterator.remove();
        // In A , B , C, removing A or B also removes the comma after it; removing C, which has no
        // follower, removes the comma before it; a lone precondition leaves nothing else behind.
        if (iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        } else if (iterator.hasPrevious()) {
            Fragment precedingPrecondition = iterator.previous();
            if (precedingPrecondition instanceof HiddenComma) {
                iterator.remove();
            }
        }
    }

    private void notifyPreconditionRemoved(Precondition toRemove, int oldMarkupLength) {
        for (PreconditionChangeListener listener : preconditionChangeListeners) {
            listener.removedPrecondition(toRemove, oldMarkupLength);
        }
    }

    private void notifyAllPreconditionsChanged(PreconditionElement oldPreconditionElement) {
        for (PreconditionChangeListener listener : preconditionChangeListeners) {
            listener.allPreconditionsChanged(oldPreconditionElement);
        }
    }

    private void notifyPreconditionAdded(Precondition toAdd, int oldMarkupLength) {
        for (PreconditionChangeListener listener : preconditionChangeListeners) {
            listener.addedPrecondition(toAdd, oldMarkupLength);
        }
    }

    private void notifyPreconditionUpdated(Precondition old, Precondition newPrecondition, int oldMarkupLength) {
        for (PreconditionChangeListener listener : preconditionChangeListeners) {
            listener.updatedPrecondition(old, newPrecondition, oldMarkupLength);
        }
    }

    @Override
    protected void executeManually(TestListener testListener, int actualStartLineNumber, ExecutionState context,
                                   ExecutionDriver driver, ExecutableElements executableElements) {
        LineContent preconditionLineContent = new LineContent(preconditions.markupText());
        // Skipped when there are no preconditions or the driver has asked to stop the scenario.
        if (!preconditions().isEmpty() && !driver.shouldStopScenario()) {
            testListener.lineStart(actualStartLineNumber, preconditionLineContent);
            driver.executePreconditions(actualStartLineNumber, preconditions(), executableElements.nextLine(this, preconditions().size()));
            testListener.lineEnd(actualStartLineNumber, preconditionLineContent);
        }
    }

    public ExecutableLineWithElement executableLineAt(int executableLineIndex) {
        // Preconditions expose no executable line at any index.
        return ExecutableLineWithElement.NONE;
    }

    @Override
    public void handleAction(ActionType actionType) {
        ActionRegistry.PRECONDITION_ACTION_REGISTRY.invoke(this, actionType);
    }

    @Override
    public void invalidateCache() {
        super.invalidateCache();
        // The sentence keeps its own cache, which must be cleared along with the element's.
        preconditions.invalidate();
    }

    public List<DynamicParameter> dynamicParameters() {
        List<DynamicParameter> dynamicParameters = new ArrayList<>();
        for (Precondition precondition : preconditions()) {
            dynamicParameters.addAll(precondition.dynamicParameters());
        }
        return dynamicParameters;
    }

    public List<Parameter> parameters() {
        List<Parameter> parameters = new ArrayList<>();
        for (Precondition precondition : preconditions()) {
            parameters.addAll(precondition.parameters());
        }
        return parameters;
    }

    @Override
    public void swapBackWithStaticParameters(String paramName, String defaultRowValue) {
        for (Precondition precondition : preconditions()) {
            // The static value is put back in each precondition, then the request goes on down the
            // chain.
            precondition.swapBackWithStaticParameters(paramName, defaultRowValue);
        }
        next.swapBackWithStaticParameters(paramName, defaultRowValue);
    }

    public void reorderPreconditions(List<Precondition> newPreconditionsOrder) {
        // An unacceptable order is ignored with no error and no notification.
        if (!validatePreconditions(newPreconditionsOrder)) return;
        removeCurrentPreconditionFragments();
        for (Precondition precondition : newPreconditionsOrder) {
            // The comma goes in before each precondition except the first, so A, B, C is rebuilt
            // as A , B , C.
            addComma(newPreconditionsOrder, precondition);
            preconditions.then(precondition);
        }
        invalidateCache();
        notifyAllPreconditionsChanged(this);
    }

    private void addComma(List<Precondition> postconditions, Precondition postcondition) {
        int index = postconditions.indexOf(postcondition);
        // indexOf never returns the list size, so in effect only index 0 skips the comma.
        if (index != 0 && index != postconditions.size())
            preconditions.then(new HiddenComma());
    }

    private void removeCurrentPreconditionFragments() {
        // Each precondition is removed together with the comma next to it, so the loop clears
        // every precondition and its commas from the sentence.
        for (ListIterator<Fragment> iterator = preconditions.listIterator(); iterator.hasNext(); ) {
            Fragment fragment = iterator.next();
            if (fragment instanceof Precondition)
                removePrecondition(iterator);
        }
    }

    private boolean validatePreconditions(List<Precondition> newOrder) {
        List<Precondition> currentOrder = preconditions();
        // The new order must be non-null, have the same size as the current one, and each of its
        // entries must be found in the current list.
        if (newOrder == null || (currentOrder.size() != newOrder.size())) return false;
        for (int i = 0; i < currentOrder.size(); i++) {
            if (!currentOrder.contains(newOrder.get(i)))
                return false;
        }
        return true;
    }

}
