/*
 * Models a document as a singly linked chain of elements, each owning a run of consecutive lines.
 * Each element knows its starting line number and the next element in the chain. Each element
 * renders its lines in two forms: display text and markup text. Most public queries handle the
 * request locally when the line or offset falls inside this element. Otherwise they subtract this
 * element's share and pass the call on to `next`. Line-count changes are fired to listeners, and
 * `then` keeps the following element registered as one of those listeners. Each element caches its
 * joined text and discards the cache whenever its line list changes.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.assist.QuickAssistAction;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.refactoring.ExtractConceptAction;
import com.thoughtworks.twist.core.refactoring.ParametersForRephrase;
import com.thoughtworks.twist.core.refactoring.RenameAction;
import com.thoughtworks.twist.core.utils.ListListener;
import com.thoughtworks.twist.core.utils.ObservableListAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base node of the element chain. Subclasses supply parsing, editing, merging, splitting and
 * validation; this class supplies offset and line arithmetic and chain traversal.
 */
public abstract class AbstractElement implements Element, ListListener {

	/**
	 * The two text views used throughout. Their lengths differ wherever markup and display text
	 * differ, which is why offsets must be converted.
	 */
	private static final TextProvider DISPLAY_TEXT = new TextProvider() {

		public String itemText(Line item) {
			return item.text();
		}
	};

	private static final TextProvider MARKUP_TEXT = new TextProvider() {

		public String itemText(Line item) {
			return item.markupText();
		}
	};

	/**
	 * First line of this element in document-wide numbering. It is moved by `addLine(int)` and
	 * `removeLine(int)` when lines are inserted or removed earlier in the chain.
	 */
	protected int absoluteLineNumber;

	/**
	 * Registered with `this` as list listener in the constructor, so any change reported by the
	 * adapter clears the cached texts through `listChanged`.
	 */
	private ObservableListAdapter<Line> lines = new ObservableListAdapter<Line>(new ArrayList<Line>());

	protected ElementListeners listeners;

	protected final NewLine newLine;

	/**
	 * Starts as `TAIL` and is replaced only through `then`, which also moves the listener
	 * registration.
	 */
	protected Element next;

	protected ElementBuilder elementBuilder;

	/**
	 * Both caches are null until first requested and reset to null by `invalidateCache`.
	 */
	private String cachedElementText;

	private String cachedElementMarkupText;

	/**
	 * The same builder chain is handed to every `insertLine` call made by `insert(Head, int,
	 * String)`.
	 */
	public AbstractElement(int absoluteLineNumber, NewLine newLine) {
		this.listeners = new ElementListeners();
		this.absoluteLineNumber = absoluteLineNumber;
		this.newLine = newLine;
		this.next = TAIL;
		elementBuilder = BuilderFactory.chain(new TagBuilder(), new PreconditionsBuilder(),
				new ListBuilder(), new HeadlessListBuilder(), new TableBuilder(), new CommentBuilder());
		this.lines.addListListener(this);
	}

	/**
	 * Maps a display offset to a markup offset across the whole chain. Example: display text "ab"
	 * (length 2), markup "*ab*" (length 4), separator length 1. For visual offset 5, `next`
	 * receives 5-3=2, and 4+1=5 is added to its answer.
	 */
	public int actualOffset(int visualOffset) {
		return isVisualOffsetWithinElement(visualOffset)
			? offset(visualOffset, VISUAL_TO_ACTUAL)
			: next.actualOffset(visualOffset - totalElementLength()) + totalElementMarkupLength();
	}

	protected int lineSeparatorLength() {
		return lineSeparator().length();
	}

	int elementMarkupLength() {
		return elementMarkupText().length();
	}

	public void addElementListener(ElementLineChangeListener listener) {
		listeners.addListener(listener);
	}

	/**
	 * Shifts this element's start by the given count and forwards the same event to its listeners.
	 */
	public void addLine(int numberOfLines) {
		absoluteLineNumber += numberOfLines;
		listeners.fireAddLine(numberOfLines);
	}

