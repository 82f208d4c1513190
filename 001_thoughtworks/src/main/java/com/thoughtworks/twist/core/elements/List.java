/*
 * Models a workflow block in a page as a link in an element chain, whose lines are an optional
 * workflow-title line followed by list items. A title line that ends with a colon on the element's
 * start line supplies the fixtures passed to the items during validation, execution, reference
 * lookup and fixture editing. Many methods translate between actual lines and visual lines,
 * because an ExtractedListItem counts as one actual line but can display as several visual lines.
 * Fixture import, fixture removal and item extraction replace or insert entries in the inherited
 * lines list and then call invalidateCache. getWorkflowTitle looks only at index 0 and returns
 * null when no title is there.
 */
package com.thoughtworks.twist.core.elements;

import com.thoughtworks.twist.core.ActionRegistry;
import com.thoughtworks.twist.core.ActualOffset;
import com.thoughtworks.twist.core.AutoEditAction;
import com.thoughtworks.twist.core.DefaultExecutionState;
import com.thoughtworks.twist.core.ExecutionParams;
import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.LineStartEndExecutor;
import com.thoughtworks.twist.core.ListEntry;
import com.thoughtworks.twist.core.Loggers;
import com.thoughtworks.twist.core.NewLine;
import com.thoughtworks.twist.core.ValidationListener;
import com.thoughtworks.twist.core.VisualOffset;
import com.thoughtworks.twist.core.actiontypes.ActionType;
import com.thoughtworks.twist.core.builders.ElementBuilder;
import com.thoughtworks.twist.core.datatable.DefaultParameterLookup;
import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.exception.ExecutionDriver;
import com.thoughtworks.twist.core.execution.DefaultFixtures;
import com.thoughtworks.twist.core.execution.ExecutableElement;
import com.thoughtworks.twist.core.execution.ExecutableElements;
import com.thoughtworks.twist.core.execution.ExecutionState;
import com.thoughtworks.twist.core.execution.Fixtures;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.line.ExecutableLineWithElement;
import com.thoughtworks.twist.core.line.ExtractedListItem;
import com.thoughtworks.twist.core.line.Line;
import com.thoughtworks.twist.core.line.LineChangeListener;
import com.thoughtworks.twist.core.line.LineContent;
import com.thoughtworks.twist.core.line.LineExecutor;
import com.thoughtworks.twist.core.line.LineType;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.line.SimpleListItem;
import com.thoughtworks.twist.core.line.WorkflowTitle;
import com.thoughtworks.twist.core.reference.Reference;
import com.thoughtworks.twist.core.resolver.LineMatcher;
import com.thoughtworks.twist.core.utils.StringUtils;
import com.thoughtworks.twist.core.validation.ValidationModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

public class List extends AbstractElement implements MoveAble, ExecutableElement {
	
	public static final int ZERO_BASED_INDEX_CONVERTING_FACTOR = 1;
	public static final String SHOULD_SELECT_MORE_THAN_ONE_WORKFLOW_STEP = "Should select more than one workflow step";
	public static final String SELECTION_CONTAINS_WORKFLOW_TITLE = "Selection contains workflow title.";
	/**
	 * Height of a title in lines; firstLineOfPasteInList adds it so that a paste starting on the
	 * title line is moved to the step below it.
	 */
	public static final int WORKFLOW_TITLE_LINE_COUNT = 1;

	/**
	 * Passed to LineType.createLineByType when lines are merged and handed to lists made by split,
	 * so every fragment parses with the same lookup.
	 */
	private final ParameterLookup lookup;

	/**
	 * An empty title adds no line, so the list starts directly with its items and hasWorkflowTitle
	 * is false.
	 */
	public List(int absoluteLineNumber, String workflowTitle, NewLine newLine, ParameterLookup lookup){
		super(absoluteLineNumber, newLine);
		this.lookup = lookup;
		if (!"".equals(workflowTitle)) addLine(createWorkflowTitle(workflowTitle));
	}
	
