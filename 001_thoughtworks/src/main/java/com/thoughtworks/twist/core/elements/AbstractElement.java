/*
 * Models a document as a singly linked chain of elements, each holding a list of lines that have
 * both a markup (actual) text and a display (visual) text. Most queries are recursive: an element
 * answers when the line number or offset falls inside it, otherwise it subtracts its own size plus
 * one line separator and passes the rest to next, adding up offsets or line counts on the way
 * until the chain ends at TAIL. Relinking through then() moves the element-listener registration
 * to the new follower, so line additions and removals are passed down the chain. Any change to the
 * line list clears the cached element texts. Execution, validation, collection and merging each
 * walk the chain from the element they are called on.
 */
package com.thoughtworks.twist.core.elements;

import com.thoughtworks.twist.core.NewLine;
import com.thoughtworks.twist.core.ValidationListener;
import com.thoughtworks.twist.core.VisualOffset;
import com.thoughtworks.twist.core.actiontypes.ActionType;
import com.thoughtworks.twist.core.builders.ElementBuilder;
import com.thoughtworks.twist.core.exception.ExecutionDriver;
import com.thoughtworks.twist.core.execution.ExecutableElements;
import com.thoughtworks.twist.core.execution.ExecutionState;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.line.Line;
import com.thoughtworks.twist.core.refactoring.RenameAction;
import com.thoughtworks.twist.core.refactoring.RephrasedSentence;
import com.thoughtworks.twist.core.reference.Reference;
import com.thoughtworks.twist.core.utils.ListListener;
import com.thoughtworks.twist.core.utils.ObservableListAdapter;
import com.thoughtworks.twist.core.validation.ValidationModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Offsets and line numbers taken by the recursive methods are relative to the element they are
 * called on, except actual line numbers, which are absolute across the chain and compared against
 * elementActualStartLineNumber.
 */
public abstract class AbstractElement implements Element, ListListener {
	public static final String SELECTIONS_OVERLAPS_ELEMENTS = "Selections overlaps non-list elements.";
	/**
	 * Absolute actual line number of this element's first line; addLine and removeLine shift it
	 * when lines are added or removed before this element.
	 */
	protected int elementActualStartLineNumber;
	/**
	 * Observable so that every mutation calls listChanged on this element, which clears the cached
	 * texts.
	 */
	protected ObservableListAdapter<Line> lines = new ObservableListAdapter<Line>(new ArrayList<Line>());
	protected ElementListeners listeners = new ElementListeners();
	/**
	 * Link to the following element; TAIL marks the end of the chain and ends every recursion.
	 */
	public Element next = AbstractElement.TAIL;
	/**
	 * Separator placed between lines; its length is counted once per line in every offset
	 * calculation.
	 */
	public final NewLine newLine;

	public AbstractElement(int elementStartLineNumber, NewLine newLine) {
		this.elementActualStartLineNumber = elementStartLineNumber;
		this.newLine = newLine;
		// Without this registration the cached element and markup texts would go stale after lines
		// change.
		lines.addListListener(this);
	}

	/**
	 * The offset counts as inside while it is at most the visual character count, so the element's
	 * end belongs to it. Otherwise, with visual text of 10 chars, markup of 14 and a one-char
	 * separator, visual offset 15 becomes 4 for next and the result is next's answer plus 15.
	 */
	public int toActualOffset(int relativeVisualOffset) {
		if (isVisualOffsetWithinElement(relativeVisualOffset)) {
			return offset(relativeVisualOffset, VISUAL_TO_ACTUAL);
		} else {
			return next.toActualOffset(relativeVisualOffset - totalElementCharacterCount()) + totalElementMarkupCharacterCount();
		}
	}

	public int elementMarkupLength() {
		return elementMarkupText().length();
	}

	/**
	 * Shifts this element's start line by the given count and passes the same count on through its
	 * listeners, which after then() include the following element.
	 */
	public void addLine(int numberOfLines) {
		elementActualStartLineNumber += numberOfLines;
		listeners.fireAddLine(numberOfLines);
	}

	public void removeLine(int numberOfLines) {
		elementActualStartLineNumber -= numberOfLines;
		listeners.fireRemoveLine(numberOfLines);
	}

