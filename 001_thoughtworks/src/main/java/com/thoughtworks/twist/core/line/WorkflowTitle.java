/*
 * Models a workflow title line: its text is parsed into a Sentence whose Fixture fragments are
 * separated by commas and ended by a colon. The column-based methods (open, referenceAt, assist,
 * rename, implementableText, showCompletionOptions) map a column to a fixture with
 * findFixtureNameInWorkflow. Where needed, they then turn that fixture into a simple class name
 * for the runtime language and validate it. The editing methods (appendFixture, removeFixture,
 * recreateWithFixtures) build a new title string and parse it into a new instance rather than
 * changing this one.
 */
package com.thoughtworks.twist.core.line;

import com.thoughtworks.twist.core.AutoEditAction;
import com.thoughtworks.twist.core.ExecutionParams;
import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.FixtureNotFoundException;
import com.thoughtworks.twist.core.ListEntry;
import com.thoughtworks.twist.core.ValidationListener;
import com.thoughtworks.twist.core.VisualOffset;
import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.assist.ContentAssistMatch;
import com.thoughtworks.twist.core.assist.QuickAssistAction;
import com.thoughtworks.twist.core.elements.ElementProcessor;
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
import com.thoughtworks.twist.core.utils.StringUtils;
import com.thoughtworks.twist.core.validation.ValidationModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;

public class WorkflowTitle implements Line, ListEntry, ExecutableLine, EditableLine {
	public static final String FIXTURE_DELIMITER = ", ";
	public static final String COLON = ":";
	private static final long serialVersionUID = 1L;

	/**
	 * Counts one character between fixtures when findFixtureNameInWorkflow and validate walk
	 * columns, so both methods step through the line by the same amount.
	 */
	private static final int LENGTH_OF_FIXTURE_SEPARATOR = 1;
	private final String title;
	private final Sentence sentence;
	private static final int EXCLUDE_COMMA = 1;

	/**
	 * Expects text ending in a colon: the parser builds the fragments from the full text, while
	 * title keeps all but the last character and is what equals and hashCode compare.
	 */
	public WorkflowTitle(String titleWithColon) {
		this.sentence = new WorkflowTitleLineParser().parse(titleWithColon);
		this.title = workflowName(titleWithColon);
	}

	public String text() {
		return sentence.text();
	}

	/**
	 * A title line hides no markup, so visual and actual offsets are the same, and markupLength
	 * and markupText equal the plain length and text.
	 */
	public int actualOffset(int visualOffset) {
		return visualOffset;
	}

	public int length() {
		return text().length();
	}

	public int markupLength() {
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

	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		WorkflowTitle other = (WorkflowTitle) obj;
		// Only the title text takes part, matching hashCode, so two instances parsed from the same
		// text are equal.
		return other.title.equals(title);
	}

	public int hashCode() {
		return title.hashCode();
	}

	public void autoEdit(VisualOffset visual, int replacementLength, String text, AutoEditAction action, boolean lastLine, boolean isNewLine, Language language) {
		// Typing bold or italic start markup, or text starting with "h1.", into a title is
		// rejected outright rather than inserted.
		if(textContainsCommentMarkup(text)) {
			action.supress(); return;
		}
		
		if (isNewLine) handleNewLine(visual.toActualOffset().offset(), visual.offset(), text, action, visual.startOfLine());
	}

	private boolean textContainsCommentMarkup(String insertion) {
		return insertion.contains(Bold.start().markupText()) || insertion.contains(Italic.start().markupText()) || insertion.startsWith("h1.");
	}

	private void handleNewLine(int actualOffset, int visualOffset, String text, AutoEditAction action, int offsetAtLine) {
		// Example: for the title "Login, Checkout:" (length 16), a new line typed at column 16
		// inserts the text followed by "#". At any other column the text goes in unchanged; in
		// both cases the caret moves past the inserted text.
		if ((visualOffset - offsetAtLine) == length()){
			action.perform(actualOffset, 0, text+"#", visualOffset+text.length());
		} else {
			action.perform(actualOffset, 0, text, visualOffset+text.length());
		}
	}

	private String workflowName(String workflowNameLine) {
		// Assumes the line ends with a one-character colon and drops it; an empty line yields an
		// empty name.
		if (workflowNameLine.isEmpty()) return "";
		return workflowNameLine.substring(0, workflowNameLine.length() - WorkflowTitle.COLON.length());
	}
	
	public List<Fixture> fixtures() {
		return sentence.collect(Fixture.class);
	}
	


