/*
 * Report element for one step. The constructor runs a SentenceJSONProcessor over the item's
 * sentence, flushes the trailing words and keeps the result, so the sentence is ready before any
 * getter is called. The type string follows the kind of list item, and a comment can be set later.
 */
package com.thoughtworks.twist.core.execution.report.json;

import com.thoughtworks.twist.core.line.CommentedListItem;
import com.thoughtworks.twist.core.line.ExtractedListItem;
import com.thoughtworks.twist.core.line.ListItem;

public class StepJSONElement implements JSONElement {
	private final ListItem item;
	private final ExecutionStatus status;
	private SentenceJSONElement sentence;
	private String comment;

	public StepJSONElement(ListItem item, ExecutionStatus status) {
		this.item = item;
		this.status = status;
		SentenceJSONProcessor processor = new SentenceJSONProcessor();
		item.sentence().traverse(0, processor);
		processor.addTrailingWords();
		sentence = processor.sentence();
	}

	@Override
	public String getType() {
		// The checks run in order, so an extracted item is reported as "concept" before the
		// commented check is reached; any other item is "step".
		if (item instanceof ExtractedListItem) {
			return "concept";
		}

        if (item instanceof CommentedListItem) {
            return "disabled_step";
        }

		return "step";
	}
	
	public String getText() {
		return item.text();
	}
	
	public ExecutionStatus getStatus() {
		return status;
	}

	public SentenceJSONElement getSentence() {
		return sentence;
	}

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }
}