	/**
	 * The lookup starts from this element, so it is normally called on the head; it returns this
	 * regardless of which element lost the line.
	 */
	public Element deleteActualLine(Head head, int line) {
		findTargetElementAtActualLine(Criteria.WITHIN_ELEMENT, line).deleteLine(line, head);
		return this;
	}

	public Element findWithActualLineNumber(Criteria criteria, int line) {
		return criteria.matches(this, line) ? this : next.findWithActualLineNumber(criteria, line);
	}

	public int elementActualLineCount() {
		return lines.size();
	}

	public int totalActualLineCount() {
		return elementActualLineCount() + next.totalActualLineCount();
	}

	public final int actualStartLineNumber() {
		return elementActualStartLineNumber;
	}

	/**
	 * For start 5 and three lines this gives 7; an empty element yields start minus one.
	 */
	public int actualEndLineNumber() {
		return elementActualStartLineNumber + elementActualLineCount() - 1;
	}

	/**
	 * The answer is absolute, because indexOfLineAtActualOffset starts counting at this element's
	 * start line; skipped elements give up their markup length plus one separator.
	 */
	public int actualLineAtActualOffset(int offset) {
		if (isActualOffsetWithinElement(offset)) {
			return indexOfLineAtActualOffset(offset);
		}
		return next.actualLineAtActualOffset(offset - elementMarkupLength() - lineSeparatorLength());
	}

	/**
	 * Skipped elements add their markup length plus a separator to the accumulated offset. Inside
	 * the element, for line index 2 with markup lines of 4 and 6 chars and separator 1, the result
	 * is 5 + 7 + accumulated.
	 */
	public int actualOffsetAtActualLine(int actualLineNumber, int accumulatedMarkupOffset) {
		if (isLineWithinElement(actualLineNumber)) {
			int lineIndex = actualLineNumber - elementActualStartLineNumber;
			return offsetUpto(lineIndex, MARKUP_TEXT) + accumulatedMarkupOffset;
		} else {
			return next.actualOffsetAtActualLine(actualLineNumber, accumulatedMarkupOffset + elementMarkupLength() + lineSeparatorLength());
		}
	}

	public final int toActualLineNumber(int visualLineNumber) {
		return toActualLineNumber(visualLineNumber, 0);
	}

	/**
	 * The comparison is strict, so a visual number equal to the visual line count moves on to
	 * next; skipped elements add their actual line count, which may differ from their visual count
	 * in subclasses.
	 */
	public int toActualLineNumber(int visualLineNumber, int accumulatedLineNumber) {
		if (elementVisualLineCount() > visualLineNumber) {
			return accumulatedLineNumber + toActualLineNumberInElement(visualLineNumber);
		} else {
			return next.toActualLineNumber(visualLineNumber - elementVisualLineCount(), accumulatedLineNumber + elementActualLineCount());
		}
	}

	/**
	 * By default each actual line is one visual line; subclasses with a different layout override
	 * this.
	 */
	protected int toActualLineNumberInElement(int visualLineNumber) {
		return visualLineNumber;
	}

	/**
	 * Returns this rather than the inserted element, so a caller holding the chain start keeps it.
	 */
	public Element insert(Element element) {
		insertAfter(element);
		return this;
	}

	/**
	 * Finds the element by equals, which compares class, start line and lines, walking forward
	 * until next matches.
	 */
	public void remove(Element element) {
		if (next.equals(element)) {
			removeNext();
		} else {
			next.remove(element);
		}
	}

	public final boolean isEmpty() {
		return elementActualLineCount() == 0 ? true : false;
	}

	public final int visualCharacterCount() {
		return visualText().length();
	}

	/**
	 * The relative visual line number is worked out by walking from this element, while the target
	 * is found by actual line; the default textAtVisualLine ignores the visual number.
	 */
	public String visualLineAt(int actualLineNumber, int visualLineNumber) {
        int relativeVisualLineNumber = toRelativeVisualLineNumber(visualLineNumber);
		return findTargetElementAtActualLine(Criteria.WITHIN_ELEMENT, actualLineNumber).textAtVisualLine(relativeVisualLineNumber,
                actualLineNumber);
	}

	public int toRelativeVisualLineNumber(int visualLineNumber) {
		if (elementVisualLineCount() > visualLineNumber) {
            return visualLineNumber;
        }
        return next.toRelativeVisualLineNumber(visualLineNumber - elementVisualLineCount());
	}

