/*
 * Rebuilds markup for a range of lines, dropping the first character of each commented list item
 * and copying every other line unchanged.
 */
package com.thoughtworks.twist.core.utils;

import com.thoughtworks.twist.core.LinesInRange;
import com.thoughtworks.twist.core.line.CommentedListItem;
import com.thoughtworks.twist.core.line.Line;

public class UncommentStrategy implements ListItemCommentStrategy {

    public String perform(LinesInRange linesInRange, String newMarkup, String prefix) {
        for (Line line : linesInRange.getLines()) {
            if (line instanceof CommentedListItem)
                newMarkup += prefix + uncommentedStepMarkupText(line);
            else
                newMarkup += prefix + line.markupText();
            // Only the first line uses the caller's prefix; each later line is separated by a
            // newline.
            prefix = "\n";
        }
        return newMarkup;
    }

    private String uncommentedStepMarkupText(Line line) {
        return line.markupText().substring(1);
    }

}
