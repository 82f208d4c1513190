/*
 * Turns a keystroke on a list item into a LineEdit, which applies itself later through an
 * AutoEditAction. createEditFactory picks a subclass from the runtime type of the line.
 * editOnListItem first drops edits that land inside or at the start of a dynamic parameter, and
 * angle-bracket markup typed outside any parameter. It passes everything else to the subclass's
 * doEditOnListItem. The constructor derives the actual offset from the visual one, and the shared
 * helpers read those three fields. The nested LineEdit classes hold what they need and change text
 * only when changeText is called.
 */
package com.thoughtworks.twist.core.editing;

import com.thoughtworks.twist.core.ActualOffset;
import com.thoughtworks.twist.core.AutoEditAction;
import com.thoughtworks.twist.core.VisualOffset;
import com.thoughtworks.twist.core.elements.AbstractElement;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.fragments.AngledBracket;
import com.thoughtworks.twist.core.line.CommentedListItem;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.line.SimpleListItem;
import com.thoughtworks.twist.core.utils.StringUtils;

public abstract class ListItemEditFactory {
    
    /**
     * The line being edited, the caret in displayed text, and the same caret in markup; actual is
     * converted once from visual in the constructor, so both refer to the same position.
     */
    protected ListItem line;
    protected VisualOffset visual;
    protected ActualOffset actual;
    /**
     * Markup forms of the left and right angled brackets, compared with the typed text by
     * isAngledBracket.
     */
    private final String LEFT_ANGLE_BRACKET = new AngledBracket.LeftAngledBracket().markupText();
    private final String RIGHT_ANGLE_BRACKET = new AngledBracket.RightAngledBracket().markupText();

    public ListItemEditFactory(ListItem line, VisualOffset visual) {
        this.line = line;
        this.visual = visual;
        this.actual = visual.toActualOffset();
    }

    /**
     * CommentedListItem is checked first, and any line that is neither that nor a SimpleListItem
     * gets an ExtractedListItemEditFactory, so a null line lands there too.
     */
    public static ListItemEditFactory createEditFactory(ListItem line, VisualOffset visualOffset) {
        if (line instanceof CommentedListItem)
            return new CommentedListItemEditFactory(line, visualOffset);

        return (line instanceof SimpleListItem) ? new SimpleListItemEditFactory(line, visualOffset)
                : new ExtractedListItemEditFactory(line, visualOffset);
    }

    public LineEdit editOnListItem(String replacementText, int replacementLength, Language language) {
        
        // This check runs before the bracket test, so inside or at the start of a dynamic
        // parameter even ordinary text is suppressed.
        if (isEditInDynamicParameter()) return LineEdit.SUPRESS;
        
        // A typed angle bracket goes through only inside a parameter; elsewhere it is dropped
        // before the subclass sees it.
        if (isAngledBracket(replacementText) && !isEditInParameter())
            return LineEdit.SUPRESS;
        else
            return doEditOnListItem(replacementText, replacementLength, language);
    }

    /**
     * Builds a fresh locator, which walks the enclosing element during construction; true when the
     * caret is inside a dynamic parameter or exactly at its first offset.
     */
    private boolean isEditInDynamicParameter() {
        OffsetBasedLocators.LineItemOffsetLocator lineItemEditDetector = OffsetBasedLocators.lineItemEditDetector(line,
                visual);
        if (lineItemEditDetector.isWithinDynamicParameter() || lineItemEditDetector.isAtStartOfDynamicParameter())
            return true;
        else return false;
    }

    /**
     * Builds its own locator as well, so each call repeats the walk over the element.
     */
    protected boolean isEditInParameter() {
        OffsetBasedLocators.LineItemOffsetLocator lineItemEditDetector = OffsetBasedLocators.lineItemEditDetector(line,
                visual);
        return lineItemEditDetector.isWithinAnyParameter();
    }

    protected abstract LineEdit doEditOnListItem(String replacementText, int replacementLength, Language language);

    public abstract LineEdit newLineOnListItem(String replacementText);

    /**
     * True only for an empty line that is the last line of its enclosing element, found by turning
     * the actual line number into an index within that element; the enclosing element must be an
     * AbstractElement or the cast fails.
     */
    protected boolean isAnEmptyLastLine() {
        AbstractElement enclosingElement = (AbstractElement) actual.enclosingElement();
        boolean isLastLine = enclosingElement.isLastLine(enclosingElement.toIndexInElement(actual.toLineNumber()));
        if ("".equals(line.text()) && isLastLine)
            return true;
        else return false;
    }