	public List(int absoluteLineNumber, String workflowTitle, NewLine lineDelimiter) {
		this(absoluteLineNumber, workflowTitle, lineDelimiter, new DefaultParameterLookup());
	}

	public void addItem(ListItem listItem) {
		addLine(listItem);
	}

	/**
	 * Reads the raw text on the start line and builds fixtures only when isWorkflowTitle accepts
	 * it; otherwise it returns Fixtures.NULL. A new WorkflowTitle is built on every call, so the
	 * result always reflects the current text.
	 */
	public Fixtures fixtures() {
		Fixtures fixtures = Fixtures.NULL;
		String title = textAtActualLine(elementActualStartLineNumber);
		if(isWorkflowTitle(elementActualStartLineNumber, title)){
			fixtures = new DefaultFixtures(createWorkflowTitle(title).fixtures());
		}
		return fixtures;
	}

	@Override
	public String toString() {
		return ("List on line "+elementActualStartLineNumber+":\n")+next.toString();
	}

	@Override
	public void validateElement(RuntimeLanguage language, ValidationModel validationModel, ValidationListener validationListener, int actualOffset) {
		int actualLineNumber = elementActualStartLineNumber;
		for(WorkflowTitle workflowTitle: collectLines(WorkflowTitle.class)) {
			workflowTitle.validate(language, validationModel, validationListener, actualLineNumber, actualOffset);
			actualLineNumber = actualLineNumber+1;
            actualOffset = actualOffset + workflowTitle.markupLength() + lineSeparatorLength();
		};
		for(ListItem listItem: collectLines(ListItem.class)) {
			// fixtures() is recomputed for each item from the start line's text.
			listItem.validate(language, validationModel, validationListener, actualLineNumber, actualOffset, fixtures());
			actualLineNumber = actualLineNumber+1;
            actualOffset = actualOffset + listItem.markupLength() + lineSeparatorLength();
		};
	}

	public void collectFixture(java.util.List<Fixture> bag) {
		fixtures().collectFixture(bag);
	}

	/**
	 * Index 0 puts the title ahead of all existing lines, which is the only slot that
	 * getWorkflowTitle and the fixture edits examine.
	 */
	public void addWorkflowTitle(String insertion) {
		addLine(0,createWorkflowTitle(insertion));
	}

	public boolean canMoveDown(int currentStartLine, int currentEndLine) {
		if(containsWorkflowTitle(currentStartLine)) return false;
		return isBeforeLastWorkflowStep(currentEndLine);
	}

	public boolean canMoveUp(int currentStartLine, int currentEndLine) {
		int relativeStartLineNumber = currentStartLine - actualStartLineNumber();
		if(isSecondOrLaterWorkflowStep(relativeStartLineNumber) && isEndLineWithinList(currentEndLine))
			return true;
		return false;
	}

	public boolean importFixture(Fixture fixture, LineChangeListener lineChangeListener, Language language) {
		// The old length is taken before the title is replaced, so the listener learns how many
		// characters the new title text replaces on the start line.
		int oldLength = getWorkflowTitle().markupLength();
		WorkflowTitle newWorkflowTitle = addFixtureToTitle(fixture, language);

        // A fixture that is already in the title leaves the document untouched and is reported as
        // false.
        if (newWorkflowTitle == null) return false;
		
		invalidateCache();
        lineChangeListener.lineChanged(elementActualStartLineNumber, newWorkflowTitle.text(), oldLength);
        return true;
	}

	private WorkflowTitle addFixtureToTitle(Fixture fixture, Language language) {
		if(getWorkflowTitle().contains(fixture, language)) return null;
		
        WorkflowTitle newWorkflowTitle = getWorkflowTitle().appendFixture(fixture);
        replaceLine(0, newWorkflowTitle);
		return newWorkflowTitle;
	}