	/**
	 * Finds the element whose range holds `lineNumber` and removes that line there. `this` is
	 * returned unchanged even if the target element becomes empty and is unlinked.
	 */
	public Element deleteLine(Head head, int lineNumber) {
		findTargetElement(Criteria.WITHIN_ELEMENT, lineNumber).deleteLine(lineNumber, head);
		return this;
	}

	/**
	 * Equality covers only the start line and the lines. `next` and listeners are ignored, so two
	 * elements in different chains can be equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		AbstractElement that = (AbstractElement) o;

		if (absoluteLineNumber != that.absoluteLineNumber) return false;
		if (!lines.equals(that.lines)) return false;

		return true;
	}

	/**
	 * Walks the chain until `criteria` accepts an element for the line. What happens past the last
	 * element depends on `TAIL`.
	 */
	public Element find(Criteria criteria, int lineNumber) {
		return criteria.matches(this, lineNumber) ? this : next.find(criteria, lineNumber);
	}

	public final int actualStartLineNumber() {
		return absoluteLineNumber;
	}

	/**
	 * Uses the same fields as `equals`, keeping the equals/hashCode contract.
	 */
	@Override
	public int hashCode() {
		int result = absoluteLineNumber;
		result = 31 * result + lines.hashCode();
		return 31 * result;
	}

	public Element insert(Element element) {
		insertAfter(element);
		return this;
	}

	/**
	 * The criterion also accepts the line just after an element, so text typed at the end of an
	 * element is appended to that element rather than to the next one.
	 */
	public void insert(Head head, int lineNumber, String insertion) {
		AbstractElement ts = findTargetElement(Criteria.WITHIN_OR_LINE_AFTER_ELEMENT, lineNumber);
		ts.insertLine(head, lineNumber, insertion, elementBuilder);
	}

	public final boolean isEmpty() {
		return actualLineCount() == 0;
	}

	/**
	 * For an empty element this is one less than the start line.
	 */
	public int actualEndLineNumber() {
		return absoluteLineNumber + actualLineCount() - 1;
	}

	public final int length() {
		return visualText().length();
	}

	public String lineAt(int actualLineNumber) {
		return findTargetElement(Criteria.WITHIN_ELEMENT, actualLineNumber).line(actualLineNumber);
	}

	/**
	 * Returns a document-wide line number, not an index within the element, because
	 * `indexOfLineAt` counts from `absoluteLineNumber`.
	 */
	public int lineAtOffset(int offset) {
		return isVisualOffsetWithinElement(offset)
			? indexOfLineAt(offset)
			: next.lineAtOffset(offset - elementLength() - lineSeparatorLength());
	}

	/**
	 * Same walk as `lineAtOffset` but measured in markup lengths.
	 */
	public int actualLineAtOffset(int actualOffset) {
		return isActualOffsetWithinElement(actualOffset)
			? indexOfLineAtActualOffset(actualOffset)
			: next.actualLineAtOffset(actualOffset - elementMarkupLength() - lineSeparatorLength());
	}

	/**
	 * Uses >= so an offset at the very end of the last line, before the separator, still belongs
	 * to this element.
	 */
	protected boolean isVisualOffsetWithinElement(int offset) {
		return elementLength() >= offset;
	}

	public int lineCount() {
		return actualLineCount() + next.lineCount();
	}

	public String lineSeparator() {
		return newLine.text();
	}

	/**
	 * Each element joins its own markup to the rest using the following element's separator. The
	 * chain's end therefore decides how the text terminates.
	 */
	public String markupText() {
		return elementMarkupText() + next.lineSeparator() + next.markupText();
	}

	public Element next() {
		return next;
	}

	public int offsetAtLine(int visualLineNumber, int accumulatedOffset) {
		return isLineWithinElement(visualLineNumber)
			? offsetUpto(visualLineNumber - absoluteLineNumber, DISPLAY_TEXT) + accumulatedOffset
			: next.offsetAtLine(visualLineNumber, accumulatedOffset + elementLength() + lineSeparatorLength());
	}

