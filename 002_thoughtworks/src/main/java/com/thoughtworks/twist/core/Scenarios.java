/*
 * Gathers lines and elements from a list of scenarios to answer editor lookups: deduplicated tags
 * and preconditions, fixtures taken from list and table elements, and list items matching a text
 * prefix paired with the fixture that resolves them. Private collectors walk the scenarios in
 * order and concatenate their results into a new list. Callers then filter that list in place with
 * commons-collections predicates. Fixture resolution asks the stored language to validate a method
 * reference for each candidate fixture and keeps the first one that passes.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.tide.core.exception.ElementResolutionException;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.MethodReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.Transformer;
import org.apache.commons.collections.functors.TransformedPredicate;
import org.apache.commons.collections.functors.UniquePredicate;

/**
 * Represents a List of Scenarios.
 */
public class Scenarios {
    private final java.util.List<Scenario> scenarios;
    private final Language language;

    public Scenarios(Language langauge, java.util.List<Scenario> scenarios) {
        this.scenarios = scenarios;
        this.language = langauge;
    }

    /**
     * Concatenates each scenario's lines of the given type in scenario order into a new ArrayList,
     * so in-place filtering by callers only removes entries from this list.
     */
    private <T extends Line> java.util.List<T> collectLine(Class<T> type) {       
        java.util.List<T> listOfItems = new ArrayList<T>();
        for (Scenario scenario : scenarios) {
            listOfItems.addAll(scenario.collectLines(type));
        }
        return listOfItems;
    }

    /**
     * Works like collectLine but gathers whole elements of the type instead of lines.
     */
    private <T extends Element> java.util.List<T> collect(Class<T> type) {       
        java.util.List<T> listOfItems = new ArrayList<T>();
        for (Scenario scenario : scenarios) {
            listOfItems.addAll(scenario.collect(type));
        }
        return listOfItems;
    }

    /**
     * UniquePredicate keeps only the first of each group of equal entries, so [a, b, a] becomes
     * [a, b]; the list is changed in place and then returned.
     */
    private <T> java.util.List<T> filterDuplicates(java.util.List<T> list) {
        CollectionUtils.filter(list, UniquePredicate.getInstance());
        return list;
    }

    private java.util.List<Fixture> allUniqueFixtures() {
        java.util.List<List> collect = collect(List.class);
        return filterDuplicates(fixturesInLists(collect));
    }
    
    private java.util.List<Fixture> allUniqueTableFixtures() {
        java.util.List<Table> collect = collect(Table.class);
        return filterDuplicates(fixturesInTables(collect));
    }

	public Collection<Tag> allTags() {
		java.util.List<Tag> allTags = collectLine(Tag.class);
		// Duplicates are judged by Tag equality, and the first occurrence is kept.
		CollectionUtils.filter(allTags, UniquePredicate.getInstance());
		return allTags;
	}
	
	public Collection<Precondition> allPreconditions() {
		java.util.List<Precondition> preconditions = collectLine(Precondition.class);
		CollectionUtils.filter(preconditions, UniquePredicate.getInstance());
		return preconditions;
	}
	
	
	private java.util.List<Fixture> fixturesInLists(java.util.List<List> lists) {
		java.util.List<Fixture> listOfFixtures = new ArrayList<Fixture>();
		for (List list : lists) {
			list.collectFixture(listOfFixtures);
		}
		return listOfFixtures;
	}
	
    private java.util.List<Fixture> fixturesInTables(java.util.List<Table> tables) {
        java.util.List<Fixture> listOfFixtures = new ArrayList<Fixture>();
        for (Table table : tables) {
            table.collectFixture(listOfFixtures);
        }
        return listOfFixtures;
    }

	private Collection<ListItem> allUniqueListItemsWhichMatch(
			final ListItem currentListItem) {
		// Deduplicates first on text with quoted parameters stripped, then keeps only the items
		// that match the probe item.
		Collection<ListItem> filteredListItems = filterListItemsIgnoringParameters(collectLine(ListItem.class));
		CollectionUtils.filter(filteredListItems, new Predicate() {
			
			@Override
			public boolean evaluate(Object object) {
				return ((ListItem) object).matches(currentListItem);
			}
		});
		return filteredListItems; 
	}

