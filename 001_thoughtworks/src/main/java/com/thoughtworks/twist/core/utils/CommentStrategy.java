/*
 * Joins lines with newlines, putting a slash before each list item that is not already a commented
 * list item, and copying other lines unchanged.
 */
package com.thoughtworks.twist.core.utils;

import com.thoughtworks.twist.core.LinesInRange;
import com.thoughtworks.twist.core.line.CommentedListItem;
import com.thoughtworks.twist.core.line.Line;
import com.thoughtworks.twist.core.line.ListItem;

public class CommentStrategy implements ListItemCommentStrategy {

    @Override
    public String perform(LinesInRange linesInRange, String newMarkup, String prefix) {
         for (Line line : linesInRange.getLines()) {
             
             if (line instanceof ListItem && !(line instanceof CommentedListItem)) {
                newMarkup += prefix + "/" + line.markupText();
                
            } else {
                newMarkup += prefix + line.markupText();
            }
            // After the first line the prefix is a newline, so lines are separated without a
            // trailing newline.
            prefix = "\n";
        }
        return newMarkup;
    }

}