	public int actualOffsetAtActualLine(int absoluteLineNumber, int accumulatedOffset) {
		return isLineWithinElement(absoluteLineNumber)
			? offsetUpto(absoluteLineNumber - this.absoluteLineNumber, MARKUP_TEXT) + accumulatedOffset
			: next.actualOffsetAtActualLine(absoluteLineNumber,
			accumulatedOffset + elementMarkupLength() + lineSeparatorLength());
	}

	/**
	 * The accumulated offset grows by display length plus separator for each skipped element, so
	 * the processor receives document offsets.
	 */
	public void process(int absoluteLineNumber, int accumulatedOffset, ElementProcessor processor) {
		if (isLineWithinElement(absoluteLineNumber)) {
			processElement(absoluteLineNumber, accumulatedOffset, processor);
		} else {
			next.process(absoluteLineNumber, accumulatedOffset + elementLength() + lineSeparatorLength(),
				processor);
		}
	}

	/**
	 * All positions are computed from `head` so they refer to the whole chain. The target then
	 * receives both offsets, its own line index and the line's start offset.
	 */
	public void autoEdit(Head head, int visualOffset, String text, final AutoEditAction action) {
		int visualLineNumber = head.lineAtOffset(visualOffset);
		int actualLineNumber = head.actualLineNumber(visualLineNumber);
		int lineStartOffset = head.offsetAtLine(visualLineNumber, 0);
		AbstractElement target = findTargetElement(Criteria.WITHIN_ELEMENT, actualLineNumber);
		target.edit(head, visualOffset, head.actualOffset(visualOffset), text, action,
			target.lineIndex(actualLineNumber), lineStartOffset);
	}

	protected abstract void edit(Head head, int visualOffset, int actualOffset, String text,
		AutoEditAction action, int lineIndex, int lineStartOffset);

	/**
	 * Unlinks by identity-free `equals`, so the first element equal to the argument after `this`
	 * is removed. `this` itself is never removed by this call.
	 */
	public void remove(Element element) {
		if (next.equals(element)) {
			removeNext();
		} else {
			next.remove(element);
		}
	}

	public void removeElementListener(ElementLineChangeListener listener) {
		listeners.removeListener(listener);
	}

	public void removeLine(int numberOfLines) {
		absoluteLineNumber -= numberOfLines;
		listeners.fireRemoveLine(numberOfLines);
	}

	public int actualLineCount() {
		return lines.size();
	}

	public int totalActualLineCount() {
		return actualLineCount() + next.totalActualLineCount();
	}

	public String visualText() {
		return elementText() + next.lineSeparator() + next.visualText();
	}

	/**
	 * Builds the full display text on every call, then slices it. Throws if the range exceeds the
	 * text.
	 */
	public final String textRange(int start, int length) {
		return visualText().substring(start, start + length);
	}

	/**
	 * `check` runs before relinking, so an element whose start lies inside `this` is rejected and
	 * the chain is left unchanged.
	 */
	public Element then(Element next) {
		check(next);
		swapListeners(this.next, next);
		this.next = next;
		return next;
	}

	public int visualLineNumber(int actualLineNumber) {
		return visualLineNumber(actualLineNumber, 0);
	}

	/**
	 * When the line's index exceeds what a subclass reports as visible, the result is clamped to
	 * the line just past this element's visible lines. In the base class both counts are equal.
	 */
	public int visualLineNumber(int actualLineNumber, int relativeLineNumber) {
		return isLineWithinElement(actualLineNumber)
			? lineIndex(actualLineNumber) >= visualLineCount()
			  ? relativeLineNumber + visualLineCount()
			  : relativeLineNumber + lineIndex(actualLineNumber)
			: next.visualLineNumber(actualLineNumber,
			relativeLineNumber + visualLineCount());
	}

