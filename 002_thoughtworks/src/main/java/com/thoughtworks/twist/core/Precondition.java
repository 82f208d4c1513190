/*
 * Represents one named precondition from a scenario's preconditions line, kept as raw text in a
 * chain of fragments. Its trimmed text, prefixed with "pre " or "post " and parsed as a list item,
 * names the methods run before and after the scenario. Those methods belong to a fixture whose
 * class name the language derives from this precondition. Validation checks that class first, then
 * both methods and their parameters, and reports to a ValidationListener. Execution registers the
 * fixture in the precondition context before the pre method only, and text, markup, traversal and
 * collection pass on to the next fragment.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.tide.core.binding.reference.PreconditionClassReference;
import com.thoughtworks.tide.core.binding.reference.SimpleNameClassReference;
import com.thoughtworks.twist.core.assist.QuickAssistAction;
import com.thoughtworks.twist.core.execution.DefaultFixtures;
import com.thoughtworks.twist.core.execution.Fixtures;
import com.thoughtworks.twist.core.execution.InvalidListItemException;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.ListItemNotFoundException;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.parser.ListItemParser;

import java.util.Arrays;
import java.util.List;

public class Precondition extends AbstractFragment {

    private static final String PRECONDITION_PREFIX = "pre ";
    private static final String POSTCONDITION_PREFIX = "post ";

    public Precondition(String text) {
        super(text);
    }

    /**
     * Returns its own raw text, untrimmed, followed by everything after it in the chain.
     */
    public String text() {
        return text + next.text();
    }

    public String value() {
        return text.trim();
    }

    public String markupText() {
        return text + next.markupText();
    }

    /**
     * Adds no node of its own; the next fragment sees offsets shifted by this raw text, spaces
     * included.
     */
    public void traverse(int offset, ElementProcessor processor) {
        next.traverse(offset + text.length(), processor);
    }

    @Override
    protected int markupStringLength() {
        return 0;
    }

    /**
     * Collects this fragment when it is an instance of the requested type, then continues down the
     * chain, so later matching fragments follow it in order.
     */
    @Override
    public <T> void addToCollect(Class<T> type, List<T> list) {
        if (type.isAssignableFrom(getClass())) {
            list.add((T) this);
        }
        next.addToCollect(type, list);
    }

    @Override
    public void assist(Fixtures scenarios, int columnNumber, QuickAssistAction action, Language language) {
        action.assistPrecondition(this);
    }

    /**
     * Opens the class the language names from the text parsed as a list item; the column and the
     * fixtures are not used.
     */
    @Override
    public void open(NavigateToAction navigateToAction, Language language, int columnNumber, Fixtures fixtures) {
        navigateToAction.openClass(new SimpleNameClassReference(language.toClassName(new ListItemParser().parse(text))));
    }

    /**
     * Equality and hash both use the trimmed text, so " login" and "login" are equal and hash
     * alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Precondition that = (Precondition) o;

        return value().equals(that.value());
    }

    @Override
    public int hashCode() {
        return 31 * value().hashCode();
    }

    /**
     * Transforms only this text, parsed into list-item fragments, and not the rest of the chain.
     */
    @Override
    public String transform(TextOperation operation) {
        Fragment fragment = new ListItemParser().parse(text);
        return fragment.transform(operation);
    }

    /**
     * Registers the fixture in the precondition context before calling its pre method with no
     * extra fragment; executePost builds a fresh fixture of the same class name and does not
     * register it.
     */
    void executePre(Language language, TestListener listener) {

        Fixture scenarios = new Fixture(language.toClassName(this));
        language.registerInPreconditionContext(scenarios);
        scenarios.executeWithInPreconditionsContext(language,
                toPreConditionMethodName(language),
                NULL_FRAGMENT,
                listener);
    }

    /**
     * For a value of "login as admin" this parses "pre login as admin"; the language argument is
     * not used.
     */
    public Fragment toPreConditionMethodName(Language language) {
        return new ListItemParser().parse(PRECONDITION_PREFIX + this.value());
    }

    public Fragment toPostConditionMethodName(Language language) {
        return new ListItemParser().parse(POSTCONDITION_PREFIX + this.value());
    }


    void executePost(Language language, TestListener listener) {
        Fixture scenarios = new Fixture(language.toClassName(this));
        scenarios.executeWithInPreconditionsContext(language,
                toPostConditionMethodName(language),
                NULL_FRAGMENT,
                listener);
    }

    /**
     * A RuntimeException from checking the class is reported as preconditionNotFound and ends
     * validation, so no method is checked. Otherwise the pre and post methods are each checked
     * against a fixtures list holding only this fixture, and each check can report its own
     * failure.
     */
    public void validate(Language language, ValidationListener listener, int lineNumber, int actualOffset) {
        Fixture scenario = new Fixture(language.toClassName(this));

        SimpleNameClassReference classReferenceAt = new PreconditionClassReference(scenario.toClassNameIn(language));
        try {
            language.validate(classReferenceAt);
        } catch (RuntimeException e) {
            listener.preconditionNotFound(lineNumber, actualOffset, this);
            return;
        }
        DefaultFixtures fixtures = new DefaultFixtures(Arrays.asList(scenario));
        String methodName = language.toMethodName(toPreConditionMethodName(language));
        validateMethodExists(language, listener, lineNumber, actualOffset, fixtures, methodName);
        methodName = language.toMethodName(toPostConditionMethodName(language));
        validateMethodExists(language, listener, lineNumber, actualOffset, fixtures, methodName);
    }

    /**
     * The parameters come from the pre method name only.
     */
    public List<Parameter> parameters(Language language) {
        return toPreConditionMethodName(language).collect(Parameter.class);
    }

    /**
     * Nothing is checked without fixtures. Each parameter is validated against the method
     * reference found for the name, at actualOffset plus its position within the fragment, with an
     * index counting from 0.
     */
    private void validateParameters(Language language, List<Parameter> parameters, ValidationListener listener, int lineNumber, int actualOffset, Fixtures fixtures, Fragment fragment) {
        if (fixtures == Fixtures.NULL) return;
        MethodReferenceAt referenceAt = new MethodReferenceAt();
        fixtures.referenceFor(language, language.toMethodName(fragment), parameters, referenceAt);
        int i = 0;
        for (Parameter parameter : parameters) {
            parameter.validate(language,
                               listener,
                               lineNumber,
                               actualOffset + fragment.offsetTill(parameter),
                               referenceAt.reference,
                               i++);
        }
    }

    /**
     * Both exception types are reported the same way, as an invalid precondition; parameters are
     * checked only when the method validates.
     */
    private void validateMethodExists(Language language, ValidationListener listener, int lineNumber, int actualOffset, DefaultFixtures fixtures, String methodName) {
        try {
            fixtures.validate(language, parameters(language), methodName);
            validateParameters(language, parameters(language), listener, lineNumber, actualOffset, fixtures, toPreConditionMethodName(language));
        } catch (InvalidListItemException e) {
            listener.invalidPrecondition(lineNumber, actualOffset, this);
        } catch (ListItemNotFoundException e) {
            listener.invalidPrecondition(lineNumber, actualOffset, this);
        }

    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ":" + text;
    }
}
