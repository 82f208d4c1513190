/*
 * Holds a workflow title line, parsed into fragments whose Fixture entries name fixture classes.
 * The title minus its last character is kept for equality and hashing, while text and lengths come
 * from the parsed fragments. Visual and actual offsets are the same. The column-based operations
 * (open, referenceAt, assist, completion, rename) first pick the fixture under the column by
 * walking the fixtures and subtracting each one's length plus one separator character. Validation
 * walks the fixtures the same way and reports every fixture whose class the language cannot
 * resolve.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.tide.core.binding.reference.ClassReference;
import com.thoughtworks.tide.core.binding.reference.SimpleNameClassReference;
import com.thoughtworks.tide.core.exception.ElementResolutionException;
import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.assist.QuickAssistAction;
import com.thoughtworks.twist.core.execution.Fixtures;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.parser.WorkflowTitleParser;
import com.thoughtworks.twist.core.refactoring.ParametersForRephrase;
import com.thoughtworks.twist.core.refactoring.RenameAction;

import java.util.List;

/**
 * Contains the text of a Workflow title, ending with a colon.
 */
public class WorkflowTitle implements Line {

	public static final String COLON = ":";
	/**
	 * One character between consecutive fixtures, counted in every column walk over the fixtures.
	 */
	private static final int LENGTH_OF_FIXTURE_SEPARATOR = 1;
	/**
	 * The title without its final character; only equals and hashCode use it.
	 */
	private final String title;
	private final Fragment fragment;
	private static final int EXCLUDE_COMMA = 1;

	public WorkflowTitle(String title) {
		// The parser sees the whole line, colon included, while the stored title drops the last
		// character.
		this.fragment = new WorkflowTitleParser().parse(title);
		this.title = workflowName(title);
	}

	public String text() {
		return fragment.text();
	}

	public int actualOffset(int visualOffset) {
		// A title has no hidden markup, so offsets pass through unchanged.
		return visualOffset;
	}

	public int length() {
		return text().length();
	}

	public int markupLength() {
		// With no markup, the markup length equals the visible length.
		return length();
	}

	public String markupText() {
		return text();
	}

	public void traverse(int offsetAtLine, ElementProcessor processor) {
		processor.workflowTitle(offsetAtLine, this);
	}

	public int visualOffset(int actualOffset) {
		return actualOffset;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		WorkflowTitle other = (WorkflowTitle) obj;
		return other.title.equals(this.title);
	}

	@Override
	public int hashCode() {
		return title.hashCode();
	}

	public void edit(int actualOffset, int visualOffset, String text,
			AutoEditAction action, boolean lastLine, int offsetAtLine) {
		// When the cursor is at the end of the line (column equals length), "#" is appended to the
		// typed text; otherwise the text is inserted as typed. Either way the caret goes just past
		// the typed text. For example, with offsetAtLine 10 and length 6, a visualOffset of 16
		// takes the first branch.
		if (visualOffset - offsetAtLine == length()) {
			action.perform(actualOffset, 0, text + "#", visualOffset + text.length());
		} else {
			action.perform(actualOffset, 0, text, visualOffset + text.length());
		}
	}

	private String workflowName(String workflowNameLine) {
		// Removes COLON.length(), which is one character, from the end without checking that it is
		// a colon. "Login:" becomes "Login", and an empty line throws
		// StringIndexOutOfBoundsException.
		return workflowNameLine.substring(0, workflowNameLine.length()
				- COLON.length());
	}

	List<Fixture> fixtures() {
		return fragment.collect(Fixture.class);
	}

	public void open(NavigateToAction navigateToAction, Language language,
			int columnNumber, Fixtures fixtures) {

		ClassReference fixtureClassName = null;
		Fixture selectedFixture = findFixtureNameInWorkflow(columnNumber);
		try {
			// An unresolved fixture ends the call quietly, so nothing is opened.
			fixtureClassName = resolveFixture(language, selectedFixture);
		} catch (FixtureNotFoundException e) {
			return;
		}
		navigateToAction.openClass(fixtureClassName);
	}

	public void referenceAt(ReferenceAt referenceAt, Language language,
			int columnNumber, Fixtures fixtures) {

		ClassReference fixtureClassName = null;
		Fixture selectedFixture = findFixtureNameInWorkflow(columnNumber);
		try {
			// As in open, an unresolved fixture means no reference is reported.
			fixtureClassName = resolveFixture(language, selectedFixture);
		} catch (FixtureNotFoundException e) {
			return;
		}
		referenceAt.reference(fixtureClassName);
	}