	public void open(LineAction navigateToAction, RuntimeLanguage runtime,int columnNumber, Fixtures fixtures) {
		// If the fixture under the column does not resolve to a class, no navigation happens at
		// all.
		Fixture selectedFixture = findFixtureNameInWorkflow(columnNumber);
		ClassReference fixtureClassName = null;
		try {
			fixtureClassName = resolveFixture(runtime, selectedFixture);
		} catch (FixtureNotFoundException e) {
			return;
		}
		navigateToAction.forClass(fixtureClassName);
	}
	
	public Reference referenceAt(RuntimeLanguage runtime, int columnNumber, Fixtures fixtures) {
		Fixture selectedFixture = findFixtureNameInWorkflow(columnNumber);
		Reference classReference = Reference.NULL;
		
		try {
			classReference = resolveFixture(runtime, selectedFixture);
		} catch (FixtureNotFoundException e) {
			
		}
		return classReference;
	}

	/**
	 * Builds a simple-name class reference and checks it against the runtime; a resolution failure
	 * becomes FixtureNotFoundException carrying the selected fixture and every fixture on the
	 * line.
	 */
	ClassReference resolveFixture(RuntimeLanguage runtime, Fixture selectedFixture) {
		SimpleNameClassReference classReference = classReferenceForFixture(runtime, selectedFixture);
		try {
			runtime.validate(classReference);
			return classReference;
		} catch (ElementResolutionException e) {
			throw new FixtureNotFoundException(selectedFixture, fixtures());
		}
	}

	/**
	 * Example: with fixtures of visible lengths 5 and 8, column 7 exceeds 5 and becomes 7-(5+1)=1,
	 * which selects the second fixture. A column equal to a fixture's length still selects that
	 * fixture, and a column past all of them returns the empty Fixture("").
	 */
	private Fixture findFixtureNameInWorkflow(int columnNumber) {
		Fixture selectedFixture = new Fixture("");
		
		for (Fixture fixture : fixtures()) {
			if (columnNumber <= fixture.visibleLength()) {
				selectedFixture = fixture;
				break;
			}
			columnNumber = columnNumber - (fixture.visibleLength() + LENGTH_OF_FIXTURE_SEPARATOR);
		}
		return selectedFixture;
	}

	public void assist(Fixtures fixtures, int columnNumber, QuickAssistAction action, RuntimeLanguage runtime, ValidationModel validationModel) {
		Fixture fixture = findFixtureNameInWorkflow(columnNumber);
		// A column beyond every fixture gives the empty fixture and no assist; otherwise a
		// class-creation assist is offered only when the class does not validate.
		if (fixture.isEmpty()) return;
		try {
			runtime.validate(classReferenceForFixture(runtime, fixture));
		} catch (ElementResolutionException e) {
			action.assistFixture(fixture.toClassNameIn(runtime.language()));
		}
	}
	
	private SimpleNameClassReference classReferenceForFixture(RuntimeLanguage runtime, Fixture fixture) {
		String className = fixture.toClassNameIn(runtime.language());
		return new SimpleNameClassReference(className);
	}

	private int indexOfFixture(Fixture selectedFixture) {
		return this.sentence.offsetTill(selectedFixture);
	}

	/**
	 * Reports each fixture at actualOffset plus a running column that advances by visible length
	 * plus one, the same step the column lookup uses.
	 */
	public void validate(RuntimeLanguage runtime, ValidationModel validationModel, ValidationListener listener, int lineNumber, int actualOffset) {
		int columnNumber = 0;
		for (Fixture fixture : fixtures()) {
			validationModel.validateWorkflowTitle(runtime, fixture, listener, lineNumber, actualOffset + columnNumber);
			columnNumber += fixture.visibleLength() + LENGTH_OF_FIXTURE_SEPARATOR;
		}
	}

	public void rename(int actualOffset, int originalActualOffset, RenameAction renameAction, Language language, RephrasedSentence parameter) {
		// The actual offset is used as a column to pick the fixture. The rename range then starts
		// at the original offset plus the fixture's position in the sentence and spans its markup
		// length, with the old text given trimmed.
		Fixture fixture = findFixtureNameInWorkflow(actualOffset);
		renameAction.rename(originalActualOffset + sentence.offsetTill(fixture), fixture.markupLength(), fixture.fragmentMarkupText().trim(),
				parameter.newSentence(new ArrayList<>(), language));
	}

	public String implementableText(int offset) {
		return findFixtureNameInWorkflow(offset).fixtureName();
	}

	public void execute(ExecutionParams executionParams, TestListener listener, int rowIndex, ExecutionState state, int currentLineNumber) {
		// Running a title only registers the fixtures from the execution params with the runtime.
		executionParams.fixtures().registerFixtures(executionParams.runtime());
	}