	/**
	 * Inverse of `actualOffset`. Markup lengths are subtracted going down the chain and display
	 * lengths are added back.
	 */
	public int visualOffset(int actualOffset) {
		return isActualOffsetWithinElement(actualOffset)
			? offset(actualOffset, ACTUAL_TO_VISUAL)
			: next.visualOffset(actualOffset - totalElementMarkupLength()) + totalElementLength();
	}

	/**
	 * Converts an offset within the lines of an element between visual and markup text.
	 */
	private abstract static class OffsetStrategy {

		abstract int lineLength(Line fragment, NewLine newLine);

		abstract int offset(Line fragment, int offset);

		abstract int virtualLength(Line fragment, NewLine newLine);
	}

	/**
	 * Walks markup line lengths and accumulates display lengths. `VISUAL_TO_ACTUAL` below does the
	 * opposite.
	 */
	private static OffsetStrategy ACTUAL_TO_VISUAL = new OffsetStrategy() {
		int lineLength(Line fragment, NewLine newLine) {
			return fragment.markupLength() + newLine.length();
		}

		int offset(Line fragment, int offset) {
			return fragment.visualOffset(offset);
		}

		int virtualLength(Line fragment, NewLine newLine) {
			return fragment.length() + newLine.length();
		}
	};

	private static OffsetStrategy VISUAL_TO_ACTUAL = new OffsetStrategy() {
		int lineLength(Line fragment, NewLine newLine) {
			return fragment.length() + newLine.length();
		}

		int offset(Line fragment, int offset) {
			return fragment.actualOffset(offset);
		}

		int virtualLength(Line fragment, NewLine newLine) {
			return fragment.markupLength() + newLine.length();
		}
	};

	public final int actualLineNumber(int visualLineNumber) {
		return actualLineNumber(visualLineNumber, 0);
	}

	public int actualLineNumber(int visualLineNumber, int accumulatedLineNumber) {
		return visualLineCount() > visualLineNumber
			? accumulatedLineNumber + visualLineNumber
			: next.actualLineNumber(visualLineNumber - visualLineCount(),
			accumulatedLineNumber + actualLineCount());
	}

	public int visualLineCount() {
		return actualLineCount();
	}

	/**
	 * `actualOffset` shrinks and `originalActualOffset` grows by the same amount at each skipped
	 * element, so their sum stays constant.
	 */
	public void rename(int actualOffset, int originalActualOffset, RenameAction renameAction,
		Language language, ParametersForRephrase rephraseInMetadata) {
		if (isActualOffsetWithinElement(actualOffset)) {
			renameInElement(actualOffset, originalActualOffset, renameAction, language,
				rephraseInMetadata);
		} else {
			next.rename(actualOffset - elementMarkupLength() - lineSeparatorLength(),
				originalActualOffset + elementMarkupLength() + lineSeparatorLength(), renameAction,
				language, rephraseInMetadata);
		}
	}

	/**
	 * Compares by reference, not `equals`, so an equal but distinct line yields -1.
	 */
	protected int indexOfLineBasedOnReference(Line line) {
		int offset = 0;
		for (Line ts : lines) {
			if (ts == line) {
				return offset;
			}
			offset++;
		}
		return -1;
	}

	/**
	 * Finds the line holding the offset, keeping the same shrink-and-grow bookkeeping per line. If
	 * the offset lies past every line, nothing is renamed.
	 */
	protected void renameInElement(int actualOffset, int originalActualOffset, RenameAction renameAction,
		Language language, ParametersForRephrase rephraseInMetadata) {
		for (Line tsTable : lines) {
			if (tsTable.markupLength() + lineSeparatorLength() > actualOffset) {
				tsTable.rename(actualOffset, originalActualOffset, renameAction, language,
					rephraseInMetadata);
				return;
			}
			actualOffset -= (tsTable.markupLength() + lineSeparatorLength());
			originalActualOffset += (tsTable.markupLength() + lineSeparatorLength());
		}
	}