	protected String textAtVisualLine(int visualLineNumber, int actualLineNumber) {
		return textAtActualLine(actualLineNumber);
	}

	/**
	 * Skipped elements give up their visual characters plus a separator and add their visual line
	 * count, so the result is a visual line number counted from where the walk began.
	 */
	public int visualLineAtVisualOffset(int offset, int accumulatedLineNumber) {
		if (isVisualOffsetWithinElement(offset)) {
			return indexOfLineAt(offset, accumulatedLineNumber);
		} else {
			return next.visualLineAtVisualOffset(offset - elementCharacterCount() - lineSeparatorLength(),
					accumulatedLineNumber + elementVisualLineCount());
		}
	}

	/**
	 * Inside the element the result is the display length of the preceding lines, each plus a
	 * separator, added to the accumulated offset.
	 */
	public int visualOffsetAtVisualLine(int relativeLine, int accumulatedOffset) {
		if (isVisualLineWithinElement(relativeLine)) {
			return offsetUpto(relativeLine, DISPLAY_TEXT) + accumulatedOffset;
		} else {
			return next.visualOffsetAtVisualLine(relativeLine - elementVisualLineCount(), accumulatedOffset + elementCharacterCount() + lineSeparatorLength());
		}
	}

	public int toVisualLineNumber(int actualLineNumber) {
		return toVisualLineNumber(actualLineNumber, 0);
	}

	/**
	 * When the actual line's index reaches past this element's visual lines, the result is clamped
	 * to the visual line count, one past the last visual line.
	 */
	public int toVisualLineNumber(int actualLineNumber, int relativeLineNumber) {
		if (isLineWithinElement(actualLineNumber)) {
			if (toIndexInElement(actualLineNumber) >= elementVisualLineCount()) {
				return relativeLineNumber + elementVisualLineCount();
			} else {
				return relativeLineNumber + toIndexInElement(actualLineNumber);
			}
		} else {
			return next.toVisualLineNumber(actualLineNumber, relativeLineNumber + elementVisualLineCount());
		}
	}

	/**
	 * Mirror of toActualOffset: skipped elements subtract their markup size plus separator and add
	 * back their visual size plus separator.
	 */
	public int toVisualOffset(int actualOffset) {
		if (isActualOffsetWithinElement(actualOffset)) {
			return offset(actualOffset, ACTUAL_TO_VISUAL);
		}
		return next.toVisualOffset(actualOffset - totalElementMarkupCharacterCount()) + totalElementCharacterCount();
	}

	public int elementVisualLineCount() {
		return elementActualLineCount();
	}

	protected abstract Line parse(String text);

	protected void processElement(ElementProcessor processor, int lineNumber) {
	}

	/**
	 * The hook runs first; then the line's visual start is found by turning the line into a visual
	 * line within this element and adding the visual offset of everything before this element, and
	 * the line is traversed from there.
	 */
	protected void processElement(int absoluteLineNumber, int visualAccumulatedOffset, ElementProcessor processor) {
		processElement(processor, absoluteLineNumber);
		int visualLineNumber = toVisualLineNumber(absoluteLineNumber);
		int visualOffset = visualOffsetAtVisualLine(visualLineNumber, visualAccumulatedOffset);
		lines.get(absoluteLineNumber - elementActualStartLineNumber).traverse(visualOffset, processor);
	}

	protected void check(Element next) {
		if (findWithActualLineNumber(Criteria.WITHIN_ELEMENT, next.actualStartLineNumber()) == this) {
			throw new IllegalStateException("Cannot add a new element within an existing one: " + "\nCurrent = " + toString() + "\nOther element = "
					+ next.toString());
		}
	}

	/**
	 * Joins every line with the separator and strips the trailing one; a null or empty line list
	 * gives an empty string.
	 */
	protected String elementText(TextProvider textProvider) {
		String text = "";
		if (lines == null || lines.size() == 0) {
			return text;
		}
		for (Line line : lines) {
			text += textProvider.itemText(line) + lineSeparator();
		}
		return text.substring(0, text.length() - lineSeparatorLength());
	}