	/**
	 * There is no presence check here, so the title is always replaced and the listener always
	 * notified. The length is read before the replacement, as in importFixture.
	 */
	public void removeFixture(Fixture fixture, LineChangeListener lineChangeListener) {
		int length = getWorkflowTitle().markupLength();
		WorkflowTitle newWorkflowTitle = getWorkflowTitle().removeFixture(fixture);
		replaceLine(0, newWorkflowTitle);
		invalidateCache();
		lineChangeListener.lineChanged(elementActualStartLineNumber, getWorkflowTitle().text() , length);
	}

	/**
	 * index counts among list items, and the item at index + 1 is returned. Example: with three
	 * items, index 1 gives the third item and index 2 gives NONE.
	 */
	public ExecutableLineWithElement executableLineAt(int index) {
		java.util.List<ListItem> contents = collectLines(ListItem.class);
		if (contents.size() > index + 1)
            return new ExecutableLineWithElement(contents.get(index + 1), this);
		return ExecutableLineWithElement.NONE;
	}

	public java.util.List<ListItem> collectMatching(LineMatcher matcher) {
		java.util.List<ListItem> list = new ArrayList<ListItem>();
		for(ListItem listItem : collectLines(ListItem.class)){
			if(matcher.matches(listItem)) list.add(listItem);
		}
		return list;
	}

	@Override
	public void insertAtActualLine(Head head, int lineNumber, String text, ElementBuilder builder) {
		if (canMergeLine(lineNumber, text)) {
			mergeLine(lineNumber, text);
		} else {
			builder.build(head, this, lineNumber, text, newLine);
		}  
	}

	@Override
	protected Line parse(String text) {
		// Every parsed text becomes a SimpleListItem.
		return new SimpleListItem(text);
	}

	@Override
	protected void execute(RuntimeLanguage language, TestListener testListener, int actualLineNumber, ExecutionState executionState) {
		Loggers.EXECUTION.debug("About to execute list {}", this);
		Fixtures fixtures = fixtures();
		ExecutionParams params = ExecutionParams.create(language, fixtures);
		LineExecutor executor = new LineStartEndExecutor(params, actualLineNumber, testListener);

		if (hasWorkflowTitle()) executor.executeLine(getWorkflowTitle(), 0, DefaultExecutionState.NONE);

		int lineNumber = 1;
		for(ListItem listItem: collectLines(ListItem.class)) {
			executor.executeLine(listItem, lineNumber++, DefaultExecutionState.NONE);
		}
	}

	@Override
	protected Reference locateReference(Head head, RuntimeLanguage language, int actualOffset, int actualLineNumber) {		
		// The offset is made relative to the start of the line before that line is asked for its
		// reference. The cast requires the line at actualLineNumber to be a ListEntry.
		int offsetAtLine = head.actualOffsetAtActualLine(actualLineNumber, 0);
		ListEntry listItem = listItemAtLineNumber(actualLineNumber);
		return listItem.referenceAt(language, actualOffset - offsetAtLine, fixtures());
	}

	@Override
	protected Element split(int startLineNumber, java.util.List<Line> lines) {
		// The new list has an empty title, so no title line is added; it takes the given lines and
		// shares this list's delimiter and lookup.
		List newList = new List(startLineNumber, "", newLine, lookup);
		newList.setLines(lines);
		return newList;
	}

	@Override
	protected void processElement(ElementProcessor processor, int lineNumber) {
		processor.list(elementActualStartLineNumber, this);
	}
	
	@Override
	protected void processElement(int actualLineNumber, int visualOffsetAtLine, ElementProcessor processor) {
		processElement(processor, actualLineNumber);
		int visualLineNumber = toVisualLineNumber(actualLineNumber);
		int visualOffset = visualOffsetAtVisualLine(visualLineNumber, visualOffsetAtLine);	
		lineAt(actualLineNumber-elementActualStartLineNumber).traverse(visualOffset, processor);
	}
	
