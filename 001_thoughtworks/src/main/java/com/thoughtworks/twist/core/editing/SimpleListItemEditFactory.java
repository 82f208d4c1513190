/*
 * Builds the edits for a plain list item. Enter either rewrites an empty last item or inserts the
 * newline text followed by a '#' at the caret. A deletion becomes a line-joining backspace or a
 * plain removal. A double quote becomes an escaped quote inside a parameter or a pair of quotes
 * outside one. Any other text is spliced into the line markup and kept only if the line still
 * validates for the language. The quote and insertion edits rebuild the text and replace the whole
 * line markup from the line start.
 */
package com.thoughtworks.twist.core.editing;

import com.thoughtworks.twist.core.ActualOffset;
import com.thoughtworks.twist.core.AutoEditAction;
import com.thoughtworks.twist.core.VisualOffset;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.line.Line;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.line.SimpleListItem;
import com.thoughtworks.twist.core.utils.StringUtils;

class SimpleListItemEditFactory extends ListItemEditFactory {

    SimpleListItemEditFactory(ListItem line, VisualOffset visual) {
        super(line, visual);
    }

    /**
     * On an empty last line the replacement starts one character before the caret, covering the
     * '#', spans the line's markup length, and moves the caret by twice the text length. Otherwise
     * nothing is replaced, the text plus '#' is inserted, and the caret moves past the text only.
     */
    public LineEdit newLineOnListItem(String replacementText) {
        if (isAnEmptyLastLine())
            return new SimpleEdit(actual.offset() - "#".length(), line.markupLength(), replacementText,
                    visualoffset() + 2 * replacementText.length());
        else
            return new SimpleEdit(actual.offset(), 0, replacementText + "#", visualoffset() + replacementText.length());
    }

    public LineEdit doEditOnListItem(String replacementText, int visualReplacementLength, Language language) {
        if (isDelete(replacementText)) { // may be the scenario that we press
            // backspace after a new line.
            if (isBackspaceFromNextLine(visualReplacementLength))
                return backSpace(lineStart().endOfLine(), visualReplacementLength);
            else {
                // Converts the visual deletion span into a count of markup characters, so markup
                // whose length differs from what is displayed is still removed in full; the caret
                // stays where it was.
                int actualreplacementLength = actual.lengthTill(visual.offsetAfter(visualReplacementLength).toActualOffset());
                return new SimpleEdit(actual.offset(), actualreplacementLength, replacementText, visual.offset());
            }

        }

        // Caret position within the line markup, for example a line starting at 40 with the caret
        // at 46 gives 6.
        int relativeEditOffset = actual.offset() - lineStart().offset();

        if (isQuote(replacementText)) {
            if (isInParameter(relativeEditOffset))
                return new EscapeQuote(relativeEditOffset, visualReplacementLength, replacementText);
            else return new AddDoubleQuote(relativeEditOffset, visualReplacementLength, replacementText);
        }

        // Candidate line text: the selected span is removed at that index, then the typed text is
        // injected there.
        String newReplacementText = editText(replacementText, relativeEditOffset, visualReplacementLength);

        // Text that leaves the line invalid for the language is suppressed rather than applied.
        if (line.isValid(newReplacementText, language))
            return new InsertionEdit(newReplacementText, replacementText);
        else return LineEdit.SUPRESS;
    }

    private boolean isInParameter(int relativeEditOffset) {
        return line.isWithinParameter(relativeEditOffset);
    }

    /**
     * With no next line, or a next line with no markup, only the separator is removed; otherwise
     * BackSpaceEdit joins the lines starting from the current actual offset.
     */
    private LineEdit backSpace(ActualOffset lineEnd, int visualReplacementLength) {
        Line nextLine = lineEnd.nextLine();
        if (nextLine == null || nextLine.markupLength() == 0)
            return new BackspaceOnEmptyLineEdit(lineEnd);
        else return new BackspaceFromNextLineEdit(actual, visualReplacementLength);
    }

    /**
     * editIndex is relative to the line markup, not the document; callers pass the visual
     * replacement length as the count to remove.
     */
    private String editText(String replacementText, int editIndex, int replacementLength) {
        String removeSelection = StringUtils.remove(line.markupText(), editIndex, replacementLength);
        String result = StringUtils.injectAt(removeSelection, editIndex, replacementText);
        return result;
    }

    /**
     * Replaces the whole line markup with the markup a new SimpleListItem produces from the edited
     * text; the caret lands right after the typed text.
     */
    class InsertionEdit implements LineEdit {
        public final int caret;
        private final String result;

        InsertionEdit(String result, String text) {
            this.result = result;
            this.caret = visualoffset() + text.length();
        }

        public void changeText(AutoEditAction action) {
            int startOffset = lineStart().offset();
            int lengthToReplace = line.markupLength();
            String textToReplace = new SimpleListItem(result).markupText();
            action.perform(startOffset, lengthToReplace, textToReplace, caret);
        }
    }

    /**
     * Inserts two quotes at the edit point and leaves the caret between them, one past the
     * original position.
     */
    class AddDoubleQuote implements LineEdit {
        private int caret;
        private final int relativeEditOffset;
        private final int replacementLength;

        AddDoubleQuote(int relativeEditOffset, int replacementLength, String text) {
            this.relativeEditOffset = relativeEditOffset;
            this.replacementLength = replacementLength;
            this.caret = visualoffset() + text.length();
        }

        public void changeText(AutoEditAction action) {
            String withQuote = editText("\"\"", relativeEditOffset, replacementLength);
            action.perform(lineStart().offset(), line.markupLength(), withQuote, caret);
        }
    }

    /**
     * Inserts a backslash-escaped quote; changeText adds one to the caret so it lands after both
     * inserted characters.
     */
    class EscapeQuote implements LineEdit {
        private int caret;
        private final int relativeEditOffset;
        private final int replacementLength;

        EscapeQuote(int relativeEditOffset, int replacementLength, String text) {
            this.relativeEditOffset = relativeEditOffset;
            this.replacementLength = replacementLength;
            this.caret = visualoffset() + text.length();
        }

        public void changeText(AutoEditAction action) {
            String withQuote = editText("\\\"", relativeEditOffset, replacementLength);
            action.perform(lineStart().offset(), line.markupLength(), withQuote, caret + 1);
        }
    }
}