	/**
	 * An offset exactly at the end of a line, after its separator, belongs to the next line: with
	 * lines "ab" and "cd" and separator 1, offset 3 gives the second line and offset 2 the first.
	 * An offset past all lines throws.
	 */
	int indexOfLineAt(int offset, int accumulatedLineNumbers) {
		int counter = accumulatedLineNumbers;
		for (Line line : lines) {
			int lineLength = lineLength(line);
			if (lineLength > offset || offset == 0) {
				return counter;
			}
			offset -= lineLength;
			counter++;
		}
		throw new IllegalArgumentException("Could not find line relative to " + this + " at offset: " + offset);
	}

	protected int lineLength(Line line) {
		return line.length() + lineSeparatorLength();
	}

	/**
	 * Same walk as indexOfLineAt but over markup lengths and starting from this element's absolute
	 * start line.
	 */
	int indexOfLineAtActualOffset(int offset) {
		int counter = elementActualStartLineNumber;
		for (Line line : lines) {
			int lineMarkupLength = lineMarkupLength(line);
			if (lineMarkupLength > offset || offset == 0) {
				return counter;
			}
			offset -= lineMarkupLength;
			counter++;
		}
		throw new IllegalArgumentException("Could not find line at offset: " + offset);
	}

	private int lineMarkupLength(Line line) {
		return line.markupLength() + lineSeparatorLength();
	}

	/**
	 * Followers are told of the added lines before relinking; the new element must take over the
	 * old next before this links to it, or the rest of the chain would be lost.
	 */
	public void insertAfter(Element element) {
		listeners.fireAddLine(element.elementActualLineCount());
		element.then(next);
		then(element);
	}

	protected boolean isLineWithinElement(int lineNumber) {
		return Criteria.WITHIN_ELEMENT.matches(this, lineNumber);
	}

	protected boolean isVisualLineWithinElement(int lineNumber) {
		return Criteria.VISUAL_WITHIN_ELEMENT.matches(this, lineNumber);
	}

	protected String textAtActualLine(int lineNumber) {
		Line line = lines.get(toIndexInElement(lineNumber));
		return line.text();
	}

	/**
	 * Walks lines measuring the offset in the source coordinates and summing whole lines in the
	 * target coordinates. An offset past all lines returns the total target length of the element.
	 */
	private int offset(int offset, OffsetStrategy strategy) {
		int currentOffset = 0;
		for (Line line : lines) {
			if (strategy.lineLength(line, newLine) > offset) {
				return currentOffset + strategy.offset(line, offset);
			} else {
				currentOffset += strategy.virtualLength(line, newLine);
				offset -= strategy.lineLength(line, newLine);
			}
		}
		return currentOffset;
	}

	/**
	 * Uses greater-or-equal, so an offset at the very end of the element still belongs to it.
	 */
	protected boolean isVisualOffsetWithinElement(int relativeOffset) {
		return elementCharacterCount() >= relativeOffset ? true : false;
	}

	public int totalVisualLineCount() {
		return elementVisualLineCount() + next.totalVisualLineCount();
	}

	public String lineSeparator() {
		return newLine.text();
	}

	/**
	 * Builds the whole remaining markup recursively; the separator comes from next, so how TAIL
	 * answers both calls decides how the text ends.
	 */
	public String markupText() {
		return new StringBuilder().append(elementMarkupText()).append(next.lineSeparator()).append(next.markupText()).toString();
	}

	/**
	 * The accumulated visual offset grows by each skipped element's visual characters plus a
	 * separator, giving the target element the absolute visual start it needs.
	 */
	public void process(int absoluteLineNumber, int visualAccumulatedOffset, ElementProcessor processor) {
		if (isLineWithinElement(absoluteLineNumber)) {
			processElement(absoluteLineNumber, visualAccumulatedOffset, processor);
		} else {
			next.process(absoluteLineNumber, visualAccumulatedOffset + elementCharacterCount() + lineSeparatorLength(), processor);
		}
	}

	public void addElementListener(ElementLineChangeListener listener) {
		listeners.addListener(listener);
	}

	public void removeElementListener(ElementLineChangeListener listener) {
		listeners.removeListener(listener);
	}

	public String visualText() {
		String elementText = elementText();
		return new StringBuilder().append(elementText).append(next.lineSeparator()).append(next.visualText()).toString();
	}

	/**
	 * The substring end is the start plus the second argument, so the second argument acts as a
	 * length.
	 */
	public final String visualTextRange(int visualStartOffset, int visualEndOffset) {
		return visualText().substring(visualStartOffset, (visualStartOffset + visualEndOffset));
	}