	private boolean isActualOffsetWithinElement(int actualOffset) {
		return elementMarkupLength() >= actualOffset;
	}

	private int totalElementMarkupLength() {
		return elementMarkupLength() + lineSeparatorLength();
	}

	private int totalElementLength() {
		return elementLength() + lineSeparatorLength();
	}

	protected int elementLength() {
		return elementText().length();
	}

	/**
	 * Built lazily. A change to a `Line` object that does not go through the list adapter leaves a
	 * stale cache.
	 */
	protected String elementMarkupText() {
		if (cachedElementMarkupText == null) {
			cachedElementMarkupText = elementText(MARKUP_TEXT);
		}
		return cachedElementMarkupText;
	}

	public String elementText() {
		if (cachedElementText == null) {
			cachedElementText = elementText(DISPLAY_TEXT);
		}
		return cachedElementText;
	}

	private interface TextProvider {

		String itemText(Line item);
	}

	/**
	 * Converts the visual start to a line through the whole chain, then lets the owning element
	 * veto the edit. The base rule always allows it.
	 */
	public boolean canEditAt(int visualStart, int visualLength, String text) {
		AbstractElement element = findTargetElement(Criteria.WITHIN_ELEMENT,
			actualLineAtVisualOffset(visualStart));
		return element.canPerformEdit(visualStart, visualLength, text);
	}

	protected boolean canPerformEdit(int visualStart, int visualLength, String text) {
		return true;
	}

	private int actualLineAtVisualOffset(int visualOffset) {
		return actualLineNumber(lineAtOffset(visualOffset));
	}

	protected abstract void insertLine(Head head, final int lineNumber, final String insertion,
		ElementBuilder elementBuilder);

	protected AbstractElement findTargetElement(Criteria within, int absoluteLineNumber) {
		return (AbstractElement) find(within, absoluteLineNumber);
	}

	protected final int lineIndex(int absoluteLineNumber) {
		return absoluteLineNumber - this.absoluteLineNumber;
	}

	/**
	 * `offset` is a line count here. Example: lines "ab" and "cde", separator length 1:
	 * `offsetUpto(2)` = (2+1)+(3+1) = 7. Asking for more lines than exist makes the iterator
	 * throw.
	 */
	protected int offsetUpto(int offset, TextProvider textProvider) {
		int accOffset = 0;
		Iterator<Line> iterator = lines.iterator();
		for (int i = 0; i < offset; i++) {
			accOffset += (textProvider.itemText(iterator.next()).length() + lineSeparatorLength());
		}
		return accOffset;
	}

	protected abstract Line parse(String text);

	protected void processElement(ElementProcessor processor, int absoluteLineNumber) {
	}

	/**
	 * Runs the element-level hook before walking the single line, passing that line's start
	 * offset.
	 */
	protected void processElement(int absoluteLineNumber, int accumulatedOffset,
		ElementProcessor processor) {
		processElement(processor, absoluteLineNumber);
		int lineOffset = offsetAtLine(absoluteLineNumber, accumulatedOffset);
		lines.get(absoluteLineNumber - this.absoluteLineNumber).traverse(lineOffset, processor);
	}

	/**
	 * `actualOffset` is evaluated from `this` onward, so `text` must be markup starting at this
	 * element.
	 */
	protected String textAfter(int visualStart, int length, String text) {
		return text.substring(actualOffset(visualStart + length));
	}

	protected String textBefore(int visualStart, String text) {
		return text.substring(0, actualOffset(visualStart));
	}

	/**
	 * Throws when the other element's start line falls inside this element's range.
	 */
	protected void check(Element element) {
		if (find(Criteria.WITHIN_ELEMENT, element.actualStartLineNumber()) == this) throw new IllegalStateException(
			"Cannot add a new element within an existing one: \n" + "Current = " + toString()
			+ "\nOther element = " + element.toString());
	}

