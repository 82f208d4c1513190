package com.thoughtworks.twist.core.execution;

import com.thoughtworks.tide.core.binding.reference.ClassReference;
import com.thoughtworks.tide.core.binding.reference.SimpleNameClassReference;
import com.thoughtworks.tide.core.exception.ElementResolutionException;
import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.FixtureAsStrings;
import com.thoughtworks.twist.core.Fragment;
import com.thoughtworks.twist.core.Line;
import com.thoughtworks.twist.core.ListItem;
import com.thoughtworks.twist.core.NavigateToAction;
import com.thoughtworks.twist.core.Parameter;
import com.thoughtworks.twist.core.ReferenceAt;
import com.thoughtworks.twist.core.Scenarios;
import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.assist.QuickAssistAction;
import com.thoughtworks.twist.core.parser.ListItemParser;
import com.thoughtworks.twist.core.refactoring.ExtractConceptAction;
import com.thoughtworks.twist.core.utils.CollectionsUtils;
import com.thoughtworks.twist.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.set.ListOrderedSet;

/**
 * Matches list items against the fixtures in their declared order. The first fixture whose class
 * has a matching method wins.
 */
public class DefaultFixtures
    implements Fixtures
{
    public static final String CANNOT_EXTRACT_UNIMPLEMENTED_METHODS = "Cannot extract unimplemented methods.";
    public static final String LIST_ITEMS_SHOULD_BELONG_TO_SAME_CLASS = "List items should belong to same class";
    private List<Fixture>      fixtures;

    public DefaultFixtures(List<Fixture> fixtures)
    {
        this.fixtures = fixtures;
    }

    public void execute(Language language, Fragment statement, Line line, TestListener listener)
    {
        // The statement's Parameter fragments become the method's arguments.
        List<Parameter> fragments = statement.collect(Parameter.class);
        execute(listener, language, MethodInstance.create(statement.text(), language.toMethodName(statement), fragments), line);
    }

    private void execute(TestListener listener, Language language, MethodInstance methodReference, Line line)
    {
        language.execute(methodReference, line, fixtures, listener);
    }

    public void registerFixtures(Language language)
    {
        for (Fixture fixture : fixtures)
        {
            language.register(fixture);
        }
    }

    public void collectFixture(List<Fixture> listOfFixtures)
    {
        listOfFixtures.addAll(fixtures);
    }

    public void navigate(Language language, String listItemMethod, List<Parameter> parameters, NavigateToAction navigateToAction)
    {
        ClassReference fixtureReference = null;
        try
        {
            fixtureReference = resolve(language, listItemMethod, parameters);
        }
        catch (ListItemNotFoundException e)
        {
            // A list item that cannot be resolved is ignored and nothing is opened.
            return;
        }
        navigateToAction.openMethod(new MethodReference(fixtureReference.getName(), listItemMethod, parameters.toArray(new Parameter[0])));
    }

    private ClassReference resolve(Language language, String listItemMethod, List<Parameter> parameters)
    {
        Fixture f = findFixture(language, listItemMethod, parameters);
        return new SimpleNameClassReference(f.toClassNameIn(language));
    }

    /**
     * Tries each fixture in turn; an ElementResolutionException means that fixture lacks the
     * method. If none matches, including when there are no fixtures, ListItemNotFoundException is
     * thrown.
     */
    private Fixture findFixture(Language language, String listItemMethod, List<Parameter> parameters)
    {
        for (Fixture f : fixtures)
        {
            String className = f.toClassNameIn(language);
            MethodReference methodReference = new MethodReference(className, listItemMethod, parameters.toArray(new Parameter[0]));
            try
            {
                language.validate(methodReference);
                return f;
            }
            catch (ElementResolutionException e)
            {
            }
        }
        throw new ListItemNotFoundException(fixtures, listItemMethod);
    }

    private Fixture fixtureForListItem(ListItem item, Language language)
    {
        String methodName = item.toMethodNameIn(language);
        return findFixture(language, methodName, item.parameters());
    }

    public void validate(Language language, List<Parameter> parameters, String listItemMethod)
    {
        // Checks the syntax first, so an invalid name raises InvalidListItemException before any
        // lookup. Resolution may then raise ListItemNotFoundException.
        Fragment fragment = new ListItemParser().parse(listItemMethod);
        DefaultValidationCallback callback = new DefaultValidationCallback();
        if (!language.isValidMethodname(fragment, callback))
        {
            throw new InvalidListItemException(listItemMethod, callback.getError());
        }
        resolve(language, listItemMethod, parameters);
    }

    private SimpleNameClassReference classReferenceForFixture(Language language, Fixture f)
    {
        return new SimpleNameClassReference(f.toClassNameIn(language));
    }

    public void quickAssist(ListItem listItem, Language language, List<Parameter> parameters, String listItemMethod, QuickAssistAction quickAssist)
    {
        List<String> validFixtureClassNames = validFixtureClassNames(language);
        // If no fixture class resolves, no assist is offered at all.
        if (validFixtureClassNames.isEmpty())
        {
            return;
        }
        try
        {
            validate(language, parameters, listItemMethod);
            // fixtureForListItem resolves the method name derived from the list item. A miss there
            // is also handled by the ListItemNotFoundException branch.
            quickAssist.assistExistingListItem(listItem, fixtureForListItem(listItem, language).toClassNameIn(language));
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
     * Fixtures whose class cannot be resolved are skipped; the rest keep their declared order.
     */
    private List<String> validFixtureClassNames(Language language)
    {
        List<String> validFixtureNames = new ArrayList<String>();
        for (Fixture f : fixtures)
        {
            try
            {
                SimpleNameClassReference classReference = classReferenceForFixture(language, f);
                language.validate(classReference);
                validFixtureNames.add(classReference.getName());
            }
            catch (ElementResolutionException e)
            {
            }
        }
        return validFixtureNames;
    }

    public void contentAssist(Scenarios scenarios, ContentAssistAction contentAssist, int workflowTitleLineNumber, ListItem currentListItem, int columnNumber)
    {
        Map<ListItem, Fixture> mapOfListItems = scenarios.collectListItemFixtureCombinationWhichMatch(currentListItem, columnNumber);
        for (ListItem listItem : mapOfListItems.keySet())
        {
            // Rebuilt for every item so suggestions do not pile up. The ordered set keeps the
            // declared order and drops duplicates: fixtures A, B plus suggestion C give A, B, C,
            // while suggestion B still gives A, B.
            Set<Fixture> fixtures = new ListOrderedSet();
            fixtures.addAll(this.fixtures);
            Fixture fixtureForListItem = mapOfListItems.get(listItem);
            addNewAutoImportFixture(fixtures, fixtureForListItem);
            // The item being typed is not proposed to itself.
            if (!listItem.equals(currentListItem))
            {
                contentAssist.addToListProposalsWithAutoImport(listItem, asFixtureLine(fixtures), workflowTitleLineNumber, currentListItem);
            }
        }
    }

    private void addNewAutoImportFixture(Set<Fixture> fixtures, Fixture fixtureForListItem)
    {
        // An empty fixture means no import is needed.
        if (!fixtureForListItem.isEmpty())
        {
            fixtures.add(fixtureForListItem);
        }
    }

    private String asFixtureLine(Set<Fixture> fixtures)
    {
        Collection<String> fixtureNames = CollectionsUtils.map(fixtures, new FixtureAsStrings());
        String fixtureLine = StringUtils.join(fixtureNames, ", ");
        return fixtureLine;
    }

    public void referenceFor(Language language, String listItemMethod, List<Parameter> parameters, ReferenceAt referenceAt)
    {
        ClassReference fixtureReference = null;
        try
        {
            fixtureReference = resolve(language, listItemMethod, parameters);
        }
        catch (ListItemNotFoundException e)
        {
            // Unresolved list items give no reference.
            return;
        }
        referenceAt.reference(new MethodReference(fixtureReference.getName(), listItemMethod, parameters.toArray(new Parameter[0])));
    }

    public void extract(Language language, List<ListItem> listofMethodsToBeExtracted, ExtractConceptAction extractConceptAction)
    {
        // All items must resolve to one fixture. The first item that differs or does not resolve
        // stops the extraction with a message, and no concept is created.
        Fixture listItemFixture = null;
        Fixture previousListItemFixture = null;
        try
        {
            for (ListItem listItem : listofMethodsToBeExtracted)
            {
                listItemFixture = fixtureForListItem(listItem, language);
                if (previousListItemFixture != null && !listItemFixture.equals(previousListItemFixture))
                {
                    extractConceptAction.invalidExtraction(LIST_ITEMS_SHOULD_BELONG_TO_SAME_CLASS);
                    return;
                }
                previousListItemFixture = listItemFixture;

            }
        }
        catch (ListItemNotFoundException e)
        {
            extractConceptAction.invalidExtraction(CANNOT_EXTRACT_UNIMPLEMENTED_METHODS);
            return;
        }
        // With an empty list this passes a null fixture.
        extractConceptAction.newExtractedConcept(listItemFixture, listofMethodsToBeExtracted);

    }

}
