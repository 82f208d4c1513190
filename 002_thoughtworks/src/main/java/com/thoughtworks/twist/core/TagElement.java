/*
 * Element for a scenario's tag line, which has markup but takes no visual space: elementText is
 * empty and visualLineCount is 0. The text after "Tags:" is parsed by TagLineParser into one line,
 * and a later "Tags:" insertion replaces that line. Line and offset conversions add or subtract
 * the tag lines and markup length, then delegate to the next element. Execution, visual text and
 * auto edit go straight to the next element, while editing, splitting, merging and opening throw
 * UnsupportedOperationException.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.assist.QuickAssistAction;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.parser.TagLineParser;

import java.util.Collection;

public class TagElement extends AbstractElement implements FixedPositionElement {
    public static final String TAGS_PREFIX = "Tags:";
    private static final String VISUAL_PRESENTATION_FOR_TAGS = "";
    public static final int DEFAULT_POSITION_IN_DOCUMENT = 0;
    
    public TagElement(String text, int absoluteLineNumber, NewLine newLine) {
        super(absoluteLineNumber, newLine);
        // Assumes the text starts with "Tags:", as TagBuilder.matches checks. "Tags: smoke" is
        // parsed as " smoke".
        Fragment fragment = new TagLineParser().parse(text.substring(TAGS_PREFIX.length()));
        addLine(fragment);
    }

    public String visualText() {
        return next.visualText();
    }

    protected void assist(int visualOffset, int lineNumber, QuickAssistAction action, Language language) {
        throw new UnsupportedOperationException();
    }

    protected void edit(Head head, int visualOffset, int actualOffset, String text, AutoEditAction action, int lineNumber, int offsetAtLine) {
        throw new UnsupportedOperationException();
    }

    protected void insertLine(Head head, int lineNumber, String insertion, ElementBuilder builder) {
        // Only the prefix is checked; lineNumber plays no part in the decision.
        if (this.canMerge(lineNumber, insertion)) {
            mergeLine(lineNumber, insertion);
        } else {
            builder.build(head, this, lineNumber, insertion, newLine);
        }
    }

    private void mergeLine(int lineNumber, String insertion) {
        Fragment tag = new TagLineParser().parse(insertion.substring(TAGS_PREFIX.length()));
        // Replaces the line at position 0, so new tags overwrite the old ones instead of being
        // appended.
        updateLine(DEFAULT_POSITION_IN_DOCUMENT, tag);
    }

    private boolean canMerge(int lineNumnber, String insertion) {
        return insertion.startsWith(TAGS_PREFIX);
    }

    protected Line parse(String replacement) {
        throw new UnsupportedOperationException();
    }

    public String elementText() {
        return VISUAL_PRESENTATION_FOR_TAGS;
    }

    public int actualLineNumber(int visualLineNumber, int accumulatedLineNumber) {
        return next.actualLineNumber(visualLineNumber, accumulatedLineNumber + actualLineCount());
    }

    public int visualLineNumber(int actualLineNumber, int relativeLineNumber) {
        // An actual line inside the tag lines maps to the current visual line. Otherwise this
        // element adds 0 visual lines and moves on.
        if (actualLineCount() >= actualLineNumber) return relativeLineNumber;
        return next.visualLineNumber(actualLineNumber, relativeLineNumber + visualLineCount());
    }

    public int actualOffset(int visualOffset) {
        // Adds the hidden tag markup and its separator. Example: with "Tags: smoke" (11
        // characters) and a one-character separator, visual offset 0 becomes next.actualOffset(0)
        // + 12.
        return next.actualOffset(visualOffset) + elementMarkupText().length() + lineSeparatorLength();
    }

    public int visualOffset(int actualOffset) {
        // Every actual offset inside the tag markup maps to visual offset 0, the length of the
        // empty presentation.
        if (elementMarkupText().length() >= actualOffset) return VISUAL_PRESENTATION_FOR_TAGS.length();
        return next.visualOffset(actualOffset - elementMarkupText().length() - lineSeparatorLength());
    }

    private int realLineNumber(int visualLineNumber) {
        // Adds the actual lines this element hides; since visualLineCount is 0, this is
        // actualLineCount.
        return visualLineNumber + actualLineCount() - visualLineCount();
    }

    public int offsetAtLine(int absoluteLineNumber, int accumulatedOffset) {
        return absoluteLineNumber == this.absoluteLineNumber ? accumulatedOffset
                : next.offsetAtLine(realLineNumber(absoluteLineNumber), accumulatedOffset);
    }

    protected String line(int absoluteLineNumber) {
        throw new UnsupportedOperationException("Trying to display tag line inside editor");
    }

    public int lineAtOffset(int offset) {
        int lineAtOffset = next.lineAtOffset(offset);
        // Removes this element's actual lines from the line found by the rest of the chain.
        return lineAtOffset - actualLineCount();
    }

    public int elementPosition() {
        return absoluteLineNumber;
    }

    public int lineCount() {
        return next.lineCount();
    }

    public void process(int absoluteLineNumber, int accumulatedOffset, ElementProcessor processor) {
        if (absoluteLineNumber == this.absoluteLineNumber) {
            processor.tagElement(accumulatedOffset, this);
        } else {
            next.process(absoluteLineNumber, accumulatedOffset, processor);
        }
    }

    public String widgetDisplayText() {
		// Shows the raw tag markup, whereas elementText is empty.
		return super.elementMarkupText();
	}

    protected void showCompletionOptions(Scenarios scenarios, int columnNumber, int lineNumber, ContentAssistAction action) {
        // Completion offers every tag known across all scenarios, whatever the column.
        Collection<Tag> tags = scenarios.allTags();
        for (Tag tag : tags) {
            action.addTag(tag);
        }
    }

    protected Element split(int lineNumber, java.util.List<Line> newLines) {
        throw new UnsupportedOperationException("Cannot split a tag element");
    }

    public void validateElement(Language language, ValidationListener listener, int actualOffset) {
    }

    protected void open(Head head, Language language, NavigateToAction navigateToAction, int actualOffset) {
        throw new UnsupportedOperationException("Can't open on tag elements");
    }

    public void autoEdit(Head head, int visualOffset, String text, AutoEditAction action) {
        next.autoEdit(head, visualOffset, text, action);
    }

    public void execute(Language language, TestListener listener) {
        this.next.execute(language, listener);
    }

    public String toString() {
        return "Tags at line:" + absoluteLineNumber + " " + this.elementMarkupText();
    }

    public int visualLineCount() {
        return 0;
    }

    protected void merge(Element next) {
        throw new UnsupportedOperationException("Merge not supported for tags");
    }

    protected void mergeNextElement() { }

}
