/*
 * Computes the replacement that a backspace or a selection delete makes in step markup, starting
 * at startOffset and spanning visualReplacementLength visual characters. Each public path first
 * finds the selection end by moving forward along visual offsets and mapping the result back to an
 * actual offset. It then rebuilds the affected text as one replacement that runs to the end of the
 * line holding the selection end. The result goes to AutoEditAction.perform, with the cursor put
 * back at the start offset's visual position. Whenever the start line's markup is reused, its $
 * characters are replaced by #.
 */
package com.thoughtworks.twist.core.editing;

import com.thoughtworks.twist.core.ActualOffset;
import com.thoughtworks.twist.core.AutoEditAction;
import com.thoughtworks.twist.core.VisualOffset;
import com.thoughtworks.twist.core.line.ExtractedListItem;
import com.thoughtworks.twist.core.line.Line;
import com.thoughtworks.twist.core.utils.StringUtils;

public class BackSpaceEdit {

    private final ActualOffset startOffset;

    private final int visualReplacementLength;

    public BackSpaceEdit(ActualOffset startOffset, int visualReplacementLength) {
        this.startOffset = startOffset;
        this.visualReplacementLength = visualReplacementLength;
    }

    /**
     * If the selection ends at the end of its line, the text from startOffset to that line end is
     * simply deleted by replacing it with an empty string.
     */
    public void backspaceFromEndOfPreviousLine(AutoEditAction action) {
        String replacementText = "";
        ActualOffset selectionEndOffset = offsetOfSelectionEnd();
        int editIndexOfLastSelectedLine = editIndexOfSelectionAt(selectionEndOffset);
        String markupText = selectionEndOffset.line().markupText();

        int editOffset = startOffset.offset();

        // If the selection stops mid-line, the whole start line is rewritten from its beginning,
        // and the unselected tail of the end line is kept after it.
        if (isPartialSelection(selectionEndOffset)) {
            editOffset = startOffset.startOfLine().offset();
            replacementText = startOffset.startOfLine().line().markupText();
            replacementText = replacementText.replace("$", "#");
            replacementText += markupText.substring(editIndexOfLastSelectedLine);
        }

        // Example: an editOffset of 100 and an end line ending at 130 replace 30 characters.
        int replacementLength = selectionEndOffset.endOfLine().offset() - editOffset;
        action.perform(editOffset, replacementLength, replacementText, startOffset.toVisualOffsetValue());
    }

    /**
     * Gives the offset's index within its own line; offset 105 on a line starting at 100 gives 5.
     */
    private int editIndexOfSelectionAt(ActualOffset selectionEndOffset) {
        return (selectionEndOffset.offset()) - selectionEndOffset.startOfLine().offset();
    }

    public void backspaceOfCurrentLine(AutoEditAction action) {
        String replacementText = startOffset.startOfLine().line().markupText();
        ActualOffset selectionEndOffset = offsetOfSelectionEnd();
        int editIndexOfLastSelectedLine = editIndexOfSelectionAt(selectionEndOffset);
        int editIndexOfStartOfSelection = editIndexOfSelectionAt(startOffset);
        // Swapping $ for # keeps the length, so the index computed from offsets still cuts at the
        // same place.
        replacementText = replacementText.replace("$", "#");

        replacementText = replacementText.substring(0, editIndexOfStartOfSelection);

        int editOffset = startOffset.startOfLine().offset();

        if (isPartialSelection(selectionEndOffset)) {
            replacementText = getReplacementText(selectionEndOffset.line(), editIndexOfLastSelectedLine, replacementText);
        }

        int replacementLength = (selectionEndOffset.endOfLine().offset()) - editOffset;
        action.perform(editOffset, replacementLength, replacementText, startOffset.toVisualOffsetValue());
    }

    private String getReplacementText(Line endline, int editIndexOfLastSelectedLine, String replacementText) {

        // When the end line is an ExtractedListItem and the selection ends at index 1, that line's
        // full markup is returned and the prefix built so far is dropped.
        if ((endline instanceof ExtractedListItem) && editIndexOfLastSelectedLine == 1) return endline.markupText();

        return replacementText.concat(endline.markupText().substring(editIndexOfLastSelectedLine));
    }

    public void performBackSpaceEdit(AutoEditAction action) {
        backspaceFromEndOfPreviousLine(action);
    }

    /**
     * Deletes longer than one visual character go to backspaceOfCurrentLine; all others go to
     * currentLineEdit.
     */
    public void backspaceOnCurrentLine(AutoEditAction action) {
        if (visualReplacementLength > 1) {
            backspaceOfCurrentLine(action);
            return;
        }

        currentLineEdit(action);
    }

    private void currentLineEdit(AutoEditAction action) {
        String replacementText = startOffset.startOfLine().line().markupText();
        ActualOffset selectionEndOffset = offsetOfSelectionEnd();
        int editOffset = startOffset.startOfLine().offset();
        // The replaced range runs from the start line's beginning to the end of the line where the
        // selection ends.
        int replacementLength = selectionEndOffset.endOfLine().offset() - editOffset;

        replacementText = replacementText.replace("$", "#");

        // Example: start offset 104 on a line starting at 100 gives index 4, and
        // StringUtils.remove is applied at that index with the visual length.
        int editIndex = startOffset.offset() - startOffset.startOfLine().offset();
        replacementText = StringUtils.remove(replacementText, editIndex, visualReplacementLength);

        action.perform(editOffset, replacementLength, replacementText, startOffset.toVisualOffsetValue());
    }

    /**
     * A selection is partial when its end is not at the end of its line.
     */
    private boolean isPartialSelection(ActualOffset selectionEndOffset) {
        if (selectionEndOffset.offset() != selectionEndOffset.endOfLine().offset()) return true;
        return false;
    }

    /**
     * Moves the visual length forward from the start and maps back, because visual and actual
     * offsets are tracked separately.
     */
    private ActualOffset offsetOfSelectionEnd() {
        VisualOffset visualEndOffset = startOffset.toVisualOffset().offsetAfter(visualReplacementLength);
        ActualOffset selectionEndOffset = visualEndOffset.toActualOffset();
        return selectionEndOffset;
    }

}
