/*
 * Sets the edit rules for an extracted list item. Inside a parameter, typing passes through as a
 * SimpleEdit, except that a backslash at the parameter's end is suppressed and a delete there
 * becomes a backspace edit. Outside a parameter only deletes are allowed, and each becomes either
 * a join with the next line or a BackSpaceEdit on the current line. Enter splits the line and
 * gives the new line a leading #.
 */
package com.thoughtworks.twist.core.editing;

import com.thoughtworks.twist.core.ActualOffset;
import com.thoughtworks.twist.core.AutoEditAction;
import com.thoughtworks.twist.core.VisualOffset;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.line.Line;
import com.thoughtworks.twist.core.line.ListItem;

public class ExtractedListItemEditFactory extends ListItemEditFactory {

    ExtractedListItemEditFactory(ListItem line, VisualOffset visual) {
        super(line, visual);
    }

    @Override
    public LineEdit newLineOnListItem(final String newLine) {
        // When the cursor is one character from the line start, a new #-started line is inserted
        // at the end of the previous line and the current line stays as it is.
        if (atVisualStartOfConceptStep()) {
            String emptyListItem = newLine + "#";
            int editOffset = actual.endOfPrevious().offset();
            return new SimpleEdit(editOffset, 0, emptyListItem, actual.toVisualOffsetValue() + newLine.length());
        }

        String replacementText = replacementText(newLine);

        return new SimpleEdit(actual.startOfLine().offset(),
                line.markupLength(), replacementText, actual.toVisualOffsetValue() + newLine.length());
    }

    /**
     * Example: markup $abc with the cursor at index 2 and a line break gives #a, the break, then
     * #bc. At the very end of the line the $ characters are left as they are.
     */
    private String replacementText(final String newLine) {
        String actualListItem = line.markupText();
        int editOffset = actual.offset() - actual.startOfLine().offset();
        if (editOffset != (actualListItem).length()) {
            actualListItem = actualListItem.replace("$", "#");
        }
        return actualListItem.substring(0, editOffset) + newLine +
                "#" +
                actualListItem.substring(editOffset, actualListItem.length());
    }

    private boolean atVisualStartOfConceptStep() {
        if (actual.startOfLine().lengthTill(actual) == "$".length()) return true;
        return false;
    }

    @Override
    public LineEdit doEditOnListItem(String replacementText, int replacedLength, Language language) {
        if (isEditInParameter()) return editInsideParameter(replacementText, replacedLength, language);

        return editOutsideParameter(replacementText, replacedLength, null);
    }

    private LineEdit editInsideParameter(String replacementText, int replacedLength, Language language) {
        // A delete at the parameter's end goes through BackSpaceEditOnExtractedListItem rather
        // than a plain replace. A delete anywhere else in the parameter falls through to
        // SimpleEdit.
        if (isDelete(replacementText)) {
            if (isEndOfParameter()) {
                return new BackSpaceEditOnExtractedListItem(visual.toActualOffset(), replacedLength);
            }
        }

        if (replacementText.equals("\\") && isEndOfParameter()) return LineEdit.SUPRESS;

        // Plain replace at the actual offset; the cursor ends just after the inserted text.
        return new SimpleEdit(visual.toActualOffsetValue(), replacedLength, replacementText, visualoffset()
                + replacementText.length());
    }

    private boolean isEndOfParameter() {
        return OffsetBasedLocators.lineItemEditDetector(line, visual).isEndOfParameter();
    }

    /**
     * Any typing outside a parameter that is not a delete is suppressed.
     */
    private LineEdit editOutsideParameter(String replacementText, int replacedLength, ActualOffset offsetValue) {
        if (isDelete(replacementText)) {
            if (isBackspaceFromNextLine(replacedLength)) {
                return backSpace(lineStart().endOfLine(), replacedLength);
            } else {
                return new BackSpaceEditOnExtractedListItem(visual.toActualOffset(), replacedLength);
            }
        }

        return LineEdit.SUPRESS;
    }

    /**
     * Same next-line rule as the commented factory: a non-empty next line is joined, and a missing
     * or empty one is handled at this line's end.
     */
    private LineEdit backSpace(final ActualOffset lineEnd, int replacedLength) {
        Line nextLine = lineEnd.nextLine();
        if (!(nextLine == null || nextLine.markupLength() == 0))
            return new BackspaceFromNextLineEdit(actual, replacedLength);
        return new BackspaceOnEmptyLineEdit(lineEnd);
    }

    /**
     * Hands the work to BackSpaceEdit. At the end of the line it joins across lines through
     * performBackSpaceEdit; elsewhere it edits within the line through backspaceOnCurrentLine.
     */
    private class BackSpaceEditOnExtractedListItem implements LineEdit {
        private final int visualReplacementLength;

        private final ActualOffset startOffset;

        public BackSpaceEditOnExtractedListItem(ActualOffset startOffset, int visualReplacementLength) {
            this.visualReplacementLength = visualReplacementLength;
            this.startOffset = startOffset;
        }

        public void changeText(AutoEditAction action) {
            BackSpaceEdit backSpaceEdit = new BackSpaceEdit(this.startOffset, this.visualReplacementLength);
            if (isEndOfLineEdit()) {
                backSpaceEdit.performBackSpaceEdit(action);
            } else {
                backSpaceEdit.backspaceOnCurrentLine(action);
            }
        }

        private boolean isEndOfLineEdit() {
            if (startOffset.offset() == startOffset.endOfLine().offset()) return true;
            return false;
        }
    }
}