	/**
	 * Example: lines "ab" and "cde" with separator "\n" give "ab\ncde". The trailing separator is
	 * cut off, and an empty element gives "".
	 */
	private String elementText(TextProvider textProvider) {
		String result = "";
		if (lines == null || lines.size() == 0) return result;
		for (Line line : lines) {
			result += textProvider.itemText(line) + lineSeparator();
		}
		return result.substring(0, result.length() - lineSeparatorLength());
	}

	int indexOfLineAt(int offset) {
		int counter = absoluteLineNumber;
		for (Line ts : lines) {
			int headerLineLength = lineLength(ts);
			if (headerLineLength > offset || offset == 0) return counter;
			offset -= headerLineLength;
			counter++;
		}
		throw new IllegalArgumentException("Could not find line at offset: " + offset);
	}

	private int lineLength(Line ts) {
		return ts.length() + lineSeparatorLength();
	}

	int indexOfLineAtActualOffset(int offset) {
		int counter = absoluteLineNumber;
		for (Line ts : lines) {
			int headerLineLength = lineMarkupLength(ts);
			if (headerLineLength > offset || offset == 0) return counter;
			offset -= headerLineLength;
			counter++;
		}
		throw new IllegalArgumentException("Could not find line at offset: " + offset);
	}

	private int lineMarkupLength(Line ts) {
		return ts.markupLength() + lineSeparatorLength();
	}

	/**
	 * The add event goes to the current listeners, including the old `next`, before relinking, so
	 * later elements shift by the inserted count. The new element is then linked to the old `next`
	 * and placed after `this`.
	 */
	public void insertAfter(Element next) {
		listeners.fireAddLine(next.actualLineCount());
		next.then(this.next);
		then(next);
	}

	protected boolean isLineWithinElement(int absoluteLineNumber) {
		return Criteria.WITHIN_ELEMENT.matches(this, absoluteLineNumber);
	}

	protected String line(int absoluteLineNumber) {
		return lines.get(lineIndex(absoluteLineNumber)).text();
	}

	/**
	 * Stops inside the first line long enough to hold the offset and converts within it. If the
	 * offset lies past all lines, the total converted length is returned.
	 */
	private int offset(int offset, OffsetStrategy offsetStrategy) {
		int accVirtualOffset = 0;
		for (Line partOfLongLine : lines) {
			if (offsetStrategy.lineLength(partOfLongLine, newLine) > offset) return accVirtualOffset
				+ offsetStrategy.offset(partOfLongLine, offset);
			accVirtualOffset += offsetStrategy.virtualLength(partOfLongLine, newLine);
			offset -= offsetStrategy.lineLength(partOfLongLine, newLine);
		}
		return accVirtualOffset;
	}

	/**
	 * The line count is read before relinking. The remove event fires after, so it reaches
	 * whatever element now follows. When the element after the removed one has this element's
	 * class, the two are merged instead of simply linked.
	 */
	private void removeNext() {
		int numberOfRemovedLines = next.actualLineCount();
		if (isNextElementSameType()) {
			merge(next.next());
		} else {
			then(next.next());
		}
		listeners.fireRemoveLine(numberOfRemovedLines);
	}

	private boolean isNextElementSameType() {
		return getClass() == next.next().getClass();
	}

	protected abstract void merge(Element next);

	protected abstract void mergeNextElement();

	/**
	 * Merges an equal-class neighbour into this one, then continues down the chain.
	 */
	public void merge() {
		if (getClass() == next.getClass()) mergeNextElement();
		next.merge();
	}

	/**
	 * Keeps exactly one chain link in the listener set: the old `next` is dropped and the new one
	 * added.
	 */
	protected void swapListeners(ElementLineChangeListener toBeRemoved, ElementLineChangeListener toBeAdded) {
		removeElementListener(toBeRemoved);
		addElementListener(toBeAdded);
	}

	/**
	 * Order per element is `startElement`, element body, `stopElement`, then the rest of the
	 * chain.
	 */
	public void execute(Language language, TestListener listener) {
		language.startElement();
		execute(language, listener, absoluteLineNumber);
		language.stopElement();
		next.execute(language, listener);
	}

