/*
 * Represents one list item line. The text after the item marker is parsed into a fragment chain,
 * and the chain's plain and markup text are cached once at construction. Offsets are shifted by
 * the marker length, so callers work with positions in the whole line while the fragment works
 * with positions after the marker. Execution, validation, navigation, assistance and completion
 * all hand the fragment, its parameters and its method name to the Fixtures supplied by the
 * enclosing list.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.assist.QuickAssistAction;
import com.thoughtworks.twist.core.execution.Fixtures;
import com.thoughtworks.twist.core.execution.InvalidListItemException;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.ListItemNotFoundException;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.parser.ListItemParser;
import com.thoughtworks.twist.core.refactoring.ParametersForRephrase;
import com.thoughtworks.twist.core.refactoring.RenameAction;
import com.thoughtworks.twist.core.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ListItem implements Line, Serializable {

    private static final long serialVersionUID = 6079716208811202247L;
    /**
     * replace swaps this without touching the cached strings. After a replace, text, markupText
     * and their lengths still reflect the fragment parsed in the constructor.
     */
    private Fragment fragment = Fragment.NULL_FRAGMENT;

    public static final String START_MARKUP = "#";
    private final String cachedText;
    private final String cachedMarkupText;

    public ListItem(String listItem) {
        fragment = new ListItemParser().parse(listItem);
        cachedText = fragment.text();
        // The markup always puts the marker in front of the fragment's markup, so markupLength is
        // one more than the fragment's markup length.
        cachedMarkupText = new StringBuilder(START_MARKUP).append(fragment.markupText()).toString();
    }

    public void replace(Fragment fragment) {
        this.fragment = fragment;
    }

    public String markupText() {
        return cachedMarkupText;
    }

    /**
     * Equality and hash use only the fragment, so two items with equal fragments are equal
     * whatever their cached strings.
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if ((obj == null) || (getClass() != obj.getClass()))
            return false;
        ListItem other = (ListItem) obj;
        return fragment.equals(other.fragment);
    }

    public int hashCode() {
        return fragment.hashCode();
    }

    public int markupLength() {
        return cachedMarkupText.length();
    }

    public String text() {
        return cachedText;
    }

    public void traverse(int actualOffset, ElementProcessor processor) {
        processor.listItem(actualOffset, this);
        fragment.traverse(actualOffset, processor);
    }

    public int length() {
        return cachedText.length();
    }

    public String toString() {
        return cachedMarkupText;
    }

    public int actualOffset(int relativeOffset) {
        // Adds the marker length to the fragment's offset; with the one-character marker, fragment
        // offset 4 becomes line offset 5.
        return fragment.actualOffset(relativeOffset) + START_MARKUP.length();
    }

    public int visualOffset(int actualOffset) {
		// Any offset on or before the marker maps to visual column 0. Beyond the marker, its
		// length is subtracted before asking the fragment, so line offset 5 becomes fragment
		// offset 4.
		return actualOffset <= START_MARKUP.length() ? 0 : fragment.visualOffset(actualOffset - START_MARKUP.length());
    }

    public void edit(int actualOffset, int relativeOffset, String carriageReturn, AutoEditAction action, boolean lastLine, int actualRestOfLineOffset) {
        // On an empty last item, Enter replaces the item's markup, starting one character before
        // the given offset, with just the carriage return. In every other case, Enter inserts a
        // carriage return plus a new marker at the offset, and the last argument is moved past the
        // carriage return.
        if (lastLine && "".equals(text())) {
            action.perform(actualOffset-1, markupLength(), carriageReturn, actualRestOfLineOffset+carriageReturn.length());
        }
        else {
            action.perform(actualOffset, 0, new StringBuilder(carriageReturn).append(START_MARKUP).toString(), relativeOffset+carriageReturn.length());
        }
    }

    public void open(NavigateToAction navigateToAction, Language language, int relativeOffset, Fixtures fixtures) {
        // relativeOffset is not used: navigation is resolved from the whole item's method name and
        // parameters.
        java.util.List<Parameter> parameters = fragment.collect(Parameter.class);
        String listItemMethod = language.toMethodName(fragment);
        fixtures.navigate(language, listItemMethod, parameters, navigateToAction);
    }

    public void referenceAt(ReferenceAt referenceAt, Language language, int relativeOffset, Fixtures fixtures) {
        java.util.List<Parameter> parameters = fragment.collect(Parameter.class);
        String listItemMethod = language.toMethodName(fragment);
        fixtures.referenceFor(language, listItemMethod, parameters, referenceAt);
    }

    public String toMethodNameIn(Language language) {
        return language.toMethodName(fragment);
    }

    public void assist(Fixtures fixtures, int relativeOffset, QuickAssistAction action, Language language) {
        // Blank items get no assist. Items with unbalanced quotes get an invalid-item report
        // instead of fixture assistance.
        if ("".equals(text().trim())) {
            return;
        }
        if (!StringUtils.hasMatchedQuotes(text())) {
            action.assistInvalidListItem(this, "Unmatched quotes");
            return;
        }

        java.util.List<Parameter> parameters = parameters();
        String listItemMethod = language.toMethodName(fragment);
        fixtures.quickAssist(this, language, parameters, listItemMethod, action);
    }

    @SuppressWarnings("unchecked")
    public <T> void addToCollect(java.lang.Class<T> lineClass, java.util.List<T> lines) {
        // Adds this item only when the requested class is this item's runtime class or one of its
        // supertypes.
        if (lineClass.isAssignableFrom(getClass())) {
            lines.add((T) this);
        }
    }

    public void showCompletionOptions(Scenarios scenarios, int column, ContentAssistAction action, Fixtures fixtures, int workflowOffset) {
        // Completion is given a fresh item parsed from the plain text rather than this instance.
        fixtures.contentAssist(scenarios, action, workflowOffset, new ListItem(text()), column);
    }

    public void validate(Language language, ValidationListener listener, int lineOffset, int actualOffset, Fixtures fixtures) {
        try {
            // Method-level validation runs first. If it throws, the parameter checks are skipped
            // and the listener gets a single invalid or not-found report for the item.
            fixtures.validate(language, parameters(), toMethodNameIn(language));
            validateParameters(language, parameters(), listener, lineOffset, actualOffset, fixtures);
        }
        catch (InvalidListItemException e) {
            listener.invalidListItem(lineOffset, actualOffset, this);
        }
        catch (ListItemNotFoundException e) {
            listener.listItemNotFound(lineOffset, actualOffset, this);
        }
    }

    private void validateParameters(Language language, java.util.List<Parameter> parameters, ValidationListener listener, int lineOffset, int actualOffset, Fixtures fixtures) {
        // Parameter checks are skipped for Fixtures.NULL, which an untitled list carries.
        if (fixtures==Fixtures.NULL) {
            return;
        }
        MethodReferenceAt referenceAt = new MethodReferenceAt();
        // referenceFor reports through MethodReferenceAt, whose field then holds the resolved
        // method for the loop below. The field stays null if nothing is reported.
        fixtures.referenceFor(language, toMethodNameIn(language), parameters, referenceAt);
        int i = 0;
        for (Parameter parameter : parameters) {
            // A parameter's offset is the item's start plus the marker length plus the fragment's
            // offset up to that parameter. The running index i is passed together with the
            // resolved method reference.
            parameter.validate(language, listener, lineOffset, actualOffset + START_MARKUP.length() + fragment.offsetTill(parameter), referenceAt.reference, i++);
        }
    }

    public boolean matches(ListItem relativeLineAtCursor) {
        // A case-insensitive substring test against the trimmed typed text; empty typed text
        // matches every item.
        return (text().toLowerCase().contains(relativeLineAtCursor.text().trim().toLowerCase()));
    }

    public java.util.List<Parameter> parameters() {
        return fragment.collect(Parameter.class);
    }

    public void execute(Language language, Fixtures fixtures, TestListener listener) {
         fixtures.execute(language, fragment, this, listener);
    }

    public String showDisplayStringForAutoCompletesUsing(@SuppressWarnings("unused") String listItemString, ListItem currentListItem, @SuppressWarnings("unused") String listName) {
        StringBuffer theListItem = new StringBuffer(text());
        String whatYouTypedIn = currentListItem.text().trim();
        // Wraps the first case-insensitive match in parentheses. For item "open page" and typed
        // "page", start is 5 and end is 10, which allows for the "(" inserted first, giving "open
        // (page)". Empty typed text or no match returns the text unchanged.
        int start = theListItem.toString().toLowerCase().indexOf(whatYouTypedIn.toLowerCase());
        int end = start + whatYouTypedIn.length() + 1;
        return whatYouTypedIn.length() == 0 || start < 0 ? theListItem.toString() : theListItem.insert(start, "(").insert(end, ")").toString();
    }

    public void rename(@SuppressWarnings("unused") int actualOffsetAtActualLine, int relativeOffset, RenameAction renameAction, Language language, ParametersForRephrase parametersForRephrase) {
        Fragment newListItem = new ListItemParser().parse(parametersForRephrase.newSentence(existingParameters(), language));
        // Only the fragment's markup, which begins right after the marker, is replaced with the
        // reparsed sentence built from the current parameter values.
        renameAction.rename(relativeOffset + START_MARKUP.length(), fragment.markupLength(), fragment.markupText(), newListItem.markupText());
    }

    @SuppressWarnings("unused")
    private boolean isEmptyText() {
        return "".equals(text().trim());
    }

    private java.util.List<String> existingParameters() {
        java.util.List<Parameter> parameters = fragment.collect(Parameter.class);
        java.util.List<String> parameterStrings = new ArrayList<String>();
        for (Parameter parameter : parameters) {
            parameterStrings.add(parameter.text);
        }
        return parameterStrings;
    }
}