	@Override
	public int toVisualLineNumber(int actualLineNumber, int fixtureCount) {
		if (isLineWithinElement(actualLineNumber))
			return fixtureCount + actualToVisualInList(toIndexInElement(actualLineNumber));
		else
			return next.toVisualLineNumber(actualLineNumber, fixtureCount + elementVisualLineCount());
	}
	
	/**
	 * Sums the visual heights of the lines before the given index. Example: for [title, extracted
	 * item of 3 lines, item], index 2 gives 1 + 3 = 4.
	 */
	private int actualToVisualInList(int actualLineNumber) {
		int test = 0;
		for (int i = 0; i < actualLineNumber; i++) {
			test = test + countNumberOfLine(lines.get(i));
		}
		return test;
	}

	@Override
	protected void merge(Element next) {
		List otherList = (List) next;
		if(!otherList.hasWorkflowTitle()) {
			addAllLinesFrom(otherList);
			then(next.next());
		} else {
			then(next);
		}
	}
	@Override
	protected void mergeNextElement() {
		merge(next);
	}

	@Override
	protected void executeManually(TestListener testListener, int actualLineNumber, ExecutionState context, ExecutionDriver driver, ExecutableElements executableElements) {
		if (driver.shouldStopScenario()) return;

		int startLineNumber = actualLineNumber+workflowTitleLineNumber();
		java.util.List<ListItem> list = collectLines(ListItem.class);
		for (int index = 0; index < list.size(); index++) {
			ListItem listItem = list.get(index);
			ExecutableLineWithElement next = executableElements.nextLine(this, index);
			LineContent lineContent = new LineContent(listItem);
			
			try {
				testListener.lineStart(startLineNumber, lineContent);
				driver.executeWorkflowStep(startLineNumber, listItem, next);
			} finally {
				testListener.lineEnd(startLineNumber++, lineContent);
			}
			if (driver.shouldStopScenario()) break;
		}
	}

	private WorkflowTitle createWorkflowTitle(String workflowTitle) {
		WorkflowTitle title = new WorkflowTitle(workflowTitle);
		return title;
	}

	private void mergeLine(int lineNumber, String text) {
		addLine(toIndexInElement(lineNumber), LineType.createLineByType(text, lookup));
	}

	/**
	 * True as soon as any LineType accepts the text together with the current title.
	 */
	private boolean canMergeLine(int lineNumber, String text) {
		for (LineType type : LineType.values()) {
			if (type.canMerge(text, getWorkflowTitle())) return true;
		}
		return false;
	}

	/**
	 * A title is recognised only on the element's own start line and only by a trailing colon.
	 */
	private boolean isWorkflowTitle(int lineNumber, String text) {
		if(lineNumber == elementActualStartLineNumber && text.endsWith(":")) return true;
		return false;
	}
	
	/**
	 * A paste at the very start of the title line is ignored. Otherwise the pasted span becomes a
	 * range of list indexes, fixtures needed by the pasted items and not yet in the title are
	 * joined into a fixture line, and that line is inserted just before the title's colon.
	 */
	public void handleAutoImport(ActualOffset offset, int pastedStringLength, AutoEditAction autoEditAction, ActualOffset elementStartOffset) {
		if(offset.isOnElementStartLine(this) && offset.atStartOfLine()) return;
		int startLineNumberOfPaste = firstLineOfPasteInList(offset.toLineNumber());
		int endLineNumberOfPaste = lastLineOfPasteInList(offset.offsetAfter(pastedStringLength).toLineNumber());
		if(!isPasteBelongingToCurrentElement(startLineNumberOfPaste, endLineNumberOfPaste)) return;
		
		String importedFixtureLine = Fixture.asFixtureLine(fixturesToImport(autoEditAction, startLineNumberOfPaste, endLineNumberOfPaste));
		ActualOffset positionToInsert = actualOffsetToImportFixtures(elementStartOffset);
		VisualOffset cursorOffset = offset.offsetAfter(pastedStringLength).toVisualOffset();		
		appendFixtures(autoEditAction, cursorOffset, importedFixtureLine, positionToInsert);
	}

