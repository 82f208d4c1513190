/*
 * Gathers the parsed scenarios and the extracted concepts from a provider, and answers queries
 * over them for fixtures, tags, preconditions and steps (list items), mostly for content assist.
 * Each query collects elements from every scenario, appends concept items, then narrows the result
 * with commons-collections predicates. Several filters remove elements from the list they are
 * given, so the public queries always build fresh lists first. Uniqueness is judged by a derived
 * key: a fixture's class name in the runtime language, or a step's method name plus one
 * placeholder per parameter. buildAllListItemsToFixtureMap builds the ScenarioStep list that the
 * FromCache methods take as their cache.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.datatable.DataTableLookup;
import com.thoughtworks.twist.core.elements.Element;
import com.thoughtworks.twist.core.elements.PreconditionElement;
import com.thoughtworks.twist.core.elements.Table;
import com.thoughtworks.twist.core.exception.AccessRestrictedException;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.fragments.Precondition;
import com.thoughtworks.twist.core.fragments.Tag;
import com.thoughtworks.twist.core.line.ExtractedListItem;
import com.thoughtworks.twist.core.line.Line;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.line.SimpleListItem;
import com.thoughtworks.twist.core.parser.ConceptParser;
import com.thoughtworks.twist.core.tag.Tags;
import com.thoughtworks.twist.core.utils.StringUtils;
import com.thoughtworks.twist.core.validation.ValidationModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.Transformer;
import org.apache.commons.collections.functors.TransformedPredicate;
import org.apache.commons.collections.functors.UniquePredicate;
import org.slf4j.Logger;

public class Scenarios {
	/**
	 * Kept by reference; getScenarios hands back this same list.
	 */
	private final List<Scenario> scenarios;

	final RuntimeLanguage runtime;

	private static final Logger LOG = Loggers.EXECUTION_USERS_LOG;

	public static final String NOT_CHARACTER = "!";
	public static final String IS_RECORDING_PROPERTY = "twist.recording";
	public static final String SCENARIO_EXTENSION_NO_DOT = "scn";
	public static final String SCENARIO_EXTENSION = "." + SCENARIO_EXTENSION_NO_DOT;
	public static final String SCENARIO_FOLDER_NAME = "scenarios";
	public static final String CONCEPTS_FOLDER_NAME = "ExtractedConcepts";
	public static final String CONCEPT_EXTENSION_NO_DOT = "cpt";
	public static final String CONCEPT_EXTENSION = "." + CONCEPT_EXTENSION_NO_DOT;

	/**
	 * Keys a step by its method reference, so that with UniquePredicate only the first step for
	 * each reference survives.
	 */
	private static final Transformer TO_METHOD_REFERENCE = new Transformer() {
		public Object transform(Object input) {
			ScenarioStep step = (ScenarioStep) input;
			return step.methodReference();
		}
	};
		
	/**
	 * Can be replaced after construction through setExtractConceptProvider; a null provider yields
	 * no concepts.
	 */
	private ExtractedConceptsProvider extractedConceptsProvider;

	public Scenarios(RuntimeLanguage runtime, List<Scenario> scenarios, ExtractedConceptsProvider conceptsProvider) {
		this.scenarios = scenarios;
		this.runtime = runtime;
		this.extractedConceptsProvider = conceptsProvider;
	}
	
	public Scenarios(RuntimeLanguage runtime, List<Scenario> scenarios) {
		this(runtime, scenarios, ExtractedConceptsProvider.NONE);
	}

	private <T extends Line> List<T> collectLine(Class<T> type) {
		List<T> listOfItems = new ArrayList<T>();
		for (Scenario scenario : scenarios)
			listOfItems.addAll(scenario.collectLines(type));

		return listOfItems;
	}

	/**
	 * Scenarios are visited in list order, so results keep scenario order, then element order
	 * within each scenario.
	 */
	private <T extends Element> List<T> collect(Class<T> type) {
		List<T> listOfItems = new ArrayList<T>();
		for (Scenario scenario : scenarios)
			listOfItems.addAll(scenario.collect(type));

		return listOfItems;
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> filterDuplicates(List<T> list) {
		// Removes in place the fixtures the predicate rejects and returns the same list. A new
		// FixturePredicate per call starts with an empty set, so the first fixture for each class
		// name is kept and fixtures with an empty name are dropped.
		CollectionUtils.filter(list, new FixturePredicate());
		return list;
	}

	public List<String> fixtureList() {
		List<String> fixtureNames = new ArrayList<String>();
		for (Fixture fixture : allUniqueFixtures())
			fixtureNames.add(fixture.fixtureName());
		return fixtureNames;
	}

	public List<Fixture> allUniqueFixtures() {
		// Fixtures from scenario lists come before those from concepts, so on a clash of class
		// names the scenario fixture is the one kept.
		List<Fixture> fixturesInLists = allFixtures();
		return filterDuplicates(fixturesInLists);
	}

	private List<Fixture> allFixtures() {
		List<com.thoughtworks.twist.core.elements.List> collect = collect(com.thoughtworks.twist.core.elements.List.class);
		List<Fixture> fixturesInLists = fixturesInLists(collect);
		fixturesInLists.addAll(fixturesFromAllConcepts());
		return fixturesInLists;
	}

	private Collection<? extends Fixture> fixturesFromAllConcepts() {
		List<Fixture> fixturesInConcepts = new ArrayList<Fixture>();
		for (ExtractedListItem listItem : allExtractedListItems())
			fixturesInConcepts.addAll(listItem.fixtures());
		return fixturesInConcepts;
	}

	public List<Fixture> allUniqueTableFixtures() {
		List<Table> collect = collect(Table.class);
		return filterDuplicates(fixturesInTables(collect));
	}

	@SuppressWarnings("unchecked")
	public Collection<Tag> allTags() {
		List<Tag> allTags = new ArrayList<Tag>();
		for (Scenario scenario : scenarios) {
			List<TagElement> tagElements = scenario.collect(TagElement.class);
			// Only the first TagElement of a scenario contributes its tags.
			if (!tagElements.isEmpty())
				allTags.addAll(tagElements.get(0).fragments());
		}
		// UniquePredicate keeps the first of any equal tags, by equals.
		CollectionUtils.filter(allTags, UniquePredicate.getInstance());
		return allTags;
	}

	@SuppressWarnings("unchecked")
	public Collection<Precondition> allPreconditions() {
		List<Precondition> preconditions = new ArrayList<Precondition>();
		for (Scenario scenario : scenarios) {
			List<PreconditionElement> preconditionElements = scenario.collect(PreconditionElement.class);
			// As with tags, only the first precondition element per scenario counts.
			if (!preconditionElements.isEmpty())
				preconditions.addAll(preconditionElements.get(0).fragments());
		}
		CollectionUtils.filter(preconditions, UniquePredicate.getInstance());
		return preconditions;
	}

	private List<Fixture> fixturesInLists(List<com.thoughtworks.twist.core.elements.List> lists) {
		List<Fixture> listOfFixtures = new ArrayList<Fixture>();
		for (com.thoughtworks.twist.core.elements.List list : lists)
			list.collectFixture(listOfFixtures);
		return listOfFixtures;
	}

	private List<Fixture> fixturesInTables(List<Table> tables) {
		List<Fixture> listOfFixtures = new ArrayList<Fixture>();
		for (Table table : tables)
			table.collectFixture(listOfFixtures);
		return listOfFixtures;
	}	

	public Collection<ListItem> allUniqueListItemsWhichMatch(ListItem currentListItem) {
		return allUniqueListItemsWhichMatch(allListItems(), new ContainsPredicate(currentListItem));
	}

	public Collection<ListItem> allUniqueListItemsWhichExactlyMatch(ListItem currentListItem) {
		return allUniqueListItemsWhichMatch(allListItems(), new SameAsPredicate(currentListItem, runtime.language()));
	}

	@SuppressWarnings("unchecked")
	private Collection<ListItem> allUniqueListItemsWhichMatch(List<ListItem> allListItems, final Predicate predicate) {
		// Deduplication runs before the predicate, and it removes entries from the list passed in.
		Collection<ListItem> filteredListItems = filterListItemsIgnoringParameters(allListItems);
		return CollectionUtils.select(filteredListItems, predicate);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Collection<ListItem> allUniqueConceptsWhichContains(ListItem currentListItem) {
		// The concepts are copied into a new list because the deduplication step removes elements
		// in place.
		return allUniqueListItemsWhichMatch(new ArrayList(allExtractedListItems()),
				new SameAsPredicate(currentListItem, runtime.language()));
	}

	@SuppressWarnings("unchecked")
	public Collection<Scenario> scenariosWithTagExpression(String filterExpression) {
		// An empty filter expression selects every scenario.
		return CollectionUtils.select(scenarios, new TagExpressionPredicate(filterExpression));
	}

	/**
	 * Order matters: scenario steps first, then concepts, then the steps inside concepts; later
	 * deduplication keeps the earliest, so a scenario step wins over an equal concept step.
	 */
	public List<ListItem> allListItems() {
		List<ListItem> listItemsInScenarios = collectLine(ListItem.class);
		listItemsInScenarios.addAll(allExtractedListItems());
		listItemsInScenarios.addAll(allExtractedStepsInExtractedConcepts());
		return listItemsInScenarios;
	}

	private Collection<? extends ListItem> allExtractedStepsInExtractedConcepts() {
		List<ListItem> extractedSteps = new ArrayList<ListItem>();
		for (ExtractedListItem extractedListItem : allExtractedListItems()) {
			extractedSteps.addAll(extractedListItem.extractedSteps());
		}
		return extractedSteps;
	}

	/**
	 * Asks the provider again on each call, so concepts are not cached here.
	 */
	private Collection<ExtractedListItem> allExtractedListItems() {
		if (this.extractedConceptsProvider != null)
			return this.extractedConceptsProvider.allExtractedConcepts(this.runtime.language());
		else 
			return new ArrayList<ExtractedListItem>();
	}

	/**
	 * True only when the item's method name is empty yet it has parameters; such an item gets no
	 * suggestions.
	 */
	private boolean listItemHasOnlyParameters(ListItem listItemToContentAssit) {
		if (!"".equals(listItemToContentAssit.toMethodNameIn(this.runtime.language())))
			return false;
		if (listItemToContentAssit.parameters().isEmpty())
			return false;
		return true;
	}

	@SuppressWarnings("unchecked")
	private Collection<ListItem> filterListItemsIgnoringParameters(List<ListItem> listItems) {
		CollectionUtils.filter(listItems, TransformedPredicate.getInstance(REMOVE_PARAMETERS_FROM_LIST_ITEMS_TRANSFORMER,
				UniquePredicate.getInstance()));
		return listItems;
	}

	public Map<ListItem, Fixture> collectListItemFixtureCombinationWhichMatch(ListItem currentListItem,
			int matchTillIndex, ValidationModel validationModel) {
		
		// Both caches are built before the early return, so that work is done even when the result
		// is empty.
		List<ListItem> cache = allListItems();
		List<Fixture> fixtureCache = allUniqueFixtures();
		
		if (listItemHasOnlyParameters(currentListItem))
			return Collections.emptyMap();

		String text = currentListItem.text();
		// matchTillIndex must lie between zero and the text length. For text "open browser" and
		// index 4, suggestions are filtered by "open".
		String theMatchString = text.substring(0, matchTillIndex);

		ListItem listItemToFilterBy = new SimpleListItem(theMatchString);
		HashMap<ListItem, Fixture> map = new HashMap<ListItem, Fixture>();

		List<Fixture> listOfFixtures = fixtureCache;
	
		Collection<ListItem> uniqueListitems = allUniqueListItemsWhichMatch(cache,
				new ContainsPredicate(listItemToFilterBy));

		for (ListItem listItem : uniqueListitems) {
			// Each matching step is paired with the first fixture the validation model accepts for
			// it.
			Fixture fixture = resolve(runtime, listItem, listOfFixtures, validationModel);
			map.put(listItem, fixture);
		}

		return map;
	}

	public Map<Fixture, List<ListItem>> collectListItemFixtureCombinationWhichMatchFromCache(ListItem currentListItem, int matchTillIndex, List<ScenarioStep> cache) {
		return collectListItemFixtureCombinationWhichMatchFromCache(currentListItem, matchTillIndex, cache, 
				new StrictlyContainsPredicate(runtime.language(), currentListItem));
	}	
	
	/**
	 * Same as the overload above, but with the caller's predicate deciding which steps are kept.
	 */
	public Map<Fixture, List<ListItem>> collectListItemFixtureCombinationWhichMatchFromCache(ListItem currentListItem, int matchTillIndex, List<ScenarioStep> cache, Predicate predicate) {
		if (listItemHasOnlyParameters(currentListItem))
			return new HashMap<Fixture, List<ListItem>>();
		
		// Sorted by sanitized name, so fixtures with equal sanitized names share one entry.
		Map<Fixture, List<ListItem>> map = new TreeMap<Fixture, List<ListItem>>(new Comparator<Fixture>(){
			public int compare(Fixture f1, Fixture f2) {
				return f1.sanitizedName().compareTo(f2.sanitizedName());
			}});
		// Removes steps with a repeated method reference from the caller's cache itself.
		CollectionUtils.filter(cache, TransformedPredicate.getInstance(TO_METHOD_REFERENCE, UniquePredicate.getInstance()));
		for (ScenarioStep scenarioStep : cache) 
			addToMap(map, scenarioStep.step, scenarioStep.getFixture());
		
		// Each fixture's steps are deduplicated by method name and parameter count, then narrowed
		// by the predicate; a fixture whose steps all fail keeps an empty list.
		for (Fixture fixture : map.keySet())
			map.put(fixture, (List<ListItem>)allUniqueListItemsWhichMatch(map.get(fixture), predicate));
		
		return map;
	}

	private void addToMap(Map<Fixture, List<ListItem>> fixtureToListItems, ListItem listItem, Fixture fixture) {
		if (fixtureToListItems.containsKey(fixture))
			fixtureToListItems.get(fixture).add(listItem);
		else {
			List<ListItem> listItems = new ArrayList<ListItem>();
			listItems.add(listItem);
			fixtureToListItems.put(fixture, listItems);
		}
	}

	private Fixture resolve(RuntimeLanguage runtime, ListItem item, List<Fixture> fixtures,
			ValidationModel validationModel) {
		// Fixture order decides the result when several fixtures are valid for the item.
		for (Fixture fixture : fixtures)
			if (validationModel.isValid(item, fixture, runtime))
				return fixture;
		// Returned when no fixture is valid, as a fixture with an empty name.
		return new Fixture("");
	}

	public Collection<Fixture> allUniqueFixturesWhichMatch(final Fixture fixture) {
		Collection<Fixture> fixtures = allUniqueFixtures();
		filterFixturesBasedOn(fixtures, fixture);
		return fixtures;
	}

	/**
	 * Keeps, in place, only the fixtures whose matches accepts the given fixture.
	 */
	private void filterFixturesBasedOn(Collection<Fixture> fixtures, final Fixture fixture) {
		CollectionUtils.filter(fixtures, new Predicate() {
			public boolean evaluate(Object object) {
				return ((Fixture) object).matches(fixture);
			}
		});
	}

	public static boolean isRecording() {
		// Reads the twist.recording system property; if it is unset or anything but "true" (case
		// ignored), the result is false.
		return Boolean.parseBoolean(System.getProperty(IS_RECORDING_PROPERTY, Boolean.toString(false)));
	}

	public Collection<Precondition> preconditionsMatching(String input) {
		return filterPreconditions(input, allPreconditions());
	}

	@SuppressWarnings("unchecked")
	private Collection<Precondition> filterPreconditions(String input,
			Collection<Precondition> allPrecondition) {
		// Deduplication removes entries from the collection that allPreconditions built, then
		// select returns a new collection of matches.
		Collection<Precondition> matchedPreconditions = CollectionUtils.select(uniquePreconditions(allPrecondition),
				new MatchPredicate(input));
		return matchedPreconditions;
	}

	@SuppressWarnings("unchecked")
	private Collection<Precondition> uniquePreconditions(
			Collection<Precondition> allPreconditions) {
		CollectionUtils.filter(allPreconditions, TransformedPredicate.getInstance(
				REMOVE_PARAMETERS_FROM_PRECONDITIONS_TRANSFORMER, UniquePredicate.getInstance()));
		return allPreconditions;
	}

	@SuppressWarnings("unchecked")
	public Tags tagsMatching(String input) {
		Collection<Tag> allTagsInScenarios = allTags();
		CollectionUtils.filter(allTagsInScenarios, UniquePredicate.getInstance());

		Tags tags = new Tags(new ArrayList(allTagsInScenarios));
		// Narrows the tag set to tags containing the input text.
		tags.filterForTagsContaining(new Tag(input));
		return tags;
	}

	public void setExtractConceptProvider(ExtractedConceptsProvider provider) {
		this.extractedConceptsProvider = provider;
	}

	public static String stripExtension(String scenarioFile) {
		// Cuts at the last dot: "login.scn" gives "login", "a.b.scn" gives "a.b", and a name with
		// no dot comes back whole.
		int lastDotPos = scenarioFile.indexOf(".") == -1 ? scenarioFile.length() : scenarioFile.lastIndexOf(".");
		return scenarioFile.substring(0, lastDotPos);
	}

	public String getConceptUsage(File conceptFile) {
		// The parser is chosen for the file, and the concept comes from its metadata.
		ExtractedListItem concept = ConceptParser.ConceptParserFactory.getConceptParserFor(conceptFile).conceptInMetadata();
		// Steps are searched in allListItems order, so a usage written in a scenario is preferred
		// over one inside a concept.
		List<ListItem> allUniqueListItemsWhichMatch = (List<ListItem>) allUniqueListItemsWhichExactlyMatch(concept);
		
		if (allUniqueListItemsWhichMatch.isEmpty())
			return concept.text(); // no described usage found, return the name
			
		return allUniqueListItemsWhichMatch.get(0).text();
	}
	
	public List<Fixture> getOrderedFixturesListFor(Scenario currentScenario) {
		// The scenario's own fixtures go first, so after deduplication they keep the front
		// positions ahead of project-wide fixtures.
		List<Fixture> orderedFixtureList = currentScenario.getAllFixtures();
		orderedFixtureList.addAll(allFixtures());
		return filterDuplicates(orderedFixtureList);
	}

	public class SameAsPredicate implements Predicate {
		private final ListItem currentListItem;
		private final Language language;

		public SameAsPredicate(ListItem currentListItem, Language language) {
			this.currentListItem = currentListItem;
			this.language = language;
		}

		/**
		 * Delegates to ListItem.sameAs with the language fixed at construction.
		 */
		public boolean evaluate(Object object) {
			ListItem listItem = (ListItem) object;
			return listItem.sameAs(currentListItem, language);
		}
	}

	private final class ContainsPredicate implements Predicate {
		private final ListItem currentListItem;

		private ContainsPredicate(ListItem currentListItem) {
			this.currentListItem = currentListItem;
		}

		/**
		 * Reads the runtime language each time it evaluates, not when it is constructed.
		 */
		public boolean evaluate(Object object) {
			ListItem listItem = (ListItem) object;
			return listItem.contains(currentListItem, runtime.language());
		}
	}

	/**
	 * Holds state across calls: a class name is accepted only the first time, so an instance
	 * serves one filter pass only.
	 */
	public final class FixturePredicate implements Predicate {
		private final Set uniqueFixtureClassnames = new HashSet();

		public boolean evaluate(Object object) {
			Fixture fixture = (Fixture) object; 
			if (StringUtils.isEmpty(fixture.fixtureName()))
					return false;
			String className = fixture.toClassNameIn(runtime.language());
			return uniqueFixtureClassnames.add(className);
		}
	}

	private final class MatchPredicate implements Predicate {
		private final String inputFixture;

		private MatchPredicate(String input) {
			// The input is parsed as a precondition, and its fixture name is lowercased once here.
			inputFixture = new Precondition(input, DataTableLookup.emptyLookup()).fixture(runtime.language()).fixtureName()
					.toLowerCase();
		}

		public boolean evaluate(Object object) {
			Precondition precondition = (Precondition) object;
			String fixtureName = precondition.fixture(runtime.language()).fixtureName();

			// Case-insensitive substring test; for example, input giving fixture "login" matches
			// fixtures "Login" and "UserLogin".
			return fixtureName.toLowerCase().contains(inputFixture);
		}
	}

	public class TagExpressionPredicate implements Predicate {
		private final String filterExpression;

		public TagExpressionPredicate(String filterExpression) {
			this.filterExpression = filterExpression;
		}

		public boolean evaluate(Object object) {
			Scenario scenario = (Scenario) object;

			// An empty expression accepts every scenario; otherwise the scenario's tags must
			// satisfy the expression.
			if (!StringUtils.isEmpty(filterExpression)) {
				if (!new Tags(scenario).matchesExpression(filterExpression)) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Builds a key from the method name and one placeholder per parameter. For a name N with two
	 * parameters the key is N,parameters:"parameterPlaceholder","parameterPlaceholder", so steps
	 * differing only in parameter values collapse to the first.
	 */
	private final Transformer REMOVE_PARAMETERS_FROM_LIST_ITEMS_TRANSFORMER = new Transformer() {
		public Object transform(Object input) {
			ListItem item = (ListItem) input;
			String workflowName = item.toMethodNameIn(runtime.language());
			List<Parameter> parameters = item.parameters();

			if (!parameters.isEmpty())
				workflowName += ",parameters:";

			for (int i = 0; i < parameters.size(); i++) {
				workflowName += "\"parameterPlaceholder\",";
			}

			return workflowName;
		}
	};

	/**
	 * Same key scheme as for steps, but based on the precondition's fixture name.
	 */
	private final Transformer REMOVE_PARAMETERS_FROM_PRECONDITIONS_TRANSFORMER = new Transformer() {
		public Object transform(Object input) {
			Precondition precondition = (Precondition) input;

			String className = precondition.fixture(runtime.language()).fixtureName();
			List<Parameter> parameters = precondition.parameters();

			if (!parameters.isEmpty())
				className += ",parameters:";
			for (Parameter parameter : parameters)
				className += "\"parameterPlaceholder\",";

			return className;
		}
	};
	
	public List<ScenarioStep> buildAllListItemsToFixtureMap() {
		List<ScenarioStep> allScenarioSteps = new ArrayList<ScenarioStep>();
		// Each step inside each workflow list is wrapped and has its fixtures initialized before
		// it is cached.
		for (Scenario scenario : scenarios) {
			for (com.thoughtworks.twist.core.elements.List workflow : scenario.collect(com.thoughtworks.twist.core.elements.List.class)) {
				for (ListItem listItem : workflow.collectLines(ListItem.class)) {					
					ScenarioStep step = stepFor(workflow, listItem);						
					try {
						step.initializeFixtures();
						allScenarioSteps.add(step);
					} catch (AccessRestrictedException e) {						
						// A step that throws AccessRestrictedException is logged at info level and
						// left out; any other exception is logged as an error and the step is also
						// left out.
						LOG.info(e.getMessage() + " in scenario: " + scenario.getName() + ". This step will be ignored from the cache");
					} catch (Exception e) {
						LOG.error("Unexpected error while building cache. - " + step.step + " in scenario " + scenario.getName() + ". Exception - " + e.getMessage());
					}
				}
			}
		}

		for (ExtractedListItem concept : allExtractedListItems()) {
			// Each concept is added, then each of its steps; neither has initializeFixtures called
			// here.
			allScenarioSteps.add(new ScenarioStep.ConceptStep(concept, runtime));
			for (ListItem extractedStep : concept.extractedSteps()) {
				allScenarioSteps.add(new ScenarioStep.StepInConcept(concept, extractedStep, runtime));
			}
		}
		return allScenarioSteps;
	}

	private ScenarioStep stepFor(com.thoughtworks.twist.core.elements.List workflow, ListItem listItem) {
		// An extracted concept used inside a workflow becomes a ConceptStep rather than a plain
		// step.
		if (listItem instanceof ExtractedListItem) {
			return new ScenarioStep.ConceptStep(listItem, runtime);
		}
		return new ScenarioStep(workflow, listItem, runtime);
	}

	public List<Scenario> getScenarios() {
		return scenarios;
	}
}
