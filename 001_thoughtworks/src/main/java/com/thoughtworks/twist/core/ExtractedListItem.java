/*
 * Models an extracted concept: one sentence, parsed against a parameter lookup, that stands for an
 * ordered list of steps and the fixtures those steps need. Display text, line counts and offset
 * maths go through a state object, COLLAPSED or EXPANDED, which decides whether the steps follow
 * the sentence, each preceded by the line separator. resolveSteps fills the steps and fixtures
 * from a provider and recurses into nested concepts, collapsing them. execute and validate then
 * walk the steps with the concept's own fixtures. Steps see parameters through stepsLookup, a
 * wrapper registered on conceptLookup that is bound to a ConceptParameterLookup the first time
 * addLine or resolveSteps runs.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.assist.QuickAssistAction;
import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.datatable.ParameterLookupWrapper;
import com.thoughtworks.twist.core.editing.LineEdit;
import com.thoughtworks.twist.core.editing.ListItemEditFactory;
import com.thoughtworks.twist.core.execution.DefaultFixtures;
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
import com.thoughtworks.twist.core.parser.ExtractedListItemParser;
import com.thoughtworks.twist.core.parser.ListItemParser;
import com.thoughtworks.twist.core.refactoring.RenameAction;
import com.thoughtworks.twist.core.refactoring.RephrasedSentence;
import com.thoughtworks.twist.core.reference.ClassReference;
import com.thoughtworks.twist.core.reference.Reference;
import com.thoughtworks.twist.core.validation.ValidationModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class ExtractedListItem implements ListItem {

	private static final long serialVersionUID = -4263200890969630574L;

	/**
	 * Prefix that reuseText puts in front of the item's text.
	 */
	public static final String DOLLAR_MARK_UP = "$";

	/**
	 * Steps in display and execution order; resolveSteps replaces the whole list rather than
	 * appending.
	 */
	private List<ListItem> extractedSteps = new ArrayList<ListItem>();

	private Sentence sentence;

	/**
	 * Stays null until a separator-taking constructor, resolveSteps or a copy sets it; traverse
	 * and the EXPANDED offset maths call length() on it, so it must be set first.
	 */
	private String lineSeparator;

	/**
	 * Starts as COLLAPSED; only collapse and expand switch it, and copies take it over from their
	 * source.
	 */
	private ExtractedStepState currentStepState;

	private List<Fixture> fixtures = new ArrayList<Fixture>();
	
	/**
	 * Starts wrapping the default lookup so wrapperLookupForSteps can tell it has not been bound
	 * yet.
	 */
	private ParameterLookupWrapper stepsLookup = new ParameterLookupWrapper(ParameterLookup.DEFAULT);
	private final ParameterLookup conceptLookup;

	public ExtractedListItem(String extractedConcept) {
		this(extractedConcept, new ParameterLookupWrapper(ParameterLookup.DEFAULT));
	}

	public ExtractedListItem(String extractedConcept, ParameterLookup parameterLookup) {
		this.conceptLookup = parameterLookup;
		// The COLLAPSED field initializer has already run at this point, because instance
		// initializers run before the rest of the constructor body. Registering stepsLookup as a
		// listener lets changes to the concept's lookup reach the steps.
		sentence = new ExtractedListItemParser(parameterLookup).parse(extractedConcept);
		currentStepState = COLLAPSED;
		conceptLookup.addChangeListener(stepsLookup);
	}

	public ExtractedListItem(String extractedConcept, String platformDelimiter) {
		this(extractedConcept);
		this.lineSeparator = platformDelimiter;
	}

	public ExtractedListItem(String extractedConcept, String lineSeparator, ParameterLookup lookup) {
		this(extractedConcept, lookup);
		this.lineSeparator = lineSeparator;
	}

	/**
	 * Offsets past the sentence clamp to its end, e.g. with a 10-character sentence a visual
	 * offset of 15 maps like offset 10, so a position inside a step maps to the end of the concept
	 * line.
	 */
	public int actualOffset(int visualOffset) {
		if (visualOffset <= sentence.length()) {
			return sentence.actualOffset(visualOffset);
		}
		return sentence.actualOffset(sentence.length());
	}

	/**
	 * Stores a copy of the step recreated against stepsLookup, not the passed object, so the
	 * step's parameters resolve through this concept.
	 */
	public void addLine(ListItem extractedStep) {
		wrapperLookupForSteps();
		extractedStep = extractedStep.recreateWithDynamicParameters(stepsLookup);
		extractedSteps.add(extractedStep);
	}

	/**
	 * Binds the wrapper once; later calls return early because it is no longer the default.
	 */
	private void wrapperLookupForSteps() {
		if (!stepsLookup.isDefault())
			return;
		stepsLookup.setLookup(new ConceptParameterLookup(this, conceptLookup));
	}

	public void assist(Fixtures fixtures, int columnNumber, QuickAssistAction action, RuntimeLanguage runtime, ValidationModel validationModel) {
	}

	public void autoEdit(VisualOffset visual, int replacementLength, String replacementText, AutoEditAction action, boolean lastLine, boolean isNewLine,
			Language language) {
		// The factory chooses the edit for the visual position; new-line input and in-line
		// replacement take different edit types.
		ListItemEditFactory editfactory = ListItemEditFactory.createEditFactory(this, visual);
		LineEdit edit = null;
		if (isNewLine) {
			edit = editfactory.newLineOnListItem(replacementText);
		} else {
			edit = editfactory.editOnListItem(replacementText, replacementLength, language);
		}
		edit.changeText(action);
	}

	@Override
	public String implementableText(int offset) {
		return sentence.text();
	}

	/**
	 * Counts the full display text, so it includes the steps when expanded; extractedSteplength
	 * gives the sentence alone.
	 */
	public int length() {
		return text().length();
	}

	public int markupLength() {
		return sentence.markupLength();
	}

	public String markupText() {
		return sentence.markupText();
	}

	public void open(NavigateToAction navigateToAction, RuntimeLanguage runtime, int columnNumber, Fixtures fixtures) {
		navigateToAction.openConcept(this);
	}

	public void rename(int actualOffset, int originalActualOffset, RenameAction renameAction, Language language, RephrasedSentence newWorkflowStep) {
		// The new sentence is built from the current parameter texts, and the replaced span starts
		// at originalActualOffset and covers the current sentence's markup length.
		ExtractedListItem renamedExtractedListItem = renameConcept(newWorkflowStep.newSentence(sentence.collectText(Parameter.class), language));
		renameAction.rename(originalActualOffset, sentence.markupLength(), this.sentence.text(), renamedExtractedListItem.markupText());
	}

	/**
	 * Only static parameters whose visible text appears in the given values are swapped, each to
	 * the key the lookup returns for that text.
	 */
	private void swapAllStaticParameter(ParameterLookup lookup, List<String> dynamicParametersValues) {
		for (StaticParameter parameter : sentence.collect(StaticParameter.class)) {
			if (dynamicParametersValues.contains(parameter.visibleText())) {
				swapWithDynamicParameter(parameter.visibleText(), lookup.keyFor(parameter.visibleText()));
			}
		}
	}

	public void showCompletionOptions(Scenarios scenarios, ContentAssistAction action, Fixtures fixtures, ValidationModel validationModel, VisualOffset visualOffset) {
	}

	/**
	 * Collapsed this is just the sentence; expanded, e.g. sentence "login", steps "a" and "b",
	 * separator "\n", it gives "login\na\nb".
	 */
	public String text() {
		StringBuilder text = new StringBuilder(sentence.text());
		text.append(currentStepState.text(lineSeparator, AbstractElement.DISPLAY_TEXT));
		return text.toString();
	}

	/**
	 * Reports the concept and its sentence fragments, then each visible step at its own offset.
	 * The loop runs lineCount - 1 times, zero when collapsed, so stepAtLine is never reached in
	 * that state. Example: offset 0, sentence length 5, separator length 1 puts the first step at
	 * 6; a 3-character step moves the next to 10.
	 */
	public void traverse(int offsetAtLine, ElementProcessor processor) {
		processor.extractedConcept(offsetAtLine, this);
		sentence.traverse(offsetAtLine, processor);
		int offset = offsetAtLine + sentence.length() + lineSeparator.length();
		for (int i = 1; i <= currentStepState.lineCount() - 1; i++) {
			processor.listItem(offset, currentStepState.stepAtLine(i));
			offset += currentStepState.stepAtLine(i).length() + lineSeparator.length();
		}
	}

	/**
	 * Throws when collapsed, because COLLAPSED.stepAtLine always throws.
	 */
	private ListItem extractedStepAtVisualLineOffset(int visualLineAtVisualOffset) {
		return currentStepState.stepAtLine(visualLineAtVisualOffset);
	}

	/**
	 * Actual offsets inside the sentence markup map through the sentence; any later one maps to
	 * the end of the whole display text.
	 */
	public int visualOffset(int actualOffset) {
		if (actualOffset < sentence.markupLength()) {
			return sentence.visualOffset(actualOffset);
		}
		return text().length();
	}

	@Override
	public String fileText() {
		// Always writes the steps in markup form through EXPANDED, whatever the current state,
		// after a metadata header and a title made of the fixture names joined by commas and
		// ending in ":".
		StringBuilder text = new StringBuilder();
		text.append(new StringBuilder("Metadata:Concept=").append(paramterized(sentence.text())).append(lineSeparator).toString());
		text.append(new WorkflowTitle(new StringBuilder(join(fixtures, ",")).append(":").toString()).text());
		text.append(EXPANDED.text(lineSeparator, AbstractElement.MARKUP_TEXT));
		return text.toString();
	}

	/**
	 * A throwaway concept on stepsLookup is recreated so static values that the lookup knows as
	 * parameters become dynamic before the markup is taken.
	 */
	private String paramterized(String text) {
		ExtractedListItem concept = new ExtractedListItem(text, stepsLookup);
		ListItem recreateWithDynamicParameters = concept.recreateWithDynamicParameters(stepsLookup);
		return recreateWithDynamicParameters.markupText();
	}

	/**
	 * Fixtures A and B give "A,B," and then "A,B" once the trailing separator is dropped; no
	 * fixtures give "".
	 */
	private String join(List<Fixture> fixtures, String comma) {
		StringBuilder builder = new StringBuilder();
		for (Fixture fixture : fixtures) {
			builder.append(fixture.fixtureName()).append(comma);
		}
		return removeCommaIfNecessary(comma, builder);
	}

	private String removeCommaIfNecessary(String comma, StringBuilder builder) {
		return StringUtils.isEmpty(builder.toString()) ? builder.toString() : builder.substring(0, builder.length() - comma.length());
	}

	/**
	 * Starts a new aggregator chain rooted at this concept.
	 */
	public void resolveSteps(ExtractedConceptsProvider conceptsProvider, String lineSeparator) {
		ConceptsAggregator aggregator = new ConceptsAggregator(this);
		resolveSteps(conceptsProvider, lineSeparator, aggregator);
	}

	/**
	 * Each nested concept resolves with a child aggregator linked to the current one and is then
	 * collapsed, so only its sentence shows inside this concept. Steps and fixtures are both
	 * looked up by the sentence text.
	 */
	public void resolveSteps(ExtractedConceptsProvider conceptsProvider, String lineSeparator, ConceptsAggregator aggregator) {
		this.lineSeparator = lineSeparator;
		wrapperLookupForSteps();
		extractedSteps = conceptsProvider.extractedLines(sentence.text(), stepsLookup, aggregator);
		fixtures = conceptsProvider.fixtures(sentence.text());
		for (ListItem listItem : extractedSteps) {
			if (listItem instanceof ExtractedListItem) {
				ExtractedListItem nestedExtractedConcept = (ExtractedListItem) listItem;
				ConceptsAggregator newAggregator = new ConceptsAggregator(nestedExtractedConcept, aggregator);
				nestedExtractedConcept.resolveSteps(conceptsProvider, lineSeparator, newAggregator);
				nestedExtractedConcept.collapse();
			}
		}
	}

	public Reference referenceAt(RuntimeLanguage runtime, final int columnNumber, Fixtures fixtures) {
		// Builds a method reference with no owning class, named from the sentence and carrying the
		// sentence's parameters.
		return new MethodReference(toMethodNameIn(runtime.language()), ClassReference.NONE, parameters().toArray(new Parameter[0]));
	}

	/**
	 * Fixtures are registered on the runtime before any step runs. Each step runs with the
	 * concept's fixtures and a 0-based line number. The first step the listener does not report as
	 * OK stops the run without a pass. A pass carrying the sentence text is sent only after every
	 * step succeeds, or at once when there are no steps.
	 */
	public void execute(ExecutionParams executionParams, TestListener listener, int rowIndex, ExecutionState state) {
		registerFixtures(executionParams);
		int counter = 0;
		ExtractedTestListener testListener = new ExtractedTestListener(listener, this);
		for (ListItem listItem : extractedSteps) {
			testListener.setLineNumber(counter);
			listItem.execute(new ExecutionParams(new DefaultFixtures(fixtures), executionParams.runtime()), testListener, rowIndex, state);
			if (!testListener.isOK()) {
				return;
			}
			counter++;
		}
		listener.pass(sentence.text());
	}

	private void registerFixtures(ExecutionParams executionParams) {
		new DefaultFixtures(fixtures).registerFixtures(executionParams.runtime());
	}

	/**
	 * Every step is validated with no early stop, using the concept's own fixtures rather than the
	 * fixtures argument. Problems are reported through a listener tied to the concept's line
	 * number and offset.
	 */
	public void validate(RuntimeLanguage runtime, ValidationModel validationModel, ValidationListener listener, int lineNumber, int actualOffset, Fixtures fixtures) {
		ExtractedStepValidationListener extractedStepValidationListener = new ExtractedStepValidationListener(listener, this, lineNumber, actualOffset);
		for (ListItem extractedStep : extractedSteps) {
			extractedStep.validate(runtime, validationModel, extractedStepValidationListener, lineNumber, actualOffset, new DefaultFixtures(this.fixtures));
		}
	}

	public List<Parameter> parameters() {
		return sentence.collect(Parameter.class);
	}

	public Sentence sentence() {
		return sentence;
	}

	public String toMethodNameIn(Language language) {
		return language.toMethodName(sentence);
	}

	public String showDisplayStringForAutoCompletesUsing(String startMarker, ListItem currentListItem, String endMarker, int columnNumber) {
		// Takes the current item's text up to columnNumber, which must not exceed that text's
		// length.
		String stringToMatch = currentListItem.text().substring(0, columnNumber);
		if (StringUtils.isEmpty(stringToMatch))
			return sentence.text();
		String matchingExtractedStep = matchingExtractedStep(stringToMatch);
		// Example: sentence "open browser" and typed "open" give "(open) browser". When the
		// sentence does not contain the typed text, the first matching step is appended as " -
		// (step)", or " - ()" when no step matches.
		if (sentence.text().contains(stringToMatch)) {
			return sentence.text().replace(stringToMatch, new StringBuilder("(").append(stringToMatch).append(")").toString());
		}
		return new StringBuilder(sentence.text()).append(" - (").append(matchingExtractedStep).append(")").toString();
	}

	private String matchingExtractedStep(String stringToMatch) {
		// Matches against each step's display text in list order, but returns the step's workflow
		// text.
		for (ListItem listItem : extractedSteps) {
			if (listItem.text().contains(stringToMatch)) {
				return listItem.workflowStep();
			}
		}
		return "";
	}

	public MethodSignatureWithParamCount toMethodSignatureWithParamCount(Language language) {
		return new MethodSignatureWithParamCount(toMethodNameIn(language), parameters().size());
	}

	public MethodSignature toMethodSignature(Language language) {
		return null;
	}

	public List<String> parametersAsString() {
		return sentence.collectText(Parameter.class);
	}

	public String workflowStep() {
		return sentence().text();
	}

	/**
	 * Gives 1 when collapsed, or the step count plus 1 when expanded.
	 */
	public int visualLineCount() {
		return currentStepState.lineCount();
	}

	public String textAt(int relativeVisualLineNumber) {
		if (isAtExtractedConceptLine(relativeVisualLineNumber))
			return sentence.text();
		return currentStepState.textAt(extractedStepLine(relativeVisualLineNumber));
	}

	private int extractedStepLine(int relativeVisualLineNumber) {
		return relativeVisualLineNumber - 2;
	}

	private boolean isAtExtractedConceptLine(int relativeVisualLineNumber) {
		if (relativeVisualLineNumber == 1)
			return true;
		return false;
	}

	public int visualLineAtVisualOffset(int offset) {
		if (sentence.length() >= offset)
			return 0;
		return currentStepState.visualLineAtVisualOffset(offset);
	}

	public void traverseLineAt(int relativeVisualLineNumber, int offsetAtLine, ElementProcessor processor) {
		if (relativeVisualLineNumber == 0) {
			processor.extractedConcept(offsetAtLine, this);
			sentence.traverse(offsetAtLine, processor);
		} else {
			ListItem extractedStepAtVisualLine = extractedStepAtVisualLineOffset(relativeVisualLineNumber);
			extractedStepAtVisualLine.traverseAsExtractedStep(offsetAtLine, processor);
		}
	}

	public int visualOffsetAtVisualLine(int lineNumber) {
		return currentStepState.visualOffsetAtVisualLine(lineNumber);
	}

	public int extractedSteplength() {
		return sentence.length();
	}

	public void collapse() {
		currentStepState = COLLAPSED;
	}

	public int lineCount() {
		return currentStepState.lineCount();
	}

	/**
	 * Each step gets its 0-based index as the offset argument; offsetAtLine is not used.
	 */
	public void traverseExtractedSteps(int offsetAtLine, ElementProcessor processor) {
		int counter = 0;
		for (Iterator<ListItem> iter = extractedSteps.iterator(); iter.hasNext();) {
			ListItem step = iter.next();
			step.traverse(counter++, processor);
		}
	}

	/**
	 * Reports this concept as nested and traverses only its sentence, not its steps.
	 */
	public void traverseAsExtractedStep(int offsetAtLine, ElementProcessor processor) {
		processor.nestedExtractConcept(offsetAtLine, this);
		sentence.traverse(offsetAtLine, processor);
	}

	/**
	 * Appends to the existing fixtures without removing duplicates.
	 */
	public void setFixtures(Set<Fixture> fixturesToImport) {
		for (Fixture fixture : fixturesToImport) {
			addFixture(fixture);
		}
	}

	/**
	 * Only the sentence line is visible. Both states are instance fields, so each item's states
	 * read that item's own steps and sentence, and toggle returns the same instance's other state.
	 */
	protected final ExtractedStepState COLLAPSED = new ExtractedStepState() {

		@Override
		public ExtractedStepState toggle() {
			return EXPANDED;
		}

		@Override
		public String text(String lineSeparator, AbstractElement.TextProvider textProvider) {
			return "";
		}

		@Override
		public ListItem stepAtLine(int visualLine) {
			throw new RuntimeException("Invalid expansion of extracted concept");
		}

		@Override
		public int lineCount() {
			return 1;
		}

		@Override
		public String textAt(int i) {
			throw new UnsupportedOperationException("Should not be able to obtain the text of a collapsed extracted concept");
		}

		@Override
		public int visualLineAtVisualOffset(int offset) {
			return 0;
		}

		@Override
		public int visualOffsetAtVisualLine(int lineNumber) {
			return 0;
		}
	};

	/**
	 * Reads extractedSteps, sentence and lineSeparator at call time, so later changes to the step
	 * list show up at once.
	 */
	private ExtractedStepState EXPANDED = new ExtractedStepState() {

		@Override
		public ExtractedStepState toggle() {
			return COLLAPSED;
		}

		@Override
		public String text(final String lineSeparator, AbstractElement.TextProvider textProvider) {
			StringBuilder text = new StringBuilder();
			for (Iterator<ListItem> extracededSteps = extractedSteps.iterator(); extracededSteps.hasNext();) {
				Line line = extracededSteps.next();
				// The separator comes before each step, so there is no trailing separator.
				text.append(lineSeparator).append(textProvider.itemText(line));
			}

			return text.toString();
		}

		@Override
		public ListItem stepAtLine(int visualLine) {
			if (extractedSteps.size() >= visualLine) {
				return extractedSteps.get(visualLine - 1);
			}
			throw new RuntimeException("Invalid expansion of extracted concept");
		}

		@Override
		public int lineCount() {
			// One line for the sentence plus one per step.
			return extractedSteps.size() + 1;
		}

		@Override
		public String textAt(int stepIndex) {
			// Takes a 0-based step index, unlike stepAtLine.
			return extractedSteps.get(stepIndex).text();
		}

		@Override
		public int visualLineAtVisualOffset(int offset) {
			offset -= ((sentence.length()) + lineSeparator.length());
			int lineCount = 1;
			for (Line line : extractedSteps) {
				if (line.length() >= offset)
					return lineCount;
				lineCount++;
				offset -= line.length() + lineSeparator.length();
			}
			return lineCount;
		}

		@Override
		public int visualOffsetAtVisualLine(int lineNumber) {
			int visualOffset = 0;
			if (lineNumber > 0) {
				visualOffset += (sentence.length()) + lineSeparator.length();
				for (int i = 1; i < lineNumber; i++) {
					visualOffset += extractedSteps.get(i - 1).length() + lineSeparator.length();
				}
				return visualOffset;
			}
			return visualOffset;
		}
	};

	public void addFixture(Fixture fixture) {
		fixtures.add(fixture);
	}

	/**
	 * Returns the live list, so callers can change this item's fixtures.
	 */
	public List<Fixture> fixtures() {
		return fixtures;
	}

	public void collectFixture(Set<Fixture> fixtureSet, Fixtures fixtures, RuntimeLanguage runtime) {
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((sentence == null) ? 0 : sentence.hashCode());
		// The steps are hashed here, matching equals, so the display state does not affect the hash.
		result = prime * result + ((extractedSteps == null) ? 0 : extractedSteps.hashCode());
		result = prime * result + ((fixtures == null) ? 0 : fixtures.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ExtractedListItem other = (ExtractedListItem) obj;
		if (sentence == null) {
			if (other.sentence != null)
				return false;
		} else if (!sentence.equals(other.sentence))
			return false;
		if (extractedSteps == null) {
			if (other.extractedSteps != null)
				return false;
		} else if (!extractedSteps.equals(other.extractedSteps))
			return false;
		if (fixtures == null) {
			if (other.fixtures != null)
				return false;
		} else if (!fixtures.equals(other.fixtures))
			return false;
		return true;
	}

	/**
	 * When the quotes are unbalanced, only the text before the first quote is checked. The text is
	 * parsed as a plain list item and checked without a validation callback.
	 */
	public boolean isValid(String newTextAtLine, Language language) {
		String textToCheck = newTextAtLine;
		if (!com.thoughtworks.twist.core.utils.StringUtils.hasMatchedQuotes(newTextAtLine))
			textToCheck = com.thoughtworks.twist.core.utils.StringUtils.textTillFirstQuote(newTextAtLine);
		return language.isValidText(new ListItemParser().parse(textToCheck), LanguageValidationCallback.NONE);
	}

	/**
	 * Checks the concept's own sentence, then only direct SimpleListItem steps; nested concepts
	 * among the steps are not searched.
	 */
	public boolean contains(ListItem currentListItem, Language language) {
		if (extractedConceptContains(currentListItem, language))
			return true;
		for (ListItem listItem : extractedSteps) {
			if (listItem instanceof SimpleListItem) {
				if (listItem.contains(currentListItem, language))
					return true;
			}
		}
		return false;
	}

	private boolean extractedConceptContains(ListItem currentListItem, Language language) {
		return sentence().contains(currentListItem.sentence());
	}

	public String formatAsHtml() {
		// Example: sentence "login" with one step "a" gives "login<ul><li>a</li></ul>".
		StringBuilder builder = new StringBuilder(sentence.text());
		builder.append("<ul>");
		for (ListItem line : extractedSteps) {
			builder.append("<li>").append(line.workflowStep()).append("</li>");
		}
		builder.append("</ul>");
		return builder.toString();
	}

	public void expand() {
		currentStepState = EXPANDED;
	}

	public List<ListItem> extractedSteps() {
		return extractedSteps;
	}

	/**
	 * The copy is parsed against the new lookup, and static values the lookup knows become
	 * dynamic. State, the step list, the fixture list and the separator are shared by reference,
	 * so changing the steps of one changes the other's.
	 */
	public ListItem recreateWithDynamicParameters(final ParameterLookup newWrapperLookup) {
		ExtractedListItem extractedListItem = new ExtractedListItem(sentence.text(), newWrapperLookup);
		extractedListItem.swapAllStaticParameterInLookup(newWrapperLookup);
		extractedListItem.currentStepState = currentStepState;
		extractedListItem.extractedSteps = extractedSteps;
		extractedListItem.fixtures = fixtures;
		extractedListItem.lineSeparator = lineSeparator;
		return extractedListItem;

	}

	private void swapAllStaticParameterInLookup(final ParameterLookup newWrapperLookup) {
		for (StaticParameter parameter : sentence.collect(StaticParameter.class)) {
			// A null key means the value is not a lookup parameter, so it stays static.
			String paramName = newWrapperLookup.keyFor(parameter.visibleText());
			if (paramName != null)
				swapWithDynamicParameter(parameter.visibleText(), paramName);
		}
	}

	/**
	 * Returns the steps wrapper, not the lookup the concept was built with.
	 */
	public ParameterLookup parameterLookup() {
		return stepsLookup;
	}

	public List<DynamicParameter> dynamicParameters() {
		return sentence.collect(DynamicParameter.class);
	}

	public void swapWithDynamicParameter(int paramPosition, String paramName) {
		sentence.replaceStaticWithDynamicParameter(paramPosition, paramName, conceptLookup);
	}

	public void swapWithDynamicParameter(String staticParam, String dynamicParam) {
		sentence.replaceStaticWithDynamicParameter(staticParam, dynamicParam, conceptLookup);
	}

	public void swapBackWithStaticParameters(String paramName, String defaultRowValue) {
		sentence.replaceDynamicWithStaticParameters(paramName, defaultRowValue);
	}

	public String reuseText() {
		// Includes the steps when expanded, because it is built from text().
		return new StringBuilder(DOLLAR_MARK_UP).append(text()).toString();
	}

	public void renameDynamicParameter(String dynamicParameter, String newName) {
		sentence.renameDynamicParameter(dynamicParameter, newName, conceptLookup);
	}

	public boolean sameAs(ListItem currentListItem, Language language) {
		// The concept matches when method names and parameter counts agree, or when any direct
		// SimpleListItem step matches; nested concepts are not searched.
		if (this.toMethodSignatureWithParamCount(language).equals(currentListItem.toMethodSignatureWithParamCount(language)))
			return true;
		for (ListItem listItem : extractedSteps) {
			if (listItem instanceof SimpleListItem) {
				if (listItem.sameAs(currentListItem, language))
					return true;
			}
		}
		return false;
	}

	public ExtractedListItem renameConcept(String newConcept) {
		// The renamed concept shares this lookup. Its static values that equal one of this
		// sentence's dynamic parameter texts become dynamic again. Steps are re-added through
		// addLine, so each is recreated against the new item's stepsLookup, while the fixture list
		// is shared.
		ExtractedListItem renamedExtractedListItem = new ExtractedListItem(newConcept, conceptLookup);
		renamedExtractedListItem.swapAllStaticParameter(conceptLookup, sentence.collectText(DynamicParameter.class));
		renamedExtractedListItem.currentStepState = currentStepState;
		addAllSteps(renamedExtractedListItem);
		renamedExtractedListItem.fixtures = fixtures;
		renamedExtractedListItem.lineSeparator = lineSeparator;
		return renamedExtractedListItem;
	}

	private void addAllSteps(ExtractedListItem renamedExtractedListItem) {
		for (ListItem listItem : this.extractedSteps) {
			renamedExtractedListItem.addLine(listItem);
		}

	}

	public String stripParameters() {
		// Keeps only the sentence's words, joined by single spaces, and drops every parameter.
		return StringUtils.join(sentence.collectText(Word.class), " ");

	}

	public String parameterAt(int parameterPosition) {
		// Uses a 0-based position over all parameters and throws when it is out of range.
		return parameters().get(parameterPosition).visibleText();
	}
}
