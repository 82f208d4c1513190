/*
 * Resolves scenario steps against an ordered fixture list: a step belongs to the first fixture for
 * which the runtime accepts a method reference built from the step's method name, the fixture's
 * class name in the runtime language and the step's parameters. Navigation, validation, quick
 * assist, extraction and fixture organisation build on that lookup, which reports a missing
 * implementation with ListItemNotFoundException. Several callers catch it and turn it into a
 * boolean, a skipped step or a callback. The fixture list is the only state, and organizeFixutres
 * replaces it.
 */
package com.thoughtworks.twist.core.execution;

import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.StrictlyContainsPredicate;
import com.thoughtworks.twist.core.SynonymContainsPredicate;
import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.assist.ContentAssistLoader;
import com.thoughtworks.twist.core.assist.ContentAssistMap;
import com.thoughtworks.twist.core.assist.ContentAssistMatch;
import com.thoughtworks.twist.core.assist.QuickAssistAction;
import com.thoughtworks.twist.core.exception.ElementResolutionException;
import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.line.Line;
import com.thoughtworks.twist.core.line.LineAction;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.line.Sentence;
import com.thoughtworks.twist.core.line.SimpleListItem;
import com.thoughtworks.twist.core.parser.SimpleListItemParser;
import com.thoughtworks.twist.core.reference.SimpleNameClassReference;
import com.thoughtworks.twist.core.refactoring.ExtractConceptCallback;
import com.thoughtworks.twist.core.validation.ValidationModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.set.ListOrderedSet;