	/**
	 * The overlap check runs before relinking; the old follower stops listening and the new one
	 * starts, so line shifts keep reaching the element actually following this one.
	 */
	public Element then(Element next) {
		check(next);
		swapListeners(this.next, next);
		this.next = next;
		return next;
	}

	public Element next() {
		return next;
	}

	/**
	 * On each skip the element's markup size plus separator moves from the relative offset to the
	 * accumulated original offset.
	 */
	public void rename(Head head, int actualOffset, int originalActualOffset, RenameAction renameAction, Language language, RephrasedSentence parameters) {
		if (isActualOffsetWithinElement(actualOffset)) {
			renameInElement(head, actualOffset, originalActualOffset, renameAction, language, parameters);
		} else {
			next.rename(head, actualOffset - elementMarkupLength() - lineSeparatorLength(), originalActualOffset + elementMarkupLength()
					+ lineSeparatorLength(), renameAction, language, parameters);
		}
	}

	/**
	 * Returns an empty string when the offset lies beyond all lines.
	 */
	public String renameableText(int relativeOffset) {
		for (Line line : lines) {
			if (line.markupLength() + lineSeparatorLength() > relativeOffset) {
				return line.implementableText(relativeOffset);
			} else {
				relativeOffset -= line.markupLength() + lineSeparatorLength();
			}
		}
		return "";
	}

	public boolean isCarriageReturn(String text) {
		return lineSeparator().equals(text);
	}

	/**
	 * Cached until listChanged or invalidateCache clears it.
	 */
	public String elementText() {
		if (cachedElementText == null) {
			cachedElementText = elementText(DISPLAY_TEXT);
		}
		return cachedElementText;
	}

    private String cachedElementText;
    private String cachedElementMarkupText;

	/**
	 * Only the enclosing elements of the selection's start and end are consulted; the end element
	 * is asked from its own start offset for the part of the selection that falls inside it, with
	 * empty replacement text.
	 */
	public boolean canEditAt(Head head, VisualOffset startOfSelection, int lengthToReplace, String actualMarkupText) {
        AbstractElement startElement = (AbstractElement) startOfSelection.enclosingElement();
		if (! startElement.canPerformEdit(head, startOfSelection, lengthToReplace, actualMarkupText)) {
			return false;
		}
		VisualOffset endOfSelection = startOfSelection.offsetAfter(lengthToReplace);
        AbstractElement endElement = (AbstractElement) endOfSelection.enclosingElement();
		if (endElement.equals(startElement)) {
			return true;
		}
        VisualOffset visualStartOfNextElement = new VisualOffset(head, endElement.startingVisualOffset(head));
        int remainingLength = visualStartOfNextElement.lengthTill(endOfSelection);
		return endElement.canPerformEdit(head, visualStartOfNextElement, remainingLength, "");
	}

	public int startingVisualOffset(Head head) {
		return head.toVisualOffset(startingActualOffset(head));
	}

	public int endingVisualOffset(Head head) {
		return head.toVisualOffset(endingActualOffset(head));
	}

	/**
	 * Asks the head for the offset, so it assumes the head's chain contains this element.
	 */
	public int startingActualOffset(Head head) {
		return head.actualOffsetAtActualLine(actualStartLineNumber(), 0);
	}

	public int endingActualOffset(Head head) {
		return startingActualOffset(head) + elementMarkupLength();
	}

	protected int lineSeparatorLength() {
		return lineSeparator().length();
	}

	/**
	 * Stops at the first line whose markup plus separator extends past the offset; the skipped
	 * line lengths are added to the original offset so the line receives its absolute position.
	 */
	protected void renameInElement(Head head, int actualOffset, int originalActualOffset, RenameAction renameAction, Language language, RephrasedSentence parameters) {
		for (Line line : lines) {
			if (line.markupLength() + lineSeparatorLength() > actualOffset) {
				line.rename(actualOffset, originalActualOffset, renameAction, language, parameters);
				return;
			} else {
				actualOffset -= line.markupLength() + lineSeparatorLength();
				originalActualOffset += line.markupLength() + lineSeparatorLength();
			}
		}
	}

	protected boolean isActualOffsetWithinElement(int actualOffset) {
		return elementMarkupLength() >= actualOffset ? true : false;
	}

