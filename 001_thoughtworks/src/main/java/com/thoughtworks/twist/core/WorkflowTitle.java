/*
 * Models a line that names one or more fixtures and ends in a colon. The constructor parses it
 * into a Sentence for fixture lookup and keeps the text minus its colon as the title used for
 * equality. Most editor features first map a column to the fixture under it with
 * findFixtureNameInWorkflow, then resolve that fixture to a class through the runtime language:
 * navigation, reference lookup, quick assist, completion, rename and implementation. appendFixture
 * and removeFixture do not change this instance; they build new text and parse a new WorkflowTitle
 * from it.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.assist.QuickAssistAction;
import com.thoughtworks.twist.core.exception.ElementResolutionException;
import com.thoughtworks.twist.core.execution.ExecutionState;
import com.thoughtworks.twist.core.execution.Fixtures;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.fragments.Bold;
import com.thoughtworks.twist.core.fragments.Italic;
import com.thoughtworks.twist.core.parser.WorkflowTitleLineParser;
import com.thoughtworks.twist.core.refactoring.RenameAction;
import com.thoughtworks.twist.core.refactoring.RephrasedSentence;
import com.thoughtworks.twist.core.reference.ClassReference;
import com.thoughtworks.twist.core.reference.Reference;
import com.thoughtworks.twist.core.reference.SimpleNameClassReference;
import com.thoughtworks.twist.core.validation.ValidationModel;

import java.util.ArrayList;

public class WorkflowTitle implements Line, ListEntry, ExecutableLine, EditableLine {

	private static final long serialVersionUID = 1L;
	public final static String COLON = ":";
	/**
	 * Width of the one separator character skipped between fixtures when a column is mapped to a
	 * fixture.
	 */
	private static final int LENGTH_OF_FIXTURE_SEPARATOR = 1;
	private final String title;
	private final Sentence sentence;
	private static final int EXCLUDE_COMMA = 1;

	public WorkflowTitle(String titleWithColon) {
		this.sentence = new WorkflowTitleLineParser().parse(titleWithColon);
		this.title = workflowName(titleWithColon);
	}

	public String text() {
		return sentence.text();
	}

	/**
	 * Visual and actual offsets are the same here because markupText is the plain text, so no
	 * hidden markup shifts any position.
	 */
	public int actualOffset(int visualOffset) {
		return visualOffset;
	}

	public int length() {
		return this.text().length();
	}

	public int markupLength() {
		return this.length();
	}

	public String markupText() {
		return this.text();
	}

	public void traverse(int offsetAtLine, ElementProcessor processor) {
		processor.workflowTitle(offsetAtLine, this);
	}

	public int visualOffset(int actualOffset) {
		return actualOffset;
	}

	/**
	 * Only the colon-less title is compared, so two lines with the same text are equal whatever
	 * their parsed sentences hold.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final WorkflowTitle other = (WorkflowTitle) obj;
		return other.title.equals(this.title);
	}

	@Override
	public int hashCode() {
		return this.title.hashCode();
	}

	/**
	 * An insertion that holds bold or italic start markup, or starts with "h1.", is suppressed.
	 * Other insertions reach the action only when they are new lines.
	 */
	public void autoEdit(final VisualOffset visual, final int replacementLength, final String text, final AutoEditAction action, final boolean lastLine, final boolean isNewLine, final Language language) {
		if (textContainsCommentMarkup(text)) {
			action.supress();
			return;
		}
		if (isNewLine) {
			handleNewLine(visual.toActualOffset().offset(), visual.offset(), text, action, visual.startOfLine());
		}
	}

	private boolean textContainsCommentMarkup(final String insertion) {
		return insertion.contains(Bold.start().markupText()) || insertion.contains(Italic.start().markupText()) || insertion.startsWith("h1.");
	}

	private void handleNewLine(final int actualOffset, final int visualOffset, final String text, final AutoEditAction action, final int offsetAtLine) {
		// When the cursor sits at the end of the line, "#" is inserted after the text. The caret
		// goes after the text, before the "#". Example: line start at 40, length 12, cursor at 52
		// gives 52 - 40 = 12, so the "#" is added.
		if (visualOffset - offsetAtLine == length()) {
			action.perform(actualOffset, 0, text + "#", visualOffset + text.length());
		} else {
			action.perform(actualOffset, 0, text, visualOffset + text.length());
		}
	}

	private String workflowName(final String workflowNameLine) {
		// Drops the trailing colon; an empty line yields an empty name.
		if (workflowNameLine.isEmpty()) return "";
		// Removes as many characters as COLON has from the end without checking them, so "Login:"
		// gives "Login".
		return workflowNameLine.substring(0, workflowNameLine.length() - WorkflowTitle.COLON.length());
	}

	java.util.List<Fixture> fixtures() {
		return sentence.collect(Fixture.class);
	}

	/**
	 * If the fixture under the column has no class the runtime can validate, nothing is opened.
	 */
	public void open(final NavigateToAction navigateToAction, final RuntimeLanguage runtime, final int columnNumber, final Fixtures fixtures) {
		final Fixture selectedFixture = findFixtureNameInWorkflow(columnNumber);
		ClassReference fixtureClassName = null;
		try {
			fixtureClassName = resolveFixture(runtime, selectedFixture);
		} catch (FixtureNotFoundException e) {
			return;
		}
		navigateToAction.openClass(fixtureClassName);
	}

	/**
	 * Returns Reference.NULL rather than throwing when the fixture at the column has no class.
	 */
	public Reference referenceAt(final RuntimeLanguage runtime, final int columnNumber, final Fixtures fixtures) {
		final Fixture selectedFixture = findFixtureNameInWorkflow(columnNumber);
		Reference classReference = Reference.NULL;
		try {
			classReference = resolveFixture(runtime, selectedFixture);
		} catch (FixtureNotFoundException e) {
			// ignore
		}
		return classReference;
	}

	/**
	 * Builds a simple-name reference from the fixture's class name in the runtime's language and
	 * validates it. A resolution failure becomes FixtureNotFoundException, which carries the
	 * fixture and every fixture on the line.
	 */
	ClassReference resolveFixture(final RuntimeLanguage runtime, final Fixture selectedFixture) {
		final SimpleNameClassReference classReference = classReferenceForFixture(runtime, selectedFixture);
		try {
			runtime.validate(classReference);
		} catch (ElementResolutionException e) {
			throw new FixtureNotFoundException(selectedFixture, fixtures());
		}
		return classReference;
	}

	/**
	 * Each fixture's visible length plus one separator is subtracted from the column until the
	 * column fits. Example: lengths 5 and 7, column 8: 8 > 5, so 8 - 6 = 2 ≤ 7 and the second
	 * fixture is chosen. The bound is inclusive, so column 5 still picks the first. A column past
	 * every fixture returns an empty Fixture("").
	 */
	private Fixture findFixtureNameInWorkflow(final int columnNumber) {
		int columnTemp = columnNumber;
		Fixture selectedFixture = new Fixture("");
		for (final Fixture fixture : fixtures()) {
			if (columnTemp <= fixture.visibleLength()) {
				selectedFixture = fixture;
				break;
			}
			columnTemp -= fixture.visibleLength() + LENGTH_OF_FIXTURE_SEPARATOR;
		}
		return selectedFixture;
	}

	/**
	 * An empty fixture (column past the end) gets no assist. The create-fixture assist is offered
	 * only when the class fails validation.
	 */
	public void assist(final Fixtures fixtures, final int columnNumber, final QuickAssistAction action, final RuntimeLanguage runtime, final ValidationModel validationModel) {
		final Fixture fixture = findFixtureNameInWorkflow(columnNumber);
		if (fixture.isEmpty()) {
			return;
		}
		try {
			runtime.validate(classReferenceForFixture(runtime, fixture));
		} catch (ElementResolutionException e) {
			action.assistFixture(fixture.toClassNameIn(runtime.language()));
		}
	}

	private SimpleNameClassReference classReferenceForFixture(final RuntimeLanguage runtime, final Fixture fixture) {
		final String className = fixture.toClassNameIn(runtime.language());
		return new SimpleNameClassReference(className);
	}

	public void showCompletionOptions(final Scenarios scenarios, final ContentAssistAction action, final Fixtures fixtures, final ValidationModel validationModel, final VisualOffset visualOffset) {
		final int columnNumber = visualOffset.columnNumberAt();
		// Columns at or past the end of the line get no completions.
		if (columnNumber >= markupLength()) {
			return;
		}
		final Fixture selectedFixture = findFixtureNameInWorkflow(columnNumber);
		final int startOfSelectedFixture = indexOfFixture(selectedFixture);
		final int offsetOfFirstNonSpaceChar = startOfSelectedFixture + (selectedFixture).leadingSpaceLength();
		// The absolute start of the fixture's first non-space character is line start + the
		// fixture's offset in the sentence + its leading spaces.
		final int actualOffsetOfStartOfFixture = visualOffset.toActualOffset().startOfLine().offset() + offsetOfFirstNonSpaceChar;
		selectedFixture.showCompletionOptions(scenarios, columnNumber, action, actualOffsetOfStartOfFixture);
	}

	private int indexOfFixture(final Fixture selectedFixture) {
		return sentence.offsetTill(selectedFixture);
	}

	/**
	 * Each fixture is validated at its own offset. The offset moves by visible length + 1 per
	 * fixture, the same step findFixtureNameInWorkflow uses, so the second fixture is checked at
	 * actualOffset + len1 + 1.
	 */
	public void validate(final RuntimeLanguage runtime, final ValidationModel validationModel, final ValidationListener listener, final int lineNumber, final int actualOffset) {
		int columnNumber;
		columnNumber = 0;
		for (final Fixture fixture : fixtures()) {
			validationModel.validateWorkflowTitle(runtime, fixture, listener, lineNumber, actualOffset + columnNumber);
			columnNumber += fixture.visibleLength() + 1;
		}
	}

	/**
	 * actualOffset selects the fixture as a column. The replaced range starts at
	 * originalActualOffset plus the fixture's offset in the sentence and spans its markup length.
	 * The old name is passed trimmed.
	 */
	public void rename(final int actualOffset, final int originalActualOffset, final RenameAction renameAction, final Language language, final RephrasedSentence parameter) {
		final Fixture fixture = findFixtureNameInWorkflow(actualOffset);
		renameAction.rename(originalActualOffset + sentence.offsetTill(fixture), fixture.markupLength(), fixture.fragmentMarkupText().trim(), parameter.newSentence(new ArrayList<>(), language));
	}

	/**
	 * Gives the fixture name under the offset, or the empty fixture's name when the offset is past
	 * every fixture.
	 */
	public String implementableText(final int offset) {
		return findFixtureNameInWorkflow(offset).fixtureName();
	}

	/**
	 * Running a title only registers the fixtures with the runtime; no step executes.
	 */
	public void execute(final ExecutionParams executionParams, final TestListener listener, final int rowIndex, final ExecutionState state) {
		executionParams.fixtures().registerFixtures(executionParams.runtime());
	}

	public WorkflowTitle appendFixture(final Fixture fixture) {
		// The new fixture is joined with ", " and the colon is added back so the new text parses
		// like a normal title.
		return new WorkflowTitle(title + ", " + fixture.markupText() + COLON);
	}

	/**
	 * Every fixture equal to the given one is dropped, duplicates included. The rest are rejoined
	 * with a bare comma in their original order.
	 */
	public WorkflowTitle removeFixture(final Fixture fixture) {
		String title = "";
		for (Fixture fixtureInTitle : fixtures()) {
			if (!fixtureInTitle.equals(fixture)) {
				title = appendToTitle(title, fixtureInTitle);
			}
		}
		// Removing the only fixture yields an empty title with no colon.
		if (!title.equals("")) {
			title = title + COLON;
		}
		return new WorkflowTitle(title);
	}

	private String appendToTitle(String title, Fixture fixtureInTitle) {
		if (title.equals("")) {
			return fixtureInTitle.markupText();
		}
		return title + "," + fixtureInTitle.markupText();
	}
}