public class DefaultFixtures
    implements Fixtures
{
    private static final long serialVersionUID = 1L;
    /**
     * Messages that extract passes to the callback's invalidExtraction.
     */
    public static final String CANNOT_EXTRACT_UNIMPLEMENTED_METHODS = "Cannot extract unimplemented methods.";
    public static final String LIST_ITEMS_SHOULD_BELONG_TO_SAME_CLASS = "List items should belong to same class";
    /**
     * Order decides ties: when two fixtures implement the same step, the earlier one wins.
     */
    private List<Fixture>      fixtures;

    public DefaultFixtures(List<Fixture> fixtures)
    {
        // Kept as given, so the caller's list and this object share later changes until
        // organizeFixutres swaps in a new list.
        this.fixtures = fixtures;
    }

    /**
     * The sentence's Parameter fragments become the arguments and its text becomes a method name
     * in the runtime's language; the runtime, given all fixtures, runs the step.
     */
    public void execute(RuntimeLanguage runtime, Sentence statement, Line line, TestListener listener, int currentLineNumber)
    {
        List<Parameter> fragments = statement.collect(Parameter.class);
        MethodInstance method = MethodInstance.create(statement.text(), runtime.language().toMethodName(statement), fragments);
        runtime.executeStep(method, line, fixtures, listener, currentLineNumber);
    }

    public void registerFixtures(RuntimeLanguage runtime)
    {
        for (Fixture fixture : fixtures)
        {
            runtime.register(fixture);
        }
    }

    public void collectFixture(List<Fixture> listOfFixtures)
    {
        listOfFixtures.addAll(fixtures);
    }

    public void navigate(RuntimeLanguage runtime, String listItemMethod, List<Parameter> parameters, LineAction navigateToAction)
    {
        MethodReference methodReference = null;
        try
        {
            methodReference = methodReference(runtime, listItemMethod, parameters);
        }
        catch (ListItemNotFoundException e)
        {
            // No implementing fixture means nothing to navigate to, so the action is not called.
            return;
        }
        navigateToAction.forMethod(methodReference);
    }

    public MethodReference methodReference(RuntimeLanguage runtime, String listItemMethod, List<Parameter> parameters)
    {
        Fixture f = findFixture(runtime, listItemMethod, parameters);
        return methodReference(runtime, f, listItemMethod, parameters);
    }

    private MethodReference methodReference(RuntimeLanguage runtime, Fixture f, String listItemMethod, List<Parameter> parameters)
    {
        return new MethodReference(listItemMethod, classReferenceForFixture(runtime.language(), f), parameters.toArray(new Parameter[0]));
    }

    /**
     * Tries fixtures in order and treats ElementResolutionException as "not in this one": with [A,
     * B] and only B having the method, A's validate throws and B is returned. An empty list throws
     * ListItemNotFoundException at once.
     */
    private Fixture findFixture(RuntimeLanguage runtime, String listItemMethod, List<Parameter> parameters)
    {
        for (Fixture f : fixtures)
        {
            try
            {
                runtime.validate(methodReference(runtime, f, listItemMethod, parameters));
                return f;
            }
            catch (ElementResolutionException e)
            {
            }
        }
        throw new ListItemNotFoundException(fixtures, listItemMethod);
    }

    public Fixture fixtureForListItem(ListItem item, RuntimeLanguage runtime)
    {
        String methodName = item.toMethodNameIn(runtime.language());
        return findFixture(runtime, methodName, item.parameters());
    }

    public boolean isListItemImplemented(ListItem listItem, RuntimeLanguage runtime)
    {
        try
        {
            fixtureForListItem(listItem, runtime);
            return true;
        }
        catch (ListItemNotFoundException e)
        {
            return false;
        }
    }

    /**
     * The text must first parse into a sentence the language accepts as a method name, or
     * InvalidListItemException carries the callback's error; then some fixture must implement it,
     * or ListItemNotFoundException propagates.
     */
    public void validate(RuntimeLanguage runtime, ValidationModel model, List<Parameter> parameters, String listItemMethod)
    {
        Sentence sentence = new SimpleListItemParser().parseSimpleListItem(listItemMethod);
        DefaultValidationCallback callback = new DefaultValidationCallback();
        if (!runtime.language().isValidMethodName(sentence, callback))
        {
            throw new InvalidListItemException(listItemMethod, callback.getError());
        }
        findFixture(runtime, listItemMethod, parameters);
    }

    private SimpleNameClassReference classReferenceForFixture(Language language, Fixture f)
    {
        return new SimpleNameClassReference(f.toClassNameIn(language));
    }

    /**
     * Does nothing when no fixture class resolves in this runtime. Otherwise it reports exactly
     * one outcome: implemented, with the implementing class name; invalid text, with the
     * validation message; or unimplemented, with every resolvable class name as a candidate.
     */
    public void quickAssist(SimpleListItem listItem, RuntimeLanguage runtime, ValidationModel model, List<Parameter> parameters, String listItemMethod, QuickAssistAction quickAssist)
    {
        List<String> validFixtureClassNames = validFixtureClassNames(runtime);
        if (validFixtureClassNames.isEmpty())
        {
            return;
        }
        try
        {
            validate(runtime, model, parameters, listItemMethod);
            quickAssist.assistExistingListItem(listItem, fixtureForListItem(listItem, runtime).toClassNameIn(runtime.language()));
        }
        catch (InvalidListItemException e)
        {
            quickAssist.assistInvalidListItem(listItem, e.getMessage());
        }
        catch (ListItemNotFoundException e)
        {
            quickAssist.assistUnimplementedListItem(listItem, validFixtureClassNames);
        }
    }

    /**
     * Keeps, in fixture order, the names of fixtures whose class reference the runtime resolves.
     */
    private List<String> validFixtureClassNames(RuntimeLanguage runtime)
    {
        List<String> validFixtureNames = new ArrayList<String>();
        for (Fixture f : fixtures)
        {
            try
            {
                SimpleNameClassReference classReference = classReferenceForFixture(runtime.language(), f);
                runtime.validate(classReference);
                validFixtureNames.add(classReference.getName());
            }
            catch (ElementResolutionException e)
            {
            }
        }
        return validFixtureNames;
    }

    /**
     * Steps of all scenarios that contain the step being typed are proposed, each with the
     * workflow's fixture line plus the fixture that implements it.
     */
    public void contentAssist(ContentAssistAction action, int workflowTitleLineNumber, ListItem currentListItem, int columnNumber, ContentAssistMatch match, Language language)
    {
        assist(action, workflowTitleLineNumber, currentListItem, columnNumber, match, language, new StrictlyContainsPredicate(language, currentListItem));
    }

    /**
     * As content assist, with the steps that the (synonym) step being typed contains.
     */
    public void smartAssist(ContentAssistAction action, int workflowTitleLineNumber, ListItem currentListItem, int columnNumber, ContentAssistMatch match, Language language)
    {
        assist(action, workflowTitleLineNumber, currentListItem, columnNumber, match, language, new SynonymContainsPredicate(language, currentListItem));
    }

    /**
     * The loader gets the action and the fixture list, and the map gets the steps matched across
     * scenarios under the given predicate; the three add calls then run in this order: implemented
     * in the language, concepts, unimplemented.
     */
    private void assist(ContentAssistAction action, int workflowTitleLineNumber, ListItem currentListItem, int columnNumber, ContentAssistMatch match, Language language, Predicate predicate)
    {
        ContentAssistLoader loader = new ContentAssistLoader(language, workflowTitleLineNumber, columnNumber, currentListItem, fixtures, action);
        ContentAssistMap map = new ContentAssistMap(match.matchingStepsAcrossScenarios(currentListItem, columnNumber, predicate), loader, fixtures, match.getScenarioFixtures());
        map.addImplementedUsing(language);
        map.addConcepts();
        map.addUnimplemented();
    }

    /**
     * Behaves as navigate: the action receives the step's method reference, or nothing when no
     * fixture implements it.
     */
    public void findUsage(RuntimeLanguage runtime, String listItemMethod, List<Parameter> parameters, LineAction action)
    {
        navigate(runtime, listItemMethod, parameters, action);
    }

    /**
     * Keeps, in their declared order, only the fixtures that implement at least one of the given
     * steps.
     */
    public void organizeFixutres(List<ListItem> listItems, RuntimeLanguage runtime)
    {
        // Only membership of this set is used, since the final order comes from fixtures; a step
        // that throws ListItemNotFoundException is skipped.
        Set<Fixture> usedFixtures = new ListOrderedSet();
        for (ListItem listItem : listItems)
        {
            try
            {
                listItem.collectFixture(usedFixtures, this, runtime);
            }
            catch (ListItemNotFoundException e)
            {
            }
        }
        // Example: fixtures [A, B, C] with used {C, A} gives [A, C]; a fixture listed twice stays
        // twice if used.
        List<Fixture> organized = new ArrayList<Fixture>(fixtures);
        organized.retainAll(usedFixtures);
        fixtures = organized;
    }

    /**
     * Walking the steps in order, the first step whose fixture differs from the previous step's
     * aborts with the same-class message, and any unimplemented step aborts with the other
     * message; otherwise the callback gets the shared fixture and the whole list.
     */
    public void extract(RuntimeLanguage runtime, List<ListItem> listofMethodsToBeExtracted, ExtractConceptCallback callback)
    {
        Fixture listItemFixture = null;
        Fixture previousListItemFixture = null;
        try
        {
            for (ListItem listItem : listofMethodsToBeExtracted)
            {
                listItemFixture = fixtureForListItem(listItem, runtime);
                if (previousListItemFixture != null && !listItemFixture.equals(previousListItemFixture))
                {
                    callback.invalidExtraction(LIST_ITEMS_SHOULD_BELONG_TO_SAME_CLASS);
                    return;
                }
                previousListItemFixture = listItemFixture;

            }
        }
        catch (ListItemNotFoundException e)
        {
            callback.invalidExtraction(CANNOT_EXTRACT_UNIMPLEMENTED_METHODS);
            return;
        }
        // For an empty list the loop never runs, so the callback gets a null fixture.
        callback.pushToImplementation(listItemFixture, listofMethodsToBeExtracted);

    }

}