	protected void execute(Language language, TestListener listener, int startLineNumber) {
	}

	/**
	 * `elementStart` advances by markup length plus separator, so every element validates with its
	 * own markup start offset.
	 */
	public void validate(Language language, ValidationListener listener, int elementStart) {
		validateElement(language, listener, elementStart);
		next.validate(language, listener, elementStart + (elementMarkupLength() + lineSeparatorLength()));
	}

	protected abstract void validateElement(Language language, ValidationListener listener, int elementStart);

	/**
	 * The offset handed to `assist` is relative to the start of the line in markup text.
	 */
	public void quickAssist(Head head, Language language, int actualOffset, QuickAssistAction action) {
		int actualLineNumber = head.actualLineAtOffset(actualOffset);
		int actualOffsetAtActualLine = head.actualOffsetAtActualLine(actualLineNumber, 0);
		if (isLineWithinElement(actualLineNumber)) {
			assist(actualOffset - actualOffsetAtActualLine, actualLineNumber, action, language);
		} else {
			next.quickAssist(head, language, actualOffset, action);
		}
	}

	protected abstract void assist(int offset, int actualLineNumber, QuickAssistAction action,
		Language language);

	public void locate(Head head, NavigateToAction navigateToAction, Language language, int actualOffset) {
		int actualLineNumber = head.actualLineAtOffset(actualOffset);
		AbstractElement target = findTargetElement(Criteria.WITHIN_ELEMENT, actualLineNumber);
		target.open(head, language, navigateToAction, actualOffset);
	}

	public void referenceAt(Head head, int actualOffset, ReferenceAt referenceAt, Language language) {
		int actualLineNumber = head.actualLineAtOffset(actualOffset);
		AbstractElement target = findTargetElement(Criteria.WITHIN_ELEMENT, actualLineNumber);
		target.locateReference(head, language, actualOffset, referenceAt, actualLineNumber);
	}

	protected void locateReference(Head head, Language language, int actualOffset, ReferenceAt referenceAt,
		int actualLineNumber) {
	}

	protected void open(Head head, Language language, NavigateToAction navigateToAction, int actualOffset) {
	}

	/**
	 * Same shape as `quickAssist`, but the offset is relative to the line's start in display text.
	 */
	public void contentAssist(Head head, Scenarios scenarios, int visualOffset, ContentAssistAction action) {
		int visualLineNumber = head.lineAtOffset(visualOffset);
		int lineStartOffset = head.offsetAtLine(visualLineNumber, 0);
		int actualLineNumber = head.actualLineNumber(visualLineNumber);
		if (isLineWithinElement(actualLineNumber)) {
			showCompletionOptions(scenarios, visualOffset - lineStartOffset, actualLineNumber, action);
		} else {
			next.contentAssist(head, scenarios, visualOffset, action);
		}
	}

	protected abstract void showCompletionOptions(Scenarios scenarios, int offset, int actualLineNumber,
		ContentAssistAction action);

	/**
	 * A selection that starts here but ends beyond this element is rejected. One that starts later
	 * is passed on.
	 */
	public void extractConcept(Language language, int actualStartLineNumber, int actualEndLineNumber,
		ExtractConceptAction action) {
		if (isLineWithinElement(actualStartLineNumber) && isLineWithinElement(actualEndLineNumber)) {
			extract(language, actualStartLineNumber, actualEndLineNumber, action);
		} else if (isLineWithinElement(actualStartLineNumber) && !isLineWithinElement(actualEndLineNumber)) {
			action.invalidExtraction(SELECTIONS_OVERLAPS_ELEMENTS);
		} else {
			next.extractConcept(language, actualStartLineNumber, actualEndLineNumber, action);
		}
	}

	protected void extract(Language language, int actualStartLineNumber, int actualEndLineNumber,
		ExtractConceptAction action) {
	}

	public static final String SELECTIONS_OVERLAPS_ELEMENTS = "Selections overlaps non-list elements.";