	/**
	 * startLine and endLine index all lines, title included, and lines that are not items are
	 * skipped. The LinkedHashSet drops duplicate fixtures and keeps the order in which they were
	 * pasted.
	 */
	private java.util.Set<Fixture> fixturesToImport(AutoEditAction autoEditAction, int startLine, int endLine) {
		java.util.List<Line> listLines = collectLines(Line.class);
		java.util.Set<Fixture> fixturesToImport = new LinkedHashSet<Fixture>();
		java.util.List<Fixture> listOfExistingFixtures = new ArrayList<Fixture>();		
		fixtures().collectFixture(listOfExistingFixtures);
		for(int i=startLine; i<=endLine; i++){
			Line line = listLines.get(i);
			if(ListItem.class.isAssignableFrom(line.getClass())){
				Fixture listItemFixture = autoEditAction.fixtureFor((ListItem) line);
				if(shouldImportFixture(listItemFixture, listOfExistingFixtures))
					fixturesToImport.add(listItemFixture);
			}
		}
		return fixturesToImport;
	}

	/**
	 * Only an empty range is rejected, for example when the clamped end falls before the start.
	 */
	private boolean isPasteBelongingToCurrentElement(int startLineNumberAfterPaste, int endLineNumberAfterPaste) {
		if(startLineNumberAfterPaste > endLineNumberAfterPaste) return false;
		return true;
	}

	private int lastLineOfPasteInList(int endLineNumber) {
		int lineNumberInList = endLineNumber - elementActualStartLineNumber;
		int currentListLineCount = elementActualLineCount() - 1;
		return lineNumberInList <= currentListLineCount ? lineNumberInList : currentListLineCount;
	}

	private int firstLineOfPasteInList(int startLineNumber) {
		if(startLineNumber > elementActualStartLineNumber) {
			int indexOfLineBeingInserted = startLineNumber - elementActualStartLineNumber;
			return indexOfLineBeingInserted;	
		}else {
			//Paste starts on the title line; the first pasted step follows the title
			return (startLineNumber - elementActualStartLineNumber) + workflowTitleLineCount();
		}
	}
	
	private int workflowTitleLineCount() {
		return WORKFLOW_TITLE_LINE_COUNT;
	}

	private boolean shouldImportFixture(Fixture eachFixture, java.util.List<Fixture> fixtures) {
		// Null fixtures, empty fixtures and fixtures already in the title are skipped.
		if(eachFixture == null || eachFixture.isEmpty() || fixtures.contains(eachFixture)) return false;
		return true;
	}

	private void appendFixtures(AutoEditAction autoEditAction,
			VisualOffset cursorOffset, String fixturesString,
			ActualOffset positionToInsert) {
		// An empty fixture string inserts nothing. Otherwise ", " plus the fixtures is inserted
		// without replacing any text, and the cursor moves by the inserted length. Example: "A, B"
		// inserts ", A, B" and moves the cursor 6 characters.
		if(!StringUtils.isEmpty(fixturesString)){
	        String textToAppendTitle = new StringBuilder(", ").append(fixturesString).toString();
	        VisualOffset correctedCursor = cursorOffset.offsetAfter(textToAppendTitle.length());
	        autoEditAction.perform(positionToInsert.offset(), 0, textToAppendTitle, correctedCursor.offset());
		}
	}
	
	/**
	 * Targets the title's last character, taken as the colon. Example: a title of length 15
	 * starting at offset 100 gives offset 114, so new fixtures land before the colon.
	 */
	private ActualOffset actualOffsetToImportFixtures(ActualOffset elementStartOffset) {
		int titleActualLength = getWorkflowTitle().text().length();
		ActualOffset insertionOffset = elementStartOffset.offsetAfter(titleActualLength - ":".length());
		return insertionOffset;
	}
	
