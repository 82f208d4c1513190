/*
 * Models an attribute fragment with its own markup, linked to a following fragment. Plain text
 * comes only from the following fragment, while markup text and length add this attribute's markup
 * in front. Traversal calls the processor's start or end callback, chosen by the strategy, then
 * moves on to the following fragment at the same offset.
 */
package com.thoughtworks.twist.core;

public abstract class AbstractAttribute extends AbstractFragment implements Attribute {
    private static final long serialVersionUID = -1577551237154827516L;
    private final ProcessingStrategy strategy;
    private final String markup;

    public AbstractAttribute(String markup, ProcessingStrategy strategy) {
        super("");
        this.markup = markup;
        this.strategy = strategy;
    }

    /**
     * Shared strategy instances, so attributes built with the same one compare equal in equals and
     * share a hash code.
     */
    protected static final ProcessingStrategy START_ATTRIBUTE = new ProcessingStrategy() {
        void traverse(int offset, ElementProcessor processor, Attribute attribute) {
            processor.startAttribute(offset, attribute);
        }
    };

    protected static final ProcessingStrategy END_ATTRIBUTE = new ProcessingStrategy() {
        void traverse(int offset, ElementProcessor processor, Attribute attribute) {
            processor.endAttribute(offset, attribute);
        }
    };

    protected abstract static class ProcessingStrategy {
        abstract void traverse(int offset, ElementProcessor processor, Attribute attribute);
    }

    public String text() {
        return next.text();
    }

    protected int markupStringLength() {
        return markup.length();
    }

    public int fragmentMarkupLength() {
        return markup.length();
    }

    public String markupText() {
        return markup + next.markupText();
    }

    public void traverse(int offset, ElementProcessor processor) {
        strategy.traverse(offset, processor, this);
        // The same offset is passed on, since an attribute marker does not advance the text
        // position.
        next.traverse(offset, processor);
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AbstractAttribute other = (AbstractAttribute) o;
        // Markup is not compared, so two attributes of the same class with the same strategy are
        // equal even with different markup.
        return strategy.equals(other.strategy);
    }

    public int hashCode() {
        return strategy.hashCode();
    }

    public int markupLength() {
        // Sums this markup length with the rest of the chain, e.g. markup "<b>" (3) before a chain
        // of length 5 gives 8.
        return fragmentMarkupLength() + next.markupLength();
    }
}