	/**
	 * Gathers this element if it matches, then appends matches from the rest of the chain, in
	 * chain order.
	 */
	public <T extends Element> List<T> collect(Class<T> messageClass) {
		List<T> messages = collect(messageClass, new ArrayList<T>());
		messages.addAll(next.collect(messageClass));
		return messages;
	}

	protected <T extends Element> List<T> collect(Class<T> messageClass, List<T> messages) {
		// The unchecked cast is guarded by the `isAssignableFrom` check just above.
		if (messageClass.isAssignableFrom(getClass())) {
			messages.add((T) this);
		}
		return messages;
	}

	/**
	 * Each line decides through `addToCollect` whether and what it contributes.
	 */
	public <T extends Line> List<T> collectAllLines(Class<T> messageClass) {
		List<T> messages = collectLine(messageClass, new ArrayList<T>());
		messages.addAll(next.collectAllLines(messageClass));
		return messages;
	}

	protected <T extends Line> List<T> collectLine(Class<T> messageClass, List<T> messages) {
		for (Line ts : lines) {
			ts.addToCollect(messageClass, messages);
		}
		return messages;
	}

	protected <T extends Line> List<T> collectLines(Class<T> messageClass) {
		return collectLine(messageClass, new ArrayList<T>());
	}

	/**
	 * The lines from the given line onward move into a new element created by the subclass, which
	 * is linked in right after `this`.
	 */
	public void split(int actualLineNumber) {
		if (Criteria.LINE_AFTER_ELEMENT.matches(this, actualLineNumber)) return;
		Element newElement = split(actualLineNumber, splitLines(lineIndex(actualLineNumber)));
		newElement.then(next);
		then(newElement);
	}

	protected abstract Element split(int actualLineNumber, List<Line> newLines);

	/**
	 * Removing the last line asks `head` to unlink this element.
	 */
	protected void deleteLine(int lineNumber, Head head) {
		if (isEmpty()) return;
		lines.remove(lineIndex(lineNumber));
		listeners.fireRemoveLine(1);
		if (isEmpty()) head.remove(this);
	}

	/**
	 * Always removes at the same index, since the list shifts left after each removal; the loop
	 * bound is fixed before it starts. Returns the lines in their original order.
	 */
	private List<Line> splitLines(int offset) {
		List<Line> newLines = new ArrayList<Line>();
		for (int i = offset, size = actualLineCount(); i < size; i++) {
			newLines.add(lines.remove(offset));
		}
		return newLines;
	}

	protected void setLines(List<Line> lines) {
		this.lines.set(lines);
	}

	/**
	 * Unlike `addLine`, fires no `ElementListeners` event.
	 */
	protected void addAllLinesFrom(AbstractElement element) {
		lines.addAll(element.lines);
	}

	protected void addLine(int index, Line header) {
		lines.add(index, header);
		listeners.fireAddLine(1);
	}

	protected void addLine(Line header) {
		lines.add(header);
		listeners.fireAddLine(1);
	}

	protected void removeLine(Line line) {
		lines.remove(line);
		listeners.fireRemoveLine(1);
	}

	/**
	 * Replaces in place without firing a line-count event, since the count is unchanged.
	 */
	protected void updateLine(int index, Line newTsLine) {
		lines.set(index, newTsLine);
	}

	protected void removeLineAtIndex(int index) {
		lines.remove(index);
	}

	/**
	 * Called by the list adapter on changes; keeps both cached texts consistent with `lines`.
	 */
	public void listChanged() {
		invalidateCache();
	}

	protected void invalidateCache() {
		cachedElementText = null;
		cachedElementMarkupText = null;
	}

	protected int indexOf(Line line) {
		return lines.indexOf(line);
	}

	protected Line lineAtLineNumber(int lineNumber) {
		return lines.get(lineIndex(lineNumber));
	}

	protected Line lineElement(int lineIndex) {
		return lines.get(lineIndex);
	}
}
