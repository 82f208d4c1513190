/*
 * Ignores its input string and rebuilds the markup of the scenario lines covered by a fixed offset
 * and length, letting the given list item comment strategy produce the text.
 */
package com.thoughtworks.twist.core.utils;

import com.thoughtworks.twist.core.LinesInRange;
import com.thoughtworks.twist.core.Scenario;

public class CommentListItemTransformation implements StringTransformation {

    private final Scenario scenario;
    private final int offset;
    private final int length;
    private final ListItemCommentStrategy commentStrategy;

    public CommentListItemTransformation(Scenario scenario, int offset, int length, ListItemCommentStrategy commentStrategy) {
        this.scenario = scenario;
        this.offset = offset;
        this.length = length;
        this.commentStrategy = commentStrategy;
    }
    
    @Override
    public String transform(String input) {
        LinesInRange linesInRange = scenario.linesInRange(offset, length);
        // Empty markup and prefix mean the first line gets no leading separator.
        String newMarkup = "";
        String prefix = "";
        String markupText = commentStrategy.perform(linesInRange, newMarkup, prefix);
        return markupText;
    }

}