	protected int totalElementMarkupCharacterCount() {
		return elementMarkupLength() + lineSeparatorLength();
	}

	protected int totalElementCharacterCount() {
		return elementCharacterCount() + lineSeparatorLength();
	}

	protected int elementCharacterCount() {
		return elementText().length();
	}

	public String elementMarkupText() {
        if (cachedElementMarkupText == null) {
            cachedElementMarkupText = elementText(MARKUP_TEXT);
        }
        return cachedElementMarkupText;
	}

	/**
	 * Default allows any edit; subclasses restrict it.
	 */
	protected boolean canPerformEdit(Head head, VisualOffset visualoffset, int visualLength, String text) {
		return true;
	}

	public AbstractElement findTargetElementAtActualLine(Criteria criteria, int line) {
		return (AbstractElement) findWithActualLineNumber(criteria, line);
	}

	public abstract void insertAtActualLine(Head head, int actualLineNumber, String text, ElementBuilder builder);

	public final int toIndexInElement(int actualLineNumber) {
		return actualLineNumber - elementActualStartLineNumber;
	}

	/**
	 * Sums the first `line` lines, each with a separator; for two preceding lines of 3 and 5 chars
	 * and separator 1 this returns 10. A count larger than the line list exhausts the iterator.
	 */
	protected int offsetUpto(int line, TextProvider provider) {
		int offset = 0;
		Iterator<Line> it = lines.iterator();
		for (int index = 0; index < line; index++) {
			offset += provider.itemText(it.next()).length() + lineSeparatorLength();
		}
		return offset;
	}

	/**
	 * Hash depends on the start line, so it changes whenever lines are added or removed before
	 * this element.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = prime * elementActualStartLineNumber + lines.hashCode();
		return prime * result;
	}

    @Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		final AbstractElement other = (AbstractElement) obj;
		if (elementActualStartLineNumber != other.elementActualStartLineNumber)
			return false;
		if (!lines.equals(other.lines))
			return false;
		return true;
	}

	/**
	 * lineLength measures a line in the source coordinates, offset maps a position within one
	 * line, and virtualLength measures the line in the target coordinates.
	 */
	private static abstract class OffsetStrategy {
		abstract int lineLength(Line line, NewLine newLine);

		abstract int offset(Line fragment, int offset);

		abstract int virtualLength(Line fragment, NewLine newLine);
	}

    private static OffsetStrategy VISUAL_TO_ACTUAL = new OffsetStrategy() {
		@Override
		int lineLength(Line fragment, NewLine newLine) {
			return fragment.length() + newLine.length();
		}

		@Override
		int offset(Line fragment, int offset) {
			return fragment.actualOffset(offset);
		}

		@Override
		int virtualLength(Line fragment, NewLine newLine) {
			return fragment.markupLength() + newLine.length();
		}
	};

    private static OffsetStrategy ACTUAL_TO_VISUAL = new OffsetStrategy() {
		@Override
		int lineLength(Line fragment, NewLine newLine) {
			return fragment.markupLength() + newLine.length();
		}

		@Override
		int offset(Line fragment, int offset) {
			return fragment.visualOffset(offset);
		}

		@Override
		int virtualLength(Line fragment, NewLine newLine) {
			return fragment.length() + newLine.length();
		}
	};

    /**
     * DISPLAY_TEXT reads each line's visual text and MARKUP_TEXT its markup text; they select
     * which coordinates elementText and offsetUpto measure.
     */
    public static final TextProvider DISPLAY_TEXT = new TextProvider() {
		public String itemText(Line item) {
			return item.text();
		}
	};
	public static final TextProvider MARKUP_TEXT = new TextProvider() {
		public String itemText(Line item) {
			return item.markupText();
		}
	};

	protected abstract void validateElement(RuntimeLanguage runtime, ValidationModel validationModel, ValidationListener listener, int actualOffset);

	protected abstract Element split(int lineNumber, List<Line> splitLines);

	/**
	 * The line count is read before unlinking so followers are told how many lines disappeared.
	 */
	private void removeNext() {
		int sizeToNotify = next.elementActualLineCount();
		// The element following the removed one is merged into this one when both share a type.
		if (isNextElementSameType()) {
			merge(next.next());
		} else {
			then(next.next());
		}
		listeners.fireRemoveLine(sizeToNotify);
	}