	/**
	 * Builds a simple-name class reference for the fixture and lets the language validate it. A
	 * resolution failure becomes a FixtureNotFoundException that carries every fixture on the
	 * line.
	 */
	ClassReference resolveFixture(Language language, Fixture selectedFixture) {
		SimpleNameClassReference classReference = classReferenceForFixture(
				language, selectedFixture);
		try {
			language.validate(classReference);
		} catch (ElementResolutionException e) {
			throw new FixtureNotFoundException(selectedFixture, fixtures());
		}
		return classReference;
	}

	/**
	 * Returns the fixture that contains the column, or an empty Fixture("") if the column lies
	 * past them all. For fixtures of lengths 5 and 7, column 8 is more than 5, so it drops to 8 -
	 * 6 = 2, which is at most 7, so the second fixture is picked. Column 5, at the boundary, picks
	 * the first.
	 */
	private Fixture findFixtureNameInWorkflow(int columnNumber) {
		Fixture selectedFixture = new Fixture("");
		for (Fixture fixture : fixtures()) {
			if (columnNumber <= fixture.fragmentLength()) {
				selectedFixture = fixture;
				break;
			}
			columnNumber -= fixture.fragmentLength() + LENGTH_OF_FIXTURE_SEPARATOR;
		}
		return selectedFixture;
	}

	public void assist(Fixtures fixtures, int columnNumber,
			QuickAssistAction action, Language language) {
		Fixture fixture = findFixtureNameInWorkflow(columnNumber);
		// An empty fixture means the column lies beyond every fixture, so there is nothing to
		// assist.
		if (fixture.isEmpty()) {
			return;
		}
		try {
			language.validate(classReferenceForFixture(language, fixture));
		} catch (ElementResolutionException e) {
			// The fix is offered only when the fixture's class cannot be resolved, using the class
			// name the language derives.
			action.assistFixture(fixture.toClassNameIn(language));
		}
	}

	private SimpleNameClassReference classReferenceForFixture(Language language,
			Fixture fixture) {
		String className = fixture.toClassNameIn(language);
		return new SimpleNameClassReference(className);
	}

	@SuppressWarnings("unchecked")
	public <T> void addToCollect(Class<T> type, List<T> list) {
		// Adds itself when the requested type is WorkflowTitle or one of its supertypes, such as
		// Line.
		if (type.isAssignableFrom(this.getClass())) {
			list.add((T) this);
		}
	}

	public void showCompletionOptions(Scenarios scenarios, int columnNumber,
			ContentAssistAction action, Fixtures fixtures, int workflowTitleLineNumber) {
		// No completion is offered at or past the end of the line.
		if (columnNumber >= markupLength()) {
			return;
		}
		Fixture selectedFixture = findFixtureNameInWorkflow(columnNumber);
		selectedFixture.showCompletionOptions(scenarios, columnNumber, action);
	}

	public void rename(int actualOffset, int originalActualOffset, String newName,
			RenameAction renameAction, Language language) {
		Fixture fixture = findFixtureNameInWorkflow(actualOffset);
		// The fixture's offset within the fragments is added to the line's original offset to
		// locate the old text, whose trimmed markup is passed along with the new name.
		renameAction.rename(originalActualOffset+fragment.offsetTill(fixture), fixture.fragmentMarkupLength(), 
				fixture.fragmentMarkupText().trim(), newName);
		
	}

	public void validate(Language language, ValidationListener listener,
			int lineNumber, int actualOffset) {
		// The column advances in the finally block, so it moves past resolved and unresolved
		// fixtures alike. With fixture lengths 5 and 7 and actualOffset 20, a missing second
		// fixture is reported at column 26.
		int columnNumber = 0;
		for (Fixture fixture : fixtures()) {
			try {
				SimpleNameClassReference classReference = classReferenceForFixture(
						language, fixture);
				language.validate(classReference);
			} catch (ElementResolutionException e) {
				listener.fixtureNotFound(lineNumber, actualOffset+columnNumber, fixture);
			} finally {
				columnNumber += fixture.fragmentLength() + LENGTH_OF_FIXTURE_SEPARATOR;
			}
		}
	}

    public void rename(int actualOffset, int originalActualOffset, RenameAction renameAction,
            Language language, ParametersForRephrase parameter) {
		// Works like the other rename, except the replacement text comes from
		// parameter.newSentence(null, language).
		Fixture fixture = findFixtureNameInWorkflow(actualOffset);
		renameAction.rename(originalActualOffset+fragment.offsetTill(fixture), fixture.fragmentMarkupLength(), 
				fixture.fragmentMarkupText().trim(), parameter.newSentence(null, language));
    }
}
