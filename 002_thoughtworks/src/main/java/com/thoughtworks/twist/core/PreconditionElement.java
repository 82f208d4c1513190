/*
 * Models the hidden "Preconditions:" line of a scenario: the text after that prefix is parsed into
 * precondition fragments, nothing is shown in the visual view, and offsets and line numbers past
 * its own markup are mapped through to the next element. A column on the line is mapped to one
 * precondition for assist and navigation. Executing it runs each precondition's pre method in
 * order, then the rest of the chain, and in every case then runs the post methods of those whose
 * pre method completed, in reverse. Editing, splitting, merging and line display are refused.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.assist.ContentAssistAction;
import com.thoughtworks.twist.core.assist.QuickAssistAction;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.TestListener;
import com.thoughtworks.twist.core.parser.PreconditionsLineParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class PreconditionElement extends AbstractElement implements FixedPositionElement {
    public static final String PREFIX = "Preconditions:";
    private static final String VISUAL_PRESENTATION_FOR_PRECONDITIONS = "";
    public static final int DEFAULT_POSITION_IN_DOCUMENT = 1;

    /**
     * The text must be at least as long as the prefix; its first PREFIX.length() characters are
     * dropped without being checked.
     */
    public PreconditionElement(String text, int absoluteLineNumber, NewLine newLine) {
        super(absoluteLineNumber, newLine);
        Fragment precondition = new PreconditionsLineParser().parse(text.substring(PREFIX.length()));
        addLine(precondition);
    }

    @Override
    public String visualText() {
        return next.visualText();
    }

    /**
     * Walks the preconditions, subtracting each one's length plus one for its comma. For
     * "Preconditions:a,bb" with fragment lengths 1 and 2, column 17 becomes 3, then 3 - 2 = 1,
     * which falls in "bb". A column past the last one yields an empty precondition.
     */
    private Precondition findPrecondition(int columnNumber) {
        Precondition preconditionElement = new Precondition("");
        columnNumber -= PREFIX.length();
        List<Precondition> preconditions = collectLine(Precondition.class, new ArrayList<Precondition>());
        for (Precondition precondition : preconditions) {
            if (columnNumber <= precondition.fragmentLength()) {
                preconditionElement = precondition;
                break;
            } else {
                columnNumber = columnNumber - (precondition.fragmentLength() + ",".length());
            }
        }
        return preconditionElement;
    }

    @Override
    protected void assist(int columnNumber, int actualLineNumber, QuickAssistAction action, Language language) {
        Precondition precondition = findPrecondition(columnNumber);
        precondition.assist(null, columnNumber, action, language);
    }

    @Override
    protected void edit(Head head, int visualOffset, int actualOffset, String text, AutoEditAction action, int lineNumnber, int offsetAtLine) {
        throw new UnsupportedOperationException();
    }

    /**
     * A line starting with the prefix replaces this element's preconditions in place; any other
     * line goes to the builder chain to be built after this element.
     */
    @Override
    protected void insertLine(Head head, int lineNumnber, String insertion, ElementBuilder builder) {
        if (canMerge(lineNumnber, insertion))
            mergeLine(lineNumnber, insertion);
        else
            builder.build(head, this, lineNumnber, insertion, newLine);
    }

    private void mergeLine(int lineNumnber, String insertion) {
        Fragment tag = new PreconditionsLineParser().parse(insertion.substring(PREFIX.length()));
        updateLine(0, tag);
    }

    private boolean canMerge(int lineNumnber, String insertion) {
        return insertion.startsWith(PREFIX);
    }

    @Override
    protected Line parse(String replacement) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String elementText() {
        return VISUAL_PRESENTATION_FOR_PRECONDITIONS;
    }

    @Override
    public int actualLineNumber(int visualLineNumber, int accumulatedLineCount) {
        return next.actualLineNumber(visualLineNumber, accumulatedLineCount + actualLineCount());
    }

    /**
     * This element's markup and one line separator sit before the next element's visual text, so
     * their length is added.
     */
    @Override
    public int actualOffset(int visualOffset) {
        return next.actualOffset(visualOffset) + elementMarkupText().length() + lineSeparatorLength();
    }

    /**
     * An actual offset inside this element's markup maps to visual offset 0. With 15 markup
     * characters and a one-character separator, actual offset 20 becomes next.visualOffset(4).
     */
    @Override
    public int visualOffset(int actualOffset) {
        if (elementMarkupText().length() >= actualOffset)
            return 0;
        else
            return next.visualOffset(actualOffset - elementMarkupText().length() - lineSeparatorLength());
    }

    /**
     * Actual lines up to this element's count map to the accumulated visual line; this element
     * adds no visual lines.
     */
    @Override
    public int visualLineNumber(int actualLineNumber, int accumulatedLineNumber) {
        if (actualLineCount() >= actualLineNumber) return accumulatedLineNumber;
        return next.visualLineNumber(actualLineNumber, accumulatedLineNumber + visualLineCount());
    }

    /**
     * Because visualLineCount is 0, this adds the element's actual line count.
     */
    private int realLineNumber(int visualLineNumber) {
        return visualLineNumber + (actualLineCount() - visualLineCount());
    }

    @Override
    public int offsetAtLine(int visualLineNumber, int accumulatedOffset) {
        return (visualLineNumber == absoluteLineNumber) ? accumulatedOffset : next.offsetAtLine(realLineNumber(visualLineNumber), totalOffset(accumulatedOffset));
    }

    private int totalOffset(int accumulatedOffset) {
        return accumulatedOffset;
    }

    @Override
    protected String line(int lineNumber) {
        throw new UnsupportedOperationException("Trying to display tag line inside editor");
    }

    /**
     * Line numbers from the next element are shifted back by this element's actual lines.
     */
    @Override
    public int lineAtOffset(int offset) {
        int lineAtOffset = next.lineAtOffset(offset);
        return lineAtOffset - actualLineCount();
    }

    public int elementPosition() {
        return absoluteLineNumber;
    }

    @Override
    public int lineCount() {
        return next.lineCount();
    }

    @Override
    public void process(int lineNumber, int accumulatedOffset, ElementProcessor processor) {
        if (lineNumber == absoluteLineNumber)
            processor.preconditions(lineNumber, this);
        else
            next.process(lineNumber, totalOffset(accumulatedOffset), processor);
    }

    public String widgetDisplayText() {
        return super.elementMarkupText();
    }

    @Override
    protected void showCompletionOptions(Scenarios scenarios, int columnNumber, int lineNumber, ContentAssistAction action) {
        Collection<Precondition> preconditions = scenarios.allPreconditions();
        for (Precondition precondition : preconditions) {
            action.addPrecondition(precondition);
        }
    }

    @Override
    protected Element split(int offset, List<Line> lines) {
        throw new UnsupportedOperationException("Cannot split a tag element");
    }

    @Override
    protected void mergeNextElement() {
    }

    /**
     * The line number is the element's own, and the offset given to each precondition is its index
     * (0, 1, 2 and so on); the actualOffset argument is not used.
     */
    @Override
    public void validateElement(Language language, ValidationListener listener, int actualOffset) {
        int actualLineNumber = absoluteLineNumber;
        int offset = 0;
        for (Precondition precondition : collectLines(Precondition.class)) {
            precondition.validate(language, listener, actualLineNumber, offset);
            offset++;
        }
    }

    /**
     * The column within the line is the offset minus the start of its actual line;
     * findPrecondition then removes the prefix length from it.
     */
    @Override
    protected void open(Head head, Language language, NavigateToAction navigateToAction, int offset) {
        int actualLineNumber = head.actualLineAtOffset(offset);
        int actualOffset = head.actualOffsetAtActualLine(actualLineNumber, 0);
        Precondition prerequisite = findPrecondition(offset - actualOffset);
        prerequisite.open(navigateToAction, language, actualOffset, null);
    }

    /**
     * This element has no visual text, so visual edits go to the next one.
     */
    @Override
    public void autoEdit(Head head, int visualOffset, String insertion, AutoEditAction action) {
        next.autoEdit(head, visualOffset, insertion, action);
    }

    @Override
    public int visualLineCount() {
        return 0;
    }

    /**
     * If a pre method throws, the rest of the chain is skipped but the finally block still runs
     * the post methods. With three preconditions where the third fails, post runs for the second
     * and then the first.
     */
    @Override
    public void execute(Language language, TestListener listener) {
        List<Precondition> preConditionsExecuted = new ArrayList<Precondition>();
        try {
            executePre(language, listener, preConditionsExecuted);
            next.execute(language, listener);
        }
        finally {
            executePost(language, listener, preConditionsExecuted);
        }
    }

    /**
     * Reverses the list in place, so the post methods run in the opposite order to the pre
     * methods.
     */
    private void executePost(Language language, TestListener listener, List<Precondition> preConditionsExecuted) {
        Collections.reverse(preConditionsExecuted);
        for (Precondition precondition : preConditionsExecuted) {
            precondition.executePost(language, listener);
        }
    }

    /**
     * A precondition is recorded only after its pre method returns, so one that fails gets no post
     * call.
     */
    private void executePre(Language language, TestListener listener, List<Precondition> preConditionsExecuted) {
        List<Precondition> preconditions = collectLine(Precondition.class, new ArrayList<Precondition>());
        for (Precondition precondition : preconditions) {
            precondition.executePre(language, listener);
            preConditionsExecuted.add(precondition);
        }
    }

    @Override
    public String toString() {
        return "Preconditions at line:" + absoluteLineNumber + " " + elementMarkupText();
    }

    @Override
    protected void merge(Element next) {
        throw new UnsupportedOperationException("Merge not supported for preconditions");
    }
}
