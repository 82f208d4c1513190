package com.thoughtworks.twist.core.execution.report.json;

import com.thoughtworks.twist.core.fragments.Precondition;

/**
 * Turns a precondition into a report entry of type context. The entry holds the precondition's
 * visible text and a sentence built once in the constructor, by traversing the precondition's
 * sentence form from offset zero with a SentenceJSONProcessor and then flushing trailing words.
 */
public class PreconditionJSONElement implements JSONElement {

    private final Precondition precondition;
    private SentenceJSONElement sentence;

    public PreconditionJSONElement(Precondition precondition) {
        this.precondition = precondition;
        SentenceJSONProcessor sentenceJSONProcessor = new SentenceJSONProcessor();
        precondition.asSentence().traverse(0, sentenceJSONProcessor);
        sentenceJSONProcessor.addTrailingWords();
        sentence = sentenceJSONProcessor.sentence();
    }

    public String getText() {
        return this.precondition.visibleText();
    }

    @Override
    public String getType() {
        return "context";
    }

    public SentenceJSONElement getSentence() {
        return sentence;
    }
}