	/**
	 * Compares with the element after next, the one that becomes adjacent once next is removed.
	 */
	private boolean isNextElementSameType() {
		return getClass() == next.next().getClass() ? true : false;
	}

	protected abstract void merge(Element element);

	protected abstract void mergeNextElement();

	/**
	 * Walks the whole chain, merging each pair of adjacent elements of the same class.
	 */
	public void merge() {
		if (getClass() == next.getClass()) {
			mergeNextElement();
		}
		next.merge();
	}

	protected void swapListeners(ElementLineChangeListener elementToBeRemoved, ElementLineChangeListener elementToBeAdded) {
		removeElementListener(elementToBeRemoved);
		addElementListener(elementToBeAdded);
	}

	/**
	 * An exception from this element propagates after stopElement, so the rest of the chain is not
	 * executed.
	 */
	public void execute(RuntimeLanguage runtime, TestListener listener, ExecutionState context) {
		runtime.startElement();
		// startElement and stopElement bracket each element's own execution before the chain moves
		// on; the bracket closes when the element fails too.
		try {
			execute(runtime, listener, elementActualStartLineNumber, context);
		} finally {
			runtime.stopElement();
		}
		next.execute(runtime, listener, context);
	}

	protected void execute(RuntimeLanguage runtime, TestListener listener, int startLineNumber, ExecutionState context) {
	}

	/**
	 * Each element receives the absolute actual offset of its own start, built up from the markup
	 * sizes and separators before it.
	 */
	public void validate(RuntimeLanguage runtime, ValidationModel validationModel, ValidationListener listener, int actualOffset) {
		validateElement(runtime, validationModel, listener, actualOffset);
		next.validate(runtime, validationModel, listener, actualOffset + elementMarkupLength() + lineSeparatorLength());
	}

	/**
	 * The head turns the offset into a line; the lookup for the element then starts from this
	 * element.
	 */
	public Reference referenceAt(Head head, int actualOffset, RuntimeLanguage runtime) {
        int actualLineNumber = head.actualLineAtActualOffset(actualOffset);
        AbstractElement targetElement = findTargetElementAtActualLine(Criteria.WITHIN_ELEMENT, actualLineNumber);
		return targetElement.locateReference(head, runtime, actualOffset, actualLineNumber);
	}

	protected Reference locateReference(Head head, RuntimeLanguage runtime, int actualOffset, int actualLineNumber) {
		return Reference.NULL;
	}

	/**
	 * Results keep chain order: this element first, then everything matched further down.
	 */
	public <T extends Element> List<T> collect(Class<T> typeToCollect) {
		List<T> collectedTypes = collect(typeToCollect, new ArrayList<T>());
		collectedTypes.addAll(next.collect(typeToCollect));
		return collectedTypes;
	}

	protected <T extends Element> List<T> collect(Class<T> typeToCollect, List<T> collectedTypes) {
		if (typeToCollect.isAssignableFrom(getClass())) {
			collectedTypes.add((T) this);
		}
		return collectedTypes;
	}

	/**
	 * Lines are gathered per element in chain order, and within an element in line order.
	 */
	public <T extends Line> List<T> collectAllLines(Class<T> typeToCollect) {
		List<T> collectedTypes = collectLines(typeToCollect);
		collectedTypes.addAll(next.collectAllLines(typeToCollect));
		return collectedTypes;
	}

	public <T extends Line> List<T> collectLines(Class<T> typeToCollect) {
		List<T> collectedTypes = new ArrayList<T>();
		for (Line line : lines) {
			if (typeToCollect.isAssignableFrom(line.getClass())) {
				collectedTypes.add((T) line);
			}
		}
		return collectedTypes;
	}

	/**
	 * Lines from the given line to the end move into a new element linked right after this one; no
	 * line-count event fires because the total is unchanged. A line after this element is ignored.
	 */
	public void split(int lineNumber) {
		if (Criteria.LINE_AFTER_ELEMENT.matches(this, lineNumber)) {
			return;
		}

		int boundary = toIndexInElement(lineNumber);
		List<Line> splitLines = splitLines(boundary);
		Element element = split(lineNumber, splitLines);
		element.then(next);
		then(element);
	}