    protected ActualOffset lineStart() {
        return actual.startOfLine();
    }

    protected int visualoffset() {
        return visual.offset();
    }

    /**
     * Decides whether a deletion runs past this line's end: endOfThisLine.isBefore is tested
     * against caret plus deleted length, for example caret 10 plus length 1 gives 11. When a next
     * line exists, that sum must also not go beyond the end of the next line; on a last line,
     * passing the end is enough.
     */
    protected boolean isBackspaceFromNextLine(int visualReplacementLength) {
        VisualOffset endOfThisLine = lineStart().endOfLine().toVisualOffset();
        boolean isAfterThisLine = endOfThisLine.isBefore(visualoffset() + visualReplacementLength);
        if (lineStart().hasNextLine()) {
            VisualOffset endOfNextLine = lineStart().endOfNext().toVisualOffset();

            if (isAfterThisLine && endOfNextLine.isAfterOrAtSameIndex(visualoffset() + visualReplacementLength))
                return true;
            else return false;
        } else return isAfterThisLine;
    }

    /**
     * Counts only a single double quote, and only when StringUtils.hasMatchedQuotes accepts the
     * current line text.
     */
    protected boolean isQuote(String replacementText) {

        if ("\"".equals(replacementText) && StringUtils.hasMatchedQuotes(line.text()))
            return true;
        else return false;
    }

    /**
     * An empty replacement means characters are being removed rather than typed.
     */
    protected boolean isDelete(String replacementText) {
        return replacementText.length() == 0 ? true : false;
    }

    protected boolean isAngledBracket(String replacementText) {
        return (LEFT_ANGLE_BRACKET.equals(replacementText) || RIGHT_ANGLE_BRACKET.equals(replacementText)) ? true: false;
    }

    /**
     * Applies a fixed replacement at a stored offset and hands the stored caret straight to the
     * action.
     */
    protected static class SimpleEdit implements LineEdit {
        protected final String replacementText;
        protected int replacementLength;
        protected int editOffset;
        protected int caret;

        public SimpleEdit(int offset, int replacementLength, String replacementText, int caret) {
            this.replacementText = replacementText;
            this.replacementLength = replacementLength;
            this.editOffset = offset;
            this.caret = caret;
        }

        public void changeText(AutoEditAction action) {
            action.perform(editOffset, replacementLength, replacementText, caret());
        }
        
        private int caret() {
            return caret;
        }
    }

    /**
     * Removes the line separator right after lineEnd, joining the next line onto this one, and
     * puts the caret at lineEnd's visual position.
     */
    protected static class BackspaceOnEmptyLineEdit implements LineEdit {
        private final ActualOffset lineEnd;

        public BackspaceOnEmptyLineEdit(ActualOffset lineEnd) {
            this.lineEnd = lineEnd;
        }

        public void changeText(AutoEditAction action) {
            int startOffset = lineEnd.offset();
            int lengthToReplace = lineEnd.newLine().length();
            String textToReplace = "";
            int caret = lineEnd.toVisualOffsetValue();
            action.perform(startOffset, lengthToReplace, textToReplace, caret);
        }
    }

    /**
     * Delegates to BackSpaceEdit, choosing the end-of-line join when startOffset sits at its
     * line's end, and a deletion within the current line otherwise.
     */
    protected static class BackspaceFromNextLineEdit implements LineEdit {
        private final int visualReplacementLength;
        private final ActualOffset startOffset;

        public BackspaceFromNextLineEdit(ActualOffset startOffset, int visualReplacementLength) {
            this.startOffset = startOffset;
            this.visualReplacementLength = visualReplacementLength;
        }

        public void changeText(AutoEditAction action) {
            BackSpaceEdit backSpaceEdit = new BackSpaceEdit(startOffset, visualReplacementLength);
            if (isEndOfLineEdit())
                backSpaceEdit.performBackSpaceEdit(action);
            else
                backSpaceEdit.backspaceOnCurrentLine(action);
        }

        private boolean isEndOfLineEdit() {
            if (startOffset.offset() == startOffset.endOfLine().offset())
                return true;
            else return false;
        }
    }
}