	public WorkflowTitle appendFixture(Fixture fixture){
		String newWorkflowTitle = fixture.markupText();
		// With an empty title the result is just the fixture's markup and a colon; otherwise the
		// fixture follows the existing title after ", ".
		if(!StringUtils.isEmpty(title)){
			newWorkflowTitle = title+FIXTURE_DELIMITER+newWorkflowTitle;
		}
		return new WorkflowTitle(newWorkflowTitle+COLON);
	}
	
	/**
	 * Drops every fixture equal to the argument and rejoins the rest with a bare ",". If none
	 * remain, the text gets no colon, and workflowName turns it into an empty title.
	 */
	public WorkflowTitle removeFixture(Fixture fixture){
		String title = "";
		for(Fixture fixtureInTitle : fixtures()){
			if(!fixtureInTitle.equals(fixture)){
				title = appendToTitle(title, fixtureInTitle);
			}
		}
		if(!title.equals("")){
			title +=COLON;
		}
		return new WorkflowTitle(title);
	}


	private String appendToTitle(String title, Fixture fixtureInTitle) {
		if(title.equals("")){
			return fixtureInTitle.markupText();
		}
		return title+","+fixtureInTitle.markupText();
	}

	public void findUsage(LineAction lineAction, RuntimeLanguage runtime, int columnNumberAt, Fixtures fixtures) {
		open(lineAction, runtime, columnNumberAt, fixtures);
	}
	
	/**
	 * Joins each fixture's markup with ", ", cuts the trailing delimiter and adds the colon.
	 */
	public String toString(){
		StringBuilder workflowTitle = new StringBuilder();
		for (Fixture workflow:fixtures()){
			workflowTitle.append(workflow.markupText()).append(FIXTURE_DELIMITER);
		}
		return workflowTitle.substring(0, workflowTitle.length()-FIXTURE_DELIMITER.length())+COLON;
	}

	public WorkflowTitle recreateWithFixtures(List<Fixture> usedFixtures) {
		// CollectionUtils.transform replaces the caller's list elements in place, so after this
		// call the passed list holds fixture-name strings, which are then joined into the new
		// title.
		CollectionUtils.transform(usedFixtures, new Transformer(){
			public Object transform(Object input) {
				return ((Fixture) input).fixtureName();
			}
		});
		String workflowTitle = StringUtils.join(usedFixtures, FIXTURE_DELIMITER)+COLON;
		return new WorkflowTitle(workflowTitle);
	}
	
	/**
	 * A title line offers no smart-assist options.
	 */
	public void showSmartAssistOptions(VisualOffset visualOffset,
			Fixtures fixtures, Language language, ContentAssistMatch contentAssistMatch, ContentAssistAction action) {
	}

	public void showCompletionOptions(VisualOffset visualOffset, Fixtures fixtures, Language language, ContentAssistMatch matcher, ContentAssistAction action) {
			int columnNumber = visualOffset.columnNumberAt();
			// Columns at or past the end of the line get no completions. Otherwise, matching
			// fixtures from other scenarios are offered, except the selected fixture itself.
			if (columnNumber >= markupLength()) return;
			Fixture selectedFixture = findFixtureNameInWorkflow(columnNumber);
			for(Fixture fixture : matcher.matchingFixturesAcrossScenarios(selectedFixture)) {
			    if (!selectedFixture.equals(fixture)) {
			        action.addFixture(fixture, selectedFixture, startOfFixture(visualOffset, selectedFixture));
			    }
		}
	}

	/**
	 * Example: with the line starting at actual offset 100, a fixture at sentence offset 7 and one
	 * leading space, insertion starts at 108.
	 */
	private int startOfFixture(VisualOffset visualOffset, Fixture selectedFixture) {
		int startOfSelectedFixture = indexOfFixture(selectedFixture);	
		int offsetOfFirstNonSpaceChar = startOfSelectedFixture + selectedFixture.leadingSpaceLength();
		int actualOffsetOfStartOfFixture = visualOffset.toActualOffset().startOfLine().offset() + offsetOfFirstNonSpaceChar;
		return actualOffsetOfStartOfFixture;
	}


	public boolean contains(Fixture newFixture, Language language) {
		List<Fixture> fixtures = fixtures();
		// Checks exact equality first, then falls back to the language-aware sameAs comparison.
		if (fixtures.contains(newFixture)) return true;
		for (Fixture fixture:fixtures)
			if(fixture.sameAs(newFixture, language)) return true; 
		return false;
		
	}

}
