/*
 * Wraps a comment line for the report. At construction it walks the line from offset zero with a
 * CommentSentenceJSONProcessor and keeps the resulting sentence of plain and attributed fragments.
 */
package com.thoughtworks.twist.core.execution.report.json;

import com.thoughtworks.twist.core.line.Line;

public class CommentJSONElement implements JSONElement {

    private final Line comment;
    private SentenceJSONElement sentence;

    public CommentJSONElement(Line commentLine) {
        comment = commentLine;
        CommentSentenceJSONProcessor commentSentenceJSONProcessor = new CommentSentenceJSONProcessor();
        comment.traverse(0, commentSentenceJSONProcessor);
        // Flushes the text gathered after the last attribute boundary; without this call the final
        // words of the comment would be missing from the sentence.
        commentSentenceJSONProcessor.addTrailingWords();
        sentence = commentSentenceJSONProcessor.sentence();
    }

    @Override
    public String getType() {
        return "comment";
    }

    public String getText() {
        return comment.text();
    }
    
    public SentenceJSONElement getSentence() {
        return sentence;
    }

}