	/**
	 * An element emptied by the deletion is unlinked through the head.
	 */
	protected void deleteLine(int lineNumber, Head head) {
		if (isEmpty()) {
			return;
		}
		deleteLineInElement(lineNumber);
		if (isEmpty()) {
			head.remove(this);
		}
	}

	protected void deleteLineInElement(int actualLineNumber) {
		if (isEmpty()) {
			return;
		}
		lines.remove(toIndexInElement(actualLineNumber));
		listeners.fireRemoveLine(1);
	}

	/**
	 * Removal always takes the same index because the list shifts left; the count is read once
	 * before the loop. With five lines and boundary 2, three lines move.
	 */
	private List<Line> splitLines(int boundary) {
		List<Line> newLines = new ArrayList<Line>();
		int lineCount = elementActualLineCount();
		for (int i = boundary; i < lineCount; i++) {
			newLines.add(lines.remove(boundary));
		}
		return newLines;
	}

	protected void setLines(List<Line> lines) {
		this.lines.set(lines);
	}

	/**
	 * Adds lines without firing line-count events; callers handle notification.
	 */
	protected void addAllLinesFrom(AbstractElement other) {
		lines.addAll(other.lines);
	}

	protected void addLine(int index, Line line) {
		lines.add(index, line);
		listeners.fireAddLine(1);
	}

    protected void addLine(Line line) {
        lines.add(line);
        listeners.fireAddLine(1);
    }

	/**
	 * Replaces in place, so no line-count event fires; the cache still clears through the list
	 * listener.
	 */
	protected void updateLine(int index, Line line) {
		lines.set(index, line);
	}

	public void listChanged() {
		invalidateCache();
	}

	public void invalidateCache() {
		cachedElementText = null;
		cachedElementMarkupText = null;
	}

	/**
	 * Takes an absolute actual line number, while lineAt takes an index within this element.
	 */
	public Line lineAtLineNumber(int actualLineNumber) {
		return lines.get(toIndexInElement(actualLineNumber));
	}

	public Line lineAt(int lineIndex) {
		return lines.get(lineIndex);
	}

	protected void replaceLine(int lineNumber, Line line) {
		this.lines.set(lineNumber, line);
	}

	/**
	 * The chain stops as soon as the driver reports that the scenario should stop, after this
	 * element's own step.
	 */
	public void executeManually(TestListener testListener, ExecutionState context, ExecutionDriver driver, ExecutableElements executableElements) {
		executeManually(testListener, elementActualStartLineNumber, context, driver, executableElements);
		if (! driver.shouldStopScenario()) {
			next.executeManually(testListener, context, driver, executableElements);
		}
	}

	protected void executeManually(TestListener testListener, int actualStartLineNumber, ExecutionState context, ExecutionDriver driver, ExecutableElements executableElements) {

	}

    public void handleAction(ActionType actionType) {
    }

    /**
     * The hook receives the actual line number of the offset, then the line at the offset's
     * relative line number is traversed from its line start.
     */
    public void process(VisualOffset visualOffset, ElementProcessor processor) {
        processElement(processor, visualOffset.toActualOffset().toLineNumber());
        processLine(visualOffset, processor);
    }

    private void processLine(VisualOffset visualOffset, ElementProcessor processor) {
        int relativeLineNumber = visualOffset.relativeLineNumber();
        traverseLine(relativeLineNumber, visualOffset.startOfLine(), processor);
    }

    /**
     * A negative relative line number means nothing is traversed.
     */
    protected void traverseLine(int relativeLineNumber, int offsetAtLine, ElementProcessor processor) {
        if (relativeLineNumber >= 0) {
            lines.get(relativeLineNumber).traverse(offsetAtLine, processor);
        }
    }

    public boolean isLastLine(int relativeLine) {
        if (relativeLine == elementActualLineCount() - 1) {
            return true;
        }
        return false;
    }

    public int visualLineCountAtActualLine(int line) {
        return 1;
    }

    /**
     * Returns a new list, so callers changing it do not touch this element's lines.
     */
    protected Collection<Line> lines() {
        return new ArrayList<Line>(lines);
    }

    /**
     * Base elements only pass the call down the chain.
     */
    public void swapBackWithStaticParameters(String paramName, String defaultRowValue) {
        next.swapBackWithStaticParameters(paramName, defaultRowValue);
    }

}