	private WorkflowTitle getWorkflowTitle() {
		// Only index 0 is examined.
		if (lines.get(0) instanceof WorkflowTitle) {
			return (WorkflowTitle)lines.get(0);
		}
		return null;
	}

	private ListEntry listItemAtLineNumber(int actualLineNumber) {
		return (ListEntry)lineAtLineNumber(actualLineNumber);
	}

	private boolean hasWorkflowTitle() {
		// Checks the line at the element's start line number rather than indexing lines directly.
		return lineAtLineNumber(elementActualStartLineNumber) instanceof WorkflowTitle;
	}

	private boolean isBeforeLastWorkflowStep(int currentEndLine) {
		if(currentEndLine < actualEndLineNumber()) return true;
		return false;
	}

	private boolean containsWorkflowTitle(int currentStartLine) {
		if(currentStartLine <= actualStartLineNumber()) return true;
		return false;
	}

	private boolean isEndLineWithinList(int currentEndLine) {
		if(currentEndLine <= actualEndLineNumber()) return true;
		return false;
	}

	private boolean isSecondOrLaterWorkflowStep(int currentStartLine) {
		if(currentStartLine > 1) return true;
		return false;
	}

	private int workflowTitleLineNumber() {
		// Steps start one line later when a title occupies the first line.
		return hasWorkflowTitle() ? 1 : 0;
	}

	@Override
	public void handleAction(ActionType actionType) {
		ActionRegistry.LIST_ACTION_REGISTRY.invoke(this, actionType);
	}
	
	/**
	 * An ExtractedListItem reports its own visual height; every other line counts as 1.
	 */
	private int countNumberOfLine(Line line) {
		if(line instanceof ExtractedListItem) return ((ExtractedListItem)line).visualLineCount();
		return 1;
	}
	
	@Override
	int indexOfLineAt(int visualOffsetAtLine, int visualAccumulatedLineNumbers) {
		int target = visualOffsetAtLine;
		int counter = visualAccumulatedLineNumbers;
		for (Iterator<Line> i = lines.iterator(); i.hasNext();) {
			Line line = i.next();
			int lineLengthPlusNewline = lineLength(line);
			if (lineLengthPlusNewline > target || target == 0){
				if(line instanceof ExtractedListItem) 
					counter = counter + ((ExtractedListItem)line).visualLineAtVisualOffset(target);
				return counter;
			}
			target -= lineLengthPlusNewline;
			counter = counter + countNumberOfLine(line);
		}
		// An offset beyond every line has no line and is rejected.
		throw new IllegalArgumentException(new StringBuilder("Could not find line at offset: ").append(visualOffsetAtLine).toString());
	}
	
	@Override
	protected String textAtVisualLine(int textAtLineNumberInList, int actualLineNumberInPage) {
		if (lines.size() > 0) textAtLineNumberInList++;

		for (Line line : lines) {
			int countNumberOfLine = countNumberOfLine(line);
			if(countNumberOfLine >= textAtLineNumberInList) {
				if(line instanceof ExtractedListItem) return ((ExtractedListItem)line).textAt(textAtLineNumberInList);
				return line.text();
			}
			textAtLineNumberInList = textAtLineNumberInList - countNumberOfLine;
		}
		throw new IllegalStateException("Invalid state of Workflow");
	}
	
	@Override
	protected int offsetUpto(int lineNumber, TextProvider textProvider) {
		int offsetInChildren = 0;
		for (Line line : lines) {
			int linesInLine = countLineNumberWithTextProvider(line, textProvider);
			if (lineNumber < linesInLine) {
				if (line instanceof ExtractedListItem) {
					offsetInChildren = offsetInChildren + ((ExtractedListItem)line).visualOffsetAtVisualLine(lineNumber);
				}
				return offsetInChildren;
			}
			lineNumber = lineNumber - linesInLine;
			offsetInChildren += textProvider.itemText(line).length() + lineSeparatorLength();
		}
		return offsetInChildren;
	}
	
