/*
 * Sets the edit rules for a commented list item. Only backspaces that reach in from the next line
 * become edits, and any other change is suppressed. Enter splits the line so that the new line
 * starts with #.
 */
package com.thoughtworks.twist.core.editing;

import com.thoughtworks.twist.core.ActualOffset;
import com.thoughtworks.twist.core.VisualOffset;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.line.Line;
import com.thoughtworks.twist.core.line.ListItem;

public class CommentedListItemEditFactory extends ListItemEditFactory {

    public CommentedListItemEditFactory(ListItem line, VisualOffset visual) {
        super(line, visual);
    }

    @Override
    public LineEdit doEditOnListItem(String replacementText, int replacedLength, Language language) {
        // Joining from the next line: if that line exists and has markup, it is merged through
        // BackspaceFromNextLineEdit; otherwise BackspaceOnEmptyLineEdit acts at this line's end.
        if (isBackspaceFromNextLine(replacedLength)) {
            ActualOffset lineEnd = lineStart().endOfLine();
            Line nextLine = lineEnd.nextLine();
            if (!(nextLine == null || nextLine.markupLength() == 0))
                return new BackspaceFromNextLineEdit(actual, replacedLength);
            return new BackspaceOnEmptyLineEdit(lineEnd);
        }

        return LineEdit.SUPRESS;
    }

    @Override
    public LineEdit newLineOnListItem(String replacementText) {
        // At the visual start of the step, a new #-started line is inserted at the end of the
        // previous line and this line is left untouched. The cursor moves on by the length of the
        // inserted text.
        if (atVisualStartOfCommentedStep()) {
            String emptyListItem = replacementText + "#";
            int editOffset = actual.endOfPrevious().offset();
            return new SimpleEdit(editOffset, 0, emptyListItem, visualoffset() + replacementText.length());
        }

        // Anywhere else, the whole line is replaced by its split form.
        String text = replacementText(replacementText);

        return new SimpleEdit(actual.startOfLine().offset(),
                line.markupLength(), text, visualoffset() + replacementText.length());

    }

    /**
     * Example: with markup abcdef, the cursor at index 3 and a line break inserted, the result is
     * abc, the break, then #def. At index 6 the $ characters are kept, and the result is abcdef
     * plus the break and #.
     */
    private String replacementText(String replacementText) {
        String actualListItem = line.markupText();
        int editOffset = actual.offset() - actual.startOfLine().offset();
        if (editOffset != (actualListItem).length()) {
            actualListItem = actualListItem.replace("$", "#");
        }

        return actualListItem.substring(0, editOffset) + replacementText +
                "#" +
                actualListItem.substring(editOffset, actualListItem.length());
    }

    /**
     * True when the distance from the cursor to the line end equals the length of the line's text.
     */
    private boolean atVisualStartOfCommentedStep() {
        if (actual.lengthTill(actual.endOfLine()) == line.text().length()) return true;
        return false;
    }
}