	/**
	 * Remove parameter text including the double quotes before applying the {@link UniquePredicate}
	 */
	private Collection<ListItem> filterListItemsIgnoringParameters(
			java.util.List<ListItem> listItems) {
		// The transformer runs before the uniqueness check, so items whose text differs only
		// inside quotes count as duplicates and only the first is kept.
		CollectionUtils.filter(listItems, TransformedPredicate.getInstance(REMOVE_PARAMETERS_TRANSFORM, UniquePredicate.getInstance()));
		return listItems;
	}

	/**
	 * @return A Map of ListItems to Fixtures which have that ListItem.
	 */
	public Map<ListItem, Fixture> collectListItemFixtureCombinationWhichMatch(
			ListItem currentListItem, int matchTillIndex) {
		// Throws StringIndexOutOfBoundsException if matchTillIndex is negative or longer than the
		// item's text; the prefix becomes a probe ListItem for matching.
		String theMatchString = currentListItem.text().substring(0, matchTillIndex);
		ListItem listItemToFilterBy = new ListItem(theMatchString);
		HashMap<ListItem, Fixture> map = new HashMap<ListItem, Fixture>();
		java.util.List<Fixture> listOfFixtures = allUniqueFixtures();
		// An equal list item found again overwrites the earlier entry in the map.
		for (ListItem listItem : allUniqueListItemsWhichMatch(listItemToFilterBy)) {
			Fixture fixture = resolve(language, listItem, listOfFixtures);
			map.put(listItem, fixture);
		}
		return map;
	}

	/**
	 * Tries the fixtures in list order and returns the first whose class and method validate in
	 * the language; an ElementResolutionException means no match, so the next fixture is tried; if
	 * none passes, a Fixture with empty text is returned.
	 */
	private Fixture resolve(Language language, ListItem item, java.util.List<Fixture> fixtures) {
		for (Fixture fixture : fixtures) {
			String className = fixture.toClassNameIn(language);
			String methodName = item.toMethodNameIn(language);
			MethodReference methodReferece = new MethodReference(className, methodName, item.parameters().toArray(new Parameter[0]));
			try {
				language.validate(methodReferece);
				return fixture;
			} catch (ElementResolutionException e) {
				continue;
			}
		}
		return new Fixture("");
	}

	/**
	 * Filters the deduplicated fixtures from list elements in place, leaving only those that match
	 * the given fixture.
	 */
	public Collection<Fixture> allUniqueFixturesWhichMatch(final Fixture fixture) {
	    Collection<Fixture> fixtures = allUniqueFixtures();
		filterFixturesBasedOn(fixtures, fixture);
		return fixtures;
	}
	
    private void filterFixturesBasedOn(Collection<Fixture> fixtures,
			final Fixture fixture) {
		CollectionUtils.filter(fixtures, new Predicate() {
			@Override
			public boolean evaluate(Object object) {
				return ((Fixture)object).matches(fixture);
			}
		});
	}

	/**
	 * Same as allUniqueFixturesWhichMatch, but the candidates are the header fixtures of tables.
	 */
	public Collection<Fixture> allUniqueTableFixturesWhichMatch(Fixture fixture) {
        Collection<Fixture> fixtures = allUniqueTableFixtures();
        filterFixturesBasedOn(fixtures, fixture);
        return fixtures;
	}
    
	private final static Transformer REMOVE_PARAMETERS_TRANSFORM = new Transformer() {
		
		@Override
		public Object transform(Object input) {
			 // The regex is greedy and runs from the first quote to the last, so `a "x" b "y"`
			 // becomes `a `, and `Login as "bob"` and `Login as "ann"` both become `Login as `.
			 return ((ListItem) input).text().replaceAll("\".*\"", "");
		}
	};
}