	private int countLineNumberWithTextProvider(Line line, TextProvider textProvider) {		
		if (textProvider == DISPLAY_TEXT) {
			return countNumberOfLine(line);
		} else if (textProvider == MARKUP_TEXT) {
			return 1;
		}
		return 0;
	}		
	
	@Override
	protected void traverseLine(int textAtLineNumberInList, int offsetInElement, ElementProcessor processor) {
		if (lines.size() > 0) textAtLineNumberInList++;
		
		for (Line line : lines) {
			int countNumberOfLine = countNumberOfLine(line);
			if(countNumberOfLine < textAtLineNumberInList) {
				textAtLineNumberInList = textAtLineNumberInList - countNumberOfLine;
			} else {
				if(line instanceof ExtractedListItem) ((ExtractedListItem)line).traverseLineAt(textAtLineNumberInList - 1, offsetInElement, processor);
				else line.traverse(offsetInElement, processor);
				return;
			}
		}		 
	}
	
	@Override
	public int visualLineCountAtActualLine(int actualLineNumberInList) {		
		Line line = lines.get(toIndexInElement(actualLineNumberInList));
		return countNumberOfLine(line);
	}
	
	@Override
	public void swapBackWithStaticParameters(String parameter, String value) {
		// Only list items are updated, then the call continues along the element chain.
		for(Line line: lines()) {
			if(line instanceof ListItem)
				((ListItem)line).swapBackWithStaticParameters(parameter, value);
		}
		next.swapBackWithStaticParameters(parameter, value);
	}

	public java.util.List<ListItem> getListItemsBetweenOffsets(ActualOffset startOffset, ActualOffset endOffset){
		int startLineNumber = relativeLineNumberAtOffset(startOffset);
		int endLineNumber = relativeLineNumberAtOffset(endOffset);
		java.util.List<ListItem> listItemsToBeExtracted = new ArrayList<ListItem>();

		java.util.List<ListItem> listItems = collectAllLines(ListItem.class);
		for(int i = startLineNumber; i <= endLineNumber; i++)
			listItemsToBeExtracted.add(listItems.get(i));
		return listItemsToBeExtracted;
	}

	public void removeListItemsBetween(ActualOffset startOffset, ActualOffset endOffset){
		int selectionStartLineNumberInElement = relativeLineNumberAtOffset(startOffset);
		int selectionEndLineNumberInElement = relativeLineNumberAtOffset(endOffset);
	
		for(int i = selectionStartLineNumberInElement; i <= selectionEndLineNumberInElement; i++)
			deleteLineInElement(startOffset.toLineNumber());
	}

	public int relativeLineNumberAtOffset(ActualOffset offset) {
		// Subtracts one more than the start line, so the line after the start maps to 0.
		return offset.toLineNumber() - actualStartLineNumber() - 1;
	}

	public void substituteWithListItem(ActualOffset startOffset, ActualOffset endOffset, ExtractedListItem extractedListItem) {
		int relativeSelectionStartLineNumber = relativeLineNumberAtOffset(startOffset);
		removeListItemsBetween(startOffset, endOffset);
		addLine(relativeSelectionStartLineNumber + 1, extractedListItem);
		invalidateCache();
	}

	public void organizeFixtures(RuntimeLanguage runtimeLanguage) {
		// Lets the fixtures reorganise themselves against the current items, then rebuilds the
		// title at index 0 from the fixtures they now hold. This needs a title at index 0, because
		// the result of getWorkflowTitle is used directly.
		Fixtures fixtures = fixtures();
		fixtures.organizeFixutres(collectLines(ListItem.class), runtimeLanguage);
		java.util.List<Fixture> usedFixtures = new ArrayList<Fixture>();
		fixtures.collectFixture(usedFixtures);
		WorkflowTitle wt = getWorkflowTitle();
		WorkflowTitle recreateWithFixtures = wt.recreateWithFixtures(usedFixtures);
		lines.set(0, recreateWithFixtures);
	}

}
